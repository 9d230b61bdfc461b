// Stand-in server written for this project: the real video services can't be reached here. It
// serves the Pixabay video search form, a tube search/stream-details form for the NewPipe stand-in
// and media bytes, all from the catalogue stubs/catalogue.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Endpoints (all GET; /media also HEAD):
 * <ul>
 * <li>/api/videos/?key=K&amp;q=Q&amp;page=N — Pixabay form over the non-live catalogue, 3 hits a page.</li>
 * <li>/tube/search?q=Q&amp;page=N — {"query","page","total","items":[item],"next_page":N+1|null},
 *     3 items a page, live items included; item = {"id","title","uploader","uploader_url",
 *     "thumbnail","duration","stream_type"}.</li>
 * <li>/tube/streams/ID — item fields plus "error_message" (string|null), "audio_streams":
 *     [{"format","url"}] and "video_only_streams": [{"format","resolution","url"}]; 404 if unknown.</li>
 * <li>/media/NAME — 64 KiB of silent WAV audio for pixabay_ID_tiny.mp4, ID_RES.mp4, ID_audio.m4a.</li>
 * </ul>
 * A page below 1 or past the last (other than page 1) is a 400.
 */
public final class StandInServer {

    public static final String PROPERTY = "stubs.server";
    static final String CATALOGUE = "stubs/catalogue.json";
    static final int PAGE_SIZE = 3;
    static final int MEDIA_SIZE = 64 * 1024;
    static final long EXPIRE_SECONDS = 6 * 60 * 60;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final List<JsonObject> catalogue;

    private StandInServer(int port) throws IOException {
        catalogue = readCatalogue(Paths.get(CATALOGUE));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts on a free port of 127.0.0.1 and sets the system property stubs.server to the base url. */
    public static StandInServer start() {
        return start(0);
    }

    private static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            System.setProperty(PROPERTY, s.baseUrl);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (baseUrl.equals(System.getProperty(PROPERTY))) {
            System.clearProperty(PROPERTY);
        }
    }

