/*
 * Fills a list view with the user's followed questions, one MineAttentionQuestion per
 * mine_question_item row. getView reuses rows through a ViewHolder kept in the view tag. It then
 * sets each row's state from the item: a time-since or answer-count label chosen by type and num,
 * either the subject text or shortcut images loaded by the shared ImageLoader, and a tap handler.
 * The constructor keeps the caller's list by reference, and getCount and getView read that same
 * list. A tap opens ProblemDetailActivity with the item's rel_id as the "id" extra.
 */
package com.obveren.bole.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.obveren.bole.model.MineAttentionQuestion;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionQuestionsAdapter  extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	public List<MineAttentionQuestion> list=new ArrayList<MineAttentionQuestion>();
	private final DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	private UserPictureSetDao userPictureSetDao;
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";// 得到SD卡上的缓存路径（缓存头像	的缓存路径）
	/**
	 * Holds only the file-name part of the most recent shortcut URI; it is overwritten on each
	 * loop pass and on each getView call.
	 */
	private String mineAttentionQ_image;
	
	public AttentionQuestionsAdapter(Context context,List<MineAttentionQuestion> list){
		
		this.context = context;
		this.list=list;
		layoutInflater = LayoutInflater.from(context);
		
		// Built once and shared by every row; RGB_565 stores two bytes per pixel with no alpha,
		// half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.little) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.failed) // 设置图片加载或解码过程中发生错误时显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); // 创建配置过得DisplayImageOption对象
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
		
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final MineAttentionQuestion mineAttentionQuestion=list.get(position);
		String id=mineAttentionQuestion.getId();
		final String type=mineAttentionQuestion.getType();
		final String rel_id=mineAttentionQuestion.getRel_id();
		String passid=mineAttentionQuestion.getPassid();
		String act=mineAttentionQuestion.getAct();
		final String subject=mineAttentionQuestion.getSubject();
		String create_time=mineAttentionQuestion.getCreate_time();
		String create_ip=mineAttentionQuestion.getCreate_ip();
		String status=mineAttentionQuestion.getStatus();
		String num=mineAttentionQuestion.getNum();
		String avatar=mineAttentionQuestion.getAvatar();
		String name=mineAttentionQuestion.getName();
		String ident=mineAttentionQuestion.getIdent();
		String recommend=mineAttentionQuestion.getRecommend();
		JSONObject extra=mineAttentionQuestion.getExtra();
		final JSONArray shortcut=mineAttentionQuestion.getShortcut();
		// extra must be non-null because optString is called on it directly; a missing key yields
		// an empty string rather than null.
		String pid=extra.optString("pid");
		String title=extra.optString("title");
		
		ViewHolder viewHolder=null;
		// A fresh row is inflated, its views are looked up and given the app typeface once, and
		// setTag stores the holder so later reuse skips findViewById.
		if(convertView == null){
			convertView=layoutInflater.inflate(R.layout.mine_question_item, null);
			viewHolder = new ViewHolder();
			viewHolder.question_image=(ImageView)convertView.findViewById(R.id.question_image);
			viewHolder.question_time_TextView=(TextView)convertView.findViewById(R.id.question_time_TextView);
			viewHolder.text_answerNum=(TextView)convertView.findViewById(R.id.text_answerNum);
			viewHolder.question_Description_TextView=(TextView)convertView.findViewById(R.id.question_Description_TextView);
			viewHolder.mine_question_layout=(RelativeLayout)convertView.findViewById(R.id.mine_question_layout);
			viewHolder.question_time_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.text_answerNum.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.question_Description_TextView.setTypeface(FontsUtils.getTypeface(context));
			convertView.setTag(viewHolder);
		}else{
			// A recycled row still shows the previous item's values, which is why each branch
			// below sets visibility explicitly.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only types "1" and "2" show the time and count views. Other types hide both.
		if(type.equals("1")){
			// type and num must be non-null, since equals is called on them directly; a question
			// with no answers shows elapsed time instead of a count.
			if(num.equals("0")){
				viewHolder.question_time_TextView.setVisibility(View.VISIBLE);
				viewHolder.text_answerNum.setVisibility(View.GONE);
				//一小时内显示已过去的分钟数
				long create_time_m=Long.parseLong(create_time+"000");
				// create_time is in seconds, so appending "000" turns it into milliseconds before
				// parsing; timeCha is then the age in seconds.
				int timeCha=(int) ((System.currentTimeMillis()-create_time_m)/1000);
				// timecha is the number of seconds left in the first hour, and it is positive only
				// while the question is under an hour old.
				int timecha =(3600-timeCha);
				if((timecha > 0)&&Integer.parseInt(num)<=0){
					// Example: a question 90 seconds old gives timecha 3510, integer division
					// gives 58, and the label reads 2 minutes; at 10 minutes old, 3000 becomes 50
					// and the label reads 10.
					timecha=timecha/60;
					viewHolder.question_time_TextView.setText((60-timecha)+"分钟前");
				}else{
					// Past the first hour the time view shows the count text instead, here 0
					// answers.
					viewHolder.question_time_TextView.setText(num+"个回答");
				}
				
				
			}else if (!num.equals("0")) {
				// With answers, the time view is hidden and the count view shows num followed by
				// the answers label.
				viewHolder.question_time_TextView.setVisibility(View.GONE);
				viewHolder.text_answerNum.setVisibility(View.VISIBLE);
				viewHolder.text_answerNum.setText(num+"个回答");
			}
			
		}else if(type.equals("2")){
			
			viewHolder.question_time_TextView.setVisibility(View.GONE);
			viewHolder.text_answerNum.setVisibility(View.VISIBLE);
			viewHolder.text_answerNum.setText(num+"个回答");
		}else{
			viewHolder.question_time_TextView.setVisibility(View.GONE);
			viewHolder.text_answerNum.setVisibility(View.GONE);
		}
		
		// A new dao is created on every bind and is used only inside the shortcut loop.
		userPictureSetDao=new UserPictureSetDao();
		if(subject!=null&&subject.length()>0){
			viewHolder.question_Description_TextView.setText(subject);
			viewHolder.question_Description_TextView.setVisibility(View.VISIBLE);
			viewHolder.question_image.setVisibility(View.GONE);
		}else if(subject==null||subject.length()==0){
			// With no subject, the text is cleared and the image stays hidden unless shortcut is
			// non-null; when shortcut is null, the description keeps whatever visibility the
			// recycled row had.
			viewHolder.question_Description_TextView.setText("");
			viewHolder.question_image.setVisibility(View.GONE);
			if(shortcut!=null){
				
				viewHolder.question_Description_TextView.setVisibility(View.GONE);
				// An empty shortcut array still makes the image visible, so it shows whatever the
				// recycled ImageView held.
				viewHolder.question_image.setVisibility(View.VISIBLE);
				
				try {
					// Each pass points the same ImageView at a new URI, so later entries replace
					// earlier ones and the last entry containing "/" is the one shown. A
					// JSONException from get ends the loop early.
					for (int i = 0; i < shortcut.length(); i++) {
						JSONObject shoutcutJsonobject=(JSONObject) shortcut.get(i);
						String shoutcutAvatar=shoutcutJsonobject.optString("shortcut");
						// The result keeps the leading slash, e.g. "a/b.jpg" gives "/b.jpg". A
						// value with no "/" is skipped.
						if(shoutcutAvatar.lastIndexOf("/")<0){
							continue;
						}
						mineAttentionQ_image=shoutcutAvatar.substring(shoutcutAvatar.lastIndexOf("/"), shoutcutAvatar.length());
						// Called with the cache directory and the file-name part before the image
						// request for that entry.
						userPictureSetDao.createHeaderFile(picPath, mineAttentionQ_image);
						ImageLoader.getInstance().displayImage(shoutcutAvatar, viewHolder.question_image, options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		// Set on every bind, so a recycled row's listener is replaced; the listener captures this
		// position's rel_id.
		viewHolder.mine_question_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(context,ProblemDetailActivity.class);
				intent.putExtra("id", rel_id);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}
	
	/**
	 * Caches one row's view references so that getView looks them up only when the row is first
	 * inflated.
	 */
	class ViewHolder{
		
		ImageView question_image;
		RelativeLayout mine_question_layout;
		TextView question_time_TextView;
		TextView text_answerNum;
		TextView question_Description_TextView;
		
	}
}
