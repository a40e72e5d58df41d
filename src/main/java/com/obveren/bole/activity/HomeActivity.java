/*
 * Shows the home screen: a header with quick-ask and quick-answer buttons and a countdown for the
 * user's latest question, above a pull-to-refresh list of recommended answers. Login flag, token
 * and user id are read from SharedPreferences in onCreate and again in onResume, and the quick-ask
 * click checks them. getRecommendAnswer runs QuestionService off the main thread, then fills
 * rqa_home_list, sets the total used for paging, and starts or keeps the TimeCount countdown from
 * the returned "time" object. Pull-down reloads from offset 0, pull-up loads from the current list
 * size, and both end through FinishRefresh.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.activity.version4actvity.QuestionActivity;
import com.obveren.bole.adapter.QuestionsAnswerAdapter;
import com.obveren.bole.adapter.RecommendHomeAdapter;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.model.RecommendAnswer;
import com.obveren.bole.model.RecommendAnswerHome;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主页--快速提问、回答的两个按钮
 */
public class HomeActivity extends Activity {
	@ViewInject(R.id.main_home_title)
	private NavigationBar main_home_title;
	
	@ViewInject(R.id.noNet)
	private TextView noNet;
	
	private LinearLayout fastAnswer_LinearLayout;
	private LinearLayout fastAsk_LinearLayout;
	private LinearLayout timeCount_Layout;
	private LinearLayout belowTimeCount_Layout;
	
	private TextView nidetiwen;
	private TextView fen;
	private TextView miaonei;
	
	/**
	 * 课堂推荐回答
	 */
	private List<RecommendAnswer> qa_home_list;  // 课堂推荐回答item的数据类
	private PullToRefreshListView recommend_answer_PullListView;
	private TextView minute_home_TextView;
	private TextView second_home_TextView;
	/**
	 * 0 until the first pull-down, then 1; with 1, getRecommendAnswer restarts the countdown only
	 * when the question's creation time differs from timeDifference.
	 */
	private int timeFlag_home;
	/**
	 * Creation time in milliseconds of the question the countdown runs for; 0 means none is
	 * tracked, and pull handlers reset it to 0 when the display reads "00:00".
	 */
	private long timeDifference;
	/**
	 * Id from the latest response's "time" object, sent as "problem_id" when the countdown area is
	 * tapped.
	 */
	private String myNewProblemId;
	
	/*
	 * 本地存储的登录标志、token、userid
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPreferencesUserId;
	private SharedPreferences sharedPreferencesUserToken;
	
	private String token;
	private String userid;
	/**
	 * Login flag from the "remember" preferences; 0, the default, is treated as logged out.
	 */
	private int flag;
	private RecommendAnswer recommendAnswer;   // 只是作为课堂推荐回答Item的数据类
	private RecommendHomeAdapter recommendHomeAdapter;
	private QuestionsAnswerAdapter questionsAnswerAdapter;
	private List<RecommendAnswerHome> rqa_home_list;   

	/**
	 * Paging offset for a full reload; it is always 0 when passed, as pull-up passes the list size
	 * directly.
	 */
	private int start;
	private TimeCount timeCount;
	/**
	 * Total the server reported in "count"; pull-up fetches more only while the list holds fewer
	 * items than this.
	 */
	private int recommendCount;

	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		ViewUtils.inject(this);
		
		// Created before the adapter so the adapter and async results share the same list
		// instance.
		rqa_home_list = new ArrayList<RecommendAnswerHome>();
		qa_home_list = new ArrayList<RecommendAnswer>();
		
		//获取本地存储的token、userid
		sharedPreferences = this.getSharedPreferences("remember", Context.MODE_PRIVATE); // 用户账号
		flag = sharedPreferences.getInt("flag", 0);
		sharedPreferencesUserToken = this.getSharedPreferences("token", Context.MODE_PRIVATE); // 用户账号
		token = sharedPreferencesUserToken.getString("token", "");
		sharedPreferencesUserId = this.getSharedPreferences("userId", Context.MODE_PRIVATE);
		userid = sharedPreferencesUserId.getString("userId", "");
		
		//自定义主页的顶部自定义部分
		main_home_title.setTitleText("来问老师");
		main_home_title.setTitleRightButtonVisibility(View.GONE);
		main_home_title.setTitleLeftButtonVisibility(View.GONE);
		
