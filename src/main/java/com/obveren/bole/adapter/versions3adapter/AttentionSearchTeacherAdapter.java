/*
 * Binds teacher search results to rows with an avatar, a name and a pair of follow and unfollow
 * buttons, and sends follow changes to the server. Tapping a button flips the pair at once, starts
 * attentionTeacher, then updates the entity's follow value and the shared
 * LoginUserid.attention_teacher_id_List2. attentionTeacher runs StateService.attentionTeacher on
 * an AsyncTask. On a non-zero flag, onPostExecute shows the server's message, restores follow on
 * the matching entities and refreshes the list, so getView redraws the buttons. Tapping the avatar
 * or the row opens AnswererDetailActivity with the teacher id, but only when a network is
 * connected.
 */
package com.obveren.bole.adapter.versions3adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.versions3entity.AttentionSearchTeacherEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttentionSearchTeacherAdapter extends BaseAdapter {
	// 学霸列表
	public List<AttentionSearchTeacherEntity> list = new ArrayList<AttentionSearchTeacherEntity>();
	private LayoutInflater layoutInflater;
	private Context context;
	private final DisplayImageOptions options;
	/**
	 * Set from LoginUserid.userToken at the start of each getView and read by the button listeners
	 * only when tapped, so a request carries whatever the latest bind of any row stored.
	 */
	private String token;

	public AttentionSearchTeacherAdapter(Context context,
			List<AttentionSearchTeacherEntity> list) {
		this.context = context;
		this.list = list;

		layoutInflater = LayoutInflater.from(context);
		// 异步加载
		options = new DisplayImageOptions.Builder()
				/** 设置图片下载期间显示的图片 */
				.showImageOnLoading(
						context.getResources().getDrawable(R.drawable.little))
				/** 设置图片Uri为空或是错误的时候显示的图片 */
				.showImageOnFail(
						context.getResources().getDrawable(R.drawable.failed))
				/** 设置下载的图片是否缓存在内存中 */
				.cacheInMemory(true)
				/** 设置下载的图片是否缓存在SD卡中 */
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
	public View getView(int postion, View view, ViewGroup viewgroup) {
		final AttentionSearchTeacherEntity teacherEntity = list.get(postion);
		final String id = teacherEntity.getId();
		String name = teacherEntity.getName();
		String avator = teacherEntity.getAvatar();
		teacherEntity.getRole();
		teacherEntity.getBrief();
		teacherEntity.getIdent();
		// The value 1 means followed. Any other value shows the follow button, as the branch below
		// decides.
		int follow = teacherEntity.getFollow();
		token = LoginUserid.userToken;
		ViewHolder viewHolder = null;
		// Inflation and the typeface set-up happen only for new rows. Recycled rows reuse the
		// holder stored in the tag.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.attention_search_teacher_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.imgView_attentionSTeacher_Picture = (ImageView) view
					.findViewById(R.id.imgView_attentionSTeacher_Picture);
			viewHolder.tv_attention_STeacherName = (TextView) view
					.findViewById(R.id.tv_attention_STeacherName);
			viewHolder.btn_noAttentionTeach = (Button) view
					.findViewById(R.id.btn_noAttentionTeach);
			viewHolder.btn_withAttentionTeach = (Button) view
					.findViewById(R.id.btn_withAttentionTeach);
			viewHolder.layout_attentionSTeacher_item = (LinearLayout) view
					.findViewById(R.id.layout_attentionSTeacher_item);
			viewHolder.tv_attention_STeacherName.setTypeface(FontsUtils.getTypeface(context));
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 给空间绑定数据
		// 图片
		ImageLoader.getInstance().displayImage(avator,
				viewHolder.imgView_attentionSTeacher_Picture, options);
		viewHolder.imgView_attentionSTeacher_Picture
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The network check guards only the navigation. The detail screen receives
						// the teacher id under the key "id".
						if (!NetworkHelper.isNetworkConnected(context)) {
							Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT)
									.show();
						} else {
							Intent intent = new Intent(context,
									AnswererDetailActivity.class);
							intent.putExtra("id", id);
							context.startActivity(intent);
						}

					}
				});

		// 用户名
		viewHolder.tv_attention_STeacherName.setText(name);

		// The buttons are redrawn from the entity's follow value on every bind. For this reason
		// the handlers and onPostExecute change follow on the entity and do not rely on the views
		// alone.
		if (follow == 1) {
			viewHolder.btn_noAttentionTeach.setVisibility(View.GONE);
			viewHolder.btn_withAttentionTeach.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btn_noAttentionTeach.setVisibility(View.VISIBLE);
			viewHolder.btn_withAttentionTeach.setVisibility(View.GONE);
		}
		final ViewHolder holder = viewHolder;
		viewHolder.btn_noAttentionTeach
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The buttons switch before the request returns. onPostExecute changes
						// them back when the server refuses.
						holder.btn_noAttentionTeach
								.setVisibility(View.GONE);
						holder.btn_withAttentionTeach
								.setVisibility(View.VISIBLE);
						// 关注传1
						attentionTeacher(token, "1", id, "2");
						// Stored on the entity so a later rebind keeps the followed state.
						// onPostExecute sets it back to 0 if the server answers with a non-zero
						// flag.
						teacherEntity.setFollow(1);
						// Shared record of ids followed from this screen. The unfollow handler
						// removes one occurrence of the id.
						LoginUserid.attention_teacher_id_List2.add(id);

					}
				});

		viewHolder.btn_withAttentionTeach
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						holder.btn_noAttentionTeach
								.setVisibility(View.VISIBLE);
						holder.btn_withAttentionTeach
								.setVisibility(View.GONE);
						// 取消关注传2
						attentionTeacher(token, "2", id, "2");
						// Mirror of the follow handler. Action code "2" asks the server to
						// unfollow, and a refusal sets follow back to 1.
						teacherEntity.setFollow(0);
						LoginUserid.attention_teacher_id_List2.remove(id);
					}
				});

		viewHolder.layout_attentionSTeacher_item
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!NetworkHelper.isNetworkConnected(context)) {
							Toast.makeText(context, "请链接网络重新刷新数据", Toast.LENGTH_SHORT)
									.show();
						} else {
							Intent intent = new Intent(context,
									AnswererDetailActivity.class);
							intent.putExtra("id", id);
							context.startActivity(intent);
						}

					}
				});

		return view;
	}

	class ViewHolder {
		ImageView imgView_attentionSTeacher_Picture;
		TextView tv_attention_STeacherName;
		Button btn_noAttentionTeach;
		Button btn_withAttentionTeach;
		LinearLayout layout_attentionSTeacher_item;
	}

	/**
	 * actionCode "1" follows and "2" unfollows, and type is passed to StateService unchanged. The
	 * method returns at once; the outcome arrives later in onPostExecute on the main thread.
	 */
	public void attentionTeacher(final String token, final String actionCode,
			final String id, final String type) {
		final StateService stateService = new StateService();
		AsyncTask asyncTask = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				// Runs off the main thread so the network call does not block the UI. Its return
				// value, read later as a Map holding flag, status and msg or as null, goes
				// straight to onPostExecute.
				return stateService.attentionTeacher(token, actionCode, id,
						type);

			}

			@Override
			protected void onPostExecute(Object result) {
				Map<String, Object> map = (Map<String, Object>) result;
				// A null result is treated as a network failure and only shows a toast.
				if (result == null) {
					Toast.makeText(context, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
				} else {
					int flag = (Integer) map.get("flag");
					// A flag of 0 is success. The views and the entity already show the new state,
					// so nothing more is needed here.
					if (flag == 0) {
						boolean status = (Boolean) map.get("status");
						if (actionCode.equals("1")) {
							// 关注成功

						} else if (actionCode.equals("2")) {
							// 取消关注成功

						}

					} else {
						String msg = (String) map.get("msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// Sets follow back on every entity with this id. For example, a refused
						// follow (action "1") sets follow back to 0, and a refused unfollow sets
						// it back to 1. notifyDataSetChanged then makes getView redraw the buttons
						// from follow.
						for (AttentionSearchTeacherEntity entity : list) {
							if (id.equals(entity.getId())) {
								entity.setFollow(actionCode.equals("1") ? 0 : 1);
							}
						}
						AttentionSearchTeacherAdapter.this.notifyDataSetChanged();
					}
				}
			}

		};
		asyncTask.execute();

	}

}
