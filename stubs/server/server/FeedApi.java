// Part of the stand-in for the app's backend (the real one can't be had): the feed, states, questions, forwards, comments.
package server;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer.Req;
import server.Store.Comment;
import server.Store.Post;
import server.Store.User;

import static server.Store.GONE;
import static server.Store.LOGIN;
import static server.Store.fail;
import static server.Store.obj;
import static server.Store.ok;

class FeedApi {

    static void register() {
        BackendServer.route("index/new", r -> feed(r, Store.posts(), false));
        BackendServer.route("index/feeds", r -> {
            User me = r.user();
            List<Post> circle = new ArrayList<>();
            for (Post p : Store.posts()) {
                if (me == null || p.author == me || me.follows.contains(p.author.id)) {
                    circle.add(p);
                }
            }
            return feed(r, circle, true);
        });
        BackendServer.route("feeds/upload", FeedApi::upload);
        BackendServer.route("problem/frist", FeedApi::upload);
        BackendServer.route("answer/Frist", FeedApi::upload);
        BackendServer.route("feeds/create", r -> create(r, 3));
        BackendServer.route("problem/insert", r -> create(r, 1));
        BackendServer.route("feeds/info", r -> detail(r, false));
        BackendServer.route("problem/show", r -> detail(r, false));
        BackendServer.route("feeds/finfo", r -> detail(r, true));
        BackendServer.route("problem/Finfo", r -> detail(r, true));
        BackendServer.route("comment/create", FeedApi::comment);
        BackendServer.route("answer/insert", FeedApi::comment);
        BackendServer.route("feeds/praise", FeedApi::praise);
        BackendServer.route("problem/praise", FeedApi::praise);
        BackendServer.route("feeds/Forward", r -> forward(r, 4));
        BackendServer.route("problem/forward", r -> forward(r, 5));
    }

    private static Object feed(Req r, List<Post> all, boolean unread) {
        User me = r.user();
        List<Object> rows = new ArrayList<>();
        for (Post p : Store.page(all, r.i("start"))) {
            rows.add(Store.item(p, me));
        }
        return ok(unread ? obj("count", all.size(), "unreadmsgnum", me == null ? 0 : Store.inbox(me, true).size(), "list", rows)
                : obj("count", all.size(), "list", rows));
    }

    private static Object upload(Req r) {
        if (r.user() == null) {
            return fail(LOGIN);
        }
        byte[] image = r.bin("image");
        return image == null ? fail("上传失败") : ok(obj("url", Store.saveFile(image)));
    }

    /** Questions in state-like places (types 1 and 5) get the question message types. */
    private static boolean question(Post p) {
        return p.type == 1 || p.type == 5;
    }

    private static Object create(Req r, int type) {
        User me = r.user();
        if (me == null) {
            return fail(LOGIN);
        }
        Post old = byCache(me, r.s("cache_id"));
        if (old != null) {
            return ok(obj("feeds_id", Store.s(old.id)));
        }
        Post p = new Post();
        p.id = Store.nextId++;
        p.type = type;
        p.author = me;
        p.body = r.s("body", "");
        p.ip = r.s("create_ip", "");
        p.cacheId = r.s("cache_id");
        p.images = r.list("image");
        p.tail = Store.ids(r.list("tail"));
        Store.posts.put(p.id, p);
        mention(p, p, null, type == 1 ? 11 : 6, type == 1 ? "在问题中提到了你" : "在动态中提到了你");
        return ok(obj("feeds_id", Store.s(p.id)));
    }

    private static Post byCache(User me, String cacheId) {
        for (Post p : Store.posts.values()) {
            if (cacheId != null && p.author == me && cacheId.equals(p.cacheId)) {
                return p;
            }
        }
        return null;
    }

    /** Messages to those mentioned, except the one already told (skip). */
    private static void mention(Store.Entry e, Post feed, User skip, int type, String text) {
        for (Integer id : e.tail) {
            if (Store.users.get(id) != skip) {
                Store.notify(Store.users.get(id), e.author, type, text + "：" + e.body, e.id, feed);
            }
        }
    }

    private static Object detail(Req r, boolean forward) {
        Post p = Store.post(r.s("id", ""));
        if (p == null || p.pending || forward != (p.orig != null)) {
            return fail(GONE);
        }
        if (p.type == 1) {
            p.views++;
        }
        return ok(Store.detail(p, r.user(), r.i("start")));
    }

    /** A comment, an answer (on a question) or a reply to a user (userid not "0"). */
    private static Object comment(Req r) {
        User me = r.user();
        if (me == null) {
            return fail(LOGIN);
        }
        Post p = Store.post(r.s("feeds_id", ""));
        if (p == null || p.pending) {
            return fail(GONE);
        }
        Comment c = null;
        for (Comment old : p.comments) {
            if (r.s("cache_id") != null && old.author == me && r.s("cache_id").equals(old.cacheId)) {
                c = old;
            }
        }
        if (c == null) {
            c = new Comment();
            c.id = Store.nextId++;
            c.post = p;
            c.author = me;
            c.to = Store.user(r.s("userid", "0"));
            c.body = r.s("body", "");
            c.ip = r.s("create_ip", "");
            c.cacheId = r.s("cache_id");
            c.images = r.list("image");
            c.tail = Store.ids(r.list("tail"));
            p.comments.add(c);
            Store.comments.put(c.id, c);
            announce(c);
        }
        return ok(Store.cmt(c));
    }

    /** Messages for a published comment: to the post's author or the replied-to user, and to those mentioned. */
    static void announce(Comment c) {
        Post p = c.post;
        User told = c.to != null ? c.to : p.author;
        if (c.to != null) {
            Store.notify(c.to, c.author, question(p) ? 8 : 7, "回复了你：" + c.body, c.id, p);
        } else {
            int type = p.type == 1 ? 1 : p.type == 5 ? 8 : 4;
            String text = p.type == 1 ? "回答了你的问题：" : p.orig != null ? "评论了你的转发：" : "评论了你的动态：";
            Store.notify(p.author, c.author, type, text + c.body, c.id, p);
        }
        mention(c, p, told, question(p) ? 9 : 6, "在评论中提到了你");
    }

    private static Object praise(Req r) {
        User me = r.user();
        if (me == null) {
            return obj("flag", 1, "msg", LOGIN, "data", obj("status", false));
        }
        Post p = Store.post(r.s("feeds_id", ""));
        if (p == null) {
            return obj("flag", 1, "msg", GONE, "data", obj("status", false));
        }
        if ("2".equals(r.s("action"))) {
            p.likes.remove(me.id);
        } else if (p.likes.add(me.id)) {
            Store.notify(p.author, me, question(p) ? 2 : 5, question(p) ? "赞了你的问题" : "赞了你的动态", p.id, p);
        }
        return ok(obj("status", true));
    }

    private static Object forward(Req r, int type) {
        User me = r.user();
        if (me == null) {
            return fail(LOGIN);
        }
        Post o = Store.post(r.s("id", ""));
        if (o == null || o.pending) {
            return fail(GONE);
        }
        Post f = new Post();
        f.id = Store.nextId++;
        f.type = type;
        f.author = me;
        f.orig = o.orig != null ? o.orig : o;
        f.body = r.s("body", "");
        f.tail = Store.ids(r.list("tail"));
        Store.posts.put(f.id, f);
        Store.notify(f.orig.author, me, type == 5 ? 10 : 12, type == 5 ? "转发了你的问题" : "转发了你的动态", f.id, f);
        mention(f, f, f.orig.author, type == 5 ? 9 : 6, "在转发中提到了你");
        return ok(obj("feeds_id", Store.s(f.id)));
    }
}
