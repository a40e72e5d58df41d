/*
 * Tests of the Me tab: profile name and counts, the unread badge, avatar replacement, the screen
 * each row opens, teacher marking, and the server's refusal after logout. The counts are set up on
 * the server beforehand by a second user and by the logged-in user's own posts.
 */
package com.obveren.bole.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.obveren.bole.AppTest;
import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;

import org.junit.Test;

public class MeTabTest extends AppTest {

    @Test
    public void meTabShowsProfileCountsAndUnreadAndTakesANewAvatar() throws Exception {
        String tel = loggedIn();
        String token = token();
        String other = register(newPhone());
        // Another user likes this user's question, this user answers that user's question, and
        // that user follows this user. The Me tab then expects question, answer and like counts of
        // 1 and an unread badge of "2".
        Posts.likeQuestion(other, Posts.question(token, "我的问题"));
        Posts.answer(token, Posts.question(other, "别人的问题"), "我的回答");
        Posts.follow(other, Posts.userId(token));

        Activity me = tab(coldStart(), "me");
        // Counts and name load asynchronously, so the test waits for both before asserting.
        waitFor(() -> text(me, R.id.answerNum_me_TextView).equals("1") && !text(me, R.id.me_name_TextView).isEmpty());
        // A new user's name defaults to "用户" plus the phone number from index 7 on.
        assertEquals("用户" + tel.substring(7), text(me, R.id.me_name_TextView));
        assertEquals("1", text(me, R.id.questionNum_me_TextView));
        assertEquals("1", text(me, R.id.agreeNum_me_TextView));
        // Ordinary users do not get the verified marker.
        assertEquals(View.GONE, me.findViewById(R.id.boleIdentify).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.informationNum_Me_RelativeLayout).getVisibility());
        assertEquals("2", text(me, R.id.informationNum_Me_Text));

        // Takes a picture through the camera option and crops it at size 200. The server's avatar
        // bytes must equal the crop compressed by UserPictureSetDao at quality 100.
        Bitmap cropped = newAvatar(me, me.findViewById(R.id.me_headPicture_ImageView), R.id.paizhao_TextView, 200);
        waitFor(() -> "修改头像成功".equals(lastToast()));
        assertArrayEquals(new UserPictureSetDao().bitmapToByte(cropped, 100), download(Posts.me().avatar));

        // The two arrays are parallel: row i must start screen i. Questions and answers each have
        // two rows that lead to the same activity.
        int[] rows = {R.id.myQuestion_Layout, R.id.allAskNum_Layout, R.id.myAnswer_Layout, R.id.allAnswerNum_Layout,
                R.id.myInformation_Layout, R.id.myAttention_Layout, R.id.ll_my_fans_Layout, R.id.setting_Layout};
        String[] screens = {"MineQuestionsActivity", "MineQuestionsActivity", "MineAnswersActivity", "MineAnswersActivity",
                "MineInformationActivity", "MineAttentionActivity", "MyFansActivity", "SettingActivity"};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            Intent started = shadowOf(me).getNextStartedActivity();
            assertEquals("com.obveren.bole.activity." + screens[i], started.getComponent().getClassName());
        }
    }

    @Test
    public void meTabMarksTeachersAndShowsTheServersRefusal() {
        // A teacher account is created for the fixed phone and its login is stored, so MeActivity
        // starts as that teacher.
        String token = Posts.teacherToken("13800000001");
        storeLogin("13800000001", token);
        Activity teacher = start(MeActivity.class, null);
        waitFor(() -> !text(teacher, R.id.me_name_TextView).isEmpty());
        assertEquals("王老师", text(teacher, R.id.me_name_TextView));
        assertEquals("高中数学教师，教龄十二年", text(teacher, R.id.me_tag_TextView));
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.boleIdentify).getVisibility());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.boleIdentify_V_Imageview).getVisibility());

        // After logout on the server the stored token is stale, and MeActivity must show "请先登录".
        new UserService().exitLogin(token);
        start(MeActivity.class, null);
        waitFor(() -> "请先登录".equals(lastToast()));
    }
}
