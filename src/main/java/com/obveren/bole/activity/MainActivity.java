/*
 * Hosts four tab activities inside one LinearLayout through ActivityGroup's LocalActivityManager.
 * A tab click sets one static isX flag and swaps the child view in switchTabView.
 * switchTabImageAndTextColor then highlights the flagged tab and clears the flag. Static fields
 * expose the group, the container, the tab views and the badge views, so Login1Activity and
 * messageHandler can change them without an instance. The message badge follows the stored token,
 * the login flag and LoginUserid.mineInformationNum in onCreate and onResume, and onCreate also
 * compares the version stored by LoadingActivity with the installed one.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.QuestionAndAnswerActivity;
import com.obveren.bole.activity.version4actvity.QuestionActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.update.UpdateManager;

/**
 * 主界面(包含四个模块：作业、提问 、发现 和 我的）
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {
    /**
     * Both are set in onCreate; until then they are null, so static callers must not run before
     * this activity is created.
     */
    public static Activity mainActivity;
    public static ActivityGroup activityGroup;
    public static LinearLayout mainLayout;//作为发现、提问、我的、作业底部四个模块的选项（作用为:提供四个activity所依赖的容器，将activity添加到容器里边去，供返回键使用）
    private LinearLayout homeLayout;//底部点击栏
    private LinearLayout quesLayout;//底部点击栏
    private LinearLayout foundLayout;//底部点击栏
    private LinearLayout meLayout;//底部点击栏
    /**
     * These are static so the static switchTabImageAndTextColor and changeInfoNum can reach them.
     */
    private static ImageView homeImageView;//底部图片
    private static ImageView quesImageView;
    private static ImageView foundImageView;
    private static ImageView meImageView;
    private static TextView homeTextView;//底部文字
    private static TextView quesTextView;
    private static TextView foundTextView;
    private static TextView meTextView;
    /**
     * Each flag is one-shot: set true just before switchTabImageAndTextColor, which resets it to
     * false after drawing that tab highlighted.
     */
    public static boolean isHome = false;//作业被选中
    public static boolean isQuestion = false;//提问被选中
    public static boolean isFound = false;//发现被选中
    public static boolean isMe = false;//我被选中

    private SharedPreferences sharedPreferences;/*判断是否登陆*/
    private SharedPreferences sharedPreferencesUserToken;
    private SharedPreferences sharedPreferencesInfoNum;/*消息数量*/
    private static RelativeLayout informationNum_RelativeLayout;/*待处置事件*/
    private static TextView informationNum_main_Text;
    private int flag;/*判断是否登陆*/
    private String token;
    private int infornum;
    /**
     * Starting at 0 makes the first Back press always show the toast, since the current time minus
     * 0 exceeds 2000.
     */
    private long exitTime = 0;//退出计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // initView must run first, because the listeners and switchTabView below use the views it
        // looks up.
        initView();
        mainActivity = this;
        activityGroup = this;
        homeLayout.setOnClickListener(this);
        quesLayout.setOnClickListener(this);
        foundLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);

        mainLayout.removeAllViews();// 加载作业，提问，发现，我四个界面
        // No tab highlight is applied here, so the bottom bar keeps its layout appearance until a
        // tab is clicked.
        switchTabView("home", QuestionAndAnswerActivity.class);//首页面:作业
        sharedPreferences = getSharedPreferences("remember", Activity.MODE_PRIVATE);
        flag = sharedPreferences.getInt("flag", 0);
        sharedPreferencesUserToken = getSharedPreferences("token", MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token", "");
        sharedPreferencesInfoNum = getSharedPreferences("inforNum", Activity.MODE_PRIVATE);
        infornum = sharedPreferencesInfoNum.getInt("infornum", 0);
        LoginUserid.mineInformationNum = infornum;
        // The badge is shown only for a non-empty token, flag 1 and a positive count; for example
        // token "abc", flag 1 and count 3 show "3". With flag 2 or a negative count neither branch
        // matches and the visibility is left as it is.
        if (token == null || token.length() == 0 || flag == 0 || LoginUserid.mineInformationNum == 0) {
            informationNum_RelativeLayout.setVisibility(View.GONE);
        } else {
            if (token != null && token.length() > 0 && flag == 1 && LoginUserid.mineInformationNum > 0) {
                informationNum_RelativeLayout.setVisibility(View.VISIBLE);
                informationNum_main_Text.setText("" + LoginUserid.mineInformationNum);
            }
        }
        processVersionUpdate();
    }

    /**
     * 版本更新
     */
    public void processVersionUpdate() {
        // 自动更新版本信息
        final UpdateManager updateManager = new UpdateManager(MainActivity.this);
        // This reassigns the shared field to the "label" file; onResume loads "remember" again
        // before it reads the flag.
        sharedPreferences = getSharedPreferences("label", MODE_PRIVATE);
        String versionCode = sharedPreferences.getString("version_code", "");
        String versionName = updateManager.getAppVersionName();
        boolean isIgnore = sharedPreferences.getBoolean("ignore", false);
        // 未忽略更新且服务器版本与当前版本不同时检查更新
        if (!isIgnore && !"".equalsIgnoreCase(versionCode) && !versionCode.equalsIgnoreCase(versionName))
            updateManager.checkUpdateInfo();
    }

    /**
     * 加载待处理事件数量
     */
    private void checkMessage() {
        // Uses the same rule as onCreate, so the badge matches the state reread in onResume.
        if (token == null || token.length() == 0 || flag == 0 || LoginUserid.mineInformationNum == 0) {
            informationNum_RelativeLayout.setVisibility(View.GONE);
        } else {
            if (token != null && token.length() > 0 && flag == 1 && LoginUserid.mineInformationNum > 0) {
                informationNum_RelativeLayout.setVisibility(View.VISIBLE);
                informationNum_main_Text.setText("" + LoginUserid.mineInformationNum);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so a login or logout done in another screen changes the badge.
        sharedPreferences = getSharedPreferences("remember", Activity.MODE_PRIVATE);
        flag = sharedPreferences.getInt("flag", 0);
        sharedPreferencesUserToken = getSharedPreferences("token", MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token", "");
        checkMessage();
    }

    /**
     * Only what == 1 is handled, which shows the badge with the current count; other values are
     * ignored.
     */
    public static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    changeInfoNum();
                    break;
            }
        }
    };

    /**
     * Shows the badge whenever it runs, without the token or flag checks; the null check covers
     * calls made before initView has looked up the views.
     */
    public static void changeInfoNum() {
        if (informationNum_RelativeLayout != null) {
            informationNum_RelativeLayout.setVisibility(View.VISIBLE);
            informationNum_main_Text.setText("" + LoginUserid.mineInformationNum);
        }
    }

    private void initView() {
        homeLayout = (LinearLayout) findViewById(R.id.main_home_layout);
        quesLayout = (LinearLayout) findViewById(R.id.main_question_layout);
        foundLayout = (LinearLayout) findViewById(R.id.main_found_layout);
        meLayout = (LinearLayout) findViewById(R.id.main_me_layout);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        homeImageView = (ImageView) findViewById(R.id.main_home_imageview);
        quesImageView = (ImageView) findViewById(R.id.main_question_imageview);
        foundImageView = (ImageView) findViewById(R.id.main_found_imageview);
        meImageView = (ImageView) findViewById(R.id.main_me_imageview);
        homeTextView = (TextView) findViewById(R.id.main_home_textview);
        quesTextView = (TextView) findViewById(R.id.main_question_textview);
        foundTextView = (TextView) findViewById(R.id.main_found_textview);
        meTextView = (TextView) findViewById(R.id.main_me_textview);
        informationNum_RelativeLayout = (RelativeLayout) findViewById(R.id.informationNum_RelativeLayout);/*待处置事件*/
        informationNum_main_Text = (TextView) findViewById(R.id.informationNum_main_Text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_layout:
                isHome = true;
                //下面的是将新的Activity添加到 LinearLayout中。
                switchTabView("home", QuestionAndAnswerActivity.class);
                switchTabImageAndTextColor();
                break;
            case R.id.main_question_layout:
                isQuestion = true;
                switchTabView("question", QuestionActivity.class);
                switchTabImageAndTextColor();
                break;
            case R.id.main_found_layout:
                isFound = true;
                //下面的是将新的Activity添加到 LinearLayout中。
                switchTabView("found", FoundActivity.class);
                switchTabImageAndTextColor();
                break;
            case R.id.main_me_layout:
                // Opening the Me tab hides the badge; it reappears on the next onResume or
                // changeInfoNum.
                informationNum_RelativeLayout.setVisibility(View.GONE);
                isMe = true;
                //下面的是将新的Activity添加到 LinearLayout中。
                switchTabView("me", MeActivity.class);
                switchTabImageAndTextColor();
                break;
        }
    }

    /**
     * Each tab gets its pressed drawable and highlight color if its flag is set, otherwise the
     * normal drawable and grey. Clearing the flag means the next call draws it normal unless the
     * flag is set again.
     */
    public static void switchTabImageAndTextColor() {
        /*作业点击状态*/
        if (isHome == true) {
            homeImageView.setBackgroundResource(R.drawable.ic_home_pressed);
            homeTextView.setTextColor(Color.parseColor("#ffc0221b"));
            isHome = false;
        } else {
            homeImageView.setBackgroundResource(R.drawable.ic_home_normal);
            homeTextView.setTextColor(Color.parseColor("#ff808080"));
        }
        /*发现点击状态*/
        if (isFound == true) {
            foundImageView.setBackgroundResource(R.drawable.ic_found_pressed);
            foundTextView.setTextColor(Color.parseColor("#ffc0221b"));
            isFound = false;
        } else {
            foundImageView.setBackgroundResource(R.drawable.ic_found_normal);
            foundTextView.setTextColor(Color.parseColor("#ff808080"));
        }
        /*提问点击状态*/
        if (isQuestion == true) {
            quesImageView.setBackgroundResource(R.drawable.ic_question_pressed);
            quesTextView.setTextColor(Color.parseColor("#ffc0221b"));
            isQuestion = false;
        } else {
            quesImageView.setBackgroundResource(R.drawable.ic_question_normal);
            quesTextView.setTextColor(Color.parseColor("#ff808080"));
        }
        /*我的点击状态*/
        if (isMe == true) {
            meImageView.setBackgroundResource(R.drawable.ic_me_pressed);
            meTextView.setTextColor(Color.parseColor("#ffc0221b"));
            isMe = false;
        } else {
            meImageView.setBackgroundResource(R.drawable.ic_me_normal);
            meTextView.setTextColor(Color.parseColor("#ff808080"));
        }
    }

    /**
     * Removing the old view first keeps exactly one tab's decor view in the container; the Name
     * string is the LocalActivityManager id of that child activity.
     */
    public void switchTabView(String Name, Class aClass) {
        mainLayout.removeAllViews();
        View view = activityGroup.getLocalActivityManager()
                .startActivity(Name,
                        new Intent(MainActivity.this, aClass)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        mainLayout.addView(view);
    }

    public void onBackPressed() {
        // For example, a press at time t shows the toast; a second press at t+1500 ms exits, but
        // one at t+2500 ms shows the toast again and restarts the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000)//如果两次按键时间间隔大于2000毫秒，则不退出
        {
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();//记录本次按键时间
        } else {
            // Resetting to 0 means a later Back press needs two presses again.
            exitTime = 0;
            finish();
        }

    }
}
