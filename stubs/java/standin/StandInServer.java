/*
 * Imitates the YouTube Data API, the watch page with its streams and thumbnails, search
 * suggestions and the ip-api.com lookup from a fixed catalog on one local server, so its answers
 * show nothing about how the real hosts choose or format data.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stands in for the outside hosts the app calls, on one local HTTP server fed by standin/catalog.json:
 * the YouTube Data API v3 (www.googleapis.com/youtube/v3: videos, search, playlistItems, channels and
 * playlists), the YouTube video page (/watch?v=ID) with its media streams (/media/ID/ITAG.wav) and
 * thumbnails (i.ytimg.com /vi/ID/...), YouTube search suggestions (suggestqueries.google.com
 * /complete/search) and the ip-api.com region lookup (/json). Paths equal the real ones, so the app
 * reaches this server when the system property aldator.endpoint is set to {@link #getBaseUrl()}.
 */
public class StandInServer {
    private static final int DEFAULT_MAX_RESULTS = 5;
    private static final int SAMPLE_RATE = 8000;
    private static final List<String> ITAGS = Arrays.asList("18", "22", "140");

    /** One request the server received. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The raw query string, or null. */
        public final String query;
        /** The decoded query parameters. */
        public final Map<String, String> params;
        /** The key parameter, or null. */
        public final String key;

        Request(String method, String path, String query, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.params = params;
            this.key = params.get("key");
        }

        /** Path and query as requested. */
        public String getUri() {
            return query == null ? path : path + "?" + query;
        }

