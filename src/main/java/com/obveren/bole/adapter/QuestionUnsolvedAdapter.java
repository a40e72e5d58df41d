/*
 * Binds a list of QuestionUnsolvedNew items to list rows, where each row shows either a question
 * someone asked (type "1") or an answer someone gave (type "2"). getView inflates the row layout
 * only when no recycled view is given, and keeps the child views in a ViewHolder stored as the
 * view's tag. On every call it then rewrites each field for the current item: time or view count,
 * the user line, body text or a shortcut image, up to three tag labels, and the avatar. Click
 * listeners are set again on each bind. Tapping the avatar opens the poster's profile, or
 * MainActivity's Me page when the poster is the logged-in user. Tapping the row opens the question
 * or answer detail, and both listeners check the network first.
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
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.QuestionUnsolvedNew;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionUnsolvedAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced by the constructor's list, so the adapter reads the caller's list directly.
	 * getCount and getView index into that same list, so the list view redraws after a change only
	 * when notifyDataSetChanged is called.
	 */
	public List<QuestionUnsolvedNew> list = new ArrayList<QuestionUnsolvedNew>();
	private final DisplayImageOptions options;
	private String tempName_questionUnsolved;
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	private String subject_Home;
	private UserPictureSetDao userPictureSetDao;
	private ViewHolder viewHolder1 = new ViewHolder();
	
	public QuestionUnsolvedAdapter(Context context,
			List<QuestionUnsolvedNew> list) {
		super();
		this.context = context;
		this.list = list;
		// One set of options serves both the avatar and the shortcut image: a placeholder while
		// loading, another on failure, memory and disk caching, and RGB_565 decoding at two bytes
		// per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.little)
		.showImageOnFail(R.drawable.failed)
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();// 创建配置过得DisplayImageOption对象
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
		// Ids are plain positions, so an item's id changes when items are inserted before it.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		QuestionUnsolvedNew questionUnsolvedNew = list.get(position);
		String actId = questionUnsolvedNew.getId();
		String type = questionUnsolvedNew.getType(); //1 问题 2 回答
		String rel_id = questionUnsolvedNew.getRel_id();
		String passid = questionUnsolvedNew.getPassid();
		String act = questionUnsolvedNew.getAct();
		String subject = questionUnsolvedNew.getSubject();
		String create_time = questionUnsolvedNew.getCreate_time(); 
		String create_ip = questionUnsolvedNew.getCreate_ip(); 
		String status = questionUnsolvedNew.getStatus();
		String num = questionUnsolvedNew.getNum(); //回答或者浏览数
		String avatar = questionUnsolvedNew.getAvatar();
		String name = questionUnsolvedNew.getName();
		String ident = questionUnsolvedNew.getIdent();
		String recommend = questionUnsolvedNew.getRecommend();
		JSONObject extra = questionUnsolvedNew.getExtra();
		JSONArray shortcut = questionUnsolvedNew.getShortcut();
		// optJSONArray yields null when "pid" is missing or is not an array, and the tag block
		// below treats that like an empty array.
		JSONArray pid = extra.optJSONArray("pid");
		String title = extra.optString("title");
		// A row is inflated only when there is no recycled view. Otherwise the ViewHolder saved in
		// its tag is reused, so the lookups and the font setup run once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.question_hot_unsolved_item, null);
			viewHolder = new ViewHolder();
			/** 回答者头像 */
			viewHolder.answerer_ImageView = (ImageView) convertView
					.findViewById(R.id.answerer_ImageView);
			/** 问题浏览量 **/
			viewHolder.question_browse_TextView = (TextView)convertView
					.findViewById(R.id.question_browse_TextView);

			/** 用户信息，提问或者回答 */
			viewHolder.asker_answerer_TextView = (TextView) convertView
					.findViewById(R.id.asker_answerer_TextView);
			
			/** 回答正文 */
			viewHolder.answer_TextView = (TextView) convertView
					.findViewById(R.id.answer_TextView);
			/**回答第一张图片 **/
			viewHolder.problem_answer_image = (ImageView)convertView
					.findViewById(R.id.problem_answer_image);

			/** 提问标题 */
			viewHolder.problemFrom_TextView = (TextView) convertView
					.findViewById(R.id.problemFrom_TextView);

			/** 标签 */
			viewHolder.problem_tag_home = (TextView) convertView
					.findViewById(R.id.problem_tag_home);
			viewHolder.problem_tag_home2 = (TextView) convertView
					.findViewById(R.id.problem_tag_home2);
			viewHolder.problem_tag_home3 = (TextView) convertView.findViewById(R.id.problem_tag_home3);

			/** 显示浏览量 */
			viewHolder.question_browseNum_LinearLayout = (LinearLayout)convertView
					.findViewById(R.id.question_browseNum_LinearLayout);
		
			/** 时间 */
			viewHolder.time_item_home_TextView = (TextView) convertView
					.findViewById(R.id.time_item_home_TextView);
			/** 圆形头像 */
			viewHolder.answerer_RelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.answerer_RelativeLayout);
			/** 整体 */
			viewHolder.home_recommend_itemAll = (RelativeLayout) convertView
					.findViewById(R.id.home_recommend_itemAll);
			
			// Typefaces are set only at inflation, because a recycled view keeps the typeface it
			// was given.
			viewHolder.question_browse_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.asker_answerer_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.answer_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problemFrom_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home2.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home3.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.time_item_home_TextView.setTypeface(FontsUtils.getTypeface(context));
			
			
			convertView.setTag(viewHolder);
			viewHolder1 = viewHolder;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder1 = viewHolder;
		}
		// Recycled rows carry the previous item's visibility, so the time and view-count areas are
		// reset before the type picks one. A type other than "1" or "2" keeps this default.
		viewHolder.question_browseNum_LinearLayout.setVisibility(View.GONE);
		viewHolder.time_item_home_TextView.setVisibility(View.VISIBLE);
		if (type.equals("1")) {
			viewHolder.time_item_home_TextView.setVisibility(View.VISIBLE);
			viewHolder.question_browseNum_LinearLayout.setVisibility(View.GONE);
			//ms: 毫秒，1970年到现在的毫秒数
			long creatTime = Long
					.parseLong(create_time + "000");
			// s:秒
			int timeCha = (int) ((System.currentTimeMillis() - creatTime) / 1000);
			// create_time holds seconds, so appending "000" gives milliseconds. timecha is the
			// number of seconds left until the post is an hour old. For example, a post from 10
			// minutes ago gives timeCha 600, timecha 3000 and timecha2 50, so the text is "10分钟前".
			// A post from 30 seconds ago gives 3570 and 59, so the text is "1分钟前". After an hour
			// timecha is zero or less, and the answer count is shown instead.
			int timecha = 60 * 60 - timeCha;
			/** 时间 */
			if (timecha <= 0) {
				viewHolder.time_item_home_TextView.setText(num+"个回答");
			} else {
				int timecha2 = timecha / 60;
				viewHolder.time_item_home_TextView.setText((60 - timecha2 )
						+ "分钟前");
			}
		} else if (type.equals("2")) {
			viewHolder.time_item_home_TextView.setVisibility(View.GONE);
			viewHolder.question_browseNum_LinearLayout.setVisibility(View.VISIBLE);
			// For answers, num is shown in the view-count area and the time is hidden.
			viewHolder.question_browse_TextView.setText(num);
		}
		
		/** 提问或回答的用户 */
		if(type.equals("1")){
			viewHolder.asker_answerer_TextView
			.setText(name + " 提了一个问题");
		}else if(type.equals("2")){
			viewHolder.asker_answerer_TextView.setText(name
					+ " 回答了一个问题");
		}
		
		/** 内容：有正文显示正文，无正文则显示图片（shortcut） */
		if (subject != null
				&& subject.length() > 0) {
			// Text wins over images: a non-empty subject is shown and the image view is hidden.
			viewHolder.answer_TextView.setText(subject);
			viewHolder.answer_TextView.setVisibility(View.VISIBLE);
			viewHolder.problem_answer_image.setVisibility(View.GONE);
		} else if (subject == null
				|| subject.length() == 0) {
			// Without a subject, both views are hidden first, and the image comes back only when
			// the item has a shortcut array.
			viewHolder.answer_TextView.setVisibility(View.GONE);
			viewHolder.problem_answer_image.setVisibility(View.GONE);
			if(shortcut != null){
				viewHolder.answer_TextView.setVisibility(View.GONE);
				viewHolder.problem_answer_image.setVisibility(View.VISIBLE);
				
				JSONObject shoutcutJsonobject;
				try {
					// Each shortcut entry is loaded, in order, into the same ImageView. A
					// JSONException from get ends the loop at that entry.
					for(int imageIndex = 0;imageIndex < shortcut.length();imageIndex++){
						shoutcutJsonobject = (JSONObject)shortcut.get(imageIndex);
						String shoutcutAvatar = shoutcutJsonobject.optString("shortcut");
						
						// lastIndexOf returns -1 when there is no slash, and Math.max turns that
						// into 0 so the whole string is kept. Otherwise the slash is kept, so
						// "a/b.jpg" gives "/b.jpg".
						int start = Math.max(0, shoutcutAvatar.lastIndexOf("/"));
						int end = shoutcutAvatar.length();
						subject_Home = shoutcutAvatar.substring(start, end);

						ImageLoader.getInstance().displayImage(shoutcutAvatar, viewHolder.problem_answer_image, options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		// The title view is hidden on every row of this list.
		viewHolder.problemFrom_TextView.setVisibility(View.GONE);
		
		/** 标签 */
		if (pid == null || pid.length() == 0) {
			viewHolder.problem_tag_home.setVisibility(View.GONE);
			viewHolder.problem_tag_home2.setVisibility(View.GONE);
			viewHolder.problem_tag_home3.setVisibility(View.GONE);
		} else {
			// All three tags are hidden first, so a recycled row shows only as many tags as the
			// current item has. Only lengths 1, 2 and 3 turn labels back on, each with the entry's
			// "name". A pid with four or more entries leaves all three hidden.
			viewHolder.problem_tag_home.setVisibility(View.GONE);
			viewHolder.problem_tag_home2.setVisibility(View.GONE);
			viewHolder.problem_tag_home3.setVisibility(View.GONE);
			
			if(pid.length() == 1){
				viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
				
				JSONObject pidObject;
				try {
					pidObject = (JSONObject)pid.get(0);
					String name_pid = pidObject.optString("name");
					viewHolder.problem_tag_home.setText(name_pid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(pid.length() == 2){
				viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
				viewHolder.problem_tag_home2.setVisibility(View.VISIBLE);
				
				JSONObject pidObject;
				try {
					pidObject = (JSONObject)pid.get(0);
					String name_pid = pidObject.optString("name");
					viewHolder.problem_tag_home.setText(name_pid);
					
					pidObject = (JSONObject)pid.get(1);
					name_pid = pidObject.optString("name");
					viewHolder.problem_tag_home2.setText(name_pid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(pid.length() == 3){
				viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
				viewHolder.problem_tag_home2.setVisibility(View.VISIBLE);
				viewHolder.problem_tag_home3.setVisibility(View.VISIBLE);
				
				JSONObject pidObject;
				try {
					pidObject = (JSONObject)pid.get(0);
					String name_pid = pidObject.optString("name");
					viewHolder.problem_tag_home.setText(name_pid);
					
					pidObject = (JSONObject)pid.get(1);
					name_pid = pidObject.optString("name");
					viewHolder.problem_tag_home2.setText(name_pid);
					
					pidObject = (JSONObject)pid.get(2);
					name_pid = pidObject.optString("name");
					viewHolder.problem_tag_home3.setText(name_pid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		/** 用户头像 */
		ImageLoader.getInstance().displayImage(avatar, viewHolder.answerer_ImageView, options);
		/** 返回用户详情界面 */
		viewHolder.answerer_RelativeLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When offline, the listener only shows a toast. When online, it compares
						// the poster's passid with the logged-in user id. Your own avatar switches
						// MainActivity to the Me page in place, and any other avatar opens a
						// profile screen with the passid as "id".
						if(!NetworkHelper.isNetworkConnected(context)){
							Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
						}else{							
							if(passid.equals(LoginUserid.userID)){
								changerActivity();
							}else{
								Intent intent = new Intent(context, AnswererDetailActivity.class);
								intent.putExtra("id", passid);
								context.startActivity(intent);
							}
						}
					}
				});

		// The row listener is replaced on every bind, so it always uses the current item's type
		// and rel_id rather than those of a row's earlier item.
		viewHolder.home_recommend_itemAll
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!NetworkHelper.isNetworkConnected(context)){
							Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
						}else{
							// rel_id goes out under a key that depends on the type. Any other type
							// does nothing, even when online.
							if(type.equals("1")){
								Intent intent = new Intent(context,
										QuestionAnswerDetailActivity.class);
								intent.putExtra("problem_id", rel_id);
								context.startActivity(intent);
							}else if(type.equals("2")){
								Intent intent = new Intent(context,
										AnswerDetailActivity.class);
								intent.putExtra("answer_id", rel_id);
								intent.putExtra("backFlag", 1);
								context.startActivity(intent);
							}
						}
					}
				});
		return convertView;
	}
	
	//跳到me的那个页面的方法
    public void changerActivity(){
    	// The main container is emptied first, so the Me page's decor view becomes its only child.
    	// MeActivity is then started inside MainActivity's activity group under the id
    	// "MeActivity" with CLEAR_TOP. The returned window's decor view is added, then the isMe
    	// flag and the tab styling are updated. This relies on MainActivity's static mainLayout
    	// and activityGroup already being set up.
    	MainActivity.mainLayout.removeAllViews();
        Intent intent1 = new Intent(context, MeActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Window w = MainActivity.activityGroup.getLocalActivityManager()
                .startActivity("MeActivity", intent1);
        final View view = w.getDecorView();
        MainActivity.mainLayout.addView(view);
        MainActivity.isMe = true;
        MainActivity.switchTabImageAndTextColor();
    }
	
	/**
	 * Holds one row's child views. One instance is stored as each inflated row's tag.
	 */
	class ViewHolder {
		/** 头像 */
		ImageView answerer_ImageView;
		/** 问题浏览量 */
		TextView question_browse_TextView;
		/** 用户信息，提问或者回答 */
		TextView asker_answerer_TextView;
		/** 问题正文或者回答正文*/
		TextView answer_TextView;
		/** 问题正文如果是图片，显示第一张图片*/
		ImageView problem_answer_image;
		/** 提问标题 */
		TextView problemFrom_TextView;
		/** 标签 */
		TextView problem_tag_home;
		TextView problem_tag_home2;
		TextView problem_tag_home3;
		/** 显示浏览量 */
		LinearLayout question_browseNum_LinearLayout;
		/** 回答或提问时间 */
		TextView time_item_home_TextView;
		/** 圆形头像 */
		RelativeLayout answerer_RelativeLayout;
		/** 整体 */
		RelativeLayout home_recommend_itemAll;
	}
}
