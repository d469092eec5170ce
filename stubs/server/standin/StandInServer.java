// Stand-in for Dailymotion's API and website and Vimeo's player host, which can't be reached here:
// a small HTTP server on a free loopback port, answering from a catalogue that it makes itself.
// Point the app at url() with the system properties dailymotion.api.url, dailymotion.base.url and
// vimeo.player.url. Every URL in its answers (posters, media) points back at it, and it answers them.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer implements AutoCloseable {

    /** The categories of the app's category dialog, by display name; the channel drops spaces. */
    public static final String[] CATEGORIES = {"Music", "News", "Cinema", "Sport", "TV", "Fun",
            "Video Games", "Auto", "Technology", "Creation", "School", "Animals", "People", "Kids",
            "Lifestyle", "Short Films"};
    /** Per channel: half of them verified, so the filter's largest count, 30, fills a page either way. */
    public static final int VIDEOS_PER_CHANNEL = 60;
    /** The first few music videos have this word in their title: a search for it finds fewer than ten. */
    public static final String RARE_WORD = "unplugged";
    public static final int RARE_COUNT = 3;
    /** The last video of each channel is private: its metadata has no qualities. */
    public static final int PRIVATE_INDEX = VIDEOS_PER_CHANNEL - 1;
    /** The one before it was deleted after it was listed: its metadata answers 404. */
    public static final int DELETED_INDEX = VIDEOS_PER_CHANNEL - 2;
    /** Vimeo videos: nine-digit id, title, and the progressive qualities in config order. */
    public static final String[][] VIMEO = {{"123456789", "Mountain timelapse", "720p", "360p", "1080p"},
            {"234567891", "City at night", "540p", "360p"}};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> videos = new ArrayList<>();
    private final byte[] poster = poster();
    /** Path and query of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer() throws IOException {
        for (String category : CATEGORIES) {
            String channel = category.toLowerCase(Locale.ROOT).replace(" ", "");
            for (int i = 0; i < VIDEOS_PER_CHANNEL; i++) {
                Map<String, Object> video = new LinkedHashMap<>();
                video.put("id", "x" + channel + i);
                video.put("title", category + " clip " + i
                        + (channel.equals("music") && i < RARE_COUNT ? " " + RARE_WORD : ""));
                video.put("channel", channel);
                video.put("verified", i % 2 == 0);
                video.put("private", i == PRIVATE_INDEX);
                video.put("deleted", i == DELETED_INDEX);
                video.put("duration", 60 + 7 * i);
                video.put("owner", Collections.singletonMap("username", "creator" + i % 4));
                videos.add(video);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        String[] parts = path.split("/");
        try {
            if (path.equals("/videos")) {
                send(exchange, 200, "application/json", gson.toJson(page(query(exchange))).getBytes("UTF-8"));
            } else if (path.startsWith("/player/metadata/video/") && parts.length == 5 && find(parts[4]) != null
                    && !(Boolean) find(parts[4]).get("deleted")) {
                send(exchange, 200, "application/json", gson.toJson(metadata(find(parts[4]))).getBytes("UTF-8"));
            } else if (path.matches("/video/\\d{9}/config") && vimeo(parts[2]) != null) {
                send(exchange, 200, "application/json", gson.toJson(config(vimeo(parts[2]))).getBytes("UTF-8"));
            } else if (path.startsWith("/poster/")) {
                send(exchange, 200, "image/png", poster);
            } else if (path.startsWith("/media/")) {
                // Every /media/ path gets the same 1024 zero bytes whatever id or quality it
                // names, typed only by a .m3u8 ending, whereas the real hosts serve actual video.
                send(exchange, 200, path.endsWith(".m3u8") ? "application/x-mpegURL" : "video/mp4", new byte[1024]);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    /** GET /videos: a channel matches exactly, a search every word of the title; flags=verified. */
    private Map<String, Object> page(Map<String, String> query) {
        List<Map<String, Object>> found = new ArrayList<>();
        String[] words = query.containsKey("search")
                ? query.get("search").replace("\"", " ").trim().toLowerCase(Locale.ROOT).split("\\s+") : null;
        for (Map<String, Object> video : videos) {
            String title = ((String) video.get("title")).toLowerCase(Locale.ROOT);
            boolean matches = !query.containsKey("channel") || video.get("channel").equals(query.get("channel"));
            for (int i = 0; words != null && i < words.length; i++) {
                matches &= !words[i].isEmpty() && title.contains(words[i]);
            }
            if (matches && (!"verified".equals(query.get("flags")) || (Boolean) video.get("verified"))) {
                found.add(video);
            }
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, Object> video : found.subList(Math.min(found.size(), (page - 1) * limit),
                Math.min(found.size(), page * limit))) {
            list.add(Collections.singletonMap("id", (String) video.get("id")));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("page", page);
        answer.put("limit", limit);
        answer.put("has_more", page * limit < found.size());
        answer.put("list", list);
        return answer;
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> video : videos) {
            if (video.get("id").equals(id)) {
                return video;
            }
        }
        return null;
    }

    /** GET /player/metadata/video/{id}: per height an HLS stream, then an mp4 one; 1080 when verified; none when private. */
    private Map<String, Object> metadata(Map<String, Object> video) {
        String id = (String) video.get("id");
        Map<String, Object> answer = new LinkedHashMap<>(video);
        answer.put("language", "en");
        answer.put("url", url() + "video/" + id);
        answer.put("poster_url", url() + "poster/" + id + ".png");
        answer.put("filmstrip_url", url() + "poster/" + id + "-filmstrip.png");
        Map<String, Object> qualities = new LinkedHashMap<>();
        qualities.put("auto", Collections.singletonList(stream("application/x-mpegURL", url() + "media/" + id + ".m3u8")));
        for (String height : (Boolean) video.get("verified")
                ? new String[]{"144", "240", "380", "480", "720", "1080"} : new String[]{"144", "240", "380", "480", "720"}) {
            List<Map<String, String>> streams = new ArrayList<>();
            streams.add(stream("application/x-mpegURL", url() + "media/" + id + "-" + height + ".m3u8"));
            streams.add(stream("video/mp4", url() + "media/" + id + "-" + height + ".mp4"));
            qualities.put(height, streams);
        }
        if (!(Boolean) video.get("private")) {
            answer.put("qualities", qualities);
        }
        return answer;
    }

    private static Map<String, String> stream(String type, String url) {
        Map<String, String> stream = new LinkedHashMap<>();
        stream.put("type", type);
        stream.put("url", url);
        return stream;
    }

    private static String[] vimeo(String id) {
        for (String[] video : VIMEO) {
            if (video[0].equals(id)) {
                return video;
            }
        }
        return null;
    }

    /** GET /video/{id}/config: Vimeo's player config with its progressive files. */
    private Map<String, Object> config(String[] video) {
        List<Map<String, String>> progressive = new ArrayList<>();
        for (int i = 2; i < video.length; i++) {
            Map<String, String> file = new LinkedHashMap<>();
            file.put("quality", video[i]);
            file.put("url", url() + "media/" + video[0] + "-" + video[i] + ".mp4");
            progressive.add(file);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("video", Collections.singletonMap("title", video[1]));
        answer.put("request", Collections.singletonMap("files", Collections.singletonMap("progressive", progressive)));
        return answer;
    }

    private static byte[] poster() throws IOException {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                image.setRGB(x, y, 0x1E3A5F);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
