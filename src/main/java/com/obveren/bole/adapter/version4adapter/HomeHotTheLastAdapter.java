/*
 * Binds a list of QuestionAnswerEntity items to feed rows: the poster's avatar, name, brief and
 * follow buttons, the body with @-mentions, an optional preview of a forwarded item, counters and
 * a picture grid. getView reads the entity's fields and picks local rendering (dataType 1) or
 * network rendering. It then wires click listeners that open detail activities, or swap
 * MainActivity's embedded tab through changerActivity. A follow click updates the row at once and
 * calls attentionTeacher. When the server answers with a non-zero flag, its AsyncTask flips the
 * follow flag back on the shared entities and refreshes the adapter. The nested PictureAdapter
 * fills the picture grid, and NoLineClickSpan turns each mention into a link to that user.
 */
package com.obveren.bole.adapter.version4adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.obveren.bole.activity.picturedisplay.GalleryNewActivity;
import com.obveren.bole.activity.version3activity.QuestionAndAnswerActivity;
import com.obveren.bole.activity.version3activity.StateDetailActivity;
import com.obveren.bole.activity.version4actvity.ProblemDetailActivity;
import com.obveren.bole.activity.version4actvity.TransmitDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.model.versions3entity.RelyStateEntity;
import com.obveren.bole.utils.DisplayHelper;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor stores the caller's list by reference, so entities changed here through
 * setFollow are the caller's own objects. After changing the list's contents, call
 * notifyDataSetChanged.
 */
