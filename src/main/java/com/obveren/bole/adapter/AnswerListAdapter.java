/*
 * Binds a list of AnswererWithQ entries to list rows, reusing inflated rows through a ViewHolder
 * kept in each view's tag. Each getView call reads one entry and fills the like count and its
 * colour, the asked/answered caption, the avatar, and either the text or the shortcut image. It
 * then attaches two click handlers: the avatar opens a profile screen or, for the logged-in user's
 * own entry, swaps MainActivity's hosted content to MeActivity; the row opens the answer detail
 * screen. All images load through the shared ImageLoader singleton using one DisplayImageOptions
 * built in the constructor.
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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswerDetailActivity;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.Login1Activity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.QuestionAnswerDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.model.AnswererWithQ;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerListAdapter extends BaseAdapter {
	/**
	 * Built once and shared by every row: a placeholder while loading, a fallback on failure,
	 * memory and disk caching, and RGB_565 decoding, which uses 2 bytes per pixel instead of the 4
	 * of ARGB_8888.
	 */
	private final DisplayImageOptions options;
	/**
	 * The constructor replaces this with the caller's list reference. Changes the caller makes to
	 * that list show up after notifyDataSetChanged.
	 */
	public List<AnswererWithQ> list = new ArrayList<AnswererWithQ>();
	/**
	 * Overwritten on every shortcut getView processes. It ends up holding the tail of the last
	 * URL, starting at its final '/'.
	 */
	private String qaDetailaAnswerImage;
	private Context context;
	private LayoutInflater layoutInflater;

	public AnswerListAdapter(Context context, List<AnswererWithQ> list) {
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
		// The id is the position itself, so it does not follow an entry when the list is
		// reordered.
		return position;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswererWithQ answererWithQ = list.get(position);

		final String id = answererWithQ.getId();
		String type = answererWithQ.getType();
		final String rel_id = answererWithQ.getRel_id();
		final String passid = answererWithQ.getPassid();
		final String act = answererWithQ.getAct();
		final String subject = answererWithQ.getSubject();
		final String create_time = answererWithQ.getCreate_time();
		final String create_ip = answererWithQ.getCreate_ip();
		final String status = answererWithQ.getStatus();
		String num = answererWithQ.getNum();
		String avatar = answererWithQ.getAvatar();
		String name = answererWithQ.getName();
		final String ident = answererWithQ.getIdent();
		int like = answererWithQ.getLike();
		final String recommend = answererWithQ.getRecommend();

		JSONObject extra = answererWithQ.getExtra();
		JSONArray shortcut = answererWithQ.getShortcut();
		// extra must be non-null. optString returns an empty string for a missing key rather than
		// null.
		String pid = extra.optString("pid");
		String title = extra.optString("title");

		final String feeds_id = answererWithQ.getToken();

		ViewHolder viewHolder = null;
		// A row is inflated and its views looked up only when there is no recycled view. Recycled
		// rows reuse the holder from the tag, and they keep the typefaces set below, so these are
		// applied only once.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.answer_item_list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.answerer_ImageView = (ImageView) convertView
					.findViewById(R.id.answerer_ImageView);
			viewHolder.praiseNum_TextView = (TextView) convertView
					.findViewById(R.id.praiseNum_TextView);
			viewHolder.praise_Button = (LinearLayout) convertView
					.findViewById(R.id.praise_Button);
			viewHolder.praiseNo_Button = (LinearLayout) convertView
					.findViewById(R.id.praiseNo_Button);
			viewHolder.praise_LinearLayout = (LinearLayout) convertView
					.findViewById(R.id.praise_LinearLayout);
			viewHolder.answer_Description_TextView = (TextView) convertView
					.findViewById(R.id.answer_Description_TextView);
			viewHolder.answererName_TextView = (TextView) convertView
					.findViewById(R.id.answererName_TextView);
			viewHolder.answer_detail_ImageView = (ImageView) convertView
					.findViewById(R.id.answer_detail_ImageView);
			viewHolder.answer_item_Layout = (RelativeLayout) convertView
					.findViewById(R.id.answer_item_Layout);
			viewHolder.praiseNum_TextView.setTypeface(FontsUtils
					.getTypeface(context));

			viewHolder.answer_Description_TextView.setTypeface(FontsUtils
					.getTypeface(context));
			viewHolder.answererName_TextView.setTypeface(FontsUtils
					.getTypeface(context));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// num must be a decimal integer string; otherwise parseInt throws NumberFormatException
		// and the row fails to bind.
		String newNum = OtherUtil.numSet(Integer.parseInt(num));
		viewHolder.praiseNum_TextView.setText(newNum);
		// A like value of 0 shows the praise button with a grey count, and 1 shows the other
		// button with a red count. Any other value leaves whatever visibility and colour the
		// recycled row already had.
		if (like == 0) {
			viewHolder.praise_Button.setVisibility(View.VISIBLE);
			viewHolder.praiseNo_Button.setVisibility(View.GONE);
			viewHolder.praiseNum_TextView.setTextColor(0xFF999999);
		} else if (like == 1) {
			viewHolder.praise_Button.setVisibility(View.GONE);
			viewHolder.praiseNo_Button.setVisibility(View.VISIBLE);
			viewHolder.praiseNum_TextView.setTextColor(0xFFE13D39);
		}

		// type must be non-null. Types other than "1" and "2" leave the caption from the recycled
		// row.
		if (type.equals("1")) {
			viewHolder.answererName_TextView.setText(name + " 提问了一个问题");
		} else if (type.equals("2")) {
			viewHolder.answererName_TextView.setText(name + " 回答了一个问题");
		}
		ImageLoader.getInstance().displayImage(avatar,
				viewHolder.answerer_ImageView, options);

		// Text takes priority over the image. The image shows only when subject is null or empty
		// and shortcut exists. If both are missing, the text is cleared and the image is hidden.
		if (subject != null && subject.length() > 0) {
			viewHolder.answer_Description_TextView.setText(subject);
			viewHolder.answer_Description_TextView.setVisibility(View.VISIBLE);
			viewHolder.answer_detail_ImageView.setVisibility(View.GONE);
		} else if ((subject == null || subject.length() == 0)
				&& shortcut != null) {
			viewHolder.answer_Description_TextView.setVisibility(View.GONE);
			viewHolder.answer_detail_ImageView.setVisibility(View.VISIBLE);

			try {
				// Every shortcut targets the same ImageView, so the request for the last element
				// is the one left on the view.
				for (int i = 0; i < shortcut.length(); i++) {
					// An element that is not a JSONObject throws ClassCastException, which this
					// catch does not handle.
					JSONObject shoutcutJsonobject = (JSONObject) shortcut
							.get(i);
					String shoutcutAvatar = shoutcutJsonobject
							.optString("shortcut");
					// Math.max turns a missing '/' (index -1) into 0. So "a/b/c.png" gives
					// "/c.png", and "c.png" stays whole.
					qaDetailaAnswerImage = shoutcutAvatar.substring(
							Math.max(0, shoutcutAvatar.lastIndexOf("/")),
							shoutcutAvatar.length());
					ImageLoader.getInstance().displayImage(shoutcutAvatar,
							viewHolder.answer_detail_ImageView, options);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			viewHolder.answer_Description_TextView.setText("");
			viewHolder.answer_Description_TextView.setVisibility(View.VISIBLE);
			viewHolder.answer_detail_ImageView.setVisibility(View.GONE);
		}
		// A new listener is set on each bind, replacing the previous one, so the captured finals
		// always match the entry currently shown in this row.
		viewHolder.answerer_ImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This is the own-entry case: passid equals LoginUserid.userID and
				// LoginUserid.flag is 1. The cast requires the adapter's context to be a
				// QuestionAnswerDetailActivity; any other context throws ClassCastException here.
				if (passid.equals(LoginUserid.userID)
						&& LoginUserid.flag == 1) {
					changerActivity();
					QuestionAnswerDetailActivity activity = (QuestionAnswerDetailActivity) context;
					activity.finish();
					if (AnswererDetailActivity.userActivity != null) {
						AnswererDetailActivity.userActivity.finish();
					}
				} else {
					// Any profile screen still referenced through the static field is finished
					// first, so opening a new one doesn't stack on top of an old one.
					if (AnswererDetailActivity.userActivity != null) {
						AnswererDetailActivity.userActivity.finish();
					}
					Intent intent = new Intent(context, AnswererDetailActivity.class);
					intent.putExtra("id", passid);
					context.startActivity(intent);
				}
			}
		});

		
		viewHolder.answer_item_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The answer is identified by rel_id, not by the entry's own id.
				Intent intent = new Intent(context, AnswerDetailActivity.class);
				intent.putExtra("answer_id", rel_id);
				intent.putExtra("backFlag", 0);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the findViewById results for one inflated row.
	 */
	class ViewHolder {
		ImageView answerer_ImageView;
		TextView praiseNum_TextView;
		LinearLayout praise_Button;
		LinearLayout praiseNo_Button;
		LinearLayout praise_LinearLayout;
		TextView answer_Description_TextView;
		TextView answererName_TextView;
		ImageView answer_detail_ImageView;
		RelativeLayout answer_item_Layout;
	}

	/**
	 * Clears MainActivity's container before adding the new decor view, so only one hosted screen
	 * is attached at a time. It runs MeActivity in the local activity manager under the key
	 * "MeActivity" with CLEAR_TOP, then sets isMe and refreshes the tab visuals. It relies on
	 * MainActivity's static mainLayout and activityGroup already being set.
	 */
	public void changerActivity() {
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(context, MeActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
				.startActivity("MeActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();
	}

	/**
	 * Works the same way as changerActivity but hosts Login1Activity under the key
	 * "Login2Activity"; the key is only the local activity manager's lookup id. It sets isMe to
	 * true here as well.
	 */
	public void changerActivityToLogin() {
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(context, Login1Activity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
				.startActivity("Login2Activity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();
	}
}
