package com.obveren.bole.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.version4entity.AnswerProblemEntity;
import com.obveren.bole.model.version4entity.CreateTransmitEntity;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;
import com.obveren.bole.utils.pictureutils.ImageItem;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Posts made by other users through the app's own services, and list helpers for the tab tests. */
public final class Posts {

    private Posts() {
    }

    /** The question tab, opened by its button in the main screen. */
    public static Activity questionTab(Activity main) {
        main.findViewById(R.id.main_question_layout).performClick();
        return ((MainActivity) main).getLocalActivityManager().getActivity("question");
    }

    /** The list of the tab's page: 0 = 最新, 1 = 老师. */
    public static PullToRefreshListView page(Activity tab, int page) {
        ViewGroup pager = tab.findViewById(R.id.pager);
        AppTest.waitFor(() -> pager.getChildCount() == 2);
        return (PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.home_hot_PullListView);
    }

    /** The token the login stored. */
    public static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "");
    }

    /** A fresh account's token. */
    public static String user() {
        return AppTest.register(AppTest.newPhone());
    }

    public static String id(String token) {
        return (String) new UserService().getMe(token).get("userid");
    }

    public static String name(String token) {
        return (String) new UserService().getMe(token).get("name");
    }

    private static CreateStateNoPicture post(String token, String body, String type) {
        CreateStateNoPicture post = new CreateStateNoPicture();
        post.setToken(token);
        post.setBody(body);
        post.setType(type);
        post.setDevice("1");
        post.setCache_id(UUID.randomUUID().toString());
        post.setTail(new ArrayList<String>());
        return post;
    }

    private static String created(Map<String, Object> reply) {
        assertEquals(0, reply.get("flag"));
        return (String) reply.get("feeds_id");
    }

    public static String question(String token, String body) {
        return created(new TransmitService().sendProblemNoP(post(token, body, "1")));
    }

    /** A state mentioning the given users, with one picture when asked. */
    public static String state(String token, String body, boolean picture, String... tail) {
        CreateStateNoPicture post = post(token, body, "3");
        Collections.addAll(post.getTail(), tail);
        if (!picture) {
            return created(new StateService().createNewState(post));
        }
        CreateStateWithPicture p = new CreateStateWithPicture();
        p.setToken(token);
        p.setBody(body);
        p.setType("3");
        p.setDevice("1");
        p.setSubmit(1);
        p.setCache_id(post.getCache_id());
        p.setTail(post.getTail());
        ImageItem image = new ImageItem();
        image.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        p.setImageViewList(new ArrayList<ImageItem>(Collections.singletonList(image)));
        return created(new StateService().createNewStateWithPicture(p));
    }

    public static void forward(String token, String originalId, String body, boolean question) {
        CreateTransmitEntity f = new CreateTransmitEntity();
        f.setToken(token);
        f.setBody(body);
        f.setStateId(originalId);
        f.setTail(new ArrayList<String>());
        TransmitService service = new TransmitService();
        assertEquals(0, (question ? service.createForwardProblem(f) : service.createForward(f)).get("flag"));
    }

    public static void answer(String token, String questionId, String body) {
        AnswerProblemEntity a = new AnswerProblemEntity();
        a.setToken(token);
        a.setBody(body);
        a.setFeeds_id(questionId);
        a.setUserid("0");
        a.setIs_forward("0");
        a.setCache_id(UUID.randomUUID().toString());
        assertEquals(0, new TransmitService().sendAnswer(a).get("flag"));
    }

    /** Whether the user with this token follows the user with this id, as the server tells the profile page. */
    public static boolean follows(String token, String id) {
        return (Integer) new UserService().getUserAnswer(token, id, 0, 0).get("is_follow") == 1;
    }

    /** The row the list's adapter draws for the first item with a text line equal to the text. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && ("\n" + AppTest.texts(row)).contains("\n" + text + "\n")) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Rows a pull list shows after the next frame, without its header and footer. */
    public static int rows(PullToRefreshListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ListView view = list.getRefreshableView();
        return view.getAdapter() == null ? 0 : view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** Scrolls to the list's end and does what releasing a pull from there (pull-up) or from the start (pull-down) does. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView list, boolean end) {
        if (end) {
            list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 2);
            rows(list);
        }
        try {
            Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
            mode.setAccessible(true);
            mode.set(list, end ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
            Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
            state.setAccessible(true);
            state.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[] {true});
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
            if (end) {
                l.onPullUpToRefresh(list);
            } else {
                l.onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether some text under the view, shown or not, is the text (the pull footers' labels). */
    public static boolean labelled(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (labelled(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the AsyncTasks started so far have run and posted back. */
    public static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            assertTrue(done.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity started last by any screen. */
    public static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    public static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
