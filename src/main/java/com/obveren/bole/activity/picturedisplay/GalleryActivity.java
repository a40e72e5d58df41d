/*
 * Shows the pictures in Bimp.tempSelectBitmap full screen, one zoomable page each, and lets the
 * user delete the one on screen. The pager adapter reads from the same shared list that the delete
 * button edits. After each removal a fresh adapter is set, and the index and counter text are
 * brought back in range. location follows the pager through the page listener and starts at the
 * intent's "ID" extra.
 */
package com.obveren.bole.activity.picturedisplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.utils.pictureutils.PublicWay;
import com.obveren.bole.utils.pictureutils.Res;
import com.obveren.bole.zoom.PhotoView;
import com.obveren.bole.zoom.ViewPagerFixed;

/**
 * 预览已选的图片（Bimp.tempSelectBitmap），可删除
 */
public class GalleryActivity extends Activity {

	/** Index of the picture on screen. */
	private int location = 0;
	private TextView tv_location_picture;
	private ViewPagerFixed pager;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Res.init(this);
		setContentView(Res.getLayoutID("plugin_camera_gallery"));
		// Joins the static PublicWay.activityList shared across screens.
		PublicWay.activityList.add(this);
		Button back_bt = (Button) findViewById(Res.getWidgetID("gallery_back"));
		Button send_bt = (Button) findViewById(Res.getWidgetID("send_button"));
		Button del_bt = (Button) findViewById(Res.getWidgetID("gallery_del"));
		tv_location_picture = (TextView) findViewById(Res.getWidgetID("tv_location_picture"));
		// Saving is for pictures from the server; these are on the phone already.
		findViewById(Res.getWidgetID("btn_savePicture")).setVisibility(View.GONE);
		findViewById(Res.getWidgetID("btn_closePicture")).setVisibility(View.GONE);
		// Back and send both only close the screen, because the selection has already been edited
		// in place.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		back_bt.setOnClickListener(close);
		send_bt.setOnClickListener(close);
		del_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As the picker's remove button: the last picture clears the selection and tells
				// the other screens; otherwise Bimp.max moves down with the removed one.
				if (Bimp.tempSelectBitmap.size() == 1) {
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					sendBroadcast(new Intent("data.broadcast.action"));
					finish();
				} else {
					Bimp.tempSelectBitmap.remove(location);
					Bimp.max -= 1;
					// Keeps the index inside the shorter list: removing the last of 3 pictures at
					// location 2 leaves size 2, so location becomes min(2, 1) = 1.
					location = Math.min(location, Bimp.tempSelectBitmap.size() - 1);
					// This adapter keeps PagerAdapter's default item positions, so a new adapter,
					// not notifyDataSetChanged, is what makes the pager drop the old pages and
					// rebuild from the edited list.
					pager.setAdapter(new MyPageAdapter());
					pager.setCurrentItem(location);
					showLocation();
				}
			}
		});
		// The delete listener above reads pager only when clicked, and this assignment has run by
		// then.
		pager = (ViewPagerFixed) findViewById(Res.getWidgetID("gallery01"));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				location = arg0;
				showLocation();
			}
		});
		pager.setAdapter(new MyPageAdapter());
		pager.setPageMargin(getResources().getDimensionPixelOffset(Res.getDimenID("ui_10_dip")));
		// The start page comes from the caller, or 0 when the extra is absent. It is set after the
		// adapter so the pager has items to move to.
		location = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(location);
		showLocation();
	}

	/**
	 * The counter is one-based: location 0 of 4 pictures shows "1/4".
	 */
	private void showLocation() {
		tv_location_picture.setText((location + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	/** One zoomable page per picked picture. */
	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new view; destroyItem removes it from the container, so views are
			// not reused.
			PhotoView img = new PhotoView(GalleryActivity.this);
			img.setBackgroundColor(0xff000000);
			img.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so the match is plain
			// identity.
			return arg0 == arg1;
		}
	}
}
