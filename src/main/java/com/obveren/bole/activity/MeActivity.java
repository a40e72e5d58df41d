/*
 * Runs the signed-in user's "me" screen. onCreate reads the token from the "token" preferences and
 * starts two background requests: showUserInfo fills the profile views, and showUserMessageNum
 * fills the counters and the shared unread count in LoginUserid. showUserInfo also stores
 * avatar_A, ident_V, mineName and telphone, which onClick later passes to other screens, so a
 * click before that response arrives passes 0 or null. Changing the avatar runs as a chain:
 * showPictureDialog, then the camera or album, then startPhotoZoom, then onActivityResult and
 * setPic2View, which shows the cropped bitmap, uploads it through updateUser and saves it to the
 * cache file.
 */
package com.obveren.bole.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.view.CircleImageView;
import com.obveren.bole.view.NavigationBar;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class MeActivity extends Activity implements View.OnClickListener {

	// 获取用户信息
	private SharedPreferences sharedPreferencesUserName, sharedPreferencesUserToken;
	private SharedPreferences.Editor userName_editor;
	// 用户信息
	private UserDetailsInfo userDetailsInfo;
	private UserPictureSetDao userPictureSetDao;
	// 图标，名字，用户标签
	@ViewInject(R.id.me_headPicture_ImageView)
	private CircleImageView me_headPicture_ImageView;
	@ViewInject(R.id.me_name_TextView)
	private TextView me_name_TextView;
	@ViewInject(R.id.me_tag_TextView)
	private TextView me_tag_TextView;
	@ViewInject(R.id.main_me_title)
	private NavigationBar main_me_title;// 标题栏
	@ViewInject(R.id.mine_scrollView)
	private ScrollView mine_scrollView;// 全局控制
	@ViewInject(R.id.boleIdentify_V_Imageview)
	private ImageView boleIdentify_V_Imageview;// 伯乐认证
	@ViewInject(R.id.boleIdentify)
	private TextView boleIdentify;

	private DisplayImageOptions options;

	@ViewInject(R.id.myQuestion_Layout)//  我的问题
	private LinearLayout myQuestion_Layout;
	@ViewInject(R.id.questionNum_me_TextView)
	private TextView questionNum_me_TextView;// 我的问题总数
	@ViewInject(R.id.allAskNum_Layout)
	private LinearLayout allAskNum_Layout;// 我的问题数列

	@ViewInject(R.id.myAnswer_Layout)
	private LinearLayout myAnswer_Layout;// 我的答案
	@ViewInject(R.id.agreeNum_me_TextView)
	private TextView agreeNum_me_TextView;// 赞的总数
	@ViewInject(R.id.answerNum_me_TextView)
	private TextView answerNum_me_TextView;// 回答总数
	@ViewInject(R.id.allAnswerNum_Layout)
	private LinearLayout allAnswerNum_Layout;// 赞与回答数列

	@ViewInject(R.id.myAttention_Layout)//我关注的人
	private LinearLayout myAttention_Layout;
	@ViewInject(R.id.ll_my_fans_Layout)//我的粉丝
	private LinearLayout myFansLayout;
	@ViewInject(R.id.tv_fans_text)//我的粉丝字体
	private TextView tvFansText;

	@ViewInject(R.id.setting_Layout)
	private LinearLayout setting_Layout;// 设置个人资料
	@ViewInject(R.id.myInformation_Layout)
	private LinearLayout myInformation_Layout;// 我的消息

	/**
	 * mineName, telphone, avatar_A and ident_V stay null or 0 until showUserInfo's response is
	 * handled.
	 */
	private String mineName;// 个人名字
	private String telphone;// 个人电话号码
	// 用户token值
	private String token;

	/**
	 * Static fields, so each onCreate replaces them with the views from the newest instance's
	 * layout.
	 */
	private static TextView informationNum_Me_Text;// 个人信息数目
	private String avatar_A;// 头像地址
	private int ident_V;// 伯乐认证？ 0、1
	private static RelativeLayout informationNum_Me_RelativeLayout;// 个人信息数目布局
	private SharedPreferences.Editor editorInfoNum;// 个人信息数目字节的数目
	private SharedPreferences sharedPreferencesInfoNum;

	@ViewInject(R.id.wodexiaoxi)
	private TextView wodexiaoxi; // 我的消息
	@ViewInject(R.id.wodetiwen)
	private TextView wodetiwen; // 我的提问
	@ViewInject(R.id.wodehuida)
	private TextView wodehuida; // 我的回答
	@ViewInject(R.id.wodeguanzhu)
	private TextView wodeguanzhu; // 我的关注
	@ViewInject(R.id.shezhi)
	private TextView shezhi; // 设置

	// 设置图像
	private static final int REQUEST_TAKE_PICTURE = 0;// 启动相机的请求码
	private static final int REQUEST_SELECT_ALBUM = 1;// 打开图库的请求码
	private static final int REQUEST_CUTTING = 2;// 裁剪图片剪切的请求码

	/**
	 * picPath ends with a slash, so picPath + tempName at the camera result names the same file as
	 * new File(dir, tempName) in takePicture.
	 */
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	private String tempName = "temp.png";// 图片名称

	/**
	 * Shown at the end of onCreate and dismissed in onResume, which always follows onCreate, so it
	 * is visible only between those two callbacks.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		// Injection must follow setContentView so the @ViewInject ids resolve against this layout.
		ViewUtils.inject(this);

		// imageLoader加载图片的设置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.boledefault1)
				.showImageOnFail(R.drawable.boledefault1).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 标题
		main_me_title.setTitleText("我");
		// 标题的左右按钮是否显示
		main_me_title.setTitleLeftButtonVisibility(View.GONE);
		main_me_title.setTitleRightButtonVisibility(View.GONE);
		// The static badge views are looked up by hand instead of through @ViewInject.
		informationNum_Me_RelativeLayout = (RelativeLayout) findViewById(R.id.informationNum_Me_RelativeLayout);
		informationNum_Me_Text = (TextView) findViewById(R.id.informationNum_Me_Text);

		sharedPreferencesUserToken = getSharedPreferences("token", MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token", "");
		sharedPreferencesInfoNum =getSharedPreferences("inforNum", MODE_PRIVATE);
		// Badge rule: it is hidden when there is no token or the count is 0, and shown with the
		// count otherwise. For example, token "abc" and count 3 show "3". A negative count with a
		// token matches neither branch, so visibility stays as it was.
		if (token == null || "".equals(token) || LoginUserid.mineInformationNum == 0) {// token为空
			informationNum_Me_RelativeLayout.setVisibility(View.GONE);
		} else if (token != null && token.length() > 0 && LoginUserid.mineInformationNum > 0) {
			informationNum_Me_RelativeLayout.setVisibility(View.VISIBLE);
			informationNum_Me_Text.setText(LoginUserid.mineInformationNum + "");
		}
		userDetailsInfo = new UserDetailsInfo();
		userPictureSetDao = new UserPictureSetDao();
		// 个人资料
		showUserInfo();

		// 个人资料内容——信息数
		showUserMessageNum();

		progressDialog = new ProgressDialog(this);

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("正在加载...");
		progressDialog.show();

		// 获取用户名字
		sharedPreferencesUserName = getSharedPreferences("userNewName", MODE_PRIVATE);
		// Shows the name cached by an earlier profile response until the new one arrives.
		String newName = sharedPreferencesUserName.getString("userNewName", "");
		String brief = sharedPreferencesUserName.getString("brief", "");
		me_name_TextView.setText(newName);
		userDetailsInfo.setBrief(brief);
		// 字体
		me_name_TextView.setTypeface(FontsUtils.getTypeface(this));
		me_tag_TextView.setTypeface(FontsUtils.getTypeface(this));
		questionNum_me_TextView.setTypeface(FontsUtils.getTypeface(this));
		agreeNum_me_TextView.setTypeface(FontsUtils.getTypeface(this));
		answerNum_me_TextView.setTypeface(FontsUtils.getTypeface(this));

		wodexiaoxi.setTypeface(FontsUtils.getTypeface(this));
		wodetiwen.setTypeface(FontsUtils.getTypeface(this));
		wodehuida.setTypeface(FontsUtils.getTypeface(this));
		wodeguanzhu.setTypeface(FontsUtils.getTypeface(this));
		shezhi.setTypeface(FontsUtils.getTypeface(this));
		tvFansText.setTypeface(FontsUtils.getTypeface(this));
	}
	@TargetApi(16)
	@Override
	protected void onResume() {
		super.onResume();
		progressDialog.dismiss();
		// Re-reading the cache picks up a name or brief saved while another screen was in front.
		sharedPreferencesUserName = getSharedPreferences("userNewName", MODE_PRIVATE);
		String newName = sharedPreferencesUserName.getString("userNewName", "");
		String brief = sharedPreferencesUserName.getString("brief", "");
		me_name_TextView.setText(newName);
		userDetailsInfo.setBrief(brief);
		// fullScroll treats every direction other than FOCUS_DOWN as up, so this returns the page
		// to its top.
		mine_scrollView.fullScroll(View.FOCUS_FORWARD);
		// Same badge rule as in onCreate, re-applied because LoginUserid.mineInformationNum may
		// have changed while other screens ran. token is not re-read here; the value from onCreate
		// is used.
		if (token == null || "".equals(token) || LoginUserid.mineInformationNum == 0) {
			informationNum_Me_RelativeLayout.setVisibility(View.GONE);
		} else if (token != null && token.length() > 0 && LoginUserid.mineInformationNum > 0) {
			informationNum_Me_RelativeLayout.setVisibility(View.VISIBLE);
			informationNum_Me_Text.setText(LoginUserid.mineInformationNum + "");
		}

	}

	@Override
	@OnClick({ R.id.me_headPicture_ImageView, R.id.myQuestion_Layout, R.id.allAskNum_Layout, R.id.myAnswer_Layout,
			R.id.allAnswerNum_Layout, R.id.myAttention_Layout, R.id.myInformation_Layout, R.id.setting_Layout, R.id.ll_my_fans_Layout  })
	public void onClick(View view) {
		Intent intent;
		// Both the question row and its count row open the same screen, and so do the two answer
		// rows.
		switch (view.getId()) {
		case R.id.myQuestion_Layout:
		case R.id.allAskNum_Layout:// 所问的问题数
			intent = new Intent(this, MineQuestionsActivity.class);// 伯乐或者普通用户都能进这个页面查看
			intent.putExtra("ident", ident_V);
			intent.putExtra("avatar", avatar_A);
			startActivity(intent);
			break;

		case R.id.myAnswer_Layout:
		case R.id.allAnswerNum_Layout:// 所有的答案数
			intent = new Intent(this, MineAnswersActivity.class);
			intent.putExtra("ident", ident_V);
			intent.putExtra("avatar", avatar_A);
			intent.putExtra("name", mineName);
			startActivity(intent);
			break;

		case R.id.me_headPicture_ImageView:// 上传图像 记得判断网络
			// The avatar dialog is only offered while a network connection exists, since its
			// result is uploaded.
			if (!NetworkHelper.isNetworkConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				if (NetworkHelper.isNetworkConnected(this)) {
					showPictureDialog();
				}
			}
			break;

		case R.id.myInformation_Layout:// 个人信息

			intent = new Intent(this, MineInformationActivity.class);
			startActivity(intent);
			// Hides the badge right away. LoginUserid.mineInformationNum is not changed here, so
			// onResume re-applies the badge rule to whatever that value is on return.
			informationNum_Me_RelativeLayout.setVisibility(View.GONE);
			break;

		case R.id.myAttention_Layout:// 我的关注
			intent = new Intent(this, MineAttentionActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_my_fans_Layout:// 我的粉丝
			// The fans screen opens only when a non-empty token exists; otherwise the click does
			// nothing.
			if (!"".equalsIgnoreCase(token) && token != null) {
				Intent fansIntent = new Intent(this, MyFansActivity.class);
				fansIntent.putExtra("token", token);
				startActivity(fansIntent);
			}
			break;

		case R.id.setting_Layout:// 设置
			intent = new Intent(this, SettingActivity.class);
			intent.putExtra("name", mineName);
			intent.putExtra("telphone", telphone);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Fetches the profile for token on a background thread. On the main thread, the result is
	 * checked in this order: connectivity, a null result, then a non-empty "msg", which is shown
	 * as a toast instead of the profile. Connectivity is tested when the result arrives, so a
	 * response fetched online is still dropped if the device is offline by then.
	 */
	public void showUserInfo() {
		final UserService userService = new UserService();// 获得用户信息
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return userService.getMe(token);
			}

			@TargetApi(16)
			@Override
			protected void onPostExecute(Object o) {
				@SuppressWarnings("unchecked")
				final Map<String, Object> objectMap = (Map<String, Object>) o;
				if (!NetworkHelper.isNetworkConnected(MeActivity.this)) {
					Toast.makeText(MeActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				} else {
					if (o == null) {
						Toast.makeText(MeActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
					} else {
						String msg = (String) objectMap.get("msg");
						// Any non-empty "msg" counts as an error reply; the three tests agree,
						// since a non-null string with length not 0 is never "".
						if (msg != null && msg.length() != 0 && !msg.equals("")) {
							Toast.makeText(MeActivity.this, msg, Toast.LENGTH_SHORT).show();
						} else {
							String avatar = (String) objectMap.get("avatar");// 头像
							String name = (String) objectMap.get("name");// 名字
							String gender = (String) objectMap.get("gender");// 性别 0、男
																				// 1、女
							String birthday = (String) objectMap.get("birthday");// 生日
							String tel = (String) objectMap.get("tel");// 手机号码
							String role = (String) objectMap.get("role");// 是否是伯乐身份
																			// 10已经认证为伯乐
																			// 11不是伯乐
							String brief = (String) objectMap.get("brief");// 签名描述
							String school = (String) objectMap.get("school");// 学校
							String grade = (String) objectMap.get("grade");// 年级
							// The map must hold an Integer under "ident", because the value is
							// unboxed to int here.
							int ident = (Integer) objectMap.get("ident");// vip否

							// Kept for onClick, which forwards these to the question, answer and
							// setting screens.
							avatar_A = avatar;
							ident_V = ident;
							mineName = name;
							telphone = tel;

							// 设置个人资料
							ImageLoader.getInstance().displayImage(avatar, me_headPicture_ImageView, options);
							me_name_TextView.setText(name);// 展示用户名字
							// 本地化用户名字
							userName_editor = sharedPreferencesUserName.edit();
							userName_editor.putString("userNewName", name);
							// commit writes synchronously, so the next onCreate or onResume shows
							// this name before its own request returns.
							userName_editor.commit();
							me_tag_TextView.setText(brief);
							// 伯乐认证
							if (ident == 1) {
								boleIdentify_V_Imageview.setVisibility(View.VISIBLE);
							} else if (ident == 0) {
								boleIdentify_V_Imageview.setVisibility(View.INVISIBLE);
							}
							// "10" shows the label and "11" hides it; other values leave it
							// unchanged. role must be non-null here.
							if (role.equals("10")) {
								boleIdentify.setVisibility(View.VISIBLE);
							} else if (role.equals("11")) {
								boleIdentify.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		};
		task.execute();
	}

	// 个人资料内容——信息数
	public void showUserMessageNum() {
		AsyncTask task = new AsyncTask() {
			final UserService userService = new UserService();// 获得用户信息

			private String msg;

			private String un_count, problem_count, answer_count, like_count;

			@Override
			protected Object doInBackground(Object... params) {
				return userService.getMeMessage(token);
			}

			@Override
			protected void onPostExecute(Object o) {
				@SuppressWarnings("unchecked")
				final Map<String, Object> objectMap = (Map<String, Object>) o;
				if (o == null) {
					Toast.makeText(MeActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
				} else {
					msg = (String) objectMap.get("msg");
					if (msg != null && msg.length() != 0 && !msg.equals("")) {
						Toast.makeText(MeActivity.this, msg, Toast.LENGTH_SHORT).show();
					} else {
						un_count = (String) objectMap.get("un_count");// 未读消息数
						// An absent or empty count becomes "0", so "" hides the badge, while "5"
						// shows it with "5".
						if (un_count == null || un_count.equals("")) {
							un_count = "0";
						}
						// Updates the shared count that the badge rule in onCreate and onResume
						// reads. The text must be digits, or parseInt throws
						// NumberFormatException.
						LoginUserid.mineInformationNum = Integer.parseInt(un_count);
						informationNum_Me_RelativeLayout.setVisibility(LoginUserid.mineInformationNum > 0 ? View.VISIBLE : View.GONE);
						informationNum_Me_Text.setText(un_count);
						problem_count = (String) objectMap.get("problem_count");// 提问数
						answer_count = (String) objectMap.get("answer_count");// 回答数
						like_count = (String) objectMap.get("like_count");// 点赞数

						// 设置信息中的内容数量
						questionNum_me_TextView.setText(problem_count);
						if (like_count == null || like_count.equals("")) {
							like_count = "0";
						}
						// Like count is defaulted to "0" like un_count, then parsed and formatted
						// by OtherUtil.numSet.
						String newCount = OtherUtil.numSet(Integer.parseInt(like_count));

						agreeNum_me_TextView.setText(newCount);
						answerNum_me_TextView.setText(answer_count);

					}
				}
			}
		};
		task.execute();
	}

	// 上传头像
	public void showPictureDialog() {

		// Offers three choices: camera, album or cancel. Each choice dismisses the dialog after
		// starting its action.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.person_picture_dialog, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		dialogView.setLayoutParams(params);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// A tap outside the dialog also closes it without choosing.
		dialog.setCanceledOnTouchOutside(true);

		LinearLayout paizhao_TextView = (LinearLayout) dialogView.findViewById(R.id.paizhao_TextView);
		paizhao_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
				dialog.dismiss();
			}
		});

		LinearLayout xiangce_TextView = (LinearLayout) dialogView.findViewById(R.id.xiangce_TextView);
		xiangce_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFromAlbum();
				dialog.dismiss();
			}
		});

		LinearLayout cancel = (LinearLayout) dialogView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 从图库获取图片
	 */
	private void selectFromAlbum() {
		// Picks from external image storage; the chosen image's Uri comes back through
		// data.getData() under REQUEST_SELECT_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_SELECT_ALBUM);

	}

	/**
	 * 获取相机
	 */
	private void takePicture() {
		// The folder and an empty file are created first so EXTRA_OUTPUT points to an existing
		// file. The camera writes its full image there, and onActivityResult reads it back from
		// the same path.
		if (StorageHelper.IsCanUseSdCard()) {
			Intent intent;
			try {
				File dir = new File(picPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File f = new File(dir, tempName);
				if (!f.exists()) {
					f.createNewFile();
				}
				Uri u = Uri.fromFile(f);
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, REQUEST_TAKE_PICTURE);
			} catch (ActivityNotFoundException anfe) {
				Toast.makeText(MeActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(MeActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(MeActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result is ignored entirely, including the super call.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_TAKE_PICTURE:
				// EXTRA_OUTPUT was set, so the photo is read from the cache file rather than from
				// data.
				File temp = new File(picPath + tempName); // 拍摄结束后，根据当前文件储存目录创建一个文件
				startPhotoZoom(Uri.fromFile(temp)); // 用该文件打开图像编辑器
				break;
			case REQUEST_SELECT_ALBUM:
				if (data != null) {
					startPhotoZoom(data.getData());// 直接对所选的照片进行剪裁操作
					LogUtils.e(picPath + tempName);
					break;
				}
				// An album result without data returns early, skipping the super call below.
				return;
			case REQUEST_CUTTING:
				if (data != null) {
					// The cropped image arrives in data's extras because startPhotoZoom sets
					// return-data.
					setPic2View(data); // 析出Bitmap数据并显示到界面上
				}
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reads the bitmap under "data", shows it at once, encodes it with bitmaptoString, uploads it,
	 * and then overwrites the cache file with it. A null data or extras does nothing.
	 */
	private void setPic2View(Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");// 从编辑器接收数据
				me_headPicture_ImageView.setImageBitmap(photo);// 显示图像
				String bitmaptoString = userPictureSetDao.bitmaptoString(photo, 100);// 将Bitmap转换为String类型

				updateUser(bitmaptoString);

				userPictureSetDao.saveAvatar2File(photo, picPath, tempName);
			}
		}
	}

	/**
	 * 对相片进行裁剪，并打开剪切器
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 200 by 200 pixels. return-data sends the bitmap back in
		// the result's extras, where setPic2View reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪区域宽高比 同时也是输出图像的宽高比
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200); // 输出图像的像素值
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true); // 切析出Bitmap数据
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, REQUEST_CUTTING);
	}

	/**
	 * 修改个人头像
	 */
	public void updateUser(String newInfo) {

		// Uploads the encoded avatar for token. The new picture is already on screen from
		// setPic2View, so a failed upload only shows a toast.
		final UserService userService = new UserService();
		AsyncTask task = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				// newInfo is used inside the anonymous task, so it must stay effectively final.
				return userService.updateUserPicture(token, newInfo);
			}

			@Override
			protected void onPostExecute(Object o) {
				@SuppressWarnings("unchecked")
				final Map<String, Object> objectMap = (Map<String, Object>) o;
				if (!NetworkHelper.isNetworkConnected(MeActivity.this)) {
					Toast.makeText(MeActivity.this, "请连接网络重新发送", Toast.LENGTH_SHORT).show();
				} else {
					if (o == null) {
						Toast.makeText(MeActivity.this, "网络出错，请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						String msg = (String) objectMap.get("msg");
						// Same rule as the other requests: any non-empty "msg" is an error; an
						// empty or absent one means success.
						if (msg != null && msg.length() != 0 && !msg.equals("")) {
							Toast.makeText(MeActivity.this, msg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MeActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};
		task.execute();
	}

}
