/*
 * Home feed of the people the user follows, loaded page by page from StateService into circle_list
 * and shown through one adapter, with pull-down to reload and pull-up to load more. A reload
 * (start 0) puts the posts from the local queue, read through SaveFailState, ahead of the server
 * rows and records how many there are, so paging offsets count only server rows. The first
 * onCreate call and each "data.broadcast.action" broadcast start a reload. onResume shows or hides
 * the draft banner from the state held in LoginUserid and Bimp.
 */
package com.obveren.bole.activity.version3activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.adapter.version4adapter.HomeHotTheLastAdapter;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 首页：关注的人的动态（伯乐圈），本机还未发出的帖子排在最前面
 */
public class QuestionAndAnswerActivity extends Activity {

	/**
	 * Banner for a state still being written (text or pictures kept in LoginUserid and Bimp).
	 * CreateNewStateActivity hides it when the draft is thrown away.
	 */
	public static View layout_common_alert_state;

	@ViewInject(R.id.navBar_home_title)
	private NavigationBar navBar_home_title;
	@ViewInject(R.id.home_hot_PullListView)
	private PullToRefreshListView home_hot_PullListView;
	@ViewInject(R.id.noNet)
	private ImageView noNet;

	/**
	 * Backing list shared with the adapter: it is edited in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<QuestionAnswerEntity> circle_list = new ArrayList<QuestionAnswerEntity>();
	private HomeHotTheLastAdapter homeHotTheLastAdapter;
	private SharedPreferences sharedPreferencesUserToken;
	/**
	 * Read once in onCreate and sent with every feed request; empty when nothing is stored.
	 */
	private String token;
	/** Rows of the server's list (count), and local rows at the top of circle_list (localNum). */
	private int circleCount;
	private int localNum;

	/**
	 * "data.broadcast.action" is sent when a state is submitted or its draft cleared: the list is
	 * loaded again so a newly queued post shows on top.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getCircle(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_and_answer_layout);
		ViewUtils.inject(this);
		layout_common_alert_state = findViewById(R.id.layout_common_alert_state);
		sharedPreferencesUserToken = getSharedPreferences("token", Context.MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token", "");
		navBar_home_title.setTitleText("首页");
		navBar_home_title.setTitleLeftButtonVisibility(View.GONE);
		navBar_home_title.setTitleRightButtonText("发状态");
		navBar_home_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
			@Override
			public void onLeftClickListener() {
			}

			@Override
			public void onRightClickListener() throws JSONException {
				startActivity(new Intent(QuestionAndAnswerActivity.this, CreateNewStateActivity.class));
			}
		});
		homeHotTheLastAdapter = new HomeHotTheLastAdapter(this, circle_list);
		home_hot_PullListView.setAdapter(homeHotTheLastAdapter);
		home_hot_PullListView.setMode(PullToRefreshBase.Mode.BOTH);
		home_hot_PullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets the footer label, which a pull-up may have set to the no-more text.
				home_hot_PullListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");
				getCircle(0);
				// FinishRefresh does nothing in the background and only calls onRefreshComplete
				// from onPostExecute. The spinner therefore stops soon after the pull, whenever
				// getCircle's answer arrives.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page starts after the server rows already held; local rows are not
				// counted.
				int held = circle_list.size() - localNum;
				// With 2 local rows and 20 rows in circle_list, held is 18; if the server reported
				// count 30 the next request starts at 18, otherwise no request is made.
				if (held < circleCount) {
					getCircle(held);
				} else {
					home_hot_PullListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
				}
				new FinishRefresh().execute();
			}
		});
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// From API 33 a receiver registered at runtime must say whether it is exported;
		// NOT_EXPORTED keeps other apps from delivering to it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		getCircle(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner shows while there is draft text or at least one picked picture.
		if (LoginUserid.state_save_content.length() > 0 || Bimp.tempSelectBitmap.size() > 0) {
			layout_common_alert_state.setVisibility(View.VISIBLE);
		} else {
			layout_common_alert_state.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@OnClick(R.id.layout_common_alert_state)
	public void onClick(View v) {
		startActivity(new Intent(this, CreateNewStateActivity.class));
	}

	/**
	 * 获取关注的人的动态；start 0 重新加载，并把本地队列中的帖子放在最前
	 */
	public void getCircle(final int start) {
		final StateService stateService = new StateService();
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				// Runs off the main thread. onPostExecute expects either null or a Map with
				// "flag", "list", "count" and "msg".
				return stateService.getCircleDtat(token, start);
			}

			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> maps = (Map<String, Object>) o;
				// Connectivity is checked after the request, so a disconnected phone gets only the
				// toast whatever came back. noNet appears only while the list is empty, so rows
				// already loaded stay visible.
				if (!NetworkHelper.isNetworkConnected(QuestionAndAnswerActivity.this)) {
					Toast.makeText(QuestionAndAnswerActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
					if (circle_list.size() == 0) {
						noNet.setVisibility(View.VISIBLE);
					}
				} else if (o == null) {
					if (circle_list.size() == 0) {
						noNet.setVisibility(View.VISIBLE);
					}
				} else {
					// flag 0 is success. Any other flag shows the server's msg and leaves the list
					// as it was.
					int flag = (Integer) maps.get("flag");
					if (flag == 0) {
						noNet.setVisibility(View.GONE);
						// The queue is read here, after any send started earlier has answered,
						// so a post is not shown both as a local row and as a server row.
						if (start == 0) {
							circle_list.clear();
							List<QuestionAnswerEntity> localList = new SaveFailState().getRecommendAnswers();
							localNum = localList.size();
							// Walks the queue from its end so the last queued post comes first:
							// queue [A, B, C] gives rows C, B, A.
							for (int i = localList.size() - 1; i >= 0; i--) {
								// Queued rows are this phone's own posts.
								localList.get(i).setPassid(LoginUserid.userID);
								circle_list.add(localList.get(i));
							}
						}
						List<QuestionAnswerEntity> stateList = (List<QuestionAnswerEntity>) maps.get("list");
						// count is refreshed only when a list came back; otherwise the previous
						// count stays for the next pull-up check.
						if (stateList != null) {
							circle_list.addAll(stateList);
							circleCount = (Integer) maps.get("count");
						}
						homeHotTheLastAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(QuestionAndAnswerActivity.this, (String) maps.get("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		task.execute();
	}

	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			home_hot_PullListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
