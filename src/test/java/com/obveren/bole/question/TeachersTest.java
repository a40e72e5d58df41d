/*
 * Exercises the teacher listings end to end: following and unfollowing from the question tab's
 * teacher list, the profile screen's reaction, the search screen's course grid and name search,
 * and tapping the logged-in user's own search row. Each test logs in, drives views directly with
 * performClick and setText, then polls with waitFor until background loads or posts land before
 * asserting. Follow state is checked three ways: on the row's buttons, through Posts.follows on
 * the backend, and in the followed-teacher list that inMyTeachers reads straight from UserService.
 */
package com.obveren.bole.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.version4actvity.SearchMoreTeacherActivity;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.MineAttentionTeach;

import org.junit.Test;

import java.util.List;

public class TeachersTest extends AppTest {

    /**
     * Reads page 0 of the current token's followed teachers and reports whether any entry has this
     * id. A null list counts as not followed, which is why the loop guard tests for null before
     * calling size.
     */
    private static boolean inMyTeachers(String id) {
        List<MineAttentionTeach> list = (List<MineAttentionTeach>) new UserService().getMineTeacher(token(), 0).get("list");
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void teachersPageFollowsShowsItEverywhereAndOpensProfilesAndTheSearch() {
        loggedIn();
        Activity main = coldStart();
        // Page index 1 of the question tab is the teacher list. It waits for at least three rows
        // before the row titled 王老师 is looked up by its text.
        PullToRefreshListView list = questionTabPage(tab(main, "question"), 1);
        waitFor(() -> rows(list) >= 3);
        View row = row(list.getRefreshableView(), "王老师");
        // Tapping the item body must start the answerer profile. That intent's "id" extra is kept
        // as the teacher id for every later backend check.
        row.findViewById(R.id.layout_HotTeacher_item).performClick();
        Intent profile = startedIntent();
        assertEquals(AnswererDetailActivity.class.getName(), className(profile));
        String id = profile.getStringExtra("id");

        // The followed button must become visible at once, before the server confirms. waitFor
        // then polls Posts.follows until the post lands, and the followed-teacher list must
        // include the id too.
        row.findViewById(R.id.btn_noAttentionTeach).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_withAttentionTeach).getVisibility());
        waitFor(() -> Posts.follows(token(), id));
        assertTrue(inMyTeachers(id));
        // The profile is started from the very intent captured above, and the test waits for its
        // attention button to become visible once its data loads.
        Activity shown = start(AnswererDetailActivity.class, profile);
        waitFor(() -> shown.findViewById(R.id.answerer_detail_attentionNo_Button).getVisibility() == View.VISIBLE);
        shown.finish();
        // The page and row are looked up again, so the followed state is checked outside the view
        // that was clicked. Tapping the followed button then unfollows, and the unfollow must show
        // both on the server and in the list.
        PullToRefreshListView again = questionTabPage(tab(main, "question"), 1);
        waitFor(() -> rows(again) >= 3);
        row = row(again.getRefreshableView(), "王老师");
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_withAttentionTeach).getVisibility());
        row.findViewById(R.id.btn_withAttentionTeach).performClick();
        waitFor(() -> !Posts.follows(token(), id));
        assertFalse(inMyTeachers(id));

        ListView rows = again.getRefreshableView();
        // Builds a fresh view for the adapter's second-to-last position; with 5 items that is
        // position 3. Its more button must open the teacher search screen.
        rows.getAdapter().getView(rows.getCount() - 2, null, rows).findViewById(R.id.btn_common_attentionMore).performClick();
        assertEquals(SearchMoreTeacherActivity.class.getName(), className(startedIntent()));
    }

    /**
     * Only sets the text; the search screen must react to the text change alone, with no submit
     * step.
     */
    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.et_search_Teacher)).setText(text);
    }

    @Test
    public void searchShowsCoursesFindsTeachersByCourseOrNameAndFollows() {
        loggedIn();
        Activity search = start(SearchMoreTeacherActivity.class, null);
        GridView courses = search.findViewById(R.id.gridView_choose_item);
        waitFor(() -> courses.getCount() >= 3);
        // Scans every course cell and keeps the last one whose text is exactly 物理 followed by a
        // newline, starting from -1. That position is then clicked.
        int physics = -1;
        for (int i = 0; i < courses.getCount(); i++) {
            physics = texts(courses.getAdapter().getView(i, null, courses)).equals("物理\n") ? i : physics;
        }
        courses.performItemClick(null, physics, physics);
        // Picking a course must copy its name into the search box and load results for it. The
        // course chooser layout must also be hidden.
        assertEquals("物理", ((EditText) search.findViewById(R.id.et_search_Teacher)).getText().toString());
        PullToRefreshListView list = search.findViewById(R.id.pullListView_searchTeacher);
        waitFor(() -> rows(list) >= 1);
        View row = row(list.getRefreshableView(), "张老师");
        assertEquals(View.GONE, search.findViewById(R.id.layout_Choose).getVisibility());
        row.findViewById(R.id.layout_HotTeacher_item).performClick();
        // The teacher id comes from the profile intent that the tap started. The same row is then
        // used for the follow tap.
        String id = startedIntent().getStringExtra("id");
        row.findViewById(R.id.btn_noAttentionTeach).performClick();
        waitFor(() -> Posts.follows(token(), id));

        // A name search must replace the course results: a 李老师 row appears and no text in the list
        // still contains 张老师.
        type(search, "李");
        waitFor(() -> rows(list) >= 1);
        row(list.getRefreshableView(), "李老师");
        assertFalse(texts(list).contains("张老师"));
    }

    @Test
    public void emptyAndBlankSearchesAndTheOwnRowGoingToTheMeTab() {
        // loggedIn returns the phone number. The nickname is set to 我 plus that number, so a
        // search for it matches exactly one row in this run.
        String tel = loggedIn();
        new UserService().updateUserother(token(), "我" + tel, 1, null, "", null);
        MainActivity main = (MainActivity) coldStart();
        Activity search = start(SearchMoreTeacherActivity.class, null);
        PullToRefreshListView list = search.findViewById(R.id.pullListView_searchTeacher);
        View choose = search.findViewById(R.id.layout_Choose);

        type(search, "老师");
        waitFor(() -> rows(list) >= 3);
        // A name that matches nothing must empty the list without the network-error toast, and the
        // chooser stays hidden. waitForAsyncTasks is used here because there is no positive
        // condition to poll for.
        type(search, "没有这位老师" + tel);
        waitForAsyncTasks();
        assertEquals(0, rows(list));
        assertFalse("网络出错，请刷新重试".equals(lastToast()));
        assertEquals(View.GONE, choose.getVisibility());
        // Whitespace-only text counts as blank and brings the course chooser back.
        type(search, "  ");
        assertEquals(View.VISIBLE, choose.getVisibility());

        type(search, "我" + tel);
        waitFor(() -> rows(list) == 1);
        // Tapping one's own row must not open a profile. It must finish the search screen and
        // leave a MeActivity under the "MeActivity" id in the main activity's local activity
        // manager.
        row(list.getRefreshableView(), "我" + tel).findViewById(R.id.layout_HotTeacher_item).performClick();
        assertTrue(search.isFinishing());
        assertTrue(main.getLocalActivityManager().getActivity("MeActivity") instanceof MeActivity);
    }
}
