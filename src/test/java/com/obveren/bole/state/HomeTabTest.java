/*
 * Drives the home tab through Robolectric, using the StateTest helpers and a server seeded by
 * Posts. The first test queues one state locally through SaveFailState and has a registered user
 * write twelve states, a user this account then follows. A cold start must list the queued post
 * first, then the followed user's states newest first, ten per page, with pull-up loading the
 * rest. The second test leaves a half-written state in the composer and checks that the home tab's
 * banner reopens it until the exit dialog throws it away.
 */
package com.obveren.bole.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.CreateNewStateActivity;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class HomeTabTest extends StateTest {

    @Test
    public void homeTabShowsQueuedPostsOnTopThenThePostsOfFollowedPeopleByPages() throws Exception {
        loggedIn();
        String followed = register(newPhone());
        for (int i = 1; i <= 12; i++) {
            Posts.state(followed, "关注的人的第" + i + "条");
        }
        // A post by a user this account does not follow; the loop after the pull-up checks that it
        // never reaches the list.
        Posts.state(register(newPhone()), "没关注的人的动态");
        Posts.follow(token(), Posts.userId(followed));
        QuestionAnswerEntity queued = queuedPost("3", "还在手机上排队");
        queued.setToken("expired");
        new SaveFailState().save2Local(Collections.singletonList(queued));

        Activity home = homeTab();
        ListView list = list(home, R.id.home_hot_PullListView);
        // 11 rows are the queued post plus a first page of ten, posts 12 down to 3, which is why
        // row 10 holds the third.
        waitFor(() -> rows(list) == 11);
        assertTrue(texts(row(list, 0)).contains("还在手机上排队"));
        assertTrue(texts(row(list, 1)).contains("关注的人的第12条"));
        assertTrue(texts(row(list, 10)).contains("关注的人的第3条"));

        pullUp(home.findViewById(R.id.home_hot_PullListView));
        // 13 rows after the second page: the 1 queued post plus all 12 followed posts, the oldest
        // last.
        waitFor(() -> rows(list) == 13);
        assertTrue(texts(row(list, 12)).contains("关注的人的第1条"));
        for (int i = 0; i < 13; i++) {
            assertFalse(texts(row(list, i)).contains("没关注的人"));
        }

        // With no kept draft the banner stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.layout_common_alert_state).getVisibility());
        clickRight(home, R.id.navBar_home_title);
        assertTrue(nextScreen(home, CreateNewStateActivity.class).get().findViewById(R.id.et_create_questionAnswer).isShown());
    }

    @Test
    public void aKeptDraftShowsTheBannerWhichReopensItUntilItIsThrownAway() throws Exception {
        loggedIn();
        mountSdCard();
        Activity home = homeTab();
        clickRight(home, R.id.navBar_home_title);
        CreateNewStateActivity create = nextScreen(home, CreateNewStateActivity.class).get();
        ((EditText) create.findViewById(R.id.et_create_questionAnswer)).setText("写到一半");
        create.findViewById(R.id.layout_label_question).performClick();

        // The camera is open when the app is started again from the launcher.
        home = homeTab();
        View banner = home.findViewById(R.id.layout_common_alert_state);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        create = nextScreen(home, CreateNewStateActivity.class).get();
        assertEquals("写到一半", ((EditText) create.findViewById(R.id.et_create_questionAnswer)).getText().toString());

        clickLeft(create, R.id.navBar_createQA_title);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel in the exit dialog leaves the composer open.
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertFalse(create.isFinishing());
        clickLeft(create, R.id.navBar_createQA_title);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.tv_out).performClick();
        assertTrue(create.isFinishing());
        // The banner view held since before the draft was reopened hides too, not only the one on
        // a new start.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, homeTab().findViewById(R.id.layout_common_alert_state).getVisibility());
    }
}
