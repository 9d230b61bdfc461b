// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.linkhandler;

public final class SearchQueryHandler extends LinkHandler {
    public SearchQueryHandler(String url, String searchString) {
        super(url, searchString);
    }

    public String getSearchString() {
        return getId();
    }
}
