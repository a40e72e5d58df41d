/*
 * Binds a list of teacher entries to list rows, each showing an avatar, a name, an optional brief,
 * fan and feed counts, and a pair of follow and unfollow buttons. Tapping the avatar or the row
 * opens the teacher's detail screen when the network is connected. The follow buttons swap at
 * once, update the entry's follow flag and the shared LoginUserid list, then call
 * attentionTeacher. That method runs the StateService request on an AsyncTask and, if the server
 * reports failure, reverts the flag and redraws the list. The last row also shows a link to the
 * teacher search screen.
 */
package com.obveren.bole.adapter.version4adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obveren.bole.activity.version4actvity.SearchMoreTeacherActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.version4entity.HotTeacherEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeHotTeacherAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list reference, so entries
	 * changed here are the same objects the caller holds.
	 */
	public List<HotTeacherEntity> list = new ArrayList<HotTeacherEntity>();
	private Context context;
	/**
	 * Reassigned from LoginUserid.userToken on every getView. The click handlers read this field
	 * when clicked, so they send whatever token the most recent bind stored.
	 */
	private String token;
	private LayoutInflater layoutInflater;

	/**
	 * Avatars use a placeholder while loading and a fallback drawable on failure. They are cached
	 * in memory and on disk, and decoded as RGB_565, which uses two bytes per pixel instead of
	 * four.
	 */
	private final DisplayImageOptions options;

	public HomeHotTeacherAdapter(Context context, List<HotTeacherEntity> list) {

		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						context.getResources().getDrawable(R.drawable.little))
				.showImageOnFail(
						context.getResources().getDrawable(
								R.drawable.boledefault1)).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {

		return this.list.size();
	}

	@Override
	public Object getItem(int position) {

		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final HotTeacherEntity hotTeacherEntity = list.get(position);
		final String teacherId = hotTeacherEntity.getTeacherId();
		String name = hotTeacherEntity.getName();
		String avatar = hotTeacherEntity.getAvatar();
		hotTeacherEntity.getRole();
		String brief = hotTeacherEntity.getBrief();
		// Read once at bind time; only the value 1 counts as followed, and any other value shows
		// the follow button.
		final int follow = hotTeacherEntity.getFollow();
		String fans_of_num = hotTeacherEntity.getFans_of_num();
		String feeds_of_num = hotTeacherEntity.getFeeds_of_num();
		token = LoginUserid.userToken;
		final ViewHolder holder;
		// A new view is inflated only when no recycled view is offered. Otherwise the holder
		// stored in the tag is reused, and the typefaces set below stay with that view.
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.hot_teacher_item, null);
			holder = new ViewHolder();
			holder.layout_HotTeacher_item = (LinearLayout) convertView
					.findViewById(R.id.layout_HotTeacher_item);
			holder.imgView_hotTeacher_Picture = (ImageView) convertView
					.findViewById(R.id.imgView_hotTeacher_Picture);
			holder.tv_hot_teacherName = (TextView) convertView
					.findViewById(R.id.tv_hot_teacherName);
			holder.tv_hot_teacherBrief = (TextView) convertView
					.findViewById(R.id.tv_hot_teacherBrief);
			holder.tv_fans_num = (TextView) convertView
					.findViewById(R.id.tv_fans_num);
			holder.tv_state_num = (TextView) convertView
					.findViewById(R.id.tv_state_num);
			holder.btn_noAttentionTeach = (Button) convertView
					.findViewById(R.id.btn_noAttentionTeach);
			holder.btn_withAttentionTeach = (Button) convertView
					.findViewById(R.id.btn_withAttentionTeach);
			holder.layout_hot_attentionMore_teacher = (LinearLayout) convertView
					.findViewById(R.id.layout_hot_attentionMore_teacher);
			holder.btn_common_attentionMore = (Button) convertView
					.findViewById(R.id.btn_common_attentionMore);

			holder.tv_hot_teacherBrief.setTypeface(FontsUtils
					.getTypeface(context));
			holder.tv_fans_num.setTypeface(FontsUtils.getTypeface(context));
			holder.tv_state_num.setTypeface(FontsUtils.getTypeface(context));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind so a recycled ImageView loads this row's avatar instead of keeping
		// the previous one.
		ImageLoader.getInstance().displayImage(avatar,
				holder.imgView_hotTeacher_Picture, options);
		// Listeners are reattached on every bind because a recycled view would otherwise keep
		// closures over the previous row's teacherId and entity.
		holder.imgView_hotTeacher_Picture
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!NetworkHelper.isNetworkConnected(context)) {
							Toast.makeText(context, "请链接网络重新刷新数据",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(context,
									AnswererDetailActivity.class);
							intent.putExtra("id", teacherId);
							context.startActivity(intent);
						}
					}
				});
		holder.tv_hot_teacherName.setText(name);
		// Visibility is set in both branches because a recycled row may still carry the state of
		// the row it last showed.
		if (brief == null || brief.equals("") || brief.length() == 0) {

			holder.tv_hot_teacherBrief.setVisibility(View.GONE);
		} else {
			holder.tv_hot_teacherBrief.setVisibility(View.VISIBLE);
			holder.tv_hot_teacherBrief.setText(brief);
		}
		// Missing counts are shown as "0", so a null fans value yields the label followed by 0.
		if (fans_of_num == null || fans_of_num.equals("")) {
			fans_of_num = "0";
		}
		if (feeds_of_num == null || feeds_of_num.equals("")) {
			feeds_of_num = "0";
		}
		holder.tv_fans_num.setText("粉丝数：" + fans_of_num);
		holder.tv_state_num.setText("状态数：" + feeds_of_num);
		// -------------关注-------------------------
		if (follow == 1) {
			holder.btn_noAttentionTeach.setVisibility(View.GONE);
			holder.btn_withAttentionTeach.setVisibility(View.VISIBLE);
		} else {
			holder.btn_noAttentionTeach.setVisibility(View.VISIBLE);
			holder.btn_withAttentionTeach.setVisibility(View.GONE);
		}
		holder.btn_noAttentionTeach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The buttons swap before the server replies. setFollow keeps the swap when the
				// row is rebound after scrolling. A refused request shows the server's msg and undoes
				// this.
				holder.btn_noAttentionTeach.setVisibility(View.GONE);
				holder.btn_withAttentionTeach.setVisibility(View.VISIBLE);
				// 关注名师
				attentionTeacher(token, "1", teacherId, "2");
				// Action "1" means follow and "2" unfollow; the last argument "2" is passed
				// through unchanged to StateService.
				hotTeacherEntity.setFollow(1);
				LoginUserid.attention_teacher_id_List2.add(teacherId);
			}
		});
		holder.btn_withAttentionTeach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.btn_noAttentionTeach.setVisibility(View.VISIBLE);
				holder.btn_withAttentionTeach.setVisibility(View.GONE);
				// 取消关注名师
				attentionTeacher(token, "2", teacherId, "2");
				hotTeacherEntity.setFollow(0);
				LoginUserid.attention_teacher_id_List2.remove(teacherId);
			}
		});
		holder.layout_HotTeacher_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!NetworkHelper.isNetworkConnected(context)) {
					Toast.makeText(context, "请链接网络重新刷新数据",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(context,
							AnswererDetailActivity.class);
					intent.putExtra("id", teacherId);
					context.startActivity(intent);
				}

			}
		});

		// 最后一个的 时候 显示关注更多老师！！！！
		if (position == list.size() - 1) {
			holder.layout_hot_attentionMore_teacher.setVisibility(View.VISIBLE);
		} else {
			holder.layout_hot_attentionMore_teacher.setVisibility(View.GONE);
		}
		holder.btn_common_attentionMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "关注更多", Toast.LENGTH_SHORT).show();
				// 跳转到搜索 老师页面
				Intent intent = new Intent(context,
						SearchMoreTeacherActivity.class);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Caches the findViewById lookups for one inflated row so recycled rows skip them.
	 */
	class ViewHolder {
		LinearLayout layout_HotTeacher_item;
		ImageView imgView_hotTeacher_Picture;
		TextView tv_hot_teacherName;
		TextView tv_hot_teacherBrief;
		TextView tv_fans_num;
		TextView tv_state_num;
		Button btn_noAttentionTeach;// 没有关注老师 的按钮
		Button btn_withAttentionTeach;// 有关注老师的按钮

		LinearLayout layout_hot_attentionMore_teacher;
		Button btn_common_attentionMore;
	}

	// 关注／取消关注 老师
	public void attentionTeacher(final String token, final String action,
			final String id, final String type) {

		final StateService stateService = new StateService();
		// doInBackground runs the request off the main thread, and onPostExecute runs on the UI
		// thread, where the Toast and the adapter notification must happen.
		AsyncTask asyncTask = new AsyncTask() {
			protected Object doInBackground(Object... params) {
				return stateService.attentionTeacher(token, action, id, type);
			}

			protected void onPostExecute(Object result) {
				Map<String, Object> afterMap = (Map<String, Object>) result;
				// A null result shows a network error toast only; the optimistic button swap and
				// follow flag are left as they are.
				if (result == null) {
					Toast.makeText(context, "网络出错，请刷新重试",
							Toast.LENGTH_SHORT).show();
				} else {
					// A flag of 0 means the server accepted the request; any other value is
					// treated as a refusal.
					int flag = (Integer) afterMap.get("flag");
					if (flag == 0) {
						boolean status = (Boolean) afterMap.get("status");
						if (action.equals("1") == true) {
						} else if (action.equals("2") == true) {
						}
					} else {
						// 操作出错
						String msg = (String) afterMap.get("msg");
						// 根据返回的错误字典里msg键的值，提示用户错误信息
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// Every entry with the matching id is reverted. A refused follow (action
						// "1") goes back to 0, and a refused unfollow goes back to 1.
						// notifyDataSetChanged then rebinds the rows so the button pair matches
						// the flag.
						for (HotTeacherEntity entity : list) {
							if (id.equals(entity.getTeacherId())) {
								entity.setFollow(action.equals("1") ? 0 : 1);
							}
						}
						HomeHotTeacherAdapter.this.notifyDataSetChanged();
					}
				}
			}

		};
		// The result arrives later, so several clicks can have requests in flight at once, and
		// each one reverts independently.
		asyncTask.execute();

	}

}
