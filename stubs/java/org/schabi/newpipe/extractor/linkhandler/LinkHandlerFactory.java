// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.linkhandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import org.schabi.newpipe.extractor.TubeServer;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

/** Makes the link handler of a watch url: its id is the url's v parameter. */
public final class LinkHandlerFactory {
    public LinkHandler fromUrl(String url) throws ParsingException {
        if (url == null) {
            throw new ParsingException("url is null");
        }
        int q = url.indexOf('?');
        if (q >= 0) {
            String query = url.substring(q + 1);
            int hash = query.indexOf('#');
            if (hash >= 0) {
                query = query.substring(0, hash);
            }
            for (String pair : query.split("&")) {
                if (pair.startsWith("v=") && pair.length() > 2) {
                    String id;
                    try {
                        id = URLDecoder.decode(pair.substring(2), "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        throw new ParsingException("bad video id in " + url, e);
                    }
                    return new LinkHandler(TubeServer.WATCH_URL + TubeServer.encode(id), id);
                }
            }
        }
        throw new ParsingException("no video id (v=) in " + url);
    }
}
