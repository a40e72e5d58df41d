// Part of the stand-in for the app's backend (the real one can't be had): accounts, profiles, follows, messages.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.BackendServer.Req;
import server.Store.Msg;
import server.Store.User;

import static server.Store.LOGIN;
import static server.Store.fail;
import static server.Store.obj;
import static server.Store.ok;
import static server.Store.s;

class AccountApi {

    private static final Random RANDOM = new Random();

    static void register() {
        BackendServer.route("passport/login", r -> {
            User u = Store.byTel(r.s("tel", ""));
            if (u == null || !u.pw.equals(r.s("pw"))) {
                return fail("用户名或密码错误");
            }
            return ok(obj("token", Store.token(u)));
        });
        BackendServer.route("passport/sendsms", r -> sms(r.s("tel", "")));
        BackendServer.route("passport/pwsendsms", r -> Store.byTel(r.s("tel", "")) == null ? fail("该手机号未注册") : sms(r.s("tel")));
        BackendServer.route("passport/reg", r -> signUp(r, r.i("is_image") == 1 ? r.bin("avatar") : null));
        BackendServer.route("passport/register", r -> signUp(r, null));
        BackendServer.route("passport/retrieve", r -> {
            User u = Store.byTel(r.s("tel", ""));
            if (u == null) {
                return fail("该手机号未注册");
            }
            if (!Store.useCode(u.tel, r.s("smscode"))) {
                return fail("验证码错误");
            }
            u.pw = r.s("pw", "");
            return ok(obj());
        });
        BackendServer.route("passport/pwedit", r -> {
            User u = Store.byTel(r.s("tel", ""));
            if (u == null) {
                return fail("该手机号未注册");
            }
            return Store.useCode(u.tel, r.s("smscode")) ? ok(obj("token", Store.token(u))) : fail("验证码错误");
        });
        BackendServer.route("passport/savepassword", r -> {
            User me = r.user();
            if (me == null) {
                return fail(LOGIN);
            }
            me.pw = r.s("pw", "");
            return ok(obj());
        });
        BackendServer.route("passport/userinfo", r -> {
            User u = r.user();
            if (u == null) {
                return fail(LOGIN);
            }
            return ok(obj("avatar", u.avatar, "name", u.name, "gender", u.gender, "birthday", Store.birthday(u), "tel", u.tel,
                    "role", u.role, "brief", u.brief, "school", u.school, "grade", u.grade, "ident", u.ident, "userid", s(u.id)));
        });
        BackendServer.route("passport/updateuser", r -> {
            User u = r.user();
            if (u == null) {
                return fail(LOGIN);
            }
            if (r.s("avatar") != null) {
                u.avatar = Store.saveFile(Base64.getMimeDecoder().decode(r.s("avatar")));
                return ok(obj());
            }
            u.name = r.s("name", u.name);
            u.gender = r.s("gender", u.gender);
            u.birthday = r.s("birthday", u.birthday);
            u.school = r.s("school", u.school);
            u.grade = r.s("grade", u.grade);
            return ok(obj());
        });
        BackendServer.route("passport/logout", r -> {
            Store.tokens.remove(r.s("token", ""));
            return ok(obj());
        });
        BackendServer.route("feedback/save", r -> {
            Store.feedback.add(obj("content", r.s("content", ""), "tel", r.s("tel", ""), "name", r.s("name", ""),
                    "create_time", r.s("create_time", s(Store.now())), "ip", r.s("ip", "")));
            return ok(obj());
        });
        BackendServer.route("version/version", r -> ok(Store.version));
        BackendServer.route("problem/tag", r -> ok(Store.tags));
        BackendServer.route("push/push", r -> {
            User u = r.user();
            if (u != null) {
                u.cid = r.s("cid");
            }
            return ok(obj());
        });
        BackendServer.route("message/statistics", r -> {
            User u = r.user();
            if (u == null) {
                return fail(LOGIN);
            }
            return ok(obj("un_count", Store.inbox(u, true).size(), "problem_count", s(Store.postsBy(u, 1).size()),
                    "answer_count", s(Store.answers(u).size()), "like_count", s(Store.likesOf(u))));
        });
        BackendServer.route("passport/Message", r -> inbox(r, false));
        BackendServer.route("passport/unmessage", r -> inbox(r, true));
        BackendServer.route("passport/follow", r -> {
            User u = r.user();
            if (u == null) {
                return obj("flag", 1, "msg", LOGIN, "data", obj("count", 0, "list", new ArrayList<>()));
            }
            List<User> fans = Store.fans(u);
            List<Object> rows = new ArrayList<>();
            for (User f : Store.page(fans, r.i("start"))) {
                rows.add(obj("avatar", f.avatar, "name", f.name, "id", s(f.id)));
            }
            return ok(obj("count", fans.size(), "list", rows));
        });
        BackendServer.route("passport/userview", r -> {
            User me = r.user();
            if (me == null) {
                return fail(LOGIN);
            }
            List<Integer> ids = new ArrayList<>(me.follows);
            Map<String, Object> data = obj("count", ids.size());
            if (!ids.isEmpty()) {
                List<Object> rows = new ArrayList<>();
                for (Integer id : Store.page(ids, r.i("start"))) {
                    User u = Store.users.get(id);
                    rows.add(obj("id", s(u.id), "name", u.name, "avatar", u.avatar, "role", u.role, "ident", u.ident,
                            "subject", u.course, "like", Store.likesOf(u), "is_like", Store.likedAny(me, u)));
                }
                data.put("list", rows);
            }
            return ok(data);
        });
        BackendServer.route("passport/personal", r -> {
            User me = r.user();
            User u = Store.user(r.s("id", ""));
            if (u == null) {
                return fail("用户不存在");
            }
            List<Store.Comment> answers = Store.answers(u);
            List<Store.Post> questions = Store.postsBy(u, 1);
            return ok(obj("avatar", u.avatar, "name", u.name, "gender", u.gender, "birthday", Store.birthday(u), "tel", u.tel,
                    "role", u.role, "brief", u.brief, "school", u.school, "grade", u.grade, "ident", u.ident,
                    "problem_num", questions.size(), "answer_num", answers.size(), "like_num", Store.likesOf(u),
                    "is_follow", Store.follows(me, u),
                    "answer_list", Store.fiList(answers, r.i("start"), me).get("list"),
                    "problem_list", Store.fiList(questions, r.i("start1"), me).get("list")));
        });
        BackendServer.route("passport/searchindex", r -> {
            User me = r.user();
            List<User> teachers = teachers(me);
            teachers.sort((a, b) -> Store.fans(b).size() - Store.fans(a).size());
            List<Object> rows = new ArrayList<>();
            for (User u : teachers) {
                rows.add(Store.teacher(u, me));
            }
            return ok(obj("list", rows));
        });
        BackendServer.route("passport/search", r -> search(r, new ArrayList<>(Store.users.values())));
        BackendServer.route("passport/searchfollow", r -> {
            User me = r.user();
            if (me == null) {
                return fail(LOGIN);
            }
            List<User> followed = new ArrayList<>();
            for (Integer id : me.follows) {
                followed.add(Store.users.get(id));
            }
            return search(r, followed);
        });
        BackendServer.route("passport/recommend", r -> {
            User me = r.user();
            List<Object> rows = new ArrayList<>();
            for (User u : teachers(me)) {
                rows.add(obj("id", s(u.id), "avatar", u.avatar, "name", u.name, "role", u.role, "brief", u.brief,
                        "ident", u.ident, "follow", Store.follows(me, u) ? 1 : 0));
            }
            return ok(rows);
        });
        BackendServer.route("passport/batchattention", r -> {
            User me = r.user();
            if (me == null) {
                return fail(LOGIN);
            }
            for (Integer id : Store.ids(r.list("ids"))) {
                follow(me, Store.users.get(id));
            }
            return ok(obj("status", true));
        });
        BackendServer.route("passport/attention", r -> {
            User me = r.user();
            User u = Store.user(r.s("id", ""));
            if (me == null || u == null) {
                return obj("flag", 1, "msg", me == null ? LOGIN : "用户不存在", "data", obj("status", false));
            }
            if ("2".equals(r.s("action"))) {
                me.follows.remove(u.id);
            } else {
                follow(me, u);
            }
            return ok(obj("status", true));
        });
    }

