/*
 * Renders a list of teacher entries as rows of the hot_teacher_item layout, with avatar, name,
 * brief, fan and feed counts and a follow or unfollow button. Tapping the avatar or the row opens
 * the teacher's detail screen, or, when the teacher is the logged-in user, swaps MainActivity's
 * content to MeActivity and finishes the hosting search screen. The follow buttons change the row
 * and the entity at once, then attentionTeacher sends the request on a background thread. If the
 * server answers with a non-zero flag, every matching entity in the shared list is set back and
 * the list is redrawn.
 */
package com.obveren.bole.adapter.version4adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.version4actvity.SearchMoreTeacherActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.version4entity.HotTeacherEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchTeacherAdapter extends BaseAdapter {
    private Context context;
    // 列表对象
    public List<HotTeacherEntity> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private final DisplayImageOptions options;
    /**
     * Refreshed from LoginUserid.userToken on every getView call; click listeners read this field
     * when clicked, so they send the token seen by the most recent bind.
     */
    private String token;

    public SearchTeacherAdapter(Context context, List<HotTeacherEntity> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        // Shows a placeholder while loading and a failure image on error, caches in memory and on
        // disk, and decodes as RGB_565 at 2 bytes per pixel instead of 4.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
                .showImageOnFail(context.getResources().getDrawable(R.drawable.failed))
                .cacheInMemory(true)// 在内存中缓存
                .cacheOnDisk(true)// 在内存卡中缓存
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final HotTeacherEntity hotTeacherEntity = list.get(position);

        final String teacherId = hotTeacherEntity.getTeacherId();
        final String name = hotTeacherEntity.getName();
        String avatar = hotTeacherEntity.getAvatar();
        hotTeacherEntity.getRole();
        String brief = hotTeacherEntity.getBrief();
        int follow = hotTeacherEntity.getFollow();
        String fans_of_num = hotTeacherEntity.getFans_of_num();
        String feeds_of_num = hotTeacherEntity.getFeeds_of_num();

        token = LoginUserid.userToken;

        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in a ViewHolder stored as the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.hot_teacher_item, null);
            holder = new ViewHolder();
            holder.layout_HotTeacher_item = (LinearLayout) convertView.findViewById(R.id.layout_HotTeacher_item);
            holder.imgView_hotTeacher_Picture = (ImageView) convertView.findViewById(R.id.imgView_hotTeacher_Picture);
            holder.tv_hot_teacherName = (TextView) convertView.findViewById(R.id.tv_hot_teacherName);
            holder.tv_hot_teacherBrief = (TextView) convertView.findViewById(R.id.tv_hot_teacherBrief);
            holder.tv_fans_num = (TextView) convertView.findViewById(R.id.tv_fans_num);
            holder.tv_state_num = (TextView) convertView.findViewById(R.id.tv_state_num);
            holder.btn_noAttentionTeach = (Button) convertView.findViewById(R.id.btn_noAttentionTeach);
            holder.btn_withAttentionTeach = (Button) convertView.findViewById(R.id.btn_withAttentionTeach);
            // 再来一组 layout
            holder.layout_hot_attentionMore_teacher = (LinearLayout) convertView.findViewById(R.id.layout_hot_attentionMore_teacher);
            holder.btn_common_attentionMore = (Button) convertView.findViewById(R.id.btn_common_attentionMore);

            // 设置字体
            holder.tv_hot_teacherBrief.setTypeface(FontsUtils.getTypeface(context));
            holder.tv_fans_num.setTypeface(FontsUtils.getTypeface(context));
            holder.tv_state_num.setTypeface(FontsUtils.getTypeface(context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners below are set on every bind, not only on inflation, so a recycled row captures
        // this position's teacherId and entity instead of the previous row's.
        ImageLoader.getInstance().displayImage(avatar, holder.imgView_hotTeacher_Picture, options);
        holder.imgView_hotTeacher_Picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkHelper.isNetworkConnected(context)){
                    // The user's own id sends them to their own page; the cast below requires this
                    // adapter to be built with a SearchMoreTeacherActivity as its context.
                    if (teacherId.equals(LoginUserid.userID)) {
                        changerActivity();
                        SearchMoreTeacherActivity searchMoreTeacherActivity= (SearchMoreTeacherActivity) context;
                        searchMoreTeacherActivity.finish();
                    } else {
                        Intent intent = new Intent(context, AnswererDetailActivity.class);
                        intent.putExtra("id", teacherId);
                        context.startActivity(intent);
                    }
                }else{
                    Toast.makeText(context,"请链接网络重新刷新数据",Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.tv_hot_teacherName.setText(name);
        holder.tv_hot_teacherBrief.setText(brief);
        // A null or empty count is shown as 0, so a missing fans value yields the label followed
        // by 0.
        if (fans_of_num == null || fans_of_num.equals("")) {
            fans_of_num = "0";
        }
        if (feeds_of_num == null || feeds_of_num.equals("")) {
            feeds_of_num = "0";
        }
        holder.tv_fans_num.setText("粉丝数：" + fans_of_num);
        holder.tv_state_num.setText("状态数：" + feeds_of_num);

        // Only a follow value of exactly 1 counts as followed; any other value shows the follow
        // button.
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
                // The buttons and the entity change before the server replies. A non-zero flag
                // shows msg and changes both back.
                holder.btn_noAttentionTeach.setVisibility(View.GONE);
                holder.btn_withAttentionTeach.setVisibility(View.VISIBLE);
                // Action code 1 requests a follow; the last argument is passed to the service as
                // the list type, here always 2.
                attentionTeacher(token,"1",teacherId,"2");
                hotTeacherEntity.setFollow(1);
            }
        });

        holder.btn_withAttentionTeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.btn_noAttentionTeach.setVisibility(View.VISIBLE);
                holder.btn_withAttentionTeach.setVisibility(View.GONE);
                // Action code 2 requests an unfollow; the entity is set to 0 so a redraw before
                // the reply keeps showing the follow button.
                attentionTeacher(token, "2", teacherId, "2");
                hotTeacherEntity.setFollow(0);
            }
        });

        // A tap anywhere on the row behaves the same as a tap on the avatar.
        holder. layout_HotTeacher_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkHelper.isNetworkConnected(context)){
                    if (teacherId.equals(LoginUserid.userID)) {
                        changerActivity();
                        SearchMoreTeacherActivity searchMoreTeacherActivity = (SearchMoreTeacherActivity) context;
                        searchMoreTeacherActivity.finish();
                    } else {
                        Intent intent = new Intent(context, AnswererDetailActivity.class);
                        intent.putExtra("id", teacherId);
                        context.startActivity(intent);
                    }
                }else{
                    Toast.makeText(context,"请链接网络重新刷新数据",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The extra attention-more section of the shared layout is always hidden in this adapter.
        holder.layout_hot_attentionMore_teacher.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * 如果点击自己的头像， 那么就跳转到 “我”的 界面
     */
    public void changerActivity() {
        // Depends on MainActivity's static layout and activity group: old content is cleared first
        // so only MeActivity's decor view remains, then the flag and tab colours are updated to
        // mark the Me tab as current.
        MainActivity.mainLayout.removeAllViews();
        Intent intent = new Intent(context, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window window = MainActivity.activityGroup.getLocalActivityManager().startActivity("MeActivity", intent);
        View view = window.getDecorView();
        MainActivity.mainLayout.addView(view);
        MainActivity.isMe = true;
        MainActivity.switchTabImageAndTextColor();
    }

    /**
     * 关注讲师
     *
     * @param token      用户token
     * @param actionCode 1:关注 2:取消
     * @param teacherid  讲师id
     * @param list_id    类型
     */
    public void attentionTeacher(final String token, final String actionCode, final String teacherid, final String list_id) {
        // A new service is made per request; the call runs in doInBackground off the UI thread,
        // and onPostExecute handles the reply on the UI thread.
        final StateService stateService = new StateService();
        AsyncTask<String, String, Object> task = new AsyncTask<String, String, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                Object object = stateService.attentionTeacher(token, actionCode, teacherid, list_id);
                return object;
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String, Object> map = (Map<String, Object>) o;
                // A null result only shows a network error; the row and entity keep the optimistic
                // change.
                if (o == null) {
                    Toast.makeText(context, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                } else {
                    // A flag of 0 means success, and nothing more is done since the UI already
                    // changed.
                    int flag = (int) map.get("flag");
                    if (flag == 0) {
                        boolean status = (boolean) map.get("status");
                        if (actionCode.equals("1")) {
                        } else if (actionCode.equals("2")) {
                        }
                    } else {
                        String msg = (String) map.get("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // Rollback of the optimistic change: every entity with this teacher id,
                        // duplicates included, gets 0 back after a failed follow or 1 after a
                        // failed unfollow. For example, a rejected follow sets follow to 0, and
                        // the redraw below shows the follow button again.
                        for (HotTeacherEntity entity : list) {
                            if (teacherid.equals(entity.getTeacherId())) {
                                entity.setFollow(actionCode.equals("1") ? 0 : 1);
                            }
                        }
                        SearchTeacherAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        };
        // No arguments are passed; doInBackground uses the values captured from the enclosing
        // method.
        task.execute();
    }


    /**
     * Holds the looked-up child views of one row so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imgView_hotTeacher_Picture;
        TextView tv_hot_teacherName;
        TextView tv_hot_teacherBrief;
        TextView tv_fans_num;
        TextView tv_state_num;
        Button btn_noAttentionTeach;
        Button btn_withAttentionTeach;

        LinearLayout layout_hot_attentionMore_teacher;
        Button btn_common_attentionMore;
        LinearLayout layout_HotTeacher_item;
    }
}
