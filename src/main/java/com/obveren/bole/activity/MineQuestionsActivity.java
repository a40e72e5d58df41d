/*
 * Lists the signed-in user's own questions in a pull-to-refresh list that pages by offset. The
 * token comes from the "token" preferences. getMyQuestion fetches one page off the main thread and
 * appends it to myQuestionsList, which backs the adapter. Pulling down clears the list and reloads
 * from offset 0. Pulling up asks for the next page, starting at the current list size, until that
 * size reaches the total the server last reported. A request counter lets only the newest reply
 * touch the list and end the spinner.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.adapter.MineQuestionsListAdapter;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.MineQuestion;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.view.NavigationBar;
import com.obveren.bole.view.NavigationBar.OnTitleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 我的提问
public class MineQuestionsActivity extends Activity {

	private MineQuestionsListAdapter myQuestionAdapter;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only when it
	 * still points at this one.
	 */
	public static Activity mineQActivity;
	private PullToRefreshListView myQuestions_pullListview;
	private List<MineQuestion> myQuestionsList = new ArrayList<MineQuestion>();
	private MineQuestion mineQuestion;
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";

	private String tempName = "temp.jpg";

	private SharedPreferences sharedPreferencesUserToken; // 用户登录信息
	private String token;
	// 标题
	@ViewInject(R.id.mine_questions_Title)
	private NavigationBar mine_questions_Title;
	@ViewInject(R.id.noNet_Loading)
	private LinearLayout noNet_Loading;

	private UserPictureSetDao userPictureSetDao;
	/**
	 * Total question count from the last successful reply. Pull-up compares the list size to it,
	 * and it is 0 until a reply arrives.
	 */
	private int myQuestionNum;
	private int start;
	/**
	 * Incremented for each request; a reply is applied only if its number is still the latest.
	 */
	private int requestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_questions);
		ViewUtils.inject(this);
		mineQActivity=MineQuestionsActivity.this;
		sharedPreferencesUserToken = getSharedPreferences("token", MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token", "");
		mine_questions_Title.setTitleText("我的提问");
		mine_questions_Title.setTitleRightButtonVisibility(View.GONE);
		mine_questions_Title.setOnTitleClickListener(new OnTitleClickListener() {

			
			@Override
			public void onRightClickListener() {
				
			}

			@Override
			public void onLeftClickListener() {
				finish();
			}
		});
		start=0;
		// Can run before the list view is looked up below, because onPostExecute runs on the main
		// thread only after onCreate has returned.
		getMyQuestion(start);
		myQuestions_pullListview = (PullToRefreshListView) this.findViewById(R.id.myQuestions_pullListview);
		myQuestionAdapter = new MineQuestionsListAdapter(MineQuestionsActivity.this, myQuestionsList);
		myQuestions_pullListview.setAdapter(myQuestionAdapter);
		myQuestions_pullListview.setMode(Mode.BOTH);
		myQuestions_pullListview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				start=0;
				// A reply still pending from an older request is dropped once this call bumps
				// requestSeq, so old items are not appended to the cleared list.
				myQuestionsList.clear();
				getMyQuestion(start);
				myQuestionAdapter.notifyDataSetChanged();
				// The refresh spinner ends when the reply to this request arrives.

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The loaded count doubles as the next offset. With 20 shown and a total of 45,
				// the next request starts at 20; with 45 of 45 shown, the else branch sets the "no
				// more" labels.
				int count=myQuestionsList.size();
				if(count<myQuestionNum){
					getMyQuestion(count);
				}else{
					myQuestions_pullListview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
					myQuestions_pullListview.getLoadingLayoutProxy(false, true).setPullLabel("");
					myQuestions_pullListview.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
					myQuestions_pullListview.getLoadingLayoutProxy(false, true).setReleaseLabel("");
					// No request is made in this branch, so the spinner is ended through an empty
					// task whose onPostExecute runs on a later main-thread pass.
					new FinishRefresh().execute();
				}
				myQuestionAdapter.notifyDataSetChanged();

			}
		});
	}
	// 我的提问
		public void getMyQuestion(int start) {
			QuestionService questionService = new QuestionService();
			// Captured per request. For example, a pull-down sent while page request 2 is pending
			// becomes request 3, and reply 2 is then discarded.
			final int seq = ++requestSeq;
			AsyncTask task = new AsyncTask() {
				int count;

				@Override
				protected Object doInBackground(Object... params) {
					return questionService.getMineQuestion(token,start);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Object result) {
					// A stale reply returns before ending the spinner, so the spinner stays up
					// until the newest request answers.
					if (seq != requestSeq) {
						return;
					}
					myQuestions_pullListview.onRefreshComplete();
					Map<String, Object> resultMap = (Map<String, Object>) result;
					// Connectivity is checked when the reply arrives and before the null check, so
					// being offline shows the no-network panel even if a result came back.
					if(!NetworkHelper.isNetworkConnected(MineQuestionsActivity.this)){
						Toast.makeText(MineQuestionsActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
						noNet_Loading.setVisibility(View.VISIBLE);
					}else{
					if (result == null) {
						Toast.makeText(MineQuestionsActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
						noNet_Loading.setVisibility(View.VISIBLE);
					} else {
						String msg = (String) resultMap.get("msg");
						// An empty or missing msg marks success; any other msg is shown as a toast
						// and the list is left unchanged.
						if (msg == null || msg.length() == 0 || msg.equals("")) {
							noNet_Loading.setVisibility(View.GONE);
							List<MineQuestion> mineQuestionList = (List<MineQuestion>) resultMap.get("list_mineQ");
							if (mineQuestionList == null) {
								Toast.makeText(MineQuestionsActivity.this, "你还没有提问", Toast.LENGTH_SHORT).show();
							} else {
								myQuestionsList.addAll(mineQuestionList);
								// The first page installs a fresh adapter over the same list;
								// later pages only notify the existing one.
								if(start==0){
									myQuestionAdapter=new MineQuestionsListAdapter(MineQuestionsActivity.this, myQuestionsList);
									myQuestions_pullListview.setAdapter(myQuestionAdapter);
								}else{
									myQuestionAdapter.notifyDataSetChanged();
								}
								// The server total, which bounds later pull-ups.
								count = (Integer) resultMap.get("count");
								myQuestionNum=count;
							}

						} else {
							Toast.makeText(MineQuestionsActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					  }
					}
				}
			};
			task.execute();
		}

	@Override
	protected void onDestroy() {
		if (mineQActivity == this) {
			mineQActivity = null;
		}
		super.onDestroy();
	}

	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myQuestions_pullListview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	

}
