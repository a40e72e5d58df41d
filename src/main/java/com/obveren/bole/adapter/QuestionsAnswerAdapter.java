/*
 * Binds RecommendAnswer items to rows showing an answerer's avatar, name and verified badge, a
 * like count, a question line and an answer line. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag. It fills the text with placeholders for empty values and sets
 * three click listeners on every bind. The avatar opens the answerer's profile, or the Me page for
 * the logged-in user. The question line opens the question detail, and the answer line opens the
 * answer detail. Every click first checks the network and only shows a toast when offline.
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
import com.obveren.bole.model.RecommendAnswer;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAnswerAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<RecommendAnswer> list = new ArrayList<RecommendAnswer>();
	private final DisplayImageOptions options;
	private ViewHolder viewHolder1 = new ViewHolder();

	
	public QuestionsAnswerAdapter(Context context,
			List<RecommendAnswer> list) {
		super();
		this.context = context;
		this.list = list;
		// The inflater is created once here and used for every new row.
		layoutInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.boledefault1) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.boledefault1) 	// 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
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

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// id, answer_id2 and passid are final so the anonymous click listeners can capture them.
		// id takes the item's aid.
		final String id;
		String question_id,answer_id;
		RecommendAnswer recommendAnswer = list.get(position);
		question_id = recommendAnswer.getAid();
		id = question_id;
		// question_Description holds the item's body and answer_Description holds its subject.
		// getView shows the body in answer_Description_TextView and the subject in
		// question_Description_TextView.
		String question_Description = recommendAnswer.getBody();// 回答正文
		String newQuestion_Description = OtherUtil.newString(question_Description);
		// The placeholder "[图片]" is used when the raw body is null or empty, or when
		// OtherUtil.newString returns null or empty for it. Otherwise the raw body is shown, not
		// the newString result.
		if(question_Description == null || question_Description.length() == 0
				|| newQuestion_Description == null || newQuestion_Description.length() == 0){
			question_Description = "[图片]";
		}
		
		int ident = recommendAnswer.getIdent(); //是否认证用户
		answer_id = recommendAnswer.getAnswer_id();
		final String answer_id2 = answer_id;
		String answer_Description = recommendAnswer.getSubject(); // 问题标题
		String newAnswer_Description = OtherUtil.newString(answer_Description);
		// The subject follows the same rule: it falls back to "[图片]" when it or its newString
		// result is null or empty.
		if(answer_Description == null || answer_Description.length() == 0
				|| newAnswer_Description == null || newAnswer_Description.length() == 0){
			answer_Description = "[图片]";
		}
		
		String answererName = recommendAnswer.getName();
		String praiseNum = recommendAnswer.getNum_of_like();
		String icon = recommendAnswer.getAvatar();
		String answerCreator = recommendAnswer.getCreator();
		final String passid =  recommendAnswer.getPassid(); 
		
		if (convertView == null) {
			// A new row is inflated only when nothing is recycled, and its views and fonts are set
			// up once here.
			convertView = layoutInflater.inflate(
					R.layout.questions_answer_item_list, null);
			viewHolder = new ViewHolder();

			/** 回答人头像 */
			viewHolder.answerer_ImageView = (ImageView) convertView
					.findViewById(R.id.answerer_ImageView);
			
			/** 赞的数量 */
			viewHolder.praiseNum_TextView = (TextView) convertView.findViewById(R.id.praiseNum_TextView);
			/** 赞的按钮 */
			viewHolder.praise_Button = (Button) convertView.findViewById(R.id.praise_Button);
			/** 踩的按钮 */
			viewHolder.praiseNo_Button = (Button) convertView.findViewById(
					R.id.praiseNo_Button);
			
			/** 问题正文 */
			viewHolder.question_Description_TextView = (TextView) convertView
					.findViewById(R.id.question_Description_TextView);
			
			/** 回答正文 */
			viewHolder.answer_Description_TextView = (TextView) convertView
					.findViewById(R.id.answer_Description_TextView);
			
			/** 回答人姓名 */
			viewHolder.answererName_TextView = (TextView)convertView
					.findViewById(R.id.answererName_TextView);
			
			/** 认证圈 */
			viewHolder.identification_ImageView = (ImageView) convertView
					.findViewById(R.id.identification_ImageView);
			
			viewHolder.praiseNum_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.question_Description_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.answer_Description_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.answererName_TextView.setTypeface(FontsUtils.getTypeface(context));

			convertView.setTag(viewHolder);
			viewHolder1 = viewHolder;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder1 = viewHolder;
		}
		
		// A null or empty like count shows as "0", so the field never keeps the previous item's
		// count.
		if(praiseNum == null || praiseNum.equals("") || praiseNum.length() == 0){
			
			viewHolder.praiseNum_TextView.setText("0");
		}else{
			viewHolder.praiseNum_TextView.setText(praiseNum);
		}
		
		viewHolder.answererName_TextView.setText(answererName);
		
		
		/** 问题正文 */
		viewHolder.question_Description_TextView.setText(answer_Description);
		
		/** 回答正文 */
		viewHolder.answer_Description_TextView.setText(question_Description);
		
		/** 认证圈显示 */
		if(ident == 1){
			// Only ident 1 or 0 changes the badge. Any other value leaves the visibility the
			// recycled row had from its previous item.
			viewHolder.identification_ImageView.setVisibility(View.VISIBLE);
		}else if(ident == 0){
			viewHolder.identification_ImageView.setVisibility(View.GONE);
		}
		
		/** 回答人头像 */
 		ImageLoader.getInstance().displayImage(icon, viewHolder.answerer_ImageView, options);

		/** 处理点击头像事件 */
		viewHolder.answerer_ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!NetworkHelper.isNetworkConnected(context)){
					Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				}else{							
					// Besides matching passid, the Me-page switch also requires LoginUserid.flag
					// to be 1. Otherwise even the user's own avatar opens AnswererDetailActivity.
					if(passid.equals(LoginUserid.userID) && LoginUserid.flag == 1){
						changerActivity();
					}else{
						Intent intent = new Intent(context, AnswererDetailActivity.class);
						intent.putExtra("id", passid);
						context.startActivity(intent);
					}
				}
			}
		});

		viewHolder.question_Description_TextView
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(!NetworkHelper.isNetworkConnected(context)){
							Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
						}else{							
							Intent intent = new Intent(context,
									QuestionAnswerDetailActivity.class);
							// The question detail is opened with the item's aid under
							// "problem_id".
							intent.putExtra("problem_id", id);
							context.startActivity(intent);
						}
					}
				});

		viewHolder.answer_Description_TextView
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!NetworkHelper.isNetworkConnected(context)){
							Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
						}else{							
							final Intent intent = new Intent(context,
									AnswerDetailActivity.class);
							// The answer detail gets the item's answer_id and a backFlag of 1.
							intent.putExtra("answer_id", answer_id2);
							intent.putExtra("backFlag", 1);
							context.startActivity(intent);
						}
					}
				});
		return convertView;
	}
	
	//跳到me的那个页面的方法
    public void changerActivity(){
    	// The container is cleared before MeActivity's decor view is added, so only the Me page is
    	// shown. The view is started in MainActivity's activity group under "MeActivity" with
    	// CLEAR_TOP, then isMe is set and the tabs are restyled.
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
	 * Holds one row's child views and is stored as the row view's tag.
	 */
	class ViewHolder {
		/** 回答人头像 */
		ImageView answerer_ImageView;
		/** 踩的按钮 */
		Button praiseNo_Button;
		/** 赞的按钮 */
		Button praise_Button;
		/** 赞的数量 */
		TextView praiseNum_TextView;
		
		/** 问题正文 */
		TextView question_Description_TextView;
		/** 回答正文 */
		TextView answer_Description_TextView;
		/** 回答人姓名 */
		TextView answererName_TextView;
		
		/** 认证圈 */
		ImageView identification_ImageView;

	}
}
