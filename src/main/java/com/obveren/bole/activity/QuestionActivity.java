/*
 * Hosts a question section: a two-tab pager of hot and unsolved question fragments under a tab
 * strip styled in code, plus a title bar whose right button opens the ask-question screen. Login
 * state comes from the "remember" flag and the "token" preference. initNavView reads both, and
 * onResume reads them again so that a login made elsewhere takes effect when this screen comes
 * back. When the user is not logged in, the button does not start a normal activity. It swaps the
 * host MainActivity's content for the login screen through MainActivity's activity group.
 */
package com.obveren.bole.activity;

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
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.fragment.HotQuestionFragment;
import com.obveren.bole.fragment.UnsolvedProblemsFragment;
import com.obveren.bole.view.NavigationBar;
import com.obveren.bole.view.NavigationBar.OnTitleClickListener;
import com.obveren.bole.view.PagerSlidingTabStrip;

import org.json.JSONException;

/**
 * 发现----问题
 */
public class QuestionActivity extends FragmentActivity {

	/**
	 * Display metrics used by setTabsValue to turn dp and sp sizes into pixels, so this must be
	 * set before that call.
	 */
	private DisplayMetrics dm;
	@ViewInject(R.id.main_found_title)
	private NavigationBar main_found_title;
	private PagerSlidingTabStrip tabs;

	private HotQuestionFragment hotQuestionFragment;
	private UnsolvedProblemsFragment unsolvedProblemsFragment;

	private SharedPreferences sharedPreferences, sharedPreferencesUserToken;
	/**
	 * Login flag from the "remember" file, default 0; the right-button check combines it with the
	 * token.
	 */
	private int flag_login;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question);

		ViewUtils.inject(this);
		initNavView();

		dm = getResources().getDisplayMetrics();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The tab strip builds its tabs from the pager's adapter titles, so the adapter is set
		// before setViewPager.
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();
		// Opens on the second tab, index 1, the unsolved problems fragment.
		pager.setCurrentItem(1);
	}

	private void initNavView() {
		sharedPreferences = getSharedPreferences("remember", MODE_PRIVATE);
		flag_login = sharedPreferences.getInt("flag", 0);
		sharedPreferencesUserToken = getSharedPreferences("token",
				Context.MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token", "");

		main_found_title.setTitleText("问题");
		main_found_title.setTitleLeftButtonVisibility(View.GONE);
		main_found_title.setTitleRightButtonText("提问");
		main_found_title.setOnTitleClickListener(new OnTitleClickListener() {

			@Override
			public void onRightClickListener() throws JSONException {
				// An empty token or flag 0 sends the user to login. Flag 1 with a non-empty token
				// opens the ask screen. Any other flag with a token matches neither branch, so
				// flag 2 with token "abc" does nothing.
				if (flag_login == 0
						|| (token.length() == 0 || token.equals(""))) {
					Toast.makeText(QuestionActivity.this, "请登录后操作",
							Toast.LENGTH_SHORT).show();
					LoginUserid.loginToActivity = 2;
					changerActivityToLogin();
				} else if ((flag_login == 1) && token.length() > 0) {
					Intent intent = new Intent(QuestionActivity.this,
							AskQuestionActivity.class);
					startActivity(intent);
				}

			}

			@Override
			public void onLeftClickListener() {
			}
		});
	}

	/**
	 * 未登录时跳转到登录页面
	 */
	public void changerActivityToLogin() {
		// Clears MainActivity's static mainLayout and starts Login2Activity inside the activity
		// group under the id "Login2Activity", then adds its decor view. Because of
		// FLAG_ACTIVITY_CLEAR_TOP, an activity already running under that id is replaced rather
		// than reused. isMe is set before switchTabImageAndTextColor runs so that call sees the
		// new value.
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(this, Login2Activity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
				.startActivity("Login2Activity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;// 跳到登录页面
		MainActivity.switchTabImageAndTextColor();
	}

	/**
	 * applyDimension returns a float, and the int cast truncates it. At density 2.0 and font scale
	 * 1, the indicator's 4 dp becomes 8 px and the 16 sp text becomes 32 px. The later dp-based
	 * underline height is the one that stays.
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setUnderlineHeight(1);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffe13d39"));
		tabs.setSelectedTextColor(Color.parseColor("#ffe13d39"));
		tabs.setTabBackground(0);

	}

	/**
	 * The titles array fixes the count at two. getItem caches each fragment in the activity's
	 * fields, so a repeated request for a position returns the same instance. Positions outside 0
	 * and 1 would yield null, but getCount keeps them out of range.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "热门问题", "未解难题" };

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
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (hotQuestionFragment == null) {
					hotQuestionFragment = new HotQuestionFragment();
				}
				fragment = hotQuestionFragment;
				break;

			case 1:
				if (unsolvedProblemsFragment == null) {
					unsolvedProblemsFragment = new UnsolvedProblemsFragment();
				}
				fragment = unsolvedProblemsFragment;
				break;

			}
			return fragment;
		}
	}

	/**
	 * onResume also runs right after onCreate, so on first start the preferences are read twice.
	 */
	@Override
	protected void onResume() {
		// 获取登录状态
		super.onResume();
		sharedPreferences = getSharedPreferences("remember", MODE_PRIVATE);
		flag_login = sharedPreferences.getInt("flag", 0);
		sharedPreferencesUserToken = getSharedPreferences("token",
				Context.MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token", "");
	}
}
