/*
 * Lets the user compose and post a status: text of up to 240 characters, up to nine pictures from
 * the camera or the album, and a list of mentioned people chosen in another screen. The draft, the
 * picked images and the mentions live in static shared state (LoginUserid, Bimp.tempSelectBitmap,
 * Bimp.max). That state survives trips to other activities, and onResume reads it back. On submit,
 * the post becomes a QuestionAnswerEntity record that is saved locally through SaveFailState
 * before any network call. sendFailedState then reads the first stored record from the database
 * and uploads it through StateService on an AsyncTask. The upload callbacks either drop that
 * record or reset it for a later retry, and rewrite the remaining records each time.
 */
package com.obveren.bole.activity.version3activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.picturedisplay.AlbumActivity;
import com.obveren.bole.activity.picturedisplay.GalleryActivity;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.GetPhoneIP;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.utils.pictureutils.ImageItem;
import com.obveren.bole.utils.pictureutils.PublicWay;
import com.obveren.bole.utils.pictureutils.Res;
import com.obveren.bole.view.NavigationBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewStateActivity extends Activity implements 
	View.OnClickListener{
	
	private SharedPreferences sharedPreferences;
	/**
	 * Token and telephone are read from the "token" and "remember" preference files once in
	 * onCreate.
	 */
	private SharedPreferences sharedPreferencesUserToken,sharedPreferencesFailNum;
	private SharedPreferences sharedPreferences_fail;
	private UserPictureSetDao userPictureSetDao;
	private CreateStateNoPicture createStateNoPicture;
	private CreateStateWithPicture createStateWithPicture;
	/**
	 * Filled from local storage by phone number; when it is null, the author name and avatar come
	 * from name_send and avatar_send instead.
	 */
	private UserDetailsInfo detailsInfo;
	
	private static final int REQUEST_SELECT_ALBUM = 1;
	 private static final int REQUEST_TAKE_PICTURE = 0;
	 private static final int REQUEST_CUTTING = 2;
	 /**
	  * Request code passed with the camera intent and matched again in onActivityResult.
	  */
	 private static final int TAKE_PICTURE = 1;
	 
	 
	 @ViewInject(R.id.layout_label_question)
	 private LinearLayout layout_label_question;
	 
	 @ViewInject(R.id.layout_choose_picture)
	 private LinearLayout layout_choose_picture;
	 
	 @ViewInject(R.id.navBar_createQA_title)
	 private NavigationBar navBar_createQA_title;
	 
	 @ViewInject(R.id.layout_call_somebody)
	 private LinearLayout layout_call_somebody;
	 
	 @ViewInject(R.id.layout_call_somebody_4)
	 private LinearLayout layout_call_somebody_4;
	 
	 @ViewInject(R.id.tv_connect_SBName_ZF)
     private TextView tv_connect_SBName_ZF;
	 
	 
	 @ViewInject(R.id.imageview_person1)
	 private ImageView imageview_person1;
	 
	 @ViewInject(R.id.imageview_person2)
	 private ImageView imageview_person2;
	 
	 @ViewInject(R.id.imageview_person3)
	 private ImageView imageview_person3;
	 
	 @ViewInject(R.id.tv_connectionSB_Name)
	 private TextView tv_connectionSB_Name;
	 
	 @ViewInject(R.id.et_create_questionAnswer)
	 private EditText et_create_questionAnswer;
	
	 @ViewInject(R.id.tv_create_textNum)
	 private TextView tv_create_textNum;
	 
	 /**
	  * Character limit for the post text, also shown as the counter's starting value; the text
	  * watcher trims input against it.
	  */
	 private int allNum = 240;
	 
	 private String fileName;
	 /**
	  * Camera photos are written here; picPath + fileName is concatenated directly in
	  * onActivityResult, so the trailing slash must stay.
	  */
	 private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	 
	   private String tempName_question = "question2.png";
	   
	   private String tempName_question_new;
	   private NetworkHelper networkHelper;
	   /**
	    * Mentioned user ids; tail_name holds the names in the same order, so index i of one list
	    * pairs with index i of the other.
	    */
	   private List<String> tail = new ArrayList<String>();
	   private List<String> tail_name = new ArrayList<String>();
	   /**
	    * Reassigned from the edit text in onResume and submitState before each use.
	    */
	   private String body;
	   private String creat_time;
	   private String phone,token;
	   private String create_ip;
	   private String connectName = "";
	   private List<QuestionAnswerEntity> stateDataList = new ArrayList<QuestionAnswerEntity>();
	   private DisplayImageOptions options_state;
	   private GridView gridview_createNewState;
	   private GridAdapter adapter;
	   public static Bitmap bimap;
	   private DbUtils dbUtils = MainApplication.dbUtils;
	   private QuestionAnswerEntity questionAnswerEntity;
	   private SaveFailState saveFailState;
	   /**
	    * Read from the launching intent's "retry" extra, 0 when absent.
	    */
	   private int retry = 0;
	   /**
	    * Progress dialog dismissed on the empty-content and failed-upload paths.
	    */
	   private ProgressDialog dialog;
	   /**
	    * Author name and avatar from the server profile, filled asynchronously by showUserInfo.
	    */
	   private String name_send = "";
	   private String avatar_send = "";
	   /**
	    * Stored records read by sendFailedState; the upload callbacks edit index 0 of this list
	    * and write it back to the database.
	    */
	   private List<QuestionAnswerEntity> list_fail = new ArrayList<QuestionAnswerEntity>();
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.creat_question_layout20);
		// Fills every @ViewInject field and binds @OnClick; any use of those fields before this
		// line would see null.
		ViewUtils.inject(this);
		Res.init(this);
		// Registering here lets submitState and the exit dialog finish this screen together with
		// the picture screens that share the list.
		PublicWay.activityList.add(this);    //把当前Activity放入到Activity集合中
		// Avatar display options: placeholder while loading and on failure, memory and disk cache,
		// EXIF rotation applied, RGB_565 to halve memory per pixel.
		options_state = new DisplayImageOptions.Builder()
		                .showImageOnLoading(R.drawable.big)
		                .showImageOnFail(R.drawable.big)
		                .cacheInMemory(true)
		                .cacheOnDisk(true)
		                .considerExifParams(true)
		                .bitmapConfig(Bitmap.Config.RGB_565).build();
		 networkHelper = new NetworkHelper();
		 // Wi-Fi is checked first, then mobile data; with neither, create_ip stays unset and only
		 // a toast is shown.
		 if(networkHelper.isWIFIEnabled(this)){
			 GetPhoneIP getPhone = new GetPhoneIP();
			 create_ip = getPhone.getLocalIpAddressWIFI(this);
		 }else if(networkHelper.isMobileNetwork(this)){
			 GetPhoneIP getPhone = new GetPhoneIP();
			 create_ip = getPhone.getLocalIpAddressGPRS();
		 }else{
			 Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show(); 
		 }
		
		 sharedPreferencesUserToken = getSharedPreferences("token", Context.MODE_PRIVATE);
		 token = sharedPreferencesUserToken.getString("token", "");
		
		 sharedPreferences = getSharedPreferences("remember", Context.MODE_PRIVATE);
		 phone = sharedPreferences.getString("telephone", "");
		 detailsInfo = new UserDetailsInfo();
		// Local user details are looked up by phone; when none are found, the profile is fetched
		// from the server instead.
		if(phone != null || !"".equalsIgnoreCase(phone)){
			UserService userService = new UserService();
			detailsInfo = userService.getUserDetails(phone);
		if(detailsInfo == null){
			showUserInfo();
		}
		}
		sharedPreferencesFailNum = getSharedPreferences("fail", Context.MODE_PRIVATE);
		  retry = getIntent().getIntExtra("retry", 0);
		 saveFailState = new SaveFailState();
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在发布...");
		// Restores any saved draft and puts the cursor at its end.
		et_create_questionAnswer.setText(LoginUserid.state_save_content);
		et_create_questionAnswer.setSelection(LoginUserid.state_save_content.length());
		 createStateNoPicture = new CreateStateNoPicture();
		 createStateWithPicture = new CreateStateWithPicture();
		 questionAnswerEntity = new QuestionAnswerEntity();
		navBar_createQA_title.setTitleText("发布状态");
		navBar_createQA_title.setTitleLeftButtonBackground(R.drawable.pressedtitlecolorfound);
		navBar_createQA_title.setTitleLeftButtonText("取消");
		navBar_createQA_title.setTitleRightButtonText("提交");
		// Right button submits; left button saves the current text as a draft before asking
		// whether to leave.
		navBar_createQA_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
			
			@Override
			public void onRightClickListener() throws JSONException {
				submitState();
			}
			
			@Override
			public void onLeftClickListener() {
				LoginUserid.state_save_content = et_create_questionAnswer.getText().toString();
				outCreateStateDialog();
				
			}
		});
		userPictureSetDao = new UserPictureSetDao();
		tv_create_textNum.setText("" + allNum);
		et_create_questionAnswer.setHint("说说教育的新鲜事~");
		et_create_questionAnswer.addTextChangedListener(mTextWatcher);
		// Decoded placeholder image held in a static field.
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	    gridview_createNewState = (GridView) findViewById(R.id.gridview_createNewState);
	    gridview_createNewState.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 // update() starts the adapter's background counter, which posts refresh messages to the
		 // grid.
		 adapter = new GridAdapter(this);
		 adapter.update();
		 gridview_createNewState.setAdapter(adapter);
		 gridview_createNewState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(final AdapterView<?> parent, View view,
			 int position, long id) {
				    	// The cell whose index equals the number of selected images is the
				    	// trailing "add" cell; other cells open the gallery at that image index.
				    	if (position == Bimp.tempSelectBitmap.size()) {
							 showPictureDialog();
								}else {
								 Intent intent = new Intent(CreateNewStateActivity.this,
								 GalleryActivity.class);
								 intent.putExtra("position", "1");
								 intent.putExtra("ID", position);
								 startActivity(intent);
								 }
			 }
		 });
		et_create_questionAnswer.setTypeface(FontsUtils.getTypeface(this));
		tv_connectionSB_Name.setTypeface(FontsUtils.getTypeface(this));
		tv_create_textNum.setTypeface(FontsUtils.getTypeface(this));
		tv_connect_SBName_ZF.setTypeface(FontsUtils.getTypeface(this));
	}
	
	/**
	 * Fetches the current user's profile with the saved token on a background thread.
	 * onPostExecute runs on the UI thread and checks connectivity before checking the result. An
	 * empty or missing "msg" counts as success, and only then are avatar_send and name_send set. A
	 * non-empty msg is shown as a toast.
	 */
	public void showUserInfo(){
		final AsyncTask task = new AsyncTask() {
			final UserService userService = new UserService();
			@Override
			protected Object doInBackground(Object... params){
				return  userService.getMe(token);				
			}		
			@Override
			protected void onPostExecute(Object result){
				Map<String,Object> objectMap = (Map<String,Object>)result;
				if (!networkHelper.isNetworkConnected(CreateNewStateActivity.this)  ) {
					Toast.makeText(CreateNewStateActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				} else{
					if (result == null) {
						Toast.makeText(CreateNewStateActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
					} else{
						String msg = (String) objectMap.get("msg");
						if (msg == null || msg.length() == 0 ||msg.equals("")) {
							avatar_send = (String) objectMap.get("avatar");
							name_send = (String) objectMap.get("name");
						}else{
							Toast.makeText(CreateNewStateActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
		};
		task.execute();
		
	}
	
	/**
	 * Runs after returning from the album, gallery, camera or mention screen, so the grid and
	 * draft are reloaded from the shared static state those screens write.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.update();
		gridview_createNewState.setAdapter(adapter);
		body = et_create_questionAnswer.getText().toString();
		// Replaces the text only when the stored draft differs, which keeps the cursor in place
		// when nothing changed.
		if (body.equals(LoginUserid.state_save_content)) {
		}else{
			et_create_questionAnswer.setText(LoginUserid.state_save_content);
		}
		
		// Shows one avatar view per chosen mention, for up to three; sizes above three fall
		// through with no view changed, and a null or empty URL shows the default drawable.
		if (LoginUserid.connect_choose_avatar_list3.size() == 0) {
			imageview_person1.setVisibility(View.GONE);
			imageview_person2.setVisibility(View.GONE);
		    imageview_person3.setVisibility(View.GONE);
		}else{
			if(LoginUserid.connect_choose_avatar_list3.size() == 1){
				imageview_person1.setVisibility(View.VISIBLE);
				imageview_person2.setVisibility(View.GONE);
			    imageview_person3.setVisibility(View.GONE);
			    if (LoginUserid.connect_choose_avatar_list3.get(0) == null || LoginUserid.connect_choose_avatar_list3.get(0).equals("")) {
			    	imageview_person1.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(0), imageview_person1, options_state);
				}
			}
			
		if(LoginUserid.connect_choose_avatar_list3.size() == 2){
				imageview_person1.setVisibility(View.VISIBLE);
				imageview_person2.setVisibility(View.VISIBLE);
			    imageview_person3.setVisibility(View.GONE);
			    if (LoginUserid.connect_choose_avatar_list3.get(0) == null || LoginUserid.connect_choose_avatar_list3.get(0).equals("")) {
			    	imageview_person1.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(0), imageview_person1, options_state);
				}
			    
			    if (LoginUserid.connect_choose_avatar_list3.get(1) == null || LoginUserid.connect_choose_avatar_list3.get(1).equals("")) {
			    	imageview_person2.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(1), imageview_person2, options_state);
				}
			}
			if(LoginUserid.connect_choose_avatar_list3.size() == 3){
				imageview_person1.setVisibility(View.VISIBLE);
				imageview_person2.setVisibility(View.VISIBLE);
			    imageview_person3.setVisibility(View.VISIBLE);
			    if (LoginUserid.connect_choose_avatar_list3.get(0) == null || LoginUserid.connect_choose_avatar_list3.get(0).equals("")) {
			    	imageview_person1.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(0), imageview_person1, options_state);
				}
			   
			    if (LoginUserid.connect_choose_avatar_list3.get(1) == null || LoginUserid.connect_choose_avatar_list3.get(1).equals("")) {
			    	imageview_person2.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(1), imageview_person2, options_state);
				}
			
			    if (LoginUserid.connect_choose_avatar_list3.get(2) == null || LoginUserid.connect_choose_avatar_list3.get(2).equals("")) {
			    	imageview_person3.setImageResource(R.drawable.boledefault1);
				}else{
					ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(2), imageview_person3, options_state);
				}
			}
		}
	}
	/**
	 * 	方法名: submitState<BR>
	 * 	功能描述: 提交发布的状态<BR>
	 * 	输入参数: <BR>
	 * 	返回类型: void<BR>
	 * @throws JSONException 
	 */
	public void submitState() throws JSONException{
		// Cleared so that save2Local below stores only the post built in this call.
		LoginUserid.catchList.clear();
		networkHelper = new NetworkHelper();
		if(networkHelper.isWIFIEnabled(this)){
			 GetPhoneIP getPhone = new GetPhoneIP();
			 create_ip = getPhone.getLocalIpAddressWIFI(this);
		 }else if(networkHelper.isMobileNetwork(this)){
			 GetPhoneIP getPhone = new GetPhoneIP();
			 create_ip = getPhone.getLocalIpAddressGPRS();
		 }else{
			 Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show(); 
		 }
		body =  et_create_questionAnswer.getText().toString();//获取输入状态内容
		// These are the shared lists themselves, so the clear() calls at the end of this method
		// empty tail and tail_name as well.
		tail = LoginUserid.connect_choose_avatar_list2;//获取@的id
		tail_name = LoginUserid.connect_choose_avatar_list;//对应的@的名字
		long time = System.currentTimeMillis();
		// Keeps the first 10 digits of the millisecond clock, i.e. whole seconds while it has 13
		// digits: 1234567890123 becomes "1234567890".
		creat_time = (String.valueOf(time)).substring(0, 10);
		int randNum = (int)(Math.random()*100000);
		String str_time = String.valueOf(time);
		String str_randNum = String.valueOf(randNum);
		// Random part is 0 to 99999, for example "Android_42_1234567890123_state"; the id travels
		// with the stored record and is sent with the upload.
		String cache_id = "Android_" + str_randNum + "_" + str_time + "_" + "state";
		int subFlag = 0;
		String onlyBody;
		// Removes every occurrence of connectName from the text and appends one copy at the end;
		// onlyBody is the text without it.
		if (body.contains("@")) {
			onlyBody = body.replace(connectName, "");
			body = onlyBody + connectName;
		}else{
			onlyBody = body;
		}
		String newsubject = "";  //新的 subject 内容
		// Collects every character except spaces and newlines, so text made only of whitespace
		// counts as empty: "  \n" leaves newsubject empty and subFlag 0.
		for (int i = 0; i < onlyBody.length(); i++) {
			if (!(onlyBody.charAt(i)==' ')&&!(onlyBody.charAt(i)=='\n')) {
				newsubject = newsubject+onlyBody.charAt(i);
			}
		}
		
		if(newsubject.length() == 0){
			subFlag = 0;
		}else if(newsubject.length() > 0){
			subFlag = 1;
		}
		
		int sub =0;
		
		if (Bimp.tempSelectBitmap.size() == 0) {
			 sub = 0;
		}else if(Bimp.tempSelectBitmap.size() != 0){
			 sub = 1;
		}
		
		// Whitespace-only text with no images is rejected before anything is saved; once any image
		// is selected, the picture branch runs whatever the text holds.
		if ((onlyBody == null || onlyBody.length() == 0 ||onlyBody.equals("") || subFlag == 0) && sub == 0) {
			Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			return;
		}else if((onlyBody != null && onlyBody.length() != 0 && !onlyBody.equals("")) && subFlag == 1 && sub == 0){
			//没有图片
			    createStateNoPicture.setToken(token);
				createStateNoPicture.setBody(body);
				createStateNoPicture.setType("3");
				createStateNoPicture.setDevice("1");
				createStateNoPicture.setSubmit(0);
				createStateNoPicture.setCreate_ip(create_ip);
				createStateNoPicture.setTail(tail);
				
			questionAnswerEntity.setBody(body);
			questionAnswerEntity.setCreate_time(creat_time);
			questionAnswerEntity.setNum_of_like("0");
			questionAnswerEntity.setNum_of_comment("0");
			String tailId = "";
			String tailName = "";
			// Builds [{"name":..,"id":..}] by index, so tail_name must hold at least as many
			// entries as tail, or get(i) throws.
			if(tail != null ){
				JSONArray tail_J = new JSONArray();
				for (int i = 0; i < tail.size(); i++) {
					JSONObject tail_O = new JSONObject();
					tail_O.put("name", tail_name.get(i));
					tail_O.put("id", tail.get(i));
					tail_J.put(i, tail_O);
				}
				questionAnswerEntity.setTail(tail_J);
				// Ids are joined with a trailing comma, e.g. [7, 9] gives "7,9,"; sendFailedState
				// splits this back, and split drops the trailing empty piece.
				for (int i = 0; i < tail.size(); i++) {
					tailId += tail.get(i)+",";
				}
				questionAnswerEntity.setTailIdS(tailId);
				for (int i = 0; i < tail_name.size(); i++) {
					tailName += tail_name.get(i)+",";
				}
				questionAnswerEntity.setTailNameS(tailName);
			}
			questionAnswerEntity.setIslike(0);
			if (detailsInfo == null) {
				questionAnswerEntity.setAvatar(avatar_send);
				questionAnswerEntity.setName(name_send);
			} else {
				questionAnswerEntity.setAvatar(detailsInfo.getAvatar());
				questionAnswerEntity.setName(detailsInfo.getName());
			}
			questionAnswerEntity.setDataType(1);
			// Send type 0 marks the record as not in flight; sendFailedState only uploads a record
			// whose type is not 1.
			questionAnswerEntity.setSendType(0);
			questionAnswerEntity.setToken(token);
			questionAnswerEntity.setType("3");
			questionAnswerEntity.setCache_id(cache_id);
			LoginUserid.catchList.add(questionAnswerEntity);
			// finish() only schedules closing, so the rest of submitState still runs on this
			// instance.
			for(int i=0;i<PublicWay.activityList.size();i++){
				if(  PublicWay.activityList.get(i)!=null)
					 PublicWay.activityList.get(i).finish();
			}
			
		}else if(sub == 1){
			List<ImageItem> imageViewList = Bimp.tempSelectBitmap;
			//有图片
			 createStateWithPicture.setToken(token);
				createStateWithPicture.setBody(body);
				createStateWithPicture.setType("3");
				createStateWithPicture.setDevice("1");
				createStateWithPicture.setSubmit(1);
				createStateWithPicture.setCreate_ip(create_ip);
				createStateWithPicture.setImageViewList(imageViewList);
				createStateWithPicture.setTail(tail);
				
			questionAnswerEntity.setBody(body);
			questionAnswerEntity.setCreate_time(creat_time);
			questionAnswerEntity.setNum_of_like("0");
			questionAnswerEntity.setNum_of_comment("0");
			String tailId = "";
			String tailName = "";
			if(tail != null ){
				JSONArray tail_J = new JSONArray();
				for (int i = 0; i < tail.size(); i++) {
					JSONObject tail_O = new JSONObject();
					tail_O.put("name", tail_name.get(i));
					tail_O.put("id", tail.get(i));
					tail_J.put(i, tail_O);
				}
				questionAnswerEntity.setTail(tail_J);
				for (int i = 0; i < tail.size(); i++) {
					tailId += tail.get(i)+",";
				}
				questionAnswerEntity.setTailIdS(tailId);
				for (int i = 0; i < tail_name.size(); i++) {
					tailName += tail_name.get(i)+",";
				}
				questionAnswerEntity.setTailNameS(tailName);
			}
			questionAnswerEntity.setIslike(0);
			if (detailsInfo == null) {
				questionAnswerEntity.setAvatar(avatar_send);
				questionAnswerEntity.setName(name_send);
			} else {
				questionAnswerEntity.setAvatar(detailsInfo.getAvatar());
				questionAnswerEntity.setName(detailsInfo.getName());
			}
			List<String > imagePathList = new ArrayList<String>();
			JSONArray image = new JSONArray();
			// Each image goes into the JSON as {"tiny": path}, and all paths are joined with
			// commas into imagePath, the field sendFailedState uses to choose the picture upload.
			if (imageViewList.size() != 0) {
				for(int i = 0; i < imageViewList.size(); i++){//图片
					JSONObject image_O = new JSONObject();
					image_O.put("tiny", imageViewList.get(i).getImagePath());
					image.put(i, image_O);
					imagePathList.add(imageViewList.get(i).getImagePath());
				}
				questionAnswerEntity.setImage(image);
			}
			String imagePath = "";
			for (int i = 0; i < imagePathList.size(); i++) {
				imagePath += imagePathList.get(i)+",";
			}
			questionAnswerEntity.setImagePath(imagePath);
			questionAnswerEntity.setDataType(1);
			questionAnswerEntity.setSendType(0);
			questionAnswerEntity.setToken(token);
			questionAnswerEntity.setType("3");
			questionAnswerEntity.setCache_id(cache_id);
			LoginUserid.catchList.add(questionAnswerEntity);
			for(int i=0;i<PublicWay.activityList.size();i++){
				if(  PublicWay.activityList.get(i)!=null)
					 PublicWay.activityList.get(i).finish();
			}
		}
		
		// The post is persisted before the upload so that a failed send stays on disk; after this
		// the draft, mentions and picked images are discarded and listeners get
		// "data.broadcast.action".
		saveFailState.save2Local(LoginUserid.catchList);
			//清理所有状态
			   LoginUserid.connect_choose_avatar_list.clear(); 
			   LoginUserid.connect_choose_avatar_list2.clear();
			   LoginUserid.connect_choose_avatar_list3.clear();
			   LoginUserid.state_save_content = "";
			   Bimp.tempSelectBitmap.clear();
			   Bimp.max = 0;
			   Intent intent = new Intent("data.broadcast.action");  
			   sendBroadcast(intent); 
			   adapter.update();
			  adapter.notifyDataSetChanged();
		
		// Uploads whatever record is first in storage, which may be an older pending post rather
		// than the one just saved.
		sendFailedState();
	}
	
	/**
	 * Reads every stored record and uploads only the first one. A DbException or an empty table
	 * just logs. The send type is set to 1 in memory so the record reads as in flight; the
	 * callbacks then persist either its removal or a reset to 0.
	 */
	private void sendFailedState() {
		List<QuestionAnswerEntity> list = null;
		try {
			 list = dbUtils.findAll(QuestionAnswerEntity.class);
		} catch (DbException e2) {
			e2.printStackTrace();
		}
		list_fail = list;
		if (list == null || list.size() == 0) {
			Log.d("aa", "没有存到数据库中");
		} else {
			QuestionAnswerEntity questionAnswerEntity = list.get(0);
			 Log.d("aa", "sendType:" + questionAnswerEntity.getSendType()+"");
			if (questionAnswerEntity.getSendType() != 1 ) {
				questionAnswerEntity.setSendType(1);
				String imagePath = questionAnswerEntity.getImagePath();
				int sub = 0;
				// A null or empty imagePath means the record had no pictures.
				if (imagePath == null || imagePath.length() == 0) {
					sub = 0;
				}else if(imagePath.length() != 0){
					sub =1;
				}
				Log.d("aa", "sub:" + sub);
				String token = questionAnswerEntity.getToken();
				String body = questionAnswerEntity.getBody();
				String cache_id = questionAnswerEntity.getCache_id();
				String type = questionAnswerEntity.getType();
				Log.d("aa", "type:"+type);
				List<String> tail = new ArrayList<String>();
				String tailId = questionAnswerEntity.getTailIdS();
				Log.d("aa", "tailS:"+tailId);
				// Turns the stored "7,9," id string back into a list for the request.
				if (tailId != null && !tailId.equals("")) {
					String [] tailArray = tailId.split(",");
					for (int i = 0; i < tailArray.length; i++) {
						String tailIdS = tailArray[i];
						tail.add(tailIdS);
					}
				}
			 List<ImageItem> imageViewList = new ArrayList<ImageItem>();
			 // Each path is decoded again from disk; a path that fails to decode keeps a null
			 // bitmap but its path is still sent. The list is only passed on in the picture
			 // branch.
			 if (imagePath != null) {
				 String [] imagePathArray = imagePath.split(",");
					for (int i = 0; i < imagePathArray.length; i++) {
						Bitmap bitmap = null;
					String tiny = imagePathArray[i];
					try {
						bitmap = Bimp.revitionImageSize(tiny);
					} catch (IOException e) {
						e.printStackTrace();
					}
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bitmap);
					takePhoto.setImagePath(tiny);
					imageViewList.add(takePhoto);
					}
			 }
			
			if(sub == 0){//没图片
				CreateStateNoPicture createStateNoPicture = new CreateStateNoPicture(); 
				createStateNoPicture.setToken(token);
				createStateNoPicture.setBody(body);
				createStateNoPicture.setType("3");
				createStateNoPicture.setDevice("1");
				createStateNoPicture.setSubmit(0);
				// Uses the IP found in this session, not one stored with the record.
				createStateNoPicture.setCreate_ip(create_ip);
				createStateNoPicture.setTail(tail);
				createStateNoPicture.setCache_id(cache_id);
				createNoPictureState(createStateNoPicture);
			}else if(sub == 1){//有图片
				CreateStateWithPicture createStateWithPicture = new CreateStateWithPicture();
				
				createStateWithPicture.setToken(token);
				createStateWithPicture.setBody(body);
				createStateWithPicture.setType("3");
				createStateWithPicture.setDevice("1");
				createStateWithPicture.setSubmit(1);
				createStateWithPicture.setCreate_ip(create_ip);
				createStateWithPicture.setTail(tail);
				createStateWithPicture.setImageViewList(imageViewList);
				createStateWithPicture.setCache_id(cache_id);
				createWithPictureState(createStateWithPicture);
			}
		 }
		}
	}
	
	/**
	 * Posts a text-only status in the background and reads an integer "flag" from the result map.
	 * No network or a null result only dismisses the dialog and shows a toast, leaving the stored
	 * record untouched. Flag 0 removes the head of list_fail and rewrites the rest. Flag 1 resets
	 * the head's send type to 0 and rewrites all rows so a later call retries it. Other flag
	 * values change nothing.
	 */
	public void createNoPictureState(final CreateStateNoPicture createStateNoPicture){
		final StateService stateService = new StateService();
		AsyncTask task = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				return stateService.createNewState(createStateNoPicture);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				Map<String,Object> object = (Map<String,Object>)result;
				if (!networkHelper.isNetworkConnected(CreateNewStateActivity.this)) {
					Toast.makeText(CreateNewStateActivity.this, "请连接网络重新发布状态", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}else if(result == null){
					Toast.makeText(CreateNewStateActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}else{
					final int flag = (Integer) object.get("flag");
					try {
						if (flag == 0) {
							// The table is cleared and refilled from list_fail, so the database
							// always mirrors the in-memory list after a reply.
							list_fail.remove(0);
							if (list_fail.size() == 0) {
								dbUtils.deleteAll(QuestionAnswerEntity.class);
							} else {
							    dbUtils.deleteAll(QuestionAnswerEntity.class);
								saveFailState.save2Local(list_fail);
							}
						} else if(flag == 1){//失败
							final QuestionAnswerEntity questionAnswerEntity = list_fail.get(0);
							questionAnswerEntity.setSendType(0);//重置为0
							dbUtils.deleteAll(QuestionAnswerEntity.class);
							saveFailState.save2Local(list_fail);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Same reply handling as createNoPictureState, but for the request carrying images; a missing
	 * network or null result dismisses the dialog without a toast.
	 */
	public void createWithPictureState(final CreateStateWithPicture createStateWithPicture){
		final StateService stateService = new StateService();
		AsyncTask task = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				return stateService.createNewStateWithPicture(createStateWithPicture);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				Map<String,Object> object = (Map<String,Object>)result;
				if (!networkHelper.isNetworkConnected(CreateNewStateActivity.this) || result == null) {
					dialog.dismiss();
				}else{
					final int flag = (Integer) object.get("flag");
					try {
						if (flag == 0) {
							list_fail.remove(0);
							if (list_fail.size() == 0) {
								dbUtils.deleteAll(QuestionAnswerEntity.class);
							} else {
							    dbUtils.deleteAll(QuestionAnswerEntity.class);
								saveFailState.save2Local(list_fail);
							}
						} else if(flag == 1){//失败
							final QuestionAnswerEntity questionAnswerEntity = list_fail.get(0);
							questionAnswerEntity.setSendType(0);//重置为0
							dbUtils.deleteAll(QuestionAnswerEntity.class);
							saveFailState.save2Local(list_fail);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Replaces the main layout's content with QuestionAndAnswerActivity started inside
	 * MainActivity's activity group; CLEAR_TOP reuses an existing instance, and the tab bar is
	 * then redrawn as home.
	 */
	public void changerToCircleActivity(){
		MainActivity.mainLayout.removeAllViews();
		Intent ii = new Intent(CreateNewStateActivity.this, QuestionAndAnswerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("QuestionAndAnswerActivity", ii);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isHome = true;
		MainActivity.switchTabImageAndTextColor();
	}
	
	/**
	 * The local dialog hides the progress-dialog field inside this method. "Out" finishes every
	 * registered activity, hides the alert bar in QuestionAndAnswerActivity, and throws away the
	 * draft, the mentions and the picked images; cancel only closes the dialog.
	 */
	public void outCreateStateDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.out_create_state_dialog, null);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true); 
		dialog.show();	
		TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		TextView tv_out = (TextView) dialogView.findViewById(R.id.tv_out);
		tv_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0;i<PublicWay.activityList.size();i++){
					if(  PublicWay.activityList.get(i)!=null)
						 PublicWay.activityList.get(i).finish();
				}
				QuestionAndAnswerActivity.layout_common_alert_state.setVisibility(View.GONE);
				LoginUserid.connect_choose_avatar_list.clear();
			      LoginUserid.connect_choose_avatar_list2.clear();
			      LoginUserid.connect_choose_avatar_list3.clear();
			      LoginUserid.state_save_content = "";
			   Bimp.tempSelectBitmap.clear();
			   Bimp.max = 0;
			   Intent intent = new Intent("data.broadcast.action");  
			   sendBroadcast(intent); 
			   adapter.update();
	           adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});	
	}
	
	@OnClick({R.id.layout_label_question,R.id.layout_choose_picture,R.id.layout_call_somebody,R.id.layout_call_somebody_4})
	public void onClick(View v) {
		// layout_call_somebody is bound by the annotation but has no case here, so it falls to
		// default.
		switch (v.getId()) {
		case R.id.layout_call_somebody_4:
			String body =  et_create_questionAnswer.getText().toString();
			// The draft is saved before leaving so onResume can restore it when the mention screen
			// returns.
			LoginUserid.state_save_content = body;
			Intent intent = new Intent(this,ConnectSomeBodyActivity.class);
			startActivity(intent);
			
			break;
		case R.id.layout_label_question:
			takePicture();
			break;
		case R.id.layout_choose_picture:
			selectFromAlbum();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Offers camera, album or cancel; each choice also closes the dialog.
	 */
	public void showPictureDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View  dialogView = LayoutInflater.from(this).inflate(R.layout.answer_ask_picture_dialog, null);	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
		dialogView.setLayoutParams(params);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		dialog.show();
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
	 * Album picks are not returned through onActivityResult; AlbumActivity fills
	 * Bimp.tempSelectBitmap, which onResume shows. The value 3 tells that flow the picks are for a
	 * status.
	 */
	private void selectFromAlbum() {
		String body = et_create_questionAnswer.getText().toString();
		LoginUserid.state_save_content = body;
		LoginUserid.type_stateOrProblem = 3;
		Intent intent = new Intent(this,AlbumActivity.class);
		this.startActivity(intent);
		overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
	}

	/**
	 * Creates an empty millisecond-named file and passes its Uri as EXTRA_OUTPUT, so the camera
	 * writes the full-size photo there. fileName is kept in a field because onActivityResult needs
	 * it to find that file.
	 */
	private void takePicture() {
		String body = et_create_questionAnswer.getText().toString();
		LoginUserid.state_save_content = body;
		if (StorageHelper.IsCanUseSdCard()) {
			try {
				File dir = new File(picPath);
				if (!dir.exists()) {
					dir.mkdirs(); // 创建照片的存储目录
				} 
				 fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				File f = new File(dir, fileName);
				if (!f.exists()) {
					f.createNewFile();
				}
				Uri u = Uri.fromFile(f);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, TAKE_PICTURE);
			} catch (ActivityNotFoundException ae) {
				Toast.makeText(CreateNewStateActivity.this, "没有找到储存目录",Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(CreateNewStateActivity.this, "没有找到储存目录",Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(CreateNewStateActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is added only while fewer than nine are selected and the camera reported
			// success; the grid is refreshed afterwards by onResume.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				File file = new File(picPath, fileName);
				Bitmap bitmap = null;
				// Orientation is read from the file's EXIF before decoding, so the scaled bitmap
				// can be turned upright.
				int degree = readPictureDegree(file.getAbsolutePath());
					try {
						bitmap = Bimp.revitionImageSize(picPath+ fileName);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap == null) {
						Toast.makeText(this, "照片拍摄失败，请重拍", Toast.LENGTH_SHORT).show();
					}else{
						if (degree != 0) {
							bitmap = rotateBitmapByDegree(bitmap, degree);
						}
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmap);
						takePhoto.setImagePath(picPath+ fileName);
						Bimp.tempSelectBitmap.add(takePhoto);
					}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to a rotation in degrees: 90, 180 or 270. A missing tag
	 * defaults to 1, and it, the flipped values and an unreadable file all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * Returns a rotated, filtered copy and recycles the input when a copy was made, so callers
	 * must stop using bm afterwards. If memory runs out, the original bitmap is returned
	 * unchanged.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
	    private LayoutInflater inflater;
	    private int selectedPosition = -1;
	    private boolean shape;

	    public boolean isShape() {
	        return shape;
	    }

	    public void setShape(boolean shape) {
	        this.shape = shape;
	    }

	    
	    public GridAdapter(Context context) {
	        inflater = LayoutInflater.from(context);
	    }
	    public void update() {
	        loading();
	    }
	    public int getCount() {
	    	// Three images give four cells (the last is "add"); nine images give nine cells with
	    	// no add cell.
	    	if (Bimp.tempSelectBitmap.size() != 9) {
	    		return (Bimp.tempSelectBitmap.size() + 1);
			}else if (Bimp.tempSelectBitmap.size() == 9) {
				return 9;
			}
	    	return (Bimp.tempSelectBitmap.size());
	    }

	    public Object getItem(int arg0) {
	        return null;
	    }

	    public long getItemId(int arg0) {
	        return 0;
	    }

	    public void setSelectedPosition(int position) {
	        selectedPosition = position;
	    }

	    public int getSelectedPosition() {
	        return selectedPosition;
	    }
	 
	    @Override
	    public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
	    	View view = convertView;
	    	ViewHolder holder;
	    	if (view == null) {
	    		view = inflater.inflate(R.layout.item_published_grida,
	    				paramViewGroup, false);
	    		holder = new ViewHolder();
	    		holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
	    		holder.item_grida_close = (ImageView) view.findViewById(R.id.item_grida_close);
	    		view.setTag(holder);
	    	} else{
	    		holder = (ViewHolder)view.getTag();
	    	}
	    	
	    	// With no images, the only cell is the add cell, so its close button is hidden.
	    	if(Bimp.tempSelectBitmap.size() == 0){
	    		holder.item_grida_close.setVisibility(View.GONE);
	    	}
	    
	    	// The add cell decodes the placeholder again on each bind and never shows a close
	    	// button.
	    	if (position == Bimp.tempSelectBitmap.size()) {
	    		holder.image.setImageBitmap(BitmapFactory.decodeResource(
	    				getResources(),R.drawable.icon_addpic_unfocused));
	    		holder.item_grida_close.setVisibility(View.GONE);
	    		if (position == 9) {
	    			holder.image.setVisibility(View.GONE);
	    		}
	    	} else {
	    		holder.item_grida_close.setVisibility(View.VISIBLE);
	    		holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
	    	}
	    	
	    	// position is captured per bind, so a recycled view gets a fresh listener for its
	    	// current index.
	    	holder.item_grida_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removing the last image clears the list, resets the counter to 0 and
					// broadcasts the change; otherwise only that index is removed and the counter
					// drops by one.
					if (Bimp.tempSelectBitmap.size() == 1) {
						Bimp.tempSelectBitmap.clear();
					       Bimp.max = 0;
					       Intent intent = new Intent("data.broadcast.action");  
					       sendBroadcast(intent); 
					       adapter.update();
					       adapter.notifyDataSetChanged();
					}else{
						Bimp.tempSelectBitmap.remove(position);
						Bimp.max -=1;
					    adapter.update();
					    adapter.notifyDataSetChanged();	
					}
				}
			});
	    	return view;
	    }

	    /**
	     * Caches the two child views of a cell so recycled views skip findViewById.
	     */
	    public class ViewHolder {
	    	public ImageView image;
	    	ImageView item_grida_close;
	    }

	/**
	 * Created together with the adapter on the main thread, so notifyDataSetChanged runs on the UI
	 * thread when the loading thread posts what == 1.
	 */
	Handler handler = new Handler(){
	    public void handleMessage(Message msg) {
	    	switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
	    	super.handleMessage(msg);
	    }
		};
		
	    /**
	     * Raises Bimp.max one step at a time until it equals the number of picked images, posting
	     * a refresh after each step and once more at the end. With max 0 and three images, it
	     * posts four messages. The lock on the adapter makes overlapping update() calls run one
	     * after another.
	     */
	    public void loading() {
	        new Thread(new Runnable() {
				public void run() {
					synchronized (GridAdapter.this) {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message =  new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}	
						Bimp.max += 1;
						Message message =  new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
					}
				}
			}).start();
	    }
	}

	  

	@Override
	protected void onRestart() {
		// Refreshes the grid when coming back from a stopped state, before onResume runs.
		adapter.update();
		super.onRestart();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: the draft is saved and the exit dialog is shown instead of closing
		// straight away.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			LoginUserid.state_save_content = et_create_questionAnswer.getText().toString();
			outCreateStateDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	
	/**
	 * text内容监听事件
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		// editStart and editEnd hold the cursor range; temp holds the text as of the last
		// onTextChanged call.
		private int editStart;
		private int editEnd;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
			editStart = et_create_questionAnswer.getSelectionStart();
			// The cursor range locates the character just typed, which is removed when the limit
			// is passed.
			editEnd = et_create_questionAnswer.getSelectionEnd();

			// Up to the limit, the counter shows the limit for empty text and "N characters
			// entered" otherwise.
			if (temp.length() <= allNum) {
				if (s.length() == 0) {
					tv_create_textNum.setText(allNum + "");
					 et_create_questionAnswer.setHint("说说教育的新鲜事~");
				} else {
					if (s.length() != 0) {
						tv_create_textNum.setText("已输入"+s.length()+"个字");
					} 
				}
			} else if (temp.length() > allNum) {
				// Overflow under 54 characters, such as one keystroke past 240, removes the
				// character before the cursor. setText runs this watcher again, and that pass sees
				// a length within the limit and updates the counter.
				if (temp.length() - allNum < 54) {
					Toast.makeText(CreateNewStateActivity.this, "超过字数", Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					editEnd = editStart;
					et_create_questionAnswer.setText(s);
					et_create_questionAnswer.setSelection(et_create_questionAnswer
							.getText().length());
				} else if (temp.length() - allNum >= 54) {
					String cut = temp.toString();
					temp = cut.substring(0, allNum + 54);
					Editable inputStr = (Editable) s.subSequence(0, allNum);
						Toast.makeText(CreateNewStateActivity.this, "超过字数", Toast.LENGTH_SHORT).show();
						et_create_questionAnswer.setText(inputStr);
						et_create_questionAnswer.setSelection(et_create_questionAnswer.getText().length());
				}
			}
		}
	};

}
