/*
 * Shows one question with its answers and lets the user answer it. onCreate builds the question
 * header and a pull-to-refresh answer list, then fills them from the server through getStateDetail
 * (dataType 0) or from the QuestionAnswerEntity extra in read-only mode (dataType 1). onResume
 * merges answers stored locally for this question into the list and restores the draft's mentions
 * and pictures, which live in static fields of LoginUserid and Bimp shared with the picker
 * screens. Sending either posts a reply at once or stores the answer locally, shows it on top, and
 * uploads the first stored row through sendFailedAnswer.
 */
package com.obveren.bole.activity.version4actvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.MineAnswersActivity;
import com.obveren.bole.activity.MineInformationActivity;
import com.obveren.bole.activity.MineQuestionsActivity;
import com.obveren.bole.activity.picturedisplay.AlbumActivity;
import com.obveren.bole.activity.picturedisplay.GalleryActivity;
import com.obveren.bole.activity.picturedisplay.GalleryNewActivity;
import com.obveren.bole.activity.version3activity.ConnectSomeBodyActivity;
import com.obveren.bole.adapter.version4adapter.ProblemDetailAdapter;
import com.obveren.bole.adapter.version4adapter.ProblemDetailNoRelyAdapter;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.model.version4entity.AnswerProblemEntity;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.model.versions3entity.RelyStateEntity;
import com.obveren.bole.utils.DisplayHelper;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.GetPhoneIP;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;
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

/**
 *问题详情
 *
 **/
