/*
 * Turns a list of MineMessage items into notification rows, each showing the sender's avatar, the
 * sender name and message text, and a short time label. Rows are recycled through a ViewHolder
 * kept in the view's tag, so inflating the layout and setting fonts happen once per row view. The
 * text, image and both click listeners are reset on every bind. Tapping the avatar area either
 * closes the hosting screen, when the sender is the logged-in user, or opens that sender's
 * profile. Tapping the row body picks a detail screen from the message's type code and forward
 * flag.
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
import com.obveren.bole.activity.MineInformationActivity;
import com.obveren.bole.activity.version3activity.StateDetailActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.activity.version4actvity.TransmitDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.utils.DateUtil;
import com.obveren.bole.utils.FontsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call to getView reads one MineMessage at the given position. The adapter keeps no per-row
 * state of its own.
 */
public class MineInformationAdapter extends BaseAdapter{
	
	/**
	 * The constructor replaces this field with the caller's list, so the empty list it starts with
	 * is dropped. Because the caller's list is held directly, later changes to it show up after
	 * the adapter is notified.
	 */
	public List<MineMessage> list = new ArrayList<MineMessage>();
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * These options are shared by every avatar load. The same default drawable appears while an
	 * image loads and when it fails, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
	 */
	private final DisplayImageOptions options;
	   
	    
	public MineInformationAdapter(Context context, List<MineMessage> list){
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.boledefault1) // 设置图片在下载期间显示的图片
	    .showImageOnFail(R.drawable.boledefault1) // 设置图片加载/解码过程中错误时候显示的图片
	    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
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
		// The ID is just the position, so it changes whenever items are inserted or removed before
		// this row.
		return position;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The values used inside the click listeners are declared final so the anonymous classes
		// can capture them.
		final MineMessage mineMessage = list.get(position);
		mineMessage.getId();
		mineMessage.getPassid();
		String content = mineMessage.getContent();
		mineMessage.getNeedId();
		final String type = mineMessage.getType();
		final String creat_time = mineMessage.getCreat_time();
		final String sender = mineMessage.getSender();
		String avatar = mineMessage.getAvatar();
		String name = mineMessage.getName();
		mineMessage.getIdent();
		final String feeds_id = mineMessage.getFeeds_id();
		final String is_forward = mineMessage.getIs_forward();
		// A new row view is inflated only when there is no view to recycle. Otherwise the holder
		// saved in the tag is reused.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.information_item_list, null);
			viewHolder = new ViewHolder();

