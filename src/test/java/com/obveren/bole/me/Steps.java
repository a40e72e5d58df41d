package com.obveren.bole.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.obveren.bole.model.versions3entity.RelyStateEntity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** Steps the me-tab tests share: the way in, screen answers, and what users do elsewhere, through the app's services. */
final class Steps {

    private Steps() {
    }

    static String token() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "");
    }

    /** The tab shell of the last meTab(). */
    static Activity main;

    /** Starts the app (the user logged in before) and opens the me tab. */
    static Activity meTab() {
        main = AppTest.coldStart();
        main.findViewById(R.id.main_me_layout).performClick();
        return ((MainActivity) main).getLocalActivityManager().getActivity("me");
    }

    /** Taps a view and shows the screen it started. */
    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppTest.next(from);
    }

    /** The list's row i as the user sees it. */
    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The user pulls the list up for more (what the pull gesture ends in). */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView list) throws Exception {
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    /** Taps a view inside a row and returns the screen and id it opens. */
    static String opens(Activity from, View row, int id) {
        row.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        String forwardType = started.getStringExtra("forwardType");
        return started.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + started.getStringExtra("id")
                + (forwardType == null ? "" : " " + forwardType);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers a request the screen started for a result, as the camera, album or crop app would. */
    static void answer(Activity a, int requestCode, Intent data) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(a, requestCode, Activity.RESULT_OK, data);
    }

    static File picture(File file) throws Exception {
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        return file;
    }

    /** Taps the picture, picks camera (row paizhao_TextView) or album (xiangce_TextView), answers it and the crop; returns the crop. */
    static Bitmap newAvatar(Activity a, View picture, int row, int size) throws Exception {
        AppTest.mountSdCard();
        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri source;
        if (row == R.id.paizhao_TextView) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
            source = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            picture(new File(source.getPath()));
            answer(a, 0, null);
        } else {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            source = Uri.fromFile(picture(new File(a.getCacheDir(), "album.jpg")));
            answer(a, 1, new Intent().setData(source));
        }
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(source, crop.getData());
        assertEquals(size, crop.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        answer(a, 2, new Intent().putExtra("data", cropped));
        return cropped;
    }

    static byte[] avatarOnServer(String token) throws Exception {
        try (InputStream in = new URL((String) new UserService().getMe(token).get("avatar")).openStream()) {
            return in.readAllBytes();
        }
    }

    static String id(String token) {
        return (String) new UserService().getMe(token).get("userid");
    }

    /** Posts a question ("1") or a state ("3"), mentioning the given user ids; returns its id. */
    static String post(String token, String type, String body, String... tail) {
        CreateStateNoPicture p = new CreateStateNoPicture();
        p.setToken(token);
        p.setBody(body);
        p.setType(type);
        p.setDevice("1");
        p.setCache_id("Android_" + System.nanoTime());
        p.setTail(new ArrayList<>(Arrays.asList(tail)));
        return (String) ("1".equals(type) ? new TransmitService().sendProblemNoP(p) : new StateService().createNewState(p)).get("feeds_id");
    }

    /** Answers a question (userid "0") or replies to a user under it. */
    static void answerQuestion(String token, String questionId, String userid, String body) {
        AnswerProblemEntity a = new AnswerProblemEntity();
        a.setToken(token);
        a.setBody(body);
        a.setFeeds_id(questionId);
        a.setUserid(userid);
        a.setIs_forward("0");
        a.setCache_id("Android_" + System.nanoTime() + "_answer");
        new TransmitService().sendAnswer(a);
    }

    /** Comments on a state or forward (userid "0") or replies to a user under it. */
    static void comment(String token, String feedsId, String userid, String isForward, String body) {
        RelyStateEntity r = new RelyStateEntity();
        r.setToken(token);
        r.setBody(body);
        r.setDevice("1");
        r.setFeeds_id(feedsId);
        r.setUserid(userid);
        r.setIs_forward(isForward);
        r.setTail_i(new ArrayList<Integer>());
        new StateService().relayState(r);
    }

    static String forwardState(String token, String stateId, String body) {
        CreateTransmitEntity f = new CreateTransmitEntity();
        f.setToken(token);
        f.setBody(body);
        f.setTail(new ArrayList<String>());
        f.setStateId(stateId);
        return (String) new TransmitService().createForward(f).get("feeds_id");
    }

    static void likeQuestion(String token, String id) {
        new TransmitService().praiseProblem(token, id, "1", "0");
    }

    static void follow(String token, String userId) {
        new StateService().attentionTeacher(token, "1", userId, "2");
    }
}