public class ProblemDetailActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.navBar_state_title)
	private NavigationBar navBar_state_title;
	
	/**
	 * Static fields. They refer to the views of the most recently resumed instance.
	 */
	@ViewInject(R.id.et_myRelay_stateDetail)
	public static EditText et_myRelay_stateDetail;
	/**
	 * showLocalData makes it unclickable in read-only mode; in server mode a tap on the question
	 * header makes it clickable again.
	 */
	@ViewInject(R.id.btn_sendMyidea)
	public static Button btn_sendMyidea;
	@ViewInject(R.id.imgView_takePicture)
	private ImageView imgView_takePicture;
	/**
	 * Session token from the token preferences, or an empty string when none is stored. Every
	 * server call in this class carries it, and stored answers copy it.
	 */
	private String token;
	private SharedPreferences sharedPreferencesUserToken;
	private SharedPreferences sharedPreferencesRemember;
	
	/**
	 * Set to the running instance in both onCreate and onResume, so code reading this public
	 * static sees the latest one.
	 */
	public static Activity problemDetail;
	private PullToRefreshListView pullListView_stateDetail;
	/**
	 * Offset used by the refresh handlers and by createRelyProblem, which set it to 0 before a
	 * full reload. Inside getStateDetail the parameter of the same name hides it.
	 */
	private int start;
	// Number of server answers loaded so far, used as the offset of the next page.
	private int loadedCount;
	/**
	 * Shared database handle. Its ProblemDetailEntity table holds answers waiting for upload, for
	 * any question; filterByFeed narrows them to this one.
	 */
	private DbUtils dbUtils = MainApplication.dbUtils;

	/**
	 * Divider views of the reused list-item header; initQuestionLayout shows detail_cut and hides
	 * list_cut.
	 */
	private View detail_cut;
	private View list_cut;
	
	@ViewInject(R.id.layout_stateDetail_bottom)
	private LinearLayout layout_stateDetail_bottom;
	/**
	 * Third list header. It becomes visible once the server returns at least one answer or a local
	 * answer is posted.
	 */
	private LinearLayout jiantou_layout;
	/**
	 * Question id from the intent. The detail load, likes and answers send it as feeds_id, and
	 * filterByFeed uses it to pick this question's stored rows; with a null id the filter keeps
	 * nothing.
	 */
	private String id;
	/**
	 * Author of the question, known only after getStateDetail succeeds. It is also the default
	 * reply target, restored into LoginUserid.select_User_id_problem after each send.
	 */
	private String passid;
	private String relyToSb_id;
	/**
	 * Same value as passid; the follow buttons pass it as the user to follow.
	 */
	private String personId;
	/**
	 * Avatar and name loaded by showUserInfo, used for a stored answer only when no local user
	 * details were found.
	 */
	private String avatar_send = "";
	private String name_send = "";
	/**
	 * Chosen mention names joined by '@' without the leading one, for example "A@B". onResume
	 * builds it, and the send path strips "@" plus this value from the body.
	 */
	private String connectName="";
	/**
	 * Telephone saved in the remember preferences; the key for the local user-details lookup in
	 * onCreate.
	 */
	private String phone;
	/**
	 * First list header, holding the question itself; inflated by initQuestionLayout.
	 */
	private LinearLayout home_qaButton_Layout;
	private ImageView imgView_personPicture;
	
	private TextView tv_common_answer;
	
	private TextView tv_common_answerEvaluateNum;
	private TextView tv_common_answerLikeNum;
	private LinearLayout layout_common_answerLike;
	private LinearLayout layout_common_answerEvaluate;
	private LinearLayout layout_common_attentionMore;
	private Button btn_common_attentionMore;
	private RelativeLayout layout_common_item;
	private Button btn_common_noAttention;
	private Button btn_common_withAttention;
	/**
	 * Follow action the next follow-button tap sends, "1" or "2". getStateDetail sets it from
	 * is_follow and each tap swaps it after sending.
	 */
	private String action;
	/**
	 * Like count as an int, so the like toggle can add or subtract one without parsing the label.
	 */
	private int num_like;
	private LinearLayout layout_common_attention;
	/**
	 * Grid of the draft's picked pictures. It is created in onResume, so the back handlers and
	 * onRestart that call it rely on a resume having happened first.
	 */
	private GridAdapter adapter;
	/**
	 * Question passed in by the caller; read only in read-only mode (dataType 1).
	 */
	private QuestionAnswerEntity questionAnswerEntity;
	/**
	 * 0 loads the question from the server with paging; 1 shows the passed-in entity with pulling
	 * and input disabled. Any other value loads nothing.
	 */
	private int dataType;
	/**
	 * Editor text captured at the last onResume. The text watcher rebuilds the text from it, minus
	 * the current mention block, when an '@' is typed or deleted.
	 */
	private String needContent="";

	
	/**
	 * Rows bound to ProblemDetailAdapter: stored local answers at the front, then server pages in
	 * order. The same list object is kept and mutated, so each adapter built on it sees changes
	 * after a notify.
	 */
	private List<ProblemDetailEntity> problemDetail_list=new ArrayList<ProblemDetailEntity>();


	private String name_state="";
	/**
	 * Local IP address picked by network type in onCreate; stays null when neither Wi-Fi nor
	 * mobile data is up.
	 */
	private String create_ip;
	

	private LinearLayout layout_common_answerTransmit;
	/**
	 * Second list header: the row of avatars of users who liked the question, hidden while the
	 * like count is "0".
	 */
	private LinearLayout pressPerson_Layout;
	private LinearLayout layout_PressPerson;
	
	/**
	 * Copies of the question's fields taken in getStateDetail and passed as extras when the
	 * forward area is tapped. show_avatar_transmit holds the first image's tiny URL or an empty
	 * string.
	 */
	private JSONArray tail_transmit; 
	private String body_transmit = "";
	private String id_state_transmit = "";
	private String name_transmit = "";
	private String id_name_transmit = "";
	private String show_avatar_transmit = "";
	private DisplayImageOptions options_state;
	/**
	 * Comment count reported by the server. Pull-up loads another page only while loadedCount is
	 * below it.
	 */
	private int rely_Num;
	private DisplayImageOptions options;
	/**
	 * Avatar URLs of users who liked the question, refilled from the member array on each load and
	 * read by GridAdapterPraise.
	 */
	private List<String> praisePerson_List = new ArrayList<String>(); 
	private ImageView imgView_nolike;
	private ImageView imgView_like;
	private ImageView imgView_forward;
	private ImageView imgView_comment;
	/**
	 * User details found by phone in onCreate; when null, the send path falls back to avatar_send
	 * and name_send.
	 */
	private UserDetailsInfo detailsInfo;
	private RelyStateEntity relyStateEntity;
	private AnswerProblemEntity answerProblemEntity;
	private NetworkHelper networkHelper;
	
	
	public static Bitmap bimap;
	private GridView gridview_createNewState;
	/**
	 * Replaced by a new adapter whenever the first page loads or a local answer is stored; later
	 * pages only notify it.
	 */
	private ProblemDetailAdapter problemDetailAdapter;
	private ProblemDetailEntity problemDetailEntity;

	/**
	 * Adapter of the liker avatars, rebuilt by initPressGridView on each load.
	 */
	public static GridAdapterPraise gridAdapterPraise;

	private GridView gridView_common_answerPicture;

	private TextView tv_common_presonName;

	private TextView tv_common_personSign;

	private TextView tv_common_answerTime;

	private TextView tv_state_creatTime;

	private TextView tv_common_answerTransmitNum;

	/**
	 * Image objects of the question, each with a tiny and a normal URL.
	 */
	private JSONArray feeds_image;

	/**
	 * Layout shown together with the picture grid while the draft has pictures; a tap on it opens
	 * the discard-draft dialog.
	 */
	@ViewInject(R.id.layout_outColor)
	private LinearLayout layout_outColor;
	/**
	 * Builds the screen in order: injected views, image options, network address, token and user
	 * details, title bar, question header, answer list, then listeners. initQuestionLayout has to
	 * run before the list receives its headers, because it creates the header views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.problem_detail_layout4);
		// Runs after setContentView because it looks up the annotated views in the inflated
		// layout.
		ViewUtils.inject(this);
		Res.init(this);
		// Options for the question avatar: a placeholder while loading, a fallback on failure,
		// memory and disk caching, and RGB_565 bitmaps, which use two bytes per pixel instead of
		// four.
		options_state = new DisplayImageOptions.Builder()
		  .showImageOnLoading(R.drawable.little)
		  .showImageOnFail(R.drawable.boledefault1)
		  .cacheInMemory(true)
		  .cacheOnDisk(true)
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .build();
		problemDetail=this;

		networkHelper=new NetworkHelper();
		// Wi-Fi is checked first, then mobile data; each path uses its own GetPhoneIP lookup.
		if (NetworkHelper.isWIFIEnabled(this)) {
			GetPhoneIP getPhoneIP=new GetPhoneIP();
			create_ip=getPhoneIP.getLocalIpAddressWIFI(this);
			
		}else if (NetworkHelper.isMobileNetwork(this)) {
			GetPhoneIP getPhoneIPGPRS=new GetPhoneIP();
			create_ip=getPhoneIPGPRS.getLocalIpAddressGPRS();
			
		}else {
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		}
		
		sharedPreferencesUserToken=getSharedPreferences("token", MODE_PRIVATE);
		token=sharedPreferencesUserToken.getString("token", "");
		
		Intent intent=getIntent();
		// The caller must supply this id for server mode, since getStateDetail and filterByFeed
		// key on it.
		id=intent.getStringExtra("id");
		
		//添加问题时需要的参数
		dataType=intent.getIntExtra("dataType", 0);
		// The caller must supply this entity when dataType is 1, because showLocalData reads it
		// without a null check.
		questionAnswerEntity=(QuestionAnswerEntity) intent.getSerializableExtra("qaEntity");
		
		//确定手机使用者的telephone：identity
		sharedPreferencesRemember=getSharedPreferences("remember", MODE_PRIVATE);
		phone=sharedPreferencesRemember.getString("telephone", "");

		detailsInfo=new UserDetailsInfo();
		if (phone!=null||!"".equalsIgnoreCase(phone)) {
			UserService userService=new UserService();
			// A null result means no stored details for this phone; showUserInfo then loads the
			// avatar and name from the server in the background.
			detailsInfo=userService.getUserDetails(phone);
			if (detailsInfo==null) {
			showUserInfo();
			}
		}
		
		// Must exist before any send, since the answer-mode path stores answers through it.
		saveFailState=new SaveFailState();
		navBar_state_title.setTitleText("问题详情");
		navBar_state_title.setTitleRightButtonVisibility(View.GONE);
		// Only the left button does anything; the right one is hidden just above and its handler
		// is empty.
		navBar_state_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {

			@Override
			public void onRightClickListener() throws JSONException {
			}

			@Override
			public void onLeftClickListener() {
				// Leaving by the title bar drops the draft: mention lists and picked bitmaps are
				// cleared, Bimp.max resets, a data.broadcast.action broadcast announces it, and
				// the grid refreshes. adapter is set here because onResume has run before the
				// button can be tapped.
				finish();
				LoginUserid.connect_choose_avatar_list.clear();
				LoginUserid.connect_choose_avatar_list2.clear();
				LoginUserid.connect_choose_avatar_list3.clear();
				Bimp.tempSelectBitmap.clear();
				Bimp.max = 0;
				Intent intent2 = new Intent("data.broadcast.action");
				sendBroadcast(intent2);
				adapter.update();
				adapter.notifyDataSetChanged();
			}
		});
		//初始化动态界面问题部分
		initQuestionLayout();
		// Offset of the first page; the field is later reused by pull-down and after a posted
		// reply.
		start=0;
		pullListView_stateDetail=(PullToRefreshListView) findViewById(R.id.pullListView_stateDetail);
		// Header order fixes the top of the list: question, liker avatars, then the arrow row. The
		// headers are added before setAdapter, which older ListView versions require.
		pullListView_stateDetail.getRefreshableView().addHeaderView(home_qaButton_Layout);
		pullListView_stateDetail.getRefreshableView().addHeaderView(pressPerson_Layout);
		pullListView_stateDetail.getRefreshableView().addHeaderView(jiantou_layout);
		// Server mode loads page 0 and allows pulls at both ends; read-only mode fills the header
		// from the intent entity and turns pulling off.
		if (dataType==0) {
			getStateDetail(start);
			pullListView_stateDetail.setMode(PullToRefreshBase.Mode.BOTH);
		}else if (dataType==1) {
			showLocalData();
			pullListView_stateDetail.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		// Bound to the shared list now so local rows merged in onResume show before the server
		// answers; the first server page replaces this adapter.
		problemDetailAdapter=new ProblemDetailAdapter(this, problemDetail_list);
		pullListView_stateDetail.setAdapter(problemDetailAdapter);
		
		//自定义下拉竖直刷新区域
		pullListView_stateDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Without a network the pull just ends. Otherwise the stored local rows are
				// reread, so the first page built by getStateDetail puts them in front of the
				// server answers.
				if (!NetworkHelper.isNetworkConnected(ProblemDetailActivity.this)) {
					Toast.makeText(ProblemDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
					new FinishRefresh().execute();
				}else{
				
				pullListView_stateDetail.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");
				try {
					localList = filterByFeed(dbUtils.findAll(ProblemDetailEntity.class));
				} catch (DbException e) {
					e.printStackTrace();
				}
				start=0;
				getStateDetail(start);
				// The fetch is asynchronous, so this notify and the end of the refresh happen
				// before new data arrives; getStateDetail rebinds the list itself when the page
				// comes back.
				problemDetailAdapter.notifyDataSetChanged();
				new FinishRefresh().execute();
			}}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The number of server rows already loaded is the offset of the next page.
				int count=loadedCount;
				if (!NetworkHelper.isNetworkConnected(ProblemDetailActivity.this)) {
					Toast.makeText(ProblemDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
					new FinishRefresh().execute();
				}else{

				// Example: rely_Num 25 with loadedCount 20 loads offset 20. Once loadedCount
				// reaches 25, the footer switches to the no-more label, its pull texts are
				// blanked, and no request is made.
				if (count<rely_Num) {
					getStateDetail(count);
				} else {
					pullListView_stateDetail.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
					pullListView_stateDetail.getLoadingLayoutProxy(false, true).setPullLabel("");
					pullListView_stateDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
					pullListView_stateDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("");
				}
				problemDetailAdapter.notifyDataSetChanged();
				new FinishRefresh().execute();
			}}
		});
		initQuestionViewOnclick();
		
		 // A tap on the question makes its author the reply target and puts the editor in answer
		 // mode (select_answer_rely 0), focused with the keyboard shown. Nothing happens in
		 // read-only mode.
		 layout_common_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dataType!=1) {
				LoginUserid.select_User_id_problem=passid;
				et_myRelay_stateDetail.setHint("写个答案");
				et_myRelay_stateDetail.setFocusable(true);
				et_myRelay_stateDetail.setFocusableInTouchMode(true);
				et_myRelay_stateDetail.requestFocus();
				showInput();
				btn_sendMyidea.setClickable(true);
				et_myRelay_stateDetail.setEnabled(true);
				LoginUserid.select_answer_rely=0;
				}
			}
		});

		 // The flag is a shared static and may still hold a value from earlier use, so the screen
		 // starts in answer mode.
		 LoginUserid.select_answer_rely=0;
		 //设置et
		 et_myRelay_stateDetail.setTypeface(FontsUtils.getTypeface(this));
		 et_myRelay_stateDetail.setHint("写个答案");
		 // The watcher opens the mention picker when an '@' is typed while select_answer_rely is
		 // 1.
		 et_myRelay_stateDetail.addTextChangedListener(mTextWatcher);

		layout_outColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				outCreateStateDialog();
			}
		});

	}
	/**
	 * Stored answers for this question, reread from the database in onResume and on pull-down.
	 * getStateDetail puts them at the front of a freshly loaded first page. The field is null when
	 * the read fails.
	 */
	private List<ProblemDetailEntity> localList=null ;

	/**
	 * Keeps only the stored rows that belong to this question.
	 */
	private List<ProblemDetailEntity> filterByFeed(List<ProblemDetailEntity> all) {
		// A null input stays null, so callers can tell a failed read from an empty result. Rows
		// match on an equal feeds_id, so a null id drops every row.
		if (all==null) {
			return null;
		}
		List<ProblemDetailEntity> result=new ArrayList<ProblemDetailEntity>();
		for (ProblemDetailEntity entity:all) {
			if (id!=null&&id.equals(entity.getFeeds_id())) {
				result.add(entity);
			}
		}
		return result;
	}

	/**
	 * Runs on each return to the screen. It rebinds the static editor and button to this instance,
	 * merges this question's stored answers into the list without duplicates, restores the
	 * @-mention text after the picker, and rebuilds the picture grid from Bimp.tempSelectBitmap.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Static fields are shared by all instances, so they are pointed back at this instance's
		// views before anything else here uses them.
		et_myRelay_stateDetail = (EditText) findViewById(R.id.et_myRelay_stateDetail);
		btn_sendMyidea = (Button) findViewById(R.id.btn_sendMyidea);
		problemDetail = this;
		try {
			localList = filterByFeed(dbUtils.findAll(ProblemDetailEntity.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (localList!=null) {
			Log.d("aa", "list1:"+localList.size());
		}
		// Duplicates are found by equal create_time, ignoring case. An empty list takes every
		// local row. Otherwise matched rows leave localList and the rest go in front. Example:
		// shown times 100 and 200 with local times 200 and 300 put 200 in removeLists, so only the
		// row at 300 is added.
		if (localList!=null&&localList.size()>0) {
			int homeCount=problemDetail_list.size();
			int localCount=localList.size();
			List<ProblemDetailEntity > removeLists=new ArrayList<ProblemDetailEntity>();
			if (homeCount==0) {
				for (int i = 0; i <localList.size() ; i++) {
					// Inserting at 0 in a forward loop reverses the order: local rows [L1, L2] end
					// up as [L2, L1].
					problemDetail_list.add(0,localList.get(i));
				}
			}else if (homeCount<=localCount){
				for (ProblemDetailEntity homeValue:problemDetail_list){
					for (int i = 0; i <localCount; i++) {
						if (homeValue.getCreate_time().equalsIgnoreCase(localList.get(i).getCreate_time())) {
							removeLists.add(localList.get(i));
						}
					}

				}
				localList.removeAll(removeLists);
				if (localList.size()>0) {
					for (int i = 0; i <localList.size() ; i++) {
						problemDetail_list.add(0,localList.get(i));
					}
				}

			}else {

				// Same duplicate test as the branch above, with the local rows in the outer loop.
				for (ProblemDetailEntity localValue:localList){
					for (int i = 0; i <localCount; i++) {
						if (localValue.getCreate_time().equalsIgnoreCase(problemDetail_list.get(i).getCreate_time())) {
							removeLists.add(localValue);
						}
					}

				}
				localList.removeAll(removeLists);
				if (localList.size()>0) {
					for (int i = 0; i <localList.size() ; i++) {
						problemDetail_list.add(0,localList.get(i));
					}
				}
			}
			if (removeLists.size()>0){
				removeLists.clear();
			}
			problemDetailAdapter.notifyDataSetChanged();
		}
		// Snapshot of the draft before the mention handling below; the text watcher later rebuilds
		// the text from it.
		needContent=et_myRelay_stateDetail.getText().toString();
		// With no contacts chosen, any earlier "@name" block is removed from the draft. Otherwise
		// connectName is rebuilt from the chosen names and appended once. Example: draft "hi @"
		// with chosen [A, B] gives connectName "A@B" and text "hi @A@B"; a later resume finds
		// "@A@B" already present and leaves the text alone.
		if (LoginUserid.connect_choose_avatar_list.size()==0) {
			String noCSBStr=et_myRelay_stateDetail.getText().toString().replace("@"+connectName, "");
			et_myRelay_stateDetail.setText(noCSBStr);
		} else {
			 connectName="";
			for (int i = 0; i < LoginUserid.connect_choose_avatar_list.size(); i++) {
				connectName+=LoginUserid.connect_choose_avatar_list.get(i)+"@";
			}
			// Drops the trailing '@' left by the join loop; the list is non-empty here, so the
			// string has at least two characters.
			connectName=connectName.substring(0, connectName.length()-1);
			String currentText=et_myRelay_stateDetail.getText().toString();
			if (!currentText.contains("@"+connectName)) {
				et_myRelay_stateDetail.setText(currentText+connectName);
			}
		}

		// Decoded on each resume from the add-picture icon into the public static field.
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.icon_addpic_unfocused);
		gridview_createNewState = (GridView) findViewById(R.id.gridview_createAnswer);
		gridview_createNewState.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid and the surrounding layout show only while at least one picture is picked.
		if (Bimp.tempSelectBitmap.size()==0) {
			gridview_createNewState.setVisibility(View.GONE);
			layout_outColor.setVisibility(View.GONE);

		} else {
			gridview_createNewState.setVisibility(View.VISIBLE);
			layout_outColor.setVisibility(View.VISIBLE);
		}
		// A fresh adapter on each resume; update starts the thread that raises Bimp.max to the
		// selection size and refreshes the grid.
		adapter = new GridAdapter(this);
		adapter.update();
		gridview_createNewState.setAdapter(adapter);
		gridview_createNewState.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The cell after the last picture is the add cell and does nothing here; a picture
				// cell opens GalleryActivity at its index with position "1".
				if (arg2 == Bimp.tempSelectBitmap.size()) {
				} else {
					Intent intent = new Intent(ProblemDetailActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});


	}

	//退出创建问题dialog
	public void outCreateStateDialog() {
		// Builds the discard-draft dialog from a custom layout; the cancel text only dismisses it.
		AlertDialog.Builder builder=new AlertDialog.Builder(ProblemDetailActivity.this);
		final View dialogView=LayoutInflater.from(ProblemDetailActivity.this).inflate(R.layout.out_create_state_dialog, null);
		builder.setView(dialogView);
		final AlertDialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		//取消
		TextView tv_cancle=(TextView) dialogView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView tv_out=(TextView) dialogView.findViewById(R.id.tv_out);
		tv_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discarding clears the editor, the mention lists, the saved draft text in
				// LoginUserid.state_save_content and the picked pictures, broadcasts the change,
				// and hides the grid with its layout.
				et_myRelay_stateDetail.setText("");
				LoginUserid.connect_choose_avatar_list.clear();
				LoginUserid.connect_choose_avatar_list2.clear();
				LoginUserid.connect_choose_avatar_list3.clear();
				LoginUserid.state_save_content="";
				Bimp.tempSelectBitmap.clear();
				Bimp.max = 0;
				Intent intent2 = new Intent("data.broadcast.action");
				sendBroadcast(intent2);
				adapter.update();
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				gridview_createNewState.setVisibility(View.GONE);
				layout_outColor.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Drives the @-mention picker. beforeTextChanged saves the old text; afterTextChanged compares
	 * the old and new texts with spaces removed to tell a one-character insert from a
	 * one-character delete, then checks the last character of the longer text.
	 */
	public TextWatcher mTextWatcher = new TextWatcher(){
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private String searchName;// 获取监听前的地址
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after){
			// Read from the editor rather than from the arguments, so it is the whole text before
			// the change.
			searchName =et_myRelay_stateDetail.getText().toString();

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_myRelay_stateDetail.getSelectionStart();
			editEnd = et_myRelay_stateDetail.getSelectionEnd();
			String newSearchName =et_myRelay_stateDetail.getText().toString();//获取监听后的地址

			// 监听输入框文本内容的变化
			String newContent = "";// 监听前除去空格
			// Spaces are removed from both versions, so a typed or deleted space never counts as
			// the one-character change.
			for (int i = 0; i < searchName.length(); i++) {
				if (searchName.charAt(i) != ' ') {
					newContent += searchName.charAt(i);
				}
			}
			String newContent2 = "";// 监听后除去空格
			for (int i = 0; i < newSearchName.length(); i++) {
				if (newSearchName.charAt(i) != ' ') {
					newContent2 += newSearchName.charAt(i);
				}
			}
			// Insert case. Example: "hi" to "hi@" gives lengths 2 and 3 and a last character '@',
			// so with select_answer_rely 1 the picker opens. If contacts were already chosen, the
			// text is first reset to needContent without "@" plus connectName.
			if (newContent2.length()-newContent.length()==1) {//前面字符少了一个，表示输入
				if (newContent2.charAt(newContent2.length()-1)=='@'
						&&LoginUserid.select_answer_rely==1) {
					if (LoginUserid.connect_choose_avatar_list.size() > 0) {
						String newConnectName = "@" + connectName;
						String rely = needContent.replace(newConnectName, "");
						// setText inside afterTextChanged runs this watcher again with the new
						// text before the picker starts.
						et_myRelay_stateDetail.setText(rely);
					}
					Intent intent=new Intent(ProblemDetailActivity.this,ConnectSomeBodyActivity.class);
					startActivity(intent);
				}
			}

			// Delete case, only while contacts are chosen: it counts when the removed text's last
			// character was '@'.
			if (LoginUserid.connect_choose_avatar_list.size() >0 ) {//表示有选择的返回数据
				if (newContent.length()-newContent2.length()==1) {//后面字符少了一个，表示删除
					if (newContent.charAt(newContent.length()-1)=='@'
							&&LoginUserid.select_answer_rely==1) {
						// If another '@' remains, the mention block is stripped and the picker
						// reopens; otherwise the chosen contact lists are emptied.
						if (newContent2.contains("@")) {
							String newConnectName="@"+connectName;
							String rely=needContent.replace(newConnectName, "");
							et_myRelay_stateDetail.setText(rely);
							Intent intent2=new Intent(ProblemDetailActivity.this,ConnectSomeBodyActivity.class);
							startActivity(intent2);
						} else {
							LoginUserid.connect_choose_avatar_list.clear();
							LoginUserid.connect_choose_avatar_list2.clear();
							LoginUserid.connect_choose_avatar_list3.clear();
						}

					}

				}
			}


		}

	};

	public void showUserInfo() {
		// Loads the current user's profile with the token off the main thread. The reply is a map:
		// a non-empty msg entry is shown as an error, otherwise avatar and name go into
		// avatar_send and name_send.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			final UserService userService = new UserService();
			@Override
			protected Object doInBackground(Object... params) {
				return userService.getMe(token);
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				// A null result casts to a null map without error; the null check comes after the
				// connectivity check.
				Map<String, Object> objectMap = (Map<String, Object>) o;
				// Connectivity is checked before the result, so when offline the same toast
				// appears whatever came back.
				if (!NetworkHelper.isNetworkConnected(ProblemDetailActivity.this)) {
					Toast.makeText(ProblemDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				}else{
				if (o==null) {
					Toast.makeText(ProblemDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
				}else{
					String msg = (String) objectMap.get("msg");
					if (msg!=null&&msg.length()!=0&&!msg.equals("")) {
						Toast.makeText(ProblemDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					}else {
						avatar_send = (String) objectMap.get("avatar");
						name_send = (String) objectMap.get("name");
					}
				}}

			}
		};
		task.execute();
	}
	/**
	 * Inflates the three list headers and binds the question header's views to fields. It has to
	 * run before anything touches those fields; onCreate calls it before adding the headers and
	 * before loading data.
	 */
	public void initQuestionLayout() {
		// 动态界面
		home_qaButton_Layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_qa_item_20, null);
		imgView_personPicture = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_personPicture);
		// 具体名称
		tv_common_presonName = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_presonName);
		tv_common_answerTime = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerTime);
		// 具体内容
		tv_common_answer = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answer);
		gridView_common_answerPicture = (GridView) home_qaButton_Layout.findViewById(R.id.gridView_common_answerPicture);
		tv_common_answerEvaluateNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerEvaluateNum);
		tv_common_answerLikeNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerLikeNum);
		layout_common_answerLike = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerLike);
		imgView_nolike = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_nolike);
		imgView_like = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_like);
		layout_common_answerEvaluate = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerEvaluate);
		layout_common_attentionMore = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_attentionMore);
		btn_common_attentionMore = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_attentionMore);
		layout_common_item = (RelativeLayout) home_qaButton_Layout.findViewById(R.id.layout_common_item);
		tv_common_personSign = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_personSign);
		btn_common_noAttention = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_noAttention);
		btn_common_withAttention = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_withAttention);
		layout_common_attention = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_attention);
		//创建时间
		tv_state_creatTime = (TextView) home_qaButton_Layout.findViewById(R.id.tv_state_creatTime);

		tv_common_answerTransmitNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerTransmitNum);
		layout_common_answerTransmit = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerTransmit);
		imgView_forward = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_forward);
		imgView_comment = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_comment);

		detail_cut = home_qaButton_Layout.findViewById(R.id.detail_cut);
		list_cut = home_qaButton_Layout.findViewById(R.id.list_cut);

		// The reused list-item layout gets a white background and the detail divider in place of
		// the list divider.
		layout_common_item.setBackgroundColor(getResources().getColor(R.color.white));

		detail_cut.setVisibility(View.VISIBLE);
		list_cut.setVisibility(View.GONE);

		//制定相应的字体
		tv_state_creatTime.setTypeface(FontsUtils.getTypeface(this));
		tv_common_answer.setTypeface(FontsUtils.getTypeface(this));
		tv_common_answerEvaluateNum.setTypeface(FontsUtils.getTypeface(this));
		tv_common_answerLikeNum.setTypeface(FontsUtils.getTypeface(this));
		tv_common_personSign.setTypeface(FontsUtils.getTypeface(this));

		//这里显示状态下的更多点赞的人头像
		pressPerson_Layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_presspicture_layout, null);
		// The liker row stays hidden until getStateDetail sees a non-zero like count.
		layout_PressPerson = (LinearLayout) pressPerson_Layout.findViewById(R.id.layout_PressPerson);
		gridView_pressperson_picture = (GridView) pressPerson_Layout.findViewById(R.id.gridView_pressperson_picture);
		//初始化界面隐藏
		layout_PressPerson.setVisibility(View.GONE);

		//首先隐藏下面箭头
		jiantou_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_jiantou_item, null);
		// Hidden until answers exist; getStateDetail and a local post make it visible.
		jiantou_layout.setVisibility(View.GONE);
		// The header starts in the not-liked state; getStateDetail switches the icons from
		// islike_state.
		imgView_nolike.setBackgroundDrawable(getResources().getDrawable(R.drawable.favour_n));
		imgView_forward.setBackgroundDrawable(getResources().getDrawable(R.drawable.forwar_shixin));
		imgView_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_shixin));
	}

	private GridView gridView_pressperson_picture;
	
	private SaveFailState saveFailState;
	
	/**
	 * 初始化更多点赞的人的头像
	 * */
	public void initPressGridView() {
		// Creates a new adapter over praisePerson_List on each call, so callers fill that list
		// first. Item clicks go to an empty listener.
		gridAdapterPraise=new GridAdapterPraise(this);
		gridView_pressperson_picture.setAdapter(gridAdapterPraise);
		gridView_pressperson_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
						
			}
		});
	}
	
	public void showLocalData() {
		if (dataType==1) {
			// Fills the header from the intent entity for read-only mode: avatar, name, time,
			// counts, local images and body. It then disables liking, typing and sending.
			String avatar=questionAnswerEntity.getAvatar();
			ImageLoader.getInstance().displayImage(avatar, imgView_personPicture, options_state);
			
			String name=questionAnswerEntity.getName();
			tv_common_presonName.setText(name);

			String create_time=questionAnswerEntity.getCreate_time();
			String showTimeString=OtherUtil.getTimeDetail(create_time);
			tv_state_creatTime.setText(showTimeString);

			String commentNum=questionAnswerEntity.getNum_of_comment();
			tv_common_answerEvaluateNum.setText(commentNum);

			String likeNum=questionAnswerEntity.getNum_of_like();
			tv_common_answerLikeNum.setText(likeNum);

			questionAnswerEntity.getImage();
			String stateAvatarM=questionAnswerEntity.getImagePath();
			ArrayList<String> stateAvatarMList_1=new ArrayList<String>();
			if (dataType==1&&stateAvatarM!=null) {
				String[] state=stateAvatarM.split(",");
				for (int i = 0; i < state.length; i++) {
					String stateAvatarM2=state[i];
					stateAvatarMList_1.add(ImageDownloader.Scheme.FILE.wrap(stateAvatarM2));
				}
			} 
			// Tapping a picture opens GalleryNewActivity with the whole URI list and the tapped
			// index.
			PictureAdapter pictureAdapter = new PictureAdapter(stateAvatarMList_1);
			gridView_common_answerPicture.setAdapter(pictureAdapter);
			gridView_common_answerPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(ProblemDetailActivity.this, GalleryNewActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);
					intent.putStringArrayListExtra("urlList", stateAvatarMList_1);
					startActivity(intent);
				}
			});

			// Read-only: the like area, the editor and the send button stop responding, and the
			// signature and follow controls are hidden.
			layout_common_answerLike.setClickable(false);
			et_myRelay_stateDetail.setEnabled(false);
			btn_sendMyidea.setClickable(false);


			tv_common_personSign.setVisibility(View.GONE);
			layout_common_attention.setVisibility(View.GONE);

			String tail_content=questionAnswerEntity.getBody();
			String tailNameS=questionAnswerEntity.getTailNameS();
			List<String> tail_name=new ArrayList<String>();
			// Mention names are comma-joined in tailNameS. Example: body "Q" with "A,B" gives
			// "Q@A@B", with the "@A@B" part colored from the end of the body to the end of the
			// text.
			if (tailNameS!=null&&!tailNameS.equals("")) {
				String[] stateTail_name=tailNameS.split(",");
				for (int i = 0; i < stateTail_name.length; i++) {
					String tailIdS=stateTail_name[i];
					tail_name.add(tailIdS);
				}
				String connectName="";
				for (int i = 0; i < tail_name.size(); i++) {
					connectName+="@"+tail_name.get(i);
				}
				String newBody=tail_content+connectName;

				SpannableString spannableString=new SpannableString(newBody);
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.laiwenRed)), tail_content.length(), newBody.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
				tv_common_answer.setText(spannableString);
			} else {
				// Without mentions, a null body hides the text view.
				if (tail_content==null) {
					tv_common_answer.setVisibility(View.GONE);
				} else {
					tv_common_answer.setVisibility(View.VISIBLE);
					tv_common_answer.setText(tail_content);
				}
			}

		}
	}
	/**
	 * Attaches listeners to the question header: author avatar, follow buttons, like area and
	 * forward area. Each of these listeners except the follow buttons does nothing in read-only
	 * mode, where the follow area is hidden instead.
	 */
	public void initQuestionViewOnclick() {

		imgView_personPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataType!=1) {
				if (passid!=null) {
					// Tapping one's own avatar switches the main tab to MeActivity and finishes
					// this screen plus any screens held in the listed static fields. Any other
					// author opens AnswererDetailActivity with passid. Nothing happens before
					// passid is loaded.
					if (passid.equals(LoginUserid.userID)) {
						changerActivity();
						finish();
						if (TransmitDetailActivity.transmitActivity!=null) {
							TransmitDetailActivity.transmitActivity.finish();
						}

						if (MineInformationActivity.mineInfo!=null) {
							MineInformationActivity.mineInfo.finish();
						}

						if (MineAnswersActivity.mineAActivity!=null) {
							MineAnswersActivity.mineAActivity.finish();
						}

						if (MineQuestionsActivity.mineQActivity!=null) {
							MineQuestionsActivity.mineQActivity.finish();
						}

						if (AnswererDetailActivity.userActivity!=null) {
							AnswererDetailActivity.userActivity.finish();
						}
					} else {
						Intent intent=new Intent(ProblemDetailActivity.this,AnswererDetailActivity.class);
						intent.putExtra("id", passid);
						startActivity(intent);
					}
				}
			}}
		});
		// The answer-time label is not used in this header.
		tv_common_answerTime.setVisibility(View.GONE);
		if (dataType==1) {
			layout_common_attention.setVisibility(View.GONE);
		}else{
			layout_common_attention.setVisibility(View.VISIBLE);
		}
		// Both follow buttons flip visibility at once and send the current action, with type "2";
		// the action then flips for the next tap.
		btn_common_noAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_common_noAttention.setVisibility(View.GONE);
				btn_common_withAttention.setVisibility(View.VISIBLE);
				// Trace: with is_follow false, action is "1"; this tap sends "1" and stores "2",
				// which the other button sends next.
				attentionTeacher(token, action, personId,"2");
				action = "2";
			}
		});

		btn_common_withAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_common_noAttention.setVisibility(View.VISIBLE);
				btn_common_withAttention.setVisibility(View.GONE);
				attentionTeacher(token, action,personId,"2");
				action = "1";
			}
		});

		layout_common_answerLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataType!=1) {
				if (!NetworkHelper.isNetworkConnected(ProblemDetailActivity.this)) {
					Toast.makeText(ProblemDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				} else {
					// The visible icon is the current state. A tap flips it, moves the count by
					// one and sends "1" when switching to the liked icon or "2" when switching
					// back, with is_forward "0". The change shows before the reply, and
					// praiseState leaves it in place whatever the result.
					if (imgView_nolike.getVisibility() == View.VISIBLE) {
						imgView_nolike.setVisibility(View.GONE);
						imgView_like.setVisibility(View.VISIBLE);
						String newNum=OtherUtil.numSet(num_like+1);
						tv_common_answerLikeNum.setText(newNum);
						num_like=num_like+1;
						praiseState(token, id,  "1","0");

					} else if (imgView_like.getVisibility() == View.VISIBLE) {
						imgView_nolike.setVisibility(View.VISIBLE);
						imgView_like.setVisibility(View.GONE);
						String newNum=OtherUtil.numSet(num_like-1);
						tv_common_answerLikeNum.setText(newNum);
						num_like=num_like-1;
						praiseState(token, id,  "2","0");
					}
				}
			}
			}
		});

		layout_common_answerTransmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataType!=1) {
				// Opens the forward editor with the question's copied fields and typeForward
				// "problem". The mentions in tail_transmit become two parallel lists of names and
				// ids in the same order; an entry that fails to parse is left out of both.
				Intent intent = new Intent(ProblemDetailActivity.this, CreateStateRelyActivity.class);
				intent.putExtra("stateId", id_state_transmit);
				intent.putExtra("stateBody", body_transmit);
				intent.putExtra("sendStateName", name_transmit);
				intent.putExtra("personId", id_name_transmit);
				intent.putExtra("avatarShow", show_avatar_transmit);
				intent.putExtra("typeForward", "problem");
				//将背后的联系人拿过去tail_name用户获取名字，tail_id用户获取id
				ArrayList<String> tail_name = new ArrayList<String>();
				ArrayList<String> tail_id = new ArrayList<String>();
				if (tail_transmit != null && tail_transmit.length() != 0) {
					for (int i = 0; i < tail_transmit.length(); i++) {
						try {
							JSONObject jsonObject = (JSONObject) tail_transmit.getJSONObject(i);
							String name = jsonObject.optString("name");
							String id = jsonObject.optString("id");
							tail_name.add(name);
							tail_id.add(id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				intent.putStringArrayListExtra("tail_name", tail_name);
				intent.putStringArrayListExtra("tail_id", tail_id);
				startActivity(intent);
			}}
		});
	}
	public void changerActivity() {
		// Replaces the main screen's content with MeActivity's window, started through
		// MainActivity's activity group, then marks that tab as selected. It reads MainActivity
		// statics, so MainActivity must already be set up.
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity(
				"MeActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();
	}

	/**
	 * 加载问题详情页的数据
	 */
	public void getStateDetail(final int start){
		// Loads one page of the question and its answers at offset start. The reply map's flag is
		// 0 for data or 1 for an error message that also closes the screen. On flag 0 it refreshes
		// each header field and then merges the answers: page 0 rebuilds the list with the stored
		// local rows first, and later pages append.
		final TransmitService transmitService=new TransmitService();
		AsyncTask<Object, Object, Object> task=new AsyncTask<Object, Object, Object>() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {
				// start here is this method's parameter, which hides the field of the same name;
				// the callback below uses the value that was passed in.
				return transmitService.getProblemDetailData(token, id, start);
			}
			private int count;
			private String time;
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> objectMap = (Map<String, Object>) o;
				if (!NetworkHelper.isNetworkConnected(ProblemDetailActivity.this)) {
					Toast.makeText(ProblemDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				}else{
				if (o==null) {
					Toast.makeText(ProblemDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
				}else {
					int flag = (Integer) objectMap.get("flag");
					if (flag==0) {
						//返回问题数据
						//名字
						String name_user = (String) objectMap.get("name_user");
						String id_user = (String) objectMap.get("id_user");
						String role_user = (String) objectMap.get("role_user");
						String avatar_user = (String) objectMap.get("avatar_user");
						int ident_user = (Integer) objectMap.get("ident_user");
						String brief_user = (String) objectMap.get("brief_user");
						String id_state = (String) objectMap.get("id_state");


						String body_state = (String) objectMap.get("body_state");
						String passid_state = (String) objectMap.get("passid_state");
						// The author id becomes the follow target, the default reply target and
						// LoginUserid.problem_id_only.
						passid=passid_state;
						personId=passid_state;
						LoginUserid.select_User_id_problem=passid;
						LoginUserid.problem_id_only=passid;
						// One's own question shows no follow buttons.
						if (LoginUserid.userID.equals(passid)) {
							layout_common_attention.setVisibility(View.GONE);
						} else {
							layout_common_attention.setVisibility(View.VISIBLE);
						}
						String create_time_state = (String) objectMap.get("create_time_state");
						String num_of_like_state = (String) objectMap.get("num_of_like_state");
						String num_of_comment_state = (String) objectMap.get("num_of_comment_state");

						// The comment count as an int; pull-up compares loadedCount against it.
						rely_Num=Integer.parseInt(num_of_comment_state);
						JSONArray tail = (JSONArray) objectMap.get("tail_state");
						feeds_image = (JSONArray) objectMap.get("feeds_image_state");
						Boolean islike_state = ((Boolean)objectMap.get("islike_state")).booleanValue();
						Boolean is_follow=((Boolean)objectMap.get("is_follow")).booleanValue();
						String forward_num_state=(String) objectMap.get("forward_num_state");

						//加载更多点赞的人头像
						if (num_of_like_state.equals("0")) {
							layout_PressPerson.setVisibility(View.GONE);
						} else {
							layout_PressPerson.setVisibility(View.VISIBLE);
						}
						JSONArray member=(JSONArray) objectMap.get("member");
						// Cleared before refilling, so a reload does not repeat avatars; entries
						// that fail to parse are skipped.
						praisePerson_List.clear();
						if (member!=null&&member.length()>0) {
							for (int i = 0; i < member.length(); i++) {
								try {
									JSONObject jsonObjct=(JSONObject) member.get(i);
									String praiseAvatar=jsonObjct.optString("avatar");
									praisePerson_List.add(praiseAvatar);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						initPressGridView();
						body_transmit=body_state;
						id_state_transmit=id_state;
						name_transmit=name_user;
						id_name_transmit=id_user;
						tail_transmit=tail;
						// The forward preview uses the first image's tiny URL, or an empty string
						// when there are no images.
						if (feeds_image!=null&&feeds_image.length()>0) {
							try {
								JSONObject statePObjcet=(JSONObject) feeds_image.get(0);
								String stateAvatarL_transmit=statePObjcet.optString("tiny");
								String stateAvatarM_transmit=statePObjcet.optString("normal");
								show_avatar_transmit=stateAvatarL_transmit;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							show_avatar_transmit="";
						}

						// Tiny URLs fill the grid and normal URLs go to the gallery, matched by
						// index.
						ArrayList<String> stateAvatarList_L=new ArrayList<String>();
						ArrayList<String> stateAvatarList_M=new ArrayList<String>();
						if (feeds_image!=null&&feeds_image.length()>0) {
							for (int i = 0; i < feeds_image.length(); i++) {
								JSONObject statePObjcet2;
								try {
									statePObjcet2 = (JSONObject) feeds_image.get(i);
									String stateAvatarL=statePObjcet2.optString("tiny");
									String stateAvatarM=statePObjcet2.optString("normal");
									stateAvatarList_L.add(stateAvatarL);
									stateAvatarList_M.add(stateAvatarM);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						PictureAdapter pictureAdapter=new PictureAdapter(stateAvatarList_L);
						gridView_common_answerPicture.setAdapter(pictureAdapter);
						gridView_common_answerPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
								Intent intent=new Intent(ProblemDetailActivity.this,GalleryNewActivity.class);
								intent.putExtra("position", "1");
								intent.putExtra("ID", arg2);
								intent.putStringArrayListExtra("urlList", stateAvatarList_M);
								startActivity(intent);
							}
						});


						ImageLoader.getInstance().displayImage(avatar_user, imgView_personPicture, options_state);
						tv_common_presonName.setText(name_user);
						name_state=name_user;
						// 设置时间
						String showTime = OtherUtil.getTimeDetail(create_time_state);
						tv_state_creatTime.setText(showTime);
						//个人简介
						if (brief_user!=null&&!brief_user.equals("")&&brief_user.length()!=0) {
							// An empty or missing brief hides the signature line.
							tv_common_personSign.setText(brief_user);
						} else {
							tv_common_personSign.setVisibility(View.GONE);
						}


						//内容
						if (tail!=null&&tail.length()!=0) {
							String connectName="";
							for (int i = 0; i < tail.length(); i++) {
								try {
									// Appends "@name" for each mention; a mention without a name
									// is skipped with its error printed.
									JSONObject tailSomeBody=(JSONObject) tail.get(i);
									connectName+="@"+tailSomeBody.getString("name");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							String newBody=body_state+connectName;
							SpannableString spannableString=new SpannableString(newBody);
							spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.laiwenRed)), body_state.length(), newBody.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
							//给@SB的名字设置超链接
							int count=tail.length();

                            // Splits the joined mentions into up to three clickable pieces.
                            // Example: "@Li@Wang" with count 2 gives fName "@Li" and sName
                            // "@Wang"; with count 3, "@a@b@c" gives "@a", "@b" and "@c", the first
                            // cut falling at the second '@'.
                            String fName="";
                            String sName="";
                            String tName="";
							if (count==1) {
								fName=connectName.substring(0,connectName.length());
							}else if (count==2) {
								fName=connectName.substring(0,connectName.lastIndexOf("@"));
								sName=connectName.substring(connectName.lastIndexOf("@"),connectName.length());
							}else if (count==3) {
								fName=connectName.substring(0,connectName.indexOf("@",connectName.indexOf("@")+1));
								sName=connectName.substring(connectName.indexOf("@",connectName.indexOf("@")+1),connectName.lastIndexOf("@"));
								tName=connectName.substring(connectName.lastIndexOf("@"),connectName.length());
							}

							// The three spans sit end to end after the body; an empty piece makes
							// a zero-length span.
							ClickableSpan clickableSpan = new NoLineClickSpan(""+fName,tail);
							spannableString.setSpan(clickableSpan, body_state.length(), body_state.length()+fName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							ClickableSpan clickableSpan2 = new NoLineClickSpan(""+sName,tail);
							spannableString.setSpan(clickableSpan2, body_state.length()+fName.length(),body_state.length()+fName.length()+sName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							ClickableSpan clickableSpan3 = new NoLineClickSpan(""+tName,tail);
							spannableString.setSpan(clickableSpan3, body_state.length()+fName.length()+sName.length(),newBody.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							tv_common_answer.setText(spannableString);
							// LinkMovementMethod is what makes a TextView deliver taps to
							// ClickableSpan.
							tv_common_answer.setMovementMethod(LinkMovementMethod.getInstance());  
						} else if (body_state!=null&&!body_state.equals("")&&body_state.length()!=0){
								tv_common_answer.setVisibility(View.VISIBLE);
								tv_common_answer.setText(body_state);
						        
								} else {
							tv_common_answer.setVisibility(View.GONE);
						}

						tv_common_answerEvaluateNum.setText(num_of_comment_state);
						tv_common_answerTransmitNum.setText(forward_num_state);
						// The like count is parsed as an int, kept for the toggle, and shown
						// through OtherUtil.numSet.
						num_like=Integer.parseInt(num_of_like_state);
						String newNum=OtherUtil.numSet(num_like);
						tv_common_answerLikeNum.setText(newNum);

						// 对是否赞过问题的设置
						if (islike_state) {
							imgView_like.setVisibility(View.VISIBLE);
							imgView_nolike.setVisibility(View.GONE);
						} else {
							imgView_like.setVisibility(View.GONE);
							imgView_nolike.setVisibility(View.VISIBLE);
						}
						//是否关注其他人
						if (is_follow) {
							// A followed user shows the withAttention button with next action "2";
							// otherwise noAttention shows with "1".
							btn_common_withAttention.setVisibility(View.VISIBLE);
							btn_common_noAttention.setVisibility(View.GONE);
							action="2";
						} else {
							btn_common_withAttention.setVisibility(View.GONE);
							btn_common_noAttention.setVisibility(View.VISIBLE);
							action="1";
						}
					
						List<ProblemDetailEntity> problemDetailList=(List<ProblemDetailEntity>) objectMap.get("list");
						// No answers on this page: the list switches to ProblemDetailNoRelyAdapter
						// over one blank entity and the arrow row hides. The shared list and
						// loadedCount stay as they were.
						if (problemDetailList==null||problemDetailList.size()==0) {
							ProblemDetailEntity stateDetailEntity=new ProblemDetailEntity();
							stateDetailEntity.setAid("-1");
							List<ProblemDetailEntity> stateDetail_list_no=new ArrayList<ProblemDetailEntity>();
							stateDetail_list_no.add(new ProblemDetailEntity());
							ProblemDetailNoRelyAdapter stateDetailNoRelyAdapter=new ProblemDetailNoRelyAdapter(ProblemDetailActivity.this, stateDetail_list_no);
							pullListView_stateDetail.setAdapter(stateDetailNoRelyAdapter);
							//如果没有回答的话就隐藏上面的箭头标示
							jiantou_layout.setVisibility(View.GONE);
						}else{

						//显示出上边箭头标志
						jiantou_layout.setVisibility(View.VISIBLE);
						// First page: the shared list is cleared and the stored local rows from
						// localList go in front, in reverse order because each is inserted at 0.
						if (start==0) {
							problemDetail_list.clear();
							if (localList!=null&&localList.size()!=0) {

								for (int i = 0; i < localList.size(); i++) {
									problemDetail_list.add(0, localList.get(i));
								}
							}
						}
						problemDetail_list.addAll(problemDetailList);
						// Counts only server rows. Example: a page of 10 at offset 20 sets
						// loadedCount to 30, the next pull-up offset.
						loadedCount=start+problemDetailList.size();

						// Only the first page sets a new adapter. Later pages notify it.
						if (start==0) {
							// The first page binds a new adapter over the same list object.
							problemDetailAdapter=new ProblemDetailAdapter(ProblemDetailActivity.this, problemDetail_list);
							pullListView_stateDetail.setAdapter(problemDetailAdapter);	
						} else {
							problemDetailAdapter.notifyDataSetChanged();
						}
					}

					}else if(flag==1){
						// flag 1 shows the server's message and closes the screen.
						String msg = (String) objectMap.get("msg");
						Toast.makeText(ProblemDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						finish();
			}
				
			}}
			}
		};
		task.execute();
	}

	/**
	 * Sends a like or an unlike for the question off the main thread. Only a null reply or a
	 * non-zero flag reaches the user, as a toast; a success changes nothing on screen.
	 */
	public void praiseState(String token,String feeds_id,String action,String is_forward){
		final TransmitService  transmitService=new TransmitService();
		AsyncTask<Object, Object, Object> task=new AsyncTask<Object, Object, Object>() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {
				return transmitService.praiseProblem(token, feeds_id, action, is_forward);
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> objectMap = (Map<String, Object>) o;
				if (o==null) {
					Toast.makeText(ProblemDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
				}else{
				int flag = (Integer) objectMap.get("flag");
				if (flag==0) {
					boolean status = (Boolean) objectMap.get("status");
				}else {
					String msg = (String) objectMap.get("msg");
					Toast.makeText(ProblemDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
				}}
			}
		};
		task.execute();
	}
	
	/**
	 * 关注其他人
	 * */
	public void attentionTeacher(final String token, final String action,
			final String id, final String type) {
		// Sends the follow action for the user id with the given type. A success changes nothing
		// further on screen; a null reply or a non-zero flag shows a toast.
		final StateService stateService = new StateService();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {
				return stateService
						.attentionTeacher(token, action, id, type);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> objectMap = (Map<String, Object>) o;
				if (o == null) {
					Toast.makeText(ProblemDetailActivity.this, "网络出错，请刷新重试",
							Toast.LENGTH_SHORT).show();
				} else {
					int flag = (Integer) objectMap.get("flag");
					if (flag == 0) {
						boolean status = (Boolean) objectMap.get("status");
						if (action.equals("1")) {
						} else if (action.equals("2")) {
						}
					} else {
						String msg = (String) objectMap.get("msg");
						Toast.makeText(ProblemDetailActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		task.execute();
	}
	@OnClick({R.id.btn_sendMyidea, R.id.imgView_say_qaCommon
			,R.id.imgView_takePicture , R.id.layout_outColor})
	@Override
	public void onClick(View v) {
		// Handles the send button and the camera icon; the other ids registered in @OnClick fall
		// to the default branch.
		switch (v.getId()) {
			case R.id.btn_sendMyidea:
				// Cleared first so the list holds only this answer when it is passed to
				// save2LocalAnswer below.
				LoginUserid.catchList_answer.clear();
				layout_outColor.setVisibility(View.GONE);
				gridview_createNewState.setVisibility(View.GONE);
				String myRely = et_myRelay_stateDetail.getText().toString();
				String myRely2 = OtherUtil.newString(myRely);
				// Empty text is allowed only when pictures are picked; otherwise a toast appears
				// and the send stops.
				if (myRely2 == null || myRely2.equals("") || myRely2.length() == 0) {
					//判断是否为空
					if (Bimp.tempSelectBitmap.size() != 0) {
					} else {
						Toast.makeText(ProblemDetailActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				answerProblemEntity = new AnswerProblemEntity();
				String userid;
				// userid "0" marks an answer to the question author, and any other value is the
				// user being replied to. Example: after a header tap both ids match, so userid is
				// "0".
				if (LoginUserid.select_User_id_problem.equals(passid)) {
					userid = "0";
				} else {
					userid = LoginUserid.select_User_id_problem;
				}
				// connect_choose_avatar_list2 holds the chosen mention ids as strings. They are
				// sent both as strings and as parsed ints, and the "@names" block is removed from
				// the body because the ids travel separately.
				List<String> tail = LoginUserid.connect_choose_avatar_list2;
				List<Integer> tail_i = new ArrayList<Integer>();
				if (tail != null && tail.size() > 0) {
					myRely = myRely.replace("@" + connectName, "");
					for (int i = 0; i < tail.size(); i++) {
						int t_i = Integer.parseInt(tail.get(i));
						tail_i.add(t_i);
					}

				}
				Log.d("aa", "tail_detail_forward:" + tail.size());

				answerProblemEntity.setToken(token);
				answerProblemEntity.setBody(myRely);
				answerProblemEntity.setFeeds_id(id);
				answerProblemEntity.setUserid(LoginUserid.select_User_id_problem);
				answerProblemEntity.setImage(null);
				answerProblemEntity.setIs_forward("0");
				answerProblemEntity.setTail(tail);
				answerProblemEntity.setTail_i(tail_i);

				//判定是回复comment还是直接发答案
				if (LoginUserid.select_answer_rely == 1) {
					// Reply mode (select_answer_rely 1): the reply is sent right away with a fresh
					// cache_id and the draft is cleared; a successful reply reloads page 0.
					long time_millis = System.currentTimeMillis();
					int time_rand = (int) (Math.random() * 100000);
					String str_time = String.valueOf(time_millis);
					String str_rand = String.valueOf(time_rand);
					// Example: a random value of 4821 gives "Android_4821_", then the millisecond
					// time, then "_answer"; the random part ranges from 0 to 99999.
					String cache_id = "Android_" + str_rand + "_" + str_time + "_answer";
					answerProblemEntity.setCache_id(cache_id);
					createRelyProblem(answerProblemEntity);
					//清空界面信息
					et_myRelay_stateDetail.setText("");
					hideInput();
					LoginUserid.connect_choose_avatar_list.clear();
					LoginUserid.connect_choose_avatar_list2.clear();
					LoginUserid.connect_choose_avatar_list3.clear();
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					Intent intent2 = new Intent("data.broadcast.action");
					sendBroadcast(intent2);
					adapter.update();
					adapter.notifyDataSetChanged();
				} else if (LoginUserid.select_answer_rely == 0) {
					// Answer mode (select_answer_rely 0): the answer is stored locally, shown at
					// once at the top of the list, and then uploaded through sendFailedAnswer.
					ProblemDetailEntity problemDetailEntity_local = new ProblemDetailEntity();

					long time_millis = System.currentTimeMillis();
					// Keeps the first ten digits of the millisecond clock, which for a 13-digit
					// value is whole seconds; create_time is also the duplicate key in onResume's
					// merge.
					String create_time = String.valueOf(time_millis).substring(0, 10);

					//用户保存时候的唯一标识id
					int time_rand = (int) (Math.random() * 100000);
					String str_time = String.valueOf(time_millis);
					String str_rand = String.valueOf(time_rand);
					String cache_id = "Android_" + str_rand + "_" + str_time + "_answer";

					//动态内容，如果有@则需要提取相应的前台传过去的数据
					String answerDetail = myRely;

					List<ImageItem> imageViewList = Bimp.tempSelectBitmap;
					List<String> imagePathList = new ArrayList<String>();
					if (imageViewList.size() != 0) {
						for (int i = 0; i < imageViewList.size(); i++) {
							imagePathList.add(imageViewList.get(i).getImagePath());
						}
					}

					// Paths are joined with a trailing comma, for example "a.jpg,b.jpg,"; readers
					// split on commas, which drops the empty last piece.
					String imagePath = "";
					for (int i = 0; i < imagePathList.size(); i++) {
						imagePath += imagePathList.get(i) + ",";
					}
					// This local passid names the sender and hides the field only inside this
					// block; the reset after the branches uses the field.
					String passid = LoginUserid.userID;

					problemDetailEntity_local.setToken(token);
					problemDetailEntity_local.setBody(answerDetail);
					problemDetailEntity_local.setCreate_time(create_time);
					problemDetailEntity_local.setImagePath(imagePath);
					problemDetailEntity_local.setPassid(passid);
					// The author shown for the stored row comes from the local user details if
					// onCreate found them, and otherwise from the profile loaded by showUserInfo.
					if (detailsInfo == null) {
						problemDetailEntity_local.setAvatar(avatar_send);
						problemDetailEntity_local.setName(name_send);
					} else {
						problemDetailEntity_local.setAvatar(detailsInfo.getAvatar());
						problemDetailEntity_local.setName(detailsInfo.getName());
					}
					problemDetailEntity_local.setFeeds_id(id);
					problemDetailEntity_local.setUserid_put(userid);
					problemDetailEntity_local.setIs_forward("0");
					problemDetailEntity_local.setDataType(1);
					problemDetailEntity_local.setSendType(0);
					// sendType 0 means waiting; sendFailedAnswer skips rows whose sendType is 1
					// and sets 1 on the row it uploads.
					problemDetailEntity_local.setCache_id(cache_id);

					LoginUserid.catchList_answer.add(problemDetailEntity_local);
					// Finishes every non-null activity registered in PublicWay.activityList.
					for (int i = 0; i < PublicWay.activityList.size(); i++) {
						if (PublicWay.activityList.get(i) != null) {
							PublicWay.activityList.get(i).finish();
						}
					}
					//保存所有未成功发送的问题答案
					saveFailState.save2LocalAnswer(LoginUserid.catchList_answer);
					// A new adapter makes the stored row show at the top at once, with the arrow
					// row visible.
					problemDetail_list.add(0, problemDetailEntity_local);
					problemDetailAdapter = new ProblemDetailAdapter(ProblemDetailActivity.this, problemDetail_list);
					pullListView_stateDetail.setAdapter(problemDetailAdapter);
					jiantou_layout.setVisibility(View.VISIBLE);
					et_myRelay_stateDetail.setText("");
					hideInput();
					LoginUserid.connect_choose_avatar_list.clear();
					LoginUserid.connect_choose_avatar_list2.clear();
					LoginUserid.connect_choose_avatar_list3.clear();
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					Intent intent3 = new Intent("data.broadcast.action");
					sendBroadcast(intent3);
					adapter.update();
					adapter.notifyDataSetChanged();
					// Starts an upload of the first stored row, which may be an older answer
					// rather than this one.
					sendFailedAnswer();
				}
				// Both modes end in answer mode with the question author as the default target.
				et_myRelay_stateDetail.setHint("写个答案");
				et_myRelay_stateDetail.setEnabled(true);
				LoginUserid.select_answer_rely = 0;
				LoginUserid.select_User_id_problem = passid;
				break;
			case R.id.imgView_takePicture:
				// Pictures can be added only in answer mode; a reply carries no images.
				if (LoginUserid.select_answer_rely==0) {
					showPictureDialog();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Rows read by the last sendFailedAnswer call. The upload callbacks drop or update its first
	 * row and hand the list back to save2LocalAnswer.
	 */
	private List<ProblemDetailEntity> list_answer_fail=new ArrayList<ProblemDetailEntity>();
	// True while an upload started by sendFailedAnswer has not returned yet.
	private boolean answerInFlight;

	/**
	 * 重新发送数据库中保存的第一条失败的答案
	 * 
	 * */
	private void sendFailedAnswer() {
		// Uploads at most one stored answer: the first row of the whole ProblemDetailEntity table,
		// for any question. It returns early while answerInFlight is set and skips a row whose
		// sendType is already 1. Rows with an image path go through the picture upload, the others
		// through the text upload.
		List<ProblemDetailEntity> list = null;
		try {
			list = dbUtils.findAll(ProblemDetailEntity.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// Assigned before the in-flight check, so a pending callback acts on this newest read.
		list_answer_fail=list;
		if (answerInFlight) {
			return;
		}
		if (list == null || list.size() == 0) {
			Log.d("aa", "没有存到数据库中");
		} else {
			ProblemDetailEntity problemDetailEntity = list
					.get(0);
			Log.d("aa", "sendType:"
					+ problemDetailEntity.getSendType());
			if (problemDetailEntity.getSendType() == 1) {
				// 正在上传的状态时不去重连
			} else {
				problemDetailEntity.setSendType(1);
				answerInFlight=true;
				String imagePath = problemDetailEntity
						.getImagePath();
				int sub;
				// sub is 1 when the path is non-empty, else 0.
				if (imagePath == null || imagePath.length() == 0) {
					sub = 0;
				} else if (imagePath.length() != 0) {
					sub = 1;
				} else {
					sub = 0;
				}
				Log.d("aa", "sub-问题:1有图，0无图：" + sub);
				String token = problemDetailEntity.getToken();
				String body = problemDetailEntity.getBody();
				String feeds_id = problemDetailEntity
						.getFeeds_id();
				String userId = problemDetailEntity
						.getUserid_put();
				
				String is_forward = problemDetailEntity
						.getIs_forward();
				String cache_id = problemDetailEntity.getCache_id();
				List<ImageItem> imageViewList = new ArrayList<ImageItem>();
				// Each path is reloaded as a bitmap through Bimp.revitionImageSize; a failed load
				// still adds an item with a null bitmap and the path.
				if (imagePath != null) {
					String[] imagePathArray = imagePath
							.split(",");
					for (int i = 0; i < imagePathArray.length; i++) {
						String tiny = imagePathArray[i];
						Bitmap bitmap = null;
						try {
							bitmap = Bimp.revitionImageSize
									(tiny);
						} catch (IOException e) {
							e.printStackTrace();
						}
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmap);
						takePhoto.setImagePath(tiny);
						imageViewList.add(takePhoto);
					}
				}
				if (sub == 0) {
					AnswerProblemEntity answerProblemEntity = new AnswerProblemEntity();
					answerProblemEntity.setToken(token);
					answerProblemEntity.setBody(body);
					answerProblemEntity.setFeeds_id(feeds_id);
					answerProblemEntity
							.setUserid(userId);
					answerProblemEntity.setImage(null);
					answerProblemEntity
							.setIs_forward(is_forward);
					answerProblemEntity
							.setCache_id(cache_id);
					createRelyProblemNoPicture(answerProblemEntity);
				} else if (sub == 1) {
					AnswerProblemEntity answerProblemEntity = new AnswerProblemEntity();
					answerProblemEntity.setToken(token);
					answerProblemEntity.setBody(body);
					answerProblemEntity.setFeeds_id(feeds_id);
					answerProblemEntity
							.setUserid(userId);
					answerProblemEntity
							.setImage(imageViewList);
					answerProblemEntity
							.setIs_forward(is_forward);
					answerProblemEntity
							.setCache_id(cache_id);
					createRelyProblemWithPicture(
							answerProblemEntity);
				}
			}
		}
	}
	
	/**
	 * 回复问题没有图片参数的
	 * */
	public void createRelyProblemNoPicture(AnswerProblemEntity answerProblemEntity) {
		// Uploads one stored answer without images and settles the stored rows from the reply. It
		// clears answerInFlight first, so a later sendFailedAnswer can start another upload even
		// after an error reply.
		final TransmitService transmitService = new TransmitService();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {
				return transmitService.sendAnswer(answerProblemEntity);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				answerInFlight=false;
				Map<String, Object> objectMap = (Map<String, Object>) o;
				// An offline or null reply leaves the stored rows as they are, so the row waits
				// for a later attempt.
				if (!NetworkHelper
						.isNetworkConnected(ProblemDetailActivity.this)) {
					Toast.makeText(ProblemDetailActivity.this, "请连接网络重新刷新数据",
							Toast.LENGTH_SHORT).show();
				} else {
					if (o == null) {
						Toast.makeText(ProblemDetailActivity.this, "网络出错，请刷新重试",
								Toast.LENGTH_SHORT).show();
					} else {
						// On flag 0 the sent row leaves list_answer_fail, the table is emptied and
						// the rest go back through save2LocalAnswer. Example: with three rows and
						// the first accepted, the two others are saved back. On flag 1 the first
						// row gets sendType 0 and the whole list is saved back.
						int flag = (Integer) objectMap.get("flag");
						try {
							if (flag == 0) {
								list_answer_fail.remove(0);
								if (list_answer_fail.size()==0) {
									dbUtils.deleteAll(ProblemDetailEntity.class);
								} else {
									dbUtils.deleteAll(ProblemDetailEntity.class);
									saveFailState
											.save2LocalAnswer(list_answer_fail);
								}
							} else if (flag == 1) {
								ProblemDetailEntity problemDetailEntity = list_answer_fail
										.get(0);
								problemDetailEntity.setSendType(0);
								dbUtils.deleteAll(ProblemDetailEntity.class);
								saveFailState
										.save2LocalAnswer(list_answer_fail);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * 回复问题有图片的接口
	 * */
	public void createRelyProblemWithPicture(AnswerProblemEntity answerProblemEntity) {
		// Same handling of the stored rows as createRelyProblemNoPicture; only the service call
		// differs, sending the rebuilt image items.
		final TransmitService transmitService = new TransmitService();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {
				return transmitService.sendAnswerWithPicture(answerProblemEntity);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				answerInFlight=false;
				Map<String, Object> objectMap = (Map<String, Object>) o;
				if (!NetworkHelper
						.isNetworkConnected(ProblemDetailActivity.this)) {
					Toast.makeText(ProblemDetailActivity.this, "请连接网络重新刷新数据",
							Toast.LENGTH_SHORT).show();
				} else {
					if (o == null) {
						Toast.makeText(ProblemDetailActivity.this, "网络出错，请刷新重试",
								Toast.LENGTH_SHORT).show();
					} else {
						int flag = (Integer) objectMap.get("flag");
						try {
							if (flag == 0) {
								list_answer_fail.remove(0);
								if (list_answer_fail.size()==0) {
									dbUtils.deleteAll(ProblemDetailEntity.class);
								} else {
									dbUtils.deleteAll(ProblemDetailEntity.class);
									saveFailState
											.save2LocalAnswer(list_answer_fail);
								}
							} else if (flag == 1) {
								ProblemDetailEntity problemDetailEntity = list_answer_fail
										.get(0);
								problemDetailEntity.setSendType(0);
								dbUtils.deleteAll(ProblemDetailEntity.class);
								saveFailState
										.save2LocalAnswer(list_answer_fail);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		task.execute();
	}
	
	/**
	 * 回复问题-------问题连接
	 * */
	public void createRelyProblem(AnswerProblemEntity answerProblemEntity) {
		// Sends a reply directly, without storing it. On flag 0 the answers reload from offset 0
		// and the arrow row shows; on flag 1 the server message is shown. Other failures only
		// toast and the reply is not kept.
		final TransmitService transmitService = new TransmitService();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {
				return transmitService.sendAnswer(answerProblemEntity);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> objectMap = (Map<String, Object>) o;
				if (!NetworkHelper
						.isNetworkConnected(ProblemDetailActivity.this)) {
					Toast.makeText(ProblemDetailActivity.this, "请连接网络重新刷新数据",
							Toast.LENGTH_SHORT).show();
				} else {
					if (o == null) {
						Toast.makeText(ProblemDetailActivity.this, "网络出错，请刷新重试",
								Toast.LENGTH_SHORT).show();
					} else {
					int flag = (Integer) objectMap.get("flag");
					if (flag == 0) {
						start=0;
						getStateDetail(start);
						problemDetailAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
						jiantou_layout.setVisibility(View.VISIBLE);
					} else if (flag == 1) {
						String msg = (String) objectMap.get("msg");
						Toast.makeText(ProblemDetailActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				}
			}
		};
		task.execute();
	}

	/**
	 * 当发消息的时候隐藏输入法
	 * */
	public void hideInput() {
		// Hides the keyboard tied to the editor's window; called after each send.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_myRelay_stateDetail.getWindowToken(), 0);
	}

	/**
	 * 显示输入法
	 * */
	public void showInput() {
		// Asks for the keyboard on the editor; the header tap requests focus first, which
		// showSoftInput needs in order to take effect.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_myRelay_stateDetail, 0);
	}

	/**
	 * Ends the pull-to-refresh animation on the main thread after an empty background step, so
	 * onRefreshComplete runs after the refresh callback has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			pullListView_stateDetail.onRefreshComplete();
			super.onPostExecute(aVoid);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back discards the draft the same way as the title bar's back button and returns true.
		// Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginUserid.connect_choose_avatar_list.clear();
			LoginUserid.connect_choose_avatar_list2.clear();
			LoginUserid.connect_choose_avatar_list3.clear();
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
			Intent intent2 = new Intent("data.broadcast.action");
			sendBroadcast(intent2);
			adapter.update();
			adapter.notifyDataSetChanged();
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 展示图片dialog
	 */
	public void showPictureDialog() {


		// Offers camera, album or cancel; each choice dismisses the dialog after acting.
		AlertDialog.Builder builder=new AlertDialog.Builder(ProblemDetailActivity.this);
		View dialogView=LayoutInflater.from(ProblemDetailActivity.this).inflate(R.layout.answer_ask_picture_dialog, null);
		// The custom view is set to fill its parent before it goes into the dialog.
		LinearLayout.LayoutParams linearParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		dialogView.setLayoutParams(linearParams);
		builder.setView(dialogView);
		final AlertDialog dialog=builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		LinearLayout paizhao_TextView=(LinearLayout) dialogView.findViewById(R.id.paizhao_TextView);
		paizhao_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
				dialog.dismiss();
			}
		});

		LinearLayout xiangce_TextView=(LinearLayout) dialogView.findViewById(R.id.xiangce_TextView);
		xiangce_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFromAlbum();
				dialog.dismiss();
			}
		});

		LinearLayout cancel=(LinearLayout) dialogView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 拍照图片保存的路径
	 */

	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	/**
	 * Name of the file the camera writes to; set by takePicture and read back in onActivityResult.
	 */
	private String fileName;
	/**
	 * Request code that ties the camera intent to onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;

	private void selectFromAlbum(){
		// Sets the shared picker type flag to 4 before opening the album with a slide animation.
		LoginUserid.type_stateOrProblem=4;
		Intent intent=new Intent(ProblemDetailActivity.this,AlbumActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);

	}

	/**
	 * Creates the cache directory and an empty file named after the current milliseconds, then
	 * starts the camera with that file as EXTRA_OUTPUT. With no usable SD card, no camera app, or
	 * a file error, it shows a toast instead.
	 */
	private void takePicture(){
		if(StorageHelper.IsCanUseSdCard()) {
			try {
				File dir = new File(picPath);
				if(!dir.exists()) {
					dir.mkdirs();
				}
				fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				File f = new File(dir, fileName);
				if (!f.exists()) {
					f.createNewFile();
				}
				Uri u = Uri.fromFile(f);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, TAKE_PICTURE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Passes configuration changes straight to the default handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the camera returns OK and fewer than nine pictures are picked, the photo is decoded
		// through Bimp.revitionImageSize and added to the selection; a null bitmap shows a retry
		// toast. onResume runs after this callback and shows the photo in the grid.
		switch (requestCode) {
		case TAKE_PICTURE:
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				File file = new File(picPath,fileName);
				Bitmap bitmap = null;
				try {
					bitmap = Bimp.revitionImageSize(picPath+fileName);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (bitmap==null) {
					Toast.makeText(this, "照片拍摄失败，请重拍", Toast.LENGTH_SHORT).show();
				}else{
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bitmap);
					takePhoto.setImagePath(picPath+fileName);
					Bimp.tempSelectBitmap.add(takePhoto);
				}
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Starts the grid's Bimp.max catch-up before restarting; the adapter exists from the
		// earlier onResume.
		adapter.update();
		super.onRestart();
	}

	/**
	 * Grid of the draft's picked pictures from Bimp.tempSelectBitmap plus one trailing add cell,
	 * at most nine cells. Each picture cell's close icon removes that picture.
	 */
	@SuppressLint("HandlerLeak") 
	public  class GridAdapter extends BaseAdapter {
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

		/**
		 * Example: 3 pictures give 4 cells, the fourth being the add cell; 9 pictures give exactly
		 * 9 cells and no add cell.
		 */
		public int getCount() {
			if (Bimp.tempSelectBitmap.size() == 9) {
				return 9;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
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

		public View getView(final int position, View convertView, ViewGroup parent) {
			final  ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_answer_grida,	parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.item_grida_close = (ImageView) convertView
						.findViewById(R.id.item_grida_close);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With nothing picked, the single add cell hides its image and its close icon.
			if (Bimp.tempSelectBitmap.size() == 0) {
				holder.image.setVisibility(View.GONE);
				holder.item_grida_close.setVisibility(View.GONE);
			}
			// The add cell shows a transparent icon and no close icon.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_transprent));
				holder.item_grida_close.setVisibility(View.GONE);
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}


			// Removing the last picture clears the selection, resets Bimp.max, broadcasts the
			// change and hides the grid. Otherwise only that index is removed and Bimp.max drops
			// by one. position is the cell index at bind time.
			holder.item_grida_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (Bimp.tempSelectBitmap.size()==1) {
						Bimp.tempSelectBitmap.clear();
						Bimp.max = 0;
						Intent intent2 = new Intent("data.broadcast.action");
						sendBroadcast(intent2);
						adapter.update();
						adapter.notifyDataSetChanged();
						layout_outColor.setVisibility(View.GONE);
						gridview_createNewState.setVisibility(View.GONE);
					} else {
						Bimp.tempSelectBitmap.remove(position);
						Bimp.max--;
						adapter.update();
						adapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		/**
		 * Holder for GridAdapter cells; inside this class it hides the outer ViewHolder.
		 */
		public class ViewHolder {
			public ImageView image;


			ImageView item_grida_close;
		}

		/**
		 * Created with the adapter on the main thread, so handleMessage runs there and can notify
		 * the grid; code 1 is the only message handled.
		 */
		Handler handler = new Handler() {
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
		 * Raises Bimp.max one step at a time to the selection size on a worker thread, posting a
		 * refresh after each step. The loop ends once Bimp.max reaches the size.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Example: Bimp.max 1 with 3 pictures rises to 2 and then to 3, posting after
					// each step, then posts once more and stops, for three messages in all.
					while (true) {
						if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {

							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Shows the avatar URLs in praisePerson_List; a null or empty URL shows the default avatar
	 * instead.
	 */
	public class GridAdapterPraise extends BaseAdapter{
		private LayoutInflater inflater;
		public GridAdapterPraise(Context context) {
			inflater=LayoutInflater.from(context);
			// Sets the outer options field, shared by every instance of this adapter.
			options = new DisplayImageOptions.Builder()
			  .showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
			  .showImageOnFail(context.getResources().getDrawable(R.drawable.failed))
			  .cacheInMemory(true)
			  .cacheOnDisk(true)
			  .bitmapConfig(Bitmap.Config.RGB_565)
			  .build();
		}

		@Override
		public int getCount() {
			return praisePerson_List.size();
		}

		@Override
		public Object getItem(int arg0) {
			return praisePerson_List.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.connect_choose_item, parent, false);
				viewHolder=new ViewHolder();
				viewHolder.imgView_choose_connect_item=(ImageView) convertView.findViewById(R.id.imgView_choose_connect_item);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}

			if (praisePerson_List.get(position)!=null&&!praisePerson_List.get(position).equals("")) {
				ImageLoader.getInstance().displayImage(praisePerson_List.get(position), viewHolder.imgView_choose_connect_item, options);
			}else{
				viewHolder.imgView_choose_connect_item.setImageResource(R.drawable.boledefault1);

			}

			return convertView;
		}

	}
	/**
	 * Holder for the liker avatars; GridAdapterPraise uses this outer class.
	 */
	class ViewHolder{
		ImageView imgView_choose_connect_item;
	}

	private class PictureAdapter extends BaseAdapter {
		private List<String> list;
		private LayoutInflater inflater;
		private final DisplayImageOptions options;
		public PictureAdapter(List<String> answerlist) {
			list= answerlist;
			inflater=LayoutInflater.from(ProblemDetailActivity.this);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.little)
					.showImageOnFail(R.drawable.failed)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String url=list.get(position);
			ViewHolderPic viewHolderPic;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.show_picture_item20, null);
				viewHolderPic=new ViewHolderPic();
				viewHolderPic.imgView_showPicture=(ImageView) convertView.findViewById(R.id.imgView_showPicture);
				convertView.setTag(viewHolderPic);
			}else{
				viewHolderPic=(ViewHolderPic) convertView.getTag();
			}

			// Example: a 1080-pixel-wide window gives (1080 - 76) / 3 = 334 pixels wide and 334 -
			// 35 = 299 high.
			int width_display= DisplayHelper.getWindowWidth(ProblemDetailActivity.this);
			int width_pictureS=(width_display -76)/3;
			LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) viewHolderPic.imgView_showPicture.getLayoutParams();
			layoutParams.width=width_pictureS;
			layoutParams.height=width_pictureS-35;
			ImageLoader.getInstance().displayImage(url, viewHolderPic.imgView_showPicture, options);
			return convertView;
		}
	}

	class ViewHolderPic{
		ImageView imgView_showPicture;
	}

	private class NoLineClickSpan extends ClickableSpan {
		String text;
		JSONArray tail_SB;
		public NoLineClickSpan(String text,JSONArray tail_SB) {
			super();
			this.text = text;
			this.tail_SB=tail_SB;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Drops the leading '@' and takes the id of the last mention whose name matches; id
			// stays empty when none matches. Example: "@Li" looks up "Li".
			String name=text.substring(1,text.length());
			String id="";
			for (int i = 0; i < tail_SB.length(); i++) {
				try {
					JSONObject tailSomeBody=(JSONObject) tail_SB.get(i);
					if (name.equals(tailSomeBody.getString("name"))) {
						id=tailSomeBody.getString("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Same routing as the avatar tap: one's own id switches to the MeActivity tab and
			// finishes the listed screens, and any other id opens AnswererDetailActivity.
			if (id.equals(LoginUserid.userID)) {
				changerActivity();
				finish();
				if (TransmitDetailActivity.transmitActivity!=null) {
					TransmitDetailActivity.transmitActivity.finish();
				}

				if (MineInformationActivity.mineInfo!=null) {
					MineInformationActivity.mineInfo.finish();
				}

				if (MineAnswersActivity.mineAActivity!=null) {
					MineAnswersActivity.mineAActivity.finish();
				}

				if (MineQuestionsActivity.mineQActivity!=null) {
					MineQuestionsActivity.mineQActivity.finish();
				}

				if (AnswererDetailActivity.userActivity!=null) {
					AnswererDetailActivity.userActivity.finish();
				}
			} else {
				Intent intent=new Intent(ProblemDetailActivity.this,AnswererDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		}
	}

}
