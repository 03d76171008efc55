// Stand-in for the app's own server, used by the tests and the start command: its in-memory store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import server.StubServer.Request;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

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
    /** The newest app build as UpdateInfo {"data": {...}}, with "_ver" its version code (0: none). */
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
        o.addProperty("posts", feeds);
        o.addProperty("oblike", oblike);
        o.addProperty("subscribe", follows.contains(viewer + ":" + uid));
        if (detail && viewer == uid) {
            // 已绑定的登录方式: 0 密码, 11 微信, 15 QQ
            JsonArray auth = new JsonArray();
            if (!str(u, "_password").isEmpty()) auth.add(0);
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
        o.addProperty("comment_count", countComments(id));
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

    /** CommentBean for a viewer; full adds the replied comment (parent) and the first replies (childs). */
    public JsonObject commentView(JsonObject c, long viewer, boolean full) {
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
        if (full && reply > 0 && comments.containsKey(reply)) {
            o.add("parent", commentView(comments.get(reply), viewer, false));
        }
        if (full) {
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
        o.addProperty("fans_count", intOf(s, "fans_count"));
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

    // ---------------------------------------------------------------- answers

    /** Thrown to answer {code,msg} without data. */
    public static final class Fail extends RuntimeException {
        public final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** The user of the request's "sesid" token, or 0. */
    public long viewer(Request r) {
        return uidOf(r.header("sesid"));
    }

    /** The user of the request's token; code -3000 without a live session. */
    public long needLogin(Request r) {
        long uid = viewer(r);
        if (uid <= 0) throw fail(-3000, "登陆失效，请重新登陆！");
        return uid;
    }

    public static JsonObject json(String s) {
        try {
            JsonElement e = new JsonParser().parse(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public static long num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean hasRule(long uid, String rule) {
        JsonObject u = users.get(uid);
        if (u == null || !u.has("_rules")) return false;
        for (JsonElement e : u.getAsJsonArray("_rules")) if (rule.equals(e.getAsString())) return true;
        return false;
    }

    public void checkText(int code, String... texts) {
        for (String t : texts) {
            for (String w : bannedWords) {
                if (t != null && t.contains(w)) throw fail(code, "内容包含违规信息，请修改后提交!");
            }
        }
    }

    public String postAction(long uid, long cid, String action, String value) {
        JsonObject p = posts.get(cid);
        if (p == null || Store.deleted(p)) throw fail(1, "内容不存在!");
        String key = uid + ":" + cid;
        boolean author = p.get("uid").getAsLong() == uid;
        switch (action) {
            case "like":
            case "unlike":
                if (action.equals("like") ? likes.add(key) : likes.remove(key)) Store.add(p, "like_count", action.equals("like") ? 1 : -1);
                return "ok";
            case "favor": {
                JsonObject b = buckets.get(num(value));
                if (num(value) > 0 && (b == null || b.get("_uid").getAsLong() != uid)) throw fail(1, "收藏夹不存在!");
                if (favors.put(key, num(value)) == null) Store.add(p, "favor_count", 1);
                return "ok";
            }
            case "unfavor":
                if (favors.remove(key) != null) Store.add(p, "favor_count", -1);
                return "ok";
            case "look":
            case "share":
                Store.add(p, action + "_count", 1);
                return "ok";
            case "report":
                event("report", uid, Map.of("cid", String.valueOf(cid), "reason", value));
                return "举报成功!";
            case "delete":
                if (!author && !hasRule(uid, "app:posts:delete")) throw fail(1, "没有操作权限!");
                p.addProperty("_deleted", true);
                return "删除任务已提交!";
            case "update_topic":
                if (!author && !hasRule(uid, "app:posts:post")) throw fail(1, "没有操作权限!");
                if (num(value) > 0 && !topics.containsKey(num(value))) throw fail(1, "主题不存在!");
                p.addProperty("tid", num(value));
                return "ok";
            case "add_subject":
            case "remove_subject": {
                if (!hasRule(uid, action.equals("add_subject") ? "app:posts_subject:post" : "app:posts_subject:delete")) throw fail(1, "没有操作权限!");
                JsonObject sub = subjects.get(num(value));
                if (sub == null) throw fail(1, "专题不存在!");
                JsonArray list = sub.getAsJsonArray("_posts");
                list.remove(new JsonPrimitive(cid));
                if (action.equals("add_subject")) list.add(cid);
                return action.equals("add_subject") ? "动态成功添加到专题!" : "ok";
            }
            default:
                throw fail(1, "未知操作!");
        }
    }

    public long publish(Request r, long uid) {
        if (darkRoom.contains(uid)) throw fail(1, "您已被禁言，暂时无法发表内容!");
        JsonArray icons = new JsonArray();
        try {
            JsonElement e = new JsonParser().parse(r.param("icons"));
            if (e.isJsonArray()) icons = e.getAsJsonArray();
        } catch (RuntimeException ignored) {
        }
        String text = r.param("text").trim(), video = r.param("video");
        if (text.isEmpty() && icons.size() == 0 && video.isEmpty()) throw fail(1, "没有发现要发表的内容或图片!");
        checkText(1, text);
        JsonObject p = new JsonObject();
        long id = nextId(), tid = num(r.param("tid"));
        p.addProperty("id", id);
        p.addProperty("_type", video.isEmpty() ? 101 : 102);
        p.addProperty("type", video.isEmpty() ? 1 : 2);
        p.addProperty("uid", uid);
        p.addProperty("tid", topics.containsKey(tid) ? tid : 0);
        p.addProperty("title", text);
        p.addProperty("icon", r.param("cover"));
        p.add("icons", icons);
        if (!video.isEmpty()) p.addProperty("params", video);
        p.addProperty("layout", num(r.param("layout")));
        p.addProperty("time", Store.now());
        for (String k : new String[]{"look_count", "like_count", "favor_count", "share_count"}) p.addProperty(k, 0);
        posts.put(id, p);
        return id;
    }

    public JsonObject comment(Request r, long uid) {
        if (darkRoom.contains(uid)) throw fail(1, "您已被禁言，暂时无法发表内容!");
        JsonObject post = posts.get(num(r.param("pid")));
        if (post == null || Store.deleted(post)) throw fail(1, "内容不存在!");
        String content = r.param("content").trim();
        JsonObject icon = json(r.param("icon"));
        if (content.isEmpty() && icon.size() == 0) throw fail(1, "评论内容不能为空!");
        checkText(1, content);
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId());
        c.addProperty("_pid", post.get("id").getAsLong());
        c.addProperty("_module", r.param("module"));
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        if (icon.size() > 0) c.add("icon", icon);
        c.addProperty("like_count", 0);
        c.addProperty("time", Store.now());
        JsonObject reply = comments.get(num(r.param("reply")));
        String url = "/posts/" + post.get("id").getAsLong() + "?comment=1";
        if (reply != null && !Store.deleted(reply)) {
            c.addProperty("_reply", reply.get("id").getAsLong());
            c.addProperty("_root", reply.has("_root") ? reply.get("_root").getAsLong() : reply.get("id").getAsLong());
            addNotice(reply.get("uid").getAsLong(), uid, "回复了你的评论: " + content, url);
        }
        comments.put(c.get("id").getAsLong(), c);
        addNotice(post.get("uid").getAsLong(), uid, "评论了你的动态: " + content, url);
        return commentView(c, uid, true);
    }

    public String commentAction(long uid, Request r) {
        JsonObject c = comments.get(num(r.param("cid")));
        if (c == null || Store.deleted(c)) throw fail(1, "评论不存在!");
        String key = uid + ":" + c.get("id").getAsLong(), action = r.param("action");
        if (action.equals("like") || action.equals("unlike")) {
            if (action.equals("like") ? commentLikes.add(key) : commentLikes.remove(key)) Store.add(c, "like_count", action.equals("like") ? 1 : -1);
        } else if (action.equals("report")) {
            event("comment_report", uid, Map.of("cid", key.split(":")[1], "reason", r.param("value")));
            return "举报成功!";
        } else if (action.equals("delete")) {
            if (c.get("uid").getAsLong() != uid && !hasRule(uid, "app:" + r.param("module") + ":delete")) throw fail(1, "没有操作权限!");
            c.addProperty("_deleted", true);
        } else {
            throw fail(1, "未知操作!");
        }
        return "ok";
    }

    public long bucket(Request r, long uid) {
        JsonObject params = json(r.param("params"));
        String action = r.param("action");
        JsonObject b = buckets.get(num(r.param("id")));
        if (!action.equals("put") && (b == null || b.get("_uid").getAsLong() != uid)) throw fail(1, "收藏夹不存在!");
        if (action.equals("delete")) {
            buckets.remove(b.get("id").getAsLong());
            for (Map.Entry<String, Long> e : new ArrayList<>(favors.entrySet())) {
                if (e.getValue() == b.get("id").getAsLong()) postAction(uid, Long.parseLong(e.getKey().split(":")[1]), "unfavor", "");
            }
            return b.get("id").getAsLong();
        }
        if (!action.equals("put") && !action.equals("post")) throw fail(1, "未知操作!");
        if (Store.str(params, "name").trim().isEmpty()) throw fail(1, "请输入收藏夹名称");
        checkText(1, Store.str(params, "name"));
        if (b == null) {
            b = new JsonObject();
            b.addProperty("id", nextId());
            b.addProperty("_uid", uid);
            b.addProperty("param", "");
            buckets.put(b.get("id").getAsLong(), b);
        }
        b.addProperty("name", Store.str(params, "name").trim());
        b.addProperty("status", (int) num(Store.str(params, "status")));
        return b.get("id").getAsLong();
    }

    // ---------------------------------------------------------------- lists

    public static JsonObject item(int type, JsonObject bean) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", bean);
        return o;
    }

    public static JsonObject title(int type, String title) {
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        return item(type, t);
    }

    /** Live posts that pass the filter, newest first (or by likes and comments when ranked). */
    public List<JsonObject> posts(Predicate<JsonObject> filter, boolean ranked) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            if (!Store.deleted(p) && !p.has("_audit") && filter.test(p)) list.add(p);
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(p -> p.get("time").getAsLong());
        Comparator<JsonObject> byRank = Comparator.comparingInt(p -> Store.intOf(p, "like_count") + countComments(p.get("id").getAsLong()));
        list.sort((ranked ? byRank.thenComparing(byTime) : byTime).reversed());
        return list;
    }

    public List<JsonObject> feedItems(List<JsonObject> posts, long viewer) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : posts) items.add(item(p.get("_type").getAsInt(), postView(p, viewer)));
        return items;
    }

    public List<JsonObject> userItems(List<Long> uids, long viewer) {
        List<JsonObject> items = new ArrayList<>();
        for (long uid : uids) {
            JsonObject u = userView(uid, viewer, false);
            if (u != null) items.add(item(113, u));
        }
        return items;
    }

    /** Ids taken from "a:b" relation keys: the other side of those starting or ending with id, latest first. */
    public static List<Long> related(Collection<String> keys, long id, boolean forward) {
        List<Long> list = new ArrayList<>();
        for (String k : keys) {
            String[] ab = k.split(":");
            if (Long.parseLong(forward ? ab[0] : ab[1]) == id) list.add(0, Long.parseLong(forward ? ab[1] : ab[0]));
        }
        return list;
    }

    /** The items of a list path (its header items go to header), or null when the path is no list. */
    public List<JsonObject> list(Request r, String[] s, List<JsonObject> header) {
        long viewer = viewer(r);
        List<JsonObject> items;
        String p = r.path, view = r.param("view"), q = r.param("q");
        if (p.equals("app/lists/recommend")) {
            List<JsonObject> ranked = posts(x -> true, true);
            JsonObject start = posts.get(num(r.param("sid")));
            if (start != null && !Store.deleted(start)) {
                int i = ranked.indexOf(start);
                ranked = i >= 0 ? ranked.subList(i, ranked.size()) : new ArrayList<>(ranked);
                if (i < 0) ranked.add(0, start);
            }
            items = feedItems(ranked, viewer);
            JsonArray picks = new JsonArray();
            for (JsonObject u : users.values()) {
                long uid = u.get("id").getAsLong();
                if (uid != viewer && !follows.contains(viewer + ":" + uid) && picks.size() < 5) picks.add(userView(uid, viewer, false));
            }
            if (picks.size() > 0 && start == null) {
                JsonObject row = new JsonObject();
                row.addProperty("title", "推荐用户");
                row.addProperty("more", "");
                row.add("items", picks);
                header.add(item(112, row));
            }
        } else if (p.equals("app/lists/new")) {
            int type = view.equals("video") ? 102 : view.equals("said") ? 101 : 0;
            items = feedItems(posts(x -> type == 0 || x.get("_type").getAsInt() == type, false), viewer);
        } else if (p.equals("app/lists/posts")) {
            List<JsonObject> list = new ArrayList<>();
            for (String id : r.param("ids").split(",")) {
                JsonObject post = posts.get(num(id));
                if (post != null && !Store.deleted(post)) list.add(post);
            }
            items = feedItems(list, viewer);
        } else if (p.equals("app/lists/users")) {
            List<Long> uids = new ArrayList<>(users.keySet());
            uids.sort(Comparator.comparingInt((Long u) -> Store.countSuffix(follows, ":" + u)).reversed());
            items = userItems(uids, viewer);
        } else if (p.equals("app/lists/topic") || p.equals("app/search/topic") || p.equals("app/search/subject")) {
            boolean topic = !p.endsWith("subject");
            items = new ArrayList<>();
            boolean exact = false;
            for (JsonObject t : (topic ? topics : subjects).values()) {
                if (!Store.str(t, "name").contains(q)) continue;
                exact |= Store.str(t, "name").equals(q);
                items.add(topic ? item(111, topicView(t, viewer)) : item(117, subjectView(t)));
            }
            if (topic) items.sort(Comparator.comparingInt((JsonObject i) -> Store.intOf(i.getAsJsonObject("data"), "fans_count")).reversed());
            if (p.startsWith("app/search/") && !q.isEmpty() && !exact) {
                JsonObject create = new JsonObject();
                create.addProperty("name", q);
                header.add(item(topic ? 116 : 118, create));
            }
        } else if (p.equals("app/lists/audit")) {
            if (!hasRule(needLogin(r), "app:posts:post")) throw fail(1, "没有操作权限!");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject post : posts.values()) {
                if (post.has("_audit") && !Store.deleted(post)) list.add(0, post);
            }
            items = feedItems(list, viewer);
        } else if (p.equals("app/search/posts")) {
            items = feedItems(posts(x -> Store.str(x, "title").contains(q), false), viewer);
        } else if (p.equals("app/lists/user") || p.equals("app/lists/user_profile")) {
            long uid = num(r.param("id")) > 0 ? num(r.param("id")) : needLogin(r);
            if (!users.containsKey(uid)) throw fail(1, "用户状态异常!");
            if (view.equals("fans") || view.equals("follow")) {
                items = userItems(related(follows, uid, view.equals("follow")), viewer);
            } else if (view.equals("like") || view.equals("favor")) {
                long bid = num(r.param("bid"));
                List<JsonObject> list = new ArrayList<>();
                for (long pid : related(view.equals("like") ? likes : favors.keySet(), uid, true)) {
                    JsonObject post = posts.get(pid);
                    if (post != null && !Store.deleted(post) && (bid <= 0 || favors.get(uid + ":" + pid) == bid)) list.add(post);
                }
                items = feedItems(list, viewer);
            } else {
                items = feedItems(posts(x -> x.get("uid").getAsLong() == uid, false), viewer);
            }
        } else if (p.equals("app/notice/list")) {
            long uid = needLogin(r);
            items = new ArrayList<>();
            for (JsonObject n : notices.values()) {
                long to = n.get("_uid").getAsLong();
                if (to == 0 || to == uid) items.add(item(115, Store.pub(n)));
            }
            items.sort(Comparator.comparingLong((JsonObject i) -> i.getAsJsonObject("data").get("time").getAsLong()).reversed());
        } else if (s.length == 3 && s[0].equals("app") && s[1].equals("topic") && num(s[2]) > 0) {
            JsonObject t = topics.get(num(s[2]));
            if (t == null) throw fail(1, "主题丢了呢");
            header.add(item(t.has("card_link") ? 122 : 121, topicView(t, viewer)));
            items = feedItems(posts(x -> x.has("tid") && x.get("tid").getAsLong() == num(s[2]), false), viewer);
        } else if (s.length == 3 && s[0].equals("app") && s[1].equals("subject") && num(s[2]) > 0) {
            JsonObject sub = subjects.get(num(s[2]));
            if (sub == null) throw fail(1, "专题丢了呢");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : sub.getAsJsonArray("_posts")) {
                JsonObject post = posts.get(id.getAsLong());
                if (post != null && !Store.deleted(post)) list.add(0, post);
            }
            items = feedItems(list, viewer);
        } else if (s.length == 3 && s[0].equals("app") && s[1].equals("posts") && num(s[2]) > 0) {
            JsonObject post = posts.get(num(s[2]));
            if (post == null || Store.deleted(post)) throw fail(1, "内容走丢了呢...");
            header.add(item(post.get("_type").getAsInt() == 102 ? 132 : 131, postView(post, viewer)));
            items = new ArrayList<>();
            for (JsonObject c : comments.values()) {
                if (!Store.deleted(c) && c.get("_pid").getAsLong() == num(s[2]) && !c.has("_root")) items.add(0, item(91, commentView(c, viewer, true)));
            }
            header.add(title(90, "全部评论(" + countComments(num(s[2])) + ")"));
            if (items.isEmpty()) {
                JsonObject tip = new JsonObject();
                tip.addProperty("text", "还没有评论，快来抢沙发吧!");
                header.add(item(31, tip));
            }
        } else if (s.length == 3 && s[0].equals("app") && s[1].equals("comment") && num(s[2]) > 0) {
            JsonObject c = comments.get(num(s[2]));
            if (c == null || Store.deleted(c)) throw fail(1, "页面走丢了～");
            header.add(item(93, commentView(c, viewer, false)));
            items = new ArrayList<>();
            for (JsonObject reply : replies(num(s[2]))) items.add(item(91, commentView(reply, viewer, true)));
            header.add(title(90, "全部回复(" + items.size() + ")"));
        } else {
            return null;
        }
        return items;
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
