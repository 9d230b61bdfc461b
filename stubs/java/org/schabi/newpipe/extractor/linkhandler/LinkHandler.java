// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.linkhandler;

public class LinkHandler {
    private final String url;
    private final String id;

    public LinkHandler(String url, String id) {
        this.url = url;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }
}
