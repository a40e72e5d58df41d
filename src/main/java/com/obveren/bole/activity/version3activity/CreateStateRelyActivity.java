/*
 * Screen for writing an answer to a question. It records the device's local IP based on network
 * type, reads the saved token, and shows a fixed question text whose leading asker name is red and
 * clickable. It caps the answer input at 140 characters with a live counter. The left title button
 * finishes the screen, while the right one only shows a toast. Of the three option rows, two open
 * the mention and tag screens, and the photo row only toasts.
 */
package com.obveren.bole.activity.version3activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.utils.GetPhoneIP;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.view.NavigationBar;
import com.obveren.bole.view.NavigationBar.OnTitleClickListener;

import org.json.JSONException;

/**
 * 新建问答页
 */
public class CreateStateRelyActivity extends Activity implements
		OnClickListener {
	@ViewInject(R.id.navBar_createQA_title)
	private NavigationBar navBar_createQA_title;
	// 答题详情简要描述
	@ViewInject(R.id.tv_questionDescribe)
	private TextView tv_questionDescribe;
	// 答题内容输入
	@ViewInject(R.id.et_create_questionAnswer)
	private EditText et_create_questionAnswer;
	// 照相选择
	@ViewInject(R.id.layout_choose_picture)
	private LinearLayout layout_choose_picture;
	// 选择图片
	@ViewInject(R.id.imgView_questionPicture)
	private ImageView imgView_questionPicture;
	// 答题@某人
	@ViewInject(R.id.layout_call_somebody)
	private LinearLayout layout_call_somebody;
	// 选择标签
	@ViewInject(R.id.layout_label_question)
	private LinearLayout layout_label_question;
	// 答题文字输入数字
	@ViewInject(R.id.tv_create_textNum)
	private TextView tv_create_textNum;
	private NetworkHelper networkHelper;
	private SharedPreferences sharedPreferencesUserToken;
	private String token;
	private String creat_time;
	private String create_ip;
	// 问答详情布局
	@ViewInject(R.id.layout_answer_questionDetail)
	private LinearLayout layout_answer_questionDetail;
	private UserPictureSetDao userPictureSetDao;
	// 图片路径
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	// 图片名称
	private String tempName_question = "answer2.png";
	// 剪切之后的名称
	private String tempName_question_new;
	private static final int REQUEST_TAKE_PICTURE = 0;
	private static final int REQUEST_SELECT_ALBUM = 1;
	private static final int REQUEST_CUTTING = 2;
	// 最多可输入字数
	private int allNum = 140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.creat_answer_layout20);
		ViewUtils.inject(this);
		// 获取请求IP
		networkHelper = new NetworkHelper();
		// Wi-Fi is checked before mobile data; with neither, create_ip stays null and only a toast
		// appears.
		Boolean isWifi_ = NetworkHelper.isWIFIEnabled(this);
		if (isWifi_) {
			GetPhoneIP getWifeIp = new GetPhoneIP();
			String remortIP = getWifeIp.getLocalIpAddressWIFI(this);
			create_ip = remortIP;
		} else if (NetworkHelper.isMobileNetwork(this)) {
			GetPhoneIP get2G3gIp = new GetPhoneIP();
			String mIP = get2G3gIp.getLocalIpAddressGPRS();
			create_ip = mIP;
		} else {
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		}
		// 获取用户token
		sharedPreferencesUserToken = getSharedPreferences("token",
				Context.MODE_PRIVATE);
		// Empty string when no token has been saved.
		token = sharedPreferencesUserToken.getString("token", "");
		navBar_createQA_title.setTitleText("创建问答");
		navBar_createQA_title
				.setTitleLeftButtonBackground(R.drawable.pressedtitlecolorfound);
		navBar_createQA_title.setTitleLeftButtonText("取消");
		navBar_createQA_title.setTitleRightButtonText("提交");
		navBar_createQA_title.setOnTitleClickListener(new OnTitleClickListener() {
			@Override
			public void onRightClickListener() throws JSONException {
				Toast.makeText(CreateStateRelyActivity.this, "提交",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLeftClickListener() {
				Toast.makeText(CreateStateRelyActivity.this, "取消",
						Toast.LENGTH_SHORT).show();
				CreateStateRelyActivity.this.finish();
			}
		});
		// 问题描述
		String askerName = "@示例用户:";
		String questionDescribe = "来看源码发现，原来AbListView中获取getView()和滑动操作是异步进行的，其中滑动操作在一个FlingRunnable的支线程中运行，所以这就导致了在ListView在滑动时可能已经滑动到了第十行";
		// Only the name part gets the color and click spans, range 0 to askerName.length(). For
		// "@示例用户:" that covers 6 characters, the "@" and colon included.
		String questionDetail = askerName + questionDescribe;
		// 创建一个 SpannableString对象
		SpannableString spannableString = new SpannableString(questionDetail);
		// 设置提问者名字的前景色
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bole_red)), 0, askerName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The span keeps the whole string's text, but its onClick only shows a toast.
		ClickableSpan clickableSpan = new NoLineClickSpan(spannableString + "");
		// 设置部分文字点击事件
		spannableString.setSpan(clickableSpan, 0, askerName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_questionDescribe.setText(spannableString);
		// Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
		tv_questionDescribe.setMovementMethod(LinkMovementMethod.getInstance());
		// 设置最多显示内容行数
		tv_questionDescribe.setMaxLines(3);
		// Text past three lines is cut with a trailing ellipsis.
		tv_questionDescribe.setEllipsize(TextUtils.TruncateAt.END);
		// 实例化设置用户头像对象
		userPictureSetDao = new UserPictureSetDao();
		// 答题说明输入总数
		tv_create_textNum.setText(140 + "");
		// The watcher fires on every edit, including edits it makes itself.
		et_create_questionAnswer.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Only the first two rows start screens; the picture row just shows a toast.
	 */
	@OnClick({ R.id.layout_call_somebody, R.id.layout_label_question,
			R.id.layout_choose_picture })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_call_somebody:
			Toast.makeText(CreateStateRelyActivity.this, "@某人", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(CreateStateRelyActivity.this, ConnectSomeBodyActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_label_question:
			Toast.makeText(CreateStateRelyActivity.this, "#标签", Toast.LENGTH_SHORT)
					.show();
			Intent intent_label = new Intent(CreateStateRelyActivity.this, AttentionMoreTeacherActivity.class);
			startActivity(intent_label);
			break;
		case R.id.layout_choose_picture:
			Toast.makeText(CreateStateRelyActivity.this, "照相", Toast.LENGTH_SHORT)
					.show();
			break;
		}

	}

	/**
	 * 设置部分文字点击事件
	 */
	private class NoLineClickSpan extends ClickableSpan {
		/**
		 * updateDrawState does not call super, so neither the default link color nor the underline
		 * is applied. The name keeps only the ForegroundColorSpan color.
		 */
		String text;

		public NoLineClickSpan(String text) {
			super();
			this.text = text;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Toast.makeText(CreateStateRelyActivity.this, "跳转到用户详情页",
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 输入文字限制
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Text reported by onTextChanged, which runs before afterTextChanged for the same edit.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Selection is captured before any deletion and marks the end of the range removed
			// below.
			editStart = et_create_questionAnswer.getSelectionStart();
			editEnd = et_create_questionAnswer.getSelectionEnd();
			// Within the limit only the counter changes: 25 characters shows "已输入25个字", and an
			// empty field shows the full allowance.
			if (temp.length() <= allNum) {
				if (s.length() == 0) {
					// 输入字符为空
					tv_create_textNum.setText("可输入140个字");
				} else if (s.length() != 0) {
					tv_create_textNum.setText("已输入" + s.length() + "个字");
				}
			} else if (temp.length() > allNum) {
				// With 1 to 53 extra characters, one character before the caret is removed. Typing
				// a 141st character at the end gives editStart = editEnd = 141, so range 140..141
				// is deleted, leaving 140. Both delete and setText re-enter this watcher, and the
				// nested pass sees 140 characters and only updates the counter.
				if ((temp.length() - allNum) < 54) {
					// 当输入字符个数超过限制的大小时，进行截断操作
					Toast.makeText(CreateStateRelyActivity.this, "超过字数",
							Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					et_create_questionAnswer.setText(s);
					et_create_questionAnswer
							.setSelection(et_create_questionAnswer.getText()
									.length());
				} else if ((temp.length() - allNum) >= 54) {
					// 当输入字符个数超过限制的大小时，进行截断操作
					Toast.makeText(CreateStateRelyActivity.this, "超过字数",
							Toast.LENGTH_SHORT).show();
					// With 54 or more extra characters, say 200 pasted, the field is replaced by
					// its first 140 characters and the caret moves to the end.
					temp = temp.toString().substring(0, allNum + 54);
					Editable editable = (Editable) s.subSequence(0, allNum);
					et_create_questionAnswer.setText(editable);
					et_create_questionAnswer
							.setSelection(et_create_questionAnswer.getText()
									.length());
				}

			}
		}
	};
}