			viewHolder.information_person_ImageView = (ImageView) convertView
					.findViewById(R.id.information_person_ImageView);
			viewHolder.information_person_RelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.information_person_RelativeLayout);
			viewHolder.information_detail_TextView = (TextView) convertView
					.findViewById(R.id.information_detail_TextView);
	     viewHolder.information_time_TextView = (TextView) convertView.findViewById(R.id.information_time_TextView);
			viewHolder.mineInfo_layout = (RelativeLayout) convertView.findViewById(R.id.mineInfo_layout);
	     // The typeface is set only when the view is created, because a recycled view keeps it.
	     viewHolder.information_detail_TextView.setTypeface(FontsUtils.getTypeface(context));
	     viewHolder.information_time_TextView.setTypeface(FontsUtils.getTypeface(context));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.information_detail_TextView.setText(name+" "+content);
		//转化成时间
		Long sendTime=Long.parseLong(creat_time+"000");
		String sendTime1= DateUtil.getDateToString1(sendTime);
		// These take the fixed character ranges [0,4), [5,10) and [11,16) of the formatted date. A
		// formatted string shorter than 16 characters would throw StringIndexOutOfBoundsException.
		String sendYear=sendTime1.substring(0, 4);
		String sendMonth=sendTime1.substring(5, 10);
		String sendHour=sendTime1.substring(11, 16);
		Long nowTime=System.currentTimeMillis();
		String nowTime1= DateUtil.getDateToString1(nowTime);
		String nowYear=nowTime1.substring(0, 4);
		boolean oneDay=DateUtil.isSameDate(sendTime, nowTime);
		// A message from a different year shows the [0,4) slice. One from an earlier day this year
		// shows [5,10), and one from today shows [11,16). Together the branches cover every case,
		// so a recycled row never keeps an old label.
		if(!sendYear.equals(nowYear)){
			viewHolder.information_time_TextView.setText(sendYear);
		}else if(sendYear.equals(nowYear)&&!oneDay){
			viewHolder.information_time_TextView.setText(sendMonth);
		}else if(sendYear.equals(nowYear)&&oneDay){
			viewHolder.information_time_TextView.setText(sendHour);
		}
		
 
		ImageLoader.getInstance().displayImage(avatar, viewHolder.information_person_ImageView, options);
		
		// The listener is replaced on each bind so that a recycled row acts on its current sender.
		viewHolder.information_person_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// Tapping your own avatar only finishes the hosting screen. The cast requires
					// the adapter to be built with a MineInformationActivity as its context; any
					// other context throws ClassCastException here.
					if(sender.equals(LoginUserid.userID)){
						 MineInformationActivity mineInformationActivity=(MineInformationActivity)context;
						 mineInformationActivity.finish();
					}else{
						Intent intent=new Intent(context, AnswererDetailActivity.class);
						intent.putExtra("id", sender);
						context.startActivity(intent);
					}
			
			}
		});
		// The type and forward flag must be non-null because equals is called on them. Types "1"
		// and "11" always open ProblemDetailActivity, and "3" opens the sender's profile. Types
		// "2", "8", "9" and "10" open TransmitDetailActivity with forwardType "5" when is_forward
		// is "1", and ProblemDetailActivity otherwise. Types "4", "5", "6", "7" and "12" use
		// forwardType "4" when forwarded, and StateDetailActivity otherwise. Any other type does
		// nothing.
		viewHolder.mineInfo_layout.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
					
				if(type.equals("1")){
					Intent intent=new Intent(context, ProblemDetailActivity.class);
					intent.putExtra("id", feeds_id);
					context.startActivity(intent);
						
				}else if(type.equals("2")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "5");
						context.startActivity(intent);
					}else{
					Intent intent=new Intent(context, ProblemDetailActivity.class);
					intent.putExtra("id", feeds_id);
					context.startActivity(intent);
					}
					
				}else if(type.equals("3")){
					Intent intent=new Intent(context,AnswererDetailActivity.class);
					intent.putExtra("id", sender);
					context.startActivity(intent);
				}else if(type.equals("4")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context,TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "4");
						context.startActivity(intent);
					}else{
					Intent intent=new Intent(context, StateDetailActivity.class);
					intent.putExtra("id", feeds_id);
					context.startActivity(intent);
					}
					
				}else if(type.equals("5")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "4");
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, StateDetailActivity.class);
						intent.putExtra("id", feeds_id);
						context.startActivity(intent);
					}
					
				}else if(type.equals("6")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "4");
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, StateDetailActivity.class);
						intent.putExtra("id", feeds_id);
						context.startActivity(intent);
					}
					
				}else if(type.equals("7")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "4");
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, StateDetailActivity.class);
						intent.putExtra("id", feeds_id);
						context.startActivity(intent);
					}
					
				}else if(type.equals("8")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "5");
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, ProblemDetailActivity.class);
						intent.putExtra("id", feeds_id);
						context.startActivity(intent);
					}
					
				}else if(type.equals("9")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "5");
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, ProblemDetailActivity.class);
						intent.putExtra("id", feeds_id);
						context.startActivity(intent);
					}
					
				}else if(type.equals("10")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "5");
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, ProblemDetailActivity.class);
						intent.putExtra("id", feeds_id);
						context.startActivity(intent);
					}
					
				}else if(type.equals("11")){
						Intent intent=new Intent(context, ProblemDetailActivity.class);
						intent.putExtra("id", feeds_id);
						context.startActivity(intent);
					
				}else if(type.equals("12")){
					if(is_forward.equals("1")){
						Intent intent=new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("id", feeds_id);
						intent.putExtra("forwardType", "4");
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, StateDetailActivity.class);
						intent.putExtra("id", feeds_id);
						context.startActivity(intent);
					}
					
				}
				
			}
		});
		

		return convertView;
	}

	/**
	 * Holds the views found once per inflated row, so findViewById does not run on every bind.
	 */
	class ViewHolder {
		ImageView information_person_ImageView;
		RelativeLayout information_person_RelativeLayout;
		TextView information_detail_TextView;
		ImageView identification_ImageView;
		TextView information_time_TextView;
		RelativeLayout mineInfo_layout;
	}

}
