/*
 * Shows the teachers the user follows, one MineAttentionTeach per teacher_attention_item_list row.
 * getView reuses rows through a ViewHolder kept in the view tag and loads the avatar through the
 * shared ImageLoader. It fills in the name, subject and like count, and picks one of two praise
 * icons from is_like. The list is held by reference from the constructor and read directly by
 * getCount and getView. Tapping a row opens AnswererDetailActivity with the teacher's id as the
 * "id" extra.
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
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.model.MineAttentionTeach;
import com.obveren.bole.utils.FontsUtils;

import java.util.ArrayList;
import java.util.List;

public class AttentionTeacherAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<MineAttentionTeach> list = new ArrayList<MineAttentionTeach>();
	private final DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	
	public AttentionTeacherAdapter(Context context,
			List<MineAttentionTeach> list) {

		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);

		// The same drawable serves as both the loading and the failure image, so a slow or broken
		// avatar keeps the default picture; these options are shared by every row.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.boledefault1) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.boledefault1) // 设置图片加载或解码过程中发生错误时显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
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

	/**
	 * TargetApi only tells lint to accept calls for that API level inside this method; it does not
	 * change runtime behavior.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MineAttentionTeach mineAnswerTeach = list.get(position);
		String name = mineAnswerTeach.getName();
		String avatar = mineAnswerTeach.getAvatar();
		final String id=mineAnswerTeach.getId();
		String role = mineAnswerTeach.getRole();
		String ident = mineAnswerTeach.getIdent();
		String subject = mineAnswerTeach.getSubject();
		int like = mineAnswerTeach.getLike();
		int is_like=mineAnswerTeach.getIs_like();
		String token = mineAnswerTeach.getToken();
		ViewHolder viewHolder = null;
		// A new row is inflated, its views are found and given the app typeface once, and later
		// binds read the holder back from the tag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.teacher_attention_item_list,
					null);
			viewHolder = new ViewHolder();
			
			viewHolder.teacher_attention_ImageView=(ImageView)convertView.findViewById(R.id.teacher_attention_ImageView);
			viewHolder.teacher_attention_RelativeLayout=(RelativeLayout)convertView.findViewById(R.id.teacher_attention_RelativeLayout);
			viewHolder.teacherName_attention_TextView = (TextView) convertView.findViewById(R.id.teacherName_attention_TextView);
			viewHolder.teacherSubject_attention_TextView = (TextView) convertView.findViewById(R.id.teacherSubject_attention_TextView);
			viewHolder.teacher_attentionNum_TextView = (TextView) convertView.findViewById(R.id.teacher_attentionNum_TextView);
			viewHolder.praise_attention_Button=(ImageView)convertView.findViewById(R.id.praise_attention_Button);
			viewHolder.praiseNo_attention_Button=(ImageView)convertView.findViewById(R.id.praiseNo_attention_Button);
			viewHolder.teacherName_attention_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.teacherSubject_attention_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.teacher_attentionNum_TextView.setTypeface(FontsUtils.getTypeface(context));
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		// The avatar is requested on every bind, so a recycled row does not keep the previous
		// teacher's avatar.
		ImageLoader.getInstance().displayImage(avatar,viewHolder.teacher_attention_ImageView, options); 
		viewHolder.teacherName_attention_TextView.setText(name);
		viewHolder.teacherSubject_attention_TextView.setText(subject);
		// like is an int turned into text by concatenation; passing the bare int to setText would
		// make Android read it as a string resource id.
		viewHolder.teacher_attentionNum_TextView.setText((like + ""));
		// 0 shows praise_attention_Button and 1 shows praiseNo_attention_Button. Any other
		// value keeps the recycled row's state.
		if(is_like ==0){
			viewHolder.praise_attention_Button.setVisibility(View.VISIBLE);
			viewHolder.praiseNo_attention_Button.setVisibility(View.GONE);
		}else if (is_like ==1){
			viewHolder.praise_attention_Button.setVisibility(View.GONE);
			viewHolder.praiseNo_attention_Button.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on every bind and captures this row's id, so a reused row opens
		// the right teacher.
		viewHolder.teacher_attention_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(context,AnswererDetailActivity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's view references; praise_attention_Button and praiseNo_attention_Button are
	 * ImageViews despite their names.
	 */
	class ViewHolder {

		ImageView teacher_attention_ImageView;
		ImageView identification_ImageView;
		ImageView praise_attention_Button;
		ImageView praiseNo_attention_Button;
		RelativeLayout teacher_attention_RelativeLayout;
		TextView teacherName_attention_TextView;
		TextView teacherSubject_attention_TextView;
		TextView teacher_attentionNum_TextView;

	}
}
