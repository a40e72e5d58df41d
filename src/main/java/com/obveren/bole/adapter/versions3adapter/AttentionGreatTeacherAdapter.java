/*
 * Binds a list of teacher entries to rows that show an avatar, a name and a brief, each with a
 * pair of check images that act as a toggle. Which teachers are checked is kept in the shared
 * static LoginUserid.attention_teacher_id_List, not in the entities, so the choice outlives
 * recycled rows and other code can read it. Tapping either check image or the row body flips the
 * pair and adds or removes the row's id in that list. The last step of getView sets the pair from
 * list membership, so what a row finally shows always follows the list.
 */
package com.obveren.bole.adapter.versions3adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.model.versions3entity.AttentionGreatTeacherEntity;
import com.obveren.bole.utils.FontsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, as the constructor assigns it, so the caller's later
 * changes appear after notifyDataSetChanged.
 */
public class AttentionGreatTeacherAdapter extends BaseAdapter {
	//学霸列表
		public List<AttentionGreatTeacherEntity> list = new ArrayList<AttentionGreatTeacherEntity>();

		private LayoutInflater layoutInflater;
		private Context context;
		/**
		 * Shared by every row's image load: a placeholder while loading, a fallback drawable for
		 * an empty or failed URI, memory and disk caching, and RGB_565, which uses two bytes per
		 * pixel instead of four.
		 */
		private final DisplayImageOptions options;
		

		public AttentionGreatTeacherAdapter(Context context,
				List<AttentionGreatTeacherEntity> list) {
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
			// The row position serves as the id, so an id belongs to a position and not to a
			// teacher.
			return position;
		}

		@Override
		public View getView(int postion, View view, ViewGroup viewgroup) {
			final AttentionGreatTeacherEntity teacherEntity = list.get(postion);
			final String id = teacherEntity.getId();
			String name = teacherEntity.getName();
			String avator = teacherEntity.getAvatar();
			teacherEntity.getRole();
			String brief = teacherEntity.getBrief();
			teacherEntity.getIdent();
			teacherEntity.getFollow();

			ViewHolder viewHolder = null;
			// Inflation happens only when there is no recycled view. The holder kept as the view's
			// tag spares later binds the findViewById lookups, and the typeface is set once per
			// inflated row.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.attention_teacher_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.imgView_greatTeacher_picture = (ImageView) view
						.findViewById(R.id.imgView_greatTeacher_picture);
				viewHolder.tv_greatTeacher_name = (TextView) view
						.findViewById(R.id.tv_greatTeacher_name);
				viewHolder.tv_greatTeacher_sign = (TextView) view
						.findViewById(R.id.tv_greatTeacher_sign);
				viewHolder.imgView_check_NO = (ImageView) view
						.findViewById(R.id.imgView_check_NO);
				viewHolder.imgView_check_Yes = (ImageView) view
						.findViewById(R.id.imgView_check_Yes);
				viewHolder.reLayout_greatTeacher = (RelativeLayout) view
						.findViewById(R.id.reLayout_greatTeacher);
				viewHolder.tv_greatTeacher_name.setTypeface(FontsUtils.getTypeface(context));
				viewHolder.tv_greatTeacher_sign.setTypeface(FontsUtils.getTypeface(context));
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 给空间绑定数据
			// 图片
			ImageLoader.getInstance().displayImage(avator,
					viewHolder.imgView_greatTeacher_picture, options);

			viewHolder.imgView_greatTeacher_picture
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(context, "用户详情页", Toast.LENGTH_SHORT).show();

						}
					});
			// 用户名
			viewHolder.tv_greatTeacher_name.setText(name);
			// 个性签名
			viewHolder.tv_greatTeacher_sign.setText(brief);
			
			// This reads the check image as the view last showed it, before the list-based update
			// at the end of this method, and contains() keeps this path from adding the id twice.
			if (viewHolder.imgView_check_Yes.getVisibility()==View.VISIBLE) {
				
				if (!LoginUserid.attention_teacher_id_List.contains(id)) {
					LoginUserid.attention_teacher_id_List.add(id);
				}
			
			}
			// Final copy of the holder so the anonymous listeners can capture it. The listeners
			// are replaced on every bind, so each one closes over the id of the row now shown.
			final ViewHolder holder =viewHolder;
			viewHolder.imgView_check_NO
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							holder.imgView_check_NO
									.setVisibility(View.GONE);
							holder.imgView_check_Yes
									.setVisibility(View.VISIBLE);
						
							// List.remove(Object) takes out a single occurrence, so each add made
							// here is matched by one remove from the Yes image or the row tap.
							LoginUserid.attention_teacher_id_List.add(id);
							

						}

					});

			viewHolder.imgView_check_Yes
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							holder.imgView_check_NO
									.setVisibility(View.VISIBLE);
							holder.imgView_check_Yes
									.setVisibility(View.GONE);
							LoginUserid.attention_teacher_id_List.remove(id);

						}
					});

			// The row tap decides its direction from whichever image is visible, so it toggles the
			// same two views as the image listeners and stays in step with them.
			viewHolder.reLayout_greatTeacher
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (holder.imgView_check_NO
									.getVisibility() == View.VISIBLE) {
								holder.imgView_check_NO
										.setVisibility(View.GONE);
								holder.imgView_check_Yes
										.setVisibility(View.VISIBLE);
							
								LoginUserid.attention_teacher_id_List.add(id);

							} else if (holder.imgView_check_Yes
									.getVisibility() == View.VISIBLE) {
								holder.imgView_check_NO
										.setVisibility(View.VISIBLE);
								holder.imgView_check_Yes
										.setVisibility(View.GONE);
								LoginUserid.attention_teacher_id_List.remove(id);
							}

						}
					});
			
			// The pair is set from list membership, overriding whatever a recycled view showed.
			// For example, an id in the list shows Yes and hides NO.
			if (LoginUserid.attention_teacher_id_List.contains(id)) {
				viewHolder.imgView_check_NO
						.setVisibility(View.GONE);
				viewHolder.imgView_check_Yes
						.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgView_check_NO
						.setVisibility(View.VISIBLE);
				viewHolder.imgView_check_Yes
						.setVisibility(View.GONE);
			}

			return view;
		}
		
		/**
		 * Child views of one row, created once per inflation and stored as that row's tag.
		 */
		class ViewHolder {
			ImageView imgView_greatTeacher_picture;// 老师头像
			TextView tv_greatTeacher_name;// 名字
			TextView tv_greatTeacher_sign;// 个性签名
			ImageView imgView_check_NO;
			ImageView imgView_check_Yes;
			RelativeLayout reLayout_greatTeacher;
		}
}
