// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItem;

public class StreamInfoItem extends InfoItem {
    private final String uploaderName;
    private final String uploaderUrl;
    private final long duration;
    private final StreamType streamType;

    /** duration in seconds. */
    public StreamInfoItem(String name, String url, String thumbnailUrl, String uploaderName,
                          String uploaderUrl, long duration, StreamType streamType) {
        super(name, url, thumbnailUrl);
        this.uploaderName = uploaderName;
        this.uploaderUrl = uploaderUrl;
        this.duration = duration;
        this.streamType = streamType;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public String getUploaderUrl() {
        return uploaderUrl;
    }

    public long getDuration() {
        return duration;
    }

    public StreamType getStreamType() {
        return streamType;
    }
}
