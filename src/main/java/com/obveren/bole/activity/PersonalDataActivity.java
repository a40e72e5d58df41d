/*
 * Shows and edits the signed-in user's profile. On create, a background task looks up details
 * locally by the phone number stored under "remember", then asks the server using the stored
 * token, and the result fills the form. The role code then decides which rows are shown or locked.
 * Save (role 11 only) strips spaces from name and school, sends them with gender_A, dataShow and
 * textContent through updateUser, and on success copies them into the cached UserDetailsInfo and
 * saves it locally. Avatar changes run camera or album, then the crop intent, then
 * onActivityResult and setPic2View, which rounds, uploads and caches the image under picPath +
 * tempName.
 */
package com.obveren.bole.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.utils.DateUtil;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.view.NavigationBar;
import com.obveren.bole.view.NavigationBar.OnTitleClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PersonalDataActivity extends Activity implements OnClickListener{
    /**个人资料的开关布局*/
	@ViewInject(R.id.picture_Linear)private LinearLayout picture_Linear;
	/**
	 * Wrapper rows that are hidden only when the loaded role is "10"; the matching value layouts
	 * are declared further down.
	 */
	@ViewInject(R.id.sex_Linear)private LinearLayout sex_Linear;
	@ViewInject(R.id.birthday_Linear)private LinearLayout birthday_Linear;
	/**
	 * Separators that are shown or hidden together with the school and grade rows.
	 */
	@ViewInject(R.id.line1)private LinearLayout line1;
	@ViewInject(R.id.line2)private LinearLayout line2;
    
	/**头像布局*/
	@ViewInject(R.id.personalData_picture_LinearLayout)private LinearLayout personalData_picture_LinearLayout;
	
	/**姓名布局*/
	@ViewInject(R.id.personalData_Name)private EditText personalData_Name;
	/**
	 * Read-only label holding the same name as the EditText; for role "10" it is made visible and
	 * the EditText is hidden.
	 */
	@ViewInject(R.id.personalData_NameTeacher)private TextView personalData_NameTeacher;
	@ViewInject(R.id.personalData_Name_Layout)private LinearLayout personalData_Name_Layout;
	
	/**性别布局*/
	@ViewInject(R.id.personalData_Sex)private TextView personalData_Sex;
	@ViewInject(R.id.personalData_Sex_Layout)private LinearLayout personalData_Sex_Layout;
	
	/**生日布局*/
	@ViewInject(R.id.personalData_Birthday)private TextView personalData_Birthday;
	@ViewInject(R.id.personalData_Birthday_Layout)private LinearLayout personalData_Birthday_Layout;
	
	/**手机号布局*/
	@ViewInject(R.id.personalData_Phone)private TextView personalData_Phone;
	@ViewInject(R.id.personalData_Phone_Layout)private LinearLayout personalData_Phone_Layout;
	
	/**学校布局*/
	@ViewInject(R.id.personalData_School)private EditText personalData_School;
	@ViewInject(R.id.personalData_School_Layout)private LinearLayout personalData_School_Layout;
	
	/**年纪布局*/
	@ViewInject(R.id.personalData_Grade)private TextView personalData_Grade;
	@ViewInject(R.id.personalData_Grade_Layout)private LinearLayout personalData_Grade_Layout;
	
	/**人物头像控件*/
	@ViewInject(R.id.personalData_picture_ImageView)private ImageView personalData_picture_ImageView;
	
	/**导航布局*/
	@ViewInject(R.id.personalData_Title)private NavigationBar personalData_Title;
	
	//个人信息对象
	private UserDetailsInfo userDetailsInfo;
    
	/**
	 * Helper used for rounding bitmaps, creating the cache file, encoding the cropped avatar to a
	 * string and saving it to disk.
	 */
	private UserPictureSetDao userPictureSetDao;
    
    /**大专list*/
    private List<HashMap<String, Object>> universityTagList = new ArrayList<HashMap<String, Object>>();
    /**中专list*/
	private List<HashMap<String, Object>> middleSchoolTagList = new ArrayList<HashMap<String, Object>>();
	/**小学list*/
	private List<HashMap<String, Object>> primarySchoolTagList = new ArrayList<HashMap<String, Object>>();
	/**学前list*/
	private List<HashMap<String, Object>> beforeSchoolTagList = new ArrayList<HashMap<String, Object>>();
	
	private int c1 = 0;
	private int c2 = 0;
	
	private int c3 = 0;
	private int c4 = 0;
	
	/**封装用户的登录token*/
	private String token;
	/**sharedPreferencesUserToken是封装用户的登录token的存储空间*/
	private SharedPreferences sharedPreferencesUserToken;
	
	private ProgressDialog progressDialog;
	/**头像存储本地的地址*/
	private String picPath = StorageHelper.getSDCardPath()+"/aidebole/.cache/";
	
    /** 使用照相机拍照获取图片 */
    private static final int REQUEST_TAKE_PICTURE = 0;
    /** 使用相册中的图片 */
    private static final int REQUEST_SELECT_ALBUM = 1;
    /** 调用系统裁剪  */
    private static final int REQUEST_CUTTING = 2;
    
    /**头像文件名*/
    private String tempName = "temp.png";
    
    //Bitmap
    private Bitmap p;
    
    /**picture格式保存图片，上传图片*/
    private String bitmaptoString;
    
    // 使用SharedPreferences存储用户名
    private SharedPreferences sharedPreferencesUserName;
    /**
     * Created once in onCreate; Save writes the new name and the unchanged brief through it and
     * commits right away.
     */
    private SharedPreferences.Editor userName_editor;
    
    //用户手机号 最近一次登录存储的手机号
    private SharedPreferences sharedPreferences;
    
	//更新界面的gender_A字段
	private int gender_A;
	/**
	 * Parsed from the server role in onPostExecute. Until that runs it stays 0, so edit handlers
	 * that test for 10 or 11 do nothing if tapped before loading finishes.
	 */
	private int role_A;
	
	/**创建日期标签*/
	private StringBuffer stringBuffer;
	/**获取选择日期的时间戳*/
	private String dataShow = null;
	
	/**选择的birthday的年月日*/
	private int yearDefault;
    /**
     * Month as written in the birthday string (1-based). The date picker is given monthDefault - 1
     * because DatePicker months start at 0, e.g. "1990-05-07" gives init(1990, 4, 7).
     */
    private int monthDefault;
    private int dayDefault;
    
    /**
     * Grade text sent on save. It is null when the server grade is empty and is replaced by the
     * grade dialog's Save button.
     */
    private String textContent = null; 

    
    //展示options
    private DisplayImageOptions options;
    
    /**
     * Brief from the server; it is not editable here and is only copied into preferences on save.
     */
    private String teacherBrief;
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread.
     */
    private Handler mHandler = new Handler(){
    	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void handleMessage(Message msg) {
    		super.handleMessage(msg);
			// what == 1 is the only message sent, posted by downLoadImage once its background
			// download returns.
			if(msg.what == 1){
				new BitmapDrawable(null, picPath + tempName);
			}
		}
    };
	
    
	/**
	 * Order matters: views must be injected before anything touches them, the four tag lists must
	 * be filled before the grade dialog can open, and the token must be read before showUserInfo
	 * starts, because its background task uses it.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personnal_data_layout);
		// Fills every @ViewInject field, including the label TextViews declared after this method,
		// and wires @OnClick ids to onClick. It has to run after setContentView so the ids
		// resolve.
		ViewUtils.inject(this);
        //图片设置默认加载图
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.boledefault1) 
		.showImageOnFail(R.drawable.boledefault1) 
		.cacheInMemory(true) 
		.cacheOnDisk(true)   
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build(); 
		
		//大专Tag内容添加
		initUniversityList(universityTagList);
		//中专Tag内容
		initmiddleSchoolList(middleSchoolTagList);
		//小学Tag内容
		initprimarySchoolList(primarySchoolTagList);
		//学前教育
		initbeforeSchoolList(beforeSchoolTagList);
		
		//初始化sharedPreferences
		sharedPreferencesUserToken = getSharedPreferences("token", MODE_PRIVATE);
    	// Falls back to an empty string when no token is stored; that value is passed as-is to
    	// getMe and to both update calls.
    	token = sharedPreferencesUserToken.getString("token", "");
    	
    	//初始化新用户名sharedPreferences
    	sharedPreferencesUserName = getSharedPreferences("userNewName", MODE_PRIVATE);
    	// The editor is kept in a field so the Save handler can reuse it for each save.
    	userName_editor = sharedPreferencesUserName.edit();
    	
    	//netImage初始化
    	userPictureSetDao = new UserPictureSetDao();
    	
    	// Runs asynchronously, so role_A, gender_A, the birthday defaults and textContent keep
    	// their initial values until the result is posted.
    	showUserInfo();
    	
    	//角色判断，点击姓名oper
    	personalData_Name_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only role 10 gets feedback here; for role 11 the EditText inside the row is
				// edited directly.
				if(role_A == 10){
					Toast.makeText(PersonalDataActivity.this, "姓名不能修改", Toast.LENGTH_SHORT).show();
				}else if(role_A == 11){
				}
			}
		});
    	
		 personalData_Title.setTitleText("个人资料");
		 personalData_Title.setTitleRightButtonText("保存");
		 personalData_Title.setOnTitleClickListener(new OnTitleClickListener() {
			
			@Override
			public void onRightClickListener(){
				
			   // The name is trimmed, then every ASCII space is removed one character at a time,
			   // e.g. " Li  Ming " becomes "LiMing"; other whitespace such as full-width spaces is
			   // kept.
			   String newName = personalData_Name.getText().toString().trim();
			   String newName1 = "";
			   for(int i = 0;i < newName.length(); i ++){
				   if(!(newName.charAt(i) == ' ')){
					   newName1 += newName.charAt(i);
				   }
			  }
				
			   // Only role 11 can save; for other roles this tap has no effect (role 10 also has
			   // the button hidden).
			   if(role_A == 11){
				   
			       String newSchool = personalData_School.getText().toString().trim();
			       String newSchool1 = "";
				   for(int j = 0;j < newSchool.length(); j ++){
					   if(!(newSchool.charAt(j) == ' ')){
					   newSchool1 += newSchool.charAt(j);
					   }
				  }
				   // The stripped values are written back before validation, so the fields show
				   // them even when a toast blocks the save.
				   personalData_Name.setText(newName1);
				   personalData_School.setText(newSchool1);
				   // Since newName1 is never null and is empty whenever newName is, this in effect
				   // requires at least one non-space character, e.g. "   " ends at the name-empty
				   // toast.
				   if((!(newName.length() == 0) && !(newName.equals(""))) && ((newName1 != null) && (!(newName1.length() == 0)))){
					   if((!(newSchool.length() == 0) && !(newSchool.equals(""))) && ((newSchool1 != null) && (!(newSchool1.length() == 0)))){
						   // dataShow is still null unless a past birthday was picked in this
						   // session, and gender_A holds either the server value or the sex dialog
						   // choice.
						   updateUser(newName1,gender_A,dataShow,newSchool1,textContent);
				           // Preferences are committed at request time, before any server reply,
				           // so they hold the attempted name whatever the outcome.
				           userName_editor.putString("userNewName", newName1);
		                   userName_editor.putString("brief", teacherBrief);
						   userName_editor.commit();
					   }else{
						   Toast.makeText(PersonalDataActivity.this, "学校不能为空", Toast.LENGTH_SHORT).show();
					   }
				   }else{
					   
					   Toast.makeText(PersonalDataActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				   }
			   }
			   
			   
			}

			@Override
			public void onLeftClickListener() {
				// Back closes the screen without saving pending changes.
				finish();
			}
		});
		 
		// Each value field and each static label gets the shared typeface. The label fields come
		// from the same injection pass even though they are declared below.
		personalData_Name.setTypeface(FontsUtils.getTypeface(this));
		personalData_Sex.setTypeface(FontsUtils.getTypeface(this));
		personalData_Birthday.setTypeface(FontsUtils.getTypeface(this));
		personalData_School.setTypeface(FontsUtils.getTypeface(this));
		personalData_Grade.setTypeface(FontsUtils.getTypeface(this));
		personalData_Phone.setTypeface(FontsUtils.getTypeface(this));
		touxiang.setTypeface(FontsUtils.getTypeface(this));
		xingming.setTypeface(FontsUtils.getTypeface(this));
		xingbie.setTypeface(FontsUtils.getTypeface(this));
		shengri.setTypeface(FontsUtils.getTypeface(this));
		xuexiao.setTypeface(FontsUtils.getTypeface(this));
		nianji.setTypeface(FontsUtils.getTypeface(this));
		dianhua.setTypeface(FontsUtils.getTypeface(this));
		
	}
    /**xUtils View注解input*/
    @ViewInject(R.id.touxiang)private TextView touxiang;
    /**
     * Static row labels. Only their typeface is changed, in onCreate.
     */
    @ViewInject(R.id.xingming)private TextView xingming;
    @ViewInject(R.id.xingbie)private TextView xingbie;
    @ViewInject(R.id.shengri)private TextView shengri;
    @ViewInject(R.id.xuexiao)private TextView xuexiao;
    @ViewInject(R.id.nianji)private TextView nianji;
    @ViewInject(R.id.dianhua)private TextView dianhua;
	
	
	
	/**
	 * The background step prefers the server copy whenever the network is up and falls back to the
	 * local copy by phone number when offline. The UI step then fills fields and applies
	 * role-based visibility.
	 */
	public void showUserInfo() {
        final UserService userService = new UserService();
		AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				
				// Assigns the activity field from the worker thread; the stored phone is the key
				// for the local lookup.
				sharedPreferences = getSharedPreferences("remember",MODE_PRIVATE);
				String phone = sharedPreferences.getString("telephone", "");
				LogUtils.e("从本地获取的电话号码为："+phone);
				UserDetailsInfo userDetailsInfo = null;
				if(phone !=null && !"".equalsIgnoreCase(phone)){
					UserService userService = new UserService();
					userDetailsInfo = userService.getUserDetails(phone);

				}

				// Traced: a local copy and online refetches from the server; a local copy and
				// offline keeps the local one; no local copy still tries getMe, and a null result
				// ends at the failure toast.
				if(userDetailsInfo == null || NetworkHelper.isNetworkConnected(PersonalDataActivity.this)){
					// Uses the userService created at the start of showUserInfo; the one declared
					// inside the phone branch shadows it only in that block.
					Map<String, Object> userData = userService.getMe(token);
					if(userData != null){
						// The server map carries the details object under "userLoginer"; if the
						// map is null, the earlier local value, possibly null, is returned.
						userDetailsInfo = (UserDetailsInfo) userData.get("userLoginer");
					}
				}
				return userDetailsInfo;
			}

			@SuppressLint("NewApi") protected void onPostExecute(
					Object result) {
				
				
	    	// The field is overwritten even with null, and the save-success path checks it before
	    	// updating the local copy.
	    	userDetailsInfo = (UserDetailsInfo)result;
				if(result == null){
					Toast.makeText(PersonalDataActivity.this, "个人信息获取失败", Toast.LENGTH_SHORT).show();
				}else{
					
					//头像获取
					String avatar = userDetailsInfo.getAvatar();
					
					//姓名、角色、性别、生日、电话号码、学校、文件、简介、小标签
			        String name = userDetailsInfo.getName();
			        String gender = userDetailsInfo.getGender();
			        String birthdayDefault = userDetailsInfo.getBirthday();
			        String tel = userDetailsInfo.getTel();
			        String role = userDetailsInfo.getRole();
			        String brief = userDetailsInfo.getBrief();
			        teacherBrief = brief;
			        String school = userDetailsInfo.getSchool();
			        String grade = userDetailsInfo.getGrade();
			        String ident = userDetailsInfo.getIdent();
					
			        
					//判断是否有头像
					if(avatar == null || avatar.length() == 0 || avatar.equals("")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.boledefault1);
						Drawable drawable1 = new BitmapDrawable(null, userPictureSetDao.toRoundBitmap(bitmap1));
						personalData_picture_ImageView.setBackgroundDrawable(drawable1);
				    }else{
						ImageLoader.getInstance().displayImage(avatar,personalData_picture_ImageView,options);
						// tempName becomes the last path segment including its slash, e.g.
						// ".../img/a.png" gives "/a.png" and the file picPath + "/a.png". Camera
						// and crop results later reuse this same name.
						tempName = avatar.substring(avatar.lastIndexOf("/"),avatar.length());	
						File headerFile = new File(picPath + tempName);
						// The file returned here is the download target handed to downLoadImage.
						File file = userPictureSetDao.createHeaderFile(picPath, tempName);
						downLoadImage(avatar ,file);
				    }
					
					//判断角色
					role_A = Integer.parseInt(role);
					//判断性别
					if(gender == null || gender.equals("") || gender.length() == 0){
						// An empty gender is treated as "2", so it is shown as the second option
						// and sent as 2 on save unless changed.
						gender = "2";
					}
						gender_A = Integer.parseInt(gender);
					//判断年纪
					if(grade != null && grade.length() != 0){
						// Keeps the server grade so an unchanged save resends it.
						textContent = grade;
					}else{
						textContent = null;
					}
					
					//判断生日日期
					String[] b;
					// The birthday is split on '-' and the first three parts are read as year,
					// month and day, e.g. "1995-03-09" gives 1995, 3, 9. An empty birthday only
					// seeds the picker with 2000-01-01 and the text stays blank.
					if(birthdayDefault != null && birthdayDefault.length() > 0){
						b = birthdayDefault.split("-");
						yearDefault = Integer.parseInt(b[0]);
						monthDefault = Integer.parseInt(b[1]);
						dayDefault = Integer.parseInt(b[2]);
					}else if(birthdayDefault == null || birthdayDefault.length() == 0){
						yearDefault = 2000;
						monthDefault = 1;
						dayDefault = 1;
					}
					
					//判断性别
					String sex = null;
					// Any gender other than "1" or "2" leaves sex null, so the sex field shows
					// nothing.
					if(gender.equals("1")){
						sex = "男";
					}else if(gender.equals("2")){
						sex = "女";
					}
					
					personalData_Name.setText(name);
					personalData_NameTeacher.setText(name);
					personalData_Sex.setText(sex);
					personalData_Birthday.setText(birthdayDefault);
					personalData_School.setText(school);
					personalData_Grade.setText(grade);
					personalData_Phone.setText(tel);
					
					//角色判断
					if(role.equals("11")){
						personalData_Grade_Layout.setVisibility(View.VISIBLE);
						personalData_School_Layout.setVisibility(View.VISIBLE);
						line1.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
					}else if(role.equals("10")){
						personalData_Grade_Layout.setVisibility(View.GONE);
						personalData_School_Layout.setVisibility(View.GONE);
						line1.setVisibility(View.GONE);
						line2.setVisibility(View.GONE);
						picture_Linear.setVisibility(View.GONE);
						sex_Linear.setVisibility(View.GONE);
						birthday_Linear.setVisibility(View.GONE);
						//姓名只读
						edittextNotWrite(personalData_Name);
						personalData_Name.setTextColor(0xFF999999);
						personalData_Sex.setTextColor(0xFF999999);
						personalData_Birthday.setTextColor(0xFF999999);
					    //个人资料页面"保存"按钮 影藏
						personalData_Title.setTitleRightButtonVisibility(View.GONE);
						personalData_Name.setVisibility(View.GONE);
						personalData_NameTeacher.setVisibility(View.VISIBLE);
						//点击事件
						personalData_Name_Layout.setClickable(false);
						personalData_Sex_Layout.setClickable(false);
						personalData_Birthday_Layout.setClickable(false);
						personalData_Phone_Layout.setClickable(false);
					}
		 
				}
			}
			
		};
		asyncTask.execute();
	}
	
	
  /**
   * Streams the avatar URL into the given file in 1 KB chunks on a background thread. Any
   * exception is swallowed, so onPostExecute always runs and the completion message is sent even
   * when nothing was written.
   */
  @SuppressLint("NewApi") private void downLoadImage(final String avatar,final File file) {
      

	  AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object,Object,Object>(){

		@Override
		protected Object doInBackground(Object... params) {
			DefaultHttpClient httpClient = null;
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try{
               HttpGet httpGet = new HttpGet(avatar);
               httpClient = new DefaultHttpClient();
               HttpResponse httpResponse = httpClient.execute(httpGet);
               
               // The entity content is the HTTP response body stream that gets copied to disk.
               Object content = httpResponse.getEntity().getContent();
               inputStream = (InputStream) content;
               
               outputStream = new FileOutputStream(file);
                   
                  int len=0;  
                  byte[] arr = new byte[1024];   
                  // read returns -1 at end of stream; each pass writes only the len bytes actually
                  // read.
                  while((len=inputStream.read(arr))!=-1){   
                 outputStream.write(arr, 0, len);   
                }   
                // The stream is closed here and again in finally; closing an already closed
                // FileOutputStream has no effect.
                outputStream.close();
			}catch(Exception e){ 
			}finally{
				try{
					if(outputStream != null) outputStream.close();
				}catch(Exception e){
				}
				try{
					if(inputStream != null) inputStream.close();
				}catch(Exception e){
				}
				if(httpClient != null){
					// Shutting down the connection manager releases the connection held by this
					// one-off client.
					httpClient.getConnectionManager().shutdown();
				}
			}
			return null;
		}
		  
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground and hands off to mHandler with what =
			// 1.
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
		  
	  };
				   asyncTask.execute();
	   
	 
  }
	
	
	@SuppressLint("InlinedApi")
	@Override
	@OnClick({R.id.personalData_picture_LinearLayout,
	         R.id.personalData_Sex_Layout,
			 R.id.personalData_Birthday_Layout,
			 R.id.personalData_Phone_Layout,
			 R.id.personalData_Grade_Layout,
			 R.id.personalData_picture_ImageView,
			 })
	public void onClick(View v) {
		// Cases are chosen by view id. Ids listed in @OnClick but not handled here fall out of the
		// switch without action.
		switch (v.getId()) {
		// No break here on purpose: tapping the avatar row falls through to the image view case,
		// so both open the picture chooser.
		case R.id.personalData_picture_LinearLayout:
			
		case R.id.personalData_picture_ImageView:
			// The chooser opens only when a network is available, because the cropped image is
			// uploaded straight away.
			if(!NetworkHelper.isNetworkConnected(PersonalDataActivity.this)){
				Toast.makeText(this, "请连接网络重试", Toast.LENGTH_SHORT).show();
			}else if(NetworkHelper.isNetworkConnected(PersonalDataActivity.this)){
				showPictureDialog();
				hideInput();
			}
			break;
			
		case R.id.personalData_Sex_Layout:
			// The keyboard from the name or school field is hidden before any dialog opens.
			hideInput();
			//角色检验
			if(role_A == 10){
				Toast.makeText(this, "不能修改", Toast.LENGTH_SHORT).show();
			}else if(role_A == 11){
				//性别
			   showSexDialog();		
			}
			break;
			
		case R.id.personalData_Birthday_Layout:
			//角色检验
			if(role_A == 10){
				Toast.makeText(this, "不能修改", Toast.LENGTH_SHORT).show();
			}else if(role_A == 11){
				
				// The picker starts from the loaded or last chosen birthday; the date is applied
				// only on the positive button.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LinearLayout linear = (LinearLayout)getLayoutInflater().inflate(R.layout.date_dialog, null);
				final DatePicker datePicker = (DatePicker) linear.findViewById(R.id.date_picker);
				//隐藏默认日期
				datePicker.setCalendarViewShown(false);
				//初始化当前日期
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// Converts the stored 1-based month to DatePicker's 0-based month.
				datePicker.init(yearDefault, monthDefault-1, dayDefault, null);
				builder.setView(linear);
				builder.setTitle("生日信息");
				builder.setPositiveButton("确  定",new DialogInterface.OnClickListener() {  
					
					@Override public void onClick(DialogInterface dialog, int which) {
					//设置时间
					StringBuffer lastBuffer = stringBuffer;
				    stringBuffer = new StringBuffer();	
				    // Formats the picker date as year-MM-dd with padded month and day, e.g. year
				    // 1995, month index 2, day 9 gives "1995-03-09".
				    stringBuffer.append(String.format("%d-%02d-%02d", datePicker.getYear(),datePicker.getMonth()+1, datePicker.getDayOfMonth()));
				    long date = DateUtil.getStringToDate(stringBuffer.toString());
				    long nowTime = System.currentTimeMillis();
				    // The converted date is compared with System.currentTimeMillis(), so a date up
				    // to the present is accepted and a future date is rejected.
				    if(date <= nowTime){
				    	personalData_Birthday.setText(stringBuffer);
				    	dataShow = String.valueOf(date);
				    	// Drops the last three digits to turn milliseconds into seconds, e.g.
				    	// "794707200000" becomes "794707200"; this string is what updateUser
				    	// sends.
				    	dataShow = dataShow.substring(0,dataShow.length()-3);
				    	
				    }else if(date > nowTime){
						
				    	// On a future date the text, dataShow and stringBuffer all keep their
				    	// previous values and only a toast is shown.
				    	personalData_Birthday.setText(personalData_Birthday.getText());
				    	stringBuffer = lastBuffer;
				    	Toast.makeText(PersonalDataActivity.this, "日期选择错误", Toast.LENGTH_SHORT).show();
				    }
					// The dialog closes whether or not the date was accepted.
					dialog.cancel();
					}
					});
				builder.setNegativeButton("取  消",new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
					});
				//设置日期
				builder.create().show();
			} 
			break;
			
		// The grade dialog is not checked against role_A; for role 10 the row is hidden, so it
		// cannot be tapped.
		case R.id.personalData_Grade_Layout:
			showGradeDialog();
			hideInput();
			break;


		}
	}
	/**方法动作：设置只读*/
	public void edittextNotWrite(EditText editText){
		// For any insertion (non-empty source) the filter returns "" so typed or pasted text is
		// dropped. For a deletion (empty source) it returns the replaced slice of dest, so the
		// removed characters are put back and the text stays unchanged.
		editText.setFilters(new InputFilter[]{new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
			}
		}});
	} 
	
	public void hideInput(){ 
		// Hides the soft keyboard by passing the window token of both editable fields.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(personalData_Name.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(personalData_School.getWindowToken(),0);
	}

	//男、女
		public void showSexDialog() {
		// The sex choice only updates the label and gender_A; nothing is sent until Save.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View sexView = inflater.inflate(R.layout.person_sex_dialog, null);
		// These are LinearLayout.LayoutParams, as imported, so the inflated content fills the
		// dialog.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		sexView.setLayoutParams(params);
		builder.setView(sexView);

		final AlertDialog sexDialog = builder.create();
		sexDialog.show();
		sexDialog.setCanceledOnTouchOutside(true);
           
		final TextView sex_man = (TextView)sexView.findViewById(R.id.sex_man);
		LinearLayout sex_man_Linear = (LinearLayout) sexView.findViewById(R.id.sex_man_Linear);
		sex_man_Linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String man = (String) sex_man.getText();
				personalData_Sex.setText(man);
				// 1 matches the "1" gender code used when the profile is loaded; the displayed
				// text comes from the dialog's own label.
				gender_A = 1;
				sexDialog.dismiss();
			}
		});
			
		final TextView sex_woman = (TextView)sexView.findViewById(R.id.sex_woman);
		LinearLayout sex_woman_Linear = (LinearLayout) sexView.findViewById(R.id.sex_woman_Linear);
		sex_woman_Linear.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				String woman = (String) sex_woman.getText();
				personalData_Sex.setText(woman);
				gender_A = 2;
				sexDialog.dismiss();
			}
		});
	}

	public void showPictureDialog() {
		// Three rows: camera, album and cancel. Each one closes the dialog after acting.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

    	LayoutInflater inflater = LayoutInflater.from(this);
    	View dialogView = inflater.inflate(R.layout.person_picture_dialog, null);
    	LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	dialogView.setLayoutParams(params);
    	builder.setView(dialogView);

    	final AlertDialog dialog = builder.create();
    	dialog.show();
    	dialog.setCanceledOnTouchOutside(true);
    	
    	LinearLayout paizhao_TextView = (LinearLayout) dialogView.findViewById(R.id.paizhao_TextView);
    	paizhao_TextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(PersonalDataActivity.this, "照相", Toast.LENGTH_SHORT).show();
				// The camera intent starts before dismiss; the result comes back in
				// onActivityResult with REQUEST_TAKE_PICTURE.
				takePicture();
				dialog.dismiss();
			}
		});
    	
    	LinearLayout xiangce_TextView = (LinearLayout) dialogView.findViewById(R.id.xiangce_TextView);
    	xiangce_TextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(PersonalDataActivity.this, "本地选择", Toast.LENGTH_SHORT).show();
				selectFromAlbum();
				dialog.dismiss();
			}
		});
    	
    	LinearLayout cancel = (LinearLayout) dialogView.findViewById(R.id.cancel);
    	cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	//添加标签的gridView
	public void showGradeDialog() {

		// The dialog title serves as the pending selection: it starts as the current grade, tag
		// taps and the two top rows overwrite it, and Save copies it into the grade field and
		// textContent.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.person_grade_dialog, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		dialogView.setLayoutParams(params);
		builder.setView(dialogView);

		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
           
		final GridView university_GridView = (GridView)dialogView.findViewById(R.id.university_GridView);
		final GridView middleSchool_GridView = (GridView)dialogView.findViewById(R.id.middleSchool_GridView);
		final GridView primarySchool_GridView = (GridView)dialogView.findViewById(R.id.primarySchool_GridView);
		final GridView beforeSchool_GridView = (GridView)dialogView.findViewById(R.id.beforeSchool_GridView);
		
		final ImageView universityImage1 = (ImageView) dialogView.findViewById(R.id.universityImage1);
		final ImageView universityImage2 = (ImageView) dialogView.findViewById(R.id.universityImage2);
		final ImageView middleImage1 = (ImageView) dialogView.findViewById(R.id.middleImage1);
		final ImageView middleImage2 = (ImageView) dialogView.findViewById(R.id.middleImage2);
		final ImageView primaryImage1 = (ImageView) dialogView.findViewById(R.id.primaryImage1);
		final ImageView primaryImage2 = (ImageView) dialogView.findViewById(R.id.primaryImage2);
		final ImageView beforeImage1 = (ImageView) dialogView.findViewById(R.id.beforeImage1);
		final ImageView beforeImage2 = (ImageView) dialogView.findViewById(R.id.beforeImage2);
		
		//Title
		final TextView gradeDialogTitle_TextView = (TextView)dialogView.findViewById(R.id.gradeDialogTitle_TextView);
		// When the profile has no grade the title starts empty, and saving at once stores that
		// empty text.
		gradeDialogTitle_TextView.setText(personalData_Grade.getText());
		
		//从事教育
		final TextView gradeDialog_work = (TextView) dialogView.findViewById(R.id.gradeDialog_work);
        LinearLayout gradeDialog_work_Layout = (LinearLayout) dialogView.findViewById(R.id.gradeDialog_work_Layout);
        // Both top rows set the title to their own label, collapse all four tag grids and reset
        // every arrow to the collapsed pattern.
        gradeDialog_work_Layout.setOnClickListener(new OnClickListener() {
        	
        	@Override
			public void onClick(View v) {
				gradeDialogTitle_TextView.setText(gradeDialog_work.getText());
				initTagGridview(university_GridView, middleSchool_GridView, primarySchool_GridView, beforeSchool_GridView);
				// With the image overload the first argument is hidden and the second shown, so
				// passing universityImage2 before universityImage1 shows universityImage1. That is
				// the collapsed pattern for all four sections.
				initTagGridview(universityImage2,universityImage1,middleImage1,middleImage2,primaryImage1,primaryImage2,beforeImage1,beforeImage2);
			}
		});
		//未从事教育
		final TextView gradeDialog_other = (TextView) dialogView.findViewById(R.id.gradeDialog_other);
        LinearLayout gradeDialog_other_Layout = (LinearLayout) dialogView.findViewById(R.id.gradeDialog_other_Layout);
        gradeDialog_other_Layout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				gradeDialogTitle_TextView.setText(gradeDialog_other.getText());
				initTagGridview(university_GridView, middleSchool_GridView, primarySchool_GridView, beforeSchool_GridView);
				initTagGridview(universityImage2,universityImage1,middleImage1,middleImage2,primaryImage1,primaryImage2,beforeImage1,beforeImage2);
			}
		});
		
        //大专
        LinearLayout universityTag = (LinearLayout) dialogView.findViewById(R.id.gradeDialog_university_Layout);
        // Accordion behaviour: opening a section first collapses all four grids and then shows
        // this one, while closing it just hides it. The arrows are switched by swapping the first
        // two image arguments.
        universityTag.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(university_GridView.getVisibility() == View.GONE){
					initTagGridview(university_GridView, middleSchool_GridView, primarySchool_GridView, beforeSchool_GridView);
					university_GridView.setVisibility(View.VISIBLE);
					initTagGridview(universityImage1,universityImage2,middleImage1,middleImage2,primaryImage1,primaryImage2,beforeImage1,beforeImage2);
					
				}else if(university_GridView.getVisibility() == View.VISIBLE){
					university_GridView.setVisibility(View.GONE);
					initTagGridview(universityImage2,universityImage1,middleImage1,middleImage2,primaryImage1,primaryImage2,beforeImage1,beforeImage2);
					
				}
			}
		});
        // Binds the tag list to its grid so that tapping a tag writes its text into the title.
        adapterSetting(dialogView, universityTagList, university_GridView, gradeDialogTitle_TextView,dialog);
        
        //中专
		LinearLayout middleSchoolTag = (LinearLayout) dialogView.findViewById(R.id.gradeDialog_middleSchool_Layout);
		middleSchoolTag.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							if(middleSchool_GridView.getVisibility() == View.GONE){
								initTagGridview(university_GridView, middleSchool_GridView, primarySchool_GridView, beforeSchool_GridView);
								middleSchool_GridView.setVisibility(View.VISIBLE);
								
								// Passing middleImage1 first hides it and shows middleImage2,
								// marking this section as expanded; the university pair goes back
								// to collapsed.
								initTagGridview(middleImage1,middleImage2,universityImage1,universityImage2,primaryImage1,primaryImage2,beforeImage1,beforeImage2);
							}else if(middleSchool_GridView.getVisibility() == View.VISIBLE){
								middleSchool_GridView.setVisibility(View.GONE);
								
								initTagGridview(middleImage2,middleImage1,universityImage1,universityImage2,primaryImage1,primaryImage2,beforeImage1,beforeImage2);
							}
						}
					});
		// Each section gets its own adapter over its own list; all of them write into the same
		// title view.
		adapterSetting(dialogView, middleSchoolTagList, middleSchool_GridView, gradeDialogTitle_TextView,dialog);
		
		//小学
		LinearLayout primarySchoolTag = (LinearLayout) dialogView.findViewById(R.id.gradeDialog_primarySchool_Layout);
		primarySchoolTag.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							if(primarySchool_GridView.getVisibility() == View.GONE){
								initTagGridview(university_GridView, middleSchool_GridView, primarySchool_GridView, beforeSchool_GridView);
								primarySchool_GridView.setVisibility(View.VISIBLE);
								
								initTagGridview(primaryImage1,primaryImage2,middleImage1,middleImage2,universityImage1,universityImage2,beforeImage1,beforeImage2);
							}else if(primarySchool_GridView.getVisibility() == View.VISIBLE){
								primarySchool_GridView.setVisibility(View.GONE);
								
								initTagGridview(primaryImage2,primaryImage1,middleImage1,middleImage2,universityImage1,universityImage2,beforeImage1,beforeImage2);
							}
						}
					});
		adapterSetting(dialogView, primarySchoolTagList, primarySchool_GridView, gradeDialogTitle_TextView,dialog);
		
		//学前教育
		LinearLayout beforeSchoolTag = (LinearLayout) dialogView.findViewById(R.id.gradeDialog_beforeSchool_Layout);
		beforeSchoolTag.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							if(beforeSchool_GridView.getVisibility() == View.GONE){
								initTagGridview(university_GridView, middleSchool_GridView, primarySchool_GridView, beforeSchool_GridView);
								beforeSchool_GridView.setVisibility(View.VISIBLE);
								
								initTagGridview(beforeImage1,beforeImage2,primaryImage1,primaryImage2,middleImage1,middleImage2,universityImage1,universityImage2);
							}else if(beforeSchool_GridView.getVisibility() == View.VISIBLE){
								beforeSchool_GridView.setVisibility(View.GONE);
								
								initTagGridview(beforeImage2,beforeImage1,primaryImage1,primaryImage2,middleImage1,middleImage2,universityImage1,universityImage2);
							}
						}
					});
		adapterSetting(dialogView, beforeSchoolTagList, beforeSchool_GridView, gradeDialogTitle_TextView,dialog);
		
		//取消添加标签
        final LinearLayout cancel_Tag = (LinearLayout)dialogView.findViewById(R.id.cancel_Tag);
        final LinearLayout save_Tag = (LinearLayout)dialogView.findViewById(R.id.save_Tag);
        final TextView view1 = (TextView)dialogView.findViewById(R.id.cancel_Text);
        final TextView view2 = (TextView)dialogView.findViewById(R.id.save_Text);
        // Cancel only closes the dialog; the grade field and textContent keep their values.
        cancel_Tag.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        //保存添加标签
        save_Tag.setOnClickListener(new OnClickListener() {
    			
    		public void onClick(View v) {
    				// textContent is assigned before the placeholder check, which compares against
    				// the dialog's default title label.
    				textContent = (String) gradeDialogTitle_TextView.getText();
    				if(textContent.equals("年级")){
    					Toast.makeText(PersonalDataActivity.this, "请选择年级", Toast.LENGTH_SHORT).show();
    				}else{
    					personalData_Grade.setText(textContent);
        				dialog.dismiss();
    				}
    			
    			}
    	});
	}
	
	//adapter适配器 添加标签Text
		public void adapterSetting(View dialogView ,final List list,GridView gradeDialog_GridView,final TextView gradeDialogTitle_TextView,final AlertDialog dialog){
			// SimpleAdapter maps each map's "Grade" value to gradeTag_Text in grade_tag_item; the
			// click handler reads the same key back by position.
			SimpleAdapter adapter = new SimpleAdapter(dialogView.getContext(), list, R.layout.grade_tag_item,
				new String[]{"Grade"},new int[]{R.id.gradeTag_Text});
			gradeDialog_GridView.setAdapter(adapter);
			gradeDialog_GridView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					@SuppressWarnings("unchecked")
					String textContent = (String) ((HashMap<String, Object>)list.get(position)).get("Grade");
					gradeDialogTitle_TextView.setText(textContent);
				}
			});
		}
		public void initTagGridview(GridView gridView1,GridView gridView2,GridView gridView3,GridView gridView4){
        	// Hides all four grids; callers then show the one being opened, if any.
        	gridView1.setVisibility(View.GONE);
        	gridView2.setVisibility(View.GONE);
        	gridView3.setVisibility(View.GONE);
        	gridView4.setVisibility(View.GONE);
		}
		
		public void initTagGridview(ImageView university_work,ImageView university_other,ImageView middleSchool_work,ImageView middleSchool_other,
				ImageView primarySchool_work,ImageView primarySchool_other,ImageView beforeSchool_work,ImageView beforeSchool_other){
			// Always applies one fixed pattern by position: 1st hidden, 2nd shown, then
			// 3rd/5th/7th shown and 4th/6th/8th hidden. Callers choose which arrow ends up visible
			// by the order of the arguments.
			university_work.setVisibility(View.GONE);
    		university_other.setVisibility(View.VISIBLE);
    		middleSchool_work.setVisibility(View.VISIBLE);
    		middleSchool_other.setVisibility(View.GONE);
    		primarySchool_work.setVisibility(View.VISIBLE);
    		primarySchool_other.setVisibility(View.GONE);
    		beforeSchool_work.setVisibility(View.VISIBLE);
    		beforeSchool_other.setVisibility(View.GONE);
		}
	//大专Tag内容添加
	public void initUniversityList(List<HashMap<String, Object>> universityTagList){
		// Each tag is a one-key map under "Grade", and insertion order is display order. It is
		// called once from onCreate on an empty list, giving five tags.
		HashMap<String, Object> item = new  HashMap<String, Object>();
		item.put("Grade", "大专");
		universityTagList.add(item);
		
		HashMap<String, Object> item1 = new  HashMap<String, Object>();
		item1.put("Grade", "本科");
		universityTagList.add(item1);
		
		HashMap<String, Object> item2 = new  HashMap<String, Object>();
		item2.put("Grade", "硕士");
		universityTagList.add(item2);
		
		HashMap<String, Object> item3 = new  HashMap<String, Object>();
		item3.put("Grade", "博士");
		universityTagList.add(item3);
		
		HashMap<String, Object> item4 = new  HashMap<String, Object>();
		item4.put("Grade", "博士后");
		universityTagList.add(item4);
	}
	
	//中专Tag内容添加
	public void initmiddleSchoolList(List<HashMap<String, Object>> middleSchoolTagList){
		
		 // Builds seven tags for this section, in display order.
		 HashMap<String, Object> item = new  HashMap<String, Object>();
		 item.put("Grade", "中专");
		 middleSchoolTagList.add(item);
		
		 HashMap<String, Object> item1 = new  HashMap<String, Object>();
		 item1.put("Grade", "高三");
		 middleSchoolTagList.add(item1);
		
		 HashMap<String, Object> item2 = new  HashMap<String, Object>();
		 item2.put("Grade", "高二");
		 middleSchoolTagList.add(item2);
		
		 HashMap<String, Object> item3 = new  HashMap<String, Object>();
		 item3.put("Grade", "高一");
		 middleSchoolTagList.add(item3);
		
		 HashMap<String, Object> item4 = new  HashMap<String, Object>();
		 item4.put("Grade", "初三");
		 middleSchoolTagList.add(item4);
		
		 HashMap<String, Object> item5 = new  HashMap<String, Object>();
		 item5.put("Grade", "初二");
		 middleSchoolTagList.add(item5);
		
		 HashMap<String, Object> item6 = new  HashMap<String, Object>();
		 item6.put("Grade", "初一");
		 middleSchoolTagList.add(item6);
	}
	
	//小學Tag内容添加
		public void initprimarySchoolList(List<HashMap<String, Object>> primarySchoolTagList){
			// Six tags, in display order.
			HashMap<String, Object> item = new  HashMap<String, Object>();
			item.put("Grade", "六年级");
			primarySchoolTagList.add(item);
			
			HashMap<String, Object> item1 = new  HashMap<String, Object>();
			item1.put("Grade", "五年级");
			primarySchoolTagList.add(item1);
			 
			HashMap<String, Object> item2 = new  HashMap<String, Object>();
			item2.put("Grade", "四年级");
			primarySchoolTagList.add(item2);
			 
			HashMap<String, Object> item3 = new  HashMap<String, Object>();
			item3.put("Grade", "三年级");
			primarySchoolTagList.add(item3);
			
			HashMap<String, Object> item4 = new  HashMap<String, Object>();
			item4.put("Grade", "二年级");
			primarySchoolTagList.add(item4);
			
			HashMap<String, Object> item5 = new  HashMap<String, Object>();
			item5.put("Grade", "一年级");
			primarySchoolTagList.add(item5);
		}
		
		//學前Tag内容添加
		public void initbeforeSchoolList(List<HashMap<String, Object>> beforeSchoolTagList){
		    // Three tags, in display order.
		    HashMap<String, Object> item = new  HashMap<String, Object>();
		    item.put("Grade", "大班");
		    beforeSchoolTagList.add(item);
		    
		    HashMap<String, Object> item1 = new  HashMap<String, Object>();
		    item1.put("Grade", "中班");
		    beforeSchoolTagList.add(item1);
		    
		    HashMap<String, Object> item2 = new  HashMap<String, Object>();
		    item2.put("Grade", "小班");
		    beforeSchoolTagList.add(item2);
		    
		}
		//更新用户头像功能
		
		public void updateUser(String newInfo){
		// Uploads the encoded avatar string together with the token. The reply handling below
		// mirrors the profile update: network check first, then a null result, then an empty "msg"
		// meaning success.
		UserService userService;
		userService = new UserService();
		AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>(){

					@Override
					protected Object doInBackground(Object... params) {
						// Returns whatever updateUserPicture returns; onPostExecute treats it as a
						// map that may be null.
						return userService.updateUserPicture(token,newInfo);
						
					}
					
					protected void onPostExecute(Object result) {
						
							 
						 Map<String, Object> resultInfo = (Map<String, Object>) result;
						 
						 // Connectivity is checked when the reply arrives, so the offline toast
						 // takes precedence over any result.
						 if(!NetworkHelper.isNetworkConnected(PersonalDataActivity.this)){
							Toast.makeText(PersonalDataActivity.this, "请连接网络重新发送", Toast.LENGTH_SHORT).show();
						 }else if(result == null){
							Toast.makeText(PersonalDataActivity.this, "网络出错，请检查网络", Toast.LENGTH_SHORT).show();
						 }else{
							 String msg = (String) resultInfo.get("msg");
							 // An absent or empty "msg" counts as success; any other text is shown
							 // to the user as-is.
							 if(msg == null || msg.length() == 0 || msg.equals("")){
								 Toast.makeText(PersonalDataActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
							 }else{
								 Toast.makeText(PersonalDataActivity.this, msg, Toast.LENGTH_SHORT).show();
							 }
						 }

					}
					 
					
				};asyncTask.execute();
		}
		
		//更新用户资料功能
		public void updateUser(String newName,int gender_A,String dataShow,String newSchool,String textContent){
			// The parameters shadow the fields of the same names, so the request uses the values
			// captured at call time even if the dialogs change the fields later.
			UserService userService;
			userService = new UserService();
			AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>(){

				@Override
				protected Object doInBackground(Object... params) {
					// Sends the token, the stripped name and school, the gender code, the birthday
					// in seconds (null if unchanged) and the grade text.
					return userService.updateUserother(token,newName,gender_A,dataShow,newSchool,textContent);
				}
				
				protected void onPostExecute(Object result) {
					
						 
					 Map<String, Object> resultInfo = (Map<String, Object>) result;
					 
					 if(!NetworkHelper.isNetworkConnected(PersonalDataActivity.this)){
						Toast.makeText(PersonalDataActivity.this, "请连接网络重新发送", Toast.LENGTH_SHORT).show();
					 }else if(result == null){
						Toast.makeText(PersonalDataActivity.this, "网络出错，请检查网络", Toast.LENGTH_SHORT).show();
					 }else{
						 String msg = (String) resultInfo.get("msg");
						 if(msg == null || msg.length() == 0 || msg.equals("")){
							 Toast.makeText(PersonalDataActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
							 // On success the cached details are updated to match. The birthday is
							 // copied only if one was accepted this session, and in its formatted
							 // form rather than as seconds.
							 if(userDetailsInfo != null){
								 // Stores the gender code as a string, e.g. 2 becomes "2",
								 // matching how it is parsed on load.
								 userDetailsInfo.setGender(String.valueOf(gender_A));
							     userDetailsInfo.setName(newName);
							     userDetailsInfo.setSchool(newSchool);
							     userDetailsInfo.setGrade(textContent);
							     if(stringBuffer != null){
							       userDetailsInfo.setBirthday(stringBuffer.toString());
							     }
							     // Local persistence runs only after a confirmed save and only
							     // when details were loaded.
							     updateUserInfo2Local(userDetailsInfo);
							 }
						 }else{
							 Toast.makeText(PersonalDataActivity.this, msg, Toast.LENGTH_SHORT).show();
						 }
					 }

				}
				 
				
			};asyncTask.execute();
		}
		
		private void updateUserInfo2Local(final UserDetailsInfo detailsInfo){
			// save2Local runs on a plain thread that nobody waits for, keeping that work off the
			// main thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					UserService userService = new UserService();
					userService.save2Local(detailsInfo);
					LogUtils.e("生日为："+detailsInfo.getBirthday());
				}
			}).start();
		}
		
		private void selectFromAlbum() {
	        // ACTION_PICK limited to images returns the chosen content URI in the result's data.
	        Intent intent = new Intent(Intent.ACTION_PICK, null);
	        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	        startActivityForResult(intent, REQUEST_SELECT_ALBUM);
	    }

	    /***
	     * 拍照获取图片
	    */
	    private void takePicture() {
	        // The target file is created first so the camera app can write to picPath + tempName
	        // through EXTRA_OUTPUT. onActivityResult reads that same path instead of relying on
	        // the returned data.
	        userPictureSetDao.createHeaderFile(picPath,tempName);
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        //拍照后照片的存放的位置  
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath, tempName)));  
	        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
	    }
	
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // A cancel from any of the three requests returns early, before the switch and before
	        // super.
	        if (resultCode == RESULT_CANCELED) {
	            return;
	        }
	        switch (requestCode) {
	            // 如果是直接从相册获取
	            case REQUEST_SELECT_ALBUM:
	                // Album results carry the image URI in data; a null data returns without
	                // calling super.
	                if (data != null) {
	                    startPhotoZoom(data.getData());
	                    LogUtils.e(picPath + tempName);
	                    break;
	                }
	                return;
	            // 如果是调用相机拍照时
	            case REQUEST_TAKE_PICTURE:
	                // The camera case rebuilds the file from the current picPath and tempName,
	                // which must still match what takePicture used.
	                File temp = new File(picPath + tempName);
	                startPhotoZoom(Uri.fromFile(temp));
	                break;
	            // 取得裁剪后的图片
	            case REQUEST_CUTTING:
	                // The crop result carries its bitmap in the extras, which setPic2View reads.
	                if (data != null) {
	                    setPic2View(data);
	                }
	                break;
            default:
                break;
		   }
		   // super is reached only for the handled or default cases that end in break.
		   super.onActivityResult(requestCode, resultCode, data);
		}
	
	    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void setPic2View(Intent picData) {
	        if (picData != null) {
	            Bundle extras = picData.getExtras();
	            if (extras != null) {
	                 // "data" is the cropped bitmap returned because startPhotoZoom sets
	                 // return-data; at most 150x150 pixels is requested.
	                 Bitmap photo = extras.getParcelable("data");
	                 Bitmap p = userPictureSetDao.toRoundBitmap(photo);
	                 Drawable drawable = new BitmapDrawable(null,p);
	                 personalData_picture_ImageView.setBackgroundDrawable(drawable);
					 // The rounded bitmap is encoded at quality 100, sent through
					 // updateUser(String) and then written to the cache file named by tempName.
					 bitmaptoString =  userPictureSetDao.bitmaptoString(p, 100);
					 updateUser(bitmaptoString);
					 userPictureSetDao.saveAvatar2File(p, picPath, tempName);
	            }
	        }
	    }
	
	    public void startPhotoZoom(Uri uri) {
	        // Asks a crop activity for a square 1:1 crop scaled to 150x150. return-data makes the
	        // result come back as a bitmap in the intent extras rather than as a file.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        // 在Intent中设置Extra
	        intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
	        intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例,1:1正方形
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 150);// 这两项为裁剪后输出图片的大小
	        intent.putExtra("outputY", 150);
	        intent.putExtra("return-data", true);// 设置为返回数据
	        startActivityForResult(intent, REQUEST_CUTTING);
	    }
}
