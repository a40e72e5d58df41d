package com.obveren.bole.state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.utils.pictureutils.PublicWay;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the home tab, the state composer and the send queue. */
public abstract class StateTest extends AppTest {

    /** The phone's media store as the album reads it: the pictures inserted, newest first. */
    public static class Media extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The app's in-memory state starts empty, as in a new process. */
    @Before
    public void newProcess() {
        LoginUserid.connect_choose_avatar_list.clear();
        LoginUserid.connect_choose_avatar_list2.clear();
        LoginUserid.connect_choose_avatar_list3.clear();
        LoginUserid.state_save_content = "";
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        PublicWay.activityList.clear();
        Robolectric.setupContentProvider(Media.class, "media");
    }

    static String token() {
        return context().getSharedPreferences("token", 0).getString("token", "");
    }

    static String idOf(String token) {
        return (String) new UserService().getMe(token).get("userid");
    }

    static void follow(String token, String id) {
        assertEquals(0, new StateService().attentionTeacher(token, "1", id, "2").get("flag"));
    }

    static void post(String token, String body) {
        CreateStateNoPicture state = new CreateStateNoPicture();
        state.setToken(token);
        state.setBody(body);
        state.setType("3");
        state.setDevice("1");
        state.setTail(new ArrayList<String>());
        assertEquals(0, new StateService().createNewState(state).get("flag"));
    }

    /** A JPEG on the sd card; with inGallery, also in the media store. */
    static String picture(String name, boolean inGallery) throws IOException {
        File file = new File(StorageHelper.getSDCardPath() + "/DCIM", name);
        file.getParentFile().mkdirs();
        write(file);
        if (inGallery) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return file.getPath();
    }

    private static void write(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Answers the camera intent the activity started last with a picture written where it asked. */
    static void takePhoto(Activity activity) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The home tab of the app started anew. */
    static Activity homeTab() {
        return ((MainActivity) coldStart()).getLocalActivityManager().getActivity("home");
    }

    /** The activity of the given type that the given one started last. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Back on a screen after the one it started has closed. */
    static void back(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
    }

    static void clickRight(Activity activity, int navBar) {
        activity.findViewById(navBar).findViewById(R.id.button_right).performClick();
    }

    static void clickLeft(Activity activity, int navBar) {
        activity.findViewById(navBar).findViewById(R.id.button_left).performClick();
    }

    static ListView list(Activity activity, int pullList) {
        return ((PullToRefreshListView) activity.findViewById(pullList)).getRefreshableView();
    }

    static Adapter rowsOf(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Row i of a list as the user sees it. */
    static View row(AdapterView<?> list, int i) {
        return rowsOf(list).getView(i, null, list);
    }

    static List<QuestionAnswerEntity> queued() {
        return new SaveFailState().getRecommendAnswers();
    }
}