		/**
		 * 主页的两个按钮，作为listView的头部
		 */
		LinearLayout home_qaButton_Layout = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_qabutton, null);
		
		//快速回答/快速提问--控件
		fastAnswer_LinearLayout = (LinearLayout) home_qaButton_Layout.findViewById(R.id.fastAnswer_LinearLayout);
		fastAsk_LinearLayout = (LinearLayout) home_qaButton_Layout.findViewById(R.id.fastAsk_LinearLayout);  // 快速提问
		timeCount_Layout = (LinearLayout) home_qaButton_Layout.findViewById(R.id.timeCount_Layout);
		belowTimeCount_Layout = (LinearLayout) home_qaButton_Layout.findViewById(R.id.belowTimeCount_Layout);
		
		nidetiwen = (TextView) home_qaButton_Layout.findViewById(R.id.nidetiwen);
		fen = (TextView) home_qaButton_Layout.findViewById(R.id.fen);
		miaonei = (TextView) home_qaButton_Layout.findViewById(R.id.miaonei);
		
		
		//倒计时的分、秒
		minute_home_TextView = (TextView) home_qaButton_Layout.findViewById(R.id.minute_home_TextView);
		second_home_TextView = (TextView) home_qaButton_Layout.findViewById(R.id.second_home_TextView);
		
		// Same typeface for the countdown digits and the text around them, so they render alike.
		minute_home_TextView.setTypeface(FontsUtils.getTypeface(this));
		second_home_TextView.setTypeface(FontsUtils.getTypeface(this));
		
		nidetiwen.setTypeface(FontsUtils.getTypeface(this));
		fen.setTypeface(FontsUtils.getTypeface(this));
		miaonei.setTypeface(FontsUtils.getTypeface(this));
		
		/*
		 * 进行快速提问、回答--快速提问需要登录
		 */
		fastAnswer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changerActivity();
			}
		});
		
		fastAsk_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty token or flag 0 routes to the login tab; flag 1 with a token opens
				// AskQuestionActivity; any other flag with a token does nothing.
				if(flag==0 || (token.length()==0 || token.equals(""))){
					Toast.makeText(HomeActivity.this, "请登录后操作", Toast.LENGTH_SHORT).show();
					LoginUserid.loginToActivity = 0;
					changerActivityToLogin();
				}else if(flag==1 && token.length()>0) {
					Intent intent = new Intent(HomeActivity.this, AskQuestionActivity.class);
					startActivity(intent);
				}  
			}
		});
		
		/*
		 * 打开自己最新提问的详情
		 */
		timeCount_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// myNewProblemId is set only once a response carries a "time" object, and this
				// layout is only visible in that case.
				Intent intent = new Intent(HomeActivity.this, QuestionAnswerDetailActivity.class);
				intent.putExtra("problem_id", myNewProblemId);
				startActivity(intent);
			}
		});
		
		// The request is started before the list view is looked up; that is fine because
		// onPostExecute runs on the main thread after onCreate has returned.
		timeFlag_home = 0;
		start = 0;
		// 获取课堂推荐回答的数据
		getRecommendAnswer(start);
		
		recommend_answer_PullListView = (PullToRefreshListView) this.findViewById(R.id.recommend_answer_PullListView);
		// 添加listView的HeaderView
		recommend_answer_PullListView.getRefreshableView().addHeaderView(home_qaButton_Layout,null,true);
		// 设置headerView的分割线
		recommend_answer_PullListView.getRefreshableView().setHeaderDividersEnabled(false);
		
		//设置adapter
		recommendHomeAdapter = new RecommendHomeAdapter(HomeActivity.this, rqa_home_list);
		recommend_answer_PullListView.setAdapter(recommendHomeAdapter);
		
		
		// 设置模式
		recommend_answer_PullListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		recommend_answer_PullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/*
			 * 下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a connection nothing is fetched, but FinishRefresh still runs so the
				// refresh spinner stops.
				if (!NetworkHelper.isNetworkConnected(HomeActivity.this)) {
					Toast.makeText(HomeActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
					new FinishRefresh().execute();
				} else {
					// Setting timeFlag_home to 1 makes the reload keep a running countdown for the
					// same question instead of recreating it.
					start = 0;
					timeFlag_home = 1;
					String minute = minute_home_TextView.getText().toString();
					String second =second_home_TextView.getText().toString();
					
					// A display of "00"/"00" means the earlier countdown has ended, so clearing
					// timeDifference lets the reload start a new one if the question is still
					// within the hour.
					if(minute.equals("00") && second.equals("00")) {
						timeDifference = 0;
					}
					// The list is emptied at once and notified, so the rows disappear until the
					// async response refills it.
					rqa_home_list.clear();
					getRecommendAnswer(start);
					recommendHomeAdapter.notifyDataSetChanged();
					new FinishRefresh().execute();
				}
			}
			
			/*
			 * 上拉加载更多
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetworkHelper.isNetworkConnected(HomeActivity.this)) {
					Toast.makeText(HomeActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
					new FinishRefresh().execute();
				} else {
					// Offset for the next page is the current size, e.g. 20 rows shown with a
					// total of 45 requests from offset 20; once the size reaches the total, only
					// the footer labels change.
					int count = rqa_home_list.size();
					if(count<recommendCount){
						String minute = minute_home_TextView.getText().toString();
						String second =second_home_TextView.getText().toString();
						if(minute.equals("00") && second.equals("00")) {
							timeDifference = 0;
						}
						getRecommendAnswer(count);
						
					}else {
						// 设置上拉提示文字
						recommend_answer_PullListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
						recommend_answer_PullListView.getLoadingLayoutProxy(false, true).setPullLabel("");
						recommend_answer_PullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
						recommend_answer_PullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("");
					}
					recommendHomeAdapter.notifyDataSetChanged();
					new FinishRefresh().execute();
				}
				
			}
		});
		
		
	}
	
	/*
	 * 从其他activity回来，就为本地用户变量赋LoginUserid值
	 * 用于是否登录等的判断
	 */
	@Override
	protected void onResume() {
		// Preferences are reread because login can happen in another activity; the values are also
		// copied into LoginUserid's static fields for other screens.
		super.onResume();
		sharedPreferences = this.getSharedPreferences("remember", Context.MODE_PRIVATE); // 用户账号
		flag = sharedPreferences.getInt("flag", 0);
		LoginUserid.flag = flag;
		
		sharedPreferencesUserToken = this.getSharedPreferences("token", Context.MODE_PRIVATE); // 用户账号
		token = sharedPreferencesUserToken.getString("token", "");
		sharedPreferencesUserId = this.getSharedPreferences("userId", Context.MODE_PRIVATE);
		userid = sharedPreferencesUserId.getString("userId", "");
	
		LoginUserid.userID = userid;
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not touch this activity's views after it is
		// destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}
	
	
	/*
	 * 跳转到问页面
	 */
	public void changerActivity() {
		// Swaps the content of the tab host's mainLayout for QuestionActivity's window, started by
		// the activity group's LocalActivityManager under the id "HomeActivity", then marks the
		// question tab selected and refreshes the tab styling.
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(HomeActivity.this, QuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("HomeActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isQuestion = true;
		MainActivity.switchTabImageAndTextColor();
	}
	
	/*
	 * 快速提问时未登录的跳转
	 */
	public void changerActivityToLogin() {
		// Does the same swap with Login1Activity under the id "Login2Activity" and marks the "me"
		// tab selected.
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(HomeActivity.this, Login1Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("Login2Activity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();
	}
	
	/**
	 * 
	 * @param start
	 * 
	 * 作用：获取课堂推荐回答的数据
	 * 
	 */
	public void getRecommendAnswer(final int start) {
		// Each call builds a new service and task; results are applied on the main thread in
		// onPostExecute.
		final QuestionService questionService = new QuestionService();
		AsyncTask task = new AsyncTask() {
			int count;
			private String time;   // 服务器返回的创建时间（秒）
			@Override
			protected Object doInBackground(Object... params) {
				return questionService.getRecommendAnswers(token, start);
			}
			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> objectMap = (Map<String, Object>) o;
				// Connectivity is checked again when the result arrives, so a connection lost
				// mid-request shows the noNet banner even if data came back.
				if (!NetworkHelper.isNetworkConnected(HomeActivity.this)) {
					Toast.makeText(HomeActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
					noNet.setVisibility(View.VISIBLE);  // 网络不好的时候显示的
				} else {
					if (o == null) {
						Toast.makeText(HomeActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
						noNet.setVisibility(View.VISIBLE);  // 网络请求失败的时候显示的
					} else {
						// A non-empty "msg" means the server returned an error text, which is
						// shown as-is instead of data.
						String msg = (String) objectMap.get("msg");
						if (msg==null || msg.length()==0 || msg.equals("")) {
							noNet.setVisibility(View.GONE);
							List<RecommendAnswerHome> answers = (List<RecommendAnswerHome>) objectMap.get("list");
							if (answers == null) {
								// 当数据为空的时候给一个提示
								Toast.makeText(HomeActivity.this, "没有推荐", Toast.LENGTH_SHORT).show();
							} else {
								// 添加数据到list中
								if (start == 0) {
									// Offset 0 means a full reload, so old rows go and a fresh
									// adapter is set; later pages only append and notify.
									rqa_home_list.clear();
								}
								rqa_home_list.addAll(answers);
								// creat recommendAnswer Adapter
								if (start == 0) {
									recommendHomeAdapter = new RecommendHomeAdapter(HomeActivity.this, rqa_home_list);
									recommend_answer_PullListView.setAdapter(recommendHomeAdapter);
								} else {
									recommendHomeAdapter.notifyDataSetChanged();
								}
								// Assumes "count" is an Integer whenever "list" is present.
								count = (Integer) objectMap.get("count");
								recommendCount = count;
								final JSONObject jsonObject = (JSONObject) objectMap.get("time");   // 服务器返回的时间，可能为null
								if (jsonObject==null) {
									timeCount_Layout.setVisibility(View.GONE);
									belowTimeCount_Layout.setVisibility(View.GONE);
								} else if(jsonObject!=null) {
									// Seconds are turned into milliseconds by appending "000":
									// "1500" gives 1500000.
									time = jsonObject.optString("creat_time");
									myNewProblemId = jsonObject.optString("id");
									long creatTime = Long.parseLong(time + "000"); // 将服务器返回的秒转换为毫秒
									long nowTime = System.currentTimeMillis(); // 获取当前时间,毫秒
									// Remaining time of a one-hour window: a question created 1000
									// s ago gives timeCha 1000 and timecha 2600, so the timer runs
									// 2,600,000 ms.
									int timeCha = (int) ((nowTime - creatTime) / 1000); // 提问后已过去的秒数
									int timecha = 3600 - timeCha; 
									// Before any pull-down every response cancels and recreates
									// the countdown, including pull-up pages.
									if (timeFlag_home == 0) {
										if (timeCount != null) {
											timeCount.cancel();
										}
										timeDifference = creatTime;
										if(timecha <= 0) {
											minute_home_TextView.setText("00");
											second_home_TextView.setText("00");
											timeCount_Layout.setVisibility(View.GONE);
											belowTimeCount_Layout.setVisibility(View.GONE);
										} else {
											timeCount_Layout.setVisibility(View.VISIBLE);
											belowTimeCount_Layout.setVisibility(View.VISIBLE);
											timeCount = new TimeCount(timecha * 1000, 1000);
											timeCount.start();
										}
									} else if(timeFlag_home == 1) {
										// After a pull-down the countdown is rebuilt only when the
										// response names a question with a different creation time
										// than the one already tracked.
										if((timeDifference != creatTime) && (timeDifference != creatTime)) {
											// A zero timeDifference means no timer was tracked, so
											// there may be nothing to cancel.
											if(timeDifference != 0) {
												timeCount.cancel();
											}
											timeDifference = creatTime;
											if(timecha <= 0) {
												minute_home_TextView.setText("00");
												second_home_TextView.setText("00");
												timeCount_Layout.setVisibility(View.GONE);
												belowTimeCount_Layout.setVisibility(View.GONE);
											} else {
												timeCount_Layout.setVisibility(View.VISIBLE);
												belowTimeCount_Layout.setVisibility(View.VISIBLE);
												timeCount = new TimeCount(timecha * 1000, 1000);
												timeCount.start();
											}
										}
									}
								}
							}
						} else {
							Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}
				} 
			}
		};    // 构建AsyncTask任务结束
		task.execute();
	}
	
	// 定时器
	class TimeCount extends CountDownTimer {
		/**
		 * Ticks once a second, drawing the remaining minutes and seconds into the header.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			minute_home_TextView.setText("0");
			second_home_TextView.setText("0");
			timeCount_Layout.setVisibility(View.GONE);
			belowTimeCount_Layout.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if(timeCount_Layout.getVisibility() == View.VISIBLE) {
				timeCount_Layout.setVisibility(View.VISIBLE);
				belowTimeCount_Layout.setVisibility(View.VISIBLE);
				// Remaining time is split into two-digit minutes and seconds: 2,599,500 ms gives
				// 2599 s, shown as "43" and "19".
				long allTime = millisUntilFinished / 1000;
				String minute = String.valueOf(allTime / 60);   // 分钟
				String second =String.valueOf(allTime % 60);   // 秒
				if(second.length()==1) {
					second = "0"+second;
				}
				if(minute.length()==1) {
					minute = "0"+minute;
				}
				minute_home_TextView.setText(minute);
				second_home_TextView.setText(second);
			} else if(timeCount_Layout.getVisibility() == View.GONE) {
				timeCount_Layout.setVisibility(View.GONE);
				belowTimeCount_Layout.setVisibility(View.GONE);
			}
		}
	}
	
	
	/*
	 * 结束刷新状态
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		/**
		 * Empty background step, so onRefreshComplete runs on the main thread after the refresh
		 * callback has returned.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			recommend_answer_PullListView.onRefreshComplete();
			super.onPostExecute(aVoid);
		}
	}
	
}