    /** Runs the server on the port given as the first argument (0 or none: a free one) until killed. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private static List<JsonObject> readCatalogue(Path path) throws IOException {
        List<JsonObject> videos = new ArrayList<>();
        try (Reader r = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("videos")) {
                videos.add(e.getAsJsonObject());
            }
        }
        return videos;
    }

    // ---- dispatch -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                text(ex, 405, "method not allowed");
            } else if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()), head);
            } else if (head) {
                text(ex, 405, "method not allowed");
            } else if (path.equals("/api/videos/") || path.equals("/api/videos")) {
                pixabay(ex, params);
            } else if (path.equals("/tube/search")) {
                tubeSearch(ex, params);
            } else if (path.startsWith("/tube/streams/")) {
                tubeStreams(ex, path.substring("/tube/streams/".length()));
            } else {
                text(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            text(ex, 500, "stand-in server error: " + e);
        } finally {
            ex.close();
        }
    }

    // ---- Pixabay form ---------------------------------------------------------------------------

    private void pixabay(HttpExchange ex, Map<String, String> params) throws IOException {
        String key = params.get("key");
        // Any non-blank key passes here, whereas Pixabay rejects a key it does not know.
        if (key == null || key.trim().isEmpty()) {
            text(ex, 400, "[ERROR 400] \"key\" is missing or empty.");
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : search(params.get("q"))) {
            if (!isLive(v)) found.add(v);
        }
        Integer page = page(params, found.size());
        if (page == null) {
            text(ex, 400, "[ERROR 400] \"page\" is out of valid range.");
            return;
        }
        JsonArray hits = new JsonArray();
        for (JsonObject v : slice(found, page)) {
            long id = v.get("id").getAsLong();
            JsonObject hit = new JsonObject();
            hit.addProperty("id", id);
            hit.addProperty("tags", String.join(", ", strings(v.getAsJsonArray("tags"))));
            hit.addProperty("user", v.get("user").getAsString());
            hit.addProperty("duration", v.get("duration").getAsLong());
            hit.addProperty("picture_id", v.get("picture_id").getAsString());
            JsonObject tiny = new JsonObject();
            // The tiny url points at this server's /media path, whose body is a silent WAV file
            // sent under a video/mp4 content type, not the MP4 video Pixabay serves.
            tiny.addProperty("url", baseUrl + "/media/pixabay_" + id + "_tiny.mp4");
            JsonObject videos = new JsonObject();
            // Only the tiny rendition is listed, where Pixabay's videos object also holds small,
            // medium and large entries, each with url, width, height and size. The hit also lacks
            // Pixabay fields such as pageURL, views and downloads.
            videos.add("tiny", tiny);
            hit.add("videos", videos);
            hits.add(hit);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", found.size());
        // totalHits always equals total here, while Pixabay caps totalHits at the number of hits
        // its API will page through (500 by default) even when total is larger.
        body.addProperty("totalHits", found.size());
        body.add("hits", hits);
        json(ex, 200, body);
    }

    // ---- tube form ------------------------------------------------------------------------------

    private void tubeSearch(HttpExchange ex, Map<String, String> params) throws IOException {
        List<JsonObject> found = search(params.get("q"));
        Integer page = page(params, found.size());
        if (page == null) {
            text(ex, 400, "page out of valid range");
            return;
        }
        JsonArray items = new JsonArray();
        for (JsonObject v : slice(found, page)) items.add(tubeItem(v));
        JsonObject body = new JsonObject();
        body.addProperty("query", params.containsKey("q") ? params.get("q") : "");
        body.addProperty("page", page);
        body.addProperty("total", found.size());
        body.add("items", items);
        if (page * PAGE_SIZE < found.size()) {
            body.addProperty("next_page", page + 1);
        } else {
            body.add("next_page", JsonNull.INSTANCE);
        }
        json(ex, 200, body);
    }

    private void tubeStreams(HttpExchange ex, String id) throws IOException {
        JsonObject v = byId(id);
        if (v == null) {
            text(ex, 404, "no video " + id);
            return;
        }
        JsonObject body = tubeItem(v);
        JsonArray audio = new JsonArray();
        JsonArray videoOnly = new JsonArray();
        String blocked = v.has("blocked") ? v.get("blocked").getAsString() : null;
        if (blocked != null) {
            body.addProperty("error_message", blocked);
        } else {
            body.add("error_message", JsonNull.INSTANCE);
            if (!isLive(v)) {
                long expire = System.currentTimeMillis() / 1000 + EXPIRE_SECONDS;
                JsonObject a = new JsonObject();
                a.addProperty("format", "M4A");
                a.addProperty("url", baseUrl + "/media/" + id + "_audio.m4a?expire=" + expire);
                audio.add(a);
                for (String res : strings(v.getAsJsonArray("resolutions"))) {
                    JsonObject s = new JsonObject();
                    s.addProperty("format", "MPEG_4");
                    s.addProperty("resolution", res);
                    s.addProperty("url", baseUrl + "/media/" + id + "_" + res + ".mp4");
                    videoOnly.add(s);
                }
            }
        }
        body.add("audio_streams", audio);
        body.add("video_only_streams", videoOnly);
        json(ex, 200, body);
    }

    private JsonObject tubeItem(JsonObject v) {
        String id = v.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", v.get("title").getAsString());
        item.addProperty("uploader", v.get("user").getAsString());
        item.addProperty("uploader_url", baseUrl + v.get("user_url").getAsString());
        item.addProperty("thumbnail", baseUrl + "/thumbs/" + v.get("picture_id").getAsString() + ".jpg");
        item.addProperty("duration", v.get("duration").getAsLong());
        String type = !isLive(v) ? "VIDEO_STREAM"
                : v.has("audio_only") && v.get("audio_only").getAsBoolean() ? "AUDIO_LIVE_STREAM" : "LIVE_STREAM";
        item.addProperty("stream_type", type);
        return item;
    }

    // ---- media ----------------------------------------------------------------------------------

    private void media(HttpExchange ex, String name, boolean head) throws IOException {
        if (!isMediaName(name)) {
            text(ex, 404, "no media " + name);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".m4a") ? "audio/mp4" : "video/mp4");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(MEDIA_SIZE));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        // A short silent WAV (8 kHz mono 16-bit PCM), which players can open and play.
        byte[] bytes = new byte[MEDIA_SIZE];
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(MEDIA_SIZE - 8).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(MEDIA_SIZE - 44);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean isMediaName(String name) {
        for (JsonObject v : catalogue) {
            if (isLive(v)) continue;
            String id = v.get("id").getAsString();
            if (name.equals("pixabay_" + id + "_tiny.mp4") || name.equals(id + "_audio.m4a")) return true;
            for (String res : strings(v.getAsJsonArray("resolutions"))) {
                if (name.equals(id + "_" + res + ".mp4")) return true;
            }
        }
        return false;
    }

    // ---- catalogue helpers ----------------------------------------------------------------------

    /** Catalogue entries whose title or tags contain every word of the query (case-insensitive). */
    private List<JsonObject> search(String query) {
        String[] words = query == null ? new String[0] : query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : catalogue) {
            String text = (v.get("title").getAsString() + " " + String.join(" ", strings(v.getAsJsonArray("tags"))))
                    .toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                if (!w.isEmpty() && !text.contains(w)) {
                    all = false;
                    break;
                }
            }
            if (all) found.add(v);
        }
        return found;
    }

    private JsonObject byId(String id) {
        for (JsonObject v : catalogue) {
            if (v.get("id").getAsString().equals(id)) return v;
        }
        return null;
    }

    private static boolean isLive(JsonObject v) {
        return v.has("live") && v.get("live").getAsBoolean();
    }

    /** The requested page (default 1), or null when it is below 1, not a number or past the last. */
    private static Integer page(Map<String, String> params, int total) {
        int page;
        try {
            page = params.containsKey("page") ? Integer.parseInt(params.get("page").trim()) : 1;
        } catch (NumberFormatException e) {
            return null;
        }
        if (page < 1 || (page > 1 && (page - 1) * PAGE_SIZE >= total)) return null;
        return page;
    }

    private static <T> List<T> slice(List<T> list, int page) {
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsString());
        return out;
    }

    private static Map<String, String> params(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        if (rawQuery == null) return out;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            out.put(k, v);
        }
        return out;
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString());
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
