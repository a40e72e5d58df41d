/*
 * Shows the profile of one answerer, whose id comes from the launching intent, above two
 * pull-to-refresh lists that share a single inflated header, one for the answerer's answers and
 * one for their questions, with only one visible at a time. getAnswer fetches the profile plus one
 * page of each list off the main thread, appends the pages to the two shared backing lists, fills
 * the header and sets the follow state. The follow and unfollow buttons call getAttention, which
 * sends the current action and flips it on success. Navigation back and to login swaps content
 * inside MainActivity's activity group, and LoginUserid.loginToActivity records where to return.
 */
package com.obveren.bole.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.adapter.AnswererAnswerAdapter;
import com.obveren.bole.adapter.AnswererQuestionsAdapter;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.AnswererAnswer;
import com.obveren.bole.model.AnswererQuestion;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.view.NavigationBar;
import com.obveren.bole.view.NavigationBar.OnTitleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnswererDetailActivity extends Activity implements
		OnClickListener {

	/**
	 * Static handle to the running instance, assigned in onCreate, so other screens can reach this
	 * activity.
	 */
	public static Activity userActivity;
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPreferencesUserToken;
	/**
	 * id comes from the intent's "id" extra; token comes from the "token" preferences and is ""
	 * when nothing is stored.
	 */
	private String id, token;
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	@ViewInject(R.id.answer_personDetail_Title)
	private NavigationBar answer_personDetail_Title;
	/**
	 * Backing lists shared by every adapter built below. getAnswer appends pages to them and
	 * pull-down clears them, so adapters are rebuilt over the same list objects rather than over
	 * copies.
	 */
	private List<AnswererAnswer> answerer_detail_list = new ArrayList<AnswererAnswer>();
	private List<AnswererQuestion> questions_detail_List = new ArrayList<AnswererQuestion>();
	/**
	 * The first list is given AnswererAnswerAdapter and the second AnswererQuestionsAdapter; the
	 * tab handlers keep exactly one of them visible.
	 */
	private PullToRefreshListView answerer_allAnswerNum_PullList, answerer_allAnswerNum_PullList1;
	private Button answerer_detail_attention_Button, answerer_detail_attentionNo_Button;
	private LinearLayout allAskNum_Layout, allAnswerNum_Layout, tiwen_line_layout, huida_line_layout;
	private TextView questionNum_answerer_TextView, agreeNum_answerer_TextView, answerNum_answerer_TextView, answererDetail_name_TextView, answererDetail_tag_TextView;
	private ImageView answererDetail_headPicture_ImageView, boleIdentify_V_Imageview;
	private TextView boleIdentify;
	private UserPictureSetDao userPictureSetDao;
	private AnswererQuestionsAdapter questionAdapter;
	private AnswererAnswerAdapter answererAdapter;
	/**
	 * flag is read from the "remember" preferences, and 0 routes the follow button to login.
	 * count_q and count_a hold the server's question and answer totals and decide whether a
	 * pull-up fetches more.
	 */
	private int flag, count_q, count_a;
	/**
	 * Sent to attentionTeacher: "1" while the answerer is not followed and "2" while followed, set
	 * from is_follow and flipped after each successful request.
	 */
	private String action;
	private DisplayImageOptions options;
	private String tempName_personal;
	private int timecha_flag = 0;
	@ViewInject(R.id.redBackground)
	private LinearLayout redBackground;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.answer_person_detail);
		// Fills the @ViewInject fields and binds the @OnClick handler; it must follow
		// setContentView and precede the first use of answer_personDetail_Title.
		ViewUtils.inject(this);
		userActivity = this;
		// Loader options for the avatar: placeholder while loading, fallback on failure, memory
		// and disk caching, and RGB_565 to use two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.little)
		.showImageOnFail(R.drawable.boledefault1)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		sharedPreferencesUserToken = getSharedPreferences("token",Context.MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token", "");
		sharedPreferences = getSharedPreferences("remember",Context.MODE_PRIVATE);
		flag = sharedPreferences.getInt("flag", 0);
		id = getIntent().getStringExtra("id");
		// The page opened by the website button is a fixed prefix followed by this answerer's id.
		teacherBoLeUrl = "http://app.example/mobile/teacher/" + id;
		answer_personDetail_Title.setTitleRightButtonVisibility(View.GONE);
		answer_personDetail_Title.setOnTitleClickListener(new OnTitleClickListener() {
			
			@Override
			public void onRightClickListener() {
			}
			
			@Override
			public void onLeftClickListener() {
				// A value of 4 means the user came here through the login detour set up by the
				// follow button, so back swaps the host content to HomeActivity instead of only
				// finishing. The marker is reset to 0 on either path.
				if (LoginUserid.loginToActivity == 4) {
					changerActivity();
					AnswererDetailActivity.this.finish();
				} else {
					finish();
				}
				LoginUserid.loginToActivity = 0;
			}
		});


		// Inflated once with no parent and later added as the header of both lists, so its views
		// and counts are shared by both tabs.
		LinearLayout answer_person_detail_teacher = (LinearLayout) LayoutInflater
				.from(this).inflate(R.layout.answer_person_detail_teacher, null);


		allAskNum_Layout = (LinearLayout) answer_person_detail_teacher.findViewById(R.id.allAskNum_Layout);
		allAnswerNum_Layout = (LinearLayout) answer_person_detail_teacher.findViewById(R.id.allAnswerNum_Layout);

		answererDetail_headPicture_ImageView = (ImageView) answer_person_detail_teacher.findViewById(R.id.answererDetail_headPicture_ImageView);
		boleIdentify = (TextView) answer_person_detail_teacher.findViewById(R.id.boleIdentify); 
		boleIdentify_V_Imageview = (ImageView) answer_person_detail_teacher.findViewById(R.id.boleIdentify_V_Imageview); 
		answererDetail_name_TextView = (TextView) answer_person_detail_teacher.findViewById(R.id.answererDetail_name_TextView);
		answererDetail_tag_TextView = (TextView) answer_person_detail_teacher.findViewById(R.id.answererDetail_tag_TextView);
		questionNum_answerer_TextView = (TextView) answer_person_detail_teacher.findViewById(R.id.questionNum_answerer_TextView);
		agreeNum_answerer_TextView = (TextView) answer_person_detail_teacher.findViewById(R.id.agreeNum_answerer_TextView);
		answerNum_answerer_TextView = (TextView) answer_person_detail_teacher.findViewById(R.id.answerNum_answerer_TextView);
		
		tiwen_line_layout = (LinearLayout) answer_person_detail_teacher.findViewById(R.id.tiwen_line_layout);
		huida_line_layout = (LinearLayout) answer_person_detail_teacher.findViewById(R.id.huida_line_layout);
		questionNum_answerer_TextView.setTypeface(FontsUtils.getTypeface(this));
		agreeNum_answerer_TextView.setTypeface(FontsUtils.getTypeface(this));
		answerNum_answerer_TextView.setTypeface(FontsUtils.getTypeface(this));

		answerer_detail_attention_Button = (Button) answer_person_detail_teacher.findViewById(R.id.answerer_detail_attention_Button);
		answerer_detail_attentionNo_Button = (Button) answer_person_detail_teacher.findViewById(R.id.answerer_detail_attentionNo_Button);
        answerer_detail_attention_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Following needs a non-empty token and a non-zero flag; among those cases only
				// flag 1 sends the request, and other non-zero values do nothing.
				if (token != null && token.length() != 0 && flag != 0) {
					if (token != null && flag == 1) {
						getAttention();
					}
				} else {
					Toast.makeText(AnswererDetailActivity.this, "请登录操作",
							Toast.LENGTH_SHORT).show();
					// Records the return marker and answerer id in LoginUserid before moving to
					// login, then closes this screen and the two other detail screens if they are
					// open.
					LoginUserid.loginToActivity = 4;
					LoginUserid.loginAnswererId = id;
					changerActivityToLogin();
					AnswererDetailActivity.this.finish();
					if (QuestionAnswerDetailActivity.mActivity != null) {
						QuestionAnswerDetailActivity.mActivity.finish();
					}
					if (AnswerDetailActivity.answerActivity != null) {
						AnswerDetailActivity.answerActivity.finish();
					}
				}

			}
		});
        // No login check here. getAttention reads action, which is "2" whenever this button is
        // shown, so the request unfollows.
        answerer_detail_attentionNo_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getAttention();
			}
		});
		// Offsets for the answer page and the question page, in the order getUserAnswer takes
		// them.
		start = 0;
		start1 = 0;

     	// Called before the adapters exist. The result is delivered on the main thread only after
     	// onCreate returns, so both adapters are set by then.
     	getAnswer(start,start1);

		answerer_allAnswerNum_PullList = (PullToRefreshListView) findViewById(R.id.answerer_allAnswerNum_PullList);
		answerer_allAnswerNum_PullList1 = (PullToRefreshListView) findViewById(R.id.answerer_allAnswerNum_PullList1);
		
		answerer_allAnswerNum_PullList.getRefreshableView().addHeaderView(answer_person_detail_teacher);
		answerer_allAnswerNum_PullList1.getRefreshableView().addHeaderView(answer_person_detail_teacher);
		
		answererAdapter = new AnswererAnswerAdapter(AnswererDetailActivity.this, answerer_detail_list);
		// Only the answers list gets an adapter now; the questions list gets one the first time
		// its tab is picked.
		answerer_allAnswerNum_PullList.setAdapter(answererAdapter);
		questionAdapter = new AnswererQuestionsAdapter(AnswererDetailActivity.this, questions_detail_List);
		
        allAskNum_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The switch happens only when the other list is showing, and the target list gets a
				// new adapter over the shared data list.
				if (answerer_allAnswerNum_PullList.getVisibility() == View.VISIBLE) {
					answerer_allAnswerNum_PullList.setVisibility(View.GONE);
					answerer_allAnswerNum_PullList.setAdapter(null);
					answerer_allAnswerNum_PullList1.setVisibility(View.VISIBLE); 
					// The two line layouts mark the selected tab: tiwen_line_layout for questions,
					// huida_line_layout for answers.
					huida_line_layout.setVisibility(View.INVISIBLE);
					tiwen_line_layout.setVisibility(View.VISIBLE);
					questionAdapter = new AnswererQuestionsAdapter(
							AnswererDetailActivity.this, questions_detail_List);
					answerer_allAnswerNum_PullList1.setAdapter(questionAdapter);
				}
			}
		});
        allAnswerNum_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (answerer_allAnswerNum_PullList1.getVisibility() == View.VISIBLE) {
					answerer_allAnswerNum_PullList.setVisibility(View.VISIBLE);
					answerer_allAnswerNum_PullList1.setVisibility(View.GONE); 
					answerer_allAnswerNum_PullList1.setAdapter(null);
					huida_line_layout.setVisibility(View.VISIBLE);
					tiwen_line_layout.setVisibility(View.INVISIBLE);
					answererAdapter = new AnswererAnswerAdapter(
							AnswererDetailActivity.this, answerer_detail_list);
					answerer_allAnswerNum_PullList.setAdapter(answererAdapter);
				}
			}
		});

		   // 为answerer_allAnswerNum_PullList添加模式为BOTH，同时支持上拉和下拉
		answerer_allAnswerNum_PullList.setMode(Mode.BOTH);
		// Pull-down resets both offsets and clears both lists, because one fetch refills both. The
		// immediate notify shows the empty list until the fetch notifies again.
		answerer_allAnswerNum_PullList
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						start = 0;
						start1 = 0;
						answerer_detail_list.clear();
						questions_detail_List.clear();
						getAnswer(start,start1);
						answererAdapter.notifyDataSetChanged();
						
						// Completion is posted after the listener returns and does not wait for
						// the fetch, so the spinner stops while data may still be loading.
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Current list sizes serve as the next offsets. For example, with count_a
						// 25 and 10 answers loaded, this calls getAnswer(10, questionsLoaded).
						// Once 25 are loaded, the footer labels switch to the no-more state
						// instead.
						int count = answerer_detail_list.size();
						int count1 = questions_detail_List.size();
						if (count < count_a) {
							getAnswer(count,count1);
						} else {
							answerer_allAnswerNum_PullList
									.getLoadingLayoutProxy(false, true)
									.setLastUpdatedLabel("没有更多");
							answerer_allAnswerNum_PullList
									.getLoadingLayoutProxy(false, true)
									.setPullLabel("");
							answerer_allAnswerNum_PullList
									.getLoadingLayoutProxy(false, true)
									.setRefreshingLabel("");
							answerer_allAnswerNum_PullList
									.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("");

						}
						answererAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					}
				});
		// Mirrors the answers list, except that paging is checked against count_q. Arguments still
		// go answers offset first and questions offset second.
		answerer_allAnswerNum_PullList1.setMode(Mode.BOTH);
		answerer_allAnswerNum_PullList1
		.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				start = 0;
				start1 = 0;
				questions_detail_List.clear();
				answerer_detail_list.clear();
				getAnswer(start,start1);
				questionAdapter.notifyDataSetChanged();
				new FinishRefresh1().execute();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				int count = questions_detail_List.size();
				int count1 = answerer_detail_list.size();
				if (count < count_q) {
					getAnswer(count1,count);
				} else {
					answerer_allAnswerNum_PullList1
					.getLoadingLayoutProxy(false, true)
					.setLastUpdatedLabel("没有更多");
					answerer_allAnswerNum_PullList1
					.getLoadingLayoutProxy(false, true)
					.setPullLabel("");
					answerer_allAnswerNum_PullList1
					.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel("");
					answerer_allAnswerNum_PullList1
					.getLoadingLayoutProxy(false, true)
					.setReleaseLabel("");
				}
				questionAdapter.notifyDataSetChanged();
				new FinishRefresh1().execute();
			}
		});
	}
	
	/**
	 * Does no background work; it exists only to call onRefreshComplete on the questions list from
	 * a later main-thread callback.
	 */
	private class FinishRefresh1 extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			answerer_allAnswerNum_PullList1.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Same deferred completion as FinishRefresh1, for the answers list.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			answerer_allAnswerNum_PullList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the login-detour marker so a later back press from another path is not treated as
		// returning from login.
		LoginUserid.loginToActivity = 0;
	}

	/**
	 * Empties MainActivity's container, starts Login1Activity in the local activity manager under
	 * the key "Login2Activity", and shows its decor view. It then marks the "me" tab and refreshes
	 * the tab bar, which requires MainActivity's static fields to be set.
	 */
	public void changerActivityToLogin() {
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(this, Login1Activity.class).addFlags(
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
				.startActivity("Login2Activity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();
	}

	/**
	 * Same container swap as changerActivityToLogin but to HomeActivity with CLEAR_TOP, marking
	 * the home tab instead.
	 */
	public void changerActivity() {
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(this, HomeActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
				.startActivity("HomeActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isHome = true;
		MainActivity.switchTabImageAndTextColor();
	}
	/**
	 * start is the answer offset and start1 the question offset. A null result or a non-empty
	 * "msg" ends with a toast, and the message case also closes the screen; otherwise the header,
	 * follow state and both lists are updated.
	 */
	public void getAnswer(final int start,final int start1) {

		final UserService userService = new UserService();
		AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				return userService.getUserAnswer(token, id, start,start1);
			}

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			protected void onPostExecute(Object result) {
				Map<String, Object> map = (Map<String, Object>) result;
				if (result == null) {
					Toast.makeText(AnswererDetailActivity.this, "网络出错，请刷新重试",
							Toast.LENGTH_SHORT).show();
				} else {
					String addInfo = (String) map.get("msg");
					if (addInfo != null && addInfo.length() != 0
							&& !addInfo.equals("")) {
						Toast.makeText(AnswererDetailActivity.this, addInfo,
								Toast.LENGTH_SHORT).show();
						AnswererDetailActivity.this.finish();
					} else {
						List<AnswererQuestion> problemList = new ArrayList<AnswererQuestion>();
						List<AnswererAnswer> answerList = new ArrayList<AnswererAnswer>();
						if (answerList != null
								&& problemList != null) {
							String avatar = (String) map.get("avatar");
							String name = (String) map.get("name");
							String gender = (String) map.get("gender");
							String birthday = (String) map.get("birthday");
							String tel = (String) map.get("tel");
							String role = (String) map.get("role");
							String brief = (String) map.get("brief");
							String school = (String) map.get("school");
							String grade = (String) map.get("grade");
							// These unboxing casts require the map to hold each key as an Integer;
							// a missing key throws here.
							int ident = (Integer) map.get("ident");
							int problem_num = (Integer) map.get("problem_num");
							int answer_num = (Integer) map.get("answer_num");
							int like_num = (Integer) map.get("like_num");
							int is_follow = (Integer) map.get("is_follow");
							
							count_a = answer_num;
							count_q = problem_num;
							// is_follow 1 shows the unfollow button and sets action "2"; 0 shows
							// follow and sets "1". Any other value leaves the buttons and action
							// as they were.
							if (is_follow == 1) {
								answerer_detail_attention_Button
										.setVisibility(View.GONE);
								answerer_detail_attentionNo_Button
										.setVisibility(View.VISIBLE);
								action = "2";
							} else if (is_follow == 0) {
								answerer_detail_attention_Button
										.setVisibility(View.VISIBLE);
								answerer_detail_attentionNo_Button
										.setVisibility(View.GONE);
								action = "1";
							}
							answer_personDetail_Title.setTitleText(name);
							ImageLoader.getInstance().displayImage(avatar, answererDetail_headPicture_ImageView, options);
							answererDetail_name_TextView.setText(name);
							answererDetail_tag_TextView.setText(brief);
							questionNum_answerer_TextView.setText(problem_num
									+ "");
							agreeNum_answerer_TextView.setText(like_num + "");
							answerNum_answerer_TextView
									.setText(answer_num + "");
							
							// ident 1 shows the badge, its label and the website button; 0 hides
							// all three; other values change nothing.
							if(ident == 1){
								boleIdentify_V_Imageview.setVisibility(View.VISIBLE);
								boleIdentify.setVisibility(View.VISIBLE);
								goto_answererWebsite.setVisibility(View.VISIBLE);
							}else if(ident == 0){
								boleIdentify_V_Imageview.setVisibility(View.GONE);
								boleIdentify.setVisibility(View.GONE);
								goto_answererWebsite.setVisibility(View.GONE);
							}
							
							// Pages are appended, not replaced, so callers must clear the lists
							// before asking for offset 0 again, as pull-down does. Both list
							// entries must be present and non-null for addAll.
							List<AnswererAnswer> answerer_detail_list1 = (List<AnswererAnswer>)map.get("answer_list");//服务器返回的数据
							answerer_detail_list.addAll(answerer_detail_list1);
							List<AnswererQuestion> questions_detail_List1 = (List<AnswererQuestion>)map.get("problem_list");//服务器返回的数据
							questions_detail_List.addAll(questions_detail_List1);
							answererAdapter.notifyDataSetChanged();
							questionAdapter.notifyDataSetChanged();
							
							//判断第一次进入界面的逻辑
							if(start == 0){
								answererAdapter = new AnswererAnswerAdapter(
										AnswererDetailActivity.this, answerer_detail_list);
								answerer_allAnswerNum_PullList.setAdapter(answererAdapter);
							}
						} else {
							Toast.makeText(AnswererDetailActivity.this, "没有回答或提问",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * Sends token, the current action, the answerer id and a constant "1". Success needs an empty
	 * "msg" and a "status" of true, and status must be present for the unboxing. Success flips
	 * action and swaps the buttons, with a toast only when following; a failure shows the server
	 * message.
	 */
	public void getAttention() {
		final StateService stateService  = new StateService();
		AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				return stateService.attentionTeacher(token, action, id,"1");
			}

			@Override
			protected void onPostExecute(Object result) {
				Map<String, Object> map = (Map<String, Object>) result;
				if (result == null) {
					Toast.makeText(AnswererDetailActivity.this, "网络出错，请刷新重试",
							Toast.LENGTH_SHORT).show();
				} else {
					String detail = (String) map.get("msg");
					Boolean status = (Boolean) map.get("status");
					if ((detail == null || detail.length() == 0 || detail
							.equals("")) && status) {
						if (action.equals("1")) {
							Toast.makeText(AnswererDetailActivity.this, "关注成功",
									Toast.LENGTH_SHORT).show();
							action = "2";
							answerer_detail_attention_Button
									.setVisibility(View.GONE);
							answerer_detail_attentionNo_Button
									.setVisibility(View.VISIBLE);
						} else if (action.equals("2")) {
							action = "1";
							answerer_detail_attention_Button
									.setVisibility(View.VISIBLE);
							answerer_detail_attentionNo_Button
									.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(AnswererDetailActivity.this, detail,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		task.execute();
	}
	/**
	 * Injected by ViewUtils.inject in onCreate; its visibility follows ident in getAnswer.
	 */
	@ViewInject(R.id.goto_answererWebsite)
	private Button goto_answererWebsite;
	private boolean scrollFlag;
	private int start;
	private int start1;
	private String teacherBoLeUrl;

	@OnClick({ R.id.goto_answererWebsite })
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.goto_answererWebsite:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(teacherBoLeUrl));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
