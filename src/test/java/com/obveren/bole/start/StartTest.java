/*
 * Covers app startup. It checks application-level setup, the loading screen starting the push
 * service and saving version and tag data into the "label" preferences, and the route through the
 * guide to login or to the main shell depending on the first-run flag and a stored login. It also
 * checks the push client id being posted for the stored token, and the WeChat entry screen
 * closing. prefs is shared with MainShellTest for reading the same stored values.
 */
package com.obveren.bole.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.GuideActivity;
import com.obveren.bole.activity.LoadingActivity;
import com.obveren.bole.activity.Login1Activity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.service.MyPushService;
import com.obveren.bole.utils.GetuiUtils;
import com.obveren.bole.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import server.BackendServer;

public class StartTest extends AppTest {

    /**
     * Opens the named preferences in private mode on every call, so each read sees whatever was
     * last committed.
     */
    static SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void freshInstallShowsGuideThenLoginAndStoresTagsAndVersion() {
        // Application setup must already be done before any activity starts: the db utility, the
        // image loader and a log folder on external storage.
        assertNotNull(MainApplication.dbUtils);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "aidebole/log").isDirectory());

        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The first service the loading screen starts must be the push service.
        Intent service = shadowOf(loading).getNextStartedService();
        assertEquals(MyPushService.class.getName(), service.getComponent().getClassName());
        // version_code appears once the background fetch finishes. Each saved value must match a
        // direct UserService call: number goes to version_code, url to download_url, jsonArray to
        // label.
        waitFor(() -> prefs("label").contains("version_code"));
        Map<String, String> version = new UserService().getVersion();
        assertEquals(version.get("number"), prefs("label").getString("version_code", null));
        assertEquals(version.get("url"), prefs("label").getString("download_url", null));
        String tags = prefs("label").getString("label", "");
        assertEquals(new UserService().getAppLabel().get("jsonArray"), tags);
        assertTrue(tags.contains("数学"));

        // Advancing the main looper by 3 s lets the loading screen's delayed step run. On a fresh
        // install that step leads to the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity guide = next(loading);
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.guide_start_button).performClick();
        // The start button must clear isFirstIn and open login. A later cold start also lands on
        // login because no login is stored.
        assertFalse(prefs("first_pref").getBoolean("isFirstIn", true));
        assertTrue(next(guide) instanceof Login1Activity);

        assertTrue(coldStart() instanceof Login1Activity);
    }

    @Test
    public void storedLoginGoesFromGuideOrSplashToTheHomeTab() {
        loggedIn();
        // isFirstIn is forced true, so even with a stored login the guide is shown, and it must
        // lead to the main shell instead of login.
        prefs("first_pref").edit().putBoolean("isFirstIn", true).commit();
        Activity guide = coldStart();
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.guide_start_button).performClick();
        assertTrue(next(guide) instanceof MainActivity);

        MainActivity main = (MainActivity) coldStart();
        MainShellTest.assertTab(main, "home", R.id.main_home_textview);
    }

    @Test
    public void pushServicePostsItsClientIdWithTheStoredToken() {
        loggedIn();
        // The token is read before the push service starts. The backend must then record the
        // client id under that same token.
        String token = prefs("token").getString("token", "");
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        startPushService();
        String cid = GetuiUtils.getClientid(context());
        assertNotNull(cid);
        waitFor(() -> cid.equals(BackendServer.pushClientId(token)));
    }

    @Test
    public void weChatEntryFinishes() {
        // The WeChat entry screen must already be finishing when setup returns.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