        @Override
        public String toString() {
            return method + " " + getUri();
        }
    }

    /** An answer in the Google API error shape. */
    private static final class ApiError extends RuntimeException {
        final int code;
        final String domain;
        final String reason;

        ApiError(int code, String domain, String reason, String message) {
            super(message);
            this.code = code;
            this.domain = domain;
            this.reason = reason;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Catalog catalog = Catalog.load();
    private final int port;
    private final Set<String> revokedKeys = ConcurrentHashMap.newKeySet();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile String countryCode = "US";
    private HttpServer server;
    private ExecutorService executor;

    /** A server on a free port. */
    public StandInServer() {
        this(0);
    }

    /** A server on the given port (0 for a free one). */
    public StandInServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** For example http://127.0.0.1:8765; valid once started. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** From now on, API requests with this key are answered with 403. */
    public void revokeKey(String key) {
        revokedKeys.add(key);
    }

    /** The country the region lookup reports; "US" unless set. */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** Every request received so far, oldest first. */
    public List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.start();
        System.out.println(server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), params));

            if (path.startsWith("/youtube/v3/"))
                api(exchange, path.substring("/youtube/v3/".length()), params);
            else if (path.equals("/complete/search"))
                suggestions(exchange, params.get("q"));
            else if (path.equals("/json"))
                region(exchange);
            else if (path.equals("/watch"))
                watchPage(exchange, params.get("v"));
            else if (path.startsWith("/media/"))
                media(exchange, path.split("/"));
            else if (path.startsWith("/vi/"))
                thumbnail(exchange, path.split("/"));
            else
                send(exchange, 404, "text/plain", "Not Found");
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ---- YouTube Data API v3 ----

    private void api(HttpExchange exchange, String resource, Map<String, String> params) throws IOException {
        try {
            String key = params.get("key");
            Catalog.Account account = signedInAccount(exchange);
            // Any key not in revokedKeys is accepted, unlike the real API, which checks every key
            // with Google.
            if (key != null && revokedKeys.contains(key))
                throw new ApiError(403, "usageLimits", "keyInvalid", "The API key " + key + " has been revoked.");
            if ("true".equals(params.get("mine")) && account == null)
                throw new ApiError(401, "global", "required", "Login Required");
            if (key == null && account == null)
                throw new ApiError(403, "usageLimits", "keyInvalid", "The request is missing a valid API key.");

            Set<String> parts = parts(params.get("part"));
            Object body;
            switch (resource) {
                case "videos":
                    body = videos(params, parts);
                    break;
                case "search":
                    body = search(params, parts);
                    break;
                case "playlistItems":
                    body = playlistItems(params, parts);
                    break;
                case "channels":
                    body = channels(params, parts, account);
                    break;
                case "playlists":
                    body = playlists(params, parts, account);
                    break;
                default:
                    throw new ApiError(404, "global", "notFound", "Not Found");
            }
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(body));
        } catch (ApiError e) {
            Map<String, Object> detail = map("domain", e.domain, "reason", e.reason, "message", e.getMessage());
            Map<String, Object> error = map("code", e.code, "message", e.getMessage(), "errors", Collections.singletonList(detail));
            send(exchange, e.code, "application/json; charset=UTF-8", gson.toJson(map("error", error)));
        }
    }

    /** The account named by an "Authorization: Bearer token:EMAIL" header, or null. */
    private Catalog.Account signedInAccount(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // The bearer token itself names the account by email and is never checked, unlike Google,
        // which validates an OAuth access token.
        String prefix = "Bearer token:";
        if (authorization == null || !authorization.startsWith(prefix))
            return null;
        return catalog.account(authorization.substring(prefix.length()));
    }

    private Map<String, Object> videos(Map<String, String> params, Set<String> parts) {
        List<Catalog.Video> found = new ArrayList<>();
        if (params.get("id") != null) {
            // By id: the given videos in the given order, unknown ids left out, no paging.
            for (String id : params.get("id").split(",")) {
                Catalog.Video v = catalog.video(id.trim());
                if (v != null)
                    found.add(v);
            }
            return listResponse("youtube#videoListResponse", found, null, v -> video(v, parts));
        }
        // Only id and chart=mostPopular are served here; myRating, though named in the error
        // message, gets this 400, where the real API answers it.
        if (!"mostPopular".equals(params.get("chart")))
            throw new ApiError(400, "youtube.parameter", "missingRequiredParameter",
                    "No filter selected. Expected one of: chart, id, myRating");
        String region = params.containsKey("regionCode") ? params.get("regionCode") : "US";
        String category = params.get("videoCategoryId");
        for (Catalog.Video v : catalog.videos) {
            if (v.regions.contains(region) && (category == null || category.equals(v.categoryId)))
                found.add(v);
        }
        sortByViews(found);
        return listResponse("youtube#videoListResponse", found, params, v -> video(v, parts));
    }

    private Map<String, Object> search(Map<String, String> params, Set<String> parts) {
        String[] words = params.containsKey("q") ? params.get("q").toLowerCase(Locale.ROOT).trim().split("\\s+") : new String[0];
        String topic = params.get("topicId");
        String category = params.get("videoCategoryId");
        String region = params.get("regionCode");
        String type = params.get("type");
        Catalog.Video related = null;
        if (params.get("relatedToVideoId") != null) {
            related = catalog.video(params.get("relatedToVideoId"));
            if (related == null)
                throw new ApiError(404, "youtube.search", "videoNotFound", "The video identified by relatedToVideoId cannot be found.");
        }

        List<Catalog.Video> found = new ArrayList<>();
        for (Catalog.Video v : catalog.videos) {
            String text = (v.title + " " + catalog.channelTitle(v.channelId) + " " + v.description).toLowerCase(Locale.ROOT);
            // Only videos are ever returned, and a type that does not contain "video" gives no
            // results, whereas the real search also returns channels and playlists.
            boolean matches = type == null || type.contains("video");
            for (String word : words)
                matches &= text.contains(word);
            matches &= topic == null || v.topics.contains(topic);
            matches &= category == null || category.equals(v.categoryId);
            matches &= region == null || v.regions.contains(region);
            if (related != null)
                matches &= v != related && (v.channelId.equals(related.channelId) || !Collections.disjoint(v.topics, related.topics));
            if (matches)
                found.add(v);
        }
        // Results are always ordered by view count, whatever the order parameter says, while the
        // real search orders by relevance unless told otherwise.
        sortByViews(found);
        Map<String, Object> response = listResponse("youtube#searchListResponse", found, params, v -> {
            Map<String, Object> item = map("kind", "youtube#searchResult", "id", map("kind", "youtube#video", "videoId", v.id));
            if (parts.contains("snippet"))
                item.put("snippet", map("publishedAt", v.publishedAt, "channelId", v.channelId, "title", v.title,
                        "description", v.description, "thumbnails", thumbnails(v.id),
                        "channelTitle", catalog.channelTitle(v.channelId), "liveBroadcastContent", "none"));
            return item;
        });
        if (region != null)
            response.put("regionCode", region);
        return response;
    }

    private Map<String, Object> playlistItems(Map<String, String> params, Set<String> parts) {
        String playlistId = params.get("playlistId");
        // Only playlistId selects items here, though the error message also names id, which the
        // real API accepts.
        if (playlistId == null)
            throw new ApiError(400, "youtube.parameter", "missingRequiredParameter",
                    "No filter selected. Expected one of: id, playlistId");
        List<Catalog.Video> videos = catalog.playlistVideos(playlistId);
        if (videos == null)
            throw new ApiError(404, "youtube.playlistItem", "playlistNotFound",
                    "The playlist identified with the request's playlistId parameter cannot be found.");
        Catalog.Account owner = catalog.owner(playlistId);
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++)
            positions.add(i);
        return listResponse("youtube#playlistItemListResponse", positions, params, position -> {
            Catalog.Video v = videos.get(position);
            Map<String, Object> item = map("kind", "youtube#playlistItem", "id", playlistId + "." + position);
            if (parts.contains("snippet"))
                item.put("snippet", map("publishedAt", v.publishedAt, "channelId", owner.channelId, "title", v.title,
                        "description", v.description, "thumbnails", thumbnails(v.id),
                        "channelTitle", catalog.accountChannelTitle(owner), "playlistId", playlistId, "position", position,
                        "resourceId", map("kind", "youtube#video", "videoId", v.id)));
            if (parts.contains("contentDetails"))
                item.put("contentDetails", map("videoId", v.id, "videoPublishedAt", v.publishedAt));
            return item;
        });
    }

    private Map<String, Object> channels(Map<String, String> params, Set<String> parts, Catalog.Account account) {
        // Only mine=true is served, whereas the real channels list also accepts filters such as id
        // and forUsername.
        if (!"true".equals(params.get("mine")))
            throw new ApiError(400, "youtube.parameter", "missingRequiredParameter",
                    "No filter selected. Expected one of: mine");
        return listResponse("youtube#channelListResponse", Collections.singletonList(account), params, a -> {
            Map<String, Object> item = map("kind", "youtube#channel", "id", a.channelId);
            if (parts.contains("snippet"))
                item.put("snippet", map("title", catalog.accountChannelTitle(a), "description", ""));
            if (parts.contains("contentDetails"))
                item.put("contentDetails", map("relatedPlaylists",
                        map("favorites", a.favorites, "likes", a.likes, "uploads", a.uploads)));
            return item;
        });
    }

    private Map<String, Object> playlists(Map<String, String> params, Set<String> parts, Catalog.Account account) {
        // Only mine=true is served here, though the message names channelId and id, both of which
        // the real API accepts.
        if (!"true".equals(params.get("mine")))
            throw new ApiError(400, "youtube.parameter", "missingRequiredParameter",
                    "No filter selected. Expected one of: channelId, id, mine");
        List<Catalog.Playlist> own = new ArrayList<>();
        for (Catalog.Playlist p : account.playlists) {
            if (!p.id.equals(account.favorites) && !p.id.equals(account.likes))
                own.add(p);
        }
        return listResponse("youtube#playlistListResponse", own, params, p -> {
            Map<String, Object> item = map("kind", "youtube#playlist", "id", p.id);
            if (parts.contains("snippet")) {
                Map<String, Object> snippet = map("channelId", account.channelId, "title", p.title, "description", "",
                        "channelTitle", catalog.accountChannelTitle(account));
                if (!p.videoIds.isEmpty())
                    snippet.put("thumbnails", thumbnails(p.videoIds.get(0)));
                item.put("snippet", snippet);
            }
            if (parts.contains("contentDetails"))
                item.put("contentDetails", map("itemCount", p.videoIds.size()));
            return item;
        });
    }

    /**
     * A list response holding one page of all: pageToken "P" + offset picks the start and maxResults
     * (default 5, up to 50) the size; without params the whole list is one page.
     */
    private <T> Map<String, Object> listResponse(String kind, List<T> all, Map<String, String> params, Function<T, Object> toItem) {
        int offset = 0;
        int size = all.size();
        if (params != null) {
            size = DEFAULT_MAX_RESULTS;
            if (params.get("maxResults") != null) {
                size = Integer.parseInt(params.get("maxResults"));
                if (size < 0 || size > 50)
                    throw new ApiError(400, "youtube.parameter", "invalidParameter",
                            "Invalid value '" + size + "'. Values must be within the range: [0, 50]");
            }
            // Page tokens here are "P" plus an offset, readable and forgeable, unlike the opaque
            // tokens the real API returns.
            String token = params.get("pageToken");
            if (token != null && !token.isEmpty()) {
                if (!token.matches("P\\d+") || Integer.parseInt(token.substring(1)) > all.size())
                    throw new ApiError(400, "youtube.parameter", "invalidPageToken", "The request specifies an invalid page token.");
                offset = Integer.parseInt(token.substring(1));
            }
        }
        int end = Math.min(all.size(), offset + size);
        List<Object> items = new ArrayList<>();
        for (T t : all.subList(offset, end))
            items.add(toItem.apply(t));

        Map<String, Object> response = map("kind", kind);
        if (end < all.size())
            response.put("nextPageToken", "P" + end);
        if (offset > 0)
            response.put("prevPageToken", "P" + Math.max(0, offset - size));
        response.put("pageInfo", map("totalResults", all.size(), "resultsPerPage", size));
        response.put("items", items);
        return response;
    }

    private Map<String, Object> video(Catalog.Video v, Set<String> parts) {
        Map<String, Object> item = map("kind", "youtube#video", "id", v.id);
        if (parts.contains("snippet"))
            item.put("snippet", map("publishedAt", v.publishedAt, "channelId", v.channelId, "title", v.title,
                    "description", v.description, "thumbnails", thumbnails(v.id),
                    "channelTitle", catalog.channelTitle(v.channelId), "categoryId", v.categoryId,
                    "liveBroadcastContent", "none", "defaultLanguage", v.language, "defaultAudioLanguage", v.language));
        if (parts.contains("contentDetails"))
            item.put("contentDetails", map("duration", isoDuration(v.seconds), "dimension", "2d", "definition", "hd"));
        if (parts.contains("statistics"))
            item.put("statistics", map("viewCount", String.valueOf(v.views), "likeCount", String.valueOf(v.likes),
                    "dislikeCount", String.valueOf(v.dislikes), "favoriteCount", "0"));
        if (parts.contains("topicDetails"))
            item.put("topicDetails", map("topicIds", v.topics));
        return item;
    }

    private Map<String, Object> thumbnails(String videoId) {
        String base = getBaseUrl() + "/vi/" + videoId + "/";
        return map("default", map("url", base + "default.jpg", "width", 120, "height", 90),
                "medium", map("url", base + "mqdefault.jpg", "width", 320, "height", 180),
                "high", map("url", base + "hqdefault.jpg", "width", 480, "height", 360));
    }

    /** ISO 8601 duration as the API gives it, e.g. PT3M5S. */
    private static String isoDuration(int seconds) {
        StringBuilder s = new StringBuilder("PT");
        if (seconds >= 3600)
            s.append(seconds / 3600).append('H');
        if (seconds % 3600 >= 60)
            s.append(seconds % 3600 / 60).append('M');
        if (seconds % 60 > 0 || seconds < 60)
            s.append(seconds % 60).append('S');
        return s.toString();
    }

    private static void sortByViews(List<Catalog.Video> videos) {
        Collections.sort(videos, (a, b) -> Long.compare(b.views, a.views));
    }

    private static Set<String> parts(String part) {
        Set<String> parts = new LinkedHashSet<>();
        if (part != null)
            for (String p : part.split(","))
                parts.add(p.trim());
        return parts;
    }

    // ---- suggestqueries.google.com, ip-api.com ----

    /** Firefox format ["TEXT",["suggestion",...]]: titles and channel names starting with, then containing, the text. */
    private void suggestions(HttpExchange exchange, String text) throws IOException {
        // The client parameter is ignored, so the answer is always this Firefox-style array,
        // unlike the real endpoint, whose format depends on the client.
        String query = text == null ? "" : text;
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<Catalog.Video> byViews = new ArrayList<>(catalog.videos);
        sortByViews(byViews);
        Set<String> starting = new LinkedHashSet<>();
        Set<String> containing = new LinkedHashSet<>();
        if (!needle.isEmpty()) {
            for (Catalog.Video v : byViews) {
                for (String name : Arrays.asList(v.title, catalog.channelTitle(v.channelId))) {
                    String lower = name.toLowerCase(Locale.ROOT);
                    if (lower.startsWith(needle))
                        starting.add(lower);
                    else if (lower.contains(needle))
                        containing.add(lower);
                }
            }
        }
        List<String> suggestions = new ArrayList<>(starting);
        suggestions.addAll(containing);
        suggestions = suggestions.subList(0, Math.min(10, suggestions.size()));
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(Arrays.asList(query, suggestions)));
    }

    private void region(HttpExchange exchange) throws IOException {
        String country = new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH);
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(
                map("status", "success", "country", country, "countryCode", countryCode, "query", "127.0.0.1")));
    }

    // ---- www.youtube.com video page, its media and i.ytimg.com thumbnails ----

    private void watchPage(HttpExchange exchange, String videoId) throws IOException {
        Catalog.Video v = videoId == null ? null : catalog.video(videoId);
        if (v == null) {
            send(exchange, 404, "text/html; charset=UTF-8", "<html><body>Video unavailable</body></html>\n");
            return;
        }
        String media = getBaseUrl() + "/media/" + v.id + "/";
        Map<String, Object> details = map("videoId", v.id, "title", v.title, "author", catalog.channelTitle(v.channelId),
                "channelId", v.channelId, "lengthSeconds", String.valueOf(v.seconds),
                "thumbnail", map("thumbnails", Collections.singletonList(map("url", getBaseUrl() + "/vi/" + v.id + "/hqdefault.jpg"))));
        // Itags 18 and 22 are video formats on YouTube, but every stream here, 140 included, is
        // the same WAV tone.
        List<Object> formats = Arrays.asList(
                map("itag", 18, "url", media + "18.wav", "mimeType", "audio/wav", "qualityLabel", "360p", "width", 640, "height", 360),
                map("itag", 22, "url", media + "22.wav", "mimeType", "audio/wav", "qualityLabel", "720p", "width", 1280, "height", 720));
        List<Object> adaptive = Collections.singletonList(
                map("itag", 140, "url", media + "140.wav", "mimeType", "audio/wav", "bitrate", 128000));
        String player = gson.toJson(map("videoDetails", details,
                "streamingData", map("formats", formats, "adaptiveFormats", adaptive)));
        String html = "<!DOCTYPE html>\n<html><head><title>YouTube</title></head><body>\n<div id=\"player\"></div>\n"
                + "<script>var ytInitialPlayerResponse = " + player + ";</script>\n</body></html>\n";
        send(exchange, 200, "text/html; charset=UTF-8", html);
    }

    /** /media/ID/ITAG.wav: a quiet 440 Hz tone, mono 16-bit PCM at 8000 Hz, as long as the video. */
    private void media(HttpExchange exchange, String[] path) throws IOException {
        Catalog.Video v = path.length == 4 ? catalog.video(path[2]) : null;
        if (v == null || !path[3].endsWith(".wav") || !ITAGS.contains(path[3].substring(0, path[3].length() - 4))) {
            send(exchange, 404, "text/plain", "Not Found");
            return;
        }
        int dataSize = v.seconds * SAMPLE_RATE * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        // One second of samples; 440 whole cycles, so seconds join without a click.
        ByteBuffer second = ByteBuffer.allocate(SAMPLE_RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < SAMPLE_RATE; i++)
            second.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));

        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 44 + dataSize);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(header.array());
            for (int s = 0; s < v.seconds; s++)
                out.write(second.array());
        }
    }

    /** /vi/ID/default.jpg, mqdefault.jpg or hqdefault.jpg: a plain picture in a colour of the video's own. */
    private void thumbnail(HttpExchange exchange, String[] path) throws IOException {
        Catalog.Video v = path.length == 4 ? catalog.video(path[2]) : null;
        int width;
        int height;
        if ("default.jpg".equals(path[path.length - 1])) {
            width = 120;
            height = 90;
        } else if ("mqdefault.jpg".equals(path[path.length - 1])) {
            width = 320;
            height = 180;
        } else if ("hqdefault.jpg".equals(path[path.length - 1])) {
            width = 480;
            height = 360;
        } else {
            v = null;
            width = height = 0;
        }
        if (v == null) {
            send(exchange, 404, "text/plain", "Not Found");
            return;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A flat colour from the id's hash, not a frame of the video as on i.ytimg.com.
        g.setColor(new Color(v.id.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, jpeg.size());
        try (OutputStream out = exchange.getResponseBody()) {
            jpeg.writeTo(out);
        }
    }

    // ---- helpers ----

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null)
            return params;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
        return params;
    }

    /** An ordered JSON object from name, value pairs. */
    private static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2)
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }
}
