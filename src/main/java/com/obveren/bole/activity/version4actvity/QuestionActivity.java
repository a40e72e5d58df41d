/*
 * Shows a two-page question screen ("最新" and "老师") in a ViewPager under a styled tab strip, with a
 * navigation bar whose right button leads either to the ask-question screen or to login. onCreate
 * injects the annotated views, loads the cached login flag and token through initNavView, then
 * binds the pager adapter to the tab strip and styles it. onResume reads the same preferences
 * again, so the button check sees a login made on another screen. The login route does not start a
 * normal activity: it swaps the content of MainActivity's shared static layout in place.
 */
package com.obveren.bole.activity.version4actvity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.activity.AskQuestionActivity;
import com.obveren.bole.activity.Login1Activity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.fragment.version4fragment.HomeTeacherFragment;
import com.obveren.bole.fragment.version4fragment.HomeTheLastFragment;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.view.NavigationBar;
import com.obveren.bole.view.PagerSlidingTabStrip;

import org.json.JSONException;

public class QuestionActivity extends FragmentActivity {
    /**
     * Created lazily by MyPagerAdapter.getItem and kept here, so the adapter hands back the same
     * instance each time for a position.
     */
    private HomeTheLastFragment homeTheLastFragment;
    private HomeTeacherFragment homeTeacherFragment;
    private DisplayMetrics dm;
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.main_found_title)
    private NavigationBar main_found_title;
    private SharedPreferences sharedPreferences,sharedPreferencesUserToken;
    /**
     * Read from the "remember" preferences under "flag", defaulting to 0 when nothing is stored;
     * the right-button check treats 1 as logged in.
     */
    private int flag_login;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView; the framework rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.question);
        // Fills the @ViewInject field main_found_title, so it must come before initNavView, which
        // uses that bar right away.
        ViewUtils.inject(this);
        initNavView();
        //导航标签栏
        dm = getResources().getDisplayMetrics();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        setTabsValue();


        pager.setCurrentItem(0);
    }
    /**
     * 进行navigationbar是的数据初始化
     * 从SharedPreferences中取出缓存的登录标记flag和token
     */
    private void initNavView(){
        sharedPreferences = getSharedPreferences("remember", Context.MODE_PRIVATE);
        flag_login = sharedPreferences.getInt("flag", 0);
        sharedPreferencesUserToken = getSharedPreferences("token",Context.MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token","");
        main_found_title.setTitleText("问题");
        main_found_title.setTitleLeftButtonVisibility(View.GONE);
        main_found_title.setTitleRightButtonText("提问");
        main_found_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {

            }

            @Override
            public void onRightClickListener() throws JSONException {
                // The two token tests are the same condition, so this branch runs when the flag is
                // 0 or the token is empty. Example: flag 1 with token "" goes to login. A flag
                // other than 0 or 1 with a non-empty token matches neither branch, and the tap
                // does nothing.
                if(flag_login == 0||(token.length() == 0 || token.equals(""))){
                    Toast.makeText(QuestionActivity.this,"请登录后操作",Toast.LENGTH_SHORT).show();
                    LoginUserid.loginToActivity = 2;
                    changerActivityToLogin();

                }else if(flag_login == 1 && token.length() > 0){
                    Intent intent = new Intent(QuestionActivity.this, AskQuestionActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Clears MainActivity's static mainLayout, starts Login1Activity through activityGroup's
     * LocalActivityManager under the id "Login2Activity", and adds the returned window's decor
     * view into that layout. It then sets isMe and refreshes MainActivity's tab images. This
     * depends on those MainActivity statics being set up before the tap.
     */
    public void changerActivityToLogin() {
        //清理缓存activity
        MainActivity.mainLayout.removeAllViews();
        // 切换到登录页面
        String id = "Login2Activity";
        Intent homeIntent = new Intent(QuestionActivity.this, Login1Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window mainWindow = MainActivity.activityGroup.getLocalActivityManager()
                .startActivity(id, homeIntent);
        View mainView = mainWindow.getDecorView();
        MainActivity.mainLayout.addView(mainView);
        MainActivity.isMe = true;
        MainActivity.switchTabImageAndTextColor();


    }
    /**
     * 设置导航栏标签样式的方法
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // Superseded by the call at the next underline step, which sets a 0 dip height. Only that
        // later value takes effect.
        tabs.setUnderlineHeight(1);
        tabs.setTextColor(Color.parseColor("#99ffffff"));
        tabs.setDividerColor(Color.WHITE);
        // 设置下划线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#ffd12525"));
        tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
        tabs.setSelectTextSize(19);
        tabs.setTypeface(FontsUtils.getTypeface(this), 0);
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    /**
     * The titles array sets the page count: two pages, with the title of each page at the same
     * index.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"最新","老师"};


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0..1 throws ArrayIndexOutOfBoundsException. The pager only asks
            // for positions below getCount.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // 根据position绑定显示具体每一页的fragment
            switch (position) {
                case 0:
                    if(homeTheLastFragment == null){
                        homeTheLastFragment = new HomeTheLastFragment();
                    }
                    return homeTheLastFragment;
                case 1:
                    if(homeTeacherFragment == null){
                        homeTeacherFragment = new HomeTeacherFragment();
                    }
                    return homeTeacherFragment;
                default:
                    return null;
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first values read in initNavView are reloaded at
        // once. The point is to pick up a login finished on the login screen before the user taps
        // "提问" again.
        sharedPreferences = getSharedPreferences("remember", Context.MODE_PRIVATE);
        flag_login = sharedPreferences.getInt("flag", 0);
        sharedPreferencesUserToken = getSharedPreferences("token",Context.MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token","");
    }
}
