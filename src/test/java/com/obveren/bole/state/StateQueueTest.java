/*
 * Checks that posts queued on the phone through SaveFailState are sent by the push service and
 * leave the queue. Posts reads and seeds the server, and TransmitService reads what the server
 * then lists. The first test queues a question and an answer, each with one picture, then starts
 * the app and the service. The second posts a state from the composer with no active network and
 * sends it once the network is back. The third posts with a token logged out through UserService
 * and checks that the post stays queued and shown while another user's queued answer is sent.
 */
package com.obveren.bole.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.CreateNewStateActivity;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class StateQueueTest extends StateTest {

    /** An answer queued on the phone as the question screen queues it; imagePath "" for text only. */
    private static void queueAnswer(String token, String questionId, String body, String imagePath) {
        ProblemDetailEntity answer = new ProblemDetailEntity();
        answer.setToken(token);
        answer.setBody(body);
        answer.setFeeds_id(questionId);
        answer.setUserid_put("0");
        answer.setIs_forward("0");
        // Each call gets its own cache id from System.nanoTime, so two answers queued in one test
        // do not share one.
        answer.setCache_id("Android_1_" + System.nanoTime() + "_answer");
        answer.setImagePath(imagePath);
        answer.setDataType(1);
        new SaveFailState().save2LocalAnswer(Collections.singletonList(answer));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theServiceSendsQueuedQuestionsAndAnswersWithTheirPictures() throws Exception {
        mountSdCard();
        loggedIn();
        String questionId = Posts.question(register(newPhone()), "这道题怎么做");
        QuestionAnswerEntity question = queuedPost("1", "排队的问题");
        question.setToken(token());
        question.setCache_id("Android_1_" + System.nanoTime() + "_question");
        // One picture path with a trailing comma, the same form the answer below uses; the sent
        // question must then have an image of length 1.
        question.setImagePath(picture("q.jpg", false) + ",");
        new SaveFailState().save2Local(Collections.singletonList(question));
        queueAnswer(token(), questionId, "排队的回答", picture("a.jpg", false) + ",");

        // The app starts first and the service after it; the wait ends only once both the question
        // and the answer have left the queue.
        coldStart();
        startPushService();
        waitFor(() -> Posts.queuedPosts().isEmpty() && Posts.queuedAnswers().isEmpty());

        // Index 0 of page 0 of the hot list is taken as the question just sent, its type "1"
        // marking a question.
        QuestionAnswerEntity sent = ((List<QuestionAnswerEntity>) new TransmitService().getHotNewData(token(), 0).get("list")).get(0);
        assertEquals("排队的问题", sent.getBody());
        assertEquals("1", sent.getType());
        assertEquals(1, sent.getImage().length());
        ProblemDetailEntity answer = ((List<ProblemDetailEntity>) new TransmitService().getProblemDetailData(token(), questionId, 0).get("list")).get(0);
        assertEquals("排队的回答", answer.getBody());
        assertEquals(1, answer.getFeeds_image().length());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStateWhoseReplyWasLostStaysQueuedUntilTheServiceSendsItAgain() {
        loggedIn();
        Activity home = homeTab();
        clickRight(home, R.id.navBar_home_title);
        CreateNewStateActivity create = nextScreen(home, CreateNewStateActivity.class).get();
        ((EditText) create.findViewById(R.id.et_create_questionAnswer)).setText("断网时发的状态");
        // The current network is kept so it can be put back before the service runs; setting null
        // leaves the phone with no active network.
        ConnectivityManager phone = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = phone.getActiveNetworkInfo();
        shadowOf(phone).setActiveNetworkInfo(null);
        clickRight(create, R.id.navBar_createQA_title);
        waitFor(() -> ShadowToast.showedToast("请连接网络重新发布状态"));
        // Without a network the state is queued, exactly once, instead of sent.
        assertEquals(1, Posts.queuedPosts().size());

        shadowOf(phone).setActiveNetworkInfo(online);
        startPushService();
        waitFor(() -> Posts.queuedPosts().isEmpty());
        // Counts the state in the hot list: 1 means it was sent and not sent twice.
        int copies = 0;
        for (QuestionAnswerEntity post : (List<QuestionAnswerEntity>) new TransmitService().getHotNewData(token(), 0).get("list")) {
            copies += post.getBody().equals("断网时发的状态") ? 1 : 0;
        }
        assertEquals(1, copies);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPostTheServerRefusesStaysQueuedAndShownWhileOthersAreSent() throws Exception {
        loggedIn();
        // The token is logged out through UserService while the app goes on using it, so the
        // composer's post is refused.
        new UserService().exitLogin(token());
        Activity home = homeTab();
        clickRight(home, R.id.navBar_home_title);
        CreateNewStateActivity create = nextScreen(home, CreateNewStateActivity.class).get();
        ((EditText) create.findViewById(R.id.et_create_questionAnswer)).setText("发不出去的状态");
        clickRight(create, R.id.navBar_createQA_title);
        ListView feed = list(home, R.id.home_hot_PullListView);
        // Waits until the refused post shows as row 0 of the feed.
        waitFor(() -> rows(feed) > 0 && texts(row(feed, 0)).contains("发不出去的状态"));
        assertEquals(1, Posts.queuedPosts().size());

        String other = register(newPhone());
        String questionId = Posts.question(other, "另一个问题");
        // Another user's answer, queued with that user's token and no picture, shows the queue is
        // not held up by the refused post.
        queueAnswer(other, questionId, "同一台手机上排队的回答", "");
        startPushService();
        waitFor(() -> Posts.queuedAnswers().isEmpty());
        assertEquals("同一台手机上排队的回答",
                ((List<ProblemDetailEntity>) new TransmitService().getProblemDetailData(other, questionId, 0).get("list")).get(0).getBody());
        List<QuestionAnswerEntity> left = Posts.queuedPosts();
        assertEquals(1, left.size());
        assertEquals("发不出去的状态", left.get(0).getBody());
        // The refused post keeps send type 0 after the service has run.
        assertEquals(0, left.get(0).getSendType());
        for (QuestionAnswerEntity post : (List<QuestionAnswerEntity>) new TransmitService().getHotNewData(other, 0).get("list")) {
            assertNotEquals("发不出去的状态", post.getBody());
        }
        assertTrue(texts(row(feed, 0)).contains("发不出去的状态"));
        // Clears the queued posts table, where the refused post would otherwise stay.
        MainApplication.dbUtils.deleteAll(QuestionAnswerEntity.class);
    }
}
