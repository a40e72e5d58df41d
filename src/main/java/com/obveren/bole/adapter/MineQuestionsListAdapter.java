/*
 * Binds MineQuestion items into rows that show either the question text or, when the subject is
 * empty, a thumbnail taken from the item's shortcut array. The status line shows minutes since
 * posting for a question that is still in its first hour with no answers, and the answer count
 * otherwise. Rows reuse a ViewHolder from the view tag, and tapping a row opens
 * ProblemDetailActivity with the item's feeds id.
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
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.MineQuestion;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提问列表
 */
public class MineQuestionsListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, which is held directly rather than
	 * copied.
	 */
	public List<MineQuestion> list = new ArrayList<MineQuestion>();
	private LayoutInflater layoutInflater;
	private Context context;
	private ViewHolder viewHolder1 = new ViewHolder();
	private final DisplayImageOptions options;
	private UserPictureSetDao userPictureSetDao;
	private String mineQuestionImage, tempName;
	/**
	 * This cache directory is built once per adapter from StorageHelper's SD card path. Each
	 * thumbnail's file name is joined to it when a file is created.
	 */
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	public MineQuestionsListAdapter(Context context, List<MineQuestion> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.little) // 设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.failed) // 设置图片加载/解码过程中错误时候显示的图片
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
		return position;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final MineQuestion mineQuestion = list.get(position);
		mineQuestion.getId();
		mineQuestion.getType();
		mineQuestion.getRel_id();
		mineQuestion.getPassid();
		mineQuestion.getAct();
		String subject = mineQuestion.getSubject();
		String create_time = mineQuestion.getCreate_time();
		mineQuestion.getCreate_ip();
		mineQuestion.getStatus();
		String num = mineQuestion.getNum();
		mineQuestion.getAvatar();
		mineQuestion.getName();
		mineQuestion.getIdent();
		mineQuestion.getRecommend();
		// getExtra must return a non-null object, since optString is called on it straight away.
		JSONObject jsonobject = mineQuestion.getExtra();
	 	JSONArray jsonarray = mineQuestion.getShortcut();
	 	jsonobject.optString("pid");
		jsonobject.optString("title");
		final String feeds_id = mineQuestion.getFeeds_id();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.mine_question_item, null);
			viewHolder = new ViewHolder();
			viewHolder.question_image = (ImageView) convertView
					.findViewById(R.id.question_image);
			viewHolder.question_time_TextView = (TextView) convertView
					.findViewById(R.id.question_time_TextView);
			
			viewHolder.text_answerNum = (TextView) convertView.findViewById(R.id.text_answerNum);
			viewHolder.question_Description_TextView = (TextView) convertView
					.findViewById(R.id.question_Description_TextView);
			
			viewHolder.mine_question_layout = (RelativeLayout) convertView
					.findViewById(R.id.mine_question_layout);
	
			viewHolder.question_time_TextView.setTypeface(FontsUtils
					.getTypeface(context));
			
			viewHolder.text_answerNum.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.question_Description_TextView.setTypeface(FontsUtils
					.getTypeface(context));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When the answer count is "0", seconds since creation decide the label. For example, with
		// 1500 s elapsed: timecha is 3600-1500=2100, 2100/60=35, and 60-35 gives "25分钟前". Once an
		// hour has passed, timecha is at most 0 and the label becomes "0个回答".
		if(num.equals("0")){
			Long creatTime=Long.parseLong(create_time+"000");
			Long nowTime=System.currentTimeMillis();

			// creat_time is seconds made into milliseconds by appending "000", and the difference
			// is divided back into whole seconds.
			int timeCha=(int) ((nowTime-creatTime) / 1000);  //得到秒
			int timecha=3600-timeCha;
			if(timecha>0&&Integer.parseInt(num)<=0){
				int timecha2=timecha/60;
				viewHolder.question_time_TextView.setText((60-timecha2)+"分钟前");
			}else{
				viewHolder.question_time_TextView.setText(num+"个回答");
			}
			
		}else if(!num.equals("0")){
			// Any count other than "0" is shown as it stands, followed by the answer suffix.
			viewHolder.question_time_TextView.setText(num+"个回答");
		}
		
		userPictureSetDao = new UserPictureSetDao();
		// Visibility is set in both branches so that a recycled row does not keep the text or
		// image state of its previous item.
		if (subject != null && subject.length() > 0) {
			viewHolder.question_Description_TextView.setText(subject);
			viewHolder.question_Description_TextView.setVisibility(View.VISIBLE);
			viewHolder.question_image.setVisibility(View.GONE);
			
		} else if (subject == null || subject.length() == 0) {

			viewHolder.question_Description_TextView.setText("");
			viewHolder.question_Description_TextView.setVisibility(View.GONE);
			viewHolder.question_image.setVisibility(View.VISIBLE);
			// Cancelling any pending load and clearing the drawable stops a recycled view from
			// showing an earlier row's thumbnail.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.question_image);
			viewHolder.question_image.setImageDrawable(null);
			if(jsonarray!=null){
				try {
					// Every non-empty shortcut entry is requested into the same ImageView. A cast
					// failure on an entry stops the loop in the catch below.
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject shoutcutJsonobject = (JSONObject) jsonarray
								.get(i);
						String shoutcutAvatar = shoutcutJsonobject.optString("shortcut");
						if (shoutcutAvatar != null
								&& !shoutcutAvatar.equals("")) {
							  // The file name keeps its leading slash, so ".../img/a.jpg" gives
							  // "/a.jpg". A value with no "/" is kept whole.
							  mineQuestionImage=shoutcutAvatar.substring(Math.max(0, shoutcutAvatar.lastIndexOf("/")),shoutcutAvatar.length());
          			          // Passes the cache directory and the extracted file name, with its
          			          // leading slash, to the DAO.
          			          userPictureSetDao.createHeaderFile(picPath, mineQuestionImage);
          			           ImageLoader.getInstance().displayImage(shoutcutAvatar, viewHolder.question_image, options);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			
		}
		
		// Rebound on each call, so the click always uses the feeds id of the item now in this row.
		viewHolder.mine_question_layout.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context, ProblemDetailActivity.class);
				intent.putExtra("id", feeds_id);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView question_image;
		TextView question_time_TextView;
		TextView text_answerNum;
		TextView  question_Description_TextView;
		RelativeLayout mine_question_layout;
	}

}
