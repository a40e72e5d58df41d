package com.obveren.bole.me;

import static com.obveren.bole.me.Steps.opens;
import static com.obveren.bole.me.Steps.row;
import static com.obveren.bole.me.Steps.rows;
import static com.obveren.bole.me.Steps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.data.user.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineInformationTest extends AppTest {

    /** The tab shell goes to the back while a full screen is on top, then comes back. */
    static void leaveAndReturn(Activity main) {
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
    }

    @Test
    public void myMessagesListWhatOthersDidInPagesOpenWhatEachIsAboutAndClearTheUnreadCount() throws Exception {
        loggedIn();
        String token = Steps.token();
        String me = Steps.id(token);
        String other = register(newPhone());
        String otherId = Steps.id(other);
        String name = (String) new UserService().getMe(other).get("name");
        String question = Steps.post(token, "1", "我的问题");
        String state = Steps.post(token, "3", "我的动态");
        for (int i = 0; i < 4; i++) {
            Steps.post(other, "3", "提到" + i, me);
        }
        Steps.likeQuestion(other, question);
        Steps.answerQuestion(other, question, me, "回复你");
        String mention = Steps.post(other, "3", "你好", me);
        Steps.answerQuestion(other, question, "0", "答案");
        Steps.comment(other, state, "0", "0", "评论");
        String forward = Steps.forwardState(other, state, "转发");
        Steps.follow(other, me);

        Activity tab = Steps.meTab();
        waitFor(() -> text(tab, R.id.informationNum_Me_Text).equals("11"));
        leaveAndReturn(Steps.main);
        View mainBadge = Steps.main.findViewById(R.id.informationNum_RelativeLayout);
        assertEquals(View.VISIBLE, mainBadge.getVisibility());
        assertEquals("11", text(Steps.main, R.id.informationNum_main_Text));

        Activity list = Steps.open(tab, R.id.myInformation_Layout);
        PullToRefreshListView lv = list.findViewById(R.id.mine_information_ListView);
        waitFor(() -> rows(lv) == 10);
        assertEquals(name + " 关注了你", texts(row(lv, 0)).split("\n")[1]);
        assertEquals("AnswererDetailActivity " + otherId, opens(list, row(lv, 0), R.id.mineInfo_layout));
        assertEquals("TransmitDetailActivity " + forward + " 4", opens(list, row(lv, 1), R.id.mineInfo_layout));
        assertEquals(name + " 评论了你的动态：评论", texts(row(lv, 2)).split("\n")[1]);
        assertEquals("StateDetailActivity " + state, opens(list, row(lv, 2), R.id.mineInfo_layout));
        assertEquals("ProblemDetailActivity " + question, opens(list, row(lv, 3), R.id.mineInfo_layout));
        assertEquals("StateDetailActivity " + mention, opens(list, row(lv, 4), R.id.mineInfo_layout));
        assertEquals(name + " 回复了你：回复你", texts(row(lv, 5)).split("\n")[1]);
        assertEquals("ProblemDetailActivity " + question, opens(list, row(lv, 5), R.id.mineInfo_layout));
        assertEquals("ProblemDetailActivity " + question, opens(list, row(lv, 6), R.id.mineInfo_layout));
        assertEquals("AnswererDetailActivity " + otherId, opens(list, row(lv, 6), R.id.information_person_RelativeLayout));
        Steps.pullUp(lv);
        waitFor(() -> rows(lv) == 11);
        assertEquals(name + " 在动态中提到了你：提到0", texts(row(lv, 10)).split("\n")[1]);

        list.finish();
        leaveAndReturn(Steps.main);
        assertEquals(View.GONE, tab.findViewById(R.id.informationNum_Me_RelativeLayout).getVisibility());
        assertEquals(View.GONE, mainBadge.getVisibility());
        assertEquals("0", new UserService().getMeMessage(token).get("un_count"));
    }
}
