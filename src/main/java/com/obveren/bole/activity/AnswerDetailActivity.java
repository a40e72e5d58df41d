/*
 * Shows one answer with its question, both sets of pictures and a like count, and lets a logged-in
 * user like or unlike it. Each onResume rereads the login flag, token and user id from shared
 * preferences and reloads the answer on a background task. That load fills the ids, body and like
 * state that the click handlers and getPraise use afterwards. Liking runs a second task that may
 * also push a notice to the answerer, then updates the count locally without reloading. The edit
 * button opens AskQuestionActivity in its edit-answer mode and shows only for the answer's own
 * author.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.view.NavigationBar;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回答详情：回答、所属问题和图片；点赞并通知回答者，回答者可修改
 * backFlag 1：从列表进入，点问题打开问题详情；0：从问题详情进入，点问题返回
 */
public class AnswerDetailActivity extends Activity {
    /**
     * Points at the live instance so other screens can reach it; it is set in onCreate and cleared
     * in onDestroy only while it still points at this one, so an older instance being destroyed
     * does not wipe a newer one's reference.
     */
    public static Activity answerActivity;

	@ViewInject(R.id.answerDetail_title)
	private NavigationBar answerDetail_title;
	@ViewInject(R.id.tv_answerDetail_question)
	private TextView tv_answerDetail_question;
	@ViewInject(R.id.layout_answerDetail_problemPictures)
	private LinearLayout layout_answerDetail_problemPictures;
	@ViewInject(R.id.imgView_answerDetail_avatar)
	private ImageView imgView_answerDetail_avatar;
	@ViewInject(R.id.tv_answerDetail_name)
	private TextView tv_answerDetail_name;
	@ViewInject(R.id.tv_answerDetail_body)
	private TextView tv_answerDetail_body;
	@ViewInject(R.id.layout_answerDetail_pictures)
	private LinearLayout layout_answerDetail_pictures;
	@ViewInject(R.id.tv_answerDetail_praise)
	private TextView tv_answerDetail_praise;

