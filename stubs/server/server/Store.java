// Part of the stand-in for the app's backend (the real one can't be had): the state in memory and the reply shapes.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Users, posts (questions 1, states 3, forwards 4/5), comments/answers, messages and files; state lives for the JVM. */
class Store {

    static final int PAGE = 10;
    static final String FILES = "http://api.host.example/files/";

    static class User {
        int id, ident;
        String tel, pw, name, gender = "1", birthday = "", school = "", grade = "", brief = "", course = "",
                role = "11", avatar = "", cid;
        Set<Integer> follows = new LinkedHashSet<>();
    }

    static class Entry {
        int id;
        User author;
        String body = "", ip = "", cacheId;
        long time = now();
        boolean pending;
        List<String> images = new ArrayList<>();
        List<Integer> tail = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Post extends Entry {
        int type, views;
        Post orig;
        Set<Integer> followers = new HashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment extends Entry {
        Post post;
        User to;
        Set<Integer> viewers = new HashSet<>();
    }

    static class Msg {
        int id, type, needId;
        User to, from;
        String content;
        Post feed;
        long time = now();
        boolean read;
    }

    static int nextId = 1;
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, User> tokens = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<Integer, Post> posts = new LinkedHashMap<>();
    static final Map<Integer, Comment> comments = new HashMap<>();
    static final List<Msg> msgs = new ArrayList<>();
    static final List<Map<String, Object>> feedback = new ArrayList<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static List<Object> tags;
    static Map<String, Object> version;

    @SuppressWarnings("unchecked")
    static synchronized void load() throws IOException {
        Map<String, Object> seed = (Map<String, Object>) BackendServer.parse(new String(
                BackendServer.readAll(Store.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8));
        tags = (List<Object>) seed.get("tags");
        version = (Map<String, Object>) seed.get("version");
        String url = (String) version.get("url");
        files.put(url.substring(url.lastIndexOf('/') + 1), ("package " + version.get("number")).getBytes(StandardCharsets.UTF_8));
        for (Object o : (List<Object>) seed.get("teachers")) {
            Map<String, Object> t = (Map<String, Object>) o;
            User u = newUser((String) t.get("tel"), (String) t.get("password"), (String) t.get("name"));
            u.role = "10";
            u.ident = 1;
            u.gender = (String) t.get("gender");
            u.brief = (String) t.get("brief");
            u.course = (String) t.get("course");
            u.school = (String) t.get("school");
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String s(long n) {
        return String.valueOf(n);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return obj("flag", 0, "msg", "", "data", data);
    }

    static Map<String, Object> fail(String msg) {
        return obj("flag", 1, "msg", msg, "data", obj());
    }

    static final String LOGIN = "请先登录";
    static final String GONE = "内容不存在";

    static User newUser(String tel, String pw, String name) {
        User u = new User();
        u.id = nextId++;
        u.tel = tel;
        u.pw = pw;
        u.name = name;
        users.put(u.id, u);
        return u;
    }

    static User byTel(String tel) {
        for (User u : users.values()) {
            if (u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    static User user(String id) {
        try {
            return users.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Post post(String id) {
        try {
            return posts.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Comment comment(String id) {
        try {
            return comments.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    /** True when the code matches the last one texted to tel; a matching code is used up. */
    static boolean useCode(String tel, String code) {
        if (code == null || !code.equals(codes.get(tel))) {
            return false;
        }
        codes.remove(tel);
        return true;
    }

    static String saveFile(byte[] bytes) {
        String name = nextId++ + ".jpg";
        files.put(name, bytes);
        return FILES + name;
    }

    static List<Integer> ids(List<String> list) {
        List<Integer> out = new ArrayList<>();
        for (String id : list) {
            User u = user(id);
            if (u != null) {
                out.add(u.id);
            }
        }
        return out;
    }

    static boolean follows(User me, User u) {
        return me != null && me.follows.contains(u.id);
    }

    static boolean liked(User me, Entry e) {
        return me != null && e.likes.contains(me.id);
    }

    static List<User> fans(User u) {
        List<User> out = new ArrayList<>();
        for (User f : users.values()) {
            if (f.follows.contains(u.id)) {
                out.add(f);
            }
        }
        return out;
    }

    /** Published posts, newest first. */
    static List<Post> posts() {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!p.pending) {
                out.add(0, p);
            }
        }
        return out;
    }

    /** Published posts by u (anyone when null) of the type (any when 0), newest first. */
    static List<Post> postsBy(User u, int type) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts()) {
            if ((u == null || p.author == u) && (type == 0 || p.type == type)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Published comments of a post, newest first. */
    static List<Comment> comments(Post p) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : p.comments) {
            if (!c.pending) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** A user's published answers (comments on published questions), newest first. */
    static List<Comment> answers(User u) {
        List<Comment> out = new ArrayList<>();
        for (Post q : postsBy(null, 1)) {
            for (Comment c : comments(q)) {
                if (c.author == u) {
                    out.add(c);
                }
            }
        }
        out.sort((a, b) -> b.id - a.id);
        return out;
    }

    static int forwards(Post p) {
        int n = 0;
        for (Post f : posts()) {
            if (f.orig == p) {
                n++;
            }
        }
        return n;
    }

    static int likesOf(User u) {
        int n = 0;
        for (Post p : posts.values()) {
            n += p.author == u ? p.likes.size() : 0;
        }
        for (Comment c : comments.values()) {
            n += c.author == u ? c.likes.size() : 0;
        }
        return n;
    }

    static boolean likedAny(User me, User u) {
        for (Post p : posts.values()) {
            if (p.author == u && liked(me, p)) {
                return true;
            }
        }
        for (Comment c : comments.values()) {
            if (c.author == u && liked(me, c)) {
                return true;
            }
        }
        return false;
    }

    static <T> List<T> page(List<T> all, int start) {
        int from = Math.max(0, Math.min(start, all.size()));
        return all.subList(from, Math.min(from + PAGE, all.size()));
    }

    static String birthday(User u) {
        if (!u.birthday.matches("-?\\d+")) {
            return u.birthday;
        }
        return Instant.ofEpochSecond(Long.parseLong(u.birthday)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** Message to a user about something another user did; text carries {content, id}. */
    static void notify(User to, User from, int type, String content, int needId, Post feed) {
        if (to == null || to == from) {
            return;
        }
        Msg m = new Msg();
        m.id = nextId++;
        m.to = to;
        m.from = from;
        m.type = type;
        m.content = content;
        m.needId = needId;
        m.feed = feed;
        msgs.add(m);
    }

    static List<Msg> inbox(User u, boolean unreadOnly) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : msgs) {
            if (m.to == u && !(unreadOnly && m.read)) {
                out.add(0, m);
            }
        }
        return out;
    }

    static Map<String, Object> msg(Msg m) {
        return obj("id", s(m.id), "passid", s(m.to.id), "text", BackendServer.json(obj("content", m.content, "id", s(m.needId))),
                "type", s(m.type), "creat_time", s(m.time), "sender", s(m.from.id), "avatar", m.from.avatar,
                "name", m.from.name, "ident", m.from.ident == 1, "feeds_id", m.feed == null ? "" : s(m.feed.id),
                "is_forward", m.feed != null && m.feed.orig != null ? "1" : "0");
    }

    static Map<String, Object> pass(User u) {
        return obj("passid", s(u.id), "avatar", u.avatar, "name", u.name);
    }

    static Map<String, Object> userObj(User u) {
        return obj("id", s(u.id), "role", u.role, "avatar", u.avatar, "name", u.name, "status", "1", "brief", u.brief,
                "ident", u.ident);
    }

    /** A user row in the teacher lists, with the caller's follow state. */
    static Map<String, Object> teacher(User u, User me) {
        return obj("id", s(u.id), "name", u.name, "avatar", u.avatar, "role", u.role, "brief", u.brief, "course", u.course,
                "ident", u.ident, "follow", follows(me, u) ? 1 : 0, "fans_of_num", s(fans(u).size()),
                "feeds_of_num", s(postsBy(u, 0).size()));
    }

    static List<Object> tail(List<Integer> ids) {
        List<Object> out = new ArrayList<>();
        for (Integer id : ids) {
            out.add(obj("id", s(id), "name", users.get(id).name));
        }
        return out;
    }

    static List<Object> images(List<String> urls) {
        List<Object> out = new ArrayList<>();
        for (String url : urls) {
            out.add(obj("tiny", url, "normal", url));
        }
        return out;
    }

    /** A feed row (ITEM). */
    static Map<String, Object> item(Post p, User me) {
        Map<String, Object> m = obj("id", s(p.id), "body", p.body, "passid", s(p.author.id), "create_time", s(p.time),
                "create_ip", p.ip, "type", s(p.type), "status", "1", "num_of_like", s(p.likes.size()),
                "num_of_comment", s(comments(p).size()), "forward_num", s(forwards(p)), "tail", tail(p.tail),
                "islike", liked(me, p) ? 1 : 0, "follow", follows(me, p.author) ? 1 : 0, "ident", p.author.ident,
                "avatar", p.author.avatar, "name", p.author.name, "brief", p.author.brief, "image", images(p.images));
        if (p.orig != null) {
            m.put("content", content(p.orig));
        }
        return m;
    }

    static Map<String, Object> content(Post o) {
        return obj("body", o.body, "passid", s(o.author.id), "image", o.images.isEmpty() ? "" : o.images.get(0),
                "forward_id", s(o.id), "tail", tail(o.tail), "pass", pass(o.author));
    }

    /** A detail screen's data: the post, its likers and one page of comments. */
    static Map<String, Object> detail(Post p, User me, int start) {
        List<Object> member = new ArrayList<>();
        for (Integer id : p.likes) {
            User u = users.get(id);
            member.add(obj("id", s(u.id), "avatar", u.avatar, "name", u.name));
        }
        List<Object> rows = new ArrayList<>();
        for (Comment c : page(comments(p), start)) {
            rows.add(cmt(c));
        }
        Map<String, Object> m = obj("id", s(p.id), "body", p.body, "passid", s(p.author.id), "create_time", s(p.time),
                "create_ip", p.ip, "type", s(p.type), "status", "1", "num_of_like", s(p.likes.size()),
                "num_of_comment", s(comments(p).size()), "forward_num", s(forwards(p)), "tail", tail(p.tail),
                "feeds_image", images(p.images), "islike", liked(me, p), "is_follow", follows(me, p.author),
                "user", userObj(p.author), "member", member, "comment", rows);
        if (p.orig != null) {
            m.put("content", content(p.orig));
        }
        return m;
    }

    /** A comment or answer row (CMT). */
    static Map<String, Object> cmt(Comment c) {
        return obj("id", s(c.id), "passid", s(c.author.id), "body", c.body, "create_time", s(c.time), "pass", pass(c.author),
                "userid", c.to == null ? "0" : s(c.to.id),
                "user", c.to == null ? null : obj("id", s(c.to.id), "name", c.to.name, "avatar", c.to.avatar),
                "tail", tail(c.tail), "feeds_image", images(c.images), "feeds_id", s(c.post.id));
    }

    /** The seed tags whose name the question's text names. */
    static List<Object> tagsOf(Post q) {
        List<Object> out = new ArrayList<>();
        for (Object o : tags) {
            Map<?, ?> t = (Map<?, ?>) o;
            if (q.body.contains((String) t.get("tag"))) {
                out.add(obj("id", t.get("id"), "name", t.get("tag")));
            }
        }
        return out;
    }

    static boolean hasTag(Post q, String tagId) {
        for (Object o : tagsOf(q)) {
            if (((Map<?, ?>) o).get("id").equals(tagId)) {
                return true;
            }
        }
        return false;
    }

    static List<Object> shortcut(List<String> urls) {
        List<Object> out = new ArrayList<>();
        for (String url : urls) {
            out.add(obj("shortcut", url));
        }
        return out;
    }

    /** A question (type "1") or answer (type "2") row of the question lists (FI). */
    static Map<String, Object> fi(Entry e, User me) {
        Post q = e instanceof Post ? (Post) e : ((Comment) e).post;
        int answers = comments(q).size();
        boolean question = e == q;
        return obj("id", s(e.id), "type", question ? "1" : "2", "rel_id", s(e.id), "passid", s(e.author.id),
                "act", liked(me, e) ? "1" : "0", "subject", e.body, "create_time", s(e.time), "create_ip", e.ip,
                "status", "1", "num", s(question ? answers : e.likes.size()), "avatar", e.author.avatar,
                "name", e.author.name, "ident", e.author.ident, "recommend", "0",
                "extra", obj("pid", tagsOf(q), "title", q.body), "shortcut", shortcut(e.images), "feeds_id", s(q.id),
                "num_of_comment", s(answers), "num_of_view", s(q.views), "like", liked(me, e) ? 1 : 0);
    }

    static Map<String, Object> fiList(List<? extends Entry> all, int start, User me) {
        List<Object> rows = new ArrayList<>();
        for (Entry e : page(all, start)) {
            rows.add(fi(e, me));
        }
        return obj("count", all.size(), "list", rows);
    }
}
