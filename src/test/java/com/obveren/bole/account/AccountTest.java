/*
 * Drives the account screens the way a user would, from a cold start through login, registration,
 * password recovery, settings and log out, and then checks the result in three places: what the
 * server reports for the token, what sits in shared preferences, and the static fields of
 * LoginUserid. The small helpers read the "token" and "remember" preferences, type into fields,
 * tap views, and wait for the toast that a background request posts back. Each test starts from a
 * phone number that newPhone() has not handed out before. Verification codes are read from
 * BackendServer.lastCode, so the SMS step never needs a real phone.
 */
package com.obveren.bole.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.AboutUsActivity;
import com.obveren.bole.activity.FeedBackActivity;
import com.obveren.bole.activity.FoundPassword1Activity;
import com.obveren.bole.activity.FoundPassword2Activity;
import com.obveren.bole.activity.Login1Activity;
import com.obveren.bole.activity.Login2Activity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.PersonalDataActivity;
import com.obveren.bole.activity.RegisterActivity;
import com.obveren.bole.activity.SettingActivity;
import com.obveren.bole.activity.version3activity.AttentionMoreTeacherActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserRemoteDao;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.data.user.login.UserLoginDao;
import com.obveren.bole.model.MineAttentionTeach;
import com.obveren.bole.model.UserDetailsInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Log in, register, recover a password, settings and log out, from the app's start. */
public class AccountTest extends AppTest {

    /**
     * Runs before every test and writes the first-launch flag as false. That way coldStart()
     * reaches the login screen, which logInFromTheStart asserts. commit() writes synchronously, so
     * the value is stored before the test body runs.
     */
    @Before
    public void pastTheGuide() {
        context().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
    }

    private static Map<String, Object> me(String token) {
        return new UserService().getMe(token);
    }

    /**
     * Returns null if no token was ever stored, but "" after log out. The tests rely on this: the
     * wrong-password test asserts null, while the log-out test asserts "".
     */
    private static String prefToken() {
        return context().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
    }

    /**
     * Returns -1 when nothing was stored. The tests expect 1 after a remembered login or a
     * registration, and 0 after log out or the older recovery step.
     */
    private static int prefFlag() {
        return context().getSharedPreferences("remember", Context.MODE_PRIVATE).getInt("flag", -1);
    }

    /**
     * Sets the text directly, without key events, so any text watcher sees a single change.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps a view, lets the background work post back, and returns the toast it showed. */
    private static String toastAfter(Activity a, int id) {
        // The count is taken before the tap, so a toast shown earlier cannot satisfy the wait.
        // Only a new toast posted by the tapped view's work ends it.
        int shown = ShadowToast.shownToastCount();
        tap(a, id);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    @Test
    public void logInFromTheStart() {
        String tel = newPhone();
        String firstToken = register(tel);
        Activity login = coldStart();
        assertTrue(login instanceof Login1Activity);

        type(login, R.id.login_telephone, tel);
        type(login, R.id.login_passwords, PASSWORD);
        tap(login, R.id.remember_pass_checkBox);
        tap(login, R.id.bole_login1_button);
        waitFor(login::isFinishing);

        String token = prefToken();
        // Logging in must issue a new token, different from the one register() returned, and it
        // must not be empty.
        assertFalse(token.isEmpty() || token.equals(firstToken));
        assertEquals(1, prefFlag());
        Map<String, Object> me = me(token);
        assertEquals(tel, me.get("tel"));
        // The static session fields have to match the stored token and the server's user id. Later
        // screens read them without going back to preferences.
        assertEquals(me.get("userid"), LoginUserid.userID);
        assertEquals(token, LoginUserid.userToken);
        assertEquals(1, LoginUserid.flag);
        UserDetailsInfo saved = new UserService().getUserDetails(tel);
        assertEquals(me.get("name"), saved.getName());
        // A successful login finishes the login screen and opens MainActivity.
        assertTrue(next(login) instanceof MainActivity);

        // Remember-password keeps the phone for the next visit.
        Activity again = Robolectric.buildActivity(Login1Activity.class).setup().get();
        // A fresh login screen shows the remembered phone number and the ticked box. This only
        // holds because the checkbox was tapped before logging in.
        assertEquals(tel, text(again, R.id.login_telephone));
        assertTrue(((CheckBox) again.findViewById(R.id.remember_pass_checkBox)).isChecked());
    }

    @Test
    public void loginScreenChecksFieldsTogglesTheMaskAndShowsTheServersMessage() {
        String tel = newPhone();
        register(tel);
        Activity login = coldStart();
        EditText password = login.findViewById(R.id.login_passwords);

        // A five-digit number is rejected on the screen itself, with no request made. That is why
        // lastToast() can be read at once instead of going through toastAfter.
        type(login, R.id.login_telephone, "12345");
        tap(login, R.id.bole_login1_button);
        assertEquals("手机号无法识别", lastToast());
        type(login, R.id.login_telephone, tel);
        tap(login, R.id.bole_login1_button);
        // The empty-password check comes only after the phone passes its own check. With a bad
        // phone, only the phone message would show.
        assertEquals("密码不能为空", lastToast());

        // The open-eye icon removes password masking, and the closed-eye icon puts it back.
        tap(login, R.id.imgView_eye_open);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login, R.id.imgView_eye_close);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A wrong password passes the local checks and goes to the server. Its message arrives
        // asynchronously, so toastAfter waits for it.
        type(login, R.id.login_passwords, PASSWORD + "x");
        assertEquals("用户名或密码错误", toastAfter(login, R.id.bole_login1_button));
        assertFalse(login.isFinishing());
        // A failed login leaves the screen open and stores no token.
        assertNull(prefToken());
    }

