/*
 * Tests page 0 of the question tab, a mixed feed of questions, states and forwards. Each test
 * seeds the server through register and Posts, starts the app and finds rows by their unique
 * tagged text. It then checks the intent each tap starts or the follow state on the server. The
 * tests cover opening every row kind and its parts, following from a row and seeing it survive a
 * reload, paging to the server's count followed by a pull-down reload, and what happens with no
 * login.
 */
package com.obveren.bole.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.AskQuestionActivity;
import com.obveren.bole.activity.Login1Activity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.picturedisplay.GalleryNewActivity;
import com.obveren.bole.activity.version3activity.StateDetailActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.activity.version4actvity.TransmitDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.transmit.TransmitService;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

public class LatestTest extends AppTest {

    /**
     * Checks that an intent targets the given activity class and carries the item in its "id"
     * extra.
     */
    private static void assertOpens(Class<?> screen, String id, Intent intent) {
        assertEquals(screen.getName(), className(intent));
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void latestShowsQuestionsStatesAndForwardsAndOpensEach() {
        String other = register(newPhone());
        String otherId = Posts.userId(other);
        String named = register(newPhone());
        String tag = newPhone();
        String question = Posts.question(other, "题目" + tag);
        // A state with 1 picture that mentions the named user; its row text is the body followed
        // by @ and that user's name.
        String state = Posts.stateWithPictures(other, "动态" + tag, 1, Posts.userId(named));
        // Two forwards, one of the state and one of the question; their rows report forwardType
        // "4" and "5" when opened.
        Posts.forward(other, state, "转帖" + tag, false);
        Posts.forward(other, question, "转题" + tag, true);
        loggedIn();
        Activity tab = tab(coldStart(), "question");
        PullToRefreshListView list = questionTabPage(tab, 0);
        // At least four rows are awaited, since the feed may also hold rows from other tests.
        waitFor(() -> rows(list) >= 4);

        View row = row(list.getRefreshableView(), "题目" + tag);
        assertTrue(texts(row).contains(Posts.userName(other)));
        row.findViewById(R.id.layout_common_item).performClick();
        assertOpens(ProblemDetailActivity.class, question, startedIntent());
        row.findViewById(R.id.layout_personPicture).performClick();
        assertOpens(AnswererDetailActivity.class, otherId, startedIntent());

        String mention = "@" + Posts.userName(named);
        row = row(list.getRefreshableView(), "动态" + tag + mention);
        row.findViewById(R.id.layout_common_item).performClick();
        Intent intent = startedIntent();
        assertOpens(StateDetailActivity.class, state, intent);
        // num_of_comment passes the state's comment count as a string, "0" for this new state.
        assertEquals("0", intent.getStringExtra("num_of_comment"));
        ((GridView) row.findViewById(R.id.gridView_common_answerPicture)).performItemClick(null, 0, 0);
        intent = startedIntent();
        assertEquals(GalleryNewActivity.class.getName(), className(intent));
        assertEquals("1", intent.getStringExtra("position"));
        assertEquals(0, intent.getIntExtra("ID", -1));
        assertTrue(intent.getStringArrayListExtra("urlList").get(0).startsWith("http://"));
        TextView body = row.findViewById(R.id.tv_common_answer);
        Spanned text = (Spanned) body.getText();
        // Only the span running from the @ of the mention to the end of the text is clicked; any
        // other clickable span in the body is left alone.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.getSpanStart(span) == text.toString().indexOf(mention) && text.getSpanEnd(span) == text.length()) {
                span.onClick(body);
            }
        }
        assertOpens(AnswererDetailActivity.class, Posts.userId(named), startedIntent());

        row = row(list.getRefreshableView(), "转帖" + tag);
        row.findViewById(R.id.layout_common_item).performClick();
        intent = startedIntent();
        assertEquals(TransmitDetailActivity.class.getName(), className(intent));
        // The state forward opens the forward detail with type "4", forward_id set to the state
        // and its own id; its embedded layout opens the state itself.
        assertEquals("4", intent.getStringExtra("forwardType"));
        assertEquals(state, intent.getStringExtra("forward_id"));
        assertNotNull(intent.getStringExtra("id"));
        row.findViewById(R.id.layout_transmit_Detail).performClick();
        assertOpens(StateDetailActivity.class, state, startedIntent());

        row = row(list.getRefreshableView(), "转题" + tag);
        row.findViewById(R.id.layout_common_item).performClick();
        // The question forward uses type "5", and its embedded layout opens the question.
        assertEquals("5", startedIntent().getStringExtra("forwardType"));
        row.findViewById(R.id.layout_transmit_Detail).performClick();
        assertOpens(ProblemDetailActivity.class, question, startedIntent());

