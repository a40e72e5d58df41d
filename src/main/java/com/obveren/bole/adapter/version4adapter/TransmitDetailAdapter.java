/*
 * Binds each entry of a list of TransmitDetailEntity objects to a row showing the poster's avatar,
 * name, relative time and body. A body may get a reply prefix and a coloured tail of @-mentions,
 * each mention a separate clickable span. Tapping the avatar or a mention either swaps
 * MainActivity's content for MeActivity (when the id is the logged-in user) or opens
 * AnswererDetailActivity with that id. Tapping the row itself writes the reply target into static
 * LoginUserid fields and adjusts the static input box and send button of TransmitDetailActivity.
 * So the adapter relies on those static fields being set before rows are tapped.
 */
package com.obveren.bole.adapter.version4adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.obveren.bole.activity.MineInformationActivity;
import com.obveren.bole.activity.version4actvity.TransmitDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.model.version4entity.TransmitDetailEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced by the constructor's argument, so the adapter reads the caller's list directly and
	 * getCount follows whatever that list holds.
	 */
	public List<TransmitDetailEntity> list = new ArrayList<TransmitDetailEntity>();
	private final DisplayImageOptions options;
	
	public TransmitDetailAdapter(Context context, List<TransmitDetailEntity> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		 
		// Shared by the avatar loads here and by PictureAdapter; RGB_565 stores two bytes per
		// pixel instead of four, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
		.showImageOnFail(context.getResources().getDrawable(R.drawable.failed))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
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
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TransmitDetailEntity transmitDetailEntity = list.get(position);
		String id=transmitDetailEntity.getId();
		String body=transmitDetailEntity.getBody();
		String create_time=transmitDetailEntity.getCreate_time();
		final String passid=transmitDetailEntity.getPassid();
		JSONObject pass=transmitDetailEntity.getPass();
		String avatar=pass.optString("avatar");
		final String name=pass.optString("name");
		// Null when the entry is not a reply; the body-building step below branches on this.
		JSONObject user_rely=transmitDetailEntity.getUser_rely();
		String userid=transmitDetailEntity.getUserid();
		// @提到的人
		JSONArray tail=transmitDetailEntity.getTail();
		ViewHolder viewHolder;
		
		// Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
		// kept in the tag. The typeface is set here only, since a recycled view keeps it.
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.state_detail_item, null);
			viewHolder = new ViewHolder();

			viewHolder.imgView_StateDetail_personPicture = (ImageView) convertView
					.findViewById(R.id.imgView_StateDetail_personPicture);
			viewHolder.layout_stateRelyPersonPicyure=(RelativeLayout)convertView.findViewById(R.id.layout_stateRelyPersonPicyure);
			viewHolder.tv_StateDetail_presonName = (TextView) convertView
					.findViewById(R.id.tv_StateDetail_presonName);
			viewHolder.tv_state_personSign = (TextView) convertView
					.findViewById(R.id.tv_state_personSign);
			viewHolder.tv_StateDetail_answerTime = (TextView) convertView
					.findViewById(R.id.tv_StateDetail_answerTime);
			viewHolder.tv_StateDetail_answer = (TextView) convertView
					.findViewById(R.id.tv_StateDetail_answer);
			viewHolder.gridView_StateDetail_answerPicture = (GridView) convertView
					.findViewById(R.id.gridView_StateDetail_answerPicture);
			viewHolder.imgView_nolike = (ImageView) convertView
					.findViewById(R.id.imgView_nolike);
			viewHolder.imgView_like = (ImageView) convertView
					.findViewById(R.id.imgView_like);
			viewHolder.layout_StateDetail=(RelativeLayout) convertView.findViewById(R.id.layout_StateDetail);
			viewHolder.tv_state_personSign.setTypeface(FontsUtils
					.getTypeface(context));
			viewHolder.tv_StateDetail_answer.setTypeface(FontsUtils
					.getTypeface(context));

			convertView.setTag(viewHolder);// 储存
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 取出

		}
		 
		
		// 加载头像
		ImageLoader.getInstance().displayImage(avatar,
				viewHolder.imgView_StateDetail_personPicture, options);
		// Listeners are re-attached on every call, including for recycled views, because each
		// closure captures this row's passid and name.
		viewHolder.layout_stateRelyPersonPicyure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network only a toast is shown and nothing is opened.
				if(!NetworkHelper.isNetworkConnected(context)){
					Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				}else{
					if(passid.equals(LoginUserid.userID)){//自己
						changerActivity();
						// This cast requires the adapter's context to be a TransmitDetailActivity;
						// the detail screen and any open MineInformationActivity are closed after
						// MeActivity has been put in place.
						TransmitDetailActivity transmitDetailActivity=(TransmitDetailActivity)context;
						transmitDetailActivity.finish();
						if(MineInformationActivity.mineInfo!=null){
							MineInformationActivity.mineInfo.finish();
						}
					}else{//其他人

						Intent intent=new Intent(context, AnswererDetailActivity.class);
						intent.putExtra("id", passid);
						context.startActivity(intent);
					}
				}
			}
		});
		
		// 设置名字
		viewHolder.tv_StateDetail_presonName.setText(name);
		// Hidden on every bind, so a recycled row never shows it.
		viewHolder.tv_state_personSign.setVisibility(View.GONE);
		// 时间显示
		String showTimeString = OtherUtil.getTimeDetail(create_time);
		viewHolder.tv_StateDetail_answerTime.setText(showTimeString);

		//显示回答内容,并判断是否含有尾巴
		
		//判断是否回复
		String newBody="";
		if(user_rely==null){//不是回复
			newBody=body;
		}else{//回复，添加
			String user_rely_name=user_rely.optString("name");
			// A reply to someone with the same name as the poster shows the plain body; otherwise
			// it is prefixed, e.g. replying to Ann with "hi" gives "回复了Ann: hi".
			if(name.equals(user_rely_name)){//如果是回复自己
				newBody=body;
			}else{
				newBody="回复了"+user_rely_name+": "+body;
			}
		}
		
			// Without mentions the body is shown as plain text and the view is hidden if the text
			// is empty; with mentions the view is always shown.
			if(tail==null||tail.length()==0){//没有尾巴
				if(newBody!=null&&!newBody.equals("")&&newBody.length()!=0){
						//显示其他答案
						viewHolder.tv_StateDetail_answer.setVisibility(View.VISIBLE);
						viewHolder.tv_StateDetail_answer.setText(newBody);
				}else{
						viewHolder.tv_StateDetail_answer.setVisibility(View.GONE);
				}
			}else{//有尾巴，添加
				//显示回复的答案内容+尾巴
				viewHolder.tv_StateDetail_answer.setVisibility(View.VISIBLE);
				String connectName="";
				// Builds the mention tail by concatenating "@" plus each name; an entry that fails
				// to parse is skipped, which leaves fewer names than tail.length().
				for(int i=0;i<tail.length();i++){
						try {
							JSONObject tailSomeBody=(JSONObject) tail.get(i);
							connectName=connectName+"@"+tailSomeBody.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				
				// Everything from newBody.length() to the end is the tail; the colour span below
				// covers exactly that range.
				String newBody_2=newBody+connectName;
					//对尾巴添加点击事件
					SpannableString spannableString = new SpannableString(newBody_2);
						 //设置前景，改变字体内容的颜色
						 spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), 
								 newBody.length(), 
								 newBody_2.length(), 
								 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 
						 //设置单击事件，对尾巴进行处理
						 ClickableSpan clickableSpan1=null;
						 ClickableSpan clickableSpan2=null;
						 ClickableSpan clickableSpan3=null;
						 String fName="";
						 String sName="";
						 String tName="";
						 // Splits the tail back into up to three pieces at the "@" marks. With
						 // "@A@B@C" the second "@" is at index 2 and the last at 4, giving "@A",
						 // "@B" and "@C". Only lengths 1 to 3 are split.
						 if(tail.length()==1){
							 fName=connectName.substring(0,connectName.length());
						 }else if(tail.length()==2){
							 fName=connectName.substring(0, connectName.lastIndexOf("@"));
							 sName=connectName.substring(connectName.lastIndexOf("@"), connectName.length());
						 }else if(tail.length()==3){
							 fName=connectName.substring(0,connectName.indexOf("@", connectName.indexOf("@")+1));
							 sName=connectName.substring(connectName.indexOf("@", connectName.indexOf("@")+1), connectName.lastIndexOf("@"));
							 tName=connectName.substring( connectName.lastIndexOf("@"), connectName.length());
						 }
						 // The three spans are laid end to end from newBody.length(), so each
						 // covers its own name; an empty name gives a zero-length span.
						 clickableSpan1=new NoLineClickSpan(fName+"",tail);
						 spannableString.setSpan(clickableSpan1, 
								 newBody.length(), 
								 newBody.length()+fName.length(), 
								 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 
						 clickableSpan2=new NoLineClickSpan(sName+"",tail);
						 spannableString.setSpan(clickableSpan2,
								 newBody.length()+fName.length(), 
								 newBody.length()+fName.length()+sName.length(), 
								 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 
						 clickableSpan3=new NoLineClickSpan(tName+"",tail);
						 spannableString.setSpan(clickableSpan3, 
								 newBody.length()+fName.length()+sName.length(), 
								 newBody_2.length(), 
								 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 
						 viewHolder.tv_StateDetail_answer.setText(spannableString);
						 // ClickableSpan receives taps only when the TextView uses a link movement
						 // method.
						 viewHolder.tv_StateDetail_answer.setMovementMethod(LinkMovementMethod.getInstance());
						 
			}	
			
		viewHolder.layout_StateDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping one's own row clears the reply target: the keyboard is hidden, the hint
				// is reset and select_forward_rely becomes 0.
				if(passid.equals(LoginUserid.userID)){
					//是自己
					LoginUserid.select_User_id_forward=LoginUserid.forword_id_only;
					InputMethodManager imm = (InputMethodManager) 
							context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(TransmitDetailActivity.et_myRelay_transmitDetail.getWindowToken(), 0);
					TransmitDetailActivity.et_myRelay_transmitDetail.setHint("回复");
					LoginUserid.select_forward_rely=0;
				}else{
					// Tapping another person's row makes them the reply target, opens the
					// keyboard, enables the input and send button and sets select_forward_rely to
					// 1.
					LoginUserid.select_User_id_forward=passid;
					InputMethodManager imm = (InputMethodManager) 
							context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(TransmitDetailActivity.et_myRelay_transmitDetail, 0);
					 
					TransmitDetailActivity.et_myRelay_transmitDetail.setHint("回复"+name+":");
					TransmitDetailActivity.et_myRelay_transmitDetail.setEnabled(true);
					TransmitDetailActivity.btn_sendMyidea.setClickable(true);
					LoginUserid.select_forward_rely=1; 
				}
			}
		});
		return convertView;
	}
	
	//显示答案的图片
	class ViewHolderPic{
		ImageView imgView_showPicture;
	}
	
	/**
	 * Shows one image per URL with the outer adapter's options and context, using the same
	 * holder-in-tag recycling as the outer getView.
	 */
	private class PictureAdapter extends BaseAdapter {
		private List<String> answerlist;
		private LayoutInflater inflater;
	
		public PictureAdapter(List<String> answerlist) {
			this.answerlist = answerlist;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return answerlist.size();
		}

		@Override
		public Object getItem(int position) {
			return answerlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 
			ViewHolderPic viewHolderPic;
			String url=answerlist.get(position);
			if(convertView==null){
				convertView=inflater.inflate(R.layout.show_picture_item20, null);
				viewHolderPic=new ViewHolderPic();
				viewHolderPic.imgView_showPicture=(ImageView) convertView.findViewById(R.id.imgView_showPicture);
				convertView.setTag(viewHolderPic);
			}else{
				viewHolderPic=(ViewHolderPic) convertView.getTag();
							
			}
			ImageLoader.getInstance().displayImage(url,
					viewHolderPic.imgView_showPicture, options);
			return convertView;	 
		}
	}
	
	   /**
	    * 设置去除下划线
	    *
	    */
	   private  class NoLineClickSpan extends ClickableSpan 
	   {
	       String text;
	       JSONArray tail_SB;
	       public NoLineClickSpan(String text,JSONArray tail_SB) {
	           super();
	           this.text = text;
	           this.tail_SB=tail_SB;
	       }
	       
	       /**
	        * Overridden without calling the parent, so neither the link colour nor the underline
	        * is applied and the red ForegroundColorSpan colour stays visible.
	        */
	       @Override  
	       public void updateDrawState(TextPaint ds)   
	       {  
	           /**设置是否有下划线*/  
	           ds.setUnderlineText(false);  
	       }  
	       
	       @Override
			public void onClick(View widget) {// 设置事件
	    	   // Drops the leading "@" so the name can be compared with the tail entries.
	    	   String name=text.substring(1, text.length());
	    	   String id="";
				// Scans every entry; if several share the name the last match wins, and with no
				// match id stays empty.
				for(int i=0;i<tail_SB.length();i++){
					JSONObject tailSomeBody;
					try {
						tailSomeBody = (JSONObject) tail_SB.get(i);
						if(name.equals(tailSomeBody.getString("name"))){//名字相同，则添加，否则不添加
							id=tailSomeBody.getString("id");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				// For the logged-in user, MeActivity is loaded into MainActivity and any open
				// detail or profile screens held in static fields are finished. Anyone else gets
				// their detail page.
				if(id.equals(LoginUserid.userID)){
					//是自己
					changerActivity();
					if(TransmitDetailActivity.transmitActivity!=null){
						TransmitDetailActivity.transmitActivity.finish();
					}
					if(MineInformationActivity.mineInfo!=null){
						MineInformationActivity.mineInfo.finish();
					}
					
					if(TransmitDetailActivity.transmitActivity!=null){
						TransmitDetailActivity.transmitActivity.finish();
					}
				}else{
					//不是自己
					Intent intent=new Intent(context, AnswererDetailActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
				}
			}
	   }
	
	class ViewHolder {
		ImageView imgView_StateDetail_personPicture;
		RelativeLayout layout_stateRelyPersonPicyure;
		TextView tv_StateDetail_presonName;
		TextView tv_state_personSign;
		TextView tv_StateDetail_createTime;
		TextView tv_StateDetail_answerTime;
		TextView tv_StateDetail_answer;
		LinearLayout layout_StateDetail_tag;
		GridView gridView_StateDetail_answerPicture;
		TextView tv_StateDetail_answerEvaluateNum;
		TextView tv_StateDetail_answerLikeNum;
		ImageView imgView_nolike;
		ImageView imgView_like;

		Button btn_state_noAttention;
		Button btn_state_withAttention;
		LinearLayout layout_state_attention;
		
		RelativeLayout layout_StateDetail;
	}
	//加载个人大厅页面
	public void changerActivity() {
        // Replaces the content of MainActivity's static container with MeActivity's window,
        // started through the activity group under the key "MeActivity". CLEAR_TOP lets the local
        // activity manager reuse an existing instance. isMe and the tab refresh then mark the "me"
        // tab as selected. This requires MainActivity's static layout and group to be initialised.
        MainActivity.mainLayout.removeAllViews();
		Intent intent4 = new Intent(context,MeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
				.startActivity("MeActivity", intent4);
		View view4 = w.getDecorView();
		MainActivity.mainLayout.addView(view4);
   
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();

	}
}
