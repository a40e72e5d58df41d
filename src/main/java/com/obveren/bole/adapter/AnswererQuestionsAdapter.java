/*
 * Binds AnswererQuestion entries to mine_question_item rows, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Each row gets a label that shows the answer count, or, for
 * unanswered questions, minutes since posting within the first hour. It also shows either the
 * question text or its shortcut image. Tapping the row opens ProblemDetailActivity for the entry's
 * feeds_id. viewHolder1 and userPictureSetDao are reassigned on each bind.
 */
package com.obveren.bole.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.AnswererQuestion;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答者提问界面
 */
public class AnswererQuestionsAdapter extends BaseAdapter {
	private final DisplayImageOptions options;
	/**
	 * The constructor replaces this with the caller's list reference rather than a copy.
	 */
	public List<AnswererQuestion> list = new ArrayList<AnswererQuestion>();

	private Context context;
	private LayoutInflater layoutInflater;
	private String tempName;
	private UserPictureSetDao userPictureSetDao;
	/**
	 * Built once per adapter from the SD card path returned by StorageHelper.
	 */
	private String picPath = StorageHelper.getSDCardPath()
			+ "/aidebole/.cache/";
	private String answererQuestionImage;

	/**
	 * Reassigned in getView to the holder of the row bound most recently.
	 */
	private ViewHolder viewHolder1 = new ViewHolder();

	public AnswererQuestionsAdapter(Context context, List<AnswererQuestion> list) {
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.little) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.failed) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型，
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
		// Positions double as ids, so they don't follow an entry across reordering.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswererQuestion answererQuestion = list.get(position);

		String id = answererQuestion.getId();
		String type = answererQuestion.getType();
		String rel_id = answererQuestion.getRel_id();
		String passid = answererQuestion.getPassid();
		String act = answererQuestion.getAct();
		String subject = answererQuestion.getSubject();
		final String create_time = answererQuestion.getCreate_time();
		String create_ip = answererQuestion.getCreate_ip();
		String status = answererQuestion.getStatus();
		String num = answererQuestion.getNum();
		String avatar = answererQuestion.getAvatar();
		String name = answererQuestion.getName();
		String ident = answererQuestion.getIdent();
		String recommend = answererQuestion.getRecommend();

		JSONObject extra = answererQuestion.getExtra();
		JSONArray shortcut = answererQuestion.getShortcut();
		String pid = extra.optString("pid");
		// extra must be non-null. optString gives an empty string when a key is absent.
		String title = extra.optString("title");

		final String feeds_id = answererQuestion.getFeeds_id();
		// num_of_comment must be non-null, or the equals calls below throw NullPointerException.
		final String num_of_comment = answererQuestion.getNum_of_comment();
		ViewHolder viewHolder = null;
		// Views are looked up and typefaces set only on inflation; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.mine_question_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.question_image = (ImageView) convertView
					.findViewById(R.id.question_image);
			viewHolder.question_time_TextView = (TextView) convertView
					.findViewById(R.id.question_time_TextView);
			viewHolder.text_answerNum = (TextView) convertView
					.findViewById(R.id.text_answerNum);
			viewHolder.question_Description_TextView = (TextView) convertView
					.findViewById(R.id.question_Description_TextView);
			viewHolder.mine_question_layout = (RelativeLayout) convertView
					.findViewById(R.id.mine_question_layout);

			viewHolder.question_time_TextView.setTypeface(FontsUtils
					.getTypeface(context));
			viewHolder.text_answerNum.setTypeface(FontsUtils
					.getTypeface(context));
			viewHolder.question_Description_TextView.setTypeface(FontsUtils
					.getTypeface(context));

			convertView.setTag(viewHolder);
			viewHolder1 = viewHolder;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder1 = viewHolder;
		}

		// create_time is a seconds string, and appending "000" turns it into milliseconds, so it
		// must be numeric. An elapsed time of 600 s gives timecha 3000 and timecha2 50, which
		// shows "10分钟前". At 30 s: 3570 and 59 give "1分钟前". After 3600 s or more, timecha is at
		// most 0 and the label falls back to "0个回答".
		if (num_of_comment.equals("0")) {
			long creatTime = Long.parseLong(create_time + "000");
			long TimeNow = System.currentTimeMillis();
			int time = (int) ((TimeNow - creatTime) / 1000); // 求出的是秒
			int timecha = 3600 - time;
			if (timecha <= 0) {
				viewHolder.question_time_TextView.setText("0个回答");
			} else {
				int timecha2 = (timecha / 60);
				viewHolder.question_time_TextView.setText((60 - timecha2) + "分钟前");
			}
		} else if (!num_of_comment.equals("0")) {
			viewHolder.question_time_TextView.setText(num_of_comment + "个回答");
		}

		// A new DAO instance replaces the previous one on every bind.
		userPictureSetDao = new UserPictureSetDao();
		/**
		 * 问题文本和图片显示
		 */
		if (subject != null && subject.length() > 0) {
			// The text subject wins over the image. The image shows only when subject is null or
			// empty and shortcut exists. Otherwise the row shows empty text and no image.
			viewHolder.question_Description_TextView.setText(subject);
			viewHolder.question_Description_TextView.setVisibility(View.VISIBLE);
			viewHolder.question_image.setVisibility(View.GONE);
		} else if ((subject == null || subject.length() == 0)
				&& shortcut != null) {
			viewHolder.question_Description_TextView.setVisibility(View.GONE);
			viewHolder.question_image.setVisibility(View.VISIBLE);

			try {
				// Each shortcut loads into the same ImageView, so the last element's request is
				// the one left showing.
				for (int i = 0; i < shortcut.length(); i++) {
					// A non-object element throws ClassCastException, which this catch does not
					// handle.
					JSONObject shoutcutJsonobject = (JSONObject) shortcut
							.get(i);
					String shoutcutAvatar = shoutcutJsonobject
							.optString("shortcut");
					// Math.max turns a missing '/' into index 0: "p/q.png" gives "/q.png" and
					// "q.png" stays as is.
					answererQuestionImage = shoutcutAvatar.substring(
							Math.max(0, shoutcutAvatar.lastIndexOf("/")),
							shoutcutAvatar.length());
					ImageLoader.getInstance().displayImage(shoutcutAvatar,
							viewHolder.question_image, options);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			viewHolder.question_Description_TextView.setText("");
			viewHolder.question_Description_TextView.setVisibility(View.VISIBLE);
			viewHolder.question_image.setVisibility(View.GONE);
		}

		// 问题详情
		viewHolder.mine_question_layout.setOnClickListener(new View.OnClickListener() {
			// Rebinding sets a new listener, so the captured feeds_id always matches the entry now
			// in this row.
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ProblemDetailActivity.class);
				intent.putExtra("id", feeds_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView text_answerNum;
		RelativeLayout mine_question_layout;
		ImageView question_image;
		TextView question_time_TextView;
		TextView question_Description_TextView;
	}
}
