/*
 * Tests the screens for asking and answering, question and answer detail, and two older list
 * screens, against the server reached through QuestionService and UserService. Composing, editing
 * and answering all go through AskQuestionActivity, with camera pictures supplied by
 * takePictureFor. Test data is seeded by the ask and answer helpers, and unique() keeps every text
 * distinct so rows can be found among other tests' data. Results are checked through toasts and
 * view state, through the intent a tap starts, and through data read back from the same services.
 * Picture steps need mountSdCard first, and detail screens built with ActivityController are
 * paused and resumed to reload.
 */
package com.obveren.bole.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswerDetailActivity;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.AskQuestionActivity;
import com.obveren.bole.activity.FoundActivity;
import com.obveren.bole.activity.HomeActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.QuestionActivity;
import com.obveren.bole.activity.QuestionAnswerDetailActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.AnswerNoPicture;
import com.obveren.bole.model.MineAttentionQuestion;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.model.MineQuestion;
import com.obveren.bole.model.QuestionHotNew;
import com.obveren.bole.model.QuestionNoPicture;
import com.obveren.bole.model.QuestionUnsolvedNew;
import com.obveren.bole.model.RecommendAnswerHome;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The question screens: ask, a question with its answers, an answer, the old home and the old question lists. */
@SuppressWarnings("unchecked")
public class QuestionScreensTest extends AppTest {

    /**
     * Shared by the seeding helpers and the read-back checks; each call passes its token or page
     * explicitly.
     */
    private final QuestionService service = new QuestionService();

    @Test
    public void askFromTheQuestionTabWithTwoPicturesShowsInMyQuestionsAndTheLists() throws Exception {
        loggedIn();
        // The SD card is mounted before any camera picture is taken for a composer.
        mountSdCard();
        Activity tab = tab(coldStart(), "question");
        tab.findViewById(R.id.button_right).performClick();
        AskQuestionActivity ask = (AskQuestionActivity) next(tab);
        String text = unique("三角形内角和为什么是180度");
        ((EditText) ask.findViewById(R.id.et_askQuestion)).setText(text);
        // Red is taken before blue, and the server's images are compared in that order, byte for
        // byte, with each camera file.
        byte[] red = takePictureFor(ask, Color.RED), blue = takePictureFor(ask, Color.BLUE);
        ask.findViewById(R.id.button_right).performClick();
        // The composer finishes only after a successful post, so the test waits for that before
        // reading the toast.
        waitFor(ask::isFinishing);
        assertEquals("提问成功", lastToast());

        // The new question heads both my-questions and the found feed for tag "0" on page 0.
        List<MineQuestion> mine = (List<MineQuestion>) service.getMineQuestion(token(), 0).get("list_mineQ");
        assertEquals(text, mine.get(0).getSubject());
        List<RecommendAnswerHome> found = (List<RecommendAnswerHome>) service.getFound(0, "0").get("list_f");
        assertEquals(text, found.get(0).getSubject());
        // The question's images come from its page-0 detail under "problem_image", each with a
        // "normal" URL to download.
        JSONArray images = (JSONArray) service.getQuestionAnswerDetail(token(), mine.get(0).getRel_id(), 0).get("problem_image");
        assertEquals(2, images.length());
        assertTrue(Arrays.equals(red, download(images.getJSONObject(0).getString("normal"))));
        assertTrue(Arrays.equals(blue, download(images.getJSONObject(1).getString("normal"))));
    }

