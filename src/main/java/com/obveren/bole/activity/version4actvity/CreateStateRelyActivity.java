/*
 * Screen for forwarding an existing state or problem. The quoted original is built from the
 * launching Intent and shown as styled, clickable text. The user types a reply of up to 240
 * characters and may pick up to three people to mention. Submitting sends the body, the mention
 * ids and the state id off the main thread, using a service chosen by the forward type. The picked
 * people are held in three static lists on LoginUserid. This screen reads them on resume, copies
 * one into the request, and clears all three whenever it closes through cancel, back, the quote
 * row or a successful send.
 */
package com.obveren.bole.activity.version4actvity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.version3activity.ConnectSomeBodyActivity;
import com.obveren.bole.activity.version3activity.StateDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.model.version4entity.CreateTransmitEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateStateRelyActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.navBar_createQA_title)
    private NavigationBar navBar_createQA_title;
	@ViewInject(R.id.layout_call_somebody_4)
	private LinearLayout layout_call_somebody_4;
	@ViewInject(R.id.tv_create_textNum)
	private TextView tv_create_textNum;
	@ViewInject(R.id.et_create_questionAnswer)
	private EditText et_create_questionAnswer;
	@ViewInject(R.id.layout_choose_picture)
	private LinearLayout layout_choose_picture;
	@ViewInject(R.id.layout_answer_questionDetail)
	private LinearLayout layout_answer_questionDetail;
	@ViewInject(R.id.layout_label_question)
	private LinearLayout layout_label_question;
	@ViewInject(R.id.imgView_questionPicture)
	private ImageView imgView_questionPicture;
	@ViewInject(R.id.layout_call_somebody)
	private LinearLayout layout_call_somebody;
	@ViewInject(R.id.tv_questionDescribe)
	private TextView tv_questionDescribe;
	@ViewInject(R.id.imageview_person1)
	private ImageView imageview_person1;
	@ViewInject(R.id.imageview_person2)
	private ImageView imageview_person2;
	@ViewInject(R.id.imageview_person3)
	private ImageView imageview_person3;
	private String stateId;
	private String body;
	private String connectName = "";
	private String token;
	private String phone;
	private String name_send = "";
	private String avatar_send = "";
	/**
	 * Character limit for the reply. It seeds the counter label in onCreate and is the threshold
	 * the TextWatcher compares against.
	 */
	private int allNum = 240;
	private String creat_time;
	private SharedPreferences sharedPreferencesUserToken;
	private SharedPreferences sharedPreferences;
	private List<String> tail = new ArrayList<String>();
	private List<String> tail_name = new ArrayList<String>();
	private String forwardType;
	private UserDetailsInfo detailsInfo;
	private UserPictureSetDao userPictureSetDao;
	private String create_ip;
	private SaveFailState saveFailState;
	private CreateTransmitEntity createTransmitEntity;
	//判断网络
	private NetworkHelper networkHelper;
	private DisplayImageOptions options_state;
	@ViewInject(R.id.tv_connect_SBName_ZF)
	private TextView tv_connect_SBName_ZF;
	private String picPath = StorageHelper.getSDCardPath()+"/aidebole/.cache/";
	private String tempName_question_new;
	private String tempName_question = "answer2.png";
	private final static int REQUEST_TAKE_PICTURE = 0;
    private final static int REQUEST_SELECT_ALBUM = 1;
    private final static int REQUEST_CUTTING = 2;
	/**
	 * Mentions carried over from the original post, one {"name","id"} object per person.
	 * getStateDetail fills it, and the NoLineClickSpan instances built there share this array to
	 * look up an id by name.
	 */
	private JSONArray tail_transmit = new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, or the platform rejects the window feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.creat_answer_layout20);
		// Binds every @ViewInject field and the @OnClick handler to the views just inflated. Any
		// use of those fields before this line would see null.
		ViewUtils.inject(this);
		// Loading and failed images both show the same placeholder drawable. RGB_565 stores two
		// bytes per pixel, against four for ARGB_8888, which halves the memory used by decoded
		// bitmaps.
		options_state = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.big)
				.showImageOnFail(R.drawable.big)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		sharedPreferencesUserToken = getSharedPreferences("token",MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token","");
		sharedPreferences = getSharedPreferences("remember", MODE_PRIVATE);
		phone = sharedPreferences.getString("telephone", "");
		detailsInfo = new UserDetailsInfo();
		// An empty stored phone skips the local lookup entirely. In that case detailsInfo stays
		// the blank object created above, and no network fetch is made.
		if(phone !=null && !"".equalsIgnoreCase(phone)){
			UserService userService  =new UserService();
			detailsInfo = userService.getUserDetails(phone);
			// Only a missing local record triggers showUserInfo. That call later fills avatar_send
			// and name_send asynchronously, so those fields stay empty until its result arrives.
			if(detailsInfo == null){
				showUserInfo();
			}
		}
		
		saveFailState = new SaveFailState();
		createTransmitEntity = new CreateTransmitEntity();
		navBar_createQA_title.setTitleText("转发");
		navBar_createQA_title.setTitleLeftButtonBackground(R.drawable.pressedtitlecolorfound);
		navBar_createQA_title.setTitleLeftButtonText("取消");
		navBar_createQA_title.setTitleRightButtonText("提交");
		navBar_createQA_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
			
			@Override
			public void onLeftClickListener() {
				// Cancel behaves like back: the static mention lists are emptied, so the next
				// compose screen starts with no picks.
				finish();
				LoginUserid.connect_choose_avatar_list.clear();
				LoginUserid.connect_choose_avatar_list2.clear();
				LoginUserid.connect_choose_avatar_list3.clear();
			}
			
			@Override
			public void onRightClickListener() throws JSONException {
				submitForward();
			}
		});
		// Runs after the nav bar is set up. It reads the Intent and fills tv_questionDescribe and
		// tail_transmit.
		getStateDetail();
		userPictureSetDao = new UserPictureSetDao();
		tv_create_textNum.setText(allNum+"");
		// The counter text set just above shows the bare limit. From the first edit on, the
		// watcher takes over that label.
		et_create_questionAnswer.addTextChangedListener(mTextWatcher);
		tv_questionDescribe.setTypeface(FontsUtils.getTypeface(this));
		et_create_questionAnswer.setTypeface(FontsUtils.getTypeface(this));
		tv_connect_SBName_ZF.setTypeface(FontsUtils.getTypeface(this));
	}
	public void getStateDetail () {
		Intent intent = getIntent();
		String id_state_transmit = intent.getStringExtra("stateId");
		stateId = id_state_transmit;
		String body_transmit = intent.getStringExtra("stateBody");
		String show_avatar_transmit = intent.getStringExtra("avatarShow");
		String name_transmit = intent.getStringExtra("sendStateName");
		final String personName = "@"+name_transmit+":";
		final String id_name_transmit = intent.getStringExtra("personId");
		forwardType = intent.getStringExtra("typeForward");
		// The post image is shown only for a non-empty URL. Its presence also picks the
		// 45-character limit below instead of 60.
		if(show_avatar_transmit!=null && !show_avatar_transmit.equalsIgnoreCase("")){
			imgView_questionPicture.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(show_avatar_transmit, imgView_questionPicture, options_state);
		}else{
			imgView_questionPicture.setVisibility(View.GONE);
		}
		
		ArrayList<String> tail_name_transmit = intent.getStringArrayListExtra("tail_name");
		ArrayList<String> tail_id_transmit = intent.getStringArrayListExtra("tail_id");
		// Names and ids are paired by index while walking the id list. Tails are recorded only
		// when both lists are present in the Intent.
		if (tail_name_transmit!=null && tail_id_transmit!=null) {
			for (int i=0; i<tail_id_transmit.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("name", tail_name_transmit.get(i));
					jsonObject.put("id", tail_id_transmit.get(i));
					tail_transmit.put(i, jsonObject);
				} catch (JSONException e) {
	
					e.printStackTrace();
				}

			}	
		}
		// Three layouts follow: no mentions with an empty body, no mentions with a body, and
		// mentions. The first two differ only in the substituted placeholder body.
		if (tail_transmit==null || tail_transmit.length()==0) {
			// An empty or missing body is replaced with a fixed caption, so the quote never shows
			// a bare "@sender:".
			if (body_transmit==null || body_transmit.length()==0 || body_transmit.equals("")) {
				body_transmit = "转发自图片";
				String newForwordBody = personName + body_transmit;
                SpannableString spannableString = new SpannableString(newForwordBody);
				//设置转发人名字的颜色
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.laiwenRed)), 0, personName.length(), 33);
				//个人的
				spannableString.setSpan(new ClickableSpan() {
					
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
						
					}
					
					@Override
					public void onClick(View widget) {
						// Besides switching tabs, this closes this screen and any detail screens
						// still open whose static handles are non-null, so the user lands on the
						// Me tab.
						if(id_name_transmit.equals(LoginUserid.userID)){
							changerActivity();
							finish();
							if(StateDetailActivity.stateDetail != null){
								StateDetailActivity.stateDetail.finish();
							}
							if(ProblemDetailActivity.problemDetail != null){
								ProblemDetailActivity.problemDetail.finish();
							}
							if(TransmitDetailActivity.transmitActivity != null){
								TransmitDetailActivity.transmitActivity.finish();
							}
						}else{
							Intent intent = new Intent(CreateStateRelyActivity.this, AnswererDetailActivity.class);
							intent.putExtra("id", id_name_transmit);
							startActivity(intent);
						}
						
					
					}
				}, 0, personName.length(), 33);
				//文字的
				if(show_avatar_transmit!=null && !show_avatar_transmit.equalsIgnoreCase("") && show_avatar_transmit.length()>0){
					// Short quotes get a span on the body that closes the screen. Example: "@Ann:"
					// (5) plus a 30-character body is 35, within 45, so only the body text is
					// clickable. Longer quotes make the whole TextView clickable instead.
					if (personName.length() + body_transmit.length() <= 45) {
						spannableString.setSpan(new ClickableSpan() {
							
							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setUnderlineText(false);
								
							}
							
							@Override
							public void onClick(View widget) {
								finish();
							}
						}, personName.length(), personName.length() + body_transmit.length(), 33);
					}else{
						tv_questionDescribe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
					
				}else{
					// Without an image the limit is 60 instead of 45. Otherwise the logic matches
					// the branch above.
					if(personName.length() + body_transmit.length() <= 60){
						spannableString.setSpan(new ClickableSpan() {
							
							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setUnderlineText(false);
								
							}
							
							@Override
							public void onClick(View widget) {
								finish();
							}
						}, personName.length(), personName.length() + body_transmit.length(), 33);
					}else{
						tv_questionDescribe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				}
				tv_questionDescribe.setText(spannableString);
				// ClickableSpan only receives taps when the TextView uses a LinkMovementMethod.
				// Without this line the spans would render but do nothing.
				tv_questionDescribe.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				// Same span layout as the empty-body branch, using the real body text.
				String newForwordBody = personName + body_transmit;
                SpannableString spannableString = new SpannableString(newForwordBody);
				//设置转发人名字的颜色
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.laiwenRed)), 0, personName.length(), 33);
				//个人的
				spannableString.setSpan(new ClickableSpan() {
					
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
						
					}
					
					@Override
					public void onClick(View widget) {
						if(id_name_transmit.equals(LoginUserid.userID)){
							changerActivity();
							finish();
							if(StateDetailActivity.stateDetail != null){
								StateDetailActivity.stateDetail.finish();
							}
							if(ProblemDetailActivity.problemDetail != null){
								ProblemDetailActivity.problemDetail.finish();
							}
							if(TransmitDetailActivity.transmitActivity != null){
								TransmitDetailActivity.transmitActivity.finish();
							}
						}else{
							Intent intent = new Intent(CreateStateRelyActivity.this, AnswererDetailActivity.class);
							intent.putExtra("id", id_name_transmit);
							startActivity(intent);
						}
						
					}
				}, 0, personName.length(), 33);
				//文字的
				if(show_avatar_transmit!=null && !show_avatar_transmit.equalsIgnoreCase("") && show_avatar_transmit.length()>0){
					if (personName.length() + body_transmit.length() <= 45) {
						spannableString.setSpan(new ClickableSpan() {
							
							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setUnderlineText(false);
								
							}
							
							@Override
							public void onClick(View widget) {
								finish();
							}
						}, personName.length(), personName.length() + body_transmit.length(), 33);
					}else{
						tv_questionDescribe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
					
				}else{
					if(personName.length() + body_transmit.length() <= 60){
						spannableString.setSpan(new ClickableSpan() {
							
							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setUnderlineText(false);
								
							}
							
							@Override
							public void onClick(View widget) {
								finish();
							}
						}, personName.length(), personName.length() + body_transmit.length(), 33);
					}else{
						tv_questionDescribe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				}
				
				tv_questionDescribe.setText(spannableString);
				tv_questionDescribe.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}else{
			
			String connectName = "";
			// Joins the names as "@A@B@C". Each name's '@' marks where it starts, and the split
			// below depends on those markers.
			for (int i=0; i < tail_transmit.length(); i++) {
				try {
					JSONObject tailSomeBody= (JSONObject) tail_transmit.get(i);
					connectName = connectName + "@" + tailSomeBody.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The body is substituted before newBody is built, because the mention offsets below
			// are computed from body_transmit.length().
			if (body_transmit==null || body_transmit.length()==0 || body_transmit.equals("")) {
				body_transmit = "转发自图片";
			}
			// Offsets: the sender prefix runs from 0 to personName.length(), the body ends at
			// personName.length()+body_transmit.length(), and the mention names fill the rest up
			// to newBody.length().
			String newBody = personName + body_transmit + connectName;
			SpannableString spannableString = new SpannableString(newBody);
			//设置转发人名字的颜色
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.laiwenRed)), 0, personName.length(), 33);
			//@的人名字颜色
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.laiwenRed)), personName.length() + body_transmit.length(), newBody.length(), 33);
			
			// Splits connectName at its '@' markers. With one name, sName and tName stay empty, so
			// the second and third spans are zero-length. Counts above three leave all three
			// empty, so the third span covers every tail name.
			int count = tail_transmit.length();
			String fName = "";
			String sName = "";
			String tName = "";
			if(count == 1){
				fName =  connectName.substring(0, connectName.length());
			}else if(count == 2){
				fName =  connectName.substring(0, connectName.lastIndexOf("@") );
				sName =  connectName.substring(connectName.lastIndexOf("@") , connectName.length());
			}else if(count == 3){
				// Example: "@Li@Wang@Zhou". indexOf("@", 1) is 3, giving fName "@Li".
				// lastIndexOf("@") is 8, giving sName "@Wang" and tName "@Zhou".
				fName =  connectName.substring(0, connectName.indexOf("@",connectName.indexOf("@") + 1));
				sName =  connectName.substring(connectName.indexOf("@",connectName.indexOf("@") + 1), connectName.lastIndexOf("@") );
				tName =  connectName.substring(connectName.lastIndexOf("@"), connectName.length());
			}
			
			//第一个@的人名字
			NoLineClickSpan clickSpan1 = new NoLineClickSpan(""+fName,tail_transmit);
		    // Each mention span starts where the previous one ended, so the three spans tile the
		    // mention text in order.
		    spannableString.setSpan(clickSpan1, personName.length() + body_transmit.length(), personName.length() + body_transmit.length() + fName.length(), 33);
		    
		   //第二个@的人名字
		    NoLineClickSpan clickSpan2 = new NoLineClickSpan(""+sName,tail_transmit);
		    spannableString.setSpan(clickSpan2, personName.length() + body_transmit.length() + fName.length(), personName.length() + body_transmit.length() + fName.length() + sName.length(), 33);
		    
		  //第三个@的人名字
		    NoLineClickSpan clickSpan3 = new NoLineClickSpan(""+tName,tail_transmit);
		    spannableString.setSpan(clickSpan3, personName.length() + body_transmit.length() + fName.length() + sName.length(), newBody.length(), 33);
		    
			//个人的
		    if(show_avatar_transmit!=null && !show_avatar_transmit.equalsIgnoreCase("") && show_avatar_transmit.length()>0){
		    	// In this branch the sender-prefix span is added only when the length limit holds.
		    	// Past the limit, a tap on the TextView closes the screen instead.
		    	if(personName.length() + body_transmit.length() <= 45 ){
		    		spannableString.setSpan(new ClickableSpan() {
		    			
		    			@Override
		    			public void updateDrawState(TextPaint ds) {
		    				ds.setUnderlineText(false);
		    				
		    			}
		    			@Override
		    			public void onClick(View widget) {
		    				if(id_name_transmit.equals(LoginUserid.userID)){
		    					changerActivity();
		    					finish();
		    					if(StateDetailActivity.stateDetail != null){
		    						StateDetailActivity.stateDetail.finish();
		    					}
		    					if(ProblemDetailActivity.problemDetail != null){
		    						ProblemDetailActivity.problemDetail.finish();
		    					}
		    					if(TransmitDetailActivity.transmitActivity != null){
		    						TransmitDetailActivity.transmitActivity.finish();
		    					}
		    				}else{
		    					Intent intent = new Intent(CreateStateRelyActivity.this, AnswererDetailActivity.class);
		    					intent.putExtra("id", id_name_transmit);
		    					startActivity(intent);
		    				}
		    				
		    			}
		    		}, 0, personName.length(), 33);
		    		//文字的
		    		spannableString.setSpan(new ClickableSpan() {
		    			
		    			@Override
		    			public void updateDrawState(TextPaint ds) {
		    				ds.setUnderlineText(false);
		    				
		    			}
		    			
		    			@Override
		    			public void onClick(View widget) {
		    				finish();
		    			}
		    		}, personName.length(), personName.length() + body_transmit.length(), 33);
		    	}else{
		    		tv_questionDescribe.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				finish();
		    			}
		    		});
		    	}
		    	
		    }else{
		    	if(personName.length() + body_transmit.length() <= 60){
		    		spannableString.setSpan(new ClickableSpan() {
		    			
		    			@Override
		    			public void updateDrawState(TextPaint ds) {
		    				ds.setUnderlineText(false);
		    				
		    			}
		    			
		    			@Override
		    			public void onClick(View widget) {
		    				if(id_name_transmit.equals(LoginUserid.userID)){
		    					changerActivity();
		    					finish();
		    					if(StateDetailActivity.stateDetail != null){
		    						StateDetailActivity.stateDetail.finish();
		    					}
		    					if(ProblemDetailActivity.problemDetail != null){
		    						ProblemDetailActivity.problemDetail.finish();
		    					}
		    					if(TransmitDetailActivity.transmitActivity != null){
		    						TransmitDetailActivity.transmitActivity.finish();
		    					}
		    				}else{
		    					Intent intent = new Intent(CreateStateRelyActivity.this, AnswererDetailActivity.class);
		    					intent.putExtra("id", id_name_transmit);
		    					startActivity(intent);
		    				}
		    				
		    			}
		    		}, 0, personName.length(), 33);
		    		//文字的
		    		spannableString.setSpan(new ClickableSpan() {
		    			
		    			@Override
		    			public void updateDrawState(TextPaint ds) {
		    				ds.setUnderlineText(false);
		    				
		    			}
		    			
		    			@Override
		    			public void onClick(View widget) {
		    				finish();
		    			}
		    		}, personName.length(), personName.length() + body_transmit.length(), 33);
		    	}else{
		    		tv_questionDescribe.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				finish();
		    			}
		    		});
		    	}
		    	
		    }
			
		    
		    
			tv_questionDescribe.setText(spannableString);
			tv_questionDescribe.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	//跳入MeActivity所在的tab
	public void changerActivity() {
		// Swaps the MainActivity container to MeActivity through the activity group's
		// LocalActivityManager. FLAG_ACTIVITY_CLEAR_TOP makes an already running "MeActivity"
		// instance get reused. MainActivity's static layout and group must already be set.
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(CreateStateRelyActivity.this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("MeActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();
	}
	
	public void showUserInfo(){
		// Fetches the logged-in user's profile with the stored token off the main thread. A
		// non-empty "msg" in the result is treated as an error and shown. Otherwise the avatar and
		// name are kept for this screen.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
			final UserService userService = new UserService();
			@Override
			protected Object doInBackground(Object... params) {
				return  userService.getMe(token);
			}
			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> result = (Map<String, Object>) o;
				// Connectivity is checked only after the request returns, and it decides which
				// message is shown when the result is missing.
				if(NetworkHelper.isNetworkConnected(CreateStateRelyActivity.this)){
					if (result != null) {
						String msg = (String) result.get("msg");
						if(msg != null && msg.length() != 0 && !msg.equals("")){
							Toast.makeText(CreateStateRelyActivity.this, msg, Toast.LENGTH_SHORT).show();
						}else{
							avatar_send = (String) result.get("avatar");
							name_send = (String) result.get("name");
						}
					}else{
						Toast.makeText(CreateStateRelyActivity.this, "网络出错，请刷新重试",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(CreateStateRelyActivity.this, "请连接网络重新刷新数据",Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
     
		// The avatars are re-read on every resume because the static list can change while another
		// activity is in front. Only sizes 0 to 3 update the three image views. A null or empty
		// URL shows the default avatar drawable.
		if(LoginUserid.connect_choose_avatar_list3.size() == 0){
			imageview_person1.setVisibility(View.GONE);
			imageview_person2.setVisibility(View.GONE);
			imageview_person3.setVisibility(View.GONE);
		}else{
			if(LoginUserid.connect_choose_avatar_list3.size() == 1){
				imageview_person1.setVisibility(View.VISIBLE);
				imageview_person2.setVisibility(View.GONE);
				imageview_person3.setVisibility(View.GONE);
				if(LoginUserid.connect_choose_avatar_list3.get(0) == null || LoginUserid.connect_choose_avatar_list3.get(0).equals("")){
					imageview_person1.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(0),imageview_person1, options_state);
				}
				
			}
			if(LoginUserid.connect_choose_avatar_list3.size() == 2){
				imageview_person1.setVisibility(View.VISIBLE);
				imageview_person2.setVisibility(View.VISIBLE);
				imageview_person3.setVisibility(View.GONE);
				if(LoginUserid.connect_choose_avatar_list3.get(0) == null || LoginUserid.connect_choose_avatar_list3.get(0).equals("")){
					imageview_person1.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(0),imageview_person1, options_state);
				}
				if(LoginUserid.connect_choose_avatar_list3.get(1) == null || LoginUserid.connect_choose_avatar_list3.get(1).equals("")){
					imageview_person2.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(1),imageview_person2, options_state);
				}
			}
			if(LoginUserid.connect_choose_avatar_list3.size() == 3){
				imageview_person1.setVisibility(View.VISIBLE);
				imageview_person2.setVisibility(View.VISIBLE);
				imageview_person3.setVisibility(View.VISIBLE);
				if(LoginUserid.connect_choose_avatar_list3.get(0) == null || LoginUserid.connect_choose_avatar_list3.get(0).equals("")){
					imageview_person1.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(0),imageview_person1, options_state);
				}
				if(LoginUserid.connect_choose_avatar_list3.get(1) == null || LoginUserid.connect_choose_avatar_list3.get(1).equals("")){
					imageview_person2.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(1),imageview_person2, options_state);
				}
				if(LoginUserid.connect_choose_avatar_list3.get(2) == null || LoginUserid.connect_choose_avatar_list3.get(2).equals("")){
					imageview_person3.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(2),imageview_person3, options_state);
				}
			}
		}
		
	}
	//TextView监听器  
    private TextWatcher mTextWatcher = new TextWatcher() {  
        // editStart and editEnd hold the selection at the moment of the change. temp holds the
        // latest text seen by onTextChanged.
        private int editStart;  
        private int editEnd;  
        private CharSequence temp;  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
   
        }  
  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) 
        {  
            temp = s;  
        }  
  
        @Override  
        public void afterTextChanged(Editable s) 
        {  
            // 这里只要设置Selection就可以光标最后的位置了  
            editStart = et_create_questionAnswer.getSelectionStart();  
            editEnd = et_create_questionAnswer.getSelectionEnd();  
              
            // Within the limit, the label shows either the remaining allowance for empty text or
            // the current length.
            if(temp.length() <= allNum)
            {
                 if( s.length() == 0 )
                 {
                     tv_create_textNum.setText("可输入"+allNum+"字");
                 }
                 else if( s.length() != 0 )
                 {
                     tv_create_textNum.setText("已输入"+s.length()+"个字");
                 }
            }
            else if( temp.length() > allNum)
            {
           
        	    // A small overflow, under 54 characters over, removes the text from one character
        	    // before the selection start to the selection end. Example: with 241 characters
        	    // and the cursor at the end, the last character is dropped. setText then fires the
        	    // watcher again on the shorter text.
        	    if(temp.length() - allNum < 54){
        		  Toast.makeText(CreateStateRelyActivity.this,"超过字数", Toast.LENGTH_SHORT).show();
                  s.delete(editStart-1, editEnd);  
                  int tempSelection = editEnd;  
                  et_create_questionAnswer.setText(s);  
                  et_create_questionAnswer.setSelection(et_create_questionAnswer.getText().length());
        	    }else if(temp.length() - allNum >= 54){
                 // A larger overflow, such as a 300-character paste, keeps only the first 240
                 // characters.
                 temp = temp.toString().substring(0,allNum+54);  
                 Editable s1 = (Editable)s.subSequence(0, allNum);  
                 
       		  Toast.makeText(CreateStateRelyActivity.this,"超过字数", Toast.LENGTH_SHORT).show();
                  et_create_questionAnswer.setText(s1);  
                  et_create_questionAnswer.setSelection(et_create_questionAnswer.getText().length());
        	    }  
            }    
              
        }  
    };
	/**
	 * Validates and sends the reply. A body made only of spaces and newlines is rejected with a
	 * toast. Otherwise the entity is filled with the token, body, mention ids and stateId, and
	 * createForward is called.
	 */
	public void submitForward() throws JSONException{
		body = et_create_questionAnswer.getText().toString();
		// tail and tail_name take copies of the shared static lists. list2 is what
		// gets sent as the tail.
		tail = new ArrayList<String>(LoginUserid.connect_choose_avatar_list2);
		tail_name = new ArrayList<String>(LoginUserid.connect_choose_avatar_list);
		long time = System.currentTimeMillis();
		// currentTimeMillis is 13 digits for present-day clocks. Keeping the first 10 turns
		// milliseconds into whole seconds, e.g. 1700000000123 becomes "1700000000".
		creat_time = String.valueOf(time).substring(0,10);
		String onlyBody;
		int subFlag = 0;
		onlyBody = body;
		String newsubject = "";
    	// Strips spaces and newlines to test for real content. Tabs and other whitespace still
    	// count as content.
    	for(int i=0;i<onlyBody.length();i++){
    		if(onlyBody.charAt(i)!=' ' && onlyBody.charAt(i)!='\n'){
    			newsubject += onlyBody.charAt(i);
    		}
    	}
    	if(newsubject.length() ==0){
    		subFlag =0;
    	}else if(newsubject.length()>0){
    		subFlag =1;
    	}
    	// subFlag is 0 exactly when the stripped text is empty, so each input takes exactly one of
    	// these two branches.
    	if(onlyBody == null || onlyBody.length() == 0 || onlyBody.equals("") || subFlag == 0){
    		Toast.makeText(CreateStateRelyActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
    	}else if(onlyBody != null && onlyBody.length()!=0 && !onlyBody.equals("") && subFlag == 1){
    		createTransmitEntity.setToken(token);
			createTransmitEntity.setBody(body);
			createTransmitEntity.setTail(tail);
			createTransmitEntity.setStateId(stateId);
			createForward(createTransmitEntity);
    	}
	}
	/**
	 * Sends the entity on a background thread and handles the reply on the main thread.
	 */
	public void createForward(final CreateTransmitEntity createTransmitEntity){
		final TransmitService transmitService = new TransmitService();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				Object result = null;
                // "state" and "problem" pick the two service calls. Any other type leaves result
                // null, which is reported as a network error.
                if(forwardType.equals("state")){
                	result = transmitService.createForward(createTransmitEntity);
                }else if(forwardType.equals("problem")){
                	result = transmitService.createForwardProblem(createTransmitEntity);
                }
				return result;
			}
			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> result = (Map<String, Object>) o;
				if(NetworkHelper.isNetworkConnected(CreateStateRelyActivity.this)){
					if (result != null) {
						// Flag 0 means success: the screen closes and the mention lists are
						// cleared. Flag 1 shows the server's message and keeps the draft so the
						// user can retry.
						int flag = (Integer) result.get("flag");
						if (flag == 0) {
							String feeds = (String) result.get("feeds_id");
							finish();
							LoginUserid.connect_choose_avatar_list.clear();
							LoginUserid.connect_choose_avatar_list2.clear();
							LoginUserid.connect_choose_avatar_list3.clear();
						}else if(flag == 1){
							String msg = (String) result.get("msg");
							Toast.makeText(CreateStateRelyActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(CreateStateRelyActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(CreateStateRelyActivity.this, "请连接网络重新发布状态",Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}
	@Override
	@OnClick( { R.id.layout_answer_questionDetail,
		R.id.layout_call_somebody_4,
		R.id.layout_label_question,
		R.id.layout_call_somebody,
		R.id.layout_choose_picture})
	public void onClick(View v) {
		// Five ids are registered for clicks, but only two have cases here. Taps on the others
		// reach the empty default. The quote row closes the screen after clearing the picks, and
		// the mention row opens the person picker.
		switch (v.getId()) {
		case R.id.layout_answer_questionDetail:
			LoginUserid.connect_choose_avatar_list.clear();
			LoginUserid.connect_choose_avatar_list2.clear();
			LoginUserid.connect_choose_avatar_list3.clear();
			finish();
			break;
		case R.id.layout_call_somebody_4:
			Toast.makeText(CreateStateRelyActivity.this, "@某人", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(CreateStateRelyActivity.this, ConnectSomeBodyActivity.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			LoginUserid.connect_choose_avatar_list.clear();
			LoginUserid.connect_choose_avatar_list2.clear();
			LoginUserid.connect_choose_avatar_list3.clear();
			finish();
			return true;
		}
		// Back is handled here by clearing the shared lists and finishing. Other keys reach the
		// default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
	private class NoLineClickSpan extends ClickableSpan {
		JSONArray tail_SB;
		String text;
		public NoLineClickSpan(String text,JSONArray tail_SB) {  
            super();  
            this.text = text;
            this.tail_SB = tail_SB;
        }  
		 @Override
		    public void updateDrawState(TextPaint ds) {
		        ds.setUnderlineText(false);
		    }
		@Override
		public void onClick(View widget) {
			// Drops the leading '@', which every segment from the split carries.
			String name = text.substring(1, text.length());
			String id = "";
			// Scans every entry with no early exit, so on duplicate names the last matching id
			// wins. With no match, id stays "".
			for (int i=0; i < tail_SB.length(); i++) {
				try {
					JSONObject tailSomeBody= (JSONObject) tail_SB.get(i);
					if(name.equals(tailSomeBody.getString("name"))){
						id = tailSomeBody.getString("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Same routing as the sender prefix: the current user goes to the Me tab and the open
			// detail screens close, anyone else opens their profile.
			if(id.equals(LoginUserid.userID)){
				changerActivity();
				finish();
				if(StateDetailActivity.stateDetail != null){
					StateDetailActivity.stateDetail.finish();
				}
				if(ProblemDetailActivity.problemDetail != null){
					ProblemDetailActivity.problemDetail.finish();
				}
				if(TransmitDetailActivity.transmitActivity != null){
					TransmitDetailActivity.transmitActivity.finish();
				}
			}else{
				Intent intent = new Intent(CreateStateRelyActivity.this, AnswererDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		}
		
	}
}
