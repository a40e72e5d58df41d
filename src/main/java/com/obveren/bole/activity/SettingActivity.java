/*
 * Settings screen: onCreate reads the stored login flag file, token, unread count and version
 * label from SharedPreferences, and shows a badge when the stored version string differs from the
 * running app's version name. Taps on its panels open other screens, start an update download, or
 * open a logout confirmation dialog. Confirming logout calls UserService.exitLogin on a background
 * thread. An empty reply message then clears the stored flag and token, saves the unread count,
 * resets the LoginUserid statics, opens Login1Activity and finishes both this activity and
 * MainActivity's instance. changerActivity instead puts QuestionAndAnswerActivity's window into
 * MainActivity's shared layout.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.QuestionAndAnswerActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.UserInfo;
import com.obveren.bole.update.UpdateManager;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.List;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private List<UserInfo> list;

	@ViewInject(R.id.setting_Title)
	private NavigationBar setting_Title;

	@ViewInject(R.id.setting_personalData_Layout)
	private LinearLayout setting_personalData_Layout; // 个人资料面板

	@ViewInject(R.id.setting_updata_Layout)
	private LinearLayout setting_updata_Layout; // 版本更新面板

	@ViewInject(R.id.setting_feedback_Layout)
	private LinearLayout setting_feedback_Layout; // 用户反馈面板

	@ViewInject(R.id.setting_aboutMe_Layout)
	private LinearLayout setting_aboutMe_Layout; // 关于我们面板

	/**
	 * Preferences file "remember"; logout writes 0 to its "flag" int.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private SharedPreferences sharedPreferencesUserId;
	private SharedPreferences.Editor editorUserId;

	/**
	 * Preferences file "inforNum"; logout stores the in-memory unread count here under "infornum".
	 */
	private SharedPreferences sharedPreferencesInfoNum;
	private SharedPreferences.Editor editorInfoNum;

	@ViewInject(R.id.exit_button)
	private Button exit_button; // 退出登录按钮

	/**
	 * Version state filled by initVersion: lastVersion comes from the "label" file's
	 * "version_code" and currentVersion from the UpdateManager. updateVersion compares the two.
	 */
	private UpdateManager updateManager;
	private SharedPreferences preferences;
	private String lastVersion;
	private String currentVersion;

	private SharedPreferences sharedPreferencesUserToken;
	private SharedPreferences.Editor editorUsertoken;
	/**
	 * Snapshot read once in onCreate; exitLogin receives this value, not a fresh read of the
	 * preferences.
	 */
	private String token; // token值

	/**
	 * Both come from intent extras and are forwarded unchanged to FeedBackActivity; they are null
	 * when the caller did not set them.
	 */
	private String mineName; // top显示的名字
	private String telphone; // 电话号码

	/**
	 * Built once in onCreate, shown by the dialog's confirm action, and dismissed in every branch
	 * of exitLogin's onPostExecute.
	 */
	private ProgressDialog progressDialog; // 退出的进度条

	private UserInfo userToken;

	private String userid;

	@ViewInject(R.id.gerenziliao)
	private TextView gerenziliao; // 个人资料

	@ViewInject(R.id.guanyuwomen)
	private TextView guanyuwomen; // 关于我们

	@ViewInject(R.id.banbengengxin)
	private TextView banbengengxin; // 版本更新

	@ViewInject(R.id.yijianfankui)
	private TextView yijianfankui; // 意见反馈

	/**
	 * Update badge; initVersion and updateVersion are the only places that change its visibility.
	 */
	@ViewInject(R.id.imageview_new_version)
	private ImageView newVersionImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_layout);

		// xUtils binds the @ViewInject fields and the @OnClick handler to views in the layout just
		// set. It must follow setContentView and come before any use of those fields below.
		ViewUtils.inject(this);

		Intent intent = getIntent();
		mineName = intent.getStringExtra("name");
		telphone = intent.getStringExtra("telphone");

		setting_Title.setTitleRightButtonVisibility(View.GONE);
		setting_Title.setTitleText("设置");

		setting_Title
				.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {

					@Override
					public void onRightClickListener() {

					}

					@Override
					public void onLeftClickListener() {
						SettingActivity.this.finish();

					}
				});

		sharedPreferences = this.getSharedPreferences("remember",
				Context.MODE_PRIVATE);

		sharedPreferencesInfoNum = getSharedPreferences("inforNum",
				MODE_PRIVATE);

		progressDialog = new ProgressDialog(SettingActivity.this);
		progressDialog.setTitle("正在退出...");
		progressDialog.setCanceledOnTouchOutside(false);

		sharedPreferencesUserToken = getSharedPreferences("token", MODE_PRIVATE);
		// Returns "" when no token has been saved, and that empty string is what logout sends.
		token = sharedPreferencesUserToken.getString("token", "");

		sharedPreferencesUserId = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		userid = sharedPreferencesUserId.getString("userId", "");

		// Must run after injection, because it sets newVersionImageView's visibility.
		initVersion();

		// 个人资料
		gerenziliao.setTypeface(FontsUtils.getTypeface(this));
		// 关于我们
		guanyuwomen.setTypeface(FontsUtils.getTypeface(this));
		// 版本更新
		banbengengxin.setTypeface(FontsUtils.getTypeface(this));
		// 意见反馈
		yijianfankui.setTypeface(FontsUtils.getTypeface(this));
		// 退出登录
		exit_button.setTypeface(FontsUtils.getTypeface(this));
	}

	/**
	 * 初始化版本号信息
	 */
	private void initVersion() {
		updateManager = new UpdateManager(SettingActivity.this);
		preferences = getSharedPreferences("label", Context.MODE_PRIVATE);
		lastVersion = preferences.getString("version_code", "");
		currentVersion = updateManager.getAppVersionName();

		// With no stored version the badge keeps the layout's default visibility. Example: stored
		// "1.2" and current "1.3" shows the badge; "1.2" against "1.2" hides it. The comparison
		// ignores case.
		if (!"".equalsIgnoreCase(lastVersion)) {
			if (!lastVersion.equalsIgnoreCase(currentVersion)) {
				newVersionImageView.setVisibility(View.VISIBLE);
			} else {
				newVersionImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The xUtils annotation routes clicks from these five views here. Any other id falls through
	 * to default and does nothing.
	 */
	@Override
	@OnClick({ R.id.setting_personalData_Layout, R.id.setting_updata_Layout,
			R.id.setting_feedback_Layout, R.id.setting_aboutMe_Layout,
			R.id.exit_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_personalData_Layout:
			// 跳转到个人资料的界面
			Intent intent3 = new Intent(SettingActivity.this,
					PersonalDataActivity.class);
			startActivity(intent3);
			break;
		case R.id.setting_updata_Layout:
			// 更新版本
			updateVersion();
			break;
		case R.id.setting_feedback_Layout:
			// 跳转到反馈的界面
			Intent intent2 = new Intent(SettingActivity.this,
					FeedBackActivity.class);
			// Passes on the name and phone this screen received, so the feedback screen can show
			// them.
			intent2.putExtra("name", mineName);
			intent2.putExtra("telphone", telphone);
			startActivity(intent2);
			break;
		case R.id.setting_aboutMe_Layout:
			// 跳转到关于我们的界面
			Intent intent1 = new Intent(SettingActivity.this,
					AboutUsActivity.class);
			startActivity(intent1);
			break;
		case R.id.exit_button:
			// 退出登录
			exitSure();
			break;
		default:
			break;
		}
	}

	/**
	 * 版本更新
	 */
	private void updateVersion() {
		// No stored version, or a case-insensitive match with it, counts as up to date. Anything
		// else hides the badge and starts the download.
		if ("".equals(lastVersion) || lastVersion.equalsIgnoreCase(currentVersion)) {
			Toast.makeText(SettingActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(SettingActivity.this, "正在下载最新版本", Toast.LENGTH_SHORT)
					.show();
			// The badge is hidden before the download starts, so it stays hidden even if the
			// download fails.
			newVersionImageView.setVisibility(View.GONE);
			updateManager.downloadApk();
		}
	}

	/**
	 * 退出登录的提示对话框
	 */
	public void exitSure() {

		// Builds a custom confirmation dialog from the exit_sure layout instead of the builder's
		// default buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.exit_sure, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialogView.setLayoutParams(params);
		builder.setView(dialogView);
		// Declared final so the two click listeners below can dismiss this same dialog.
		final AlertDialog dialog = builder.create();
		dialog.show();

		LinearLayout cancel_Tag = (LinearLayout) dialogView
				.findViewById(R.id.cancel_Tag);
		LinearLayout save_Tag = (LinearLayout) dialogView
				.findViewById(R.id.save_Tag);
		TextView cancel_Text = (TextView) dialogView
				.findViewById(R.id.cancel_Text);
		TextView save_Text = (TextView) dialogView.findViewById(R.id.save_Text);
		TextView wenxintishi = (TextView) dialogView.findViewById(R.id.wenxintishi);
		TextView quedingtuichu = (TextView) dialogView.findViewById(R.id.quedingtuichu);
		// Cancel only closes the dialog; no login state changes.
		cancel_Tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Confirm swaps the dialog for the progress dialog, then starts the logout request with
		// the token read in onCreate.
		save_Tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				progressDialog.show();
				exitLogin(token);
			}
		});
		//取消
		cancel_Text.setTypeface(FontsUtils.getTypeface(this));
		//确定
		save_Text.setTypeface(FontsUtils.getTypeface(this));
		//温馨提示
		wenxintishi.setTypeface(FontsUtils.getTypeface(this));
		//确定退出
		quedingtuichu.setTypeface(FontsUtils.getTypeface(this));
	}

	/**
	 * 退出登录
	 * 
	 * @param token
	 */
	public void exitLogin(final String token) {
		UserService userService = new UserService();
		// doInBackground runs the exitLogin request off the UI thread. onPostExecute runs on the
		// UI thread, so it can touch views and preferences.
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				Map<String, Object> loginmap = userService.exitLogin(token);
				return loginmap;
			}

			@Override
			protected void onPostExecute(Object result) {
				Map<String, Object> loginMap = (Map<String, Object>) result;
				// Connectivity is checked only after the request returns. When offline, the result
				// is ignored even if it is non-null; a null result with the network up is reported
				// as a network error.
				if (!NetworkHelper.isNetworkConnected(SettingActivity.this)) {
					progressDialog.dismiss();
					Toast.makeText(SettingActivity.this, "请连接网络重新发送",
							Toast.LENGTH_SHORT).show();
				} else if (result == null) {
					progressDialog.dismiss();
					Toast.makeText(SettingActivity.this, "网络出错，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// A missing or empty "msg" counts as success. Any non-empty msg is shown as a
					// toast, and nothing is cleared.
					String msg = (String) loginMap.get("msg");

					if (msg == null || msg.length() == 0 || msg.equals("")) {

						// 退出登录，清空登录信息，跳转到登录界面
						editor = sharedPreferences.edit();
						// Resetting the "flag" int marks the user as logged out for later
						// launches.
						editor.putInt("flag", 0);
						editor.commit();

						progressDialog.dismiss();

						// 清除保存的token，设置成空
						editorUsertoken = sharedPreferencesUserToken.edit();
						editorUsertoken.putString("token", "");
						editorUsertoken.commit();

						// 保存未读条目的个数，再清零内存中的计数
						editorInfoNum = sharedPreferencesInfoNum.edit();
						editorInfoNum.putInt("infornum",
								LoginUserid.mineInformationNum);
						editorInfoNum.commit();
						LoginUserid.mineInformationNum = 0;
						// Resets the process-wide login statics so no screen still sees the old
						// user or token.
						LoginUserid.flag = 0;
						LoginUserid.userToken = "";
						LoginUserid.userID = "";

						// 跳转到登录界面
						Intent intent = new Intent(SettingActivity.this,
								Login1Activity.class);
						// Opens login, then finishes this screen and, if the static reference is
						// set, the main screen, so back navigation cannot return to them.
						startActivity(intent);
						SettingActivity.this.finish();
						if (MainActivity.mainActivity != null) {
							MainActivity.mainActivity.finish();
						}
					} else {
						progressDialog.dismiss();
						Toast.makeText(SettingActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		};
		task.execute();
	}

	/** 跳转到首页 */
	public void changerActivity() {

		// Clears the shared container, starts QuestionAndAnswerActivity inside MainActivity's
		// activity group under the id "SettingActivity" with CLEAR_TOP, and shows its decor view
		// there. The home flag and tab styling are then updated to match.
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(this, QuestionAndAnswerActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
				.startActivity("SettingActivity", intent);
		View view = w.getDecorView();

		MainActivity.mainLayout.addView(view);
		MainActivity.isHome = true;
		MainActivity.switchTabImageAndTextColor();

	}

}
