/*
 * Shows the user's followed items under a sliding tab strip above a ViewPager. onCreate sets up
 * the title bar, stores the display metrics and attaches the pager adapter to the strip;
 * setTabsValue then styles the strip. The adapter has a single tab titled "教师", backed by an
 * AttentionTeacherFragment that is created once and kept in an activity field.
 */
package com.obveren.bole.activity;

import android.app.Activity;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.fragment.AttentionQuestionFragment;
import com.obveren.bole.fragment.AttentionTeacherFragment;
import com.obveren.bole.view.NavigationBar;
import com.obveren.bole.view.PagerSlidingTabStrip;

public class MineAttentionActivity extends FragmentActivity {

    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private AttentionTeacherFragment attentionTeacherFragment;
    private AttentionQuestionFragment unsolvedProblemsFragment;
    @ViewInject(R.id.mine_attention_Title)
    private NavigationBar mine_attention_Title;
    /**
     * Public static handle to this instance, assigned in onCreate.
     */
    public static Activity mineAttention;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_attention);
        ViewUtils.inject(this);

        mineAttention = this;
        initNavView();
        // dm must be set before setTabsValue, because every size there is converted from dp or sp
        // using these metrics.
        dm = getResources().getDisplayMetrics();

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The pager gets its adapter first, so the strip can read the page count and titles when
        // it is attached.
        tabs.setViewPager(pager);
        setTabsValue();
    }

    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置文字颜色、下划线及Tab Indicator的高度
        tabs.setTextColor(Color.parseColor("#ff333333"));
        // Converts 0.2dp to pixels and truncates to int. For example, density 2.0 gives 0.4, which
        // becomes 0, while 4dp for the indicator gives 8px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.2f, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#ffe13d39"));
        // Selected tab text uses the same red as the indicator; unselected text stays dark grey.
        tabs.setSelectedTextColor(Color.parseColor("#ffe13d39"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    /**
     * 显示导航栏
     */
    private void initNavView() {

        //右侧title隐藏
        mine_attention_Title.setTitleRightButtonVisibility(View.GONE);
        //title文本
        mine_attention_Title.setTitleText("我的关注");
        //title设置点击事件
        mine_attention_Title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {

            @Override
            public void onLeftClickListener() {

                finish();
            }

            @Override
            public void onRightClickListener() {

            }
        });

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * One title makes getCount return 1, so the pager only ever asks getItem for position 0.
         */
        private final String[] titles = { "教师"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragmen = null;
            // Positions other than 0 would return null; the one-entry titles array keeps that from
            // happening.
            switch (position) {
                case 0:
                    // Reuses the fragment held by the activity, so repeated getItem calls return
                    // the same instance.
                    if (attentionTeacherFragment == null) {
                        attentionTeacherFragment = new AttentionTeacherFragment();
                    }
                    fragmen = attentionTeacherFragment;
                    break;
            }
            return fragmen;
        }
    }
}
