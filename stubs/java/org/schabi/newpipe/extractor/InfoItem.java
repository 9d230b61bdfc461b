// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor;

public class InfoItem {
    private final String name;
    private final String url;
    private final String thumbnailUrl;

    public InfoItem(String name, String url, String thumbnailUrl) {
        this.name = name;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
