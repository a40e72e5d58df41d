/*
 * Shows a list of fans, each given as a map with the keys "name", "avatar" and "id". Every row
 * shows a circular avatar, falling back to a default drawable when the avatar is missing or blank,
 * and tapping it opens AnswererDetailActivity with the fan's id. Views are looked up on every bind
 * because no holder is used.
 */
package com.obveren.bole.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.view.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * 我的粉丝适配器
 */
public class MyFansAdapter extends BaseAdapter {
    private List<Map<String, String >> lists;
    private Context mContext;
    private final DisplayImageOptions options;

    public MyFansAdapter(List<Map<String ,String>> lists, Context context){
        this.lists =lists;
        this.mContext =context;
        options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.boledefault1).showImageOnFail
                (R.drawable.boledefault1).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
       if(view ==null){
           view = LayoutInflater.from(mContext).inflate(R.layout.my_fans_item,null);
       }
        CircleImageView imageView =(CircleImageView) view.findViewById(R.id.avater_fans);
        TextView tvName =(TextView) view.findViewById(R.id.tv_fans_name);
        RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        Map<String ,String > map =lists.get(i);
        tvName.setText(map.get("name"));
        // The trimmed value is used only to test for blankness, so "  " shows the default image.
        // The untrimmed string is what gets passed to the loader.
        String avatar = map.get("avatar") == null ? null : map.get("avatar").trim();
        if(avatar ==null || avatar.equals("")){
            // The default is set explicitly so a recycled view does not keep a previous fan's
            // avatar.
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.boledefault1));
        }else{
            ImageLoader.getInstance().displayImage(map.get("avatar"), imageView, options);
        }
        // This is captured for the listener. If the map has no "id" key, the extra is null.
        final String id = map.get("id");
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AnswererDetailActivity.class);
                intent.putExtra("id", id);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
