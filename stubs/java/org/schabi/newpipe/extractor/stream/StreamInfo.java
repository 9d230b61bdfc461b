// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor.stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.TubeServer;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

public final class StreamInfo {
    private final StreamType streamType;
    private final List<AudioStream> audioStreams = new ArrayList<>();
    private final List<VideoStream> videoOnlyStreams = new ArrayList<>();

    private StreamInfo(StreamType streamType) {
        this.streamType = streamType;
    }

    /** Reads the stream type; the extractor's page must have been fetched. */
    public static StreamInfo extractImportantData(StreamExtractor extractor) throws ExtractionException {
        JsonObject data = extractor.data();
        String id = TubeServer.required(data, "id");
        if (!id.equals(extractor.getLinkHandler().getId())) {
            throw new ParsingException("tube server answered for " + id + ", not " + extractor.getLinkHandler().getId());
        }
        TubeServer.required(data, "title");
        return new StreamInfo(streamType(TubeServer.required(data, "stream_type")));
    }

    /**
     * Reads the audio and video-only streams. A video that is not live and has no stream (the server
     * refused them; see StreamExtractor.getErrorMessage) is a ParsingException.
     */
    public static void extractStreams(StreamInfo info, StreamExtractor extractor) throws ExtractionException {
        JsonObject data = extractor.data();
        for (JsonObject s : objects(data, "audio_streams")) {
            info.audioStreams.add(new AudioStream(format(s), TubeServer.required(s, "url")));
        }
        for (JsonObject s : objects(data, "video_only_streams")) {
            info.videoOnlyStreams.add(new VideoStream(format(s), TubeServer.required(s, "resolution"),
                    TubeServer.required(s, "url")));
        }
        boolean live = info.streamType == StreamType.LIVE_STREAM || info.streamType == StreamType.AUDIO_LIVE_STREAM;
        if (!live && info.audioStreams.isEmpty() && info.videoOnlyStreams.isEmpty()) {
            throw new ParsingException("Could not get any stream");
        }
    }

    /** The stand-in server gives no optional data that the callers read: nothing to do. */
    public static void extractOptionalData(StreamInfo info, StreamExtractor extractor) {
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }

    public List<VideoStream> getVideoOnlyStreams() {
        return videoOnlyStreams;
    }

    static StreamType streamType(String name) throws ParsingException {
        try {
            return StreamType.valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new ParsingException("unknown stream type " + name, e);
        }
    }

    private static MediaFormat format(JsonObject s) throws ParsingException {
        String name = TubeServer.required(s, "format");
        try {
            return MediaFormat.valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new ParsingException("unknown media format " + name, e);
        }
    }

    private static List<JsonObject> objects(JsonObject data, String name) throws ParsingException {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = data.get(name);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (!e.isJsonArray()) {
            throw new ParsingException(name + " is not an array");
        }
        JsonArray array = e.getAsJsonArray();
        for (JsonElement item : array) {
            out.add(item.getAsJsonObject());
        }
        return out;
    }
}
