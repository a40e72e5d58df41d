// Part of the stand-in for the app's backend (the real one can't be had): question lists, details and multi-step writes.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer.Req;
import server.Store.Comment;
import server.Store.Entry;
import server.Store.Post;
import server.Store.User;

import static server.Store.GONE;
import static server.Store.LOGIN;
import static server.Store.fail;
import static server.Store.obj;
import static server.Store.ok;
import static server.Store.s;

/** Questions are the feed's type-1 posts and answers their comments, so both paths show the same store. */
class QuestionApi {

    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    static void register() {
        BackendServer.route("index/index", r -> {
            User me = r.user();
            List<Post> mine = me == null ? new ArrayList<Post>() : Store.postsBy(me, 1);
            Map<String, Object> data = Store.fiList(entries(null), r.i("start"), me);
            data.put("time", mine.isEmpty() ? null : obj("creat_time", s(mine.get(0).time), "id", s(mine.get(0).id)));
            return ok(data);
        });
        BackendServer.route("problem/found", r -> ok(Store.fiList(entries(r.s("tag_id", "0")), r.i("start"), r.user())));
        BackendServer.route("problem/unsolved", r -> {
            List<Post> open = new ArrayList<>();
            for (Post q : Store.postsBy(null, 1)) {
                if (Store.comments(q).isEmpty()) {
                    open.add(q);
                }
            }
            return ok(Store.fiList(open, r.i("start"), r.user()));
        });
        BackendServer.route("problem/hot", r -> {
            List<Entry> hot = entries(null);
            hot.sort((a, b) -> heat(b) != heat(a) ? heat(b) - heat(a) : b.id - a.id);
            return ok(Store.fiList(hot, r.i("start"), r.user()));
        });
        BackendServer.route("passport/porblemview", r -> {
            User me = r.user();
            if (me == null) {
                return fail(LOGIN);
            }
            List<Post> followed = new ArrayList<>();
            for (Post q : Store.postsBy(null, 1)) {
                if (q.followers.contains(me.id)) {
                    followed.add(q);
                }
            }
            return ok(Store.fiList(followed, r.i("start"), me));
        });
        BackendServer.route("passport/myproblem", r -> r.user() == null ? fail(LOGIN)
                : ok(Store.fiList(Store.postsBy(r.user(), 1), r.i("start"), r.user())));
        BackendServer.route("passport/myanswer", r -> r.user() == null ? fail(LOGIN)
                : ok(Store.fiList(Store.answers(r.user()), r.i("start"), r.user())));
        BackendServer.route("answer/info", r -> {
            User me = r.user();
            Comment c = Store.comment(r.s("answer_id", ""));
            if (c == null || c.pending) {
                return fail(GONE);
            }
            boolean seen = me != null && !c.viewers.add(me.id);
            return ok(obj("answer_image", Store.images(c.images), "problem_image", Store.images(c.post.images),
                    "like", Store.liked(me, c), "is_view", seen, "answer", Store.fi(c, me), "problem", Store.fi(c.post, me),
                    "user", Store.userObj(c.author)));
        });
        BackendServer.route("problem/info", r -> {
            User me = r.user();
            Post q = Store.post(r.s("problem_id", ""));
            if (q == null || q.pending || q.type != 1) {
                return fail(GONE);
            }
            q.views++;
            List<Comment> answers = Store.comments(q);
            Comment mine = null;
            for (Comment c : answers) {
                if (mine == null && c.author == me) {
                    mine = c;
                }
            }
            Map<String, Object> data = Store.fi(q, me);
            data.put("answer_id", mine == null ? "" : s(mine.id));
            data.put("is_follow", me != null && q.followers.contains(me.id));
            data.put("do", mine != null);
            data.put("answercount", answers.size());
            data.put("problem_image", Store.images(q.images));
            data.put("answer", Store.fiList(answers, r.i("start"), me).get("list"));
            return ok(data);
        });
        BackendServer.route("problem/saveproblem", r -> {
            User me = r.user();
            if (me == null) {
                return fail(LOGIN);
            }
            Post q = new Post();
            q.id = Store.nextId++;
            q.type = 1;
            q.author = me;
            q.body = unescape(r.s("subject", ""));
            q.ip = r.s("create_ip", "");
            q.pending = "1".equals(r.s("submit"));
            Store.posts.put(q.id, q);
            return ok(obj("problem_id", s(q.id)));
        });
        BackendServer.route("problem/uploadImage", r -> picture(r, ownQuestion(r), false));
        BackendServer.route("problem/upload", r -> picture(r, ownQuestion(r), true));
        BackendServer.route("problem/submit", r -> {
            Post q = ownQuestion(r);
            if (q == null) {
                return fail(GONE);
            }
            q.pending = false;
            return ok(obj("problem_id", s(q.id)));
        });
        BackendServer.route("problem/update", r -> {
            Post q = ownQuestion(r);
            if (q == null) {
                return fail(GONE);
            }
            q.body = unescape(r.s("subject", ""));
            return ok(obj("problem_id", s(q.id)));
        });
        BackendServer.route("problem/sccess", r -> ownQuestion(r) == null ? fail(GONE) : ok(obj("problem_id", r.s("problem_id"))));
        BackendServer.route("answer/saveanswer", r -> {
            User me = r.user();
            Post q = Store.post(r.s("problem_id", ""));
            if (me == null || q == null || q.pending || q.type != 1) {
                return fail(me == null ? LOGIN : GONE);
            }
            Comment c = new Comment();
            c.id = Store.nextId++;
            c.post = q;
            c.author = me;
            c.body = unescape(r.s("body", ""));
            c.ip = r.s("create_ip", "");
            c.pending = "1".equals(r.s("submit"));
            q.comments.add(c);
            Store.comments.put(c.id, c);
            if (!c.pending) {
                FeedApi.announce(c);
            }
            return ok(obj("answer_id", s(c.id), "problem_id", s(q.id)));
        });
        BackendServer.route("answer/upload", r -> picture(r, ownAnswer(r), false));
        BackendServer.route("answer/upimage", r -> picture(r, ownAnswer(r), true));
        BackendServer.route("answer/sccess", r -> {
            Comment c = ownAnswer(r);
            if (c == null) {
                return fail(GONE);
            }
            if (c.pending) {
                c.pending = false;
                FeedApi.announce(c);
            }
            return ok(obj("answer_id", s(c.id)));
        });
        BackendServer.route("answer/update", r -> {
            Comment c = ownAnswer(r);
            if (c == null) {
                return fail(GONE);
            }
            c.body = unescape(r.s("body", ""));
            return ok(obj("answer_id", s(c.id), "problem_id", s(c.post.id)));
        });
        BackendServer.route("answer/submit", r -> ownAnswer(r) == null ? fail(GONE) : ok(obj("answer_id", r.s("answer_id"))));
        BackendServer.route("problem/attention", r -> {
            User me = r.user();
            Post q = Store.post(r.s("id", ""));
            if (me == null || q == null) {
                return obj("flag", 1, "msg", me == null ? LOGIN : GONE, "data", obj("status", false));
            }
            if ("2".equals(r.s("action"))) {
                q.followers.remove(me.id);
            } else {
                q.followers.add(me.id);
            }
            return ok(obj("status", true));
        });
        BackendServer.route("answer/praise", r -> {
            User me = r.user();
            Comment c = Store.comment(r.s("answer_id", ""));
            if (me == null || c == null) {
                return obj("flag", 1, "msg", me == null ? LOGIN : GONE, "data", obj("status", false));
            }
            if ("2".equals(r.s("action"))) {
                c.likes.remove(me.id);
            } else if (c.likes.add(me.id)) {
                Store.notify(c.author, me, 2, "赞了你的回答", c.id, c.post);
            }
            return ok(obj("status", true));
        });
        BackendServer.route("push/queue", r -> ok(obj()));
    }

