// Stand-in for the app's own server, used by the tests and the start command: its in-memory store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory data of the server stand-in, fed by server/seed.json and by what the app posts.
 * Entities are JSON objects whose keys are the app's bean field names; keys starting with "_" are
 * the server's own and are never sent. Relations ("uid:target") live in sets.
 */
public class Store {
    public static final long TOKEN_SECONDS = 7 * 24 * 3600;

    public final Map<Long, JsonObject> users = new LinkedHashMap<>();
    public final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    public final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    public final Map<Long, JsonObject> topics = new LinkedHashMap<>();
    public final Map<Long, JsonObject> subjects = new LinkedHashMap<>();
    public final Map<Long, JsonObject> buckets = new LinkedHashMap<>();
    public final Map<Long, JsonObject> notices = new LinkedHashMap<>();
    public final Map<Long, JsonObject> dataViews = new LinkedHashMap<>();
    /** module -> config name -> {"ver": "...", "data": {...}}; "views" in "common" is built from dataViews. */
    public final Map<String, Map<String, JsonObject>> configs = new LinkedHashMap<>();
    public JsonObject viewsConfig = new JsonObject();
    public final List<JsonObject> splashes = new ArrayList<>();
    public final List<JsonObject> interstitials = new ArrayList<>();
    public final List<JsonObject> mediaFeeds = new ArrayList<>();
    public final List<JsonObject> mediaSplashes = new ArrayList<>();
    public final Map<String, Long> obb = new LinkedHashMap<>();
    /** The newest app build: {"ver": versionCode, ...UpdateInfo fields}; empty means none. */
    public JsonObject update = new JsonObject();
    public final Set<String> bannedWords = new LinkedHashSet<>();

    /** token -> {"uid","expiry","ref_token"} */
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** phone -> last code sent by common/authorize/app_send_code */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Set<String> likes = new LinkedHashSet<>();        // uid:postId
    public final Map<String, Long> favors = new LinkedHashMap<>(); // uid:postId -> bucket id (0 default)
    public final Set<String> commentLikes = new LinkedHashSet<>(); // uid:commentId
    public final Set<String> follows = new LinkedHashSet<>();      // uid:followedUid
    public final Set<String> topicFans = new LinkedHashSet<>();    // uid:topicId
    public final Set<Long> darkRoom = new LinkedHashSet<>();
    /** Records of what the app sent that has no other effect: push, reports, feedback, uploads. */
    public final List<JsonObject> pushRegistrations = new ArrayList<>();
    public final List<JsonObject> events = new ArrayList<>();
    public final Map<Long, JsonObject> files = new LinkedHashMap<>();
    public final Map<String, byte[]> blobs = new HashMap<>();

    public final AtomicLong ids = new AtomicLong(100000);

    public static Store fromSeed() {
        Store store = new Store();
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            store.load(new JsonParser().parse(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("server/seed.json unreadable", e);
        }
        return store;
    }

    public void load(JsonObject seed) {
        putAll(users, seed.getAsJsonArray("users"));
        putAll(topics, seed.getAsJsonArray("topics"));
        putAll(subjects, seed.getAsJsonArray("subjects"));
        putAll(posts, seed.getAsJsonArray("posts"));
        putAll(comments, seed.getAsJsonArray("comments"));
        putAll(notices, seed.getAsJsonArray("notices"));
        putAll(buckets, seed.getAsJsonArray("buckets"));
        putAll(dataViews, seed.getAsJsonArray("data_views"));
        addAll(splashes, seed.getAsJsonArray("splashes"));
        addAll(interstitials, seed.getAsJsonArray("interstitials"));
        addAll(mediaFeeds, seed.getAsJsonArray("media_feeds"));
        addAll(mediaSplashes, seed.getAsJsonArray("media_splashes"));
        if (seed.has("views")) viewsConfig = seed.getAsJsonObject("views");
        if (seed.has("update")) update = seed.getAsJsonObject("update");
        if (seed.has("obb")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("obb").entrySet()) obb.put(e.getKey(), e.getValue().getAsLong());
        }
        if (seed.has("banned_words")) {
            for (JsonElement e : seed.getAsJsonArray("banned_words")) bannedWords.add(e.getAsString());
        }
        if (seed.has("configs")) {
            for (Map.Entry<String, JsonElement> m : seed.getAsJsonObject("configs").entrySet()) {
                Map<String, JsonObject> module = configs.computeIfAbsent(m.getKey(), k -> new LinkedHashMap<>());
                for (Map.Entry<String, JsonElement> c : m.getValue().getAsJsonObject().entrySet()) {
                    module.put(c.getKey(), c.getValue().getAsJsonObject());
                }
            }
        }
        if (seed.has("likes")) {
            for (JsonElement e : seed.getAsJsonArray("likes")) likes.add(e.getAsString());
        }
        if (seed.has("follows")) {
            for (JsonElement e : seed.getAsJsonArray("follows")) follows.add(e.getAsString());
        }
        // 种子数据里的帖子计数按关系重算, 保证与关系集合一致
        for (JsonObject post : posts.values()) {
            post.addProperty("comment_count", countComments(post.get("id").getAsLong()));
        }
    }

