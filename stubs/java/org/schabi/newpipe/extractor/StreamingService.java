// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.LinkHandler;
import org.schabi.newpipe.extractor.linkhandler.LinkHandlerFactory;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

public final class StreamingService {
    private final LinkHandlerFactory streamLHFactory = new LinkHandlerFactory();
    private final SearchQueryHandlerFactory searchQHFactory = new SearchQueryHandlerFactory();

    StreamingService() {
    }

    public LinkHandlerFactory getStreamLHFactory() {
        return streamLHFactory;
    }

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return searchQHFactory;
    }

    public StreamExtractor getStreamExtractor(LinkHandler linkHandler) throws ExtractionException {
        if (linkHandler == null) {
            throw new ExtractionException("link handler is null");
        }
        return new StreamExtractor(linkHandler);
    }
}
