package com.obveren.bole;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.bole.activity.LoadingActivity;
import com.obveren.bole.activity.Login1Activity;
import com.obveren.bole.data.transmit.TransmitRemoteDao;
import com.obveren.bole.data.user.register.UserRegisterDao;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.Random;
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

    /** Starts the app as a phone would (LoadingActivity, then the splash delay) and returns the screen that follows. */
    public static Activity coldStart() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(loading);
    }

    public static void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last, created and shown. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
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
}
