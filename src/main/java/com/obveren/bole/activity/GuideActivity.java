/*
 * Shown on first run; its start button marks the guide as seen and moves on to the main screen or
 * the login screen.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;

/**
 * 引导界面（首次运行）
 */
public class GuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_layout);
        ViewUtils.inject(this);
    }

    @OnClick(R.id.guide_start_button)
    public void onClick(View v) {
        // 已看过引导，下次启动不再进入
        SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
        editor.putBoolean("isFirstIn", false);
        // commit writes synchronously, so the flag is stored before this screen goes away.
        editor.commit();
        int flag = getSharedPreferences("remember", MODE_PRIVATE).getInt("flag", 0);
        // A remember flag of 1 means a saved login, so the main screen opens; any other value goes
        // to login, and finish keeps Back from returning to the guide.
        startActivity(new Intent(this, flag == 1 ? MainActivity.class : Login1Activity.class));
        finish();
    }
}
