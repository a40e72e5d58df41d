/*
 * Tests the answerer profile screen. The screen shows a user's name and counts, plus two lists,
 * their answers and their questions, only one of which is visible at a time. Data is seeded on the
 * server through register and Posts before the app starts. Each check then reads the screen, the
 * intent the last tap started, or the server state behind a follow. The tests cover an ordinary
 * user reached from the latest feed, paging both lists to their counts, and a teacher profile
 * viewed with nobody logged in.
 */
package com.obveren.bole.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.Login1Activity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.constant.LoginUserid;

import org.junit.Test;

public class ProfileTest extends AppTest {

    /**
     * Starts the profile with the user id as the "id" extra and returns once the name field has
     * text, the sign that the profile has loaded.
     */
    private static Activity profile(String id) {
        Activity shown = start(AnswererDetailActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> text(shown, R.id.answererDetail_name_TextView).length() > 0);
        return shown;
    }

    /**
     * Answers and questions are two separate pull lists on the same screen; the questions list has
     * the 1-suffixed id.
     */
    private static PullToRefreshListView answers(Activity profile) {
        return profile.findViewById(R.id.answerer_allAnswerNum_PullList);
    }

    private static PullToRefreshListView questions(Activity profile) {
        return profile.findViewById(R.id.answerer_allAnswerNum_PullList1);
    }

    @Test
    public void profileShowsTheUserAndTheirAnswersAndQuestionsAndFollows() {
        // Two fresh accounts: the asker owns the question the user answers, so the answer row
        // names someone else's question.
        String asker = register(newPhone());
        String user = register(newPhone());
        // A new phone number doubles as a unique tag, so the tagged texts cannot match rows left
        // by other tests.
        String tag = newPhone();
        String asked = Posts.question(asker, "别人的问题" + tag);
        Posts.answer(user, asked, "我的回答" + tag);
        String own = Posts.question(user, "我的问题" + tag);
        loggedIn();
        // The profile is reached as a user would reach it, by tapping the author picture on the
        // user's own question in the latest feed; startedIntent hands that intent to a real
        // activity.
        PullToRefreshListView latest = questionTabPage(tab(coldStart(), "question"), 0);
        waitFor(() -> rows(latest) >= 2);
        row(latest.getRefreshableView(), "我的问题" + tag).findViewById(R.id.layout_personPicture).performClick();
        Activity profile = start(AnswererDetailActivity.class, startedIntent());
        waitFor(() -> rows(answers(profile)) == 1);

        assertEquals(Posts.userName(user), text(profile, R.id.answererDetail_name_TextView));
        // Counts are one question, one answer and zero agrees, and an ordinary user has no bole
        // badge.
        assertEquals("1", text(profile, R.id.questionNum_answerer_TextView));
        assertEquals("1", text(profile, R.id.answerNum_answerer_TextView));
        assertEquals("0", text(profile, R.id.agreeNum_answerer_TextView));
        assertEquals(View.GONE, profile.findViewById(R.id.boleIdentify).getVisibility());
        View row = row(answers(profile).getRefreshableView(), "我的回答" + tag);
        // An answer row names its source question after the 来自问题： prefix.
        assertTrue(texts(row).contains("来自问题：别人的问题" + tag));
        // Tapping an answer opens its question in ProblemDetailActivity, with the question's id as
        // the "id" extra.
        row.findViewById(R.id.mine_answer_itemAll).performClick();
        Intent intent = startedIntent();
        assertEquals(ProblemDetailActivity.class.getName(), className(intent));
        assertEquals(asked, intent.getStringExtra("id"));

        // Tapping the ask count layout shows the questions list, whose row opens the user's own
        // question.
        profile.findViewById(R.id.allAskNum_Layout).performClick();
        assertEquals(View.VISIBLE, questions(profile).getVisibility());
        row(questions(profile).getRefreshableView(), "我的问题" + tag).findViewById(R.id.mine_question_layout).performClick();
        assertEquals(own, startedIntent().getStringExtra("id"));

        String id = Posts.userId(user);
        // Following swaps the follow button for the unfollow button, and the server then lists the
        // followed id for the logged-in token.
        profile.findViewById(R.id.answerer_detail_attention_Button).performClick();
        waitFor(() -> "关注成功".equals(lastToast()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.answerer_detail_attentionNo_Button).getVisibility());
        assertTrue(Posts.follows(token(), id));
        profile.findViewById(R.id.answerer_detail_attentionNo_Button).performClick();
        // Unfollowing is awaited through the follow button coming back, before the server check.
        waitFor(() -> profile.findViewById(R.id.answerer_detail_attention_Button).getVisibility() == View.VISIBLE);
        assertTrue(!Posts.follows(token(), id));
    }

