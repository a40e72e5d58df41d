/*
 * Tests the Me tab's personal lists: questions, answers, fans and followed teachers. Each list
 * pages ten rows at a time and opens the matching detail or profile screen from a row. It also
 * checks the toasts shown for an empty follow list and for a logged-out token. Posts are created
 * in order, so the newest-first lists can be checked against the recorded ids.
 */
package com.obveren.bole.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.MineAnswersActivity;
import com.obveren.bole.activity.MineAttentionActivity;
import com.obveren.bole.activity.MineInformationActivity;
import com.obveren.bole.activity.MineQuestionsActivity;
import com.obveren.bole.activity.MyFansActivity;
import com.obveren.bole.data.user.UserService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineListsTest extends AppTest {

    @Test
    public void myQuestionsListsThemInPagesAndOpenTheQuestion() throws Exception {
        loggedIn();
        String token = token();
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            // Each new id is inserted at index 0, so the list ends newest first like the screen.
            // ids.get(0) is "问题11" and ids.get(10) is "问题1".
            ids.add(0, Posts.question(token, "问题" + i));
        }
        // Answering the newest question makes its row show "1个回答" where the other rows show a
        // relative time.
        Posts.answer(register(newPhone()), ids.get(0), "答");
        Activity list = openBy(tab(coldStart(), "me"), R.id.myQuestion_Layout);
        PullToRefreshListView lv = list.findViewById(R.id.myQuestions_pullListview);
        waitFor(() -> rows(lv) == 10);
        assertEquals("问题11\n1个回答\n", texts(row(lv, 0)));
        assertTrue(texts(row(lv, 1)).matches("问题10\n\\d+分钟前\n"));
        pullUp(lv);
        waitFor(() -> rows(lv) == 11);
        assertTrue(texts(row(lv, 10)).matches("问题1\n\\d+分钟前\n"));
        assertEquals("ProblemDetailActivity " + ids.get(10), screenOpenedBy(row(lv, 10), R.id.mine_question_layout));
    }

    @Test
    public void myAnswersListThemInPagesAndOpenTheirQuestion() throws Exception {
        loggedIn();
        String token = token();
        String other = register(newPhone());
        List<String> questions = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            questions.add(0, Posts.question(other, "题" + i));
            Posts.answer(token, questions.get(0), "解" + i);
        }
        Activity list = openBy(tab(coldStart(), "me"), R.id.myAnswer_Layout);
        PullToRefreshListView lv = list.findViewById(R.id.myAnswers_pullListview);
        // Two pulls down in a row, once async work has drained, must still leave one page of 10
        // rows.
        pullDown(lv);
        pullDown(lv);
        waitForAsyncTasks();
        assertEquals(10, rows(lv));
        // Answer rows show the answer, "来自问题：" plus the question, and the like label with a count
        // of 0.
        assertEquals("解11\n来自问题：题11\n赞\n0\n", texts(row(lv, 0)));
        pullUp(lv);
        waitFor(() -> rows(lv) == 11);
        assertEquals("解1\n来自问题：题1\n赞\n0\n", texts(row(lv, 10)));
        assertEquals("ProblemDetailActivity " + questions.get(10), screenOpenedBy(row(lv, 10), R.id.mine_answer_itemAll));
    }

    /** Eleven new users; each does something to the user. */
    static List<String> others(String token, boolean followedByMe) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            String other = register(newPhone());
            String id = Posts.userId(other);
            if (followedByMe) {
                Posts.follow(token, id);
            } else {
                Posts.follow(other, Posts.userId(token));
            }
            ids.add(id);
        }
        return ids;
    }

    @Test
    public void myFansListThemInPagesAndOpenTheirProfile() throws Exception {
        loggedIn();
        List<String> fans = others(token(), false);
        Activity list = openBy(tab(coldStart(), "me"), R.id.ll_my_fans_Layout);
        PullToRefreshListView lv = list.findViewById(R.id.ptrll_fans_layout);
        waitFor(() -> rows(lv) == 10);
        pullUp(lv);
        waitFor(() -> rows(lv) == 11);
        // A new fan's row starts with the default "用户" name.
        assertTrue(texts(row(lv, 10)).startsWith("用户"));
        assertEquals("AnswererDetailActivity " + fans.get(10), screenOpenedBy(row(lv, 10), R.id.rl_layout));
        list.findViewById(R.id.imagebtn_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void followedTeachersListThemInPagesAndOpenTheirProfile() throws Exception {
        loggedIn();
        String token = token();
        // Following id "1" and liking the teacher's question make the followed list 12 entries:
        // this follow plus the eleven from others. Row 0 must read "王老师" with the subject "数学".
        Posts.follow(token, "1");
        Posts.likeQuestion(token, Posts.question(Posts.teacherToken("13800000001"), "老师的问题"));
        List<String> followed = others(token, true);
        Activity list = openBy(tab(coldStart(), "me"), R.id.myAttention_Layout);
        // The list view is looked up only after it exists, because the screen fills its content
        // asynchronously.
        waitFor(() -> list.findViewById(R.id.attention_pullListview) != null);
        PullToRefreshListView lv = list.findViewById(R.id.attention_pullListview);
        waitFor(() -> rows(lv) == 10);
        assertTrue(texts(row(lv, 0)).matches("\\d+\n王老师\n数学\n"));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.praiseNo_attention_Button).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.praise_attention_Button).getVisibility());
        pullUp(lv);
        waitFor(() -> rows(lv) == 12);
        // The twelfth row is the last account created by others, and its row opens that account's
        // profile.
        assertEquals("AnswererDetailActivity " + followed.get(10), screenOpenedBy(row(lv, 11), R.id.teacher_attention_RelativeLayout));
    }

    @Test
    public void listsShowTheServersRefusalAndAnEmptyFollowList() {
        loggedIn();
        Activity attention = start(MineAttentionActivity.class, null);
        // With no follows, the attention screen reports "没有关注的老师".
        waitFor(() -> "没有关注的老师".equals(lastToast()));
        new UserService().exitLogin(token());
        for (Class<? extends Activity> screen : Arrays.asList(MineQuestionsActivity.class, MineAnswersActivity.class,
                MineInformationActivity.class, MineAttentionActivity.class)) {
            // Toasts are reset before each screen so lastToast cannot match the previous screen's
            // toast.
            ShadowToast.reset();
            start(screen, null);
            waitFor(() -> "请先登录".equals(lastToast()));
        }
        ShadowToast.reset();
        // MyFansActivity takes the now logged-out token as an extra and must also answer with
        // "请先登录".
        start(MyFansActivity.class, new Intent().putExtra("token", token()));
        waitFor(() -> "请先登录".equals(lastToast()));
    }
}
