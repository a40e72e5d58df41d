/*
 * Shows one question with its pictures, tags and a paged list of answers, and lets a logged-in
 * user follow it, answer it or, as its asker, edit it. Each onResume rereads login state from
 * shared preferences and loads from offset 0. Pull-down does the same, and pull-up loads from the
 * current list size until answercount is reached. The load stores the asker id, subject,
 * own-answer state and follow state in fields that the button, title-bar and tag handlers use
 * afterwards. Tapping a tag swaps the Found tab into MainActivity's shared layout and closes this
 * screen.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.adapter.AnswerListAdapter;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.model.AnswererWithQ;
import com.obveren.bole.utils.OtherUtil;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题详情：问题、图片、标签和回答列表；关注问题、回答、提问者修改问题
 */
public class QuestionAnswerDetailActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer screen's reference survives an older one's destruction.
     */
    public static Activity mActivity;

	@ViewInject(R.id.qaDetail_title)
	private NavigationBar qaDetail_title;
	@ViewInject(R.id.tv_qaDetail_subject)
	private TextView tv_qaDetail_subject;
	@ViewInject(R.id.layout_qaDetail_pictures)
	private LinearLayout layout_qaDetail_pictures;
	@ViewInject(R.id.layout_qaDetail_tags)
	private LinearLayout layout_qaDetail_tags;
	@ViewInject(R.id.tv_qaDetail_answerNum)
	private TextView tv_qaDetail_answerNum;
	@ViewInject(R.id.btn_qaDetail_answer)
	private Button btn_qaDetail_answer;
	@ViewInject(R.id.qaDetail_PullListView)
	private PullToRefreshListView qaDetail_PullListView;

	private String problem_id;
	private String token;
	private String userid;
	private int flag;
	private String passid;
	private String subject;
	private String myAnswerId;
	/**
	 * doSure 1 means the current user has already answered; myAnswerId then names that answer.
	 */
	private int doSure;
	private boolean is_follow;
	/**
	 * Total number of answers from the server, used to tell when pull-up has nothing more to
	 * fetch.
	 */
	private int answercount;
	private List<AnswererWithQ> answer_list = new ArrayList<AnswererWithQ>();
	private AnswerListAdapter answerListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_answer_detail);
		ViewUtils.inject(this);
		mActivity = this;
		problem_id = getIntent().getStringExtra("problem_id");
		qaDetail_title.setTitleText("问题详情");
		qaDetail_title.setTitleRightButtonText("修改");
		qaDetail_title.setTitleRightButtonVisibility(View.GONE);
		qaDetail_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
			@Override
			public void onLeftClickListener() {
				finish();
			}

			@Override
			public void onRightClickListener() {
				// 提问者修改问题
				Intent intent = new Intent(QuestionAnswerDetailActivity.this, AskQuestionActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("problem_id", problem_id);
				intent.putExtra("subject", subject);
				startActivity(intent);
			}
		});
		// 标题栏的星标：关注/取消关注问题
		qaDetail_title.setOnTitleClickImage(new NavigationBar.OnTitleClickListenerImage() {
			@Override
			public void onImageClickListener() {
				if (flag == 1 && token.length() > 0) {
					// Action 1 follows and 2 unfollows, chosen from the current follow state.
					getAttention(is_follow ? "2" : "1");
				} else {
					Toast.makeText(QuestionAnswerDetailActivity.this, "请登录后操作", Toast.LENGTH_SHORT).show();
				}
			}
		});

		answerListAdapter = new AnswerListAdapter(this, answer_list);
		qaDetail_PullListView.setAdapter(answerListAdapter);
		// BOTH lets the list be pulled down to reload and pulled up to load more.
		qaDetail_PullListView.setMode(PullToRefreshBase.Mode.BOTH);
		qaDetail_PullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getQuestionAnswerDetail(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// start is an offset: with answercount 25 and 10 loaded, the next call asks from
				// 10. Once 25 are loaded the label says no more and the spinner is stopped by
				// hand, since no task will stop it.
				if (answer_list.size() < answercount) {
					getQuestionAnswerDetail(answer_list.size());
				} else {
					qaDetail_PullListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
					qaDetail_PullListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 回来时（回答、修改之后）重新加载
	 */
	@Override
	protected void onResume() {
		super.onResume();
		flag = getSharedPreferences("remember", Context.MODE_PRIVATE).getInt("flag", 0);
		token = getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "");
		userid = getSharedPreferences("userId", Context.MODE_PRIVATE).getString("userId", "");
		getQuestionAnswerDetail(0);
	}

	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	@OnClick(R.id.btn_qaDetail_answer)
	public void onClick(View v) {
		if (flag != 1 || token.length() == 0) {
			Toast.makeText(this, "请登录后操作", Toast.LENGTH_SHORT).show();
		} else if (doSure == 1) {
			// 已经回答过：打开自己的回答
			Intent intent = new Intent(this, AnswerDetailActivity.class);
			intent.putExtra("answer_id", myAnswerId);
			// backFlag 0 makes the question row in the answer screen finish back to this page
			// instead of opening another one.
			intent.putExtra("backFlag", 0);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, AskQuestionActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("problem_id", problem_id);
			// passid, the asker's id, is passed so AskQuestionActivity can notify the asker after
			// the answer is sent.
			intent.putExtra("passid", passid);
			startActivity(intent);
		}
	}

	public void getQuestionAnswerDetail(final int start) {
		final QuestionService questionService = new QuestionService();
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				return questionService.getQuestionAnswerDetail(token, problem_id, start);
			}

			@Override
			protected void onPostExecute(Object o) {
				// Called first so the pull spinner stops even when the request failed.
				qaDetail_PullListView.onRefreshComplete();
				Map<String, Object> map = (Map<String, Object>) o;
				if (o == null) {
					Toast.makeText(QuestionAnswerDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
					return;
				}
				String msg = (String) map.get("msg");
				// An empty msg means success; a non-empty one is shown as the server's error and a
				// missing one as a network error.
				if (msg == null || msg.length() > 0) {
					Toast.makeText(QuestionAnswerDetailActivity.this, msg == null ? "网络出错，请刷新重试" : msg, Toast.LENGTH_SHORT).show();
					return;
				}
				passid = (String) map.get("passid");
				subject = (String) map.get("subject");
				doSure = (Integer) map.get("doSure");
				myAnswerId = (String) map.get("answer_id");
				is_follow = (Boolean) map.get("is_follow");
				answercount = (Integer) map.get("answercount");
				showQuestion((JSONObject) map.get("extra"), (JSONArray) map.get("problem_image"), (String) map.get("create_time"));
				// Offset 0 replaces the list and any other offset appends, so a reload after an
				// edit does not duplicate answers.
				if (start == 0) {
					answer_list.clear();
				}
				List<AnswererWithQ> answers = (List<AnswererWithQ>) map.get("list_Answer");
				if (answers != null) {
					answer_list.addAll(answers);
				}
				answerListAdapter.notifyDataSetChanged();
			}
		};
		task.execute();
	}

	private void showQuestion(JSONObject extra, JSONArray problem_image, String create_time) {
		tv_qaDetail_subject.setText(subject);
		tv_qaDetail_answerNum.setText(answercount + "个回答  " + OtherUtil.getTimeDetail(create_time));
		btn_qaDetail_answer.setText(doSure == 1 ? "我的回答" : "我来回答");
		// The edit button needs the asker id to equal the stored user id and a logged-in flag of
		// 1.
		boolean mine = passid != null && passid.equals(userid) && flag == 1;
		qaDetail_title.setTitleRightButtonVisibility(mine ? View.VISIBLE : View.GONE);
		// Two title images stand for followed and not followed; exactly one of them is visible.
		qaDetail_title.setTitleImageviewVisibility(is_follow ? View.VISIBLE : View.GONE);
		qaDetail_title.setTitleImageviewNoVisibility(is_follow ? View.GONE : View.VISIBLE);
		AnswerDetailActivity.showPictures(layout_qaDetail_pictures, problem_image);
		layout_qaDetail_tags.removeAllViews();
		JSONArray pid = extra == null ? null : extra.optJSONArray("pid");
		// Each entry of the pid array is an object with id and name; every tag becomes a red text
		// view with 24 px of right padding that opens the Found tab for that tag.
		for (int i = 0; pid != null && i < pid.length(); i++) {
			final String tagId = pid.optJSONObject(i).optString("id");
			final String tagName = pid.optJSONObject(i).optString("name");
			TextView tag = new TextView(this);
			tag.setPadding(0, 0, 24, 0);
			tag.setTextColor(getResources().getColor(R.color.bole_red));
			tag.setText(tagName);
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changerActivityToFound(tagId, tagName);
				}
			});
			layout_qaDetail_tags.addView(tag);
		}
	}

	/**
	 * 点标签：切换到发现页并选中该标签
	 */
	public void changerActivityToFound(String tagId, String tagName) {
		// Depends on MainActivity's static layout and activity group being set up; the old tab's
		// view is removed before the Found activity's window is added in its place.
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(this, FoundActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("pidID", tagId);
		intent.putExtra("pidName", tagName);
		intent.putExtra("setting", 9);
		// Started under the id found inside the group's local activity manager, and its window's
		// decor view becomes the visible content.
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("found", intent);
		MainActivity.mainLayout.addView(w.getDecorView());
		MainActivity.isFound = true;
		// isFound is set before the tab icons and colours are redrawn.
		MainActivity.switchTabImageAndTextColor();
		finish();
	}

	public void getAttention(final String action) {
		final QuestionService questionService = new QuestionService();
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				return questionService.getAttention(token, action, problem_id, "1");
			}

			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> map = (Map<String, Object>) o;
				if (o == null) {
					Toast.makeText(QuestionAnswerDetailActivity.this, "网络出错，请重试", Toast.LENGTH_SHORT).show();
				} else if ("".equals(map.get("msg")) && Boolean.TRUE.equals(map.get("status"))) {
					// On success the follow state, the two title images and a toast all follow the
					// requested action without reloading the question.
					is_follow = action.equals("1");
					qaDetail_title.setTitleImageviewVisibility(is_follow ? View.VISIBLE : View.GONE);
					qaDetail_title.setTitleImageviewNoVisibility(is_follow ? View.GONE : View.VISIBLE);
					Toast.makeText(QuestionAnswerDetailActivity.this, is_follow ? "关注成功" : "已取消关注", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(QuestionAnswerDetailActivity.this, (String) map.get("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}
}
