// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor;

import java.util.Collections;
import java.util.List;

public final class ListExtractor {
    private ListExtractor() {
    }

    /** One page of items and the page after it (null when there is none). */
    public static final class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final Page nextPage;

        public InfoItemsPage(List<T> items, Page nextPage) {
            this.items = Collections.unmodifiableList(items);
            this.nextPage = nextPage;
        }

        public List<T> getItems() {
            return items;
        }

        public Page getNextPage() {
            return nextPage;
        }

        public boolean hasNextPage() {
            return nextPage != null;
        }
    }
}