    @Test
    public void bothListsPageTogetherUpToTheirCounts() {
        String asker = register(newPhone());
        String user = register(newPhone());
        String asked = Posts.question(asker, "题");
        // Eleven answers and eleven questions give each list a first page of 10 and a second page
        // of 1.
        for (int i = 0; i < 11; i++) {
            Posts.answer(user, asked, "答" + i);
            Posts.question(user, "问" + i);
        }
        loggedIn();
        Activity profile = profile(Posts.userId(user));
        waitFor(() -> rows(answers(profile)) == 10);
        pullUp(answers(profile));
        waitFor(() -> rows(answers(profile)) == 11);
        // Reaching the count does not show the no-more footer yet; only the next pull, which finds
        // nothing, shows it.
        assertTrue(!holdsText(answers(profile), "没有更多"));
        pullUp(answers(profile));
        // The extra pull adds no rows, and waitForAsyncTasks lets its request finish so the row
        // count is not read too early.
        waitForAsyncTasks();
        assertEquals(11, rows(answers(profile)));
        assertTrue(holdsText(answers(profile), "没有更多"));

        profile.findViewById(R.id.allAskNum_Layout).performClick();
        // The questions list already holds all 11 rows when shown, because it was paged along with
        // the answers.
        assertEquals(11, rows(questions(profile)));
        pullUp(questions(profile));
        waitForAsyncTasks();
        assertEquals(11, rows(questions(profile)));
        assertTrue(holdsText(questions(profile), "没有更多"));
    }

    @Test
    public void aTeacherShowsTheBadgeAndWebPageAndAFollowWithoutLoginOpensTheLoginPanel() {
        // The teacher's user id is taken from a teacher token for a fixed phone number.
        String teacher = Posts.userId(Posts.teacherToken("13800000001"));
        // Marking the first run as done makes a cold start land on the login screen, and
        // MainActivity is then started without logging anyone in.
        context().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        assertTrue(coldStart() instanceof Login1Activity);
        MainActivity main = start(MainActivity.class, null);
        Activity profile = profile(teacher);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.boleIdentify).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.boleIdentify_V_Imageview).getVisibility());
        // A teacher profile shows the badge, the V icon and the teacher's tag line.
        assertEquals("高中数学教师，教龄十二年", text(profile, R.id.answererDetail_tag_TextView));
        profile.findViewById(R.id.goto_answererWebsite).performClick();
        Intent web = startedIntent();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web link starts a VIEW intent on the teacher page URL, built from the teacher id.
        assertEquals("http://app.example/mobile/teacher/" + teacher, web.getDataString());

        // With nobody logged in, follow shows a login toast and closes the profile. It records
        // loginToActivity 4 and the teacher id so the login can return here, and MainActivity
        // shows Login1Activity under the "Login2Activity" key.
        profile.findViewById(R.id.answerer_detail_attention_Button).performClick();
        assertEquals("请登录操作", lastToast());
        assertTrue(profile.isFinishing());
        assertEquals(4, LoginUserid.loginToActivity);
        assertEquals(teacher, LoginUserid.loginAnswererId);
        assertTrue(main.getLocalActivityManager().getActivity("Login2Activity") instanceof Login1Activity);
    }
}
