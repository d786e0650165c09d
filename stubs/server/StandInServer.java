// Stand-in for the app's backend server, which cannot be had: the paths of BaseDomain over an in-memory store.
// Seed data: /server/seed.json, with the daren account mobile "86:13800000000", password "123456" (kept as its MD5).
// SMS codes are sent by the SMS SDK and never reach this server, so any non-empty sms code is accepted.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvizo.jml.data.enumeration.BodyPart;
import com.solvizo.jml.data.enumeration.Equipment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Gson GSON = new Gson();
    // msgType 1-11 as in PushReceiver; only 1-8 are produced here
    private static final String[] PUSH = {"", "comment", "comment", "love", "say", "say", "love", "do", "follow"};
    private static final String[] NOTE = {"", "评论了你的秀", "回复了你的评论", "赞了你的秀", "评论了你的秘籍", "回复了你的评论",
            "赞了你的秘籍", "收藏了你的秘籍", "追随了你"};

    static class Row { String id; }
    static class Item { int id; String img = "", desc; }
    static class Photo { String thumbnail, image; }
    static class Apply { String userId, applyReason; List<Photo> applyPhotoList, applyCertPhotoList; }
    static class User extends Row {
        String nick = "", avatar = "", avatarThumbnail = "", mobile = "", source = "", personalDesc = "", gender = "",
                birthday = "", frequence = "";
        int level = 1;
        List<Item> bodyPartsList = new ArrayList<>();
        transient String pass, third;
        transient int applyStatus = 1;
        transient Apply apply;
    }
    // a Show, or a Course when course is set; fields of the other kind stay null, so Gson leaves them out
    static class Post extends Row {
        String userId, desc, keywords, name, frequency, longitude, latitude, location = "", updateTs, shareUrl;
        Integer difficulty;
        List<Photo> photosList;
        JsonArray videosList = new JsonArray();
        List<Item> bodyPartsList, equipmentList;
        long createTs;
        transient boolean course;
    }
    static class Comment extends Row {
        String userId, showId = "", courseId = "", comment, updateTs;
        long createTs;
        transient String replyUserId;
    }
    // a like or an exercise entry; showId holds the show or course id, as in the app's Love
    static class Love extends Row { String userId, showId, updateTs; long createTs; }
    static class Follow extends Row { String userId, userFollowId; }
    static class Msg {
        String msgId, operaterUserId, audience, notification, pushType, isRead = "1", result = "", referId, title = "";
        int msgType;
        long createTs;
        transient String text;
    }
    static class Seed { List<User> users; List<JsonObject> recommends, gyms; JsonObject version; }
    static class Req { Map<String, String> p = new HashMap<>(); Map<String, List<byte[]>> parts = new HashMap<>(); User me; String base; }
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Love> loves = new ArrayList<>(), exercises = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private Seed seed;
    private long seq;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on 127.0.0.1:" + new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** Loads the seed and listens on loopback; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create().fromJson(in, Seed.class);
        }
        for (User u : seed.users) {
            users.add(u);
            seq = Math.max(seq, Long.parseLong(u.id));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests: the version /version/check offers (none when null), and the feedback and reports kept. */
    public void offerVersion(String version, String url) {
        seed.version = version == null ? null : GSON.toJsonTree(map("version", version, "url", url)).getAsJsonObject();
    }

    public List<Map<String, String>> feedback() {
        return feedback;
    }

    public List<Map<String, String>> reports() {
        return reports;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody()), out;
        String file = path.substring(path.lastIndexOf('/') + 1), type = "application/json; charset=utf-8";
        if (path.contains("/files/") && files.containsKey(file)) {
            out = files.get(file);
            type = file.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        } else if (path.equals("/sns/oauth2/access_token")) {
            out = wxToken(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        } else {
            out = call(ex, path, body).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // WeChat's answer to an OAuth code (the jml.wx setting); the code stands for the WeChat user
    private static String wxToken(String query) throws IOException {
        // WeChat's own endpoint requires appid, secret, code and grant_type and answers a bad or
        // reused code with an errcode/errmsg object; this stub reads only code, never fails, and
        // builds openid as "wx" plus the code, so one code always gives one account and a missing
        // code gives "wxnull". WeChat returns expires_in as a number and a separate refresh token,
        // while here expires_in is the string "7200" and refresh_token is the same value as
        // access_token.
        Map<String, String> q = new HashMap<>();
        form(query, q);
        String t = UUID.randomUUID().toString().replace("-", "");
        return GSON.toJson(map("access_token", t, "expires_in", "7200", "refresh_token", t, "openid", "wx" + q.get("code"),
                "scope", "snsapi_userinfo"));
    }

    private String call(HttpExchange ex, String path, byte[] body) throws IOException {
        Req r = new Req();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        form(ex.getRequestURI().getRawQuery(), r.p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + ct.replaceAll(".*boundary=([^;]*).*", "$1")))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0)
                    continue;
                String head = part.substring(0, i), name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] data = part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename="))
                    r.parts.computeIfAbsent(name, k -> new ArrayList<>()).add(data);
                else
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        r.me = tokens.get(r.p.get("token"));
        int code = 200;
        String msg = "成功";
        Object data = null;
        try {
            data = route(path, r);
        } catch (Fail e) {
            code = e.code;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 400;
            msg = "请求参数有误";
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    // Unknown paths are retried without their first segment, so any path prefix in the app's base URL is ignored.
    private Object route(String path, Req r) {
        User me = r.me;
        boolean course = path.startsWith("/course");
        String sid = s(r, course ? "courseId" : "showId");
        switch (path) {
        case "/user/login": {
            User u = byMobile(need(r, "mobile", "请输入手机号"));
            if (u == null)
                throw new Fail(404, "该手机号未注册");
            if (!need(r, "pass", "请输入密码").equalsIgnoreCase(u.pass))
                throw new Fail(400, "密码错误");
            return login(u);
        }
        case "/user/third_login": {
            String type = s(r, "type"), key = type + ":" + need(r, "thirdUserId", "第三方账号无效");
            if (!"WEIXIN".equals(type) && !"WEIBO".equals(type))
                throw new Fail(400, "不支持的登录方式");
            for (User u : users)
                if (key.equals(u.third))
                    return login(u);
            User u = newUser(type);
            u.third = key;
            return login(u);
        }
        case "/user/register": {
            String mobile = mobile(r);
            String pass = need(r, "pass", "请输入密码");
            need(r, "sms", "请输入验证码");
            if (byMobile(mobile) != null)
                throw new Fail(400, "该手机号已注册");
            User u = newUser("MOBILE");
            u.mobile = mobile;
            u.pass = pass;
            return login(u);
        }
        case "/user/reset_passpord": {
            User u = byMobile(need(r, "mobile", "请输入手机号"));
            if (u == null)
                throw new Fail(404, "该手机号未注册");
            need(r, "sms", "请输入验证码");
            u.pass = need(r, "passNew", "请输入新密码");
            return true;
        }
        case "/user/bind_mobile": {
            User u = me(r);
            String mobile = mobile(r);
            need(r, "sms", "请输入验证码");
            if (byMobile(mobile) != null && byMobile(mobile) != u)
                throw new Fail(400, "该手机号已被绑定");
            u.mobile = mobile;
            return true;
        }
        case "/user/info":
            return full(s(r, "userInfoId") != null ? user(s(r, "userInfoId")) : me(r), me, null);
        case "/user/update_info": {
            User u = me(r);
            if (s(r, "nick") != null)
                u.nick = s(r, "nick");
            if (s(r, "avatar") != null)
                u.avatar = u.avatarThumbnail = s(r, "avatar");
            if (s(r, "personalDesc") != null)
                u.personalDesc = s(r, "personalDesc");
            if (s(r, "frequence") != null)
                u.frequence = s(r, "frequence");
            if (s(r, "gender") != null)
                u.gender = s(r, "gender");
            if (s(r, "birthday") != null)
                u.birthday = s(r, "birthday");
            if (s(r, "bodyparts") != null)
                u.bodyPartsList = items(s(r, "bodyparts"), false);
            return true;
        }
        case "/user/all_user": {
            String key = s(r, "keyword");
            return page(users, u -> key == null || u.nick.contains(key) || u.mobile.contains(key), s(r, "maxId"), 20);
        }
        case "/user/follow/add": {
            User u = me(r), t = user(need(r, "targetId", "请选择用户"));
            if (t == u)
                throw new Fail(400, "不能追随自己");
            if (!follows(u, t.id)) {
                Follow f = new Follow();
                f.id = next();
                f.userId = u.id;
                f.userFollowId = t.id;
                follows.add(f);
                msg(u, t.id, 8, u.id, null);
            }
            return true;
        }
        case "/user/follow/delete": {
            User u = me(r);
            String t = s(r, "targetId");
            follows.removeIf(f -> f.userId.equals(u.id) && f.userFollowId.equals(t));
            return true;
        }
        case "/user/follow/followList":
        case "/user/follow/fansList": {
            boolean fans = path.endsWith("fansList");
            String t = s(r, "targetUserId") != null ? user(s(r, "targetUserId")).id : me(r).id;
            List<Object> l = new ArrayList<>();
            for (Follow f : page(follows, f -> (fans ? f.userFollowId : f.userId).equals(t), s(r, "maxId"), n(r, "pageSize", 20)))
                l.add(full(user(fans ? f.userId : f.userFollowId), me, f));
            return l;
        }
        case "/show/list":
        case "/course/list": {
            String uid = s(r, course ? "createCourseUserId" : "createShowUserId"), dif = s(r, "difficulty"), parts = s(r, "bodyparts");
            boolean followed = "2".equals(s(r, "advancedRelation"));
            List<Object> l = new ArrayList<>();
            for (Post p : page(posts, p -> p.course == course && (uid == null || p.userId.equals(uid))
                    && (!followed || follows(me, p.userId)) && (dif == null || ids(dif).contains(p.difficulty))
                    && (parts == null || !Collections.disjoint(ids(parts), itemIds(p.bodyPartsList))), s(r, "maxId"), n(r, "size", 20)))
                l.add(space(p, me));
            return l;
        }
        case "/show/create":
        case "/course/create": {
            User u = me(r);
            Post p = new Post();
            p.course = course;
            p.userId = u.id;
            p.photosList = photos(s(r, "photos"));
            if (s(r, "videos") != null)
                p.videosList = JsonParser.parseString(s(r, "videos")).getAsJsonArray();
            p.longitude = s(r, "longitude") == null ? "" : s(r, "longitude");
            p.latitude = s(r, "latitude") == null ? "" : s(r, "latitude");
            if (course) {
                if (u.level != 2)
                    throw new Fail(403, "只有达人才能发布秘籍");
                p.name = need(r, "name", "请输入秘籍名称");
                p.keywords = need(r, "keywords", "请输入秘籍内容");
                p.frequency = need(r, "frequency", "请输入训练频率");
                p.difficulty = s(r, "difficulty") == null ? 1 : Integer.parseInt(s(r, "difficulty"));
                p.bodyPartsList = items(s(r, "bodyParts"), false);
                p.equipmentList = items(s(r, "equipment"), true);
            } else {
                p.desc = s(r, "desc") == null ? "" : s(r, "desc");
                if (p.desc.isEmpty() && p.photosList.isEmpty() && p.videosList.size() == 0)
                    throw new Fail(400, "内容不能为空");
            }
            p.id = next();
            p.createTs = System.currentTimeMillis();
            p.updateTs = String.valueOf(p.createTs);
            if (course)
                p.shareUrl = r.base + "/core/course/detailByCourseId?courseId=" + p.id;
            posts.add(p);
            return space(p, u);
        }
        case "/show/delete":
        case "/course/delete": {
            Post p = post(sid, course);
            if (!p.userId.equals(me(r).id))
                throw new Fail(403, "只能删除自己发布的内容");
            posts.remove(p);
            comments.removeIf(c -> p.id.equals(c.showId) || p.id.equals(c.courseId));
            loves.removeIf(l -> p.id.equals(l.showId));
            exercises.removeIf(l -> p.id.equals(l.showId));
            msgs.removeIf(m -> p.id.equals(m.referId));
            return true;
        }
        case "/show/detail":
            return space(post(sid, false), me);
        case "/core/course/detailByCourseId":
            return space(post(s(r, "courseId"), true), me);
        case "/show_love/create":
        case "/course_love/create":
        case "/course_exercise/exercise": {
            User u = me(r);
            Post p = post(sid, course);
            List<Love> set = path.contains("exercise") ? exercises : loves;
            if (find(set, p.id, u.id) == null) {
                Love l = new Love();
                l.id = next();
                l.userId = u.id;
                l.showId = p.id;
                l.createTs = System.currentTimeMillis();
                l.updateTs = String.valueOf(l.createTs);
                set.add(l);
                msg(u, p.userId, set == exercises ? 7 : course ? 6 : 3, p.id, null);
            }
            return true;
        }
        case "/show_love/delete":
        case "/course_love/delete":
        case "/course_exercise/cancel_exercise": {
            User u = me(r);
            (path.contains("exercise") ? exercises : loves).removeIf(l -> l.showId.equals(sid) && l.userId.equals(u.id));
            return true;
        }
        case "/show_love/list":
        case "/course_love/list": {
            // the cursor is the last lover's user id
            Love c = find(loves, sid, s(r, "maxId"));
            List<Object> l = new ArrayList<>();
            for (Love v : page(loves, v -> v.showId.equals(sid), c == null ? s(r, "maxId") : c.id, n(r, "pageSize", 20)))
                l.add(map("user", user(v.userId), "love", v));
            return l;
        }
        case "/course_exercise/exercise_list": {
            String t = s(r, "targetUserId") != null ? user(s(r, "targetUserId")).id : me(r).id;
            // size is the number of rows already loaded (ExerciseActivity)
            int skip = n(r, "size", 0);
            List<Object> l = new ArrayList<>();
            for (Love e : page(exercises, e -> e.userId.equals(t), null, skip + 20))
                if (skip-- <= 0)
                    l.add(space(post(e.showId, true), me));
            return l;
        }
        case "/show_comment/create":
        case "/course_comment/create": {
            User u = me(r);
            Post p = post(sid, course);
            Comment c = new Comment();
            c.id = next();
            c.userId = u.id;
            c.comment = need(r, "comment", "评论内容不能为空");
            if (course)
                c.courseId = p.id;
            else
                c.showId = p.id;
            c.replyUserId = s(r, "replyUserId") == null ? null : user(s(r, "replyUserId")).id;
            c.createTs = System.currentTimeMillis();
            c.updateTs = String.valueOf(c.createTs);
            comments.add(c);
            msg(u, c.replyUserId, course ? 5 : 2, p.id, c.comment);
            if (!p.userId.equals(c.replyUserId))
                msg(u, p.userId, course ? 4 : 1, p.id, c.comment);
            return c.id;
        }
        case "/show_comment/list":
        case "/course_comment/list": {
            List<Object> l = new ArrayList<>();
            for (Comment c : page(comments, c -> (course ? c.courseId : c.showId).equals(sid), s(r, "maxId"), 20))
                l.add(map("commentType", c.replyUserId == null ? 1 : 2, "user", user(c.userId), "comment", c,
                        "replyUser", c.replyUserId == null ? null : user(c.replyUserId)));
            return l;
        }
        case "/show_comment/delete":
        case "/course_comment/delete": {
            User u = me(r);
            String id = s(r, course ? "courseCommentId" : "showCommentId");
            for (Comment c : comments)
                if (c.id.equals(id)) {
                    if (!c.userId.equals(u.id) && !post(course ? c.courseId : c.showId, course).userId.equals(u.id))
                        throw new Fail(403, "无权删除该评论");
                    comments.remove(c);
                    return true;
                }
            throw new Fail(404, "评论不存在");
        }
        case "/report/show_report":
        case "/report/course_report":
            post(s(r, path.endsWith("course_report") ? "courseId" : "showId"), path.endsWith("course_report"));
            return keep(reports, r);
        case "/feedback/create":
            need(r, "desc", "请输入反馈内容");
            return keep(feedback, r);
        case "/api/upload/image": {
            me(r);
            List<String> urls = new ArrayList<>();
            // a post without pictures still goes through here (PublishService), so none is no error
            for (byte[] b : r.parts.getOrDefault("IMAGE", Collections.emptyList()))
                urls.add(save(r, b, ".jpg"));
            return urls;
        }
        case "/api/upload/video": {
            me(r);
            byte[] video = parts(r, "VIDEO", "没有上传视频").get(0);
            String photo = save(r, parts(r, "IMAGE", "没有上传视频封面").get(0), ".jpg"), url = save(r, video, ".mp4");
            // _id: the id of the video file just saved
            return map("photo", photo, "video", url, "thumbnailPhoto", photo, "_id", seq);
        }
        case "/daren/list": {
            List<Object> l = new ArrayList<>();
            for (User u : page(users, u -> u.level == 2, s(r, "maxId"), 20))
                l.add(full(u, me, null));
            return l;
        }
        case "/daren/recommend_list": {
            List<Object> l = new ArrayList<>();
            for (JsonObject rec : seed.recommends) {
                User u = user(rec.get("userId").getAsString());
                l.add(map("user", u, "recommend", rec, "fansNum", count(follows, f -> f.userFollowId.equals(u.id)),
                        "isFollowed", follows(me, u.id) ? 1 : 0));
            }
            return l;
        }
        case "/daren/apply": {
            User u = me(r);
            Apply a = new Apply();
            a.userId = u.id;
            a.applyReason = need(r, "applyReason", "请填写申请理由");
            a.applyPhotoList = photos(need(r, "applyPhoto", "请上传认证照片"));
            a.applyCertPhotoList = photos(s(r, "applyCertPhoto"));
            u.apply = a;
            u.applyStatus = 2;
            return true;
        }
        case "/gym/list":
            return seed.gyms;
        case "/core/pushMsgServer/getPushMsgEntitysByUserId": {
            User u = me(r);
            boolean all = "true".equals(s(r, "isHistory"));
            List<Object> l = new ArrayList<>();
            for (int i = msgs.size() - 1; i >= 0; i--)
                if (msgs.get(i).audience.equals(u.id) && (all || msgs.get(i).isRead.equals("1")))
                    l.add(out(msgs.get(i)));
            return l;
        }
        case "/core/pushMsgServer/getHaveNotReadPushMsgsNumByUserIdAndDeviceType": {
            User u = me(r);
            return map("notReadMsgsNum", count(msgs, m -> m.audience.equals(u.id) && m.isRead.equals("1")));
        }
        case "/pushMsgServer/updateAllPushMsgToReadFlag": {
            User u = me(r);
            for (Msg m : msgs)
                if (m.audience.equals(u.id))
                    m.isRead = "2";
            return true;
        }
        case "/pushMsgServer/cancelAndroidRegisterAliasOnJPushServer":
            // there is no push service behind this server, so no alias is registered
            return true;
        case "/version/check": {
            // a newer version is offered only when the seed has a "version" object (Version fields)
            JsonObject v = seed.version;
            if (v == null || cmp(v.get("version").getAsString(), s(r, "version")) <= 0)
                throw new Fail(201, "已是最新版本");
            return v;
        }
        default:
            int i = path.indexOf('/', 1);
            if (i < 0)
                throw new Fail(404, "接口不存在");
            return route(path.substring(i), r);
        }
    }

    private Object login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        JsonObject f = GSON.toJsonTree(full(u, u, null)).getAsJsonObject();
        f.getAsJsonObject("user").addProperty("token", t);
        return map("user", f, "access", map("token", t, "userId", Long.parseLong(u.id)));
    }

    private User newUser(String source) {
        User u = new User();
        u.id = next();
        u.source = source;
        users.add(u);
        return u;
    }

    private Map<String, Object> full(User u, User me, Follow f) {
        return map("user", u, "followsNum", count(follows, x -> x.userId.equals(u.id)),
                "fansNum", count(follows, x -> x.userFollowId.equals(u.id)),
                "showNum", count(posts, p -> !p.course && p.userId.equals(u.id)),
                "courseNum", count(posts, p -> p.course && p.userId.equals(u.id)),
                "isFollow", follows(me, u.id), "follow", f, "applyStatus", u.applyStatus, "darenApplyInfo", u.apply);
    }

    private Map<String, Object> space(Post p, User me) {
        List<Object> lovers = new ArrayList<>();
        for (Love l : page(loves, l -> l.showId.equals(p.id), null, Integer.MAX_VALUE))
            lovers.add(map("user", user(l.userId), "love", l));
        Map<String, Object> m = map(p.course ? "course" : "show", p, "user", user(p.userId), "loveNum", lovers.size(),
                "commentNum", count(comments, c -> p.id.equals(c.showId) || p.id.equals(c.courseId)), "loveList", lovers,
                "isLove", me != null && find(loves, p.id, me.id) != null);
        if (p.course) {
            m.put("exerciseNum", count(exercises, e -> e.showId.equals(p.id)));
            m.put("isexercise", me != null && find(exercises, p.id, me.id) != null);
        }
        return m;
    }

    private void msg(User from, String to, int type, String refer, String text) {
        if (to == null || to.equals(from.id))
            return;
        Msg m = new Msg();
        m.msgId = next();
        m.operaterUserId = from.id;
        m.audience = to;
        m.msgType = type;
        m.pushType = PUSH[type];
        m.notification = NOTE[type];
        m.referId = refer;
        m.text = text;
        m.createTs = System.currentTimeMillis();
        msgs.add(m);
    }

    private JsonObject out(Msg m) {
        User op = user(m.operaterUserId);
        JsonObject j = GSON.toJsonTree(m).getAsJsonObject();
        j.addProperty("operaterUserName", op.nick.isEmpty() ? op.mobile : op.nick);
        j.add("operaterUserEntry", GSON.toJsonTree(op));
        for (Post p : posts)
            if (p.id.equals(m.referId)) {
                JsonObject e = GSON.toJsonTree(p).getAsJsonObject();
                if (m.text != null)
                    e.addProperty("comment", m.text);
                j.add(p.course ? "courseEntry" : "showEntry", e);
            }
        return j;
    }

    private boolean keep(List<Map<String, String>> list, Req r) {
        r.p.remove("token");
        r.p.put("userId", me(r).id);
        list.add(r.p);
        return true;
    }

    private String save(Req r, byte[] data, String ext) {
        String name = next() + ext;
        files.put(name, data);
        return r.base + "/files/" + name;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private User byMobile(String mobile) {
        for (User u : users)
            if (u.mobile.equals(mobile))
                return u;
        return null;
    }

    private User user(String id) {
        for (User u : users)
            if (u.id.equals(id))
                return u;
        throw new Fail(404, "用户不存在");
    }

    private Post post(String id, boolean course) {
        for (Post p : posts)
            if (p.id.equals(id) && p.course == course)
                return p;
        throw new Fail(404, course ? "该秘籍已删除" : "该秀已删除");
    }

    private boolean follows(User u, String id) {
        return u != null && count(follows, f -> f.userId.equals(u.id) && f.userFollowId.equals(id)) > 0;
    }

    private static Love find(List<Love> list, String subject, String userId) {
        for (Love l : list)
            if (l.showId.equals(subject) && l.userId.equals(userId))
                return l;
        return null;
    }

    private static <T> int count(List<T> list, Predicate<T> q) {
        int n = 0;
        for (T t : list)
            if (q.test(t))
                n++;
        return n;
    }

    // newest first (the store appends in id order), ids below maxId only
    private static <T extends Row> List<T> page(List<T> list, Predicate<T> q, String maxId, int n) {
        List<T> l = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && l.size() < n; i--)
            if (q.test(list.get(i)) && (maxId == null || Long.parseLong(list.get(i).id) < Long.parseLong(maxId)))
                l.add(list.get(i));
        return l;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        if (csv != null)
            for (String x : csv.replaceAll("[\\[\\] ]", "").split(","))
                if (!x.isEmpty())
                    l.add(Integer.valueOf(x));
        return l;
    }

    private static List<Integer> itemIds(List<Item> items) {
        List<Integer> l = new ArrayList<>();
        for (Item i : items)
            l.add(i.id);
        return l;
    }

    private static List<Item> items(String csv, boolean equipment) {
        List<Item> l = new ArrayList<>();
        for (int id : ids(csv)) {
            Item i = new Item();
            i.id = id;
            i.desc = equipment ? Equipment.getById(id).mName : BodyPart.getById(id).mName;
            l.add(i);
        }
        return l;
    }

    private static List<Photo> photos(String csv) {
        List<Photo> l = new ArrayList<>();
        if (csv != null)
            for (String url : csv.split(",")) {
                Photo p = new Photo();
                p.image = p.thumbnail = url;
                l.add(p);
            }
        return l;
    }

    private static int cmp(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0)
                return d;
        }
        return 0;
    }

    private static String s(Req r, String k) {
        String v = r.p.get(k);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static String need(Req r, String k, String msg) {
        if (s(r, k) == null)
            throw new Fail(400, msg);
        return s(r, k);
    }

    private static int n(Req r, String k, int def) {
        return s(r, k) == null ? def : Integer.parseInt(s(r, k));
    }

    private static User me(Req r) {
        if (r.me == null)
            throw new Fail(401, "请先登录");
        return r.me;
    }

    private static String mobile(Req r) {
        String m = need(r, "mobile", "请输入手机号");
        if (!m.matches("\\d+:\\d+"))
            throw new Fail(400, "手机号格式不正确");
        return m;
    }

    private static List<byte[]> parts(Req r, String name, String msg) {
        if (r.parts.get(name) == null)
            throw new Fail(400, msg);
        return r.parts.get(name);
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s != null)
            for (String kv : s.split("&"))
                if (kv.indexOf('=') > 0)
                    p.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