    private static Object sms(String tel) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Store.codes.put(tel, code);
        BackendServer.sendSms(tel, code);
        return ok(obj());
    }

    private static Object signUp(Req r, byte[] avatar) {
        String tel = r.s("tel", "");
        if (Store.byTel(tel) != null) {
            return fail("该手机号已注册");
        }
        if (!Store.useCode(tel, r.s("smscode"))) {
            return fail("验证码错误");
        }
        String name = r.s("name", "");
        User u = Store.newUser(tel, r.s("pw", ""), name.isEmpty() ? "用户" + tel.substring(Math.max(0, tel.length() - 4)) : name);
        u.gender = r.s("gender", u.gender);
        if (avatar != null) {
            u.avatar = Store.saveFile(avatar);
        }
        return ok(obj("token", Store.token(u)));
    }

    private static Object inbox(Req r, boolean unreadOnly) {
        User u = r.user();
        if (u == null) {
            return fail(LOGIN);
        }
        List<Msg> all = Store.inbox(u, unreadOnly);
        List<Object> rows = new ArrayList<>();
        for (Msg m : Store.page(all, r.i("start"))) {
            rows.add(Store.msg(m));
        }
        if (!unreadOnly) {
            for (Msg m : all) {
                m.read = true;
            }
        }
        return ok(obj("count", all.size(), "list", rows));
    }

    private static List<User> teachers(User me) {
        List<User> out = new ArrayList<>();
        for (User u : Store.users.values()) {
            if ("10".equals(u.role) && u != me) {
                out.add(u);
            }
        }
        return out;
    }

    /** Users whose name, course or brief holds the keywords; keywords "" also gives the course list. */
    private static Object search(Req r, List<User> among) {
        User me = r.user();
        String key = r.s("keywords", "").trim();
        List<User> found = new ArrayList<>();
        List<String> courses = new ArrayList<>();
        for (User u : among) {
            if (u.name.contains(key) || u.course.contains(key) || u.brief.contains(key)) {
                found.add(u);
            }
            if ("10".equals(u.role) && !u.course.isEmpty() && !courses.contains(u.course)) {
                courses.add(u.course);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (User u : Store.page(found, r.i("start"))) {
            rows.add(Store.teacher(u, me));
        }
        return ok(obj("count", found.size(), "list", rows, "keywords", courses));
    }

    private static void follow(User me, User u) {
        if (me.follows.add(u.id)) {
            Store.notify(u, me, 3, "关注了你", me.id, null);
        }
    }
}
