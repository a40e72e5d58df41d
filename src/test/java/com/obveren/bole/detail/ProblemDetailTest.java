/*
 * Drives the problem detail screen against the test backend. It covers liking, following,
 * answering with a camera picture, replying to another answer, and the order in which answers
 * reach the server. Answers still held on the phone are listed first, and a missing problem closes
 * its screen. Server state is read back through TransmitService with the detail and answerOf
 * helpers, and polled because requests finish asynchronously. One test stacks two problem screens
 * and checks that the static fields ProblemDetailActivity.problemDetail and btn_sendMyidea point
 * back to the first screen once the second is destroyed. Answers queued locally are checked with
 * queuedAnswers and filled in through SaveFailState.
 */
package com.obveren.bole.detail;

import static com.obveren.bole.Posts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.Posts.Account;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProblemDetailTest extends AppTest {

    private static Map<String, Object> detail(Account a, String id) {
        return new TransmitService().getProblemDetailData(a.token, id, 0);
    }

    @SuppressWarnings("unchecked")
    private static ProblemDetailEntity answerOf(Account a, String id, String body) {
        for (ProblemDetailEntity e : (List<ProblemDetailEntity>) detail(a, id).get("list")) {
            if (e.getBody().equals(body)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void problemFromTheFeedIsLikedAnsweredWithAPictureAndAnAnswerRepliedTo() throws Exception {
        loggedIn();
        mountSdCard();
        Account me = me(), author = account(), teacher = account();
        String id = question(author.token, "三角形内角和为什么是180度");
        answer(teacher.token, id, "画一条平行线");

        ActivityController<? extends Activity> screen = openFromLatest("三角形内角和为什么是180度");
        Activity problem = screen.get();
        ListView list = list(problem, R.id.pullListView_stateDetail);
        waitFor(() -> row(list, "画一条平行线") != null);
        assertTrue(texts(problem.findViewById(R.id.layout_common_item)).contains("三角形内角和为什么是180度"));

        problem.findViewById(R.id.layout_common_answerLike).performClick();
        assertEquals("1", ((TextView) problem.findViewById(R.id.tv_common_answerLikeNum)).getText().toString());
        // The like count shows 1 immediately, while the like itself is confirmed by polling the
        // server's flag.
        waitFor(() -> (Boolean) detail(me, id).get("islike_state"));

        problem.findViewById(R.id.imgView_takePicture).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.paizhao_TextView).performClick();
        // takePicture answers the camera request with a green picture. The screen is paused and
        // stopped before the result arrives, then restarted, as happens around a real camera app.
        Intent camera = takePicture(problem, Color.GREEN);
        screen.pause().stop();
        shadowOf(problem).receiveResult(camera, Activity.RESULT_OK, null);
        screen.restart().resume();
        assertEquals(View.VISIBLE, problem.findViewById(R.id.gridview_createAnswer).getVisibility());
        ((EditText) problem.findViewById(R.id.et_myRelay_stateDetail)).setText("用平行线的同位角");
        problem.findViewById(R.id.btn_sendMyidea).performClick();
        // The new answer appears as row 0 before the server confirms it. The stored answer then
        // carries one image, and the local queue drains.
        assertTrue(texts(row(list, 0)).contains("用平行线的同位角"));
        waitFor(() -> answerOf(me, id, "用平行线的同位角") != null);
        assertEquals(1, answerOf(me, id, "用平行线的同位角").getFeeds_image().length());
        waitFor(() -> queuedAnswers().isEmpty());

        row(list, "画一条平行线").findViewById(R.id.layout_StateDetail).performClick();
        EditText box = (EditText) problem.findViewById(R.id.et_myRelay_stateDetail);
        // Tapping the teacher's answer sets the hint to a reply to the teacher. The sent reply is
        // stored with the teacher's id as its userid, and the teacher gets a message.
        assertEquals("回复" + teacher.name + ":", box.getHint().toString());
        box.setText("能详细说说吗");
        problem.findViewById(R.id.btn_sendMyidea).performClick();
        waitFor(() -> row(list, "回复了" + teacher.name + ": 能详细说说吗") != null);
        assertEquals(teacher.id, answerOf(me, id, "能详细说说吗").getUserid());
        assertNotNull(message(teacher.token, "8", id));

        box.setText("第一条");
        problem.findViewById(R.id.btn_sendMyidea).performClick();
        // A second answer is sent straight after the first. Once the first is on the server and
        // all async tasks are done, the second is at the head of the local queue rather than
        // posted.
        box.setText("第二条");
        problem.findViewById(R.id.btn_sendMyidea).performClick();
        waitFor(() -> answerOf(me, id, "第一条") != null);
        waitForAsyncTasks();
        assertEquals("第二条", queuedAnswers().get(0).getBody());
    }

    private static ActivityController<? extends Activity> openProblem(String id) {
        return launch(new Intent(context(), ProblemDetailActivity.class).putExtra("id", id));
    }

    @Test
    public void theAuthorIsFollowedAndUnfollowed() {
        loggedIn();
        Account me = me(), author = account();
        String id = question(author.token, "怎么背单词");
        Activity problem = openProblem(id).get();
        waitFor(() -> problem.findViewById(R.id.btn_common_noAttention).getVisibility() == View.VISIBLE);
        problem.findViewById(R.id.btn_common_noAttention).performClick();
        waitFor(() -> (Boolean) detail(me, id).get("is_follow"));
        problem.findViewById(R.id.btn_common_withAttention).performClick();
        waitFor(() -> !(Boolean) detail(me, id).get("is_follow"));
        problem.findViewById(R.id.btn_common_noAttention).performClick();
        waitFor(() -> (Boolean) detail(me, id).get("is_follow"));
    }

    @Test
    public void aDetailOpenedOnTopAndClosedLeavesTheFirstItsOwnViews() {
        loggedIn();
        Account me = me(), author = account();
        String first = question(author.token, "水为什么往低处流");
        ActivityController<? extends Activity> under = openProblem(first);
        Activity problem = under.get();
        waitFor(() -> problem.findViewById(R.id.btn_common_noAttention).getVisibility() == View.VISIBLE);
        // The first screen is stopped, and a second problem screen is opened over it and
        // destroyed.
        under.pause().stop();
        ActivityController<? extends Activity> over = openProblem(question(author.token, "风是怎么形成的"));
        waitFor(() -> over.get().findViewById(R.id.btn_common_noAttention).getVisibility() == View.VISIBLE);
        over.pause().stop().destroy();
        under.restart().resume();
        // After resuming, the static screen and send-button fields refer to the first screen's
        // views again, so its answer is posted to the first problem.
        assertSame(problem, ProblemDetailActivity.problemDetail);
        assertSame(problem.findViewById(R.id.btn_sendMyidea), ProblemDetailActivity.btn_sendMyidea);
        ((EditText) problem.findViewById(R.id.et_myRelay_stateDetail)).setText("因为重力");
        problem.findViewById(R.id.btn_sendMyidea).performClick();
        waitFor(() -> answerOf(me, first, "因为重力") != null);
    }

    /** An answer that waits on the phone, as the answer screen stores one it couldn't send. */
    private static ProblemDetailEntity unsentAnswer(Account me, String questionId, String body) {
        ProblemDetailEntity unsent = new ProblemDetailEntity();
        unsent.setBody(body);
        unsent.setName(me.name);
        unsent.setPassid(me.id);
        unsent.setCreate_time("1500000000");
        unsent.setImagePath("");
        unsent.setFeeds_id(questionId);
        unsent.setDataType(1);
        return unsent;
    }

    @Test
    public void unsentAnswersComeFirstAnEmptyAnswerIsRefusedAndAMissingProblemCloses() {
        loggedIn();
        Account me = me(), author = account();
        String id = question(author.token, "月亮为什么有阴晴圆缺");
        for (int i = 0; i < 10; i++) {
            answer(author.token, id, "答" + i);
        }
        answer(author.token, id, "看天文书");
        // Two unsent answers are saved: one for this problem and one for a different problem.
        new SaveFailState().save2LocalAnswer(new ArrayList<>(Arrays.asList(
                unsentAnswer(me, id, "地球挡住了阳光"), unsentAnswer(me, question(author.token, "别的问题"), "别的问题的回答"))));

        Activity problem = openProblem(id).get();
        ListView list = list(problem, R.id.pullListView_stateDetail);
        waitFor(() -> row(list, "看天文书") != null);
        // Worked numbers: the server holds eleven answers and one unsent answer belongs to this
        // problem. The first load shows 11 rows with the unsent one on top, and pulling up brings
        // the count to 12.
        assertEquals(11, rows(list));
        assertTrue(texts(row(list, 0)).contains("地球挡住了阳光"));
        pullUp(problem.findViewById(R.id.pullListView_stateDetail));
        waitFor(() -> rows(list) == 12);

        problem.findViewById(R.id.btn_sendMyidea).performClick();
        assertEquals("内容为空", lastToast());
        // The empty answer is refused with a toast and nothing joins the queue, which still holds
        // the two saved answers.
        assertEquals(2, queuedAnswers().size());

        // An id the server has no problem for makes the screen show a toast and finish.
        Activity gone = openProblem("999999").get();
        waitFor(gone::isFinishing);
        assertEquals("内容不存在", lastToast());
    }
}
