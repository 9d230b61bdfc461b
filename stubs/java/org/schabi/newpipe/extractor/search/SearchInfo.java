// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.search;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.TubeServer;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

/** The first page of a search (live items included) and the page after it. */
public final class SearchInfo {
    private final List<InfoItem> relatedItems;
    private final Page nextPage;

    private SearchInfo(List<InfoItem> relatedItems, Page nextPage) {
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
    }

    public static SearchInfo getInfo(StreamingService service, SearchQueryHandler handler)
            throws IOException, ExtractionException {
        ListExtractor.InfoItemsPage<InfoItem> first = fetch(handler, 1);
        return new SearchInfo(first.getItems(), first.getNextPage());
    }

    /** The given further page of the search; its next page is null when no more remain. */
    public static ListExtractor.InfoItemsPage<InfoItem> getMoreItems(StreamingService service,
            SearchQueryHandler handler, Page page) throws IOException, ExtractionException {
        if (page == null) {
            throw new IllegalArgumentException("page is null");
        }
        int number;
        try {
            number = Integer.parseInt(page.getId());
        } catch (NumberFormatException e) {
            throw new ParsingException("bad page " + page.getId(), e);
        }
        return fetch(handler, number);
    }

    /** Null when the search has no other page. */
    public Page getNextPage() {
        return nextPage;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    private static ListExtractor.InfoItemsPage<InfoItem> fetch(SearchQueryHandler handler, int page)
            throws IOException, ExtractionException {
        String path = "/tube/search?q=" + TubeServer.encode(handler.getSearchString()) + "&page=" + page;
        JsonObject json = TubeServer.get(path);
        if (json == null) {
            throw new IOException("tube server has no " + path);
        }
        List<InfoItem> items = new ArrayList<>();
        JsonElement array = json.get("items");
        if (array == null || !array.isJsonArray()) {
            throw new ParsingException("tube search answer has no items");
        }
        for (JsonElement e : array.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String type = TubeServer.required(o, "stream_type");
            StreamType streamType;
            try {
                streamType = StreamType.valueOf(type);
            } catch (IllegalArgumentException ex) {
                throw new ParsingException("unknown stream type " + type, ex);
            }
            items.add(new StreamInfoItem(
                    TubeServer.required(o, "title"),
                    TubeServer.WATCH_URL + TubeServer.encode(TubeServer.required(o, "id")),
                    TubeServer.string(o, "thumbnail"),
                    TubeServer.required(o, "uploader"),
                    TubeServer.string(o, "uploader_url"),
                    o.has("duration") ? o.get("duration").getAsLong() : -1,
                    streamType));
        }
        String next = TubeServer.string(json, "next_page");
        return new ListExtractor.InfoItemsPage<>(Collections.unmodifiableList(items),
                next == null ? null : new Page(next));
    }
}
