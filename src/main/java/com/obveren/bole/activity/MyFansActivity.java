/*
 * Shows the fans of the user whose token arrives in the launching intent, in a pull-to-refresh
 * list paged by offset. initPullToRefresh loads the first page and sets the pull handlers only
 * when a token is present; otherwise no request is made. getMyFans fetches a page in the
 * background and appends its maps to mapLists, which backs MyFansAdapter. Each pull ends its
 * spinner through FinishRefresh on a later main-thread pass, whether or not the reply has arrived.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.obveren.bole.R;
import com.obveren.bole.adapter.MyFansAdapter;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFansActivity extends Activity {

	@ViewInject(R.id.imagebtn_back)
	private ImageView btnBack;
	private Intent intent;
	private String token;

	@ViewInject(R.id.tv_myfans_text)
	private TextView tvMyFansText;
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.noNet_Loading)
	private LinearLayout noNet_Loading;
	private int start;
	private List<Map<String, String>> mapLists = new ArrayList<Map<String, String>>();
	private MyFansAdapter myFansAdapter;
	/**
	 * Total fan count from the last successful reply. Pull-up stops asking once mapLists holds
	 * this many, and it is 0 before any reply.
	 */
	private int messageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_fans);
		ViewUtils.inject(this);
		intent = getIntent();
		if (intent != null) {
			token = intent.getStringExtra("token");
		}
		refreshListView = (PullToRefreshListView) findViewById(R.id.ptrll_fans_layout);
		initnavView();
		initPullToRefresh();
	}

	private void initnavView() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	// 初始化下拉刷新列表
	private void initPullToRefresh() {
		// Without a token, neither the first load nor the pull handlers are set up.
		if (token != null) {
			start = 0;
			getMyFans(start);
			refreshListView.setMode(Mode.BOTH);
			refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					start = 0;
					if (mapLists != null) {
						// The list is also cleared when the offset-0 reply arrives, so items
						// appended in between by an older page reply are removed as well.
						mapLists.clear();
					}
					getMyFans(start);
					if (myFansAdapter != null) {
						myFansAdapter.notifyDataSetChanged();
					}
					// The spinner is ended right after the request is sent, not when its reply
					// lands.
					new FinishRefresh().execute();

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The loaded count is the next offset. With 10 of 25 fans loaded, the request
					// starts at 10; with 25 of 25, only the "no more" labels are set.
					int count = mapLists.size();
					if (count < messageNum) {
						getMyFans(count);
					} else {
						refreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多了");
						refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
						refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
						refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("");

					}
					if (myFansAdapter != null) {
						myFansAdapter.notifyDataSetChanged();
					}
					new FinishRefresh().execute();

				}
			});

		}
	}

	// 我的粉丝
	private void getMyFans(int start) {
		UserService userService = new UserService();
		AsyncTask task = new AsyncTask() {
			int count;

			@Override
			protected Object doInBackground(Object... params) {
				return userService.getMyFans(token, start);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {

				Map<String, Object> resultMap = (Map<String, Object>) result;
				// Connectivity is checked first, so being offline shows the no-network panel
				// whatever the result holds.
				if (!NetworkHelper.isNetworkConnected(MyFansActivity.this)) {
					Toast.makeText(MyFansActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
					noNet_Loading.setVisibility(View.VISIBLE);
				} else {
					if (result == null) {
						Toast.makeText(MyFansActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
						noNet_Loading.setVisibility(View.VISIBLE);
					} else {
						// A flag of 1 means failure: the server msg is shown as a toast and the
						// list is unchanged. Any other value is treated as success.
						int flag = (Integer) resultMap.get("flag");
						if (flag == 1) {
							String msg = (String) resultMap.get("msg");
							Toast.makeText(MyFansActivity.this, msg, Toast.LENGTH_SHORT).show();
						} else {
							List<Map<String, String>> mapList = (List<Map<String, String>>) resultMap.get("list");
							// An offset-0 reply replaces the list contents and installs a new
							// adapter. Later pages append and notify the adapter created by an
							// earlier offset-0 reply.
							if (start == 0) {
								mapLists.clear();
							}
							mapLists.addAll(mapList);
							if (start == 0) {
								myFansAdapter = new MyFansAdapter(mapLists, MyFansActivity.this);
								refreshListView.setAdapter(myFansAdapter);
							} else {
								myFansAdapter.notifyDataSetChanged();
							}
							count = (Integer) resultMap.get("count");
							messageNum = count;
							// The no-network panel is hidden only after a successful page.
							noNet_Loading.setVisibility(View.GONE);
						}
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
			refreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
