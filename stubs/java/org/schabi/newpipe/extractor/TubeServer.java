// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

/** The stand-in's HTTP client for the stand-in server's /tube endpoints (no part of the real API). */
public final class TubeServer {
    public static final String PROPERTY = "stubs.server";
    public static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    private TubeServer() {
    }

    /** The JSON object the server answers to GET path (a 200), or null on a 404. */
    public static JsonObject get(String path) throws IOException, ExtractionException {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new ExtractionException("no tube server is configured (system property " + PROPERTY + " is unset)");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setConnectTimeout(10_000);
        c.setReadTimeout(30_000);
        try {
            int code = c.getResponseCode();
            if (code == 404) {
                return null;
            }
            InputStream in = code == 200 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : read(in);
            if (code != 200) {
                throw new IOException("tube server answered " + code + " to " + path + ": " + body);
            }
            try {
                JsonElement json = JsonParser.parseString(body);
                if (!json.isJsonObject()) {
                    throw new ParsingException("tube server answer to " + path + " is not a JSON object");
                }
                return json.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new ParsingException("tube server answer to " + path + " is not JSON", e);
            }
        } finally {
            c.disconnect();
        }
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** A string member, or null when it is absent or JSON null. */
    public static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A string member that must be there. */
    public static String required(JsonObject o, String name) throws ParsingException {
        String s = string(o, name);
        if (s == null) {
            throw new ParsingException("tube server answer has no " + name);
        }
        return s;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