        // On the tab, button_right starts the ask screen.
        tab.findViewById(R.id.button_right).performClick();
        assertEquals(AskQuestionActivity.class.getName(), className(startedIntent()));
    }

    @Test
    public void followAndUnfollowFromTheListReachTheServerShowNextAndOwnRowsOpenTheMeTab() {
        // The followed account is an ordinary registered user.
        String teacher = register(newPhone());
        String teacherId = Posts.userId(teacher);
        String tag = newPhone();
        Posts.state(teacher, "老师动态" + tag);
        loggedIn();
        Posts.state(token(), "我的动态" + tag);
        Activity main = coldStart();
        PullToRefreshListView list = questionTabPage(tab(main, "question"), 0);
        waitFor(() -> rows(list) >= 2);

        View row = row(list.getRefreshableView(), "老师动态" + tag);
        // The row's buttons swap at once, while the server catches up later, hence the waits on
        // Posts.follows after each tap.
        row.findViewById(R.id.btn_common_noAttention).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_common_withAttention).getVisibility());
        waitFor(() -> Posts.follows(token(), teacherId));
        row.findViewById(R.id.btn_common_withAttention).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_common_noAttention).getVisibility());
        waitFor(() -> !Posts.follows(token(), teacherId));
        row.findViewById(R.id.btn_common_noAttention).performClick();
        waitFor(() -> Posts.follows(token(), teacherId));
        // A task waiting on the latch occupies AsyncTask's serial executor, so tasks queued behind
        // it cannot run until countDown.
        CountDownLatch slowServer = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slowServer.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The page is requested twice while the executor is blocked. Only the second list is
        // checked after release, and its teacher row must show the followed state the server now
        // holds.
        questionTabPage(tab(main, "question"), 0);
        PullToRefreshListView again = questionTabPage(tab(main, "question"), 0);
        slowServer.countDown();
        waitFor(() -> rows(again) >= 2);
        row = row(again.getRefreshableView(), "老师动态" + tag);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_common_withAttention).getVisibility());

        row = row(again.getRefreshableView(), "我的动态" + tag);
        // The user's own rows hide the follow controls, and tapping the own picture switches
        // MainActivity to the me tab.
        assertEquals(View.GONE, row.findViewById(R.id.layout_common_attention).getVisibility());
        row.findViewById(R.id.layout_personPicture).performClick();
        assertTrue(((MainActivity) main).getLocalActivityManager().getActivity("MeActivity") instanceof MeActivity);
    }

    @Test
    public void pullUpPagesToTheCountAndPullDownReloads() {
        String other = register(newPhone());
        // Eleven questions guarantee more than one page of 10.
        for (int i = 0; i < 11; i++) {
            Posts.question(other, "第" + i + "题");
        }
        loggedIn();
        PullToRefreshListView list = questionTabPage(tab(coldStart(), "question"), 0);
        waitFor(() -> rows(list) > 0);
        assertEquals(10, rows(list));
        // The server's total for page 0 bounds the loop. Each pull must add rows beyond those
        // held, so a total of 23 passes through 10, 20 and 23.
        int count = (Integer) new TransmitService().getHotNewData(token(), 0).get("count");
        while (rows(list) < count) {
            int held = rows(list);
            pullUp(list);
            waitFor(() -> rows(list) > held);
        }
        assertEquals(count, rows(list));
        // One more pull adds nothing and shows the no-more footer.
        pullUp(list);
        waitForAsyncTasks();
        assertEquals(count, rows(list));
        assertTrue(holdsText(list, "没有更多"));

        String tag = newPhone();
        Posts.question(other, "新题" + tag);
        // Pulling down reloads a single page of 10 rows, and the new question appears at adapter
        // position 1.
        pullDown(list);
        waitFor(() -> rows(list) == 10);
        assertTrue(texts(list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView())).contains("新题" + tag));
    }

    @Test
    public void withoutLoginTheAskButtonOpensTheLoginPanelAndAFollowIsRefused() {
        String other = register(newPhone());
        String tag = newPhone();
        Posts.question(other, "题目" + tag);
        // Clearing the remember and token preferences logs the user out, so the cold start and the
        // MainActivity started after it run without a user.
        context().getSharedPreferences("remember", Context.MODE_PRIVATE).edit().clear().commit();
        context().getSharedPreferences("token", Context.MODE_PRIVATE).edit().clear().commit();
        coldStart();
        MainActivity main = start(MainActivity.class, null);
        Activity tab = tab(main, "question");
        PullToRefreshListView list = questionTabPage(tab, 0);
        waitFor(() -> rows(list) > 0);

        // Follow on a row is refused with the please-log-in-first toast.
        row(list.getRefreshableView(), "题目" + tag).findViewById(R.id.btn_common_noAttention).performClick();
        waitFor(() -> "请先登录".equals(lastToast()));

        // The ask button shows a different login toast, records loginToActivity 2 and shows
        // Login1Activity under the "Login2Activity" key.
        tab.findViewById(R.id.button_right).performClick();
        assertEquals("请登录后操作", lastToast());
        assertEquals(2, LoginUserid.loginToActivity);
        assertTrue(main.getLocalActivityManager().getActivity("Login2Activity") instanceof Login1Activity);
    }
}
