/*
 * Drives the forward flow through Robolectric screens against the test backend. A detail screen's
 * forward button opens a compose screen, where a comment and an optional mention are sent. Server
 * data is then checked by reading it back through TransmitService and the Posts helpers. The tests
 * also cover the 240-character comment limit and the forward detail screen, reached both from the
 * feed and from the messages screen. On that screen they cover liking, following, replying,
 * opening the original, and taps made before the forward's data has loaded. Server work runs
 * asynchronously, so every server-side effect is polled with waitFor rather than asserted at once.
 */
package com.obveren.bole.detail;

import static com.obveren.bole.Posts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.StateDetailActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.activity.version4actvity.TransmitDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.Posts.Account;
import com.obveren.bole.model.version4entity.TransmitDetailEntity;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForwardTest extends AppTest {

    /** From a detail screen's forward button: the original shown, a comment with a mention, sent. */
    private static void forwardFrom(Activity detail, String comment, Account mentioned, String shown) {
        // The detail loads asynchronously, so the header is polled until it shows the original's
        // text before the forward button is tapped.
        waitFor(() -> texts(detail.findViewById(R.id.layout_common_item)).contains(shown));
        detail.findViewById(R.id.layout_common_answerTransmit).performClick();
        // nextScreen builds the activity the detail screen just started, here the compose screen,
        // and returns its controller so the mention picker can report back to it.
        ActivityController<? extends Activity> screen = nextScreen(detail);
        Activity compose = screen.get();
        assertTrue(texts(compose.findViewById(R.id.tv_questionDescribe)).contains(shown));
        compose.findViewById(R.id.layout_call_somebody_4).performClick();
        // After the picker returns one account, the first mention avatar slot must become visible.
        answerMentionPicker(screen, mentioned);
        assertEquals(View.VISIBLE, compose.findViewById(R.id.imageview_person1).getVisibility());
        ((EditText) compose.findViewById(R.id.et_create_questionAnswer)).setText(comment);
        compose.findViewById(R.id.button_right).performClick();
        waitFor(compose::isFinishing);
        // Once the send has finished, the shared static mention list is empty, so a later compose
        // screen starts with no mentions left over.
        assertTrue(LoginUserid.connect_choose_avatar_list2.isEmpty());
    }

    @Test
    public void aStateAndAProblemAreForwardedWithACommentAndAMention() throws Exception {
        loggedIn();
        Account me = me(), author = account(), friend = account();
        state(author.token, "周末去爬山");
        Activity state = openFromLatest("周末去爬山").get();
        forwardFrom(state, "一起去吧", friend, "周末去爬山");
        // inLatest looks up my own feed row by the comment text just sent.
        QuestionAnswerEntity row = inLatest(me.token, "一起去吧");
        assertEquals("4", row.getType());
        // The forward's content carries the original state's text. Its tail's first entry is the
        // mentioned friend.
        assertEquals("周末去爬山", row.getContent().getString("body"));
        assertEquals(friend.name, row.getTail().getJSONObject(0).getString("name"));
        // The mentioned friend and the original's author each receive a message tied to the new
        // row's qid, with different type strings.
        assertNotNull(message(friend.token, "6", row.getQid()));
        assertNotNull(message(author.token, "12", row.getQid()));

        String problemId = question(author.token, "怎样提高作文水平");
        Activity problem = launch(new Intent(context(), ProblemDetailActivity.class).putExtra("id", problemId)).get();
        forwardFrom(problem, "大家来回答", friend, "怎样提高作文水平");
        row = inLatest(me.token, "大家来回答");
        // Forwarding a problem yields type "5", while a state above yields "4". The content then
        // points at the problem through "forward_id".
        assertEquals("5", row.getType());
        assertEquals(problemId, row.getContent().getString("forward_id"));
    }

    @Test
    public void theCommentIsRequiredAndHeldTo240Characters() {
        loggedIn();
        Account me = me(), author = account();
        // The state has no text and one picture. The compose screen therefore quotes it with the
        // picture label and shows the picture view, as asserted below.
        String id = stateWithPictures(author.token, "", 1);
        Activity state = launch(new Intent(context(), StateDetailActivity.class).putExtra("id", id)).get();
        waitFor(() -> texts(state.findViewById(R.id.layout_common_item)).contains(author.name));
        state.findViewById(R.id.layout_common_answerTransmit).performClick();
        Activity compose = nextScreen(state).get();
        assertTrue(texts(compose.findViewById(R.id.tv_questionDescribe)).contains("@" + author.name + ":转发自图片"));
        assertEquals(View.VISIBLE, compose.findViewById(R.id.imgView_questionPicture).getVisibility());

        ((EditText) compose.findViewById(R.id.et_create_questionAnswer)).setText("  ");
        compose.findViewById(R.id.button_right).performClick();
        assertEquals("内容为空", lastToast());
        EditText box = (EditText) compose.findViewById(R.id.et_create_questionAnswer);
        // Worked example: 300 characters are set, and the box keeps 240 and shows the over-limit
        // toast. Appending one more still leaves 240, and the counter reads 240.
        box.setText(new String(new char[300]).replace('\0', '好'));
        assertEquals("超过字数", lastToast());
        assertEquals(240, box.length());
        box.append("多");
        assertEquals(240, box.length());
        assertEquals("已输入240个字", ((TextView) compose.findViewById(R.id.tv_create_textNum)).getText().toString());
        compose.findViewById(R.id.button_right).performClick();
        waitFor(compose::isFinishing);
        // The posted forward carries exactly the truncated 240-character text.
        assertNotNull(inLatest(me.token, box.getText().toString()));
    }

    @Test
    public void aForwardFromTheFeedIsLikedFollowedRepliedToAndOpensItsOriginal() {
        loggedIn();
        Account me = me(), author = account(), forwarder = account(), commenter = account();
        String original = state(author.token, "秋天的落叶");
        String id = forward(forwarder.token, original, "转给大家看看", false);
        comment(commenter.token, id, true, "好美");

        Activity forward = openFromLatest("转给大家看看").get();
        ListView list = list(forward, R.id.pullListView_transmitDetail);
        // The reply list fills asynchronously, so the commenter's reply row is awaited before the
        // header is read.
        waitFor(() -> row(list, "好美") != null);
        String header = texts(forward.findViewById(R.id.layout_common_item));
        // The header shows the forwarder, the forward's comment, and the original quoted as
        // "@author:text".
        assertTrue(header.contains(forwarder.name) && header.contains("转给大家看看") && header.contains("@" + author.name + ":秋天的落叶"));

        forward.findViewById(R.id.layout_common_answerLike).performClick();
        forward.findViewById(R.id.btn_common_noAttention).performClick();
        // The like count updates at once, but the like and the follow are only confirmed once the
        // server reports both flags as true.
        waitFor(() -> (Boolean) forwardDetail(me, id).get("islike_forward") && (Boolean) forwardDetail(me, id).get("is_follow"));
        assertEquals("1", ((TextView) forward.findViewById(R.id.tv_common_answerLikeNum)).getText().toString());
        // Unfollowing and then following again checks that both buttons keep working after the
        // first follow, each confirmed on the server.
        forward.findViewById(R.id.btn_common_withAttention).performClick();
        waitFor(() -> !(Boolean) forwardDetail(me, id).get("is_follow"));
        forward.findViewById(R.id.btn_common_noAttention).performClick();
        waitFor(() -> (Boolean) forwardDetail(me, id).get("is_follow"));

        ((EditText) forward.findViewById(R.id.et_myRelay_transmitDetail)).setText("我也喜欢");
        // The send button is reached through the activity's static field rather than through
        // findViewById.
        TransmitDetailActivity.btn_sendMyidea.performClick();
        waitFor(() -> row(list, "我也喜欢") != null);
        // The count is two: the commenter's reply plus mine.
        assertEquals("2", forwardDetail(me, id).get("num_of_comment"));
        assertNotNull(message(forwarder.token, "4", id));

        // Tapping the quoted original starts the state's own detail screen with the original's id,
        // checked without launching it.
        forward.findViewById(R.id.layout_transmit_Detail).performClick();
        Intent opened = shadowOf(forward).getNextStartedActivity();
        assertEquals(StateDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(original, opened.getStringExtra("id"));
    }

    /**
     * Reads the forward detail map as the given account sees it, so flags such as islike_forward
     * and is_follow are per user.
     */
    private static Map<String, Object> forwardDetail(Account a, String id) {
        return new TransmitService().forwardDetail(a.token, id, 0);
    }

    /**
     * Scans the forward's reply list for the first reply with this exact body and gives null when
     * none matches, which lets waitFor poll until it arrives.
     */
    @SuppressWarnings("unchecked")
    private static TransmitDetailEntity replyOf(Account a, String forwardId, String body) {
        for (TransmitDetailEntity e : (List<TransmitDetailEntity>) new TransmitService().forwardProblemDetail(a.token, forwardId, 0).get("list")) {
            if (e.getBody().equals(body)) {
                return e;
            }
        }
        return null;
    }

    /** The messages screen opens a forward with its id alone; replies after tapping another's row, then one's own, go to the forward. */
    @Test
    public void aForwardOpenedFromMessagesOpensItsOriginalAndRepliesToTheForwardAgain() {
        loggedIn();
        Account me = me(), forwarder = account(), commenter = account();
        String problem = question(me.token, "为什么天是蓝的");
        String id = forward(forwarder.token, problem, "转一下", true);
        comment(commenter.token, id, true, "因为散射");

        // From a cold start, the "me" tab's information entry opens the messages screen.
        Activity tab = tab(coldStart(), "me");
        tab.findViewById(R.id.myInformation_Layout).performClick();
        Activity messages = nextScreen(tab).get();
        // Messages load asynchronously, so the row announcing the forward is awaited before it is
        // tapped.
        waitFor(() -> row(list(messages, R.id.mine_information_ListView), forwarder.name + " 转发了你的问题") != null);
        row(list(messages, R.id.mine_information_ListView), forwarder.name + " 转发了你的问题").findViewById(R.id.mineInfo_layout).performClick();
        Activity forward = nextScreen(messages).get();
        ListView list = list(forward, R.id.pullListView_transmitDetail);
        waitFor(() -> row(list, "因为散射") != null);
        forward.findViewById(R.id.layout_transmit_Detail).performClick();
        Intent opened = shadowOf(forward).getNextStartedActivity();
        // The original of a problem forward opens the problem detail screen with the problem's id.
        assertEquals(ProblemDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(problem, opened.getStringExtra("id"));

        EditText box = TransmitDetailActivity.et_myRelay_transmitDetail;
        box.setText("第一条");
        TransmitDetailActivity.btn_sendMyidea.performClick();
        waitFor(() -> row(list, "第一条") != null);
        row(list, "因为散射").findViewById(R.id.layout_StateDetail).performClick();
        // Tapping another person's reply turns the box's hint into a reply to that person.
        assertEquals("回复" + commenter.name + ":", box.getHint().toString());
        // Tapping one's own reply afterwards drops that reply target, so the next reply goes to
        // the forward itself.
        row(list, "第一条").findViewById(R.id.layout_StateDetail).performClick();
        box.setText("第二条");
        TransmitDetailActivity.btn_sendMyidea.performClick();
        waitFor(() -> replyOf(me, id, "第二条") != null);
        // The stored reply carries user id "0", whereas the targeted reply in the problem tests
        // carries the target's id.
        assertEquals("0", replyOf(me, id, "第二条").getUserid());
    }

    /** Taps that come before the forward has loaded. */
    @Test
    public void theLikeAndTheOriginalWorkBeforeTheForwardHasLoaded() {
        loggedIn();
        Account me = me(), author = account(), forwarder = account();
        String problem = question(author.token, "鸡兔同笼怎么算");
        String id = forward(forwarder.token, problem, "好题", true);
        List<Runnable> held = new ArrayList<>();
        // Robolectric's async tasks are captured in this list instead of running, so the forward's
        // data never arrives while the taps below are made.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity forward = launch(new Intent(context(), TransmitDetailActivity.class)
                .putExtra("forward_id", problem).putExtra("id", id).putExtra("forwardType", "5")).get();
        forward.findViewById(R.id.layout_common_answerLike).performClick();
        forward.findViewById(R.id.layout_transmit_Detail).performClick();
        // The original opens from the intent's extras alone, before any loaded data exists.
        assertEquals(problem, shadowOf(forward).getNextStartedActivity().getStringExtra("id"));
        // Clearing the override and running the captured tasks lets the pending load and the like
        // request complete, and the server then shows the like.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        waitFor(() -> (Boolean) new TransmitService().forwardProblemDetail(me.token, id, 0).get("islike_forward"));
    }
}
