/*
 * Turns a list of problem-detail entries into rows showing an answerer's avatar, name, relative
 * time, reply text with clickable @mentions and a picture grid. getView reads each entry. When
 * dataType is 1 it takes avatar, name and picture paths from the entry itself and wraps the paths
 * as file URIs; otherwise it takes them from the pass JSON and feeds_image. Taps go to other
 * screens: an avatar opens the answerer's profile or, for the logged-in user, swaps MainActivity
 * to the Me tab and finishes open detail screens. A tap on the row body aims the reply box at this
 * answer. State is shared through static fields on LoginUserid, MainActivity and several
 * activities rather than passed in.
 */
package com.obveren.bole.adapter.version4adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.MineAnswersActivity;
import com.obveren.bole.activity.MineInformationActivity;
import com.obveren.bole.activity.MineQuestionsActivity;
import com.obveren.bole.activity.picturedisplay.GalleryNewActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.activity.version4actvity.TransmitDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;
import com.obveren.bole.utils.DisplayHelper;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情页_适配器
 */
public class ProblemDetailAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Used for the picture grid thumbnails in PictureAdapter; both option sets cache in memory and
	 * on disk and decode as RGB_565, which takes half the memory per pixel of ARGB_8888.
	 */
	private final DisplayImageOptions options;
	/** 详情里面图片展示 **/
	private final DisplayImageOptions options_p;

	private LayoutInflater layoutInflater;

	/**
	 * The constructor replaces this default with the caller's list reference, and getCount and
	 * getView read it on every call, so changes to that list show after notifyDataSetChanged.
	 */
	public List<ProblemDetailEntity> list = new ArrayList<ProblemDetailEntity>();

	public ProblemDetailAdapter(Context context,
								List<ProblemDetailEntity> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
				.showImageOnFail(context.getResources().getDrawable(R.drawable.big))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Used for the answerer's avatar in getView; it differs from options only in the failure
		// drawable and in not applying EXIF rotation.
		options_p = new DisplayImageOptions.Builder()
				.showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
				.showImageOnFail(context.getResources().getDrawable(R.drawable.boledefault1))
				.cacheInMemory(true).cacheOnDisk(true)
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
		// Row ids are just positions, so they do not stay with an entry when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProblemDetailEntity problemDetailEntity = list.get(position);

		final String aid = problemDetailEntity.getAid();
		final String body = problemDetailEntity.getBody();
		final String create_time = problemDetailEntity.getCreate_time();
		// id
		final String passid = problemDetailEntity.getPassid();

		final int dataType = problemDetailEntity.getDataType();

		// 头像
		String avatar;
		// 名字
		String name;

		final JSONObject pass = problemDetailEntity.getPass();

		// dataType 1 marks an entry whose avatar and name sit directly on the entity; any other
		// value reads them from the pass JSON, which must then be non-null.
		if (dataType == 1) {
			avatar = problemDetailEntity.getAvatar();
			name = problemDetailEntity.getName();
		} else {
			avatar = pass.optString("avatar");
			name = pass.optString("name");
		}

		final JSONObject user_rely = problemDetailEntity.getUser_rely();
		// 回复人的id
		final String userid = problemDetailEntity.getUserid();
		// 图片
		final String imagePath = problemDetailEntity.getImagePath();

		// 大图的集合
		final ArrayList<String> stateAvatarMList_1 = new ArrayList<String>();

		if (dataType == 1) {
			if (imagePath != null) {
				String[] imagePathArray = imagePath.split(",");
				for (int i = 0; i < imagePathArray.length; i++) {
					String tiny = imagePathArray[i];
					stateAvatarMList_1.add(ImageDownloader.Scheme.FILE.wrap(tiny));
				}
			}
		}

		JSONArray feeds_image = problemDetailEntity.getFeeds_image();
		// 图片的集合
		final ArrayList<String> stateAvatarList = new ArrayList<String>();
		// 大图的集合
		final ArrayList<String> stateAvatarMList = new ArrayList<String>();
		// Each feeds_image object adds its tiny URL for the grid and its normal URL for the
		// gallery at the same index, keeping both lists aligned; an element whose get throws
		// JSONException is logged and left out of both.
		if (feeds_image != null && feeds_image.length() > 0) {
			for (int i = 0; i < feeds_image.length(); i++) {
				try {

					JSONObject statePObject = (JSONObject) feeds_image.get(i);
					String stateAvatarL = statePObject.optString("tiny");
					if (dataType == 1) {
						stateAvatarL = ImageDownloader.Scheme.FILE.wrap(stateAvatarL);
					}
					String stateAvatarM = statePObject.optString("normal");

					stateAvatarList.add(stateAvatarL);
					stateAvatarMList.add(stateAvatarM);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		JSONArray tail = problemDetailEntity.getTail();

		// View-holder recycling: findViewById and the typeface setup run only when a row is first
		// inflated, and after that the holder travels on the view's tag.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.state_detail_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.imgView_StateDetail_personPicture = (ImageView) convertView.findViewById(R.id.imgView_StateDetail_personPicture);
			// 我要回答的个人信息
			viewHolder.layout_stateRelyPersonPicyure = (RelativeLayout) convertView.findViewById(R.id.layout_stateRelyPersonPicyure);

			viewHolder.tv_StateDetail_presonName = (TextView) convertView.findViewById(R.id.tv_StateDetail_presonName);

			viewHolder.tv_state_personSign = (TextView) convertView.findViewById(R.id.tv_state_personSign);

			// 我要回答的回答和时间
			viewHolder.tv_StateDetail_answerTime = (TextView) convertView.findViewById(R.id.tv_StateDetail_answerTime);
			// 我要回答
			viewHolder.tv_StateDetail_answer = (TextView) convertView.findViewById(R.id.tv_StateDetail_answer);

			viewHolder.gridView_StateDetail_answerPicture = (GridView) convertView.findViewById(R.id.gridView_StateDetail_answerPicture);

			// 未赞的ImgView
			viewHolder.imgView_nolike = (ImageView) convertView.findViewById(R.id.imgView_nolike);
			// 赞的后的ImgView
			viewHolder.imgView_like = (ImageView) convertView.findViewById(R.id.imgView_like);

			viewHolder.layout_StateDetail = (RelativeLayout) convertView.findViewById(R.id.layout_StateDetail);
			viewHolder.tv_state_personSign.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.tv_StateDetail_answer.setTypeface(FontsUtils.getTypeface(context));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may still be GONE from an earlier dataType 1
		// entry without imagePath; only that branch hides the grid again.
		viewHolder.gridView_StateDetail_answerPicture.setVisibility(View.VISIBLE);

		ImageLoader.getInstance().displayImage(avatar,
				viewHolder.imgView_StateDetail_personPicture, options_p);

		// The listener is created again on each bind so it captures this row's passid, not that of
		// the row the view was recycled from.
		viewHolder.layout_stateRelyPersonPicyure
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a network connection only a toast is shown and nothing opens.
						if (!NetworkHelper
								.isNetworkConnected(context)) {
							Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
						} else {
							// Tapping your own avatar swaps MainActivity to the Me tab and closes
							// this screen and whichever of the listed screens are still open; the
							// cast requires the adapter's context to be a ProblemDetailActivity.
							if (passid.equals(LoginUserid.userID)) {// 发布问题答案人等于自己（问题回答个人头像）
								changerActivity();
								ProblemDetailActivity stateDetailActivity = (ProblemDetailActivity) context;
								stateDetailActivity.finish();
								if (TransmitDetailActivity.transmitActivity != null) {
									TransmitDetailActivity.transmitActivity.finish();
								}
								if (MineInformationActivity.mineInfo != null) {
									MineInformationActivity.mineInfo.finish();
								}
								if (MineAnswersActivity.mineAActivity != null) {
									MineAnswersActivity.mineAActivity.finish();
								}
								if (MineQuestionsActivity.mineQActivity != null) {
									MineQuestionsActivity.mineQActivity.finish();
								}
							} else {
								// Any other answerer opens their profile, with passid sent as the
								// id extra.
								Intent intent = new Intent(context,
										AnswererDetailActivity.class);
								intent.putExtra("id", passid);
								context.startActivity(intent);
							}
						}
					}
				});

		/** 回答人的名字 **/
		viewHolder.tv_StateDetail_presonName.setText(name);
		viewHolder.tv_state_personSign.setVisibility(View.GONE);
		String showTimeString = OtherUtil.getTimeDetail(create_time);
		viewHolder.tv_StateDetail_answerTime.setText(showTimeString);
		// 回复
		String newBody;
		// A reply to someone else gets the 回复了 prefix and that person's name; no user_rely, or a
		// user_rely carrying the answerer's own name, leaves body unchanged.
		if (user_rely == null) {
			newBody = body;
		} else {
			String user_rely_name = user_rely.optString("name");
			if (name
					.equals(user_rely_name)) {
				newBody = body;
			} else {
				newBody = "回复了" + user_rely_name + ": " + body;
			}
		}

		// With no mentions the text view hides when the body is null or empty; with mentions the
		// view always shows, and newBody's length sets every span offset below.
		if (tail == null || tail.length() == 0) {
			if (newBody == null || newBody.equals("") || newBody.length() == 0) {
				viewHolder.tv_StateDetail_answer.setVisibility(View.GONE);
			} else {
				viewHolder.tv_StateDetail_answer.setVisibility(View.VISIBLE);
				viewHolder.tv_StateDetail_answer.setText(newBody);
			}
		} else {
			viewHolder.tv_StateDetail_answer.setVisibility(View.VISIBLE);

			String connectName = "";
			// Builds one run of @name tokens, so names A, B and C give "@A@B@C"; an entry that
			// throws JSONException is logged and skipped.
			for (int i = 0; i < tail.length(); i++) {
				try {
					JSONObject tailSomeBody = (JSONObject) tail.get(i);
					connectName = connectName + "@"
							+ tailSomeBody.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			String newBody_2 = newBody + connectName;
			SpannableString spannableString = new SpannableString(newBody_2);

			// Everything from the end of newBody to the end of the text, the whole mention run, is
			// coloured red.
			spannableString.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.laiwenRed)), newBody.length(),
					newBody_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 把 @名字 拆成最多三段，每段各自可点击
			String fName = "";
			String sName = "";
			String tName = "";
			// Splits the run at @ positions into up to three tokens. For "@A@B@C" the second @ is
			// at 2 and the last at 4, so fName is "@A", sName "@B" and tName "@C". A name that
			// itself contains @ moves these cut points, and counts other than 1 to 3 leave all
			// three empty.
			if (tail.length() == 1) {
				fName = connectName.substring(0, connectName.length());
			} else if (tail.length() == 2) {
				fName = connectName.substring(0,
						connectName.lastIndexOf("@"));
				sName = connectName.substring(
						connectName.lastIndexOf("@"),
						connectName.length());
			} else if (tail.length() == 3) {
				fName = connectName.substring(0,
						connectName.indexOf("@",
								connectName.indexOf("@") + 1));
				sName = connectName.substring(
						connectName.indexOf("@",
								connectName.indexOf("@") + 1),
						connectName.lastIndexOf("@"));
				tName = connectName.substring(
						connectName.lastIndexOf("@"),
						connectName.length());
			}
			// The three spans sit back to back after newBody: with newBody "hi" and the example
			// above they cover [2,4), [4,6) and [6,8). Empty tokens give zero-width first and
			// second spans, while the third always runs to the end of the text.
			ClickableSpan clickableSpan1 = new NoLineClickSpan(fName + "", tail);
			spannableString.setSpan(clickableSpan1, newBody.length(), newBody.length() + fName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ClickableSpan clickableSpan2 = new NoLineClickSpan(sName + "", tail);
			spannableString.setSpan(clickableSpan2, newBody.length() + fName.length(), newBody.length() +
					fName.length()+ sName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ClickableSpan clickableSpan3 = new NoLineClickSpan(tName + "", tail);
			spannableString.setSpan(clickableSpan3, newBody.length()+fName.length()+ sName.length(), newBody_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.tv_StateDetail_answer.setText(spannableString);
			// LinkMovementMethod routes taps on the text to the spans' onClick; without it the
			// mentions would only be coloured.
			viewHolder.tv_StateDetail_answer.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// dataType 1 rows show and open the local file URIs. Other rows show tiny URLs in the grid
		// but hand the normal URLs to the gallery, so tapping thumbnail i opens large image i.
		if (dataType == 1) {
			if (imagePath == null || imagePath.equals("")) {
				viewHolder.gridView_StateDetail_answerPicture
						.setVisibility(View.GONE);
			} else {
				viewHolder.gridView_StateDetail_answerPicture
						.setVisibility(View.VISIBLE);
			}
			PictureAdapter pictureAdapter = new PictureAdapter(
					stateAvatarMList_1);
			viewHolder.gridView_StateDetail_answerPicture
					.setAdapter(pictureAdapter);

			viewHolder.gridView_StateDetail_answerPicture
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							Intent intent = new Intent(context,
									GalleryNewActivity.class);
							// GalleryNewActivity gets the tapped index as ID and the whole URL
							// list; the position extra is always the string "1" here.
							intent.putExtra("position", "1");
							intent.putExtra("ID", position);
							intent.putStringArrayListExtra("urlList",
									stateAvatarMList_1);
							context.startActivity(intent);

						}
					});

		} else {
			PictureAdapter pictureAdapter = new PictureAdapter(stateAvatarList);
			viewHolder.gridView_StateDetail_answerPicture
					.setAdapter(pictureAdapter);

			viewHolder.gridView_StateDetail_answerPicture
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							Intent intent = new Intent(context,
									GalleryNewActivity.class);
							intent.putExtra("position", "1");
							intent.putExtra("ID", position);
							intent.putStringArrayListExtra("urlList",
									stateAvatarMList);
							context.startActivity(intent);

						}
					});
		}

		// Copied into a final local so the anonymous click listener can capture the name chosen
		// above.
		final String finalName = name;
		viewHolder.layout_StateDetail
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping your own answer points the reply target at
						// LoginUserid.problem_id_only, hides the keyboard, resets the hint and
						// sets select_answer_rely to 0. Tapping anyone else's targets their
						// passid, opens the keyboard on the reply box, enables it and the send
						// button, and sets select_answer_rely to 1. The choice is kept only in
						// these static fields.
						if (passid.equals(LoginUserid.userID)) {//回复自己的回答
							LoginUserid.select_User_id_problem = LoginUserid.problem_id_only;
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(ProblemDetailActivity.et_myRelay_stateDetail.getWindowToken(), 0);
							ProblemDetailActivity.et_myRelay_stateDetail.setHint("写个答案");
							LoginUserid.select_answer_rely = 0;
						}else{
							LoginUserid.select_User_id_problem = passid;

							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(ProblemDetailActivity.et_myRelay_stateDetail, 0);
							ProblemDetailActivity.et_myRelay_stateDetail.setHint("回复" + finalName + ":");
							ProblemDetailActivity.et_myRelay_stateDetail.setEnabled(true);
							ProblemDetailActivity.btn_sendMyidea.setClickable(true);
							LoginUserid.select_answer_rely = 1;
						}
					}
				});
		return convertView;
	}

	/**
	 * Replaces MainActivity's content with the Me screen. It clears mainLayout, starts MeActivity
	 * with CLEAR_TOP under the id "MeActivity" through the activity group's LocalActivityManager,
	 * adds its decor view, then sets isMe and refreshes the tab bar. It depends on MainActivity's
	 * static layout and activity group being set.
	 */
	public void changerActivity() {
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(context, MeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = MainActivity.activityGroup.getLocalActivityManager()
				.startActivity("MeActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe = true;
		MainActivity.switchTabImageAndTextColor();
	}

	/**
	 * Grid adapter over a list of image URLs, one ImageView per cell, loaded with options.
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
			String url = answerlist.get(position);
			ViewHolderPic viewHolderPic;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_picture_item20,
						null);
				viewHolderPic = new ViewHolderPic();
				viewHolderPic.imgView_showPicture = (ImageView) convertView
						.findViewById(R.id.imgView_showPicture);
				convertView.setTag(viewHolderPic);
			} else {
				viewHolderPic = (ViewHolderPic) convertView.getTag();
			}

			// Each cell is sized from the screen width: three columns after taking off 76 pixels,
			// with a height 30 less than the width, so a width of 1080 gives 334 by 304. The
			// params object is edited in place and must be a LinearLayout.LayoutParams.
			int width_display = DisplayHelper.getWindowWidth(context);
			int width_pictureS = (width_display - 76) / 3;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolderPic.imgView_showPicture
					.getLayoutParams();
			layoutParams.width = width_pictureS;
			layoutParams.height = width_pictureS - 30;

			ImageLoader.getInstance().displayImage(url,
					viewHolderPic.imgView_showPicture, options);

			return convertView;
		}
	}

	private class NoLineClickSpan extends ClickableSpan {

		String text;
		JSONArray tail_SB;


		public NoLineClickSpan(String text, JSONArray tail_SB) {
			this.text = text;
			this.tail_SB = tail_SB;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

			// Drops the leading @ and scans every tail entry, so if two entries share a name the
			// last one's id wins; with no match id stays empty.
			String name = text.substring(1, text.length());
			String id = "";
			for (int i = 0; i < tail_SB.length(); i++) {
				try {
					JSONObject tailSomeBody = (JSONObject) tail_SB.get(i);
					if (name.equals(tailSomeBody.getString("name"))) {
						id = tailSomeBody.getString("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Tapping your own mention switches to the Me tab and finishes each tracked screen
			// that is still open; anyone else opens AnswererDetailActivity with the id found
			// above.
			if (id.equals(LoginUserid.userID)) {
				changerActivity();
				if (TransmitDetailActivity.transmitActivity != null) {
					TransmitDetailActivity.transmitActivity.finish();
				}
				if (MineInformationActivity.mineInfo != null) {
					MineInformationActivity.mineInfo.finish();
				}
				if (ProblemDetailActivity.problemDetail != null) {
					ProblemDetailActivity.problemDetail.finish();
				}
				if (MineAnswersActivity.mineAActivity != null) {
					MineAnswersActivity.mineAActivity.finish();
				}
				if (MineQuestionsActivity.mineQActivity != null) {
					MineQuestionsActivity.mineQActivity.finish();
				}
				if (AnswererDetailActivity.userActivity != null) {
					AnswererDetailActivity.userActivity.finish();
				}
				if (AnswererDetailActivity.userActivity != null) {
					AnswererDetailActivity.userActivity.finish();
				}

			} else {
				Intent intent = new Intent(context, AnswererDetailActivity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
			}
		}


	}

	/**
	 * Holds the row's child views; only the fields looked up in getView are set, and the rest stay
	 * null.
	 */
	class ViewHolder {
		// 回复人的头像
		ImageView imgView_StateDetail_personPicture;
		RelativeLayout layout_stateRelyPersonPicyure;
		// 回复人的名字
		TextView tv_StateDetail_presonName;
		//回复人的标签：头衔
		TextView tv_state_personSign;
		// 回复人的时间
		TextView tv_StateDetail_answerTime;
		// 我要回答
		TextView tv_StateDetail_answer;

		GridView gridView_StateDetail_answerPicture;

		// 没赞
		ImageView imgView_nolike;
		// 赞了
		ImageView imgView_like;


		// 回复评论内容的布局
		RelativeLayout layout_StateDetail;

		LinearLayout layout_state_attention;
		Button btn_state_noAttention;
		Button btn_state_withAttention;

		LinearLayout layout_StateDetail_tag;

		TextView tv_StateDetail_createTime;
		TextView tv_StateDetail_answerLikeNum;
		TextView tv_StateDetail_answerEvaluateNum;
	}

	class ViewHolderPic {
		ImageView imgView_showPicture;
	}
}
