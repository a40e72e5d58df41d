/*
 * Drives the personal-data screen end to end under Robolectric. The first test opens it from the
 * me tab's settings, changes the avatar, name, sex, birthday, school and grade, and saves. It then
 * checks the same values in three places: on the server, after a fresh cold start, and after a
 * start with no network. The second test checks the screen's input rules: a future birthday, a
 * blank name and a missing school are each refused. It also checks that a teacher login hides
 * every editing control. The two static helpers wrap the navigation path and the date dialog, and
 * both expect a started, logged-in app.
 */
package com.obveren.bole.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;

import com.obveren.bole.AppTest;
import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.PersonalDataActivity;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

public class PersonalDataTest extends AppTest {

    /**
     * Reaches the screen in two taps, the settings layout on the given me tab and then the
     * personal-data row inside settings, each openBy yielding the activity its tap opened.
     */
    static Activity personalData(Activity me) {
        return openBy(openBy(me, R.id.setting_Layout), R.id.setting_personalData_Layout);
    }

    /**
     * Sets a birthday through the app's date dialog; the month argument is 1-based and is shifted
     * to DatePicker's 0-based month, so birthday(pd, 1990, 5, 7) picks May 7 and the screen later
     * shows 1990-05-07.
     */
    static void birthday(Activity pd, int year, int month, int day) {
        pd.findViewById(R.id.personalData_Birthday_Layout).performClick();
        // The dialog is taken as the most recently shown one, so this must come straight after the
        // click and before any other dialog appears.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, so either the new birthday
        // text or the error toast is in place when the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void personalDataEditsAndSavesTheProfile() throws Exception {
        String tel = loggedIn();
        String token = token();
        Activity pd = personalData(tab(coldStart(), "me"));
        // The phone field matching the login number marks that the profile has loaded, so no edit
        // below races the initial fill.
        waitFor(() -> text(pd, R.id.personalData_Phone).equals(tel));

        // The avatar is replaced through the picture layout and the xiangce_TextView option; the
        // returned bitmap is the cropped image the app received.
        Bitmap cropped = newAvatar(pd, pd.findViewById(R.id.personalData_picture_LinearLayout), R.id.xiangce_TextView, 150);
        waitFor(() -> "修改头像成功".equals(lastToast()));
        UserPictureSetDao pictures = new UserPictureSetDao();
        // The server copy must equal, byte for byte, the crop made round and compressed at quality
        // 100 by the same DAO methods the app uses.
        assertArrayEquals(pictures.bitmapToByte(pictures.toRoundBitmap(cropped), 100), download(Posts.me().avatar));

        ((EditText) pd.findViewById(R.id.personalData_Name)).setText("李 明");
        pd.findViewById(R.id.personalData_Sex_Layout).performClick();
        // Picking the woman option is stored on the server as gender "2" and shown on reload as 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_woman_Linear).performClick();
        birthday(pd, 1990, 5, 7);
        ((EditText) pd.findViewById(R.id.personalData_School)).setText("第一中学");
        pd.findViewById(R.id.personalData_Grade_Layout).performClick();
        AlertDialog grade = (AlertDialog) ShadowDialog.getLatestDialog();
        grade.findViewById(R.id.gradeDialog_middleSchool_Layout).performClick();
        GridView grid = grade.findViewById(R.id.middleSchool_GridView);
        // Item position 1 of the middle-school grid, clicked with a null view and id 1, gives the
        // grade 高三, which the screen shows before any save.
        grid.performItemClick(null, 1, 1);
        grade.findViewById(R.id.save_Tag).performClick();
        assertEquals("高三", text(pd, R.id.personalData_Grade));
        // button_right is the save action; success shows only as a toast, so the test waits for it
        // before reading the server.
        pd.findViewById(R.id.button_right).performClick();
        waitFor(() -> "保存成功".equals(lastToast()));

        // Reads the profile straight from the server with the saved token, independent of any
        // screen.
        Map<String, Object> me = new UserService().getMe(token);
        assertEquals("李明", me.get("name"));
        assertEquals("2", me.get("gender"));
        assertEquals("1990-05-07", me.get("birthday"));
        assertEquals("第一中学", me.get("school"));
        assertEquals("高三", me.get("grade"));

        // A new cold start proves the values come back from stored data rather than from the views
        // edited above.
        Activity again = personalData(tab(coldStart(), "me"));
        waitFor(() -> text(again, R.id.personalData_Name).equals("李明"));
        assertEquals("女", text(again, R.id.personalData_Sex));
        assertEquals("1990-05-07", text(again, R.id.personalData_Birthday));
        assertEquals("第一中学", text(again, R.id.personalData_School));
        assertEquals("高三", text(again, R.id.personalData_Grade));

        // Waits until UserService reports the new birthday for this phone before the network is
        // cut, so the offline start has those details to show.
        waitFor(() -> "1990-05-07".equals(new UserService().getUserDetails(tel).getBirthday()));
        ConnectivityManager net = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline, so the next start must fill
        // every field without reaching the server.
        shadowOf(net).setActiveNetworkInfo(null);
        Activity offline = start(PersonalDataActivity.class, null);
        waitFor(() -> text(offline, R.id.personalData_Name).equals("李明"));
        assertEquals("女", text(offline, R.id.personalData_Sex));
        assertEquals("1990-05-07", text(offline, R.id.personalData_Birthday));
        assertEquals("第一中学", text(offline, R.id.personalData_School));
        assertEquals("高三", text(offline, R.id.personalData_Grade));
    }

    @Test
    public void personalDataRefusesAFutureBirthdayAnEmptyNameOrSchoolAndIsReadOnlyForTeachers() {
        String tel = loggedIn();
        Activity pd = start(PersonalDataActivity.class, null);
        waitFor(() -> text(pd, R.id.personalData_Phone).equals(tel));
        // January 1 of next year is always in the future, so the dialog answers with the
        // date-error toast and the birthday stays empty.
        birthday(pd, Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
        assertEquals("日期选择错误", lastToast());
        assertEquals("", text(pd, R.id.personalData_Birthday));
        ((EditText) pd.findViewById(R.id.personalData_Name)).setText(" ");
        pd.findViewById(R.id.button_right).performClick();
        assertEquals("姓名不能为空", lastToast());
        ((EditText) pd.findViewById(R.id.personalData_Name)).setText("王五");
        pd.findViewById(R.id.button_right).performClick();
        assertEquals("学校不能为空", lastToast());
        // Neither refused save reached the server: the name is still the default, 用户 followed by
        // the phone's characters from index 7 on.
        assertEquals("用户" + tel.substring(7), new UserService().getMe(token()).get("name"));

        // Switches the stored login to a teacher account, so the next start loads a teacher
        // profile.
        storeLogin("13800000002", Posts.teacherToken("13800000002"));
        Activity teacher = start(PersonalDataActivity.class, null);
        waitFor(() -> text(teacher, R.id.personalData_Phone).equals("13800000002"));
        // A teacher sees the name in a separate field, and each control in the list below, save
        // button included, is hidden.
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.personalData_NameTeacher).getVisibility());
        for (int id : new int[] {R.id.button_right, R.id.personalData_Name, R.id.personalData_School_Layout,
                R.id.personalData_Grade_Layout, R.id.sex_Linear, R.id.birthday_Linear, R.id.picture_Linear}) {
            assertEquals(View.GONE, teacher.findViewById(id).getVisibility());
        }
    }
}
