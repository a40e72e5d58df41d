/*
 * Binds AnswererAnswer entries to mine_answer_item rows, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Each row shows the raw like count, either the answer text or
 * its shortcut image, and a source line that depends on the entry's type. Tapping the row opens
 * ProblemDetailActivity for the entry's feeds_id. Images load through the shared ImageLoader
 * singleton with options built once in the constructor.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.model.AnswererAnswer;
import com.obveren.bole.utils.FontsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答者回答界面Adapter
 */
public class AnswererAnswerAdapter extends BaseAdapter {
	private final DisplayImageOptions options;
	/**
	 * Replaced in the constructor by the caller's list reference, so the caller's later edits are
	 * seen after notifyDataSetChanged.
	 */
	public List<AnswererAnswer> list = new ArrayList<AnswererAnswer>();
	/**
	 * Overwritten for each shortcut URL in getView, ending with the tail of the last one from its
	 * final '/'.
	 */
	private String userAnswerImage;

	private Context context;
	private LayoutInflater layoutInflater;

	public AnswererAnswerAdapter(Context context, List<AnswererAnswer> list) {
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
		// Row ids are just positions, so they are not stable when the list is reordered.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is read fresh on every call, because a recycled row may have last shown a
		// different position.
		AnswererAnswer answererAnswer = list.get(position);

		String id = answererAnswer.getId();
		String type = answererAnswer.getType();
		String rel_id = answererAnswer.getRel_id();
		String passid = answererAnswer.getPassid();
		String act = answererAnswer.getAct();
		String subject = answererAnswer.getSubject();
		String create_time = answererAnswer.getCreate_time();
		String create_ip = answererAnswer.getCreate_ip();
		String status = answererAnswer.getStatus();
		String num = answererAnswer.getNum();
		String avatar = answererAnswer.getAvatar();
		String name = answererAnswer.getName();
		String ident = answererAnswer.getIdent();
		String recommend = answererAnswer.getRecommend();

		JSONObject extra = answererAnswer.getExtra();
		JSONArray shortcut = answererAnswer.getShortcut();
		// extra must be non-null. optString yields an empty string for a missing key, never null.
		String pid = extra.optString("pid");
		String title = extra.optString("title");

		// This is final because the click listener below captures it.
		final String feeds_id = answererAnswer.getFeeds_id();

		ViewHolder viewHolder = null;
		// Views are looked up and typefaces applied only when a row is first inflated; recycled
		// rows keep both and reuse the tagged holder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.mine_answer_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.praiseNum_TextView = (TextView) convertView
					.findViewById(R.id.praiseNum_TextView);
			viewHolder.praise_Button = (Button) convertView
					.findViewById(R.id.praise_Button);
			viewHolder.praiseNo_Button = (Button) convertView
					.findViewById(R.id.praiseNo_Button);
			viewHolder.answer_TextView = (TextView) convertView
					.findViewById(R.id.answer_TextView);
			viewHolder.problem_answer_image = (ImageView) convertView
					.findViewById(R.id.problem_answer_image);
			viewHolder.problemFrom_TextView = (TextView) convertView
					.findViewById(R.id.problemFrom_TextView);
			viewHolder.problem_tag_home = (TextView) convertView
					.findViewById(R.id.problem_tag_home);
			viewHolder.mine_answer_itemAll = (RelativeLayout) convertView
					.findViewById(R.id.mine_answer_itemAll);

			viewHolder.praiseNum_TextView.setTypeface(FontsUtils
					.getTypeface(context));
			viewHolder.answer_TextView.setTypeface(FontsUtils
					.getTypeface(context));
			viewHolder.problemFrom_TextView.setTypeface(FontsUtils
					.getTypeface(context));
			viewHolder.problem_tag_home.setTypeface(FontsUtils
					.getTypeface(context));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 赞的数量
		viewHolder.praiseNum_TextView.setText(num);

		// The text subject takes priority. The image shows only when subject is null or empty and
		// shortcut exists. With neither, the text is cleared and the image is hidden.
		if (subject != null && subject.length() > 0) {
			viewHolder.answer_TextView.setText(subject);
			viewHolder.answer_TextView.setVisibility(View.VISIBLE);
			viewHolder.problem_answer_image.setVisibility(View.GONE);
		} else if ((subject == null || subject.length() == 0)
				&& shortcut != null) {
			viewHolder.answer_TextView.setVisibility(View.GONE);
			viewHolder.problem_answer_image.setVisibility(View.VISIBLE);

			try {
				// Each element loads into the same ImageView, so the last element's request is the
				// one left showing.
				for (int i = 0; i < shortcut.length(); i++) {
					// A non-object element throws ClassCastException, which the JSONException
					// catch does not cover.
					JSONObject shoutcutJsonobject = (JSONObject) shortcut
							.get(i);
					String shoutcutAvatar = shoutcutJsonobject
							.optString("shortcut");
					// Math.max maps a missing '/' (-1) to 0: "x/y/z.jpg" gives "/z.jpg" and
					// "z.jpg" stays whole.
					userAnswerImage = shoutcutAvatar.substring(
							Math.max(shoutcutAvatar.lastIndexOf("/"), 0),
							shoutcutAvatar.length());
					ImageLoader.getInstance().displayImage(shoutcutAvatar,
							viewHolder.problem_answer_image, options);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			viewHolder.answer_TextView.setText("");
			viewHolder.answer_TextView.setVisibility(View.VISIBLE);
			viewHolder.problem_answer_image.setVisibility(View.GONE);
		}

		// Type "1" shows pid as a tag line, and type "2" shows the source question's title. Any
		// other type hides both views.
		if (type.equals("1")) {
			viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
			viewHolder.problemFrom_TextView.setVisibility(View.GONE);
			// For type "1" the tag line shows pid as it is, which is an empty string when extra
			// has no "pid".
			viewHolder.problem_tag_home.setText(pid);
		} else if (type.equals("2")) {
			viewHolder.problem_tag_home.setVisibility(View.GONE);
			viewHolder.problemFrom_TextView.setVisibility(View.VISIBLE);
			// Because optString never returns null, only the empty-title case reaches the second
			// branch, which shows the "[图片]" placeholder.
			if (title != null && title.length() > 0) {
				viewHolder.problemFrom_TextView.setText("来自问题：" + title);
			} else if (title == null || title.length() == 0) {
				viewHolder.problemFrom_TextView.setText("来自问题：[图片]");
			}
		} else {
			// Both views are hidden explicitly, so a recycled row never keeps a source line from
			// an entry of another type.
			viewHolder.problem_tag_home.setVisibility(View.GONE);
			viewHolder.problemFrom_TextView.setVisibility(View.GONE);
		}

		// 问题详情
		viewHolder.mine_answer_itemAll.setOnClickListener(new View.OnClickListener() {
			// A new listener is set on every bind, replacing the one from the previous entry in
			// this recycled row.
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
	 * Caches one row's views; the two praise Buttons are looked up but not changed in getView.
	 */
	class ViewHolder {
		TextView praiseNum_TextView;
		Button praise_Button;
		Button praiseNo_Button;
		TextView answer_TextView;
		ImageView problem_answer_image;
		TextView problemFrom_TextView;
		TextView problem_tag_home;
		RelativeLayout mine_answer_itemAll;
	}

}