    @Test
    public void questionDetailShowsAnswersFollowsTakesAnAnswerAndOpensTagsAndAnswers() throws Exception {
        String text = unique("数学 函数的定义域");
        // One question with one answer, both from other accounts, so the list starts at exactly
        // one row.
        String pid = ask(register(newPhone()), text);
        answer(register(newPhone()), pid, "先看分母不为零");
        loggedIn();
        mountSdCard();
        MainActivity main = (MainActivity) coldStart();
        // The detail is built with a controller so the test can pause and resume it later to force
        // a reload.
        ActivityController<QuestionAnswerDetailActivity> c = Robolectric.buildActivity(QuestionAnswerDetailActivity.class,
                new Intent().putExtra("problem_id", pid)).setup();
        QuestionAnswerDetailActivity d = c.get();
        PullToRefreshListView list = d.findViewById(R.id.qaDetail_PullListView);
        waitFor(() -> rows(list) == 1);
        assertTrue(texts(row(list, 0)).contains("先看分母不为零"));
        String seen = texts(d.getWindow().getDecorView());
        // The screen must show the question, its tag 数学, the answer count label and the answer
        // button; passing the screen text as the message shows it on failure. Edit stays hidden
        // for a non-asker.
        assertTrue(seen, seen.contains(text) && seen.contains("数学") && seen.contains("1个回答") && seen.contains("我来回答"));
        assertEquals(View.GONE, d.findViewById(R.id.button_right).getVisibility());

        // Following the question shows the followed icon and puts the question first in the
        // server's follow list.
        d.findViewById(R.id.lookProblem_layout).performClick();
        waitFor(() -> "关注成功".equals(lastToast()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.lookProblemImage).getVisibility());
        List<MineAttentionQuestion> followed = (List<MineAttentionQuestion>) service.getMineAttentionQuestion(token(), 0).get("list_Q");
        assertEquals(pid, followed.get(0).getRel_id());

        d.findViewById(R.id.btn_qaDetail_answer).performClick();
        AskQuestionActivity a = (AskQuestionActivity) next(d);
        ((EditText) a.findViewById(R.id.et_askQuestion)).setText("定义域要求分母不为零");
        takePictureFor(a, Color.GREEN);
        a.findViewById(R.id.button_right).performClick();
        waitFor(a::isFinishing);
        assertEquals("回答成功", lastToast());
        // Pause and resume make the detail reload, adding the new answer as a second row along
        // with the my-answer marker.
        c.pause().resume();
        waitFor(() -> rows(list) == 2);
        assertTrue(texts(d.getWindow().getDecorView()).contains("我的回答"));
        // The answer just posted carries exactly one image, the green picture.
        assertEquals(1, ((JSONArray) service.getAnswerDetail(token(), myAnswer(pid)).get("answer_image")).length());

        // Row 1 is the new answer; opening it passes backFlag 0.
        row(list, 1).findViewById(R.id.answer_item_Layout).performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("backFlag", -1));

