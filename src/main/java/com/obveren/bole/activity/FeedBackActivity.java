/*
 * Collects a feedback text and a phone number and sends them to UserService in the background,
 * together with the caller's name, the device IP and a send time. onCreate records the IP once
 * from the current network type and reads name and telphone from the launching Intent. It also
 * wires the title bar: the left button closes the screen, and the right button validates the
 * inputs and calls getFeedBack. A TextWatcher keeps the counter label in step with the feedback
 * length and trims input past allNum. The server reply's msg decides between a success dialog that
 * closes the screen and a toast.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.GetPhoneIP;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.ValidateUtils;
import com.obveren.bole.view.NavigationBar;

import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity {

	// 意见反馈
	@ViewInject(value=R.id.feedbackText_EditText)
	private EditText feedbackText_EditText;
	// 个数统计文本
	@ViewInject(value=R.id.feedback_AllNum)
	private TextView feedback_AllNum;
	// 可输入字数总数
	private int allNum = 140;
	// 标题
	@ViewInject(value=R.id.feedback_title)
	private NavigationBar feedback_title;
	//感谢您提出意见
	@ViewInject(value=R.id.ganxienin)
	private TextView ganxienin;
	//请您留下联系方式
	@ViewInject(value=R.id.qingliuxia)
	private TextView qingliuxia;
	// 联系方式
	@ViewInject(value=R.id.feedbackPhone_EditText)
	private EditText feedbackPhone_EditText;
	// 发送时间
	private String create_time;
	/**
	 * Set once in onCreate from the network type; it stays null when neither WiFi nor mobile data
	 * is active, and is still sent that way.
	 */
	private String ip;
	/**
	 * name and telphone come from the launching Intent extras; telphone only pre-fills the phone
	 * box, while the number actually sent is read from that box at send time.
	 */
	private String name;
	private String telphone;
	private  NetworkHelper networkHelper;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_layout);
		// Fills the @ViewInject fields; every view access below depends on this running after
		// setContentView.
		ViewUtils.inject(this);
		networkHelper = new NetworkHelper();
		// WiFi is tested before mobile data, so when both checks pass the WiFi address is used.
		if(networkHelper.isWIFIEnabled(FeedBackActivity.this)){
			//判断是wifi连接
			GetPhoneIP ip1 = new GetPhoneIP();
			ip = ip1.getLocalIpAddressWIFI(FeedBackActivity.this);	
		}else if(networkHelper.isMobileNetwork(FeedBackActivity.this)){
			//手机gprs连接
			GetPhoneIP ip2 = new GetPhoneIP();
			ip = ip2.getLocalIpAddressGPRS();
		}else{
			//网络没有连接
			Toast.makeText(FeedBackActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
		}
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		telphone = intent.getStringExtra("telphone");
		feedbackPhone_EditText.setText(telphone);
		feedback_title.setTitleText("意见反馈");
		feedback_title.setTitleRightButtonText("发送");
		feedback_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
			@Override
			public void onLeftClickListener() {
				finish();
			}

			@Override
			public void onRightClickListener() {
				//获取意见EditText的值
				String body = feedbackText_EditText.getText().toString();
				//判断改回车符与文字中间加入东西以后，如果不为空，则flag为true
				boolean flag = false;
				//存放空格或者换行都去掉以后
				String newbody = "";
				// Copies body without spaces and newlines, so input such as "  \n" leaves newbody
				// empty and flag false; other whitespace such as tabs is kept.
				for(int i=0;i<body.length();i++){
					if(body.charAt(i)==' '||body.charAt(i)=='\n'){
						continue;
					}else{
						newbody = newbody+body.charAt(i);				
					}				
				}
				if(newbody.length()==0){
					//如果为空，flag为默认值false
				}else if(newbody.length()>0){
					//如果不为空，flag为true
					flag = true;
				}
				String tel = feedbackPhone_EditText.getText().toString();
				// Passing needs non-empty feedback with at least one visible character and a
				// non-empty phone; otherwise the toast below is shown.
				if (body != null&& body.length() != 0 && tel.length() != 0 && tel != null && flag !=false) {
					if (body.length() > 0&&flag == true ) {
						// The number must also pass ValidateUtils.isMobileNO before anything is
						// sent.
						if(!ValidateUtils.isMobileNO(tel)){
							Toast.makeText(FeedBackActivity.this, "请填写正确手机号",
									Toast.LENGTH_SHORT).show();
						}else{
							long a1 = System.currentTimeMillis();
							String a = String.valueOf(a1);
							// Keeps the first 10 digits of the millisecond clock, which are whole
							// seconds for a 13-digit value: 1234567890123 becomes 1234567890.
							create_time = a.substring(0, 10);
							getFeedBack(body, tel, create_time);
						}	
					}else{
						long a1 = System.currentTimeMillis();
						String a = String.valueOf(a1);
						create_time = a.substring(0, 10);
						getFeedBack(body, tel, create_time);
					}				
				} else {
					Toast.makeText(FeedBackActivity.this, "意见或者联系方式不能为空",Toast.LENGTH_SHORT).show();
				}
			}
		});
		//可输入总数
		feedback_AllNum.setText("可输入"+allNum+"字");
		// 文本框改变，要做出对应的处理
		feedbackText_EditText.addTextChangedListener(mTextWatcher);
		feedbackText_EditText.setTypeface(FontsUtils.getTypeface(this));
		feedbackPhone_EditText.setTypeface(FontsUtils.getTypeface(this));
		ganxienin.setTypeface(FontsUtils.getTypeface(this));
		qingliuxia.setTypeface(FontsUtils.getTypeface(this));
		feedback_AllNum.setTypeface(FontsUtils.getTypeface(this));
	}

	// 统计已输入字数，超出上限时删掉多出的字符
	private TextWatcher mTextWatcher = new TextWatcher() {
		// 光标开始位置
		private int editStart;
		// 光标结束位置
		private int editEnd;
		// 记录当前输入的字符串
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// textNumber is the remaining count, so the label shows allNum - textNumber, which
			// equals s.length(): 30 typed characters show as 30.
			int textNumber = allNum - s.length();
			feedback_AllNum.setText("已输入" + (allNum - textNumber) + "字");
			editStart = feedbackText_EditText.getSelectionStart();
			editEnd = feedbackText_EditText.getSelectionEnd();

			// temp is the text captured in onTextChanged; past 140 characters, the character
			// before the cursor (plus any selection) is removed, the text is set back, and the
			// cursor is clamped to the shorter length.
			if (temp.length() > allNum) {
				Toast.makeText(FeedBackActivity.this, "超过字数",
						Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editEnd;
				feedbackText_EditText.setText(s);
				feedbackText_EditText.setSelection(Math.min(tempSelection, s.length()));
			}

		}

	};
	 
	 //发送数据到服务器
		public void getFeedBack(final String content, final String tel,final String create_time) {		
			 final UserService userService = new UserService();
			 AsyncTask task = new AsyncTask() {
					@Override
					protected Object doInBackground(Object... params) {
						// Runs off the main thread; name and ip are read from the fields at that
						// moment.
						return userService.getFeedBack(content, tel,name,create_time,ip);
					}

					@Override
					protected void onPostExecute(Object o) {
						Map<String, Object> objectMap = (Map<String, Object>) o;
						// Connectivity is checked before the result, so with no network the
						// reconnect toast wins even if a result came back.
						if(!networkHelper.isNetworkConnected(FeedBackActivity.this)){
							Toast.makeText(FeedBackActivity.this,"请连接网络重新发送",Toast.LENGTH_SHORT).show();
						}else if(o==null){
							Toast.makeText(FeedBackActivity.this,"网络出错，请检查网络",Toast.LENGTH_SHORT).show();
						}else{
							String msg = (String) objectMap.get("msg");
							// An empty or missing msg counts as success and shows a non-cancelable
							// dialog whose OK button closes the screen; any other msg is shown as
							// a toast.
							if(msg==null||msg.length()==0||msg.equals("")){
								AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
				                 builder.setTitle("提交成功");
				                 builder.setCancelable(false);
				                 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {     //setPositiveButton添加确定按钮
				                     @Override
				                     public void onClick(DialogInterface dialog, int which) {
				                    	 finish();
				                     }
				                 });
				                 builder.show();     //builder.show();即可显示基本对话框效果
							}else{
								Toast.makeText(FeedBackActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					}
				};
				task.execute();
		}
}
