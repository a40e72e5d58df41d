/*
 * Shows the splash layout, copies saved message count, login flag, token and user id from
 * SharedPreferences into the static LoginUserid fields, and starts the push service. It then posts
 * one delayed message to its Handler, which opens the guide, main or login screen and finishes
 * this activity. Alongside, a background thread fetches label data and the latest version number
 * and download URL when the network is connected, and stores them in the "label" preferences that
 * MainActivity.processVersionUpdate reads later. The screen switch after the delay does not wait
 * for that fetch to finish.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.lidroid.xutils.util.LogUtils;
import com.obveren.bole.R;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.service.MyPushService;
import com.obveren.bole.utils.NetworkHelper;

import java.util.Map;

/**
 * 启动界面
 *
 */
public class LoadingActivity extends Activity {
    /**
     * Both GO_HOME and GO_GUIDE are posted with this same 2000 ms delay.
     */
    private static final long SPLASH_DELAY_MILLIS = 2000;/*停留毫秒数*/

    private static final String SHAREDPREFERENCES_NAME = "first_pref";/*首次进入配置名称*/

    private static final int GO_HOME = 1000;/*进入主页标志*/
    private static final int GO_GUIDE = 1001;/*进入引导标志*/

    /**
     * Read from "first_pref" with a default of true, so a device that has never stored the key is
     * routed to the guide.
     */
    boolean isFirstIn = false;/*判断是否第一次进入*/
    private SharedPreferences sharedPreferences;/*登录状态*/
    private SharedPreferences sharedPreferencesInfoNum;/*消息数量*/
    private int infornum;
    /**
     * GO_HOME opens MainActivity for 1 and the login screen for 0; any other stored value matches
     * neither branch, and the splash stays up.
     */
    private int flag;/*判断是否登陆*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_layout);
        sharedPreferencesInfoNum = getSharedPreferences("inforNum", Activity.MODE_PRIVATE);
        // The count defaults to 0 when it was never stored, which MainActivity treats as "hide the
        // badge".
        infornum = sharedPreferencesInfoNum.getInt("infornum", 0);
        LoginUserid.mineInformationNum = infornum;
        sharedPreferences = getSharedPreferences("remember", Activity.MODE_PRIVATE);
        flag = sharedPreferences.getInt("flag", 0);
        // These static copies let later screens read the login state without opening the
        // preference files again.
        LoginUserid.flag = flag;
        LoginUserid.userToken = getSharedPreferences("token", MODE_PRIVATE).getString("token", "");
        LoginUserid.userID = getSharedPreferences("userId", MODE_PRIVATE).getString("userId", "");
        //启动推送服务
        startService(new Intent(this, MyPushService.class));

        // init only schedules a message and initLabel only starts a thread, so onCreate returns at
        // once and the two run independently.
        init();
        initLabel();
    }

    /**
     * 加载标签和最新版本信息
     */
    private void initLabel() {
        final UserService userService = new UserService();
        /*有网络时远程获取，并保存到本地*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no connection nothing is written, and the previously saved label and
                // version entries stay as they were.
                if (NetworkHelper.isNetworkConnected(LoadingActivity.this)) {
                    Map<String, String> map = userService.getAppLabel();
                    SharedPreferences sharedPreferences = getSharedPreferences("label", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // A null map or a missing "jsonArray" entry leaves the stored "label" value
                    // untouched.
                    if (map!=null){
                        String value = map.get("jsonArray");
                        if (value != null) {
                            editor.putString("label", value);
                        }
                    }
                    /*保存最新版本号和下载路径*/
                    Map<String, String> map1 = userService.getVersion();
                    if (map1 != null) {
                        String versionCode = map1.get("number");
                        String url = map1.get("url");
                        // If the server map lacks "number" or "url", putString gets null, which
                        // SharedPreferences treats as removing that key.
                        editor.putString("version_code", versionCode);
                        editor.putString("download_url", url);
                        LogUtils.e("获取到的版本最新路径：" + url);
                    }

                    // One commit writes the label and the version entries together; commit blocks,
                    // which is acceptable here because it runs off the UI thread.
                    editor.commit();
                }
            }
        }).start();
    }

    /**
     * 判断是否第一次运行，延时跳转到引导界面或主页
     */
    private void init() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // This class only reads the key, so the guide keeps being chosen until other code stores
        // false.
        isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);

        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        if (!isFirstIn) {
            // 2秒后跳转
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * and the screen switches run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    // 已经登录，直接跳转至首页
                    if (flag == 1) {
                        goHome();
                    } else {
                        if (flag == 0) {
                            // 跳转至登录界面
                            goLogin();
                        }
                    }
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 跳转到Login界面
     */
    private void goLogin() {
        Intent intent = new Intent(LoadingActivity.this, Login1Activity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }

    /**
     * 跳转到主界面
     */
    private void goHome() {
        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到引导界面
     */
    private void goGuide() {
        Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }
}