	private String answer_id;
	private int backFlag;
	private String token;
	/**
	 * Login flag from the remember preferences; 1 means logged in, and both liking and the edit
	 * button need it.
	 */
	private int flag;
	private String userid;
	private String authorId;
	private String problem_id;
	private String body;
	/**
	 * like and likeNum are filled by getAnswerDetail and then kept in step by getPraise, so the
	 * shown count stays right without a reload.
	 */
	private boolean like;
	private int likeNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.answer_detail);
		ViewUtils.inject(this);
		answerActivity = this;
		answer_id = getIntent().getStringExtra("answer_id");
		backFlag = getIntent().getIntExtra("backFlag", 0);
		answerDetail_title.setTitleText("回答详情");
		answerDetail_title.setTitleRightButtonText("修改");
		answerDetail_title.setTitleRightButtonVisibility(View.GONE);
		answerDetail_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
			@Override
			public void onLeftClickListener() {
				finish();
			}

			@Override
			public void onRightClickListener() {
				// 回答者修改回答
				Intent intent = new Intent(AnswerDetailActivity.this, AskQuestionActivity.class);
				// Mode 3 of AskQuestionActivity edits an answer; the current body is passed so the
				// editor starts with it, and onResume here reloads the edited answer when that
				// screen closes.
				intent.putExtra("type", 3);
				intent.putExtra("answer_id", answer_id);
				intent.putExtra("subject", body);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		flag = getSharedPreferences("remember", Context.MODE_PRIVATE).getInt("flag", 0);
		token = getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "");
		userid = getSharedPreferences("userId", Context.MODE_PRIVATE).getString("userId", "");
		// Runs on every return to the screen, so changes made elsewhere, such as an edit or a
		// login, are shown.
		getAnswerDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (answerActivity == this) {
			answerActivity = null;
		}
	}

	@OnClick({ R.id.layout_answerDetail_question, R.id.tv_answerDetail_praise })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_answerDetail_question:
			// With backFlag 0 this screen was opened from the question's own detail page, so
			// finishing returns there instead of stacking a second copy.
			if (backFlag == 1) {
				Intent intent = new Intent(this, QuestionAnswerDetailActivity.class);
				intent.putExtra("problem_id", problem_id);
				startActivity(intent);
			} else {
				finish();
			}
			break;
		case R.id.tv_answerDetail_praise:
			if (flag == 1 && token.length() > 0) {
				// Action 1 likes and 2 takes the like back, chosen from the current state.
				getPraise(like ? "2" : "1");
			} else {
				Toast.makeText(this, "请登录后操作", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void getAnswerDetail() {
		final QuestionService questionService = new QuestionService();
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				return questionService.getAnswerDetail(token, answer_id);
			}

			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> map = (Map<String, Object>) o;
				if (o == null) {
					Toast.makeText(AnswerDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
					return;
				}
				String msg = (String) map.get("msg");
				// An empty msg means success; a non-empty one is the server's error text and is
				// shown, and a missing msg is treated like a failed request.
				if (msg == null || msg.length() > 0) {
					Toast.makeText(AnswerDetailActivity.this, msg == null ? "网络出错，请刷新重试" : msg, Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject answer = (JSONObject) map.get("answer");
				JSONObject problem = (JSONObject) map.get("problem");
				JSONObject user = (JSONObject) map.get("user");
				authorId = user.optString("id");
				problem_id = problem.optString("id");
				body = answer.optString("subject");
				like = (Boolean) map.get("like");
				likeNum = answer.optInt("num");
				tv_answerDetail_question.setText("问题：" + problem.optString("subject"));
				tv_answerDetail_name.setText(user.optString("name"));
				ImageLoader.getInstance().displayImage(user.optString("avatar"), imgView_answerDetail_avatar);
				tv_answerDetail_body.setText(body);
				showPictures(layout_answerDetail_problemPictures, (JSONArray) map.get("problem_image"));
				showPictures(layout_answerDetail_pictures, (JSONArray) map.get("answer_image"));
				showPraise();
				// The edit button appears only when the answer's author id equals the stored user
				// id and the user is logged in.
				answerDetail_title.setTitleRightButtonVisibility(authorId.equals(userid) && flag == 1 ? View.VISIBLE : View.GONE);
			}
		};
		task.execute();
	}

	/**
	 * 图片行：每张图片显示为一格（问题详情也用）
	 */
	static void showPictures(LinearLayout layout, JSONArray images) {
		layout.removeAllViews();
		// A null array leaves the row empty after the clear above; each element is an object whose
		// normal field is the image URL.
		for (int i = 0; images != null && i < images.length(); i++) {
			View cell = LayoutInflater.from(layout.getContext()).inflate(R.layout.show_picture_item20, layout, false);
			ImageLoader.getInstance().displayImage(images.optJSONObject(i).optString("normal"),
					(ImageView) cell.findViewById(R.id.imgView_showPicture));
			layout.addView(cell);
		}
	}

	private void showPraise() {
		// For example, like true and likeNum 5 shows 已赞 5.
		tv_answerDetail_praise.setText((like ? "已赞 " : "赞 ") + likeNum);
	}

	/**
	 * 点赞/取消点赞；点赞成功后给回答者推送
	 */
	public void getPraise(final String action) {
		final QuestionService questionService = new QuestionService();
		final String phone = getSharedPreferences("remember", MODE_PRIVATE).getString("telephone", "");
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				Map<String, Object> map = questionService.getPraise(token, action, answer_id, authorId);
				// The push goes out only after a like (action 1) that the server reports with
				// status true; unliking sends nothing. The sender name is the current user's name
				// looked up by the stored phone, or empty if that lookup returns null.
				if (map != null && Boolean.TRUE.equals(map.get("status")) && action.equals("1")) {
					UserDetailsInfo me = new UserService().getUserDetails(phone);
					questionService.praisePush(me == null ? "" : me.getName(), authorId, 1);
				}
				return map;
			}

			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> map = (Map<String, Object>) o;
				if (o == null) {
					Toast.makeText(AnswerDetailActivity.this, "网络出错，请重试", Toast.LENGTH_SHORT).show();
				} else if ("".equals(map.get("msg")) && Boolean.TRUE.equals(map.get("status"))) {
					// Both an empty msg and status true are needed; then likeNum moves by one, so
					// 5 becomes 6 on a like and 4 on an unlike.
					like = action.equals("1");
					likeNum += like ? 1 : -1;
					showPraise();
				} else {
					Toast.makeText(AnswerDetailActivity.this, (String) map.get("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}
}
