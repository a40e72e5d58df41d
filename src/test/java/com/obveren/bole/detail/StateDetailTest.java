/*
 * Robolectric tests of the state detail screen, run against the test server through the AppTest
 * and Posts helpers. Each test first creates accounts, states and comments on the server. It then
 * opens the screen from the latest feed, by an "id" extra, or with a locally built entity, and
 * clicks its views. The UI loads asynchronously, so the tests poll with waitFor. Results are
 * checked both on screen and through StateService.getStateDetailData, which reports what the
 * server recorded for a given viewer.
 */
package com.obveren.bole.detail;

import static com.obveren.bole.Posts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.StateDetailActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.Posts.Account;
import com.obveren.bole.model.MineMessage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class StateDetailTest extends AppTest {

    /**
     * Fetches the server's detail map for the state as seen by the given account's token, with the
     * third argument fixed at 0. It is called inside waitFor lambdas, so each poll fetches it
     * again. Counts such as "num_of_like_state" come back as strings, while "islike_state" and
     * "is_follow" are cast to Boolean.
     */
    private static Map<String, Object> detail(Account a, String id) {
        return new StateService().getStateDetailData(a.token, id, 0);
    }

    @Test
    public void stateFromTheFeedIsLikedFollowedAndRepliedToWithAMention() {
        loggedIn();
        Account me = me(), author = account(), commenter = account(), friend = account();
        // The state carries two pictures, which is why the answer picture grid below must report 2
        // items.
        String id = stateWithPictures(author.token, "春游的照片", 2);
        // This comment is the first reply. After the reply sent below, the reloaded screen expects
        // 2 comments and 2 rows: this one and the user's own.
        comment(commenter.token, id, false, "真好看");

        // Goes through the latest feed, matched by title, rather than launching by id, so the
        // feed-to-detail navigation is also covered.
        ActivityController<? extends Activity> screen = openFromLatest("春游的照片");
        Activity state = screen.get();
        // Content arrives asynchronously, so the test waits until the title is in the view tree
        // before it reads counts or rows.
        waitFor(() -> texts(state.getWindow().getDecorView()).contains("春游的照片"));
        ListView list = list(state, R.id.pullListView_stateDetail);
        assertEquals(2, ((GridView) state.findViewById(R.id.gridView_common_answerPicture)).getAdapter().getCount());
        assertNotNull(row(list, "真好看"));

        // Like and follow are clicked one after the other. Each is then confirmed by polling the
        // server rather than by trusting the view.
        state.findViewById(R.id.layout_common_answerLike).performClick();
        state.findViewById(R.id.btn_common_noAttention).performClick();
        waitFor(() -> (Boolean) detail(me, id).get("islike_state"));
        // The on-screen like count must already read "1" once the server reports the like.
        assertEquals("1", ((TextView) state.findViewById(R.id.tv_common_answerLikeNum)).getText().toString());
        waitFor(() -> (Boolean) detail(me, id).get("is_follow"));

        // Tapping a reply row turns the input into a reply to that comment's author, which the
        // hint "回复<name>:" shows.
        row(list, "真好看").findViewById(R.id.layout_StateDetail).performClick();
        EditText box = (EditText) state.findViewById(R.id.et_myRelay_stateDetail);
        assertEquals("回复" + commenter.name + ":", box.getHint().toString());
        box.setText("谢谢");
        // The mention helper appends "@" plus the friend's name to the existing text, as the next
        // assertion shows.
        mention(screen, box, friend);
        assertEquals("谢谢@" + friend.name, box.getText().toString());
        // Pausing and resuming must keep the typed text and mention in the box.
        screen.pause().resume();
        assertEquals("谢谢@" + friend.name, box.getText().toString());
        state.findViewById(R.id.btn_sendMyidea).performClick();
        // The sent reply appears as "回复了<commenter>: <text>", and the mention is kept in the text.
        waitFor(() -> row(list, "回复了" + commenter.name + ": 谢谢@" + friend.name) != null);

        // The reply and the mention each leave a message for their recipient, looked up by type
        // code and state id. The mentioned friend's message must name this user as sender.
        MineMessage replied = message(commenter.token, "7", id), mentioned = message(friend.token, "6", id);
        assertTrue(replied.getContent().contains("谢谢"));
        assertEquals(me.id, mentioned.getSender());

        // Relaunching with the same intent reloads from the server. The numbers then come from
        // persisted data: 1 like, and 2 comments (the commenter's plus this user's reply).
        Activity again = launch(state.getIntent()).get();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("春游的照片"));
        View header = again.findViewById(R.id.layout_common_item);
        assertEquals("1", ((TextView) header.findViewById(R.id.tv_common_answerLikeNum)).getText().toString());
        assertEquals("2", ((TextView) header.findViewById(R.id.tv_common_answerEvaluateNum)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.imgView_like).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.btn_common_withAttention).getVisibility());
        assertEquals(2, rows(list(again, R.id.pullListView_stateDetail)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_PressPerson).getVisibility());
        assertEquals(1, ((GridView) again.findViewById(R.id.gridView_pressperson_picture)).getAdapter().getCount());
    }

    /**
     * Launches the detail screen directly with the state id as the "id" extra, bypassing the feed.
     */
    private static ActivityController<? extends Activity> openState(String id) {
        return launch(new Intent(context(), StateDetailActivity.class).putExtra("id", id));
    }

    @Test
    public void aLikeAndAFollowCanBeUndone() {
        loggedIn();
        Account me = me(), author = account();
        String id = state(author.token, "今天下雨");
        Activity state = openState(id).get();
        waitFor(() -> texts(state.getWindow().getDecorView()).contains("今天下雨"));
        View like = state.findViewById(R.id.layout_common_answerLike);
        like.performClick();
        waitFor(() -> (Boolean) detail(me, id).get("islike_state"));
        // The second click on the like area undoes the like. The on-screen count drops to "0" at
        // once, before the server is checked.
        like.performClick();
        assertEquals("0", ((TextView) state.findViewById(R.id.tv_common_answerLikeNum)).getText().toString());
        // Both the flag and the count must be reset on the server. The count is compared as the
        // string "0".
        waitFor(() -> !(Boolean) detail(me, id).get("islike_state") && "0".equals(detail(me, id).get("num_of_like_state")));

        state.findViewById(R.id.btn_common_noAttention).performClick();
        waitFor(() -> (Boolean) detail(me, id).get("is_follow"));
        // Once followed, the follow button is replaced by the "with attention" button. Clicking it
        // unfollows, and the "no attention" button must be visible again.
        state.findViewById(R.id.btn_common_withAttention).performClick();
        waitFor(() -> !(Boolean) detail(me, id).get("is_follow"));
        assertEquals(View.VISIBLE, state.findViewById(R.id.btn_common_noAttention).getVisibility());
    }

    @Test
    public void noRepliesAnEmptyReplyAndAStateTheServerNoLongerHas() {
        loggedIn();
        Account author = account();
        String id = state(author.token, "没人回复");
        Activity state = openState(id).get();
        ListView list = list(state, R.id.pullListView_stateDetail);
        // A state without comments shows a single "暂无回复" placeholder row.
        waitFor(() -> row(list, "暂无回复") != null);
        // Sending with an empty box is refused on the device with a toast, and the server's
        // comment count stays "0".
        state.findViewById(R.id.btn_sendMyidea).performClick();
        assertEquals("内容为空", lastToast());
        assertEquals("0", detail(author, id).get("num_of_comment_state"));
        ((EditText) state.findViewById(R.id.et_myRelay_stateDetail)).setText("沙发");
        state.findViewById(R.id.btn_sendMyidea).performClick();
        waitFor(() -> row(list, "沙发") != null);
        // After the first reply the list holds exactly one row, so the placeholder has been
        // replaced, not kept alongside it.
        assertEquals(1, rows(list));
        // The state's author receives a message of type "4" containing the reply text.
        assertTrue(message(author.token, "4", id).getContent().contains("沙发"));

        // For an id the server does not have, the screen shows "内容不存在" and finishes itself.
        Activity gone = openState("999999").get();
        waitFor(gone::isFinishing);
        assertEquals("内容不存在", lastToast());
    }

    @Test
    public void repliesArePagedToTheEnd() throws Exception {
        loggedIn();
        Account author = account();
        String id = state(author.token, "很多回复");
        // Twelve comments against a page of ten. The first load shows 10 rows, with the newest
        // ("第12条") among them. One pull up adds the last 2, and a further pull only shows "没有更多"
        // while the row count stays at 12.
        for (int i = 1; i <= 12; i++) {
            comment(author.token, id, false, "第" + i + "条");
        }
        Activity state = openState(id).get();
        ListView list = list(state, R.id.pullListView_stateDetail);
        waitFor(() -> rows(list) == 10);
        assertNotNull(row(list, "第12条"));
        pullUp(state.findViewById(R.id.pullListView_stateDetail));
        waitFor(() -> rows(list) == 12);
        assertNotNull(row(list, "第1条"));
        pullUp(state.findViewById(R.id.pullListView_stateDetail));
        waitFor(() -> holdsText(state.findViewById(R.id.pullListView_stateDetail), "没有更多"));
        assertEquals(12, rows(list));
    }

    /** Rows still queued on the device open both detail screens with the entity itself: shown, not sendable. */
    @Test
    public void queuedStateAndProblemAreShownReadOnly() throws Exception {
        loggedIn();
        // The JPEG goes to the external cache directory, so the SD card has to be mounted before
        // the file is written.
        mountSdCard();
        File file = writeJpeg(new File(context().getExternalCacheDir(), "queued.jpg"), picture(Color.RED, 40, 30));
        QuestionAnswerEntity queued = new QuestionAnswerEntity();
        queued.setBody("等网络好了再发");
        queued.setName("我自己");
        queued.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
        queued.setNum_of_like("0");
        queued.setNum_of_comment("0");
        queued.setTailNameS("王老师");
        queued.setImagePath(file.getPath() + ",");
        queued.setDataType(1);
        // The same checks run on both detail activities. Each receives the entity as "qaEntity"
        // with "dataType" 1 instead of a server id.
        for (Class<? extends Activity> type : Arrays.asList(StateDetailActivity.class, ProblemDetailActivity.class)) {
            Activity detail = launch(new Intent(context(), type).putExtra("qaEntity", queued).putExtra("dataType", 1)).get();
            String shown = texts(detail.findViewById(R.id.layout_common_item));
            // The body is shown with "@" and the tail name appended: "等网络好了再发@王老师".
            assertTrue(shown.contains("我自己") && shown.contains("等网络好了再发@王老师"));
            GridView pictures = (GridView) detail.findViewById(R.id.gridView_common_answerPicture);
            // Clicking the first picture must start a gallery activity whose "urlList" begins with
            // the local file URL.
            pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
            Intent gallery = shadowOf(detail).getNextStartedActivity();
            assertEquals("file://" + file.getPath(), gallery.getStringArrayListExtra("urlList").get(0));
            // Liking a queued entry has no effect: the count stays "0", the reply box is disabled
            // and the attention area is hidden.
            detail.findViewById(R.id.layout_common_answerLike).performClick();
            assertEquals("0", ((TextView) detail.findViewById(R.id.tv_common_answerLikeNum)).getText().toString());
            assertFalse(detail.findViewById(R.id.et_myRelay_stateDetail).isEnabled());
            assertEquals(View.GONE, detail.findViewById(R.id.layout_common_attention).getVisibility());
        }
    }
}