    @Test
    public void loginPanelLeadsToLoginRegisterAndRecovery() {
        Activity panel = Robolectric.buildActivity(Login2Activity.class).setup().get();
        // Each button starts its own screen from the same panel, and next() picks up whatever was
        // started most recently.
        tap(panel, R.id.login2_button);
        assertTrue(next(panel) instanceof Login1Activity);
        tap(panel, R.id.register_Button);
        assertTrue(next(panel) instanceof RegisterActivity);
        tap(panel, R.id.forget_password);
        assertTrue(next(panel) instanceof FoundPassword1Activity);
    }

    /** Opens the picture dialog and taps camera or album. */
    private static void choosePicture(Activity register, int choice) {
        tap(register, R.id.relayout_takePicture);
        // Taps camera or album inside the most recent dialog, which is the one the avatar row just
        // opened.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(choice).performClick();
    }

    /** Answers the crop the screen started next with the cropped picture. */
    private static void crop(Activity register, Bitmap cropped) {
        Intent crop = shadowOf(register).getNextStartedActivityForResult().intent;
        // The crop request uses the system crop action. Its result carries the cropped bitmap in
        // the "data" extra, just as a crop app would return it.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(register).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void registerWithACameraAvatarThenFollowRecommendedTeachers() throws Exception {
        mountSdCard();
        Activity login = coldStart();
        tap(login, R.id.tv_register);
        Activity register = next(login);
        String tel = newPhone();
        type(register, R.id.register_Telephone, tel);
        tap(register, R.id.getRegisterCode);
        Button getCode = register.findViewById(R.id.getRegisterCode);
        // While the countdown runs, the code button's label ends in the seconds suffix and the
        // button cannot be clicked.
        waitFor(() -> getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isClickable());
        // Advancing the main looper's clock by 61 seconds lets the countdown finish without any
        // real waiting. The button then shows its original label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());

        choosePicture(register, R.id.paizhao_TextView);
        answerCamera(register, Color.BLUE);
        Bitmap cropped = picture(Color.RED, 300, 300);
        crop(register, cropped);

        type(register, R.id.register_phoneCode, BackendServer.lastCode(tel));
        type(register, R.id.register_passwords, PASSWORD);
        tap(register, R.id.bole_register_button);
        waitFor(register::isFinishing);
        assertEquals("注册成功", lastToast());
        // A successful registration also finishes the login screen it was opened from.
        assertTrue(login.isFinishing());

        String token = prefToken();
        assertEquals(1, prefFlag());
        Map<String, Object> me = me(token);
        assertEquals(tel, me.get("tel"));
        assertEquals(token, LoginUserid.userToken);
        assertEquals(1, LoginUserid.flag);
        assertEquals(me.get("userid"), LoginUserid.userID);
        assertEquals(me.get("userid"), context().getSharedPreferences("userId", Context.MODE_PRIVATE).getString("userId", ""));
        // Compares the server's stored avatar byte for byte with the cropped bitmap compressed at
        // quality 100 by the app's own DAO.
        assertArrayEquals(new UserPictureSetDao().bitmapToByte(cropped, 100), download((String) me.get("avatar")));

        Activity teachers = next(register);
        assertTrue(teachers instanceof AttentionMoreTeacherActivity);
        ListView list = ((PullToRefreshListView) teachers.findViewById(R.id.pullListView_attention_greatTeacher)).getRefreshableView();
        // Waits for more than one row, and for the first data row after the headers to be bound
        // with a teacher name. Until then, reading the row would find no name view.
        waitFor(() -> rows(list) > 1 && list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_greatTeacher_name) != null);
        // Every recommended teacher comes ticked; untick one, follow the rest at once.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgView_check_Yes).getVisibility());
        String name = ((TextView) row.findViewById(R.id.tv_greatTeacher_name)).getText().toString();
        // Tapping the visible tick switches that row to the unticked state.
        row.findViewById(R.id.imgView_check_Yes).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgView_check_NO).getVisibility());
        tap(teachers, R.id.btn_attentionMore_Teacher);
        waitFor(teachers::isFinishing);
        assertEquals("关注成功", lastToast());
        assertTrue(next(teachers) instanceof MainActivity);

        List<MineAttentionTeach> followed = (List<MineAttentionTeach>) new UserRemoteDao().getMineAttentionteach(token, 0).get("list");
        // Exactly one teacher was unticked, so the server must list one fewer follow than there
        // are rows. For example, 5 rows with one unticked gives 4 follows.
        assertEquals(rows(list) - 1, followed.size());
        for (MineAttentionTeach teacher : followed) {
            // The unticked teacher must be missing from the followed list.
            assertFalse(teacher.getName().equals(name));
        }
    }

    @Test
    public void registrationRulesAlbumAvatarAndSkippingTheTeachers() throws Exception {
        mountSdCard();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String tel = newPhone();
        type(register, R.id.register_Telephone, tel);
        type(register, R.id.register_passwords, PASSWORD);
        tap(register, R.id.bole_register_button);
        // An empty code is rejected locally, before any request is made.
        assertEquals("验证码不能为空", lastToast());
        type(register, R.id.register_phoneCode, "000000");
        // "000000" is not the code the server issued, so the server rejects it and the screen
        // stays open.
        assertEquals("验证码错误", toastAfter(register, R.id.bole_register_button));
        assertFalse(register.isFinishing());

        // An avatar from the album: the picked picture's path is looked up, then it is cropped.
        Robolectric.setupContentProvider(PictureStore.class, "media");
        PictureStore.add(writeJpeg(new File(context().getCacheDir(), "album.jpg"), picture(Color.GREEN, 400, 400)));
        choosePicture(register, R.id.xiangce_TextView);
        Intent album = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(register).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap cropped = picture(Color.YELLOW, 300, 300);
        crop(register, cropped);
        // After the crop, the avatar view holds a drawable.
        assertNotNull(((ImageView) register.findViewById(R.id.imgView_registerPicture)).getDrawable());

        tap(register, R.id.getRegisterCode);
        // Getting the code is asynchronous, so the test waits until the backend has recorded a
        // code for this phone before typing it.
        waitFor(() -> BackendServer.lastCode(tel) != null);
        type(register, R.id.register_phoneCode, BackendServer.lastCode(tel));
        tap(register, R.id.bole_register_button);
        waitFor(register::isFinishing);
        assertArrayEquals(new UserPictureSetDao().bitmapToByte(cropped, 100), download((String) me(prefToken()).get("avatar")));

        Activity teachers = next(register);
        waitFor(() -> rows((PullToRefreshListView) teachers.findViewById(R.id.pullListView_attention_greatTeacher)) > 1);
        // The right-hand title button skips following. The server then reports zero follows for
        // the new account.
        teachers.findViewById(R.id.button_right).performClick();
        assertTrue(teachers.isFinishing());
        assertTrue(next(teachers) instanceof MainActivity);
        assertEquals(0, ((Number) new UserRemoteDao().getMineAttentionteach(prefToken(), 0).get("count")).intValue());
    }

    @Test
    public void recoverAPasswordFromTheStart() {
        String tel = newPhone();
        register(tel);
        Activity login = coldStart();
        tap(login, R.id.forget_password);
        Activity found = next(login);
        type(found, R.id.found_password_telephone, tel);
        tap(found, R.id.found_password_getCode);
        Button getCode = found.findViewById(R.id.found_password_getCode);
        waitFor(() -> getCode.getText().toString().endsWith("秒"));
        type(found, R.id.found_password_phoneCode, BackendServer.lastCode(tel));
        type(found, R.id.found_password_newPassword, "newpass1");
        tap(found, R.id.found_password_nextButton);
        waitFor(found::isFinishing);
        assertEquals("密码修改成功", lastToast());

        Activity again = Robolectric.buildActivity(Login1Activity.class).setup().get();
        type(again, R.id.login_telephone, tel);
        type(again, R.id.login_passwords, PASSWORD);
        // After recovery, the old password is refused and the new one logs in.
        assertEquals("用户名或密码错误", toastAfter(again, R.id.bole_login1_button));
        type(again, R.id.login_passwords, "newpass1");
        tap(again, R.id.bole_login1_button);
        waitFor(again::isFinishing);
        assertEquals(1, prefFlag());
    }

    @Test
    public void recoveryRejectsMissingOrWrongCodesAndUnknownPhones() {
        String tel = newPhone();
        register(tel);
        Activity found = Robolectric.buildActivity(FoundPassword1Activity.class).setup().get();
        type(found, R.id.found_password_telephone, newPhone());
        // A phone nobody registered is refused by the server when the code is requested.
        assertEquals("该手机号未注册", toastAfter(found, R.id.found_password_getCode));

        type(found, R.id.found_password_telephone, tel);
        type(found, R.id.found_password_newPassword, "newpass1");
        // With phone and new password filled but the code left blank, the incomplete-form message
        // is shown locally.
        tap(found, R.id.found_password_nextButton);
        assertEquals("信息填写不完整", lastToast());
        tap(found, R.id.found_password_getCode);
        waitFor(() -> BackendServer.lastCode(tel) != null);
        // The "x" prefix keeps the code non-empty but wrong, so it passes the local check and
        // fails on the server.
        type(found, R.id.found_password_phoneCode, "x" + BackendServer.lastCode(tel));
        assertEquals("验证码错误", toastAfter(found, R.id.found_password_nextButton));
        assertFalse(found.isFinishing());
        // An empty login message means the original password still works, so the failed attempts
        // changed nothing.
        assertEquals("", new UserLoginDao().getUserLoginInfo(tel, PASSWORD).get("msg"));
    }

    @Test
    public void olderSecondRecoveryStepSetsThePasswordForItsToken() throws Exception {
        // getActivityInfo throws if the screen is not declared in the manifest. So this line
        // checks that start() below can actually launch it.
        context().getPackageManager().getActivityInfo(new ComponentName(context(), FoundPassword2Activity.class), 0);
        String tel = newPhone();
        register(tel);
        UserLoginDao dao = new UserLoginDao();
        dao.sendCodeForFoundPassword(tel);
        // The recovery token comes straight from the DAO's code check, which skips the first
        // recovery screen.
        String token = (String) dao.checkSmsCode(tel, BackendServer.lastCode(tel)).get("token");
        Activity step2 = start(FoundPassword2Activity.class,
                new Intent(context(), FoundPassword2Activity.class).putExtra("token", token));
        tap(step2, R.id.found_password2_OK);
        assertEquals("信息填写不完整", lastToast());
        type(step2, R.id.found_password2_New, "newpass2");
        type(step2, R.id.found_password2_sureNew, "newpass3");
        tap(step2, R.id.found_password2_OK);
        // Two different passwords are caught locally before any request is made.
        assertEquals("两次密码不一致", lastToast());
        type(step2, R.id.found_password2_sureNew, "newpass2");
        tap(step2, R.id.found_password2_OK);
        waitFor(step2::isFinishing);
        assertEquals("找回密码成功", lastToast());
        assertEquals(0, prefFlag());
        assertEquals("", dao.getUserLoginInfo(tel, "newpass2").get("msg"));
    }

    /**
     * Set by settingsFromTheMeTab and read by the settings test to check the phone number passed
     * to feedback. It is static because the helper is static.
     */
    private static String tel;

    private static Activity settingsFromTheMeTab() {
        tel = loggedIn();
        // A new process: the logged-in state comes back from what was stored.
        LoginUserid.userToken = "";
        LoginUserid.userID = "";
        LoginUserid.flag = 0;
        Activity me = tab(coldStart(), "me");
        // The name field fills only after the profile request returns.
        waitFor(() -> text(me, R.id.me_name_TextView).length() > 0);
        tap(me, R.id.setting_Layout);
        Activity setting = next(me);
        assertTrue(setting instanceof SettingActivity);
        return setting;
    }

    @Test
    public void logOutFromTheSettings() {
        Activity setting = settingsFromTheMeTab();
        // Captured before log out, so the test can check that log out also finishes the main
        // screen.
        Activity main = MainActivity.mainActivity;
        String token = prefToken();
        assertEquals(token, LoginUserid.userToken);
        assertEquals(me(token).get("userid"), LoginUserid.userID);
        assertEquals(1, LoginUserid.flag);
        tap(setting, R.id.exit_button);
        // Taps the confirm button inside the exit dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.save_Tag).performClick();
        waitFor(setting::isFinishing);

        assertTrue(main.isFinishing());
        assertTrue(next(setting) instanceof Login1Activity);
        assertEquals("", prefToken());
        assertEquals(0, prefFlag());
        assertEquals("", LoginUserid.userToken);
        assertEquals(0, LoginUserid.flag);
        assertEquals("", LoginUserid.userID);
        // The old token is refused by the server afterwards, so the session has ended there too,
        // not only on the phone.
        assertEquals("请先登录", me(token).get("msg"));
        // With the stored token now "", a new cold start lands on the login screen.
        Activity restart = coldStart();
        assertTrue(restart instanceof Login1Activity);
    }

    @Test
    public void settingsRowsUpdateAboutPersonalDataAndFeedback() {
        mountSdCard();
        Activity setting = settingsFromTheMeTab();
        // The new-version marker is visible, and tapping update starts a download. The test waits
        // for the ACTION_VIEW intent that hands the downloaded apk to the installer.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.imageview_new_version).getVisibility());
        tap(setting, R.id.setting_updata_Layout);
        assertEquals("正在下载最新版本", lastToast());
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(setting).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("app-2.0.apk"));

        tap(setting, R.id.setting_aboutMe_Layout);
        Activity about = next(setting);
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(texts(about.getWindow().getDecorView()).contains("bole 1.0"));

        tap(setting, R.id.setting_personalData_Layout);
        // Checks only the intent that was started; the personal-data screen itself is never built.
        assertEquals(PersonalDataActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        tap(setting, R.id.setting_feedback_Layout);
        Intent feedback = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen receives the logged-in phone number under the "telphone" extra.
        assertEquals(tel, feedback.getStringExtra("telphone"));

        // Up to date, or no newer version known (none was fetched): nothing to download.
        for (String version : new String[] {"1.0", ""}) {
            // "1.0" matches the version the about screen shows, and "" means no newer version is
            // known. Both must produce the up-to-date toast instead of a download.
            context().getSharedPreferences("label", Context.MODE_PRIVATE).edit().putString("version_code", version).commit();
            Activity fresh = Robolectric.buildActivity(SettingActivity.class).setup().get();
            tap(fresh, R.id.setting_updata_Layout);
            assertEquals("当前已经是最新版本", lastToast());
        }
    }
}
