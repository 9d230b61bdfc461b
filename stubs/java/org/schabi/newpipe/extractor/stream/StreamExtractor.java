// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.stream;

import com.google.gson.JsonObject;
import java.io.IOException;
import org.schabi.newpipe.extractor.TubeServer;
import org.schabi.newpipe.extractor.exceptions.ContentNotAvailableException;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.linkhandler.LinkHandler;

/** Fetches one video's stream details from the stand-in server. */
public final class StreamExtractor {
    private final LinkHandler linkHandler;
    private JsonObject data;

    public StreamExtractor(LinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    /** Throws ContentNotAvailableException when the server knows no such video. */
    public void fetchPage() throws IOException, ExtractionException {
        String id = linkHandler.getId();
        JsonObject json = TubeServer.get("/tube/streams/" + TubeServer.encode(id));
        if (json == null) {
            throw new ContentNotAvailableException("Content not available: no video " + id);
        }
        data = json;
    }

    /** The reason the server gives for refusing the streams, or null. */
    public String getErrorMessage() {
        return data == null ? null : TubeServer.string(data, "error_message");
    }

    LinkHandler getLinkHandler() {
        return linkHandler;
    }

    JsonObject data() throws ParsingException {
        if (data == null) {
            throw new ParsingException("page not fetched: call fetchPage() first");
        }
        return data;
    }
}
