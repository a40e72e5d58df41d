/*
 * Lists the user's answers, one MineAnswer per mine_answer_item row. getView reuses rows through a
 * ViewHolder kept in the view tag and shows the praise count formatted by OtherUtil.numSet. It
 * then shows either the answer text or shortcut images loaded by the shared ImageLoader. A source
 * line is chosen by type: the pid tag for type "1", or the question title for type "2". Each bind
 * also stores its holder in viewHolder1. Tapping a row opens ProblemDetailActivity with the item's
 * feeds_id, not its rel_id, as the "id" extra.
 */
package com.obveren.bole.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.MineAnswer;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.OtherUtil;
import com.obveren.bole.utils.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineAnswerListAdapter extends BaseAdapter {

	private Context context;
	private String tempName;
	private LayoutInflater layoutInflater;
	public List<MineAnswer> list = new ArrayList<MineAnswer>();
	private UserPictureSetDao userPictureSetDao;
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";// 得到SD卡上的缓存路径（缓存头像的缓存路径）
	/**
	 * Starts as an empty holder and is overwritten on every getView with the holder of the row
	 * just bound, so it refers to the last bound row rather than to any particular position.
	 */
	private ViewHolder viewHolder1 = new ViewHolder();
	/**
	 * Keeps the file-name part of the latest shortcut URI and is overwritten on every loop pass.
	 */
	private String mineAnswerImage;
	
	private final DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	public MineAnswerListAdapter(Context context, List<MineAnswer> list) {

		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		// Built once and shared by every row; it shows little while loading and failed on errors,
		// and decodes in RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.little) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.failed) // 设置图片加载或解码过程中发生错误时显示的图片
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MineAnswer mineAnswer = list.get(position);
		String id = mineAnswer.getId();
		String type = mineAnswer.getType();
		String rel_id = mineAnswer.getRel_id();
		String passid = mineAnswer.getPassid();
		String act = mineAnswer.getAct();
		final String subject = mineAnswer.getSubject();
		String create_time = mineAnswer.getCreate_time();

		String create_ip = mineAnswer.getCreate_ip();
		String status = mineAnswer.getStatus();
		String num = mineAnswer.getNum();
		String avatar = mineAnswer.getAvatar();
		String name = mineAnswer.getName();
		String ident = mineAnswer.getIdent();
		String recommend = mineAnswer.getRecommend();
		JSONObject extra = mineAnswer.getExtra();
		final JSONArray shortcut = mineAnswer.getShortcut();
		// extra must be non-null; optString gives an empty string for a missing key, so pid and
		// title are never null.
		final String pid=extra.optString("pid");
		String title=extra.optString("title");
		final String feeds_id=mineAnswer.getFeeds_id();
		ViewHolder viewHolder = null;
		// On a row's first use, the row is inflated, its views are looked up, the app typeface is
		// set once and the holder is cached in the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.mine_answer_item, null);
			viewHolder = new ViewHolder();
			viewHolder.praiseNum_TextView = (TextView) convertView
					.findViewById(R.id.praiseNum_TextView);
			viewHolder.praise_Button = (Button) convertView
					.findViewById(R.id.praise_Button);
			viewHolder.praiseNo_Button = (Button) convertView
					.findViewById(R.id.praiseNo_Button);
			viewHolder.answer_TextView = (TextView) convertView
					.findViewById(R.id.answer_TextView);
			viewHolder.problem_answer_image = (ImageView) convertView.findViewById(R.id.problem_answer_image);
			viewHolder.problemFrom_TextView = (TextView) convertView
					.findViewById(R.id.problemFrom_TextView);
			viewHolder.problem_tag_home=(TextView)convertView.findViewById(R.id.problem_tag_home);
			viewHolder.mine_answer_itemAll=(RelativeLayout)convertView.findViewById(R.id.mine_answer_itemAll);
			viewHolder.praiseNum_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.answer_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problemFrom_TextView.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.problem_tag_home.setTypeface(FontsUtils.getTypeface(context));
			convertView.setTag(viewHolder);
			viewHolder1 = viewHolder;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder1 = viewHolder;
		}
		// num must be a decimal integer string; Integer.parseInt throws NumberFormatException on
		// null, empty or non-numeric input, which would fail the whole bind.
		String newNum = OtherUtil.numSet(Integer.parseInt(num));
		viewHolder.praiseNum_TextView.setText(newNum);

		userPictureSetDao = new UserPictureSetDao();
		// Non-empty subject shows text and hides the image. With an empty subject and a null
		// shortcut, the text is cleared and the image is hidden.
		if (subject != null && subject.length() > 0) {
			viewHolder.answer_TextView.setText(subject);
			viewHolder.answer_TextView.setVisibility(View.VISIBLE);
			viewHolder.problem_answer_image.setVisibility(View.GONE);
		} else if (subject == null || subject.length() == 0) {
			// With no subject but a shortcut array, the text is hidden and the image is shown,
			// even when the array is empty.
			if (shortcut != null) {
				viewHolder.answer_TextView.setVisibility(View.GONE);
				viewHolder.problem_answer_image.setVisibility(View.VISIBLE);
				try {
					// Every pass targets the same ImageView, so later entries replace earlier ones
					// and the last one is what remains. A JSONException from get stops the loop at
					// that entry.
					for (int i = 0; i < shortcut.length(); i++) {
						JSONObject shoutcutJsonobject = (JSONObject) shortcut
								.get(i);
						String shoutcutAvatar = shoutcutJsonobject
								.optString("shortcut");

						// This keeps everything from the last "/" on. A value without "/" is kept
						// whole.
						mineAnswerImage = shoutcutAvatar
								.substring(
										Math.max(0, shoutcutAvatar.lastIndexOf("/")),
										shoutcutAvatar.length());
						ImageLoader.getInstance().displayImage(shoutcutAvatar,
								viewHolder.problem_answer_image, options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				viewHolder.answer_TextView.setText("");
				// The empty text view is set visible here, so the row keeps a text slot rather
				// than an image.
				viewHolder.answer_TextView.setVisibility(View.VISIBLE);
				viewHolder.problem_answer_image.setVisibility(View.GONE);
			}
		}

		// type must be non-null; types other than "1" and "2" leave both source views as the
		// recycled row had them.
		if (type.equals("1")) {
			viewHolder.problem_tag_home.setVisibility(View.VISIBLE);
			viewHolder.problemFrom_TextView.setVisibility(View.GONE);
			// pid is shown as the tag text, so a missing pid shows an empty tag.
			viewHolder.problem_tag_home.setText(pid);
			
		}else if(type.equals("2")){
			viewHolder.problem_tag_home.setVisibility(View.GONE);
			viewHolder.problemFrom_TextView.setVisibility(View.VISIBLE);
			// title comes from optString and so is never null; an absent title falls through to
			// the image placeholder label.
			if(title!=null&&title.length()>0){
				viewHolder.problemFrom_TextView.setText("来自问题："+title);
			}else if(title==null||title.length()==0){
				viewHolder.problemFrom_TextView.setText("来自问题："+"[图片]");
			}
		}
		
		// The listener is replaced on every bind and captures this item's feeds_id, so a reused
		// row opens the detail for its own item.
		viewHolder.mine_answer_itemAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(context,ProblemDetailActivity.class);
				intent.putExtra("id",feeds_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's view references so they are looked up only when the row is inflated.
	 */
	class ViewHolder {

		RelativeLayout mine_answer_itemAll;
		TextView praiseNum_TextView;
		Button praise_Button;
		Button praiseNo_Button;
		TextView answer_TextView;
		ImageView problem_answer_image;
		TextView problemFrom_TextView;
		TextView problem_tag_home;

	}
}
