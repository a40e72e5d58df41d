/*
 * Lists every picture in the device gallery in a grid and lets the user tick pictures into the
 * shared Bimp.tempSelectBitmap list, the same list AskQuestionActivity reads on resume. Tapping a
 * cell toggles it, each cell's tick is derived from that list, and the title's right button shows
 * the count against PublicWay.num. A receiver for the data.broadcast.action broadcast keeps the
 * grid in step when the list is emptied from outside; it is registered in onCreate and
 * unregistered in onDestroy. Both title buttons just close the screen, leaving the picks in the
 * list.
 */
package com.obveren.bole.activity.picturedisplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obveren.bole.R;
import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.utils.pictureutils.ImageItem;
import com.obveren.bole.utils.pictureutils.PublicWay;
import com.obveren.bole.view.NavigationBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 相册：从手机图库中选图，最多PublicWay.num张，选中的图片直接放入Bimp.tempSelectBitmap
 */
public class AlbumActivity extends Activity {

	@ViewInject(R.id.navBar_album_title)
	private NavigationBar navBar_album_title;
	@ViewInject(R.id.album_gridview)
	private GridView album_gridview;

	/**
	 * File paths of the gallery pictures in query order; grid positions index into it.
	 */
	private List<String> pathList = new ArrayList<String>();
	private AlbumAdapter adapter;
	private DisplayImageOptions options;

	/**
	 * The picked pictures are cleared elsewhere (a post sent or thrown away) with this broadcast;
	 * the ticks and the count are redrawn.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
			showNum();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_album);
		ViewUtils.inject(this);
		PublicWay.activityList.add(this);
		// Thumbnails are cached in memory and decoded as RGB_565, which takes half the bytes of
		// ARGB_8888, with placeholders while loading and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.little)
				.showImageOnFail(R.drawable.failed)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		navBar_album_title.setTitleText("相册");
		navBar_album_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
			@Override
			public void onLeftClickListener() {
				finish();
			}

			@Override
			public void onRightClickListener() throws JSONException {
				finish();
			}
		});
		// Shows the current count before the grid exists, since the list may already hold pictures
		// from the camera or an earlier visit.
		showNum();
		// Newest pictures of the phone's gallery first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The DATA column holds each picture's file path.
				pathList.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
			cursor.close();
		}
		adapter = new AlbumAdapter();
		album_gridview.setAdapter(adapter);
		album_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(pathList.get(position));
			}
		});
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from within the app reach it; earlier versions use the plain call.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * A picked picture is taken out again; another one is added while fewer than PublicWay.num
	 * are picked. Bimp.max follows removals as the screens' own remove buttons do.
	 */
	private void choose(String path) {
		// Matching is by path, so the same file picked twice is found and removed rather than
		// added again.
		int index = indexOf(path);
		if (index >= 0) {
			Bimp.tempSelectBitmap.remove(index);
			Bimp.max -= 1;
		} else if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
			try {
				ImageItem item = new ImageItem();
				// A file that cannot be read leaves the list unchanged and shows a toast.
				item.setBitmap(Bimp.revitionImageSize(path));
				item.setImagePath(path);
				Bimp.tempSelectBitmap.add(item);
			} catch (IOException e) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "最多只能选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
		}
		// Every branch, including the over-limit one, redraws the ticks and the count.
		adapter.notifyDataSetChanged();
		showNum();
	}

	private int indexOf(String path) {
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (path.equals(Bimp.tempSelectBitmap.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	private void showNum() {
		// For example, three picked with a limit of nine reads 完成(3/9).
		navBar_album_title.setTitleRightButtonText("完成(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused, so the image and the tick are set on every call rather than only
			// when a cell is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.plugin_camera_select_imageview, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
			ImageView chosen = (ImageView) convertView.findViewById(R.id.choosedbt);
			String path = pathList.get(position);
			// The path is wrapped in the file scheme that the image loader expects for local
			// files.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), image, options);
			// Each call scans the whole picked list, so the tick always matches its current
			// content.
			chosen.setVisibility(indexOf(path) >= 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