        ((ViewGroup) d.findViewById(R.id.layout_qaDetail_tags)).getChildAt(0).performClick();
        assertTrue(d.isFinishing());
        FoundActivity found = (FoundActivity) main.getLocalActivityManager().getActivity("found");
        assertEquals("数学", ((TextView) found.findViewById(R.id.tag_which_detail)).getText().toString());
    }

    @Test
    public void theAskerEditsTheQuestionAndAddsAPictureWhileOthersSeeNoEdit() throws Exception {
        String other = ask(register(newPhone()), unique("别人的问题"));
        loggedIn();
        mountSdCard();
        // On another user's question the edit button stays hidden.
        QuestionAnswerDetailActivity foreign = start(QuestionAnswerDetailActivity.class, new Intent().putExtra("problem_id", other));
        waitFor(() -> texts(foreign.getWindow().getDecorView()).contains("别人的问题"));
        assertEquals(View.GONE, foreign.findViewById(R.id.button_right).getVisibility());

        String pid = ask(token(), unique("旧的问题"));
        ActivityController<QuestionAnswerDetailActivity> c = Robolectric.buildActivity(QuestionAnswerDetailActivity.class,
                new Intent().putExtra("problem_id", pid)).setup();
        QuestionAnswerDetailActivity d = c.get();
        // For the user's own question, button_right appears once the detail has loaded.
        waitFor(() -> d.findViewById(R.id.button_right).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.button_right).performClick();
        AskQuestionActivity edit = (AskQuestionActivity) next(d);
        EditText box = edit.findViewById(R.id.et_askQuestion);
        // The composer is prefilled with the old text, which unique() has followed with a suffix,
        // hence startsWith.
        assertTrue(box.getText().toString().startsWith("旧的问题"));
        box.setText("新的问题");
        takePictureFor(edit, Color.YELLOW);
        edit.findViewById(R.id.button_right).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", lastToast());
        c.pause().resume();
        // After the reload, the picture layout holds exactly one child, the added yellow picture,
        // next to the new text.
        waitFor(() -> ((ViewGroup) d.findViewById(R.id.layout_qaDetail_pictures)).getChildCount() == 1);
        assertTrue(texts(d.getWindow().getDecorView()).contains("新的问题"));
    }

    @Test
    public void anAnswerIsLikedWithItsAuthorToldAndOpensItsQuestion() {
        String text = unique("如何背单词");
        String pid = ask(register(newPhone()), text);
        String author = register(newPhone());
        String aid = answer(author, pid, "每天复习一次");
        loggedIn();
        // With backFlag 1, the question link starts the question detail rather than closing this
        // screen.
        AnswerDetailActivity a = start(AnswerDetailActivity.class, new Intent().putExtra("answer_id", aid).putExtra("backFlag", 1));
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("每天复习一次"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("问题：" + text));
        assertEquals(View.GONE, a.findViewById(R.id.button_right).getVisibility());

        a.findViewById(R.id.tv_answerDetail_praise).performClick();
        // A like raises the count to 1, sets like on the server and puts the answer id first in
        // the author's messages; a second tap undoes it.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("已赞 1"));
        assertEquals(true, service.getAnswerDetail(token(), aid).get("like"));
        List<MineMessage> told = (List<MineMessage>) new UserService().getMineInfo(author, 0).get("list");
        assertEquals(aid, told.get(0).getNeedId());
        a.findViewById(R.id.tv_answerDetail_praise).performClick();
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("赞 0"));
        assertEquals(false, service.getAnswerDetail(token(), aid).get("like"));

        a.findViewById(R.id.layout_answerDetail_question).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionAnswerDetailActivity.class.getName(), open.getComponent().getClassName());
        // The question detail is started with the question's id as problem_id.
        assertEquals(pid, open.getStringExtra("problem_id"));
    }

    @Test
    public void theAuthorEditsTheAnswerAndFromTheQuestionTheQuestionGoesBack() throws Exception {
        String pid = ask(register(newPhone()), unique("什么是光合作用"));
        loggedIn();
        mountSdCard();
        // The answer is posted as the logged-in user, so the detail shows its edit button.
        String aid = answer(token(), pid, "植物把光能变成化学能");
        ActivityController<AnswerDetailActivity> c = Robolectric.buildActivity(AnswerDetailActivity.class,
                new Intent().putExtra("answer_id", aid).putExtra("backFlag", 0)).setup();
        AnswerDetailActivity a = c.get();
        waitFor(() -> a.findViewById(R.id.button_right).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.button_right).performClick();
        AskQuestionActivity edit = (AskQuestionActivity) next(a);
        EditText box = edit.findViewById(R.id.et_askQuestion);
        assertEquals("植物把光能变成化学能", box.getText().toString());
        box.setText("植物利用光能合成有机物");
        takePictureFor(edit, Color.CYAN);
        edit.findViewById(R.id.button_right).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", lastToast());
        c.pause().resume();
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("植物利用光能合成有机物"));
        // After the edit, the picture layout holds one child, the cyan picture.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.layout_answerDetail_pictures)).getChildCount());

        // With backFlag 0, the question link only finishes the answer detail.
        a.findViewById(R.id.layout_answerDetail_question).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFailedAndLoggedOutActionsAreRefused() {
        String pid = ask(register(newPhone()), unique("未登录也能看的问题"));
        String aid = answer(register(newPhone()), pid, "一个回答");
        // The test never logs in. Text of only spaces and a newline counts as empty, and the
        // composer stays open.
        AskQuestionActivity empty = start(AskQuestionActivity.class, new Intent());
        ((EditText) empty.findViewById(R.id.et_askQuestion)).setText(" \n ");
        empty.findViewById(R.id.button_right).performClick();
        assertEquals("内容为空", lastToast());
        assertFalse(empty.isFinishing());

        // Type 2 with problem_id "999999" answers a question id not expected to exist; while
        // logged out this ends with the login toast, and the composer stays open.
        AskQuestionActivity gone = start(AskQuestionActivity.class, new Intent().putExtra("type", 2).putExtra("problem_id", "999999"));
        ((EditText) gone.findViewById(R.id.et_askQuestion)).setText("回答不存在的问题");
        gone.findViewById(R.id.button_right).performClick();
        waitFor(() -> "请先登录".equals(lastToast()));
        assertFalse(gone.isFinishing());

        // A question id with no question behind it shows the content-missing toast.
        QuestionAnswerDetailActivity missing = start(QuestionAnswerDetailActivity.class, new Intent().putExtra("problem_id", "999999"));
        waitFor(() -> "内容不存在".equals(lastToast()));
        QuestionAnswerDetailActivity d = start(QuestionAnswerDetailActivity.class, new Intent().putExtra("problem_id", pid));
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("未登录也能看的问题"));
        for (int id : new int[] {R.id.lookProblem_layout, R.id.btn_qaDetail_answer}) {
            // The toast record is reset before each tap, so the check sees only that tap's toast;
            // neither tap starts an activity.
            ShadowToast.reset();
            d.findViewById(id).performClick();
            assertEquals("请登录后操作", lastToast());
        }
        assertTrue(shadowOf(d).getNextStartedActivity() == null);
        // Without a backFlag extra the answer still loads, and a praise while logged out is
        // refused.
        AnswerDetailActivity a = start(AnswerDetailActivity.class, new Intent().putExtra("answer_id", aid));
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("赞 0"));
        a.findViewById(R.id.tv_answerDetail_praise).performClick();
        assertEquals("请登录后操作", lastToast());
    }

    @Test
    public void theOldHomeFromAProfilePagesTheFeedAndOpensTheTimedQuestionRowsAndEntries() throws Exception {
        loggedIn();
        // Eleven questions from other users plus the user's own make more than one page of
        // recommendations.
        for (int i = 0; i < 11; i++) {
            ask(register(newPhone()), unique("推荐问题" + i));
        }
        String text = unique("我刚问的问题");
        String pid = ask(token(), text);
        MainActivity main = (MainActivity) coldStart();
        LoginUserid.loginToActivity = 4; // as a logged-out follow tap on a profile leaves it
        String me = context().getSharedPreferences("userId", 0).getString("userId", "");
        // Opening the user's own profile and pressing back, with loginToActivity at 4, leaves
        // MainActivity holding HomeActivity.
        start(AnswererDetailActivity.class, new Intent().putExtra("id", me)).findViewById(R.id.button_left).performClick();
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
        PullToRefreshListView list = home.findViewById(R.id.recommend_answer_PullListView);
        waitFor(() -> rows(list) == 10);
        int count = (Integer) service.getRecommendAnswers(token(), 0).get("count");
        pullUp(list);
        // Pages hold 10 rows, so after one pull the list holds the smaller of the count and 20; 12
        // gives 12, 35 gives 20.
        waitFor(() -> rows(list) == Math.min(count, 20));
        View box = header(list, R.id.timeCount_Layout);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The (?s) flag lets .* span newlines, so the box text matches if it holds a line reading
        // exactly 59 or 60.
        assertTrue(texts(box), texts(box).matches("(?s).*\\n(59|60)\\n.*"));

        // The timed box opens the question detail for the question the user just asked.
        box.performClick();
        Intent timed = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionAnswerDetailActivity.class.getName(), timed.getComponent().getClassName());
        assertEquals(pid, timed.getStringExtra("problem_id"));
        // The first row is the user's own newest question, and its tap opens ProblemDetailActivity
        // with the "id" extra.
        assertEquals(text, ((RecommendAnswerHome) item(list, 0)).getSubject());
        row(list, 0).findViewById(R.id.home_recommend_itemAll).performClick();
        Intent row = shadowOf(home).getNextStartedActivity();
        assertEquals(ProblemDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(pid, row.getStringExtra("id"));

        header(list, R.id.fastAsk_LinearLayout).performClick();
        assertEquals(AskQuestionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The fast-answer header puts the version4 QuestionActivity into the "HomeActivity" slot;
        // the full name is needed because the imported QuestionActivity is the older one.
        header(list, R.id.fastAnswer_LinearLayout).performClick();
        assertTrue(main.getLocalActivityManager().getActivity("HomeActivity")
                instanceof com.obveren.bole.activity.version4actvity.QuestionActivity);
    }

    @Test
    public void theOldQuestionScreenPagesUnsolvedAndHotRowsThatOpenQuestionsAndAnswers() throws Exception {
        // The token only seeds data; the screen itself runs without a login.
        String token = register(newPhone());
        for (int i = 0; i < 11; i++) {
            ask(token, unique("没人回答" + i));
        }
        String answered = ask(token, unique("有人回答"));
        String aid = answer(register(newPhone()), answered, "热门回答");
        QuestionActivity q = start(QuestionActivity.class, new Intent());
        ViewPager pager = q.findViewById(R.id.pager);
        // list returns null until a page's view exists, so the test waits for both pages before
        // using them.
        waitFor(() -> list(pager, 0) != null && list(pager, 1) != null);
        // Page 1 holds unsolved questions and page 0 the hot answers.
        PullToRefreshListView unsolved = list(pager, 1), hot = list(pager, 0);
        waitFor(() -> rows(unsolved) == 10 && rows(hot) == 10);
        int open = (Integer) service.getUnsolved(0).get("count");
        pullUp(unsolved);
        waitFor(() -> rows(unsolved) == Math.min(open, 20));
        // The answered question must not appear among the unsolved rows.
        for (int i = 0; i < rows(unsolved); i++) {
            assertFalse(((QuestionUnsolvedNew) item(unsolved, i)).getRel_id().equals(answered));
        }
        row(unsolved, 0).findViewById(R.id.home_recommend_itemAll).performClick();
        Intent question = shadowOf(q).getNextStartedActivity();
        assertEquals(QuestionAnswerDetailActivity.class.getName(), question.getComponent().getClassName());

        // The hot rows are scanned for the answer. When the scan reaches the row count, one more
        // page is pulled, and it must add rows before the scan goes on.
        int i = 0;
        while (!aid.equals(((QuestionHotNew) item(hot, i)).getRel_id())) {
            if (++i == rows(hot)) {
                int held = i;
                pullUp(hot);
                waitFor(() -> rows(hot) > held);
            }
        }
        row(hot, i).findViewById(R.id.home_recommend_itemAll).performClick();
        Intent answer = shadowOf(q).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(aid, answer.getStringExtra("answer_id"));
        // A hot row opens AnswerDetailActivity with its answer id and backFlag 1.
        assertEquals(1, answer.getIntExtra("backFlag", 0));
    }

    // ---- helpers ----

    private static int serial;

    static String unique(String text) {
        // Appends a space, the current milliseconds mod 100000, a dash and an increasing counter,
        // for example " 42137-3". The counter keeps calls within the same millisecond distinct.
        return text + " " + System.currentTimeMillis() % 100000 + "-" + ++serial;
    }

    /** A question asked through the app's own service (text only); returns its id. */
    String ask(String token, String text) {
        QuestionNoPicture q = new QuestionNoPicture();
        q.setToken(token);
        q.setSubject(text);
        // The creation time is whole seconds since the epoch, passed as a string.
        q.setCreat_time(String.valueOf(System.currentTimeMillis() / 1000));
        return (String) service.askQuestion(q).get("problem_id");
    }

    /**
     * Posts a text-only answer to pid with the given token and returns the answer_id from the
     * service result.
     */
    String answer(String token, String pid, String body) {
        AnswerNoPicture a = new AnswerNoPicture();
        a.setToken(token);
        a.setBody(body);
        a.setProblem_id(pid);
        a.setCreat_time(String.valueOf(System.currentTimeMillis() / 1000));
        return (String) service.answerQuestionNoPicture(a).get("answer_id");
    }

    String myAnswer(String pid) {
        // Returns the answer_id field of the page-0 question detail fetched with the logged-in
        // token; the tests use it as that user's answer.
        return (String) service.getQuestionAnswerDetail(token(), pid, 0).get("answer_id");
    }

    /** Taps 添加图片 → 拍照 and answers the camera with a picture of one colour; returns the file's bytes. */
    static byte[] takePictureFor(Activity composer, int color) throws Exception {
        composer.findViewById(R.id.layout_askPicture).performClick();
        // The dialog is the most recent alert, so it must be read straight after the picture tap;
        // answerCamera returns the file written for the given colour.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).getView().findViewById(R.id.paizhao_TextView).performClick();
        return Files.readAllBytes(answerCamera(composer, color).toPath());
    }

    static PullToRefreshListView list(ViewPager pager, int page) {
        // The fragment for the page comes from the pager's adapter, and its view is null until
        // created, in which case this returns null.
        View view = ((QuestionActivity.MyPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return view == null ? null : (PullToRefreshListView) view.findViewById(R.id.question_PullListView);
    }

    /** A view in the list's header rows. */
    static View header(PullToRefreshListView list, int id) {
        // The list adapter must be a HeaderViewListAdapter. Only header positions are searched:
        // each header view is built and checked for the id, and the test fails if none has it.
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        for (int i = 0; i < a.getHeadersCount(); i++) {
            View found = a.getView(i, null, list.getRefreshableView()).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no header view " + id);
    }
}
