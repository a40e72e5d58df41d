/*
 * Checks the main tab shell. Four tabs each host a child activity inside main_layout, and the
 * selected tab is marked by its text colour and a pressed icon. It also covers exiting with a
 * double back press, and the update dialog's download and ignore paths. The parallel arrays share
 * one index per tab (0 home, 1 question, 2 found, 3 me), so IDS[i], TABS[i], TEXTS[i], ICONS[i],
 * PRESSED[i] and SCREENS[i] all describe the same tab. StartTest reuses assertTab, and the update
 * tests read the version data that startup saved through StartTest.prefs.
 */
package com.obveren.bole.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.FoundActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.version3activity.QuestionAndAnswerActivity;
import com.obveren.bole.activity.version4actvity.QuestionActivity;
import com.obveren.bole.update.UpdateManager;
import com.obveren.bole.utils.StorageHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class MainShellTest extends AppTest {

    static final String[] IDS = {"home", "question", "found", "me"};
    static final int[] TABS = {R.id.main_home_layout, R.id.main_question_layout, R.id.main_found_layout, R.id.main_me_layout};
    static final int[] TEXTS = {R.id.main_home_textview, R.id.main_question_textview, R.id.main_found_textview, R.id.main_me_textview};
    static final int[] ICONS = {R.id.main_home_imageview, R.id.main_question_imageview, R.id.main_found_imageview, R.id.main_me_imageview};
    static final int[] PRESSED = {R.drawable.ic_home_pressed, R.drawable.ic_question_pressed, R.drawable.ic_found_pressed, R.drawable.ic_me_pressed};
    /**
     * The activity class each tab must host. The home tab hosts QuestionAndAnswerActivity, while
     * the question tab hosts QuestionActivity.
     */
    static final Class<?>[] SCREENS = {QuestionAndAnswerActivity.class, QuestionActivity.class, FoundActivity.class, MeActivity.class};

    /** The tab with this id fills main_layout and only its text is painted pressed. */
    static void assertTab(MainActivity main, String id, int textId) {
        Activity tab = main.getLocalActivityManager().getActivity(id);
        LinearLayout content = main.findViewById(R.id.main_layout);
        // Exactly one child is allowed, and it must be the selected tab's decor view, so switching
        // tabs must replace the content rather than stack it.
        assertEquals(1, content.getChildCount());
        assertSame(tab.getWindow().getDecorView(), content.getChildAt(0));
        for (int text : TEXTS) {
            // Masking with 0xffffff drops the alpha byte so only RGB is compared. The selected
            // text must be 0xc0221b and each of the other three must be 0x808080.
            int color = ((TextView) main.findViewById(text)).getCurrentTextColor() & 0xffffff;
            assertEquals(text == textId ? 0xc0221b : 0x808080, color);
        }
    }

    private void walkTabs(MainActivity main) {
        assertTrue(main.getLocalActivityManager().getActivity("home") instanceof QuestionAndAnswerActivity);
        assertTab(main, "home", R.id.main_home_textview);
        // k runs from 1 to 4, and k % 4 visits tabs in the order 1, 2, 3, 0. Every tab is
        // therefore selected once, and home is selected again after having been left.
        for (int k = 1; k <= 4; k++) {
            int i = k % 4;
            main.findViewById(TABS[i]).performClick();
            // Idling the main looper lets work posted by the click run before the hosted activity
            // and views are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(SCREENS[i].isInstance(main.getLocalActivityManager().getActivity(IDS[i])));
            assertTab(main, IDS[i], TEXTS[i]);
            for (int j = 0; j < 4; j++) {
                ImageView icon = main.findViewById(ICONS[j]);
                // Only the selected tab's icon may have been created from its pressed drawable;
                // each other icon must not be.
                assertEquals(i == j, shadowOf(icon.getBackground()).getCreatedFromResId() == PRESSED[j]);
            }
        }
    }

    @Test
    public void tabsLoadTheirScreensLoggedInAndOutAndBackTwiceLeaves() throws InterruptedException {
        loggedIn();
        walkTabs((MainActivity) coldStart());

        // A remember flag of 0 and an empty token make a logged-out start. The tabs must still
        // host the same screens.
        context().getSharedPreferences("remember", 0).edit().putInt("flag", 0).commit();
        context().getSharedPreferences("token", 0).edit().putString("token", "").commit();
        MainActivity main = start(MainActivity.class, null);
        walkTabs(main);

        // Baseline toast count, so the assertion below counts only the toasts raised by the back
        // presses.
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        // After 2.1 s the second press must act as a first press again: one more toast (two since
        // the baseline) and no finish. The third press follows straight away and must finish.
        Thread.sleep(2100);
        main.onBackPressed();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void acceptingTheUpdateDownloadsTheFileAndOpensTheInstaller() throws Exception {
        mountSdCard();
        loggedIn();
        MainActivity main = (MainActivity) coldStart();
        // The download_url saved at startup is the expected source of the file. The dialog's
        // message must contain the saved version_code.
        String url = StartTest.prefs("label").getString("download_url", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(StartTest.prefs("label").getString("version_code", "")));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // Polls the next started activity until it is an ACTION_VIEW intent. The one-element array
        // lets the lambda hand that intent back out.
        waitFor(() -> (install[0] = shadowOf(main).peekNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The file must be named after the URL's last path segment, inside the aidebole folder of
        // the SD card path. For example, a URL ending in /files/app.apk gives aidebole/app.apk.
        assertEquals(new File(StorageHelper.getSDCardPath() + "/aidebole/", url.substring(url.lastIndexOf('/') + 1)), apk);
        // The URL is fetched again, and its bytes must equal the downloaded file byte for byte.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void ignoredOrSameVersionAsksNoMore() {
        loggedIn();
        coldStart();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button must store ignore=true in the label preferences. A later cold start
        // must raise no new dialog, so the latest dialog is still the same instance.
        asked.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.prefs("label").getBoolean("ignore", false));
        coldStart();
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

        // With ignore cleared but version_code set to the installed version name, starting again
        // must also show no new dialog.
        StartTest.prefs("label").edit().putBoolean("ignore", false)
                .putString("version_code", new UpdateManager(context()).getAppVersionName()).commit();
        start(MainActivity.class, null);
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }
}
