/*
 * Shows an about screen: a title bar whose left button closes the screen and whose right button is
 * hidden, and one line with the app's label followed by its version name.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.update.UpdateManager;
import com.obveren.bole.view.NavigationBar;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {
    @ViewInject(R.id.aboutUs_title)
    private NavigationBar aboutUs_title;
    @ViewInject(R.id.aboutUs_version_TextView)
    private TextView aboutUs_version_TextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_us_layout);
        // Fields marked with ViewInject stay null until this runs, so it must come after
        // setContentView and before any use of them.
        ViewUtils.inject(this);
        aboutUs_title.setTitleText("关于我们");
        aboutUs_title.setTitleRightButtonVisibility(View.GONE);
        aboutUs_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {
                finish();
            }

            @Override
            public void onRightClickListener() {
            }
        });
        // The label comes from the application info and the version name from UpdateManager,
        // joined by one space.
        aboutUs_version_TextView.setText(getApplicationInfo().loadLabel(getPackageManager()) + " "
                + new UpdateManager(this).getAppVersionName());
    }
}
