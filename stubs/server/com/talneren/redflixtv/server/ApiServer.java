// Stand-in for the app's backend API server, which is not part of this project. It serves the
// data of stubs/server/data.json (and stubs/server/placeholder.png for every image) on 127.0.0.1.
// Comments, replies and favourites are kept in memory per server instance.
package com.talneren.redflixtv.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    private static final String DIR = "stubs/server/";
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final byte[] placeholder;
    private final JSONObject data;
    private final List<JSONObject> movies;
    private final List<JSONObject> series;
    private final List<JSONObject> channels;
    private final List<JSONObject> comments;
    private final List<JSONObject> replies;
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private int nextCommentId = 1;
    /** Whether channel details carry their program guide; a backend with the guide off sends none. */
    public boolean programGuide = true;

    /** Status code and body of one response. */
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, Object value) {
            return new Reply(code, "application/json", value.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private ApiServer(int port) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8));
            placeholder = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
            movies = list(data.getJSONArray("movies"));
            series = list(data.getJSONArray("series"));
            channels = list(data.getJSONArray("channels"));
            comments = list(data.getJSONArray("comments"));
            replies = list(data.getJSONArray("replies"));
            JSONObject favs = data.getJSONObject("favorites");
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                String id = users.getJSONObject(i).getString("id");
                Set<String> set = new LinkedHashSet<>();
                JSONArray ids = favs.optJSONArray(id);
                for (int j = 0; ids != null && j < ids.length(); j++) set.add(ids.getString(j));
                favorites.put(id, set);
            }
            for (JSONObject c : comments) nextCommentId = Math.max(nextCommentId, Integer.parseInt(c.getString("id")) + 1);
            for (JSONObject r : replies) nextCommentId = Math.max(nextCommentId, Integer.parseInt(r.getString("id")) + 1);
        } catch (JSONException e) {
            throw new IOException("bad " + DIR + "data.json: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            if (!"GET".equals(ex.getRequestMethod())) {
                r = error(404, "Not found");
            } else if (path.startsWith("image/")) {
                r = new Reply(200, "image/png", placeholder);
            } else if (path.startsWith("media/")) {
                r = new Reply(200, "application/json", new byte[0]);
            } else {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                synchronized (this) {
                    r = route(path, q);
                }
            }
        } catch (IllegalArgumentException e) {
            r = error(400, "Bad request");
        } catch (Exception e) {
            r = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            q.put(key, value);
        }
        return q;
    }

    private Reply route(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "movies": return page(q, movies, false);
            case "tvseries": return page(q, series, false);
            case "details": return details(q.get("type"), q.get("id"));
            case "comments": return commentsOf(comments, "videos_id", q.get("id"));
            case "replies": return commentsOf(replies, "comments_id", q.get("id"));
            case "add_comment": return addComment(comments, "videos_id", q.get("videos_id"), findVideo(q.get("videos_id")) != null, q);
            case "add_reply": return addComment(replies, "comments_id", q.get("comments_id"), find(comments, q.get("comments_id")) != null, q);
            case "favorite": return favorite(q, 0);
            case "add_favorite": return favorite(q, 1);
            case "remove_favorite": return favorite(q, -1);
            case "login": return login(q.get("email"), q.get("password"));
            case "home": return home();
            case "live_tv_categories": return liveTvCategories();
            case "content": return content(q);
            case "search": return search(q.get("q"));
            default: return error(404, "Not found");
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Reply page(Map<String, String> q, List<JSONObject> items, boolean typed) throws JSONException {
        int page;
        try {
            page = Integer.parseInt(String.valueOf(q.get("page")).trim());
        } catch (NumberFormatException e) {
            return error(400, "page must be a number");
        }
        JSONArray out = new JSONArray();
        long start = (page - 1L) * PAGE_SIZE;
        for (long i = start; page > 0 && i < items.size() && i < start + PAGE_SIZE; i++) {
            JSONObject v = items.get((int) i);
            out.put(typed ? typedItem(v) : listItem(v));
        }
        return Reply.json(200, out);
    }

    private Reply details(String type, String id) throws JSONException {
        if ("movie".equals(type) && find(movies, id) != null) {
            JSONObject m = find(movies, id);
            JSONObject o = detailsBase(m);
            JSONArray videos = new JSONArray();
            JSONArray src = m.getJSONArray("videos");
            for (int i = 0; i < src.length(); i++) {
                JSONObject v = src.getJSONObject(i);
                JSONArray subs = new JSONArray();
                JSONArray s = v.getJSONArray("subtitle");
                for (int j = 0; j < s.length(); j++) {
                    subs.put(new JSONObject().put("url", abs(s.getJSONObject(j).getString("url")))
                            .put("language", s.getJSONObject(j).getString("language")));
                }
                videos.put(new JSONObject().put("label", v.getString("label")).put("file_url", abs(v.getString("file_url")))
                        .put("file_type", v.getString("file_type")).put("subtitle", subs));
            }
            o.put("videos", videos);
            o.put("related_movie", related(m, movies));
            JSONArray downloads = new JSONArray();
            JSONArray d = m.getJSONArray("download_links");
            for (int i = 0; i < d.length(); i++) {
                JSONObject l = d.getJSONObject(i);
                downloads.put(new JSONObject().put("label", l.getString("label"))
                        .put("download_url", abs(l.getString("download_url"))).put("file_size", l.getString("file_size")));
            }
            o.put("download_links", downloads);
            return Reply.json(200, o);
        }
        if ("tvseries".equals(type) && find(series, id) != null) {
            JSONObject s = find(series, id);
            JSONObject o = detailsBase(s);
            o.put("related_tvseries", related(s, series));
            JSONArray seasons = new JSONArray();
            JSONArray src = s.getJSONArray("seasons");
            for (int i = 0; i < src.length(); i++) {
                JSONArray eps = new JSONArray();
                JSONArray e = src.getJSONObject(i).getJSONArray("episodes");
                for (int j = 0; j < e.length(); j++) {
                    JSONObject ep = e.getJSONObject(j);
                    eps.put(new JSONObject().put("episodes_name", ep.getString("episodes_name"))
                            .put("file_url", abs(ep.getString("file_url"))).put("file_type", ep.getString("file_type"))
                            .put("image_url", abs(ep.getString("image_url"))));
                }
                seasons.put(new JSONObject().put("seasons_name", src.getJSONObject(i).getString("seasons_name")).put("episodes", eps));
            }
            o.put("season", seasons);
            return Reply.json(200, o);
        }
        if ("tv".equals(type) && find(channels, id) != null) {
            JSONObject c = find(channels, id);
            JSONObject o = new JSONObject().put("live_tv_id", c.getString("id")).put("tv_name", c.getString("name"))
                    .put("stream_url", abs(c.getString("stream_url"))).put("stream_from", c.getString("stream_from"))
                    .put("thumbnail_url", abs(c.getString("thumbnail"))).put("poster_url", abs(c.getString("poster")))
                    .put("current_program_time", c.getString("current_program_time"))
                    .put("current_program_title", c.getString("current_program_title"));
            JSONArray guide = new JSONArray();
            JSONArray g = c.getJSONArray("program_guide");
            for (int i = 0; i < g.length(); i++) {
                JSONObject p = g.getJSONObject(i);
                guide.put(new JSONObject().put("id", p.getString("id")).put("title", p.getString("title"))
                        .put("program_status", p.getString("program_status")).put("time", p.getString("time"))
                        .put("video_url", abs(p.getString("video_url"))));
            }
            if (programGuide) o.put("program_guide", guide);
            JSONArray all = new JSONArray();
            for (JSONObject other : channels) {
                if (other == c) continue;
                all.put(new JSONObject().put("live_tv_id", other.getString("id")).put("tv_name", other.getString("name"))
                        .put("poster_url", abs(other.getString("poster"))));
            }
            o.put("all_tv_channel", all);
            JSONArray sources = new JSONArray();
            JSONArray a = c.getJSONArray("additional_media_source");
            for (int i = 0; i < a.length(); i++) {
                JSONObject m = a.getJSONObject(i);
                sources.put(new JSONObject().put("label", m.getString("label")).put("url", abs(m.getString("url")))
                        .put("source", m.getString("source")));
            }
            o.put("additional_media_source", sources);
            return Reply.json(200, o);
        }
        return error(404, "No such item (type=" + type + ", id=" + id + ")");
    }

    private JSONObject detailsBase(JSONObject v) throws JSONException {
        JSONObject o = new JSONObject().put("videos_id", v.getString("id")).put("title", v.getString("title"))
                .put("release", v.getString("release")).put("description", v.getString("description"))
                .put("thumbnail_url", abs(v.getString("thumbnail"))).put("poster_url", abs(v.getString("poster")));
        JSONArray directors = new JSONArray();
        JSONArray d = v.getJSONArray("directors");
        for (int i = 0; i < d.length(); i++) directors.put(new JSONObject().put("name", d.getString(i)));
        o.put("director", directors);
        JSONArray cast = new JSONArray();
        JSONArray c = v.getJSONArray("cast");
        for (int i = 0; i < c.length(); i++) {
            String star = c.getJSONObject(i).getString("star_id");
            cast.put(new JSONObject().put("star_id", star).put("name", c.getJSONObject(i).getString("name"))
                    .put("url", abs("media/star" + star + ".html")).put("image_url", abs("image/star" + star + ".png")));
        }
        o.put("cast", cast);
        JSONArray genres = new JSONArray();
        JSONArray g = v.getJSONArray("genres");
        for (int i = 0; i < g.length(); i++) {
            JSONObject genre = find(list(data.getJSONArray("genres")), g.getString(i));
            genres.put(new JSONObject().put("name", genre == null ? g.getString(i) : genre.getString("name")));
        }
        o.put("genre", genres);
        return o;
    }

    private JSONArray related(JSONObject v, List<JSONObject> pool) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject other : pool) {
            if (other != v && shares(other.getJSONArray("genres"), v.getJSONArray("genres"))) {
                out.put(new JSONObject().put("videos_id", other.getString("id")).put("title", other.getString("title"))
                        .put("thumbnail_url", abs(other.getString("thumbnail"))));
            }
        }
        return out;
    }

    private Reply commentsOf(List<JSONObject> pool, String parentKey, String parent) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : pool) {
            if (!c.getString(parentKey).equals(parent)) continue;
            JSONObject user = find(list(data.getJSONArray("users")), c.getString("user_id"));
            out.put(new JSONObject().put("comments_id", c.getString("id"))
                    .put("user_name", user == null ? "" : user.getString("name"))
                    .put("user_img_url", user == null ? "" : abs(user.getString("image")))
                    .put("comments", c.getString("comment")));
        }
        return Reply.json(200, out);
    }

    private Reply addComment(List<JSONObject> pool, String parentKey, String parent, boolean parentExists,
                             Map<String, String> q) throws JSONException {
        String text = q.get("comment");
        if (find(list(data.getJSONArray("users")), q.get("user_id")) == null) return status("error", "Unknown user");
        if (!parentExists) return status("error", (pool == comments ? "Unknown video " : "Unknown comment ") + parent);
        if (text == null || text.trim().isEmpty()) return status("error", "Comment is empty");
        pool.add(new JSONObject().put("id", String.valueOf(nextCommentId++)).put(parentKey, parent)
                .put("user_id", q.get("user_id")).put("comment", text));
        return status("success", pool == comments ? "Comment added" : "Reply added");
    }

    /** mode 0 = check, 1 = add, -1 = remove. */
    private Reply favorite(Map<String, String> q, int mode) {
        Set<String> favs = favorites.get(String.valueOf(q.get("user_id")));
        String video = q.get("videos_id");
        if (favs == null) return status("error", "Unknown user");
        if (mode == 0) {
            return favs.contains(video) ? status("success", "In favorites") : status("error", "Not in favorites");
        }
        if (mode > 0) {
            if (findVideo(video) == null) return status("error", "Unknown video " + video);
            return favs.add(video) ? status("success", "Added to favorites") : status("error", "Already in favorites");
        }
        return favs.remove(video) ? status("success", "Removed from favorites") : status("error", "Not in favorites");
    }

    private Reply login(String email, String password) throws JSONException {
        for (JSONObject u : list(data.getJSONArray("users"))) {
            if (u.getString("email").equalsIgnoreCase(String.valueOf(email)) && u.getString("password").equals(password)) {
                return Reply.json(200, new JSONObject().put("status", "success").put("user_id", u.getString("id"))
                        .put("name", u.getString("name")).put("email", u.getString("email")));
            }
        }
        return status("error", "Wrong email or password");
    }

    private Reply home() throws JSONException {
        JSONArray chans = new JSONArray();
        for (JSONObject c : channels) chans.put(channelItem(c));
        JSONArray genres = new JSONArray();
        for (JSONObject g : list(data.getJSONArray("genres"))) {
            JSONArray videos = new JSONArray();
            for (JSONObject v : byKey("genres", g.getString("id"))) videos.put(typedItem(v));
            genres.put(new JSONObject().put("genre_id", g.getString("id")).put("name", g.getString("name")).put("videos", videos));
        }
        JSONArray countries = new JSONArray();
        for (JSONObject c : list(data.getJSONArray("countries"))) {
            countries.put(new JSONObject().put("country_id", c.getString("id")).put("name", c.getString("name")));
        }
        return Reply.json(200, new JSONObject().put("channels", chans).put("genres", genres).put("countries", countries));
    }

    private Reply liveTvCategories() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray cats = data.getJSONArray("live_tv_categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONArray chans = new JSONArray();
            for (JSONObject c : channels) {
                if (c.getString("category").equals(cats.getString(i))) chans.put(channelItem(c));
            }
            out.put(new JSONObject().put("title", cats.getString(i)).put("channels", chans));
        }
        return Reply.json(200, out);
    }

    private Reply content(Map<String, String> q) throws JSONException {
        String type = q.get("type");
        if (!"genre".equals(type) && !"country".equals(type)) return error(400, "type must be genre or country");
        return page(q, byKey("genre".equals(type) ? "genres" : "countries", q.get("id")), true);
    }

    private Reply search(String text) throws JSONException {
        String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        JSONObject out = new JSONObject();
        out.put("movie", matches(movies, needle));
        out.put("tvseries", matches(series, needle));
        return Reply.json(200, out);
    }

    private JSONArray matches(List<JSONObject> pool, String needle) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject v : pool) {
            if (!needle.isEmpty() && v.getString("title").toLowerCase(Locale.ROOT).contains(needle)) {
                out.put(new JSONObject().put("videos_id", v.getString("id")).put("title", v.getString("title"))
                        .put("release", v.getString("release")).put("thumbnail_url", abs(v.getString("thumbnail"))));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject listItem(JSONObject v) throws JSONException {
        return new JSONObject().put("videos_id", v.getString("id")).put("title", v.getString("title"))
                .put("release", v.getString("release")).put("thumbnail_url", abs(v.getString("thumbnail")))
                .put("poster_url", abs(v.getString("poster"))).put("description", v.getString("description"));
    }

    private JSONObject typedItem(JSONObject v) throws JSONException {
        return new JSONObject().put("videos_id", v.getString("id")).put("title", v.getString("title"))
                .put("release", v.getString("release")).put("thumbnail_url", abs(v.getString("thumbnail")))
                .put("type", movies.contains(v) ? "movie" : "tvseries");
    }

    private JSONObject channelItem(JSONObject c) throws JSONException {
        return new JSONObject().put("live_tv_id", c.getString("id")).put("tv_name", c.getString("name"))
                .put("thumbnail_url", abs(c.getString("thumbnail")));
    }

    /** Movies, then series, whose array field contains key. */
    private List<JSONObject> byKey(String field, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray one = new JSONArray().put(String.valueOf(key));
        for (JSONObject v : movies) if (shares(v.getJSONArray(field), one)) out.add(v);
        for (JSONObject v : series) if (shares(v.getJSONArray(field), one)) out.add(v);
        return out;
    }

    private static boolean shares(JSONArray a, JSONArray b) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            for (int j = 0; j < b.length(); j++) if (a.getString(i).equals(b.getString(j))) return true;
        }
        return false;
    }

    private JSONObject findVideo(String id) {
        JSONObject m = find(movies, id);
        return m != null ? m : find(series, id);
    }

    private static JSONObject find(List<JSONObject> pool, String id) {
        for (JSONObject o : pool) if (o.optString("id").equals(id)) return o;
        return null;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** Turns a data path like "image/movie1.png" into an absolute URL on this server. */
    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http://") || path.startsWith("https://") ? path : base + path;
    }

    private static Reply status(String status, String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return Reply.json(200, new JSONObject(m));
    }

    private static Reply error(int code, String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", "error");
        m.put("message", message);
        return Reply.json(code, new JSONObject(m));
    }
}
