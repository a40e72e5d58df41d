package com.obveren.bole;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.lidroid.xutils.exception.DbException;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.data.user.login.UserLoginDao;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.model.version4entity.AnswerProblemEntity;
import com.obveren.bole.model.version4entity.CreateTransmitEntity;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.model.versions3entity.RelyStateEntity;
import com.obveren.bole.utils.pictureutils.ImageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What users do on other phones, through the app's own services: accounts, questions, states, answers,
 * comments, forwards, likes and follows; and what the server and this phone then hold, read back.
 */
public final class Posts {

    private Posts() {
    }

    /** An account with the details the server gives for it. */
    public static final class Account {
        public String token, id, name, avatar;
    }

    /** A new account. */
    public static Account account() {
        return accountOf(AppTest.register(AppTest.newPhone()));
    }

    /** The account logged in on this device (AppTest.loggedIn()). */
    public static Account me() {
        return accountOf(AppTest.token());
    }

    private static Account accountOf(String token) {
        Map<String, Object> me = new UserService().getMe(token);
        Account account = new Account();
        account.token = token;
        account.id = (String) me.get("userid");
        account.name = (String) me.get("name");
        account.avatar = (String) me.get("avatar");
        return account;
    }

    /** The token of a teacher of the seed (password 123456), logged in through the app's DAO. */
    public static String teacherToken(String tel) {
        return (String) new UserLoginDao().getUserLoginInfo(tel, "123456").get("token");
    }

    public static String userId(String token) {
        return (String) new UserService().getMe(token).get("userid");
    }

    public static String userName(String token) {
        return (String) new UserService().getMe(token).get("name");
    }

    private static CreateStateNoPicture post(String token, String type, String body, String... mentionedIds) {
        CreateStateNoPicture post = new CreateStateNoPicture();
        post.setToken(token);
        post.setBody(body);
        post.setType(type);
        post.setDevice("1");
        post.setCache_id(UUID.randomUUID().toString());
        post.setTail(new ArrayList<>(Arrays.asList(mentionedIds)));
        return post;
    }

    /** The id of what the server created. */
    private static String created(Map<String, Object> reply) {
        assertEquals(0, reply.get("flag"));
        return (String) reply.get("feeds_id");
    }

    /** A question; returns its id. */
    public static String question(String token, String body) {
        return created(new TransmitService().sendProblemNoP(post(token, "1", body)));
    }

    /** A state mentioning the users with these ids; returns its id. */
    public static String state(String token, String body, String... mentionedIds) {
        return created(new StateService().createNewState(post(token, "3", body, mentionedIds)));
    }

    /** A state with pictures (the first red, the others blue) mentioning the users with these ids; returns its id. */
    public static String stateWithPictures(String token, String body, int pictures, String... mentionedIds) {
        CreateStateNoPicture text = post(token, "3", body, mentionedIds);
        CreateStateWithPicture state = new CreateStateWithPicture();
        state.setToken(token);
        state.setBody(body);
        state.setType("3");
        state.setDevice("1");
        state.setSubmit(1);
        state.setCache_id(text.getCache_id());
        state.setTail(text.getTail());
        List<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            ImageItem image = new ImageItem();
            image.setBitmap(AppTest.picture(i == 0 ? Color.RED : Color.BLUE, 40, 30));
            images.add(image);
        }
        state.setImageViewList(images);
        return created(new StateService().createNewStateWithPicture(state));
    }

    /** An answer to a question. */
    public static void answer(String token, String questionId, String body) {
        replyUnderQuestion(token, questionId, "0", body);
    }

    /** A reply under a question to the user with this id ("0": an answer to the question itself). */
    public static void replyUnderQuestion(String token, String questionId, String toUserId, String body) {
        AnswerProblemEntity answer = new AnswerProblemEntity();
        answer.setToken(token);
        answer.setBody(body);
        answer.setFeeds_id(questionId);
        answer.setUserid(toUserId);
        answer.setIs_forward("0");
        answer.setCache_id(UUID.randomUUID().toString());
        assertEquals(0, new TransmitService().sendAnswer(answer).get("flag"));
    }

    /** A comment on a state, or on a forward. */
    public static void comment(String token, String postId, boolean onForward, String body) {
        RelyStateEntity comment = new RelyStateEntity();
        comment.setToken(token);
        comment.setBody(body);
        comment.setDevice("1");
        comment.setFeeds_id(postId);
        comment.setUserid("0");
        comment.setIs_forward(onForward ? "1" : "0");
        comment.setTail_i(new ArrayList<Integer>());
        assertEquals(0, new StateService().relayState(comment).get("flag"));
    }

    /** A forward of a state, or of a question; returns its id. */
    public static String forward(String token, String originalId, String body, boolean ofQuestion) {
        CreateTransmitEntity forward = new CreateTransmitEntity();
        forward.setToken(token);
        forward.setBody(body);
        forward.setStateId(originalId);
        forward.setTail(new ArrayList<String>());
        TransmitService service = new TransmitService();
        return created(ofQuestion ? service.createForwardProblem(forward) : service.createForward(forward));
    }

    public static void likeQuestion(String token, String questionId) {
        new TransmitService().praiseProblem(token, questionId, "1", "0");
    }

    public static void follow(String token, String userId) {
        assertEquals(0, new StateService().attentionTeacher(token, "1", userId, "2").get("flag"));
    }

    /** Whether the user with this token follows the user with this id, as the server tells the profile page. */
    public static boolean follows(String token, String userId) {
        return (Integer) new UserService().getUserAnswer(token, userId, 0, 0).get("is_follow") == 1;
    }

    /** The newest row of the latest list (as the question tab reads it) whose body is the text, or null. */
    @SuppressWarnings("unchecked")
    public static QuestionAnswerEntity inLatest(String token, String body) {
        for (QuestionAnswerEntity row : (List<QuestionAnswerEntity>) new TransmitService().getHotNewData(token, 0).get("list")) {
            if (body.equals(row.getBody())) {
                return row;
            }
        }
        return null;
    }

    /** The user's messages, newest first. */
    @SuppressWarnings("unchecked")
    public static List<MineMessage> messages(String token) {
        return (List<MineMessage>) new UserService().getMineInfo(token, 0).get("list");
    }

    /** The message the user got of this type about this post, or null. */
    public static MineMessage message(String token, String type, String postId) {
        for (MineMessage message : messages(token)) {
            if (message.getType().equals(type) && message.getFeeds_id().equals(postId)) {
                return message;
            }
        }
        return null;
    }

    /** The questions and states still queued on this phone. */
    public static List<QuestionAnswerEntity> queuedPosts() {
        return new SaveFailState().getRecommendAnswers();
    }

    /** The answers still queued on this phone. */
    public static List<ProblemDetailEntity> queuedAnswers() {
        try {
            return MainApplication.dbUtils.findAll(ProblemDetailEntity.class);
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }
}
