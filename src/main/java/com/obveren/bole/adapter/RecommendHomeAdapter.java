/*
 * Binds each RecommendAnswerHome entry of a shared list to a recommend_item row for a home-feed
 * list view. getView reuses rows through a ViewHolder stored as the view tag, then sets the row by
 * type: "1" rows get the asked-a-question text, a time or answer-count line and up to three parent
 * tags, while "2" rows get the answered text and a "from question" title. A non-empty subject
 * shows as text; otherwise the shortcut images are loaded. Tapping the avatar area opens either
 * the user's own page through changerActivity or another user's detail page, and tapping the whole
 * row opens ProblemDetailActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.RecommendAnswerHome;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;
import com.obveren.bole.utils.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHomeAdapter extends BaseAdapter{
	 
	/**
	 * The constructor replaces this with the caller's list object, so getCount and getItem read
	 * the caller's list directly; the caller's changes appear after the usual data-set-changed
	 * notification, and a null argument would make getCount throw.
	 */
	public List<RecommendAnswerHome> list = new ArrayList<RecommendAnswerHome>();//首页数组数据
	private LayoutInflater layoutInflater;//布局
	private Context context;
	/**
	 * Overwritten in getView with the tail of each shortcut URL, so it ends up holding the tail of
	 * the last one processed.
	 */
	private String subject_Home;//缓存显示的图片
	/**
	 * Built once in the constructor and shared by the avatar and shortcut image loads of every
	 * row.
	 */
	private final DisplayImageOptions options;
	private UserPictureSetDao userPictureSetDao;
	private String tempName_recommend;
	private String  picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	/**
	 * Reassigned on every getView call, so it refers to the holder of the row bound most recently,
	 * not of any particular position.
	 */
	private ViewHolder viewHolder1 = new ViewHolder();
	
	public RecommendHomeAdapter(Context context, List<RecommendAnswerHome> list)
	{
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		
        // Uses a loading placeholder and a failure image; RGB_565 decoding uses two bytes per
        // pixel instead of four.
        options = new DisplayImageOptions.Builder()
        				.showImageOnLoading(R.drawable.little) //设置图片在下载期间显示的图片
        				.showImageOnFail(R.drawable.failed)  //设置图片加载/解码过程中错误时候显示的图片
        				.cacheInMemory(true) //设置下载的图片是否缓存在内存中     
        				.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中 
        				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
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
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position indexes the list directly, so the list must not shrink between getCount and
		// this call.
		final RecommendAnswerHome answerHome = list.get(position);
		ViewHolder viewHolder = null;
		String id = answerHome.getId();//回答id
		String type = answerHome.getType();//类型
		String rel_id = answerHome.getRel_id();//问题id
		final String passid = answerHome.getPassid();//用户id
		String act = answerHome.getAct();//点赞状态
		String subject = answerHome.getSubject();//文字内容
		String create_time = answerHome.getCreate_time();//上传时间
		String create_ip = answerHome.getCreate_ip();//请求ip
		String status = answerHome.getStatus();//状态
		String num = answerHome.getNum();//赞的数量
		String avatar = answerHome.getAvatar();//用户头像
		String name = answerHome.getName();//用户姓名
		String ident = answerHome.getIdent();//用户认证
		String recommend = answerHome.getRecommend();//推荐
		JSONObject extra = answerHome.getExtra();
		JSONArray shortcut = answerHome.getShortcut();//存储显示图片地址
		// extra must not be null; optJSONArray gives null when "pid" is missing or not an array,
		// which the tag code below handles.
		JSONArray pid = extra.optJSONArray("pid");//父id
		// optString returns an empty string for a missing title, which makes the "[图片]" fallback
		// below the usual case for such entries.
		final String title = extra.optString("title");//问题标题
		final String feeds_id = answerHome.getFeeds_id();
		int showIamge = answerHome.getShowIamge();
		
		// A null convertView means a fresh row: inflate it, look up each child once and keep them
		// in the tag; recycled rows reuse the stored holder.
		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.recommend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.answerer_ImageView = (ImageView) convertView.findViewById(R.id.answerer_ImageView);
			viewHolder.praiseNum_TextView = (TextView) convertView.findViewById(R.id.praiseNum_TextView);
			//点赞按钮
			viewHolder.praise_Button = (Button) convertView.findViewById(R.id.praise_Button);
			//未点赞按钮
			viewHolder.praiseNo_Button = (Button) convertView.findViewById(R.id.praiseNo_Button);
			viewHolder.answerer_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.answerer_RelativeLayout);
			//用户名字信息
			viewHolder.asker_answerer_TextView = (TextView) convertView.findViewById(R.id.asker_answerer_TextView);
			//回答内容
			viewHolder.answer_TextView = (TextView) convertView.findViewById(R.id.answer_TextView);
			//回答图片
			viewHolder.problem_answer_image = (ImageView)convertView.findViewById(R.id.problem_answer_image);
			//问题来源
			viewHolder.problemFrom_TextView = (TextView) convertView.findViewById(R.id.problemFrom_TextView);
			//父标签1
			viewHolder.problem_tag_home = (TextView) convertView.findViewById(R.id.problem_tag_home);
			//父标签2
			viewHolder.problem_tag_home2 = (TextView) convertView.findViewById(R.id.problem_tag_home2);
			//父标签3
			viewHolder.problem_tag_home3 = (TextView) convertView.findViewById(R.id.problem_tag_home3);
			viewHolder.praise_LinearLayout = (LinearLayout) convertView.findViewById(R.id.praise_LinearLayout);
			viewHolder.time_item_home_TextView = (TextView) convertView.findViewById(R.id.time_item_home_TextView);
			viewHolder.home_recommend_itemAll = (RelativeLayout) convertView.findViewById(R.id.home_recommend_itemAll);
			// Typefaces are set only when a row is inflated, since recycled rows keep them.
			viewHolder.answer_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.asker_answerer_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problemFrom_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home2.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home3.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.time_item_home_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.praiseNum_TextView.setTypeface(FontsUtils.getTypeface(context));

			convertView.setTag(viewHolder);
			viewHolder1 = viewHolder;
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder1 = viewHolder;
		}
		
		//加载文字或图片
		if(subject != null && subject.length() >0)
		{
			answerHome.setShowIamge(1);
		}else if(subject==null || subject.length() == 0)//内容为空加载图片
		{
			answerHome.setShowIamge(0);
		}
		
		// type must not be null; values other than "1" and "2" skip this block and leave the
		// recycled row's previous time and praise settings.
		if(type.equals("1"))
		{
			viewHolder.time_item_home_TextView.setVisibility(View.VISIBLE);
			viewHolder.praise_LinearLayout.setVisibility(View.GONE);//问题不显示点赞按钮
			// create_time is taken as seconds, and appending "000" turns it into milliseconds,
			// e.g. "1500000000" becomes 1500000000000; a non-numeric value throws
			// NumberFormatException.
			long time = Long.parseLong(create_time+"000");
			int timeCha = (int) ((System.currentTimeMillis() - time)/1000);
			// Seconds left in the first hour after posting. Traced: posted 600 s ago gives 3000,
			// 3000/60 = 50, text "10分钟前"; posted 30 s ago gives 3570, 3570/60 = 59, text "1分钟前".
			// The minutes form is used only while no answer has been counted.
			int timecha = 3600-timeCha;
			if(timecha>0&&Integer.parseInt(num)<=0)
			{
				int timecha1 = timecha/60;
				viewHolder.time_item_home_TextView.setText(60-timecha1+"分钟前");
			}else {
				// After the first hour, or once num is above zero, the row shows the answer count
				// instead.
				viewHolder.time_item_home_TextView.setText(num+"个回答");//设置问题回答数量
			}
			
		}else if(type.equals("2"))
		{
			viewHolder.time_item_home_TextView.setVisibility(View.GONE);//回答不显示回答数量
			viewHolder.praise_LinearLayout.setVisibility(View.GONE);//设置不显示
			// num must parse as an int here as well; the formatted count is set even though the
			// praise area is hidden.
			String newNum = OtherUtil.numSet(Integer.parseInt(num));
			viewHolder.praiseNum_TextView.setText(newNum);
		}
		
		if(type.equals("1"))
		{
			viewHolder.asker_answerer_TextView.setText(name+" "+"提问了一个问题");//设置名字与提问动作
		}else if(type.equals("2"))
		{
			viewHolder.asker_answerer_TextView.setText(name+" "+"回答了一个问题");//设置名字与回答动作
		}
		
		// Both content views are hidden first so a recycled row never keeps the previous item's
		// text or image.
		viewHolder.answer_TextView.setVisibility(View.GONE);
		viewHolder.problem_answer_image.setVisibility(View.GONE);
		if(answerHome.getShowIamge() == 1)//显示文字
		{
			viewHolder.answer_TextView.setText(subject);
			viewHolder.answer_TextView.setVisibility(View.VISIBLE);
			viewHolder.problem_answer_image.setVisibility(View.GONE);//不显示图片,图片布局隐藏
		}else if(answerHome.getShowIamge() == 0&&shortcut!=null&&shortcut.length()>0)//显示图片
		{
			viewHolder.answer_TextView.setVisibility(View.GONE);//不显示文字布局
			viewHolder.problem_answer_image.setVisibility(View.VISIBLE);//显示图片布局
			try {
				// Every iteration targets the same ImageView, so the last shortcut's image is the
				// one left showing.
				for(int i=0;i<shortcut.length();i++)
				{
					JSONObject shoutcutJsonobject = (JSONObject) shortcut.get(i);
					String	shoutcutAvatar = shoutcutJsonobject.optString("shortcut");
				    // Keeps the part from the last "/" onward, including the slash. A URL with no
				    // "/" is kept whole.
				    subject_Home = shoutcutAvatar.substring(Math.max(0, shoutcutAvatar.lastIndexOf("/")), shoutcutAvatar.length());
				    
				    // Sizes are in pixels. The width is 180 / (16/9) = 101.25, cast to 101.
				    int height = 180;
				    viewHolder.problem_answer_image.setMaxHeight(height);
				    viewHolder.problem_answer_image.setMinimumHeight(height);
					
					float width = (float)(height/(16.0/9.0));
					viewHolder.problem_answer_image.setMaxWidth((int)width);
					viewHolder.problem_answer_image.setMinimumWidth((int)width);
					ImageLoader.getInstance().displayImage(shoutcutAvatar, viewHolder.problem_answer_image,options);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(subject == null&&shortcut == null)
		{
			Toast.makeText(context, "空", Toast.LENGTH_SHORT).show();
		}
		
		/**模块中问题中的  父标签*/
		if(type.equals("1"))
		{
			viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
			viewHolder.problemFrom_TextView.setVisibility(View.GONE);
			// Tags come from extra's "pid" array; an absent or empty array hides all three tag
			// views.
			if(pid != null && pid.length() != 0)
			{
				//隐藏所有父标签
				viewHolder.problem_tag_home.setVisibility(View.GONE);
				viewHolder.problem_tag_home2.setVisibility(View.GONE);
				viewHolder.problem_tag_home3.setVisibility(View.GONE);
				
				//加载所有标签
				if(pid.length() == 1)
				{
					viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
					String name_pid = null;
					try {
						// Each entry must be a JSON object; get throws JSONException only for a
						// bad index, which is logged and leaves the view's previous text.
						JSONObject pidObject = (JSONObject) pid.get(0);
						name_pid = pidObject.optString("name");//父标签名字1
						viewHolder.problem_tag_home.setText(name_pid);//标签1
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(pid.length() == 2)
				{
					viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
					viewHolder.problem_tag_home2.setVisibility(View.VISIBLE);
					String name_pid = null;
					try {
						JSONObject pidObject = (JSONObject) pid.get(0);
						name_pid = pidObject.optString("name");//父标签名字1
						viewHolder.problem_tag_home.setText(name_pid);//标签1
						
						JSONObject pidObject1 = (JSONObject) pid.get(1);
						name_pid = pidObject1.optString("name");//父标签名字2
						viewHolder.problem_tag_home2.setText(name_pid);//标签2
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(pid.length()>=3)
				{
					viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
					viewHolder.problem_tag_home2.setVisibility(View.VISIBLE);
					viewHolder.problem_tag_home3.setVisibility(View.VISIBLE);
					String name_pid = null;
					try {
						JSONObject pidObject = (JSONObject) pid.get(0);
						name_pid = pidObject.optString("name");//父标签名字1
						viewHolder.problem_tag_home.setText(name_pid);//标签1
						
						JSONObject pidObject1 = (JSONObject) pid.get(1);
						name_pid = pidObject1.optString("name");//父标签名字2
						viewHolder.problem_tag_home2.setText(name_pid);//标签2
						
						JSONObject pidObject3 = (JSONObject) pid.get(2);
						name_pid = pidObject3.optString("name");//父标签名字3
						viewHolder.problem_tag_home3.setText(name_pid);//标签3
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}else//隐藏
			{
				viewHolder.problem_tag_home.setVisibility(View.GONE);
				viewHolder.problem_tag_home2.setVisibility(View.GONE);
				viewHolder.problem_tag_home3.setVisibility(View.GONE);
			}
		}else if(type.equals("2"))
		{
			//隐藏所有标签
			viewHolder.problem_tag_home.setVisibility(View.GONE);
			viewHolder.problem_tag_home2.setVisibility(View.GONE);
			viewHolder.problem_tag_home3.setVisibility(View.GONE);
			viewHolder.problemFrom_TextView.setVisibility(View.VISIBLE);
			// The else-if below always holds when reached, because title here is either empty or
			// non-empty.
			if(title != null && title.length() > 0)
			{
				viewHolder.problemFrom_TextView.setText("来自问题 : "+title);//【标题】
			}else if(title == null || title.length() ==0)
			{
				viewHolder.problemFrom_TextView.setText("来自问题："+"[图片]");//【标题】
			}
		}
		
		// The avatar is reloaded on every bind so a recycled row shows the current user's picture.
		ImageLoader.getInstance().displayImage(avatar, viewHolder.answerer_ImageView,options);// 设置头像
		// Listeners are recreated on each bind so they capture this row's passid and feeds_id
		// rather than those of the row previously shown in the recycled view.
		viewHolder.answerer_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetworkHelper.isNetworkConnected(context))
				{
					 Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				}else {
					// passid must not be null; a match with the logged-in id switches tabs in
					// place instead of starting a new activity.
					if(passid.equals(LoginUserid.userID)){//判断是否是登录用户自己
						changerActivity();
					}else {
						//跳转个人详情
						Intent intent = new Intent(context, AnswererDetailActivity.class);
						intent.putExtra("id", passid);
						context.startActivity(intent);
					}
				}
			}
		});
		
		// The same target is used for both row types, always keyed by feeds_id.
		viewHolder.home_recommend_itemAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转问题详情
				Intent intent = new Intent(context, ProblemDetailActivity.class);
				intent.putExtra("id", feeds_id);
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Swaps MainActivity's static container over to MeActivity's window: the old views are removed
	 * first, the activity is started through the group's LocalActivityManager, its decor view is
	 * added, and isMe is set before switchTabImageAndTextColor so the tab refresh reflects the
	 * change. MainActivity's static fields must already be set.
	 */
	public void changerActivity() {
		//切换到我的页面
		MainActivity.mainLayout.removeAllViews();
		final Intent meIntent = new Intent(context, MeActivity.class)
		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
		.startActivity("MeActivity", meIntent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();
	}
	
	/**
	 * Holds the child views found once per inflated row so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder
	{
		ImageView answerer_ImageView;
		Button praise_Button;
		Button praiseNo_Button;
		TextView asker_answerer_TextView;
		TextView answer_TextView;
		TextView problem_tag_home;
		TextView problem_tag_home2;
		TextView problem_tag_home3;
		TextView time_item_home_TextView;
		RelativeLayout home_recommend_itemAll;
		ImageView problem_answer_image;
		RelativeLayout answerer_RelativeLayout;
		TextView problemFrom_TextView;
		LinearLayout praise_LinearLayout;
		TextView praiseNum_TextView;
		ImageView identification_ImageView;
	}
	
}
