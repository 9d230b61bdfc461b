// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.linkhandler;

import java.util.List;
import org.schabi.newpipe.extractor.TubeServer;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

/** Only the "videos" content filter (or none) is served: the stand-in server holds videos alone. */
public final class SearchQueryHandlerFactory {
    public SearchQueryHandler fromQuery(String query, List<String> contentFilters, String sortFilter)
            throws ParsingException {
        if (query == null) {
            throw new ParsingException("query is null");
        }
        if (contentFilters != null) {
            for (String f : contentFilters) {
                if (!"videos".equals(f) && !"all".equals(f)) {
                    throw new ParsingException("unsupported content filter: " + f);
                }
            }
        }
        if (sortFilter != null && !sortFilter.isEmpty()) {
            throw new ParsingException("unsupported sort filter: " + sortFilter);
        }
        return new SearchQueryHandler("https://www.youtube.com/results?search_query=" + TubeServer.encode(query), query);
    }
}
