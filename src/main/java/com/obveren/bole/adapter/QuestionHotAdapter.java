/*
 * Binds a list of QuestionHotNew feed entries to list rows, where type "1" marks a question and
 * type "2" an answer. getView recycles rows through a ViewHolder kept in the row tag and fills in
 * the view count, a headline with the poster's name, and either the subject text or shortcut
 * images. It then shows up to three tag labels for a question, or a "from question" title line for
 * an answer. Click listeners check connectivity first, then open the poster's profile or the
 * matching detail screen. Tapping your own avatar while logged in calls changerActivity, which
 * swaps MainActivity's shared container to MeActivity instead of starting a new screen.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswerDetailActivity;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.QuestionAnswerDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.model.QuestionHotNew;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionHotAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	/**
	 * The constructor always overwrites this with the caller's list, so the adapter reads that
	 * list directly rather than a copy.
	 */
	public List<QuestionHotNew> list = new ArrayList<QuestionHotNew>();
	private Context context;
	/**
	 * Built once and shared by every avatar and shortcut load: a placeholder while loading, a
	 * failure image, memory and disk caching, and RGB_565 bitmaps at 2 bytes per pixel.
	 */
	private final DisplayImageOptions options;
	private String subject_Home;
	
	/**
	 * Keeps the context for inflating rows, loading fonts, showing toasts and starting activities.
	 */
	public QuestionHotAdapter(Context context, List<QuestionHotNew> list){
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.little) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.failed) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	@Override
	public int getCount() {
		// The row count follows the list, so the list passed in must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry when the list changes.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		QuestionHotNew questionHotNew = list.get(position);
		String id = questionHotNew.getId();
		// These are final because the click listeners created further down capture type, rel_id
		// and passid.
		final String type = questionHotNew.getType();
		final String rel_id = questionHotNew.getRel_id();
		final String passid = questionHotNew.getPassid();
		String act = questionHotNew.getAct();
		String subject = questionHotNew.getSubject();
		String create_time = questionHotNew.getCreate_time();
		String create_ip = questionHotNew.getCreate_ip();
		String status = questionHotNew.getStatus();
		String num = questionHotNew.getNum();
		String avatar = questionHotNew.getAvatar();
		String name = questionHotNew.getName();
		String ident = questionHotNew.getIdent();
		String recommend = questionHotNew.getRecommend();
		JSONObject extra = questionHotNew.getExtra();
		JSONArray shortcut = questionHotNew.getShortcut();
		// extra is used without a check, so every entry needs a non-null extra. A missing "pid"
		// gives null and a missing "title" gives an empty string, and both cases are handled
		// below.
		final JSONArray pid = extra.optJSONArray("pid");
		final String title = extra.optString("title");
		String num_of_view = questionHotNew.getNum_of_view();
		// A new row is inflated only when no recycled view is offered. Typefaces are set here once
		// because a recycled row keeps them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.question_hot_unsolved_item, null);
			viewHolder = new ViewHolder();
			viewHolder.answerer_ImageView = (ImageView)convertView.findViewById(R.id.answerer_ImageView);
			viewHolder.question_browse_TextView = (TextView)convertView.findViewById(R.id.question_browse_TextView);
			viewHolder.asker_answerer_TextView = (TextView)convertView.findViewById(R.id.asker_answerer_TextView);
			viewHolder.answer_TextView = (TextView)convertView.findViewById(R.id.answer_TextView);
			viewHolder.problem_answer_image = (ImageView)convertView.findViewById(R.id.problem_answer_image);
			
			viewHolder.problemFrom_TextView = (TextView)convertView.findViewById(R.id.problemFrom_TextView);
			viewHolder.problem_tag_home = (TextView)convertView.findViewById(R.id.problem_tag_home);
			viewHolder.problem_tag_home2 = (TextView)convertView.findViewById(R.id.problem_tag_home2);
			viewHolder.problem_tag_home3 = (TextView)convertView.findViewById(R.id.problem_tag_home3);
			viewHolder.answerer_RelativeLayout = (RelativeLayout)convertView.findViewById(R.id.answerer_RelativeLayout);
			viewHolder.question_browseNum_LinearLayout = (LinearLayout)convertView.findViewById(R.id.question_browseNum_LinearLayout);
			viewHolder.time_item_home_TextView = (TextView)convertView.findViewById(R.id.time_item_home_TextView);
			viewHolder.home_recommend_itemAll = (RelativeLayout)convertView.findViewById(R.id.home_recommend_itemAll);
			
			viewHolder.question_browse_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.asker_answerer_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.answer_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problemFrom_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home2.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home3.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.time_item_home_TextView.setTypeface(FontsUtils.getTypeface(context));
			// Storing the holder as the tag lets the else branch skip every findViewById on reuse.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Rows are recycled, so each bind sets visibility explicitly rather than relying on the
		// inflated layout's defaults.
		viewHolder.question_browseNum_LinearLayout.setVisibility(View.VISIBLE);
		viewHolder.time_item_home_TextView.setVisibility(View.GONE);
		// 隐藏时间
		viewHolder.time_item_home_TextView.setVisibility(View.GONE);
		// 显示浏览数量
		viewHolder.question_browseNum_LinearLayout.setVisibility(View.VISIBLE);
		
		// 处理浏览数量
		String newNum = OtherUtil.numSet(Integer.parseInt(num_of_view));
		// num_of_view must be a decimal integer string for parseInt; the formatted result from
		// OtherUtil.numSet is what the row shows.
		viewHolder.question_browse_TextView.setText(newNum);
		// 开始处理
		if (type.equals("1")) {
			// For a type other than "1" or "2" the headline is not set, so a recycled row keeps
			// the text from its previous bind.
			viewHolder.asker_answerer_TextView.setText(name+" 提问了一个问题");
		}else if(type.equals("2")){
			viewHolder.asker_answerer_TextView.setText(name+" 回答了一个问题");
		}
		
		// A non-empty subject always wins: the text shows and the shortcut image is hidden.
		if (subject != null && subject.length() > 0) {
			viewHolder.answer_TextView.setText(subject);
			viewHolder.answer_TextView.setVisibility(View.VISIBLE);
			viewHolder.problem_answer_image.setVisibility(View.GONE);
		}else if(subject == null || subject.length() == 0 ){
			// With an empty subject and a null or empty shortcut, the text is cleared and the
			// image hidden.
			if (shortcut != null && shortcut.length() > 0) {
				// Every shortcut is loaded into the same ImageView, so with several entries the
				// view ends up showing the last one.
				viewHolder.answer_TextView.setVisibility(View.GONE);
				viewHolder.problem_answer_image.setVisibility(View.VISIBLE);
				//遍历
				try {
					for (int i = 0; i < shortcut.length(); i++) {
						JSONObject shoutcutJsonobject = (JSONObject) shortcut.get(i);
						String shoutcutAvatar = shoutcutJsonobject.optString("shortcut");
						// Keeps the path from the last "/" on, so "a/b.jpg" gives "/b.jpg". A URL
						// without "/" is kept whole. The field is overwritten on every
						// bind, so it holds only the last shortcut rendered.
						subject_Home = shoutcutAvatar.substring(Math.max(0, shoutcutAvatar.lastIndexOf("/")), shoutcutAvatar.length());
						//对item中的图片进行赋值操作
						ImageLoader.getInstance().displayImage(shoutcutAvatar,viewHolder.problem_answer_image, options);
					}
				} catch (JSONException e) {
					// A JSONException ends the loop and is only logged; the row keeps whatever was
					// already displayed.
					e.printStackTrace();
				}
			}else{
				// Clearing the text matters because a recycled row may still hold an earlier
				// subject.
				viewHolder.answer_TextView.setText("");
				viewHolder.answer_TextView.setVisibility(View.VISIBLE);
				viewHolder.problem_answer_image.setVisibility(View.GONE);
			}
		}
		
		if (type.equals("1")) {
			// 问题
			// 隐藏下面的来自问题
			viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
			// Questions never show the "from question" line; their tag labels depend on the pid
			// count below.
			viewHolder.problemFrom_TextView.setVisibility(View.GONE);
			// 开始处理
			if (pid != null && pid.length() != 0) {
				//获取标签数量
				viewHolder.problem_tag_home.setVisibility(View.GONE);
				// All three labels are hidden first and then re-shown by count. For example, 2
				// entries show labels one and two with the names at index 0 and 1 while label
				// three stays hidden. With 4 or more entries no branch matches and all three stay
				// hidden.
				viewHolder.problem_tag_home2.setVisibility(View.GONE);
				viewHolder.problem_tag_home3.setVisibility(View.GONE);
				if (pid.length() == 1) {
					viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
					//标签一
					try {
						// optString("name") yields an empty string for a tag without a name, so
						// that label shows blank.
						JSONObject pidObject = (JSONObject)pid.get(0);
						String name_pid = pidObject.optString("name");
						viewHolder.problem_tag_home.setText(name_pid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(pid.length() == 2){
					viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
					viewHolder.problem_tag_home2.setVisibility(View.VISIBLE);
					//标签一
					try {
						JSONObject pidObject = (JSONObject)pid.get(0);
						String name_pid = pidObject.optString("name");
						viewHolder.problem_tag_home.setText(name_pid);
						
						JSONObject pidObject1 = (JSONObject)pid.get(1);
						String name_pid1 = pidObject1.optString("name");
						viewHolder.problem_tag_home2.setText(name_pid1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(pid.length() == 3){
					viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
					viewHolder.problem_tag_home2.setVisibility(View.VISIBLE);
					viewHolder.problem_tag_home3.setVisibility(View.VISIBLE);
					//标签一
					try {
						JSONObject pidObject = (JSONObject)pid.get(0);
						String name_pid = pidObject.optString("name");
						viewHolder.problem_tag_home.setText(name_pid);
						
						JSONObject pidObject1 = (JSONObject)pid.get(1);
						String name_pid1 = pidObject1.optString("name");
						viewHolder.problem_tag_home2.setText(name_pid1);
						
						JSONObject pidObject3 = (JSONObject)pid.get(2);
						String name_pid3 = pidObject3.optString("name");
						viewHolder.problem_tag_home3.setText(name_pid3);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}else{
				// A null or empty pid array hides all three labels.
				viewHolder.problem_tag_home.setVisibility(View.GONE);
				viewHolder.problem_tag_home2.setVisibility(View.GONE);
				viewHolder.problem_tag_home3.setVisibility(View.GONE);
			}
			
		}else if(type.equals("2")){
			// 回答
			// 隐藏标签
			viewHolder.problem_tag_home.setVisibility(View.GONE);
			// Answers never show tag labels; they show the title of the question they belong to.
			viewHolder.problem_tag_home2.setVisibility(View.GONE);
			viewHolder.problem_tag_home3.setVisibility(View.GONE);
			viewHolder.problemFrom_TextView.setVisibility(View.VISIBLE);
			// An empty title, which optString returns when "title" is absent, falls through to the
			// placeholder label.
			if (title != null && title.length() > 0 ) {
				viewHolder.problemFrom_TextView.setText("来自问题："+title);
			}else if(title == null || title.length() == 0 ){
				viewHolder.problemFrom_TextView.setText("来自问题：[图片]");
			}
		}
		// The avatar is loaded for every type. On a recycled row the new request replaces the
		// earlier one for this ImageView.
		ImageLoader.getInstance().displayImage(avatar,viewHolder.answerer_ImageView, options);
		//跳转到用户主页页面
		viewHolder.answerer_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is checked at click time, not at bind time, so a row bound offline
				// still works once the network returns.
				if (!NetworkHelper.isNetworkConnected(context)) {
					Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				}else{
					// Your own avatar, when passid equals the logged-in id and flag is 1, switches
					// the tab in place; passid must be non-null here.
					if (passid.equals(LoginUserid.userID)&&LoginUserid.flag==1) {
						changerActivity();
					}else{
						// Any other poster opens a profile screen keyed by passid under the "id"
						// extra.
						Intent answererDetailIntent = new Intent(context,AnswererDetailActivity.class);
						answererDetailIntent.putExtra("id", passid);
						context.startActivity(answererDetailIntent);
					}
				}
				
			}
		});
		// 条目整体点击事件
		viewHolder.home_recommend_itemAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkHelper.isNetworkConnected(context)) {
					Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				}else{
					// type picks the detail screen, and rel_id is the question id for type "1" or
					// the answer id for type "2". For any other type the tap does nothing after
					// the network check.
					if (type.equals("1")) {
						// 问题详情
						Intent intent = new Intent(context,QuestionAnswerDetailActivity.class);
						intent.putExtra("problem_id", rel_id);
						context.startActivity(intent);
					}else if(type.equals("2")){
						// 回答详情
						Intent intent = new Intent(context,AnswerDetailActivity.class);
						intent.putExtra("answer_id", rel_id);
						// The answer detail screen also receives backFlag 1.
						intent.putExtra("backFlag", 1);
						context.startActivity(intent);
					}
				}
				
			}
		});
		return convertView;
	}
	/**
	 * Clears MainActivity's static container, then starts or reuses MeActivity under the id
	 * "MeActivity" through the ActivityGroup's LocalActivityManager with FLAG_ACTIVITY_CLEAR_TOP.
	 * Its decor view is placed in the container. Removing views first keeps only one screen in the
	 * container; isMe is set before the tab refresh so that switchTabImageAndTextColor sees the
	 * new state. It must run on the UI thread and needs MainActivity's static fields to be set.
	 */
	public void changerActivity() {
		MainActivity.mainLayout.removeAllViews();
		Intent iMe = new Intent(context, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("MeActivity",iMe);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();

	}

	/**
	 * Caches one row's child views; each inflated row gets exactly one holder, reached through the
	 * row's tag.
	 */
	class ViewHolder {
		ImageView answerer_ImageView;
		TextView question_browse_TextView;
		TextView asker_answerer_TextView;
		TextView answer_TextView;
		ImageView problem_answer_image;
		TextView problemFrom_TextView;
		TextView problem_tag_home;
		TextView problem_tag_home2;
		TextView problem_tag_home3;
		RelativeLayout answerer_RelativeLayout;
		LinearLayout question_browseNum_LinearLayout;
		TextView time_item_home_TextView;
		RelativeLayout home_recommend_itemAll;//问题条目整体布局
		
	}

}
