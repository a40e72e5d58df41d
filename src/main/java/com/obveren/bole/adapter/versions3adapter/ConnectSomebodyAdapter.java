/*
 * Lists teachers for an @-mention picker. Each row has an avatar, a name and a check pair, and the
 * check area shows only for teachers whose follow is 1. Picks live in three parallel static lists
 * in LoginUserid: ids in connect_choose_avatar_list2, avatar URLs in connect_choose_avatar_list3
 * and names in connect_choose_avatar_list. These lists must stay index-aligned, so every pick
 * appends to all three and removeChosen deletes the same index from each. After each change the
 * handlers refresh ConnectSomeBodyActivity's static gridAdapter and connectSomebodyAdapter and
 * call its ShowDisplayLayout, so those fields must be set before any tap.
 */
package com.obveren.bole.adapter.versions3adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.ConnectSomeBodyActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.model.MineAttentionTeach;
import com.obveren.bole.utils.FontsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, as assigned in the constructor, with no copy.
 */
public class ConnectSomebodyAdapter extends BaseAdapter {
	//学霸列表
		public List<MineAttentionTeach> list = new ArrayList<MineAttentionTeach>();

		private LayoutInflater layoutInflater;
		private Context context;
		private final DisplayImageOptions options;
		

		public ConnectSomebodyAdapter(Context context,
				List<MineAttentionTeach> list) {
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
			return position;
		}