    /** Questions and answers, newest first; only those under the tag unless tagId is null or "0". */
    private static List<Entry> entries(String tagId) {
        List<Entry> out = new ArrayList<>();
        for (Post q : Store.postsBy(null, 1)) {
            if (tagId == null || tagId.equals("0") || Store.hasTag(q, tagId)) {
                out.add(q);
                out.addAll(Store.comments(q));
            }
        }
        out.sort((a, b) -> b.id - a.id);
        return out;
    }

    /** Hot questions by their answers, hot answers by their likes. */
    private static int heat(Entry e) {
        return e instanceof Post ? Store.comments((Post) e).size() : e.likes.size();
    }

    private static Post ownQuestion(Req r) {
        Post q = Store.post(r.s("problem_id", ""));
        return q != null && q.type == 1 && q.author == r.user() ? q : null;
    }

    private static Comment ownAnswer(Req r) {
        Comment c = Store.comment(r.s("answer_id", ""));
        return c != null && c.author == r.user() ? c : null;
    }

    /** Step 2 of the multi-step writes: one picture (multipart part "image"); is_del "1" drops the old ones first. */
    private static Object picture(Req r, Entry e, boolean edit) {
        if (e == null) {
            return fail(GONE);
        }
        byte[] image = r.bin("image");
        if (edit && "1".equals(r.s("is_del"))) {
            e.images.clear();
        }
        if (image != null) {
            e.images.add(Store.saveFile(image));
        } else if (!edit) {
            return fail("上传失败");
        }
        Post q = e instanceof Post ? (Post) e : ((Comment) e).post;
        return ok(e == q ? obj("problem_id", s(q.id)) : obj("problem_id", s(q.id), "answer_id", s(e.id)));
    }

    private static String unescape(String text) {
        Matcher m = ESCAPE.matcher(text);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(b);
        return b.toString();
    }
}
