// Stand-in for the app's own server, used by the tests and the start command (not shipped).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The app's server on 127.0.0.1: every answer is computed from a {@link Store} (seeded from
 * server/seed.json). Paths are matched after a leading "api/rest/" is dropped; the token is the
 * "sesid" header. Envelopes: {code,msg,data}; lists {code 0|1,msg,base,has_data,extend,header,data}
 * with items {"type":code,"data":bean}. Code -3000: no live session on an endpoint that needs one.
 *
 * Endpoints chosen here for interfaces the code calls but does not declare (all answer ResultModel):
 * <pre>
 * caller                                   method path                          fields (query for GET)                 data
 * PostApi.submitAction(cid,action,value)   POST app/posts/action                cid, action, value                     String
 *   action: like unlike favor(value=bucket id) unfavor look share report(value=reason) delete
 *           update_topic(value=tid) add_subject(value=sid) remove_subject(value=sid)
 * PostApi.uploadActions(json)              POST app/posts/actions               data = {"like":[cid..],"look":[..]}    String
 * CommentApi.toggleLike(module,id,act,v)   POST app/comment/action              module, cid, action (like unlike report delete), value  String
 * PostService.postComment(pid,module,c,icon,reply) POST app/comment/post        pid, module, content, icon (Icon json or ""), reply  CommentBean
 * UserService.getUserDetail(uid)           GET  app/user/detail                 id                                     UserDetailBean
 * AccountApi.checkPhone(phone)             POST common/authorize/check_phone    phone                                  String (code 0 registered, 1 new)
 * FavorApi.saveBucket(id,"put"|"post",json) / deleteFavor(id,"delete","")  POST app/favor/bucket  id, action, params ({name,status})  Long
 * (favourite folders of a user)            GET  app/favor/buckets               uid (empty = self)                     FavorBucketBean[]
 * TopicApi.publish(name,avatar,text,param) POST app/topic/publish               name, avatar, text, param              TopicItemBean
 * (topic follow)                           POST app/topic/subscribe             tid, action (subscribe unsubscribe)    Integer fans_count
 * (user follow)                            POST app/user/follow                 uid, action (follow unfollow)          Integer fans
 * JsonRequest.json(gson)                   POST app/user/update                 data = {avatar|name|intro|sex}         String (code 1 name taken, 2 empty/banned)
 * (dark room, moderators)                  POST app/user/dark_room              uid, action (put delete)               String
 * AppApi.feedback(type,content,email,dev)  POST app/feedback                    type, content, email, device           String
 * FeedsApi.loadRecommend(page)             GET  app/feeds/recommend             page (from 1)                          FeedsSaidBean[]
 * ApiService(2).publishPosts(text,cover,tid,type,layout,icons,video,param) POST app/posts/publish  same names  Long
 * ApiService(2).submit(name,avatar,text,param)   POST app/subject/publish       name, avatar, text, param              SubjectItemBean (rule app:posts_subject:post)
 * content checks (…/security/client/param) POST security/client/param          any fields                             Boolean
 * uploads (UploadConfig.url)               POST common/upload/file              raw body; key, name, mime (query)      StoreDataResult; GET files/{key}
 * Moderator rules (common/authorize/user_rules): delete any post app:posts:delete, any comment app:<module>:delete,
 * subjects app:posts_subject:post/delete, dark room app:dark_room:put; authors may delete their own.
 * </pre>
 * List paths (GET, page from 0, base = last id of the previous page, order 1 = reversed, size):
 * app/lists/recommend[?sid=], app/lists/new[?view=said|video], app/lists/posts?ids=, app/lists/users,
 * app/lists/topic, app/lists/user?view=posts|like|favor&id=[&bid=], app/lists/user_profile?view=posts|
 * like|fans|follow&id=, app/notice/list, app/topic/{id}, app/subject/{id}, app/posts/{id},
 * app/comment/{id}, app/search/topic|subject|posts?q=, app/lists/audit (posts awaiting review, "_audit" in the seed,
 * kept out of the other lists; rule app:posts:post).
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private final HttpServer http;
    private final Store store;
    private final List<Request> log = new CopyOnWriteArrayList<>();

    /** One request as the server saw it. Header names are lower case. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A query parameter, else a form field, else "". */
        public String param(String name) {
            String v = query.containsKey(name) ? query.get(name) : form.get(name);
            return v == null ? "" : v;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + form;
        }
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Store.fromSeed());
    }

    public static StubServer start(int port, Store store) throws IOException {
        return new StubServer(port, store);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public Store store() {
        return store;
    }

    public List<Request> requests() {
        return new ArrayList<>(log);
    }

    /** The last request to a path (without the "api/rest/" prefix), or null. */
    public Request last(String path) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).path.equals(path)) return log.get(i);
        }
        return null;
    }

    public void clearLog() {
        log.clear();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Request r = read(ex);
            log.add(r);
            if (r.path.startsWith("files/")) {
                synchronized (store) {
                    out = store.blobs.get(r.path.substring(6));
                }
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
                type = "application/octet-stream";
            } else {
                JsonElement answer;
                try {
                    synchronized (store) {
                        answer = answer(r);
                    }
                    if (answer == null) {
                        status = 404;
                        answer = result(404, "no such path: " + r.path, null);
                    }
                } catch (Store.Fail f) {
                    answer = result(f.code, f.getMessage(), null);
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(result(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static Request read(HttpExchange ex) throws IOException {
        // Retrofit encodes a "?" inside a {path} value, so a decoded path may still carry a query.
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceAll("^/+", "");
        if (path.startsWith("api/rest/")) path = path.substring(9);
        String inner = null;
        int q = path.indexOf('?');
        if (q >= 0) {
            inner = path.substring(q + 1);
            path = path.substring(0, q);
        }
        Request r = new Request(ex.getRequestMethod(), path);
        parse(ex.getRequestURI().getRawQuery(), r.query);
        parse(inner == null ? null : inner.replace("+", "%2B"), r.query);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            r.body = buf.toByteArray();
        }
        String ct = r.header("content-type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(r.body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- envelopes

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(Object data) {
        return result(0, "ok", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
    }

    private static Store.Fail fail(int code, String msg) {
        return Store.fail(code, msg);
    }

    private long needLogin(Request r) {
        return store.needLogin(r);
    }

    private long viewer(Request r) {
        return store.viewer(r);
    }

    private static JsonObject json(String s) {
        return Store.json(s);
    }

    private static long num(String s) {
        return Store.num(s);
    }

    // ---------------------------------------------------------------- routes

    private JsonElement answer(Request r) {
        switch (r.path) {
            case "common/authorize/login": return login(r);
            case "common/authorize/login_auth": return loginAuth(r);
            case "common/authorize/update": {
                JsonObject old = null;
                for (JsonObject t : store.tokens.values()) {
                    if (t.get("ref_token").getAsString().equals(r.param("ref_token"))) old = t;
                }
                if (old == null || !store.users.containsKey(old.get("uid").getAsLong())) throw fail(-3000, "登陆失效，请重新登陆！");
                store.tokens.remove(old.get("token").getAsString());
                return ok(store.issueToken(old.get("uid").getAsLong()));
            }
            case "common/authorize/logout":
                store.tokens.remove(String.valueOf(r.header("sesid")));
                return ok("ok");
            case "common/authorize/user_rules": {
                long uid = needLogin(r);
                JsonObject rule = new JsonObject();
                rule.addProperty("uid", uid);
                JsonObject u = store.users.get(uid);
                rule.add("rules", u.has("_rules") ? u.get("_rules").deepCopy() : new JsonArray());
                return ok(rule);
            }
            case "common/authorize/app_send_code": {
                String phone = r.param("no");
                if (!PHONE.matcher(phone).matches()) throw fail(1, "请输入正确的手机号码!");
                String code = String.format("%04d", new Random().nextInt(10000));
                store.smsCodes.put(phone, code);
                return result(0, "验证码发送成功!", GSON.toJsonTree("ok"));
            }
            case "common/authorize/check_phone":
                if (!PHONE.matcher(r.param("phone")).matches()) throw fail(2, "请输入正确的手机号码!");
                if (store.userBy("phone", r.param("phone")) == null) throw fail(1, "该手机号尚未注册");
                return ok("registered");
            case "common/splash/android": return ok(store.splashes);
            case "common/config/data_view": {
                JsonObject v = store.dataViews.get(num(r.param("id")));
                if (v == null) throw fail(1, "获取View信息失败,请重试!");
                return ok(v);
            }
            case "common/config/data_views": {
                // the id of a set (views config "sets", e.g. id_10) stands for its member views
                JsonObject sets = store.viewsConfig.has("sets") ? store.viewsConfig.getAsJsonObject("sets") : new JsonObject();
                JsonArray list = new JsonArray();
                for (String id : r.param("id").split(",")) {
                    JsonArray members = sets.has("id_" + id) ? sets.getAsJsonArray("id_" + id) : null;
                    for (JsonElement m : members != null ? members : GSON.toJsonTree(new String[]{"id_" + id}).getAsJsonArray()) {
                        JsonObject v = store.dataViews.get(num(m.getAsString().substring(3)));
                        if (v != null) list.add(v);
                    }
                }
                if (list.size() == 0) throw fail(1, "获取Views信息失败,请重试!");
                return ok(list);
            }
            case "common/push/register": {
                store.pushRegistrations.removeIf(p -> p.get("regid").getAsString().equals(r.param("regid")));
                JsonObject reg = new JsonObject();
                reg.addProperty("did", num(r.param("did")));
                reg.addProperty("type", r.param("type"));
                reg.addProperty("regid", r.param("regid"));
                reg.addProperty("uid", viewer(r));
                reg.add("tags", new JsonArray());
                store.pushRegistrations.add(reg);
                return ok("ok");
            }
            case "common/push/unregister":
                for (JsonObject p : store.pushRegistrations) {
                    if (p.get("uid").getAsLong() == num(r.param("uid"))) p.addProperty("uid", 0);
                }
                return ok("ok");
            case "common/update/android":
                // UpdateInfo: data stays empty while the client's version is the newest
                if (Store.intOf(store.update, "_ver") <= num(r.param("ver"))) return result(0, "当前为最新版本!", new JsonObject());
                return ok(Store.pub(store.update));
            case "common/interstitial/android": {
                List<JsonObject> all = store.interstitials;
                for (int i = 0; i < all.size(); i++) {
                    JsonObject next = all.get((i + 1 + indexOf(all, num(r.param("id")))) % all.size());
                    if (all.size() == 1 || next.get("id").getAsLong() != num(r.param("id"))) return ok(next);
                }
                throw fail(1, "暂无数据");
            }
            case "common/obb/check_ver": {
                JsonObject vers = json(r.param("vers")), changed = new JsonObject();
                for (Map.Entry<String, Long> e : store.obb.entrySet()) {
                    if (vers.has(e.getKey()) && vers.get(e.getKey()).getAsLong() != e.getValue()) changed.addProperty(e.getKey(), e.getValue());
                }
                return ok(changed);
            }
            case "common/upload/params": {
                JsonObject c = new JsonObject();
                c.addProperty("scene", r.param("scene"));
                c.addProperty("type", "server");
                c.addProperty("url", url() + "/common/upload/file");
                c.addProperty("prefix", r.param("scene") + "/");
                c.addProperty("max_size", 10L << 20);
                return ok(c);
            }
            case "common/upload/file": return ok(saveFile(r.param("key"), r.param("name"), r.param("mime"), r.body, viewer(r)));
            case "common/upload/aals_signed":
            case "common/upload/awss3_param": {
                String key = r.param("key").isEmpty() ? r.param("uri") : r.param("key");
                Map<String, String> m = new LinkedHashMap<>();
                m.put("key", key);
                m.put("url", url() + "/common/upload/file?key=" + key);
                m.put("method", "POST");
                return ok(m);
            }
            case "common/upload/aals_register": {
                JsonObject f = fileBy("key", r.param("id"));
                if (f == null) throw fail(1, "文件不存在");
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", f.get("id").getAsString());
                m.put("url", f.get("url").getAsString());
                return ok(m);
            }
            case "common/storage/preregister": {
                JsonObject f = fileBy("md5", r.param("md5"));
                if (f == null) throw fail(1, "文件不存在, 请上传");
                return ok(f);
            }
            case "common/storage/register": {
                JsonObject f = new JsonObject();
                f.addProperty("id", store.nextId());
                for (String k : new String[]{"url", "name", "md5", "mime", "params", "scene", "bucket", "key"}) f.addProperty(k, r.param(k));
                f.addProperty("size", num(r.param("size")));
                f.addProperty("uid", num(r.param("fid")));
                store.files.put(f.get("id").getAsLong(), f);
                return ok(f);
            }
            case "app/media/feeds":
            case "app/media/splash": {
                List<JsonObject> src = r.path.endsWith("feeds") ? store.mediaFeeds : store.mediaSplashes;
                JsonArray list = new JsonArray();
                for (JsonObject m : src) {
                    if (list.size() < Math.max(1, num(r.param("size")))) list.add(m);
                }
                if (list.size() == 0) throw fail(1, "暂无广告");
                return ok(list);
            }
            case "app/media/report":
            case "common/push/report":
            case "app/feedback": {
                if (r.path.equals("app/feedback") && r.param("content").trim().length() < 2) throw fail(1, "反馈的内容不能为空哦！");
                Map<String, String> f = new LinkedHashMap<>(r.query);
                f.putAll(r.form);
                store.event(r.path, viewer(r), f);
                return ok("ok");
            }
            case "security/client/param": {
                try {
                    Map<String, String> all = new LinkedHashMap<>(r.query);
                    all.putAll(r.form);
                    store.checkText(1, all.values().toArray(new String[0]));
                    store.checkText(1, new String(r.body, StandardCharsets.UTF_8));
                } catch (Store.Fail f) {
                    return result(1, f.getMessage(), GSON.toJsonTree(false));
                }
                return ok(true);
            }
            default:
                JsonElement done = action(r);
                if (done != null) return done;
                break;
        }
        String[] s = r.path.split("/");
        if (s.length == 3 && s[1].equals("config")) return config(r, s[0], s[2]);
        if (s.length == 3 && s[0].equals("common") && s[1].equals("push")) {
            for (JsonObject p : store.pushRegistrations) {
                if (p.get("regid").getAsString().equals(r.param("regid")) && !r.param("param").isEmpty()) {
                    p.getAsJsonArray("tags").add(r.param("param"));
                }
            }
            Map<String, String> f = new LinkedHashMap<>(r.form);
            f.put("cmd", s[2]);
            store.event("common/push/cmd", viewer(r), f);
            return ok("ok");
        }
        List<JsonObject> header = new ArrayList<>();
        List<JsonObject> items = store.list(r, s, header);
        return items == null ? null : page(r, header, items);
    }

    // ---------------------------------------------------------------- actions (table at the top)

    private JsonElement action(Request r) {
        switch (r.path) {
            case "app/posts/action":
                return result(0, store.postAction(needLogin(r), num(r.param("cid")), r.param("action"), r.param("value")), GSON.toJsonTree("ok"));
            case "app/posts/actions": {
                // 离线队列: 未登录时只计入浏览和分享
                long uid = viewer(r);
                for (Map.Entry<String, JsonElement> e : json(r.param("data")).entrySet()) {
                    if (!e.getValue().isJsonArray() || (uid <= 0 && !e.getKey().equals("look") && !e.getKey().equals("share"))) continue;
                    for (JsonElement cid : e.getValue().getAsJsonArray()) {
                        try {
                            store.postAction(uid, cid.getAsLong(), e.getKey(), "");
                        } catch (Store.Fail ignored) {
                        }
                    }
                }
                return ok("ok");
            }
            case "app/posts/publish": return ok(store.publish(r, needLogin(r)));
            case "app/comment/action": return result(0, store.commentAction(needLogin(r), r), GSON.toJsonTree("ok"));
            case "app/comment/post": return ok(store.comment(r, needLogin(r)));
            case "app/user/detail": {
                long viewer = viewer(r), uid = num(r.param("id")) > 0 ? num(r.param("id")) : needLogin(r);
                JsonObject u = store.userView(uid, viewer, true);
                if (u == null) throw fail(1, "用户状态异常!");
                return ok(u);
            }
            case "app/user/follow": {
                long uid = needLogin(r), target = num(r.param("uid"));
                if (!store.users.containsKey(target)) throw fail(1, "用户不存在!");
                if (target == uid) throw fail(1, "不能关注自己哦!");
                if (r.param("action").equals("unfollow")) store.follows.remove(uid + ":" + target);
                else store.follows.add(uid + ":" + target);
                return ok(Store.countSuffix(store.follows, ":" + target));
            }
            case "app/topic/subscribe": {
                long uid = needLogin(r), tid = num(r.param("tid"));
                JsonObject t = store.topics.get(tid);
                if (t == null) throw fail(1, "主题不存在!");
                if (r.param("action").equals("unsubscribe")) store.topicFans.remove(uid + ":" + tid);
                else store.topicFans.add(uid + ":" + tid);
                return ok(store.topicView(t, uid).get("fans_count"));
            }
            case "app/user/update": {
                JsonObject u = store.users.get(needLogin(r));
                JsonObject d = json(r.param("data"));
                if (d.has("name")) {
                    String name = Store.str(d, "name").trim();
                    if (name.isEmpty()) throw fail(2, "昵称不能为空!");
                    JsonObject other = store.userBy("name", name);
                    if (other != null && other != u) throw fail(1, "该昵称已存在，请重新输入!");
                }
                store.checkText(2, Store.str(d, "name"), Store.str(d, "intro"));
                for (String k : new String[]{"avatar", "name", "intro", "sex"}) {
                    if (d.has(k)) u.add(k, k.equals("name") ? GSON.toJsonTree(Store.str(d, k).trim()) : d.get(k));
                }
                return ok("ok");
            }
            case "app/user/dark_room": {
                if (!store.hasRule(needLogin(r), "app:dark_room:put")) throw fail(1, "没有操作权限!");
                if (!store.users.containsKey(num(r.param("uid")))) throw fail(1, "用户不存在!");
                if (r.param("action").equals("delete")) store.darkRoom.remove(num(r.param("uid")));
                else store.darkRoom.add(num(r.param("uid")));
                return ok("ok");
            }
            case "app/favor/bucket": return ok(store.bucket(r, needLogin(r)));
            case "app/favor/buckets": {
                long viewer = viewer(r), uid = num(r.param("uid")) > 0 ? num(r.param("uid")) : needLogin(r);
                JsonArray list = new JsonArray();
                for (JsonObject b : store.buckets.values()) {
                    if (b.get("_uid").getAsLong() == uid && (uid == viewer || Store.intOf(b, "status") == 1)) list.add(Store.pub(b));
                }
                return ok(list);
            }
            case "app/topic/publish":
            case "app/subject/publish": {
                long uid = needLogin(r);
                boolean topic = r.path.startsWith("app/topic");
                if (!topic && !store.hasRule(uid, "app:posts_subject:post")) throw fail(1, "没有操作权限!");
                String name = r.param("name").trim();
                if (name.length() < 2) throw fail(1, "主题名称获取失败!");
                if (topic && r.param("avatar").isEmpty()) throw fail(1, "请选择主题头像");
                store.checkText(1, name, r.param("text"));
                Map<Long, JsonObject> map = topic ? store.topics : store.subjects;
                for (JsonObject t : map.values()) if (Store.str(t, "name").equals(name)) throw fail(1, "该名称已存在!");
                JsonObject t = new JsonObject();
                t.addProperty("id", store.nextId());
                t.addProperty("name", name);
                t.addProperty("avatar", r.param("avatar"));
                t.addProperty("text", r.param("text"));
                t.addProperty("_uid", uid);
                if (!topic) t.add("_posts", new JsonArray());
                map.put(t.get("id").getAsLong(), t);
                return ok(topic ? store.topicView(t, uid) : store.subjectView(t));
            }
            case "app/feeds/recommend": {
                List<JsonObject> said = store.posts(x -> x.get("_type").getAsInt() == 101, true);
                JsonArray list = new JsonArray();
                int page = Math.max(1, (int) num(r.param("page"))) - 1; // this feed counts pages from 1
                for (int i = page * 10; i >= 0 && i < said.size() && i < page * 10 + 10; i++) list.add(store.postView(said.get(i), viewer(r)));
                return ok(list);
            }
            default:
                return null;
        }
    }

    /** One page of a list: page counts from 0, base (the last id sent) wins over page, order 1 reverses. */
    private static JsonObject page(Request r, List<JsonObject> header, List<JsonObject> items) {
        int page = (int) num(r.param("page")), size = r.param("size").isEmpty() ? 10 : (int) num(r.param("size"));
        String base = r.param("base");
        if ("1".equals(r.param("order"))) Collections.reverse(items);
        int start = page * size;
        for (int i = 0; i < items.size() && !base.isEmpty(); i++) {
            if (base.equals(items.get(i).getAsJsonObject("data").get("id").getAsString())) start = i + 1;
        }
        int end = Math.min(items.size(), start + size);
        List<JsonObject> slice = start < end ? items.subList(start, end) : new ArrayList<>();
        boolean first = page == 0 && base.isEmpty();
        boolean none = slice.isEmpty() && (!first || header.isEmpty());
        JsonObject o = result(none ? 1 : 0, none ? "没有更多数据了" : "ok", null);
        o.addProperty("base", slice.isEmpty() ? base : slice.get(slice.size() - 1).getAsJsonObject("data").get("id").getAsString());
        o.addProperty("has_data", end < items.size());
        o.add("extend", null);
        o.add("header", GSON.toJsonTree(first ? header : new ArrayList<>()));
        o.add("data", GSON.toJsonTree(slice));
        return o;
    }

    private static int indexOf(List<JsonObject> list, long id) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).get("id").getAsLong() == id) return i;
        return -1;
    }

    private JsonElement config(Request r, String module, String key) {
        if (key.equals("check_ver")) {
            JsonObject vers = json(r.param("vers")), changed = new JsonObject();
            for (Map.Entry<String, JsonElement> e : vers.entrySet()) {
                JsonObject c = store.config(module, e.getKey());
                if (c != null && !c.get("ver").getAsString().equals(e.getValue().getAsString())) {
                    changed.addProperty(e.getKey(), c.get("ver").getAsString());
                }
            }
            return ok(changed);
        }
        JsonObject c = store.config(module, key);
        if (c == null) throw fail(1, "配置不存在");
        return ok(GSON.toJson(c.get("data")));
    }

    private JsonObject fileBy(String field, String value) {
        for (JsonObject f : store.files.values()) {
            if (!value.isEmpty() && value.equals(Store.str(f, field))) return f;
        }
        return null;
    }

    private JsonObject saveFile(String key, String name, String mime, byte[] bytes, long uid) {
        String md5;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            md5 = sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (key.isEmpty()) key = "upload/" + md5;
        store.blobs.put(key, bytes);
        JsonObject f = new JsonObject();
        f.addProperty("id", store.nextId());
        f.addProperty("key", key);
        f.addProperty("url", url() + "/files/" + key);
        f.addProperty("name", name.isEmpty() ? key.substring(key.lastIndexOf('/') + 1) : name);
        f.addProperty("md5", md5);
        f.addProperty("size", bytes.length);
        f.addProperty("mime", mime);
        f.addProperty("uid", uid);
        store.files.put(f.get("id").getAsLong(), f);
        return f;
    }

    // ---------------------------------------------------------------- login

    private void checkCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(store.smsCodes.get(phone))) throw fail(1, "验证码错误!");
        store.smsCodes.remove(phone);
    }

    private JsonElement login(Request r) {
        JsonObject p = json(r.param("params"));
        String type = Store.str(p, "type");
        JsonObject u;
        if (type.equals("common")) {
            u = store.userBy("phone", Store.str(p, "username"));
            if (u == null) u = store.userBy("name", Store.str(p, "username"));
            if (u == null) throw fail(1, "该账号尚未注册!");
            if (!Store.str(p, "password").equals(Store.str(u, "_password"))) throw fail(1, "账号或密码错误!");
        } else if (type.equals("captcha") || type.equals("simple_login")) {
            String phone = type.equals("captcha") ? Store.str(p, "phone") : Store.str(p, "no");
            checkCode(phone, type.equals("captcha") ? Store.str(p, "captcha") : Store.str(p, "vercode"));
            u = store.userBy("phone", phone);
            if (u == null && type.equals("simple_login")) throw fail(1, "该手机号尚未注册!");
            if (u == null) {
                u = store.createUser(null);
                u.addProperty("phone", phone);
            }
            if (!Store.str(p, "password").isEmpty()) u.addProperty("_password", Store.str(p, "password"));
        } else if (type.equals("weixin") || type.equals("qq")) {
            String openid = Store.str(p, "code").isEmpty() ? Store.str(p, "openid") : Store.str(p, "code");
            if (openid.isEmpty()) throw fail(1, "授权失败!");
            u = store.userBy("_" + type, openid);
            if (u == null) {
                u = store.createUser(null);
                u.addProperty("_" + type, openid);
            }
        } else {
            throw fail(1, "不支持的登录方式!");
        }
        return ok(store.issueToken(u.get("id").getAsLong()));
    }

    private JsonElement loginAuth(Request r) {
        long uid = needLogin(r);
        JsonObject u = store.users.get(uid);
        JsonObject p = json(r.param("params"));
        String type = Store.str(p, "type"), no = Store.str(p, "no");
        switch (type) {
            case "verify_phone":
            case "change_password":
            case "user_cancel":
                if (Store.str(u, "phone").isEmpty() || !no.equals(Store.str(u, "phone"))) throw fail(1, "旧手机号验证码校验失败，请重试！");
                checkCode(no, Store.str(p, "vercode"));
                if (type.equals("change_password")) u.addProperty("_password", Store.str(p, "password"));
                if (type.equals("user_cancel")) {
                    store.users.remove(uid);
                    store.revokeTokens(uid);
                }
                return ok("ok");
            case "bind_phone": {
                JsonObject other = store.userBy("phone", no);
                if (other != null && other != u) throw fail(1, "该手机号已绑定其他账号!");
                checkCode(no, Store.str(p, "vercode"));
                u.addProperty("phone", no);
                // The app asks for a password only when the user has none.
                if (!Store.str(p, "password").isEmpty() && Store.str(u, "_password").isEmpty()) u.addProperty("_password", Store.str(p, "password"));
                return ok("ok");
            }
            case "unbind": {
                String key = "11".equals(Store.str(p, "tid")) ? "_weixin" : "_qq";
                if (Store.str(u, "phone").isEmpty()) throw fail(1, "必须绑定手机号后，才可以解除绑定！");
                u.remove(key);
                return ok("ok");
            }
            case "weixin":
            case "qq": {
                String openid = Store.str(p, "code").isEmpty() ? Store.str(p, "openid") : Store.str(p, "code");
                JsonObject other = store.userBy("_" + type, openid);
                if (openid.isEmpty() || (other != null && other != u)) throw fail(1, "该账号已绑定其他用户!");
                u.addProperty("_" + type, openid);
                return ok("ok");
            }
            default:
                throw fail(1, "不支持的操作!");
        }
    }
}
