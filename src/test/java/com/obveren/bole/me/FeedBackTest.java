/*
 * Tests of the feedback screen and of the Wi-Fi address helper. Feedback is entered and submitted
 * with the right-hand button. The test then checks the server's stored record, the success dialog,
 * and that the screen closes after it. Validation of empty text and bad phone numbers is covered,
 * and so is the 140-character cap.
 */
package com.obveren.bole.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.FeedBackActivity;
import com.obveren.bole.utils.GetPhoneIP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class FeedBackTest extends AppTest {

    /** The feedback the server keeps, newest last. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> feedbackOnServer() throws Exception {
        // Reads the static "feedback" list of the in-process test server class through reflection,
        // so the test sees exactly what the server stored.
        java.lang.reflect.Field f = Class.forName("server.Store").getDeclaredField("feedback");
        f.setAccessible(true);
        return (List<Map<String, Object>>) f.get(null);
    }

    /**
     * Fills the feedback body and presses the right-hand title button, which submits.
     */
    static void send(Activity fb, String body) {
        ((EditText) fb.findViewById(R.id.feedbackText_EditText)).setText(body);
        fb.findViewById(R.id.button_right).performClick();
    }

    @Test
    public void feedbackIsSentKeptConfirmedAndClosed() throws Exception {
        String tel = loggedIn();
        Activity me = tab(coldStart(), "me");
        waitFor(() -> !text(me, R.id.me_name_TextView).isEmpty());
        Activity fb = openBy(openBy(me, R.id.setting_Layout), R.id.setting_feedback_Layout);
        // The phone field is pre-filled with the logged-in number.
        assertEquals(tel, text(fb, R.id.feedbackPhone_EditText));
        // The previous latest dialog is remembered so the wait below only accepts a dialog created
        // after the submit.
        Dialog before = ShadowDialog.getLatestDialog();
        send(fb, "希望增加夜间模式");
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提交成功", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work the dialog's positive button posts to the main thread
        // runs before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fb.isFinishing());
        List<Map<String, Object>> kept = feedbackOnServer();
        Map<String, Object> last = kept.get(kept.size() - 1);
        assertEquals("希望增加夜间模式", last.get("content"));
        assertEquals(tel, last.get("tel"));
        // The default user name is "用户" followed by the phone number from index 7 on. For
        // "13812345678" that is "用户5678".
        assertEquals("用户" + tel.substring(7), last.get("name"));
    }

    @Test
    public void theWifiAddressLookupLeavesARadioThatIsOffAlone() {
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        assertNotEquals("0.0.0.0", GetPhoneIP.getLocalIpAddressWIFI(context()));
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void feedbackNeedsTextAndAValidPhoneAndStopsAt140Characters() throws Exception {
        // "12345" is passed as the phone number so that non-empty text fails on phone validation.
        Activity fb = start(FeedBackActivity.class, new Intent().putExtra("telphone", "12345"));
        int before = feedbackOnServer().size();
        // Text of only spaces and a newline counts as empty.
        send(fb, " \n ");
        assertEquals("意见或者联系方式不能为空", lastToast());
        send(fb, "好");
        assertEquals("请填写正确手机号", lastToast());
        // Neither refused submit reaches the server: the stored list keeps its size.
        assertEquals(before, feedbackOnServer().size());

        EditText body = fb.findViewById(R.id.feedbackText_EditText);
        body.setText("字".repeat(140));
        body.setSelection(140);
        // Typing a 141st character at the end is rejected with a toast. The text stays at exactly
        // 140 characters and the counter reads "已输入140字".
        body.getText().insert(140, "多");
        assertEquals("超过字数", lastToast());
        assertEquals("字".repeat(140), body.getText().toString());
        assertEquals("已输入140字", text(fb, R.id.feedback_AllNum));
    }
}
