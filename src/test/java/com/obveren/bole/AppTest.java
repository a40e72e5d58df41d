package com.obveren.bole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.activity.LoadingActivity;
import com.obveren.bole.activity.Login1Activity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.transmit.TransmitRemoteDao;
import com.obveren.bole.data.user.register.UserRegisterDao;
import com.obveren.bole.service.MyPushService;
import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.utils.pictureutils.PublicWay;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Runs the app under Robolectric against the backend stand-in, started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String PASSWORD = "secret1";
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** The values the app's static fields had when their classes were first loaded. */
    private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

    /**
     * Every test starts with the app's static state as in a new process: what another test left in
     * LoginUserid, Bimp, PublicWay or MainActivity is put back to the values first seen (lists emptied).
     */
    @Before
    public void staticStateAsInANewProcess() throws IllegalAccessException {
        for (Class<?> type : new Class<?>[] {LoginUserid.class, Bimp.class, PublicWay.class, MainActivity.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof List) {
                    ((List<?>) value).clear();
                } else if (FIRST_VALUES.containsKey(field)) {
                    field.set(null, FIRST_VALUES.get(field));
                } else {
                    FIRST_VALUES.put(field, value);
                }
            }
        }
    }

    /** Every job sends tokens, passwords, SMS codes and phone numbers over https only. */
    @After
    public void noSecretWentOverPlainHttp() {
        assertEquals(new ArrayList<String>(), BackendServer.secretsSentInClear());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, letting background threads post back. A condition
     * that throws (a view not filled yet) counts as not holding until the time is up.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException thrown = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                thrown = e;
            }
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("timed out", thrown);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the AsyncTasks started so far have run and posted back. */
    public static void waitForAsyncTasks() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            assertTrue(done.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a new account through the app's own DAOs and the code from the SMS outbox; returns its token. */
    public static String register(String tel) {
        new UserRegisterDao().sendPhoneCode(tel);
        Map<String, Object> reply = new TransmitRemoteDao().registerNewPerson(tel, BackendServer.lastCode(tel), PASSWORD, 0, null);
        String token = (String) reply.get("token");
        assertNotNull(token);
        return token;
    }

    /** Stores a login as Login1Activity does after a successful one. */
    public static void storeLogin(String tel, String token) {
        context().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        context().getSharedPreferences("remember", Context.MODE_PRIVATE).edit()
                .putString("telephone", tel).putInt("flag", 1).commit();
    }

    /** The token the last login stored on this device ("" when none). */
    public static String token() {
        return context().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "");
    }

    /** A new account, logged in through the login screen, past the first-run guide; returns its phone. */
    public static String loggedIn() {
        String tel = newPhone();
        register(tel);
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_telephone)).setText(tel);
        ((EditText) login.findViewById(R.id.login_passwords)).setText(PASSWORD);
        login.findViewById(R.id.bole_login1_button).performClick();
        waitFor(login::isFinishing);
        context().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        return tel;
    }

    /**
     * Starts the app as a phone with a connection would: LoadingActivity, its fetch of the tags and the newest
     * version (which a phone finishes within the splash; waited for here, as the splash delay runs on the test's
     * clock), then the splash delay. Returns the screen that follows.
     */
    public static Activity coldStart() {
        SharedPreferences label = context().getSharedPreferences("label", Context.MODE_PRIVATE);
        label.edit().remove("version_code").commit();
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> label.contains("version_code"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(loading.isFinishing());
        return next(loading);
    }

    /** Taps a tab of the main screen ("home", "question", "found" or "me") and returns the screen it shows. */
    public static Activity tab(Activity main, String id) {
        int[] buttons = {R.id.main_home_layout, R.id.main_question_layout, R.id.main_found_layout, R.id.main_me_layout};
        main.findViewById(buttons[Arrays.asList("home", "question", "found", "me").indexOf(id)]).performClick();
        return ((MainActivity) main).getLocalActivityManager().getActivity(id);
    }

    /** The list of a page of the question tab: 0 = 最新, 1 = 老师. */
    public static PullToRefreshListView questionTabPage(Activity tab, int page) {
        ViewGroup pager = tab.findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() == 2);
        return (PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.home_hot_PullListView);
    }

    /**
     * The app from its start: the question tab's newest list, the row showing the text tapped; returns the
     * screen it opens.
     */
    public static ActivityController<? extends Activity> openFromLatest(String text) {
        Activity tab = tab(coldStart(), "question");
        ListView latest = questionTabPage(tab, 0).getRefreshableView();
        waitFor(() -> row(latest, text) != null);
        row(latest, text).findViewById(R.id.layout_common_item).performClick();
        return nextScreen(tab);
    }

    public static void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the push service the launcher screen asked for last, as the system would. */
    public static void startPushService() {
        Robolectric.buildService(MyPushService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    /**
     * The intent of the activity started last, by any screen: Robolectric keeps one list for all of them, so
     * an activity a background task starts after the one awaited would be taken instead.
     */
    public static Intent startedIntent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    public static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The activity the intent names, created, resumed and shown. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(className(intent)), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the given one started (the last one started), created, resumed and shown. */
    public static ActivityController<? extends Activity> nextScreen(Activity from) {
        return launch(startedIntent());
    }

    /** The screen of the given type that the given one started (the last one started), created, resumed and shown. */
    public static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) {
        Intent intent = startedIntent();
        assertEquals(type.getName(), className(intent));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The activity the given one started (the last one started), created and shown. */
    public static Activity next(Activity from) {
        return nextScreen(from).get();
    }

    /** Taps a view and shows the screen it started. */
    public static Activity openBy(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** Answers a request the screen started for a result, as the camera, album or crop app would. */
    public static void returnResult(Activity screen, int requestCode, Intent data) {
        try {
            Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            result.setAccessible(true);
            result.invoke(screen, requestCode, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Whether a TextView under the view, shown or not (a pull list's footer labels), holds exactly the text. */
    public static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    // ---- lists ----

    /** The list inside a pull list of the screen. */
    public static ListView list(Activity screen, int pullList) {
        return ((PullToRefreshListView) screen.findViewById(pullList)).getRefreshableView();
    }

    /** The list's own adapter, without a ListView's header and footer rows; null before it is set. */
    private static Adapter rowAdapter(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The rows the list shows, headers and footers left out; 0 before its adapter is set. */
    public static int rows(AdapterView<?> list) {
        Adapter adapter = rowAdapter(list);
        return adapter == null ? 0 : adapter.getCount();
    }

    public static int rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** Row i of the list (headers left out) as the user sees it. */
    public static View row(AdapterView<?> list, int i) {
        return rowAdapter(list).getView(i, null, list);
    }

    public static View row(PullToRefreshListView list, int i) {
        return row(list.getRefreshableView(), i);
    }

    /** The item behind row i of the list (headers left out). */
    public static Object item(PullToRefreshListView list, int i) {
        return rowAdapter(list.getRefreshableView()).getItem(i);
    }

    /** The first row of the list (headers left out) with a text line that is the text. */
    public static View row(AdapterView<?> list, String text) {
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            if (row != null && ("\n" + texts(row)).contains("\n" + text + "\n")) {
                return row;
            }
        }
        throw new NoSuchElementException("no row with " + text);
    }

    /** The user pulls up from the list's end (load more): what releasing the pull does. */
    public static void pullUp(PullToRefreshListView list) {
        release(list, PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /** The user pulls down from the list's start (reload): what releasing the pull does. */
    public static void pullDown(PullToRefreshListView list) {
        release(list, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * The list is put in its refreshing state and its listener called, as on a release; the scroll
     * animation is left out: its frames, timed by the real clock, would move the test's clock on by minutes.
     */
    @SuppressWarnings("unchecked")
    private static void release(PullToRefreshListView list, PullToRefreshBase.Mode from) {
        try {
            Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
            mode.setAccessible(true);
            mode.set(list, from);
            Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
            state.setAccessible(true);
            state.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[] {false});
            Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            listener.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> refresh = (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list);
            if (from == PullToRefreshBase.Mode.PULL_FROM_END) {
                refresh.onPullUpToRefresh(list);
            } else {
                refresh.onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- pictures ----

    /** A picture of one colour. */
    public static Bitmap picture(int color, int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    /** Writes the picture to the file as a JPEG; returns the file. */
    public static File writeJpeg(File file, Bitmap picture) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The camera the screen started last takes a picture of one colour, written where the screen asked; returns the camera's intent. */
    public static Intent takePicture(Activity screen, int color) {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), picture(color, 60, 40));
        return camera;
    }

    /** The camera the screen started last takes a picture and returns to the screen; returns the picture's file. */
    public static File answerCamera(Activity screen, int color) {
        Intent camera = takePicture(screen, color);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        return new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /**
     * Taps the picture, picks camera (row paizhao_TextView) or album (xiangce_TextView) in the dialog, answers
     * it and then the crop of the given size the screen asks for; returns the cropped picture.
     */
    public static Bitmap newAvatar(Activity screen, View picture, int choice, int size) {
        mountSdCard();
        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Uri source;
        if (choice == R.id.paizhao_TextView) {
            source = takePicture(screen, Color.BLUE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            returnResult(screen, 0, null);
        } else {
            Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, album.getAction());
            source = Uri.fromFile(writeJpeg(new File(screen.getCacheDir(), "album.jpg"), picture(Color.BLUE, 400, 300)));
            returnResult(screen, 1, new Intent().setData(source));
        }
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(source, crop.getData());
        assertEquals(size, crop.getIntExtra("outputX", 0));
        Bitmap cropped = picture(Color.GREEN, size, size);
        returnResult(screen, 2, new Intent().putExtra("data", cropped));
        return cropped;
    }

    /** Taps a view in a row and tells the screen it opens: its short class name, the id and any forward type it is given. */
    public static String screenOpenedBy(View row, int viewId) {
        row.findViewById(viewId).performClick();
        Intent started = startedIntent();
        String forwardType = started.getStringExtra("forwardType");
        return started.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + started.getStringExtra("id")
                + (forwardType == null ? "" : " " + forwardType);
    }

    /** The bytes the server serves at the url. */
    public static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The phone's picture store as the album screens read it: the pictures put in, newest first. A test that
     * needs it registers it with Robolectric.setupContentProvider(PictureStore.class, "media").
     */
    public static class PictureStore extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        /** Puts the picture file in the phone's picture store. */
        public static void add(File picture) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, picture.getPath());
            context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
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

    // ---- the @-picker ----

    /** Types "@" after the text (the way a keyboard does), then picks the account in the picker that opens. */
    public static void mention(ActivityController<? extends Activity> screen, EditText box, Posts.Account who) {
        box.append("@");
        answerMentionPicker(screen, who);
    }

    /** Answers the @-picker the screen just opened (its result travels in LoginUserid's lists) and returns to the screen. */
    public static void answerMentionPicker(ActivityController<? extends Activity> screen, Posts.Account who) {
        Intent picker = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.obveren.bole.activity.version3activity.ConnectSomeBodyActivity", picker.getComponent().getClassName());
        LoginUserid.connect_choose_avatar_list.add(who.name);
        LoginUserid.connect_choose_avatar_list2.add(who.id);
        LoginUserid.connect_choose_avatar_list3.add(who.avatar);
        screen.pause().resume();
    }
}
