// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public final class VideoStream {
    private final MediaFormat format;
    private final String resolution;
    private final String url;

    /** resolution like "720p". */
    public VideoStream(MediaFormat format, String resolution, String url) {
        this.format = format;
        this.resolution = resolution;
        this.url = url;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }
}