public class HomeHotTheLastAdapter extends BaseAdapter  {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * The empty list is only a default; the constructor replaces it with its argument. A null
	 * argument makes getCount and getView throw.
	 */
	public  List<QuestionAnswerEntity> list = new ArrayList<QuestionAnswerEntity>();
	private RelyStateEntity relyStateEntity;
	private String rely_create_ip;
	/**
	 * Overwritten from LoginUserid on every getView call. The follow click handlers read this
	 * field when they fire, so they send the value stored by the most recent bind of any row.
	 */
	private String token;//用户的token
	/**
	 * Used by the picture grid: a loading placeholder, a failure drawable and EXIF-aware decoding.
	 */
	private final DisplayImageOptions options;
	/**
	 * Used for the avatar and the forward preview image; it differs from options in its failure
	 * drawable and by not applying EXIF parameters.
	 */
	private final DisplayImageOptions options_p;
	public HomeHotTheLastAdapter(Context context, List<QuestionAnswerEntity> list) {
		this.context=context;
		this.list = list;
		layoutInflater=LayoutInflater.from(context);
		// Both option sets cache in memory and on disk and decode as RGB_565, which takes two
		// bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
				.showImageOnFail(context.getResources().getDrawable(R.drawable.big))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options_p = new DisplayImageOptions.Builder()
				.showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
				.showImageOnFail(context.getResources().getDrawable(R.drawable.boledefault1))
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
        // The position doubles as the id, so ids are not stable once items are inserted or
        // removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;
		final QuestionAnswerEntity questionAnswerEntity = list.get(position);
		final String id = questionAnswerEntity.getQid();//回答的id
    	final String body = questionAnswerEntity.getBody();//回答的内容
		final String passid = questionAnswerEntity.getPassid();//老师id
    	final String create_time = questionAnswerEntity.getCreate_time();//回答的时间
		String create_ip = questionAnswerEntity.getCreate_ip();//创建回答的ip
		final String type = questionAnswerEntity.getType();//回答的类型
		String status = questionAnswerEntity.getStatus();//回答的状态
		final String num_of_like = questionAnswerEntity.getNum_of_like();//点赞的数量
		final String num_of_comment = questionAnswerEntity.getNum_of_comment();//评论的数量
		final JSONArray tail = questionAnswerEntity.getTail();//回答最后@的人
		final int islike = questionAnswerEntity.getIslike();//判断用户是否点赞
		final int follow = questionAnswerEntity.getFollow();//判断是否关注该教师
		final String avatar = questionAnswerEntity.getAvatar();//老师头像
		String name = questionAnswerEntity.getName();//老师名称
		String ident = questionAnswerEntity.getIdent();//老师认证
		String brief = questionAnswerEntity.getBrief();//老师签名
		final int dataType = questionAnswerEntity.getDataType();//判断是通过什么渠道获取状态的1本地2网络
		final String imagePath = questionAnswerEntity.getImagePath();//图片地址
		final String tailName = questionAnswerEntity.getTailNameS();//@的name值
		final ArrayList<String> stateAvatarMList_1 = new ArrayList<String>();//本地状态的帖子图片
		if(dataType==1){//本地的帖子图片
			if(imagePath!=null){
				String[] str = imagePath.split(",");
				if(str!=null){
					for(int i=0;i<str.length;i++){
						String string = str[i];
						stateAvatarMList_1.add(ImageDownloader.Scheme.FILE.wrap(string));
					}
				}
			}
		}
		final JSONArray image = questionAnswerEntity.getImage();//帖子图片
		ArrayList<String> stateAvatarList = new ArrayList<String>();//帖子图片缩略图
		ArrayList<String> stateAvatarMList = new ArrayList<String>();//帖子图片原图
		// Builds two parallel lists, thumbnails for the grid and normal-size URLs for the gallery,
		// so index i in one matches index i in the other. An element whose get throws
		// JSONException is skipped in both lists. optString returns an empty string when a key is
		// missing.
		if(image!=null&&image.length()>0){
			for(int i=0;i<image.length();i++){//设置状态的图片
				JSONObject statePObject;
				try {
					statePObject = (JSONObject) image.get(i);
					String stateAvatarL = statePObject.optString("tiny");//图片小图
					// Only the thumbnail gets the file prefix for local items. The normal URL is
					// left as it is, because local rows open the gallery with stateAvatarMList_1
					// instead.
					if(dataType==1){
						stateAvatarL = ImageDownloader.Scheme.FILE.wrap(stateAvatarL);//本地图片加上文件前缀
					}
					String stateAvatarM = statePObject.optString("normal");//状态图片中图
					stateAvatarList.add(stateAvatarL);
					stateAvatarMList.add(stateAvatarM);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		final String forward_num = questionAnswerEntity.getForward_num();//转发的数量
		final JSONObject content = questionAnswerEntity.getContent();//转发的内容
    	// Views are looked up and typefaces applied only when no recycled view is supplied. The
    	// holder is kept as the view's tag, so this setup runs once per row view rather than once
    	// per bind.
    	if (convertView == null) {
			convertView=layoutInflater.inflate(R.layout.common_hot_last_item_4, null);
			viewHolder=new ViewHolder();
			viewHolder.imgView_personPicture=(ImageView) convertView.findViewById(R.id.imgView_personPicture);//老师头像
			viewHolder.layout_personPicture=(RelativeLayout) convertView.findViewById(R.id.layout_personPicture);//头像布局
			viewHolder.tv_common_presonName=(TextView) convertView.findViewById(R.id.tv_common_presonName);//老师名称
			viewHolder.tv_common_answerTime=(TextView) convertView.findViewById(R.id.tv_common_answerTime);//回答时间
			viewHolder.tv_common_answer=(TextView) convertView.findViewById(R.id.tv_common_answer);//回答内容
			viewHolder.gridView_common_answerPicture = (GridView) convertView.findViewById(R.id.gridView_common_answerPicture);
			viewHolder.tv_common_answerEvaluateNum=(TextView) convertView.findViewById(R.id.tv_common_answerEvaluateNum);//回答评论数量
			viewHolder.tv_common_answerLikeNum=(TextView) convertView.findViewById(R.id.tv_common_answerLikeNum);//回答点赞数量
			viewHolder.layout_common_answerLike=(LinearLayout) convertView.findViewById(R.id.layout_common_answerLike);//点赞布局
			viewHolder.imgView_nolike=(ImageView) convertView.findViewById(R.id.imgView_nolike);//没点赞
			viewHolder.imgView_like=(ImageView) convertView.findViewById(R.id.imgView_like);//点赞
			viewHolder.btn_common_noAttention=(Button) convertView.findViewById(R.id.btn_common_noAttention);//未关注
			viewHolder.btn_common_withAttention=(Button) convertView.findViewById(R.id.btn_common_withAttention);//已关注
 		    viewHolder.layout_common_answerEvaluate=(LinearLayout) convertView.findViewById(R.id.layout_common_answerEvaluate);//评论布局
		    viewHolder.btn_common_attentionMore=(Button) convertView.findViewById(R.id.btn_common_attentionMore);//更多
			viewHolder.layout_common_attentionMore=(LinearLayout) convertView.findViewById(R.id.layout_common_attentionMore);//更多布局
			viewHolder.layout_common_item=(RelativeLayout) convertView.findViewById(R.id.layout_common_item);//整个item
            viewHolder.tv_common_personSign=(TextView) convertView.findViewById(R.id.tv_common_personSign);//老师简介
			viewHolder.layout_common_attention=(LinearLayout) convertView.findViewById(R.id.layout_common_attention);//关注布局
            viewHolder.layout_relyState=(LinearLayout) convertView.findViewById(R.id.layout_relyState);//回复状态布局
			viewHolder.et_myIdea_stateDetail=(EditText) convertView.findViewById(R.id.et_myRelay_stateDetail);//写下我的想法
			viewHolder.btn_sendMyidea=(Button) convertView.findViewById(R.id.btn_sendMyidea);//发送

			viewHolder.layout_common_answerTransmit=(LinearLayout) convertView.findViewById(R.id.layout_common_answerTransmit);//转发点击
			viewHolder.tv_common_answerTransmitNum=(TextView) convertView.findViewById(R.id.tv_common_answerTransmitNum);//转发数量

			viewHolder.layout_transmit_Detail=(LinearLayout) convertView.findViewById(R.id.layout_transmit_Detail);//转发的回复内容
            viewHolder.imgView_transmitPicture=(ImageView) convertView.findViewById(R.id.imgView_transmitPicture);//转发回复图片
            viewHolder.tv_transmitDescribe=(TextView) convertView.findViewById(R.id.tv_transmitDescribe);//原帖内容描述
			viewHolder.tv_state_creatTime=(TextView) convertView.findViewById(R.id.tv_state_creatTime);//创建时间

			// Typefaces do not depend on the item, so setting them only at creation is enough for
			// recycled rows.
			viewHolder.tv_common_answerTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//时间加粗
			viewHolder.tv_common_answer.setTypeface(FontsUtils.getTypeface(context));//内容字体
			viewHolder.tv_common_answerEvaluateNum.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.tv_common_answerLikeNum.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.tv_common_personSign.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.et_myIdea_stateDetail.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.tv_common_answerTransmitNum.setTypeface(FontsUtils.getTypeface(context));
			viewHolder.tv_transmitDescribe.setTypeface(FontsUtils.getTypeface(context));
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
         relyStateEntity = new RelyStateEntity();
		rely_create_ip = LoginUserid.user_CreateIp;
		token = LoginUserid.userToken;
		// A failed avatar load falls back to the options_p failure drawable.
		ImageLoader.getInstance().displayImage(avatar,viewHolder.imgView_personPicture,options_p);
		// A tap on a local item's avatar goes straight to the user's own page with no network
		// check. For network items the tap first checks connectivity, then opens the poster's
		// detail page, or the own page when the poster is the logged-in user.
		if(dataType==1){
			viewHolder.layout_personPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changerActivity();
				}
			});
		}else{
			viewHolder.layout_personPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!NetworkHelper.isNetworkConnected(context)){
						Toast.makeText(context,"请链接网络重新刷新数据",Toast.LENGTH_SHORT).show();
					}else{
						if(passid.equals(LoginUserid.userID)){
							changerActivity();
						}else{
							Intent intent=new Intent(context, AnswererDetailActivity.class);
							intent.putExtra("id", passid);
							context.startActivity(intent);
						}
					}
				}
			});

		}
		viewHolder.tv_common_presonName.setText(name);
		if(brief==null||brief.equals("")||brief.length()==0){
			viewHolder.tv_common_personSign.setVisibility(View.GONE);
		}else{
			viewHolder.tv_common_personSign.setVisibility(View.VISIBLE);
			viewHolder.tv_common_personSign.setText(brief);
		}
		// Hides the follow controls on the logged-in user's own posts.
		if(passid.equals(LoginUserid.userID)){
			viewHolder.layout_common_attention.setVisibility(View.GONE);
		}else{
			viewHolder.layout_common_attention.setVisibility(View.VISIBLE);
		}

		// Per attentionTeacher, "1" follows and "2" unfollows. Each button sends its own action, and
		// the click handlers flip the entity's follow flag, so the next bind shows the other button.
		if(follow==1){
			viewHolder.btn_common_noAttention.setVisibility(View.GONE);
			viewHolder.btn_common_withAttention.setVisibility(View.VISIBLE);
		}else{
			viewHolder.btn_common_noAttention.setVisibility(View.VISIBLE);
			viewHolder.btn_common_withAttention.setVisibility(View.GONE);
		}
		// A final copy for the anonymous listeners. The holder belongs to the row view, and
		// listeners are set again on every bind, so a click always reaches the buttons of the row
		// currently shown.
		final ViewHolder holder = viewHolder;
		viewHolder.btn_common_noAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.btn_common_noAttention.setVisibility(View.GONE);
				holder.btn_common_withAttention.setVisibility(View.VISIBLE);
				// The buttons swap before the request returns. A network error only shows a toast;
				// a non-zero flag shows msg and swaps them back.
				attentionTeacher(token,"1",passid,"2");
				// Storing the flag on the entity keeps the new state when the row is rebound after
				// scrolling; attentionTeacher may set it back if the server rejects the action.
				questionAnswerEntity.setFollow(1);
			}
		});
		viewHolder.btn_common_withAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.btn_common_noAttention.setVisibility(View.VISIBLE);
				holder.btn_common_withAttention.setVisibility(View.GONE);
				attentionTeacher(token,"2",passid,"2");
				// Mirror of the follow handler: sends action "2" and clears the entity's flag
				// until attentionTeacher reports otherwise.
				questionAnswerEntity.setFollow(0);
			}
		});
		String showTimeString = OtherUtil.getTimeDetail(create_time);//时间显示处理
		viewHolder.tv_state_creatTime.setText(showTimeString);
		// Stays empty unless the item is a forward (type 4 or 5), where it is read from content.
		// The forward click targets further down pass it on.
		String forward_id ="";//转发回答的id
		// For forwards the counter layout is hidden and a preview of the original is shown, built
		// from content. The preview is a red "@author:" prefix, then the body, then any red
		// @-mentions. Here content and its pass object must be non-null, since methods are called
		// on both. The counter layout's visibility is decided again further down from dataType and
		// forward_num.
		if(type.equals("4")||type.equals("5")){//转发的回答是状态或者问题
			viewHolder.layout_common_answerTransmit.setVisibility(View.GONE);
			viewHolder.layout_transmit_Detail.setVisibility(View.VISIBLE);
			String content_body = content.optString("body");//内容
			final String content_avatar = content.optString("image");//图片
			forward_id=content.optString("forward_id");
			JSONArray tail_content = content.optJSONArray("tail");//@的人
			JSONObject pass = content.optJSONObject("pass");//原帖发表者
			String forword_Name = pass.optString("name");//发表的用户
			// For an author named Ann the prefix is "@Ann:", five characters, so the first red
			// span covers 0 to 5.
			String forword_newName = "@"+forword_Name+":";
			if(tail_content==null||tail_content.length()==0){//判断是否有@的人
				// An empty body is replaced by a fixed label, so the preview never shows only the
				// author prefix.
				if(content_body==null||content_body.length()==0||content_body.equals("")){
					content_body="转发自图片";
					String newForwordBody = forword_newName+content_body;
					SpannableString spannableString = new SpannableString(newForwordBody);
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), 0, forword_newName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tv_transmitDescribe.setText(spannableString);
				}else{
					String newForwordBody = forword_newName+content_body;
					SpannableString spannableString = new SpannableString(newForwordBody);
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), 0, forword_newName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tv_transmitDescribe.setText(spannableString);
				}
			}else{
				// Joins the mentions with no separators; names A and B give "@A@B". An element
				// without a name is skipped by the catch.
				String connectName="";
				for(int i=0;i<tail_content.length();i++){
					try {
						JSONObject tailSomeBody = (JSONObject) tail_content.get(i);
						connectName += "@" + tailSomeBody.getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}//将@的人拼接
				if(content_body==null||content_body.length()==0||content_body.equals("")){
					content_body="转发自图片";
					String newBody = forword_newName+content_body+connectName;
					SpannableString spannableString = new SpannableString(newBody);
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), 0, forword_newName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The second span colours the mentions. For "@Ann:" plus body "hi" plus
					// "@A@B", red covers 0 to 5 and 7 to 11, leaving the body uncoloured.
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), forword_newName.length()+content_body.length(), newBody.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tv_transmitDescribe.setText(spannableString);
				}else{
					String newBody = forword_newName+content_body+connectName;
					SpannableString spannableString = new SpannableString(newBody);
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), 0, forword_newName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), forword_newName.length()+content_body.length(), newBody.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tv_transmitDescribe.setText(spannableString);
				}
			}
			// The preview image is shown only for a non-empty URL and is hidden otherwise, so a
			// recycled row does not keep a stale picture.
			if(content_avatar!=null&&!content_avatar.equals("")){
				viewHolder.imgView_transmitPicture.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(content_avatar, viewHolder.imgView_transmitPicture,options_p);
			}else{
				viewHolder.imgView_transmitPicture.setVisibility(View.GONE);
			}
			final String finalForward_id1 = forward_id;
			// A tap on the preview opens the original item: a state detail for type 4 or a problem
			// detail for type 5, with forward_id passed as its id.
			viewHolder.layout_transmit_Detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(type.equals("4")){//状态
						Intent intent = new Intent(context, StateDetailActivity.class);
						intent.putExtra("id",finalForward_id1);
						context.startActivity(intent);
					}else if (type.equals("5")){//提问
						Intent intent = new Intent(context,ProblemDetailActivity.class);
						intent.putExtra("id",finalForward_id1);
						context.startActivity(intent);
					}
				}
			});
		}else {
			viewHolder.layout_common_answerTransmit.setVisibility(View.VISIBLE);
			viewHolder.layout_transmit_Detail.setVisibility(View.GONE);
		}
		// Local items keep their mention names as one comma-separated string. "A,B" turns into
		// body + "@A@B", with the mentions in red but not clickable. body must be non-null here,
		// since its length marks where the red span starts.
		if(dataType==1){//本地的数据
			viewHolder.tv_common_answer.setVisibility(View.VISIBLE);
			List<String> tail_name = new ArrayList<String>();
			if(tailName==null||tailName.equals("")){
				viewHolder.tv_common_answer.setText(body);
			}else{
				String[] str = tailName.split(",");
				if(str!=null){
					for(int i=0;i<str.length;i++){
						String tailIdS = str[i];
						tail_name.add(tailIdS);
					}
				}
				String connectName="";
				for(int i=0;i<tail_name.size();i++){
					connectName += "@"+tail_name.get(i);
				}
				String newBody = body+connectName;
				SpannableString spannableString = new SpannableString(newBody);
				spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), body.length(), newBody.length(
				), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_common_answer.setText(spannableString);
			}
		}else{
			// With no mentions, the text view is hidden when the body is empty and shows the plain
			// body otherwise.
			if(tail==null||tail.length()==0){
				if(body==null||body.equals("")||body.length()==0){
					viewHolder.tv_common_answer.setVisibility(View.GONE);
				}else{
					viewHolder.tv_common_answer.setVisibility(View.VISIBLE);
					viewHolder.tv_common_answer.setText(body);
				}
			}else{
				// With mentions, the body is followed by red, clickable @-names, and the body part
				// itself is a link to the item's detail page.
				viewHolder.tv_common_answer.setVisibility(View.VISIBLE);
				String connectName="";
				for(int i=0;i<tail.length();i++){
					try {
						JSONObject tailSomeBody = (JSONObject) tail.get(i);
						connectName += "@"+tailSomeBody.getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String newBody = body+connectName;
				SpannableString spannableString = new SpannableString(newBody);
				spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.laiwenRed)), body.length(), newBody.length(
				), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Cuts connectName into separate names at its @ positions for counts 1 to 3; for
				// any other count all three stay empty. For "@A@B@C" the second @ is at 2 and the
				// last at 4, giving "@A", "@B" and "@C". The cut assumes names contain no @
				// themselves.
				int count = tail.length();
				String fName = "";
				String sName = "";
				String tName = "";
				if(count==1){
					fName=connectName.substring(0,connectName.length());
				}else if(count==2){
					fName=connectName.substring(0,connectName.lastIndexOf("@"));
					sName=connectName.substring(connectName.lastIndexOf("@"),connectName.length());
				}else if(count==3){
					fName=connectName.substring(0,connectName.indexOf("@",connectName.indexOf("@")+1));
					sName=connectName.substring(connectName.indexOf("@",connectName.indexOf("@")+1),connectName.lastIndexOf("@"));
					tName=connectName.substring(connectName.lastIndexOf("@"),connectName.length());
				}
				// Each name gets its own span laid end to end after the body. With body "hi", "@A"
				// and "@B", the spans cover 2 to 4, 4 to 6 and 6 to the end. Each span holds its
				// text so its click can look up the matching id in tail.
				NoLineClickSpan clickSpan_F = new NoLineClickSpan(""+fName,tail);
				spannableString.setSpan(clickSpan_F,body.length(),body.length()+fName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				NoLineClickSpan clickSpan_S = new NoLineClickSpan(""+sName,tail);
				spannableString.setSpan(clickSpan_S,body.length()+fName.length(),body.length()+fName.length()+sName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				NoLineClickSpan clickSpan_T = new NoLineClickSpan(""+tName,tail);
				spannableString.setSpan(clickSpan_T,body.length()+fName.length()+sName.length(),newBody.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				final String finalForward_id = forward_id;
				// The body part opens a page chosen by type. Types 4 and 5 open the forward detail
				// with forward_id and the forward type, type 3 opens the state detail with the
				// comment count, and type 1 opens the problem detail.
				spannableString.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if(type.equals("4")){//状态转发返回的是状态，去引用详情页面（转发评论列表）
							Intent intent = new Intent(context, TransmitDetailActivity.class);
							intent.putExtra("forward_id",finalForward_id);
							intent.putExtra("id", id);
							intent.putExtra("forwardType", type);
							context.startActivity(intent);
						}else if(type.equals("5")){//问题
							Intent intent = new Intent(context,TransmitDetailActivity.class);
							intent.putExtra("forward_id",finalForward_id);
							intent.putExtra("id", id);
							intent.putExtra("forwardType", type);
							context.startActivity(intent);
						}else if(type.equals("3")){//状态显示状态详情页
							Intent intent = new Intent(context, StateDetailActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("num_of_comment",num_of_comment);
							context.startActivity(intent);
						}else if(type.equals("1")){//问题直接回答详情页
							Intent intent = new Intent(context,ProblemDetailActivity.class);
							intent.putExtra("id", id);
							context.startActivity(intent);
						}
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);//去掉下划线
					}
				}, 0,body.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_common_answer.setText(spannableString);
				viewHolder.tv_common_answer.setMovementMethod(LinkMovementMethod.getInstance());//此处必须加上，否则ClickableSpan无效

			}
		}
		// The counter text is set even when its layout is hidden, so the layout's visibility alone
		// decides whether it shows.
		viewHolder.tv_common_answerEvaluateNum.setText(num_of_comment);//评论数量
		if(num_of_comment.equals("0")||num_of_comment.equals("")){
			viewHolder.layout_common_answerEvaluate.setVisibility(View.GONE);//评论数量为0时，隐藏评论按钮
		}else{
			viewHolder.layout_common_answerEvaluate.setVisibility(View.VISIBLE);
		}
		// Local items have not been forwarded yet, so the count is fixed at "0" and the layout
		// hidden. Network items show forward_num and hide the layout when it is "0" or empty.
		if(dataType==1){
			viewHolder.tv_common_answerTransmitNum.setText("0");
			viewHolder.layout_common_answerTransmit.setVisibility(View.GONE);
		}else{
			viewHolder.tv_common_answerTransmitNum.setText(forward_num);
			if(forward_num.equals("0")||forward_num.equals("")){
				viewHolder.layout_common_answerTransmit.setVisibility(View.GONE);//转发数量为0时，隐藏转发按钮
			}else{
				viewHolder.layout_common_answerTransmit.setVisibility(View.VISIBLE);
			}
		}
		int[] num_like = new int[1];
		// An empty like count is treated as 0. Any other text that is not a whole number makes
		// parseInt throw NumberFormatException.
		num_like[0] = num_of_like.equals("") ? 0 : Integer.parseInt(num_of_like);
		String newNum = OtherUtil.numSet(num_like[0]);
		viewHolder.tv_common_answerLikeNum.setText(newNum);
		/** 点赞*/
		if(islike==1){
			viewHolder.imgView_nolike.setVisibility(View.GONE);
			viewHolder.imgView_like.setVisibility(View.VISIBLE);
		}else if(islike==0){
			viewHolder.imgView_nolike.setVisibility(View.VISIBLE);
			viewHolder.imgView_like.setVisibility(View.GONE);
		}
		if(num_of_like.equals("0")||num_of_like.equals("")){
			viewHolder.layout_common_answerLike.setVisibility(View.GONE);//点赞数量为0时，隐藏点赞布局
		}else{
			viewHolder.layout_common_answerLike.setVisibility(View.VISIBLE);
		}
		// The grid gets a fresh PictureAdapter on every bind. Local items use the file URIs for
		// both the grid and the gallery. Network items show thumbnails in the grid and send the
		// normal-size list to the gallery.
		if(dataType==1){//本地状态的图片
			PictureAdapter pictureAdapter = new PictureAdapter(stateAvatarMList_1);
			viewHolder.gridView_common_answerPicture.setAdapter(pictureAdapter);
			viewHolder.gridView_common_answerPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, GalleryNewActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putStringArrayListExtra("urlList", stateAvatarMList_1);
					context.startActivity(intent);
				}
			});
		}else{//网络状态下的图片
			PictureAdapter pictureAdapter = new PictureAdapter(stateAvatarList);
			viewHolder.gridView_common_answerPicture.setAdapter(pictureAdapter);
			viewHolder.gridView_common_answerPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, GalleryNewActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putStringArrayListExtra("urlList", stateAvatarMList);
					context.startActivity(intent);
				}
			});
		}
		// Local items open their details only for types 3 and 1, passing the whole entity with
		// dataType 1 instead of an id. Network items handle types 4, 5, 3 and 1. Any other
		// combination sets no item listener in this bind.
		if(dataType==1){//本地数据的点击跳转
			if(type.equals("3")){//状态
				viewHolder.layout_common_item.setOnClickListener(new View.OnClickListener() {//状态详情
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, StateDetailActivity.class);
						// putExtra accepts the entity itself only because QuestionAnswerEntity is
						// Serializable or Parcelable.
						intent.putExtra("qaEntity", questionAnswerEntity);
						intent.putExtra("dataType",1);//本地的状态
						context.startActivity(intent);
					}
				});
			}else if(type.equals("1")){//问题
				viewHolder.layout_common_item.setOnClickListener(new View.OnClickListener() {//问题详情
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ProblemDetailActivity.class);
						intent.putExtra("qaEntity",questionAnswerEntity);
						intent.putExtra("dataType", 1);//本地的问题
						context.startActivity(intent);
					}
				});
			}
		}else{
			if(type.equals("4")){//转发点击
				final String finalForward_id = forward_id;
				viewHolder.layout_common_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("forward_id", finalForward_id);
						intent.putExtra("id", id);
						intent.putExtra("forwardType", type);
						context.startActivity(intent);
					}
				});
			}else if(type.equals("5")){//转发点击
				final String finalForward_id = forward_id;
				viewHolder.layout_common_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TransmitDetailActivity.class);
						intent.putExtra("forward_id", finalForward_id);
						intent.putExtra("id", id);
						intent.putExtra("forwardType", type);
						context.startActivity(intent);
					}
				});
			}else if(type.equals("3")){//状态
				viewHolder.layout_common_item.setOnClickListener(new View.OnClickListener() {//状态详情
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, StateDetailActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("num_of_comment",num_of_comment);
						context.startActivity(intent);
					}
				});
			}else if(type.equals("1")){//问题
				viewHolder.layout_common_item.setOnClickListener(new View.OnClickListener() {//问题详情
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ProblemDetailActivity.class);
						intent.putExtra("id", id);
						context.startActivity(intent);
					}
				});
			}
		}

		return convertView;
    }
	/**
	 * 关注老师
	 * @param token 用户的token
	 * @param action 1：关注；2：取消关注
	 * @param passid 老师ID
	 */
	public void attentionTeacher( final String token,final String action,final String passid,final String type) {
		final StateService stateService = new StateService();
		AsyncTask<Object, Integer, Map<String, Object>> attentionTeacher = new AsyncTask<Object, Integer, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				Map<String, Object> objectMap = stateService.attentionTeacher(token,action,passid,type);
				return objectMap;
			}
			@Override
			protected void onPostExecute(Map<String, Object> objectMap) {
				// A null map gives only a toast; the buttons keep the state the click gave them.
				if(objectMap == null) {
					Toast.makeText(context, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
				}else {
					// The map must hold an Integer under "flag", since unboxing a missing value
					// throws NullPointerException.
					int flag = (Integer) objectMap.get("flag");
					// When flag is 0 the state the click already set is kept, so both action
					// branches are left empty.
					if(flag == 0) {
						boolean status = (Boolean) objectMap.get("status");
						if(action.equals("1")){
						}else if(action.equals("2")){
						}
					}else {
						String msg = (String) objectMap.get("msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// Every entity by the same teacher is reset, because that teacher may
						// appear in several rows. Action "1" restores follow 0 and action "2"
						// restores 1, and notifyDataSetChanged rebinds the visible rows to match.
						for (QuestionAnswerEntity entity : list) {
							if (passid.equals(entity.getPassid())) {
								entity.setFollow(action.equals("1") ? 0 : 1);
							}
						}
						HomeHotTheLastAdapter.this.notifyDataSetChanged();
					}
				}
			}
		};
		attentionTeacher.execute();
	}
	/**
	 * Caches one row's views in the row's tag, so getView skips findViewById on recycled rows.
	 */
	class ViewHolder{
		public ImageView imgView_personPicture;//老师头像
		public RelativeLayout layout_personPicture;//头像布局
		public TextView tv_common_presonName;//回答老师名字
		public TextView tv_common_personSign;//老师签名
		public TextView tv_common_answerTime;//回答时间
		public TextView tv_common_answer;//回答内容
        GridView gridView_common_answerPicture;
		public TextView tv_common_answerEvaluateNum;//回答评论数
		public TextView tv_common_answerLikeNum;//回答点赞数
		public Button btn_common_noAttention;//未关注
		public Button btn_common_withAttention;//已关注
		public TextView tv_common_praiseNum;//点赞人数
		public TextView tv_common_answerNum;//回答个数
	    public LinearLayout layout_common_answerEvaluate;//回答评论
		 public Button btn_common_attentionMore;//回答更多
	     public LinearLayout layout_common_attentionMore;//更多布局
		 public LinearLayout layout_common_answerLike;//点赞布局
		 public ImageView imgView_nolike;
		 public ImageView imgView_like;
	    public RelativeLayout layout_common_item;//整个item
		public LinearLayout layout_common_attention;//关注布局

		LinearLayout layout_relyState;//回复状态

		public EditText et_myIdea_stateDetail;//写下我的想法
		public Button btn_sendMyidea;//发送

	    public LinearLayout layout_common_answerTransmit;//转发布局
		public TextView tv_common_answerTransmitNum;//转发的数量

		public LinearLayout layout_transmit_Detail;
		public ImageView imgView_transmitPicture;
		public TextView tv_transmitDescribe;
		public TextView tv_state_creatTime;
	}
	/**
	 * Caches the single image view of one picture grid cell.
	 */
	class ViewHolderPic{
		public ImageView imgView_showPicture;
	}
	/**
	 * Shows one image per URL in the given list, using the outer adapter's context and options.
	 */
	private class PictureAdapter extends BaseAdapter{
		private List<String> answerlist ;
		private LayoutInflater inflater;
		public PictureAdapter(List<String> answerlist){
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
			if(convertView==null){
				convertView = inflater.inflate(R.layout.show_picture_item20,null);
				viewHolderPic = new ViewHolderPic();
				viewHolderPic.imgView_showPicture = (ImageView) convertView.findViewById(R.id.imgView_showPicture);
				convertView.setTag(viewHolderPic);
			}else{
				viewHolderPic = (ViewHolderPic) convertView.getTag();
			}
			// Fits three cells across the window after a 76-unit margin, each a little shorter
			// than wide. For a window width of 1080 this gives (1080-76)/3 = 334 wide and 299
			// high. LayoutParams take pixels, and the cast requires the image's parent in
			// show_picture_item20 to be a LinearLayout.
			int width_display = DisplayHelper.getWindowWidth(context);//屏幕宽
			int width_pictureS = (width_display-76)/3;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolderPic.imgView_showPicture.getLayoutParams();
			layoutParams.width=width_pictureS;
			layoutParams.height = width_pictureS-35;

			ImageLoader.getInstance().displayImage(url,viewHolderPic.imgView_showPicture,options);
			return convertView;
		}
	}
	/***
	 *个人页面
	*/
	public void changerActivity() {
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(context,MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		@SuppressWarnings("deprecation")
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("MeActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isMe=true;
		MainActivity.switchTabImageAndTextColor();
	}
	/**
	 * 去问答页面
	 */
	public void changerToCircleActivity(){
		MainActivity.mainLayout.removeAllViews();
		Intent intent = new Intent(context,QuestionAndAnswerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		@SuppressWarnings("deprecation")
		Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("QuestionAndAnswerActivity", intent);
		View view = w.getDecorView();
		MainActivity.mainLayout.addView(view);
		MainActivity.isHome=true;
		MainActivity.switchTabImageAndTextColor();
	}
	/**
	 * @的人的点击事件
	 */
	private class NoLineClickSpan extends ClickableSpan{
		String text;
		JSONArray tail_SB;
		public NoLineClickSpan(String text,JSONArray tail_SB) {
			super();
			this.text = text;
			this.tail_SB = tail_SB;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
			// Drops the leading @, so "@A" becomes "A". The text must be at least one character
			// long, or substring throws.
			String name = text.substring(1,text.length());
			String id = "";
			// Looks the name up in tail. If several entries share the name, the id of the last one
			// wins.
			for(int i=0;i<tail_SB.length();i++){
				try {
					JSONObject tailSomeBody = (JSONObject) tail_SB.get(i);
					if(name.equals(tailSomeBody.getString("name"))){
						id = tailSomeBody.getString("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The logged-in user's own name goes to the embedded own page rather than the answerer
			// detail.
			if(id.equals(LoginUserid.userID)){
				changerActivity();
			}else{
				Intent intent = new Intent(context, AnswererDetailActivity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
			}
		}
	}
}
