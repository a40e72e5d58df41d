/*
 * Tests the messages list reached from the Me tab. Another user performs eleven actions on this
 * user, which fill two pages. The tests then check the unread badge on the tab and on the main
 * shell, each row's wording, and the screen each row opens. Opening the list must clear the unread
 * count on both badges and on the server.
 */
package com.obveren.bole.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.data.user.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineInformationTest extends AppTest {

    /** The tab shell goes to the back while a full screen is on top, then comes back. */
    static void leaveAndReturn(Activity main) {
        // Runs pause and resume through Instrumentation so the shell's resume logic reruns and
        // refreshes its badge, as when a full-screen activity is closed.
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
    }

    @Test
    public void myMessagesListWhatOthersDidInPagesOpenWhatEachIsAboutAndClearTheUnreadCount() throws Exception {
        loggedIn();
        String token = token();
        String me = Posts.userId(token);
        String other = register(newPhone());
        String otherId = Posts.userId(other);
        String name = (String) new UserService().getMe(other).get("name");
        String question = Posts.question(token, "我的问题");
        String state = Posts.state(token, "我的动态");
        // Four mentions plus seven further actions give 11 unread messages. The list shows the
        // newest first in pages of 10, so the oldest, "提到0", is the eleventh row.
        for (int i = 0; i < 4; i++) {
            Posts.state(other, "提到" + i, me);
        }
        Posts.likeQuestion(other, question);
        Posts.replyUnderQuestion(other, question, me, "回复你");
        String mention = Posts.state(other, "你好", me);
        Posts.answer(other, question, "答案");
        Posts.comment(other, state, false, "评论");
        String forward = Posts.forward(other, state, "转发", false);
        Posts.follow(other, me);

        Activity main = coldStart();
        Activity tab = tab(main, "me");
        // The tab badge must reach "11" before the main shell is resumed and its own badge is
        // checked.
        waitFor(() -> text(tab, R.id.informationNum_Me_Text).equals("11"));
        leaveAndReturn(main);
        View mainBadge = main.findViewById(R.id.informationNum_RelativeLayout);
        assertEquals(View.VISIBLE, mainBadge.getVisibility());
        assertEquals("11", text(main, R.id.informationNum_main_Text));

        Activity list = openBy(tab, R.id.myInformation_Layout);
        PullToRefreshListView lv = list.findViewById(R.id.mine_information_ListView);
        waitFor(() -> rows(lv) == 10);
        // Row 0 is the newest action, the follow. The action wording is the second line of the
        // row's text.
        assertEquals(name + " 关注了你", texts(row(lv, 0)).split("\n")[1]);
        // screenOpenedBy returns the started activity's simple name plus the extras the test
        // compares, such as the target id.
        assertEquals("AnswererDetailActivity " + otherId, screenOpenedBy(row(lv, 0), R.id.mineInfo_layout));
        assertEquals("TransmitDetailActivity " + forward + " 4", screenOpenedBy(row(lv, 1), R.id.mineInfo_layout));
        assertEquals(name + " 评论了你的动态：评论", texts(row(lv, 2)).split("\n")[1]);
        assertEquals("StateDetailActivity " + state, screenOpenedBy(row(lv, 2), R.id.mineInfo_layout));
        assertEquals("ProblemDetailActivity " + question, screenOpenedBy(row(lv, 3), R.id.mineInfo_layout));
        assertEquals("StateDetailActivity " + mention, screenOpenedBy(row(lv, 4), R.id.mineInfo_layout));
        assertEquals(name + " 回复了你：回复你", texts(row(lv, 5)).split("\n")[1]);
        assertEquals("ProblemDetailActivity " + question, screenOpenedBy(row(lv, 5), R.id.mineInfo_layout));
        assertEquals("ProblemDetailActivity " + question, screenOpenedBy(row(lv, 6), R.id.mineInfo_layout));
        // Within the same row, the avatar area opens the sender's profile, while the row body
        // opens the question.
        assertEquals("AnswererDetailActivity " + otherId, screenOpenedBy(row(lv, 6), R.id.information_person_RelativeLayout));
        pullUp(lv);
        waitFor(() -> rows(lv) == 11);
        assertEquals(name + " 在动态中提到了你：提到0", texts(row(lv, 10)).split("\n")[1]);

        // Closing the list and resuming the shell must hide both badges, and the server's
        // "un_count" must then be "0".
        list.finish();
        leaveAndReturn(main);
        assertEquals(View.GONE, tab.findViewById(R.id.informationNum_Me_RelativeLayout).getVisibility());
        assertEquals(View.GONE, mainBadge.getVisibility());
        assertEquals("0", new UserService().getMeMessage(token).get("un_count"));
    }
}
