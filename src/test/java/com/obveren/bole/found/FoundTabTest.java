/*
 * Tests of the found tab: its tag grid, filtering questions and answers by a chosen tag, the
 * screens opened from each row, and paging the unfiltered list up to the server's count. A fresh
 * phone number serves as a unique suffix on posted text, so assertions match only this run's posts
 * on the shared test server. Tags come from stored preferences or, when those are cleared, from
 * the server, and either way the grid must show 6 entries headed by "全部".
 */
package com.obveren.bole.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.FoundActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.data.question.QuestionService;

import org.junit.Test;

public class FoundTabTest extends AppTest {

    /**
     * Reads a grid cell's text by asking the adapter for the view at that position directly, so
     * the cell does not need to be laid out on screen.
     */
    private static String tag(GridView grid, int position) {
        return texts(grid.getAdapter().getView(position, null, grid)).trim();
    }

    @Test
    public void foundTabShowsTheTagsAndTheChosenTagsQuestionsAndAnswers() {
        String asker = register(newPhone());
        String answerer = register(newPhone());
        String tag = newPhone();
        String question = Posts.question(asker, "数学题" + tag);
        Posts.answer(answerer, question, "解答" + tag);
        Posts.question(asker, "历史题" + tag);
        loggedIn();
        Posts.question(token(), "我的数学题" + tag);
        Activity main = coldStart();
        Activity found = tab(main, "found");
        GridView grid = found.findViewById(R.id.subject_GridView);
        // The grid is filled asynchronously. The test waits for both an adapter and exactly 6
        // tags.
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 6);
        assertEquals("全部", tag(grid, 0));
        found.findViewById(R.id.openAllTag_Button).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(texts(found.getWindow().getDecorView()).contains("共6个标签"));

        // Tag order is not fixed, so the position of "数学" is found by scanning cells from 0.
        int math = 0;
        while (!tag(grid, math).equals("数学")) {
            math++;
        }
        // Picking a tag collapses the grid and writes the tag name into the header.
        grid.performItemClick(null, math, math);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("数学", ((TextView) found.findViewById(R.id.tag_which_detail)).getText().toString());
        PullToRefreshListView list = found.findViewById(R.id.allAnswer_Found_PullListView);
        // At least three rows are expected for math: the asker's question, the answer to it, and
        // this user's own question. The history question must be filtered out.
        waitFor(() -> rows(list) >= 3);
        assertFalse(texts(list).contains("历史题" + tag));

        View row = row(list.getRefreshableView(), "数学题" + tag);
        // Question rows read "<name> 提问了一个问题" followed by the answer count, here "1个回答".
        assertTrue(texts(row).contains(Posts.userName(asker) + " 提问了一个问题\n1个回答\n"));
        assertTrue(texts(row).contains("数学"));
        row.findViewById(R.id.home_recommend_itemAll).performClick();
        Intent intent = startedIntent();
        assertEquals(ProblemDetailActivity.class.getName(), className(intent));
        assertEquals(question, intent.getStringExtra("id"));

        row = row(list.getRefreshableView(), "解答" + tag);
        assertTrue(texts(row).contains(Posts.userName(answerer) + " 回答了一个问题\n"));
        assertTrue(texts(row).contains("来自问题 : 数学题" + tag));
        row.findViewById(R.id.home_recommend_itemAll).performClick();
        assertEquals(question, startedIntent().getStringExtra("id"));
        // Clicking the avatar area of another user's row opens AnswererDetailActivity with that
        // user's id.
        row.findViewById(R.id.answerer_RelativeLayout).performClick();
        intent = startedIntent();
        assertEquals(AnswererDetailActivity.class.getName(), className(intent));
        assertEquals(Posts.userId(answerer), intent.getStringExtra("id"));

        row = row(list.getRefreshableView(), "我的数学题" + tag);
        // This user's own question was posted moments ago, so it shows a relative time in minutes.
        assertTrue(texts(row).contains("分钟前"));
        // Clicking one's own avatar does not start a profile screen. MainActivity's local activity
        // manager must hold the MeActivity tab.
        row.findViewById(R.id.answerer_RelativeLayout).performClick();
        assertTrue(((MainActivity) main).getLocalActivityManager().getActivity("MeActivity") instanceof MeActivity);
    }

    @Test
    public void withoutStoredTagsTheTabAsksTheServerAndAllPagesToTheCount() {
        String asker = register(newPhone());
        for (int i = 0; i < 11; i++) {
            Posts.question(asker, "题" + i);
        }
        loggedIn();
        // Clearing the "label" preferences leaves no stored tags, so the tab has to ask the server
        // for them.
        context().getSharedPreferences("label", Context.MODE_PRIVATE).edit().clear().commit();
        Activity found = start(FoundActivity.class, null);
        GridView grid = found.findViewById(R.id.subject_GridView);
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 6);
        assertEquals("全部", tag(grid, 0));
        found.findViewById(R.id.openAllTag_Button).performClick();
        found.findViewById(R.id.closeAllTag_Button).performClick();
        assertEquals(View.GONE, grid.getVisibility());

        PullToRefreshListView list = found.findViewById(R.id.allAnswer_Found_PullListView);
        waitFor(() -> rows(list) == 10);
        // The expected total comes from the same found query, page 0 with tag "0". Each pull up
        // must grow the list until it reaches that count.
        int count = (Integer) new QuestionService().getFound(0, "0").get("count");
        while (rows(list) < count) {
            int held = rows(list);
            pullUp(list);
            waitFor(() -> rows(list) > held);
        }
        // One extra pull at the end must not add rows. Since nothing is expected to change, the
        // test drains async tasks instead of polling for a change.
        pullUp(list);
        waitForAsyncTasks();
        assertEquals(count, rows(list));
        assertTrue(holdsText(list, "没有更多"));
        // Pulling down reloads from the start, leaving only the first page of 10 rows.
        pullDown(list);
        waitFor(() -> rows(list) == 10);
    }
}