		@Override
		public View getView(int postion, View view, ViewGroup viewgroup) {
			final MineAttentionTeach connectionSBEnity = list.get(postion);
			final String name = connectionSBEnity.getName();
			final String avator = connectionSBEnity.getAvatar();
			final String id = connectionSBEnity.getId();
			connectionSBEnity.getRole();
			connectionSBEnity.getIdent();
			connectionSBEnity.getSubject();
			connectionSBEnity.getLike();
			connectionSBEnity.getIs_like();
			// Final so the row listener can capture it. The row tap therefore uses the follow
			// value from the bind that created that listener.
			final int follow = connectionSBEnity.getFollow();

			ViewHolder viewHolder = null;
			// Views are inflated and looked up only for new rows. Recycled rows get their holder
			// back from the tag.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.connect_somebody_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.imgView_connect_SBPicture = (ImageView) view
						.findViewById(R.id.imgView_connect_SBPicture);
				viewHolder.tv_connect_SBName = (TextView) view
						.findViewById(R.id.tv_connect_SBName);
				viewHolder.layout_connectSB_item = (LinearLayout) view.findViewById(R.id.layout_connectSB_item);
				viewHolder.layout_connectSB_check = (LinearLayout) view.findViewById(R.id.layout_connectSB_check);
				viewHolder.imgView_check_NO = (ImageView) view
						.findViewById(R.id.imgView_check_NO);
				viewHolder.imgView_check_Yes = (ImageView) view
						.findViewById(R.id.imgView_check_Yes);
				viewHolder.tv_connect_SBName.setTypeface(FontsUtils.getTypeface(context));
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 给空间绑定数据
			// 图片
			ImageLoader.getInstance().displayImage(avator,
					viewHolder.imgView_connect_SBPicture, options);

	
			// 用户名
			viewHolder.tv_connect_SBName.setText(name);
			//关注状态0表示未关注，1表示已关注
			if (follow==0) {
				// Hides the whole check area for unfollowed teachers, so their check images cannot
				// be tapped. The row tap answers those teachers with a toast instead.
				viewHolder.layout_connectSB_check.setVisibility(View.GONE);
			}else if (follow==1) {
				viewHolder.layout_connectSB_check.setVisibility(View.VISIBLE);
			}
			
			final ViewHolder holder =viewHolder;
			viewHolder.imgView_check_NO
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The cap of three is checked on the names list. For example, with two
							// picks the size is 2, which is below 3, so the pick is added; with
							// three picks the toast shows and nothing changes.
							if (LoginUserid.connect_choose_avatar_list.size()<3) {
							holder.imgView_check_NO
							.setVisibility(View.GONE);
							holder.imgView_check_Yes
							.setVisibility(View.VISIBLE);
							// Appends to all three lists in the same order, so index i refers to
							// the same teacher in each list. removeChosen depends on this.
							LoginUserid.connect_choose_avatar_list2.add(id);
							LoginUserid.connect_choose_avatar_list3.add(avator);
							LoginUserid.connect_choose_avatar_list.add(name);
							// Refreshes the picks grid and the adapter held in
							// connectSomebodyAdapter through the activity's static fields, then
							// calls ShowDisplayLayout.
							ConnectSomeBodyActivity.gridAdapter.notifyDataSetChanged();
							ConnectSomeBodyActivity.connectSomebodyAdapter.notifyDataSetChanged();
							ConnectSomeBodyActivity.ShowDisplayLayout();
							Log.d("aa", "33333333:"+LoginUserid.connect_choose_avatar_list3);
							}else {
								Toast.makeText(context, "只能@3个人", Toast.LENGTH_SHORT).show();
							}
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
							// Removes by the id's position, not by value, so a name or avatar URL
							// shared by two teachers cannot take out the wrong entry from the
							// other lists.
							removeChosen(id);
							ConnectSomeBodyActivity.gridAdapter.notifyDataSetChanged();
							ConnectSomeBodyActivity.connectSomebodyAdapter.notifyDataSetChanged();
							ConnectSomeBodyActivity.ShowDisplayLayout();
						}
					});

			viewHolder.layout_connectSB_item
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (follow==0){
								Toast.makeText(context, "未关注此老师", Toast.LENGTH_SHORT).show();
							}else if (follow==1){
								// Toggles based on the visible image, with the same three-pick cap
								// and the same three-list updates as the image listeners.
								if (holder.imgView_check_NO
										.getVisibility() == View.VISIBLE) {
									if (LoginUserid.connect_choose_avatar_list.size()<3) {
									holder.imgView_check_NO
											.setVisibility(View.GONE);
									holder.imgView_check_Yes
											.setVisibility(View.VISIBLE);
									LoginUserid.connect_choose_avatar_list2.add(id);
									LoginUserid.connect_choose_avatar_list3.add(avator);
									LoginUserid.connect_choose_avatar_list.add(name);
									ConnectSomeBodyActivity.gridAdapter.notifyDataSetChanged();
									ConnectSomeBodyActivity.connectSomebodyAdapter.notifyDataSetChanged();
									ConnectSomeBodyActivity.ShowDisplayLayout();
									}else {
										Toast.makeText(context, "只能@3个人", Toast.LENGTH_SHORT).show();
									}
								} else if (holder.imgView_check_Yes
										.getVisibility() == View.VISIBLE) {
									holder.imgView_check_NO
											.setVisibility(View.VISIBLE);
									holder.imgView_check_Yes
											.setVisibility(View.GONE);
									removeChosen(id);
									ConnectSomeBodyActivity.gridAdapter.notifyDataSetChanged();
									ConnectSomeBodyActivity.connectSomebodyAdapter.notifyDataSetChanged();
									ConnectSomeBodyActivity.ShowDisplayLayout();
								}
							}
						
						}
					});
			
			// The final state of the pair comes from membership in the id list. The
			// notifyDataSetChanged calls in the handlers trigger this step after each change, so a
			// recycled row shows its own teacher's state.
			if (LoginUserid.connect_choose_avatar_list2.contains(id)) {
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
		
		// Removes the entry at the id's position from all three lists so they stay in step.
		private void removeChosen(String id) {
			// indexOf returns -1 for an id that was never picked, so that call changes nothing. If
			// the id appears more than once, only its first occurrence is removed.
			int index = LoginUserid.connect_choose_avatar_list2.indexOf(id);
			if (index >= 0) {
				LoginUserid.connect_choose_avatar_list2.remove(index);
				LoginUserid.connect_choose_avatar_list3.remove(index);
				LoginUserid.connect_choose_avatar_list.remove(index);
			}
		}

		/**
		 * Child views of one row, created once per inflation and kept as that row's tag.
		 */
		class ViewHolder {
			ImageView imgView_connect_SBPicture;// 老师头像
			TextView tv_connect_SBName;// 名字
			TextView tv_Connect_SBSign;// 个性签名
			LinearLayout layout_connectSB_item;
			LinearLayout layout_connectSB_check;
			ImageView imgView_check_NO;
			ImageView imgView_check_Yes;
			
		}
}