    private void putAll(Map<Long, JsonObject> map, JsonArray array) {
        if (array == null) return;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            map.put(o.get("id").getAsLong(), o);
            ids.set(Math.max(ids.get(), o.get("id").getAsLong()));
        }
    }

    private static void addAll(List<JsonObject> list, JsonArray array) {
        if (array == null) return;
        for (JsonElement e : array) list.add(e.getAsJsonObject());
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- users and tokens

    /** The user of a live token, or 0 for no, unknown or expired token. */
    public long uidOf(String token) {
        JsonObject t = token == null ? null : tokens.get(token);
        if (t == null || t.get("expiry").getAsLong() <= now()) return 0;
        return users.containsKey(t.get("uid").getAsLong()) ? t.get("uid").getAsLong() : 0;
    }

    public JsonObject issueToken(long uid) {
        JsonObject user = users.get(uid);
        JsonObject t = new JsonObject();
        t.addProperty("uid", uid);
        t.addProperty("name", str(user, "name"));
        t.addProperty("avatar", str(user, "avatar"));
        t.addProperty("expiry", now() + TOKEN_SECONDS);
        t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("ref_token", UUID.randomUUID().toString().replace("-", ""));
        tokens.put(t.get("token").getAsString(), t);
        return t;
    }

    public void revokeTokens(long uid) {
        tokens.values().removeIf(t -> t.get("uid").getAsLong() == uid);
    }

    public JsonObject userBy(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject u : users.values()) {
            if (value.equals(str(u, key))) return u;
        }
        return null;
    }

    public JsonObject createUser(String name) {
        JsonObject u = new JsonObject();
        long id = nextId();
        u.addProperty("id", id);
        u.addProperty("name", name == null ? "用户" + id : name);
        u.addProperty("avatar", "");
        u.addProperty("intro", "");
        u.addProperty("time", now());
        users.put(id, u);
        return u;
    }

    /** UserDetailBean of a user as the viewer sees it; counts come from the relations. */
    public JsonObject userView(long uid, long viewer, boolean detail) {
        JsonObject u = users.get(uid);
        if (u == null) return null;
        JsonObject o = pub(u);
        o.addProperty("fans", countSuffix(follows, ":" + uid));
        o.addProperty("follow", countPrefix(follows, uid + ":"));
        o.addProperty("like", countPrefix(likes, uid + ":"));
        o.addProperty("favor", countPrefix(favors.keySet(), uid + ":"));
        int feeds = 0, oblike = 0;
        for (JsonObject p : posts.values()) {
            if (p.get("uid").getAsLong() == uid && !deleted(p)) {
                feeds++;
                oblike += countSuffix(likes, ":" + p.get("id").getAsLong());
            }
        }
        o.addProperty("feeds", feeds);
        o.addProperty("oblike", oblike);
        o.addProperty("subscribe", follows.contains(viewer + ":" + uid));
        if (detail && viewer == uid) {
            // 已绑定的第三方账号: 11 微信, 15 QQ
            JsonArray auth = new JsonArray();
            if (u.has("_weixin")) auth.add(11);
            if (u.has("_qq")) auth.add(15);
            o.add("authorization", auth);
        } else {
            o.remove("phone");
        }
        return o;
    }

    // ---------------------------------------------------------------- posts and comments

    public static boolean deleted(JsonObject o) {
        return o.has("_deleted") && o.get("_deleted").getAsBoolean();
    }

    /** The feed bean of a post for a viewer: author, topic and flags are filled in from the store. */
    public JsonObject postView(JsonObject p, long viewer) {
        JsonObject o = pub(p);
        long id = p.get("id").getAsLong();
        JsonObject author = users.get(p.get("uid").getAsLong());
        if (author != null) {
            o.addProperty("name", str(author, "name"));
            o.addProperty("avatar", str(author, "avatar"));
        }
        JsonObject topic = p.has("tid") ? topics.get(p.get("tid").getAsLong()) : null;
        o.addProperty("topic", topic == null ? "" : str(topic, "name"));
        o.addProperty("like", likes.contains(viewer + ":" + id));
        o.addProperty("favor", favors.containsKey(viewer + ":" + id));
        o.addProperty("subscribe", follows.contains(viewer + ":" + p.get("uid").getAsLong()));
        return o;
    }

    public int countComments(long pid) {
        int n = 0;
        for (JsonObject c : comments.values()) {
            if (c.get("_pid").getAsLong() == pid && !deleted(c)) n++;
        }
        return n;
    }

    public JsonObject commentView(JsonObject c, long viewer, boolean withChilds) {
        JsonObject o = pub(c);
        long id = c.get("id").getAsLong();
        JsonObject author = users.get(c.get("uid").getAsLong());
        if (author != null) {
            o.addProperty("name", str(author, "name"));
            o.addProperty("avatar", str(author, "avatar"));
        }
        o.addProperty("like_status", commentLikes.contains(viewer + ":" + id) ? 1 : 0);
        List<JsonObject> replies = replies(id);
        o.addProperty("comment_count", replies.size());
        long reply = c.has("_reply") ? c.get("_reply").getAsLong() : 0;
        if (reply > 0 && comments.containsKey(reply)) {
            o.add("parent", commentView(comments.get(reply), viewer, false));
        }
        if (withChilds) {
            JsonArray childs = new JsonArray();
            for (int i = 0; i < replies.size() && i < 2; i++) childs.add(commentView(replies.get(i), viewer, false));
            o.add("childs", childs);
        }
        return o;
    }

    /** Replies in a thread (whose root is the given comment), oldest first. */
    public List<JsonObject> replies(long root) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            if (!deleted(c) && c.has("_root") && c.get("_root").getAsLong() == root) list.add(c);
        }
        return list;
    }

    public void addNotice(long toUid, long fromUid, String text, String url) {
        if (toUid <= 0 || toUid == fromUid) return;
        JsonObject from = users.get(fromUid);
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId());
        n.addProperty("_uid", toUid);
        n.addProperty("name", str(from, "name"));
        n.addProperty("avatar", str(from, "avatar"));
        n.addProperty("text", text);
        n.addProperty("time", now());
        n.addProperty("url", url);
        notices.put(n.get("id").getAsLong(), n);
    }

    // ---------------------------------------------------------------- topics, subjects, config

    public JsonObject topicView(JsonObject t, long viewer) {
        JsonObject o = pub(t);
        long id = t.get("id").getAsLong();
        int count = 0;
        for (JsonObject p : posts.values()) {
            if (!deleted(p) && p.has("tid") && p.get("tid").getAsLong() == id) count++;
        }
        o.addProperty("count", count);
        o.addProperty("fans_count", countSuffix(topicFans, ":" + id) + intOf(t, "_fans"));
        o.addProperty("fans", topicFans.contains(viewer + ":" + id));
        return o;
    }

    public JsonObject subjectView(JsonObject s) {
        JsonObject o = pub(s);
        o.addProperty("count", s.has("_posts") ? s.getAsJsonArray("_posts").size() : 0);
        return o;
    }

    /** The views config (ViewsConfig): tabs and sets from the seed, views from the data views. */
    public JsonObject viewsConfig() {
        JsonObject o = viewsConfig.deepCopy();
        o.remove("ver");
        JsonObject views = new JsonObject();
        for (JsonObject v : dataViews.values()) views.add("id_" + v.get("id").getAsLong(), v);
        o.add("views", views);
        return o;
    }

    /** A config module entry {"ver","data"}, or null. */
    public JsonObject config(String module, String name) {
        if ("common".equals(module) && "views".equals(name) && viewsConfig.has("ver")) {
            JsonObject o = new JsonObject();
            o.add("ver", viewsConfig.get("ver"));
            o.add("data", viewsConfig());
            return o;
        }
        Map<String, JsonObject> m = configs.get(module);
        return m == null ? null : m.get(name);
    }

    // ---------------------------------------------------------------- helpers

    /** A copy without the server's own keys. */
    public static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }

    public static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    public static int intOf(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsInt();
    }

    public static void add(JsonObject o, String key, int delta) {
        o.addProperty(key, Math.max(0, intOf(o, key) + delta));
    }

    public static int countPrefix(Set<String> set, String prefix) {
        int n = 0;
        for (String s : set) if (s.startsWith(prefix)) n++;
        return n;
    }

    public static int countSuffix(Set<String> set, String suffix) {
        int n = 0;
        for (String s : set) if (s.endsWith(suffix)) n++;
        return n;
    }

    public void event(String kind, long uid, Map<String, String> fields) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", kind);
        e.addProperty("uid", uid);
        e.addProperty("time", now());
        for (Map.Entry<String, String> f : fields.entrySet()) e.addProperty(f.getKey(), f.getValue());
        events.add(e);
    }
}
