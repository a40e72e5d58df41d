package com.obveren.bole.detail;

import static com.obveren.bole.AppTest.coldStart;
import static com.obveren.bole.AppTest.newPhone;
import static com.obveren.bole.AppTest.register;
import static com.obveren.bole.AppTest.texts;
import static com.obveren.bole.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obveren.bole.R;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.model.version4entity.AnswerProblemEntity;
import com.obveren.bole.model.version4entity.CreateTransmitEntity;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;
import com.obveren.bole.model.versions3entity.RelyStateEntity;
import com.obveren.bole.utils.pictureutils.ImageItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Accounts and posts made through the app's own services, and the detail screens opened the way the app opens them. */
final class Posts {

    static final class Account {
        String token, id, name, avatar;
    }

    static Account account() {
        return as(register(newPhone()));
    }

    /** The account logged in on this device (AppTest.loggedIn()). */
    static Account me() {
        return as(RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", ""));
    }

    private static Account as(String token) {
        Map<String, Object> me = new UserService().getMe(token);
        Account a = new Account();
        a.token = token;
        a.id = (String) me.get("userid");
        a.name = (String) me.get("name");
        a.avatar = (String) me.get("avatar");
        return a;
    }

    static String state(Account a, String body, String... tail) {
        CreateStateNoPicture s = new CreateStateNoPicture();
        s.setToken(a.token);
        s.setBody(body);
        s.setType("3");
        s.setDevice("1");
        s.setCache_id("Android_" + System.nanoTime() + "_state");
        s.setTail(new ArrayList<>(Arrays.asList(tail)));
        return (String) new StateService().createNewState(s).get("feeds_id");
    }

    static String stateWithPictures(Account a, String body, int pictures) {
        CreateStateWithPicture s = new CreateStateWithPicture();
        s.setToken(a.token);
        s.setBody(body);
        s.setType("3");
        s.setDevice("1");
        s.setSubmit(1);
        s.setCache_id("Android_" + System.nanoTime() + "_state");
        s.setTail(new ArrayList<String>());
        List<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            ImageItem item = new ImageItem();
            item.setBitmap(picture(i == 0 ? Color.RED : Color.BLUE));
            images.add(item);
        }
        s.setImageViewList(images);
        return (String) new StateService().createNewStateWithPicture(s).get("feeds_id");
    }

    static String problem(Account a, String body) {
        CreateStateNoPicture s = new CreateStateNoPicture();
        s.setToken(a.token);
        s.setBody(body);
        s.setType("1");
        s.setDevice("1");
        s.setCache_id("Android_" + System.nanoTime() + "_problem");
        s.setTail(new ArrayList<String>());
        return (String) new TransmitService().sendProblemNoP(s).get("feeds_id");
    }

    /** A comment on a state, or on a forward (isForward "1"). */
    static void comment(Account a, String postId, String body, String isForward) {
        RelyStateEntity r = new RelyStateEntity();
        r.setToken(a.token);
        r.setBody(body);
        r.setDevice("1");
        r.setFeeds_id(postId);
        r.setUserid("0");
        r.setIs_forward(isForward);
        r.setTail_i(new ArrayList<Integer>());
        assertEquals(0, new StateService().relayState(r).get("flag"));
    }

    static void answer(Account a, String problemId, String body) {
        AnswerProblemEntity e = new AnswerProblemEntity();
        e.setToken(a.token);
        e.setBody(body);
        e.setFeeds_id(problemId);
        e.setUserid("0");
        e.setIs_forward("0");
        e.setCache_id("Android_" + System.nanoTime() + "_answer");
        assertEquals(0, new TransmitService().sendAnswer(e).get("flag"));
    }

    static String forward(Account a, String originalId, String body, boolean problem) {
        CreateTransmitEntity f = new CreateTransmitEntity();
        f.setToken(a.token);
        f.setBody(body);
        f.setTail(new ArrayList<String>());
        f.setStateId(originalId);
        TransmitService service = new TransmitService();
        return (String) (problem ? service.createForwardProblem(f) : service.createForward(f)).get("feeds_id");
    }

    /** The newest feed row (as the question tab reads it) whose body is the text, or null. */
    @SuppressWarnings("unchecked")
    static QuestionAnswerEntity inFeed(Account a, String body) {
        for (QuestionAnswerEntity e : (List<QuestionAnswerEntity>) new TransmitService().getHotNewData(a.token, 0).get("list")) {
            if (body.equals(e.getBody())) {
                return e;
            }
        }
        return null;
    }

    static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static List<MineMessage> messages(Account a) {
        @SuppressWarnings("unchecked")
        List<MineMessage> list = (List<MineMessage>) new UserService().getMineInfo(a.token, 0).get("list");
        return list;
    }

    /** The message the account got of this type about this post, or null. */
    static MineMessage message(Account a, String type, String feedsId) {
        for (MineMessage m : messages(a)) {
            if (m.getType().equals(type) && m.getFeeds_id().equals(feedsId)) {
                return m;
            }
        }
        return null;
    }

    /** The app from its start: the question tab's newest list, the row showing the text tapped; returns the screen it opens. */
    static ActivityController<? extends Activity> fromFeed(String text) {
        MainActivity main = (MainActivity) coldStart();
        main.findViewById(R.id.main_question_layout).performClick();
        Activity tab = main.getLocalActivityManager().getActivity("question");
        waitFor(() -> tab.findViewById(R.id.home_hot_PullListView) != null && row(list(tab, R.id.home_hot_PullListView), text) != null);
        row(list(tab, R.id.home_hot_PullListView), text).findViewById(R.id.layout_common_item).performClick();
        return started(tab);
    }

    /** The screen the activity started last, created, resumed and shown. */
    static ActivityController<? extends Activity> started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A row of a list (headers left out) built by its adapter, the first whose texts contain the text; null if none. */
    static View row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    /** What the list's pull-up (load more) does. */
    static void pullUp(Activity a, int id) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase<ListView> view = (PullToRefreshBase<ListView>) a.findViewById(id);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view)).onPullUpToRefresh(view);
    }

    /** Types "@" after the text (the way a keyboard does), then picks the account in the picker that opens. */
    static void mention(ActivityController<? extends Activity> screen, EditText box, Account who) {
        box.append("@");
        picked(screen, who);
    }

    /** Answers the @-picker the screen just opened (its result travels in LoginUserid's lists) and returns to the screen. */
    static void picked(ActivityController<? extends Activity> screen, Account who) {
        Intent picker = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.obveren.bole.activity.version3activity.ConnectSomeBodyActivity", picker.getComponent().getClassName());
        LoginUserid.connect_choose_avatar_list.add(who.name);
        LoginUserid.connect_choose_avatar_list2.add(who.id);
        LoginUserid.connect_choose_avatar_list3.add(who.avatar);
        screen.pause().resume();
    }

    /** Whether a TextView under the view, shown or not (a pull list's footer labels), holds exactly the text. */
    static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
