/*
 * Builds the reply rows of the state detail screen from StateDetailEntity items. Each row shows
 * the author's avatar, name, relative time and reply text, with any mentions from the entity's
 * tail array appended in red as clickable links. Tapping the avatar or a mention opens
 * AnswererDetailActivity for another user, or, when the id matches LoginUserid.userID, switches
 * the main layout to MeActivity through changerActivity and finishes open detail activities.
 * Tapping the row body sets the shared LoginUserid reply fields and the StateDetailActivity input
 * box, so the next reply targets that author.
 */
package com.obveren.bole.adapter.versions3adapter;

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
import com.obveren.bole.activity.version3activity.StateDetailActivity;
import com.obveren.bole.activity.version4actvity.TransmitDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.model.versions3entity.StateDetailEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateDetailAdapter extends BaseAdapter {
	/**
	 * Holds the same list reference the caller passes in, so changes the caller makes show up once
	 * the adapter is notified; the initial empty ArrayList is replaced in the constructor.
	 */
	public List<StateDetailEntity> list=new ArrayList<StateDetailEntity>();
	private Context context;
	private LayoutInflater layoutInflater;
    /**
     * Shared by the avatar and the picture grid adapter: placeholder and failure images, memory
     * and disk caching, and RGB_565 bitmaps at two bytes per pixel instead of four.
     */
    private final DisplayImageOptions options;
	
	public StateDetailAdapter(Context context, List<StateDetailEntity> list) {
		super();
		this.context = context;
		this.list = list;
		this.layoutInflater=LayoutInflater.from(context);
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
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Values the click listeners need go into final locals here, because the anonymous
		// listeners capture them for this position.
		final StateDetailEntity stateDetailEntity = list.get(position);
		stateDetailEntity.getId();
		final String body = stateDetailEntity.getBody();
		String create_time =stateDetailEntity.getCreate_time();
		final String passid = stateDetailEntity.getPassid();
		JSONObject pass = stateDetailEntity.getPass();
		// optString returns an empty string for a missing key, so a missing name or avatar gives
		// an empty label or URL; pass itself must not be null.
		String avatar =pass.optString("avatar");
		final String name=pass.optString("name");
		
		JSONObject user_rely = stateDetailEntity.getUser_rely();
		
		stateDetailEntity.getUserid();
		final JSONArray tail = stateDetailEntity.getTail();
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up once; recycled rows take the ViewHolder
		// from the tag, so the typeface set here stays on them.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.state_detail_item, null);
			viewHolder=new ViewHolder();
			viewHolder.imgView_StateDetail_personPicture=(ImageView)convertView.findViewById(R.id.imgView_StateDetail_personPicture);
			viewHolder.layout_stateRelyPersonPicyure=(RelativeLayout) convertView.findViewById(R.id.layout_stateRelyPersonPicyure);
			viewHolder.tv_StateDetail_presonName=(TextView) convertView.findViewById(R.id.tv_StateDetail_presonName);
			viewHolder.tv_state_personSign=(TextView) convertView
					.findViewById(R.id.tv_state_personSign);
			viewHolder.tv_StateDetail_answerTime=(TextView) convertView.findViewById(R.id.tv_StateDetail_answerTime);
			viewHolder.tv_StateDetail_answer=(TextView) convertView.findViewById(R.id.tv_StateDetail_answer);
			viewHolder.gridView_StateDetail_answerPicture=(GridView) convertView.findViewById(R.id.gridView_StateDetail_answerPicture);
			viewHolder.imgView_nolike=(ImageView) convertView.findViewById(R.id.imgView_nolike);
			viewHolder.imgView_like=(ImageView) convertView.findViewById(R.id.imgView_like);
			viewHolder.layout_StateDetail=(RelativeLayout) convertView.findViewById(R.id.layout_StateDetail);
			
			viewHolder.tv_state_personSign.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.tv_StateDetail_answer.setTypeface(FontsUtils.getTypeface(context));
		
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(avatar, viewHolder.imgView_StateDetail_personPicture, options);
		// Set again on every call, because a recycled row would otherwise keep the passid of the
		// item it showed before.
		viewHolder.layout_stateRelyPersonPicyure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetworkHelper.isNetworkConnected(context)){
					Toast.makeText(context, "请链接网络重新刷新数据", android.widget.Toast.LENGTH_SHORT).show();
				}
				else{
					// Own avatar: switch to the Me view, then finish this screen and any
					// TransmitDetailActivity or MineInformationActivity held in their static
					// fields.
					if(passid.equals(LoginUserid.userID)){
						changerActivity();
						// Requires the adapter's context to be a StateDetailActivity; any other
						// context throws ClassCastException here.
						StateDetailActivity stateDetailActivity=(StateDetailActivity) context;
						stateDetailActivity.finish();
						if(TransmitDetailActivity.transmitActivity!=null){
							TransmitDetailActivity.transmitActivity.finish();
						}
						if(MineInformationActivity.mineInfo!=null){
							MineInformationActivity.mineInfo.finish();
						}
						
					}
					else{
						Intent intent=new Intent(context,AnswererDetailActivity.class);
						intent.putExtra("id", passid);
						context.startActivity(intent);
						
					}
				}
				
			}
		});

		viewHolder.tv_StateDetail_presonName.setText(name);
		viewHolder.tv_state_personSign.setVisibility(View.GONE);
		String showTimeString=OtherUtil.getTimeDetail(create_time);
		viewHolder.tv_StateDetail_answerTime.setText(showTimeString);
		String newBody;
		// The prefix is added only when the replied-to name differs from the author's; author "A",
		// replied-to "B" and body "hi" give "回复了B: hi", while a self-reply keeps "hi".
		if(user_rely!=null){
			String user_rely_name=user_rely.optString("name");
			if(name.equals(user_rely_name)){
				newBody = body;
			}
			else{
				newBody="回复了"+user_rely_name+": "+body;
			}
		}
		else{
			newBody = body;
		}
		
		// With no mentions the plain text is shown, or the view is hidden when the text is null or
		// empty.
		if(tail==null||tail.length()==0){
			if(newBody==null||newBody.equals("")||newBody.length()==0){
				viewHolder.tv_StateDetail_answer.setVisibility(View.GONE);
			}
			else {
				viewHolder.tv_StateDetail_answer.setVisibility(View.VISIBLE);
				viewHolder.tv_StateDetail_answer.setText(newBody);
			}
		}
		else{
			viewHolder.tv_StateDetail_answer.setVisibility(View.VISIBLE);
			String connectName="";
			// Joins the mentions into one string, each name prefixed with "@"; an entry that fails
			// to parse is skipped after its stack trace prints. Entries "C" and "D" give "@C@D".
			for(int i=0;i<tail.length();i++){
				try {
					JSONObject tailSomeBody=(JSONObject) tail.get(i);
					connectName=connectName+"@"+tailSomeBody.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String newBody_2 = newBody+connectName;
			SpannableString spannableString=new SpannableString(newBody_2);
			ForegroundColorSpan foregroundColorSpan=
					new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed));
			// The red colour covers only the appended mentions, starting right after newBody.
			spannableString.setSpan(foregroundColorSpan, newBody.length(), newBody_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			String f="";
			String s="";
			String t="";
			// The mention string is cut back at its "@" signs into up to three pieces, one click
			// span each; "@C@D@E" gives f="@C", s="@D", t="@E", and a single mention leaves s and
			// t empty.
			if(tail.length()==1){
				f=connectName.substring(0, connectName.length());
			}
			else if(tail.length()==2){
				f=connectName.substring(0, connectName.lastIndexOf("@"));
				s=connectName.substring(connectName.lastIndexOf("@"), connectName.length());
			}
			else if(tail.length()==3){
				f=connectName.substring(0, connectName.indexOf("@",connectName.indexOf("@")+1));
				s=connectName.substring(connectName.indexOf("@",connectName.indexOf("@")+1), connectName.lastIndexOf("@"));
				t=connectName.substring(connectName.lastIndexOf("@"), connectName.length());
			}
			ClickableSpan s1=new NoLineClickSpan(f+"", tail);
			// The three spans sit end to end from newBody.length(); an empty piece makes a
			// zero-length span that cannot be tapped.
			spannableString.setSpan(s1, newBody.length(),  newBody.length()+f.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan s2=new NoLineClickSpan(s+"", tail);
			spannableString.setSpan(s2, newBody.length()+f.length(),  newBody.length()+f.length()+s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan s3=new NoLineClickSpan(t+"", tail);
			spannableString.setSpan(s3, newBody.length()+f.length()+s.length(), newBody_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_StateDetail_answer.setText(spannableString);
			// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
			viewHolder.tv_StateDetail_answer.setMovementMethod(LinkMovementMethod.getInstance());
			
		}

		// Writes static reply state in LoginUserid and StateDetailActivity, so the enclosing
		// screen's input box and send button must already exist.
		viewHolder.layout_StateDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On one's own reply the target falls back to state_id_only, the keyboard hides,
				// the hint resets and select_state_rely becomes 0.
				if(passid.equals(LoginUserid.userID)){
					LoginUserid.select_User_id=LoginUserid.state_id_only;
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(StateDetailActivity.et_myRelay_stateDetail.getWindowToken(), 0);
					StateDetailActivity.et_myRelay_stateDetail.setHint("回复");
					LoginUserid.select_state_rely=0;
				}
				else{
					// On another's reply their passid becomes the target, the keyboard opens, the
					// hint names them, sending is enabled and select_state_rely becomes 1.
					LoginUserid.select_User_id=passid;
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.showSoftInput(StateDetailActivity.et_myRelay_stateDetail, 0);
					StateDetailActivity.et_myRelay_stateDetail.setHint("回复"+name+":");
					StateDetailActivity.et_myRelay_stateDetail.setEnabled(true);
					StateDetailActivity.btn_sendMyidea.setClickable(true);
					LoginUserid.select_state_rely=1;
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Grid adapter for image URLs: each cell inflates show_picture_item20 once, keeps its
	 * ImageView in a ViewHolderPic tag and loads the URL with the outer shared options.
	 */
	private class PictureAdapter extends BaseAdapter {

		private List<String> answerlist;
		private LayoutInflater inflater;

		public PictureAdapter(List<String> answerlist) {
			this.answerlist = answerlist;
			inflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return answerlist.size();
		}

		public Object getItem(int position) {
			return answerlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			String url = answerlist.get(position);
			ViewHolderPic viewHolderPic;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.show_picture_item20, null);
				viewHolderPic = new ViewHolderPic();
				viewHolderPic.imgView_showPicture = (ImageView) convertView
						.findViewById(R.id.imgView_showPicture);
				convertView.setTag(viewHolderPic);
			} else {
				viewHolderPic = (ViewHolderPic) convertView.getTag();
			}

				ImageLoader.getInstance().displayImage(url, viewHolderPic.imgView_showPicture, options);
			return convertView;
		}
	}
	class ViewHolderPic{
		ImageView imgView_showPicture;
	}
	
	/**
	 * Keeps its mention piece, leading "@" included, and the whole tail array, so a tap can look
	 * up the user id.
	 */
	private class NoLineClickSpan extends ClickableSpan{
		String text;
		JSONArray tail_SB;
		public NoLineClickSpan(String text,JSONArray tail_SB) {
			super();
			this.text=text;
			this.tail_SB=tail_SB;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the underline is removed; the colour comes from the ForegroundColorSpan over
			// the same range.
			ds.setUnderlineText(false);
			
		}

		@Override
		public void onClick(View widget) {
			// Drops the leading "@" and scans every tail entry for that name; the last match's id
			// wins, and with no match id stays empty.
			String name=text.substring(1, text.length());
			String id="";
			for(int i=0;i<tail_SB.length();i++){
				try {
					JSONObject tailSomeBody=(JSONObject) tail_SB.get(i);
					if(name.equals(tailSomeBody.getString("name"))){
						id=tailSomeBody.getString("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// The logged-in user's own id switches to the Me view and finishes any open transmit,
			// profile and state detail activities; any other id opens AnswererDetailActivity.
			if(id.equals(LoginUserid.userID)){
				changerActivity();
				if(TransmitDetailActivity.transmitActivity!=null){
					TransmitDetailActivity.transmitActivity.finish();
				}
				if(MineInformationActivity.mineInfo!=null){
					MineInformationActivity.mineInfo.finish();
				}
				if(StateDetailActivity.stateDetail!=null){
					StateDetailActivity.stateDetail.finish();
				}
			}
			else{
				Intent intent=new Intent(context,AnswererDetailActivity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
			}
			
		}
		
	}
	
	/**
	 * Clears MainActivity's shared layout first so the old tab view is gone, then adds the decor
	 * view of MeActivity started under the key "MeActivity", and marks and restyles the Me tab.
	 */
	public void changerActivity(){
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(context, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("MeActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe=true;
		MainActivity.switchTabImageAndTextColor();
	}
	
	/**
	 * Child views of one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		
		ImageView imgView_StateDetail_personPicture;
		RelativeLayout layout_stateRelyPersonPicyure;
		TextView tv_StateDetail_presonName;
		TextView tv_state_personSign;
		TextView tv_StateDetail_answerTime;
		TextView tv_StateDetail_answer;
		GridView gridView_StateDetail_answerPicture;
		ImageView imgView_nolike;
		ImageView imgView_like;
		TextView tv_StateDetail_createTime;
		TextView tv_StateDetail_answerEvaluateNum;
		TextView tv_StateDetail_answerLikeNum;
		LinearLayout layout_StateDetail_tag;
		LinearLayout layout_state_attention;
		Button btn_state_withAttention;
		Button btn_state_noAttention;
		RelativeLayout layout_StateDetail;
		
	}

}
