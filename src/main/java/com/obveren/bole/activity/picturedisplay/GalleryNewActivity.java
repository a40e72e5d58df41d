/*
 * Full-screen image pager: onCreate reads the "position" and "urlList" extras, hides the edit
 * controls and shows a loading dialog. It also starts getBitmap, which loads each URL
 * synchronously through ImageLoader on a background thread. Handler message 1 then wraps each
 * bitmap in a PhotoView, builds MyPageAdapter and jumps to the page given by the "ID" extra. The
 * save button downloads the selected page's URL into a cache folder with HttpClient. On success,
 * message 2 decodes a downsampled copy, inserts it into MediaStore and asks the media scanner to
 * index the file.
 */
package com.obveren.bole.activity.picturedisplay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.utils.pictureutils.PublicWay;
import com.obveren.bole.utils.pictureutils.Res;
import com.obveren.bole.zoom.PhotoView;
import com.obveren.bole.zoom.ViewPagerFixed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 显示多个图片的放大显示界面
 */
public class GalleryNewActivity extends Activity {

	/**
	 * Index of the selected page. It starts at 0 and is changed only in onPageSelected, and the
	 * save button uses it to pick the URL.
	 */
	private int location = 0;
	/**
	 * Replaced in onCreate by the "urlList" extra.
	 */
	private List<String> url_List = new ArrayList<String>();
	/**
	 * Filled on the background thread in getBitmap and read on the main thread in message 1, which
	 * is sent only after that task has finished.
	 */
	private List<Bitmap> bitmaps_list = new ArrayList<Bitmap>();
	private Button back_bt;
	private Button send_bt; // 选择和发送图片按钮
	private Button del_bt;
	private RelativeLayout headview;
	private RelativeLayout bottom_layout;

	private Button btn_savePicture; // 保存图片
	private TextView tv_location_picture; // 显示图片的数量
	private TextView btn_closePicture; // 关闭当前的界面
	/**
	 * Reused: first holds the last bitmap loaded, later the downsampled copy decoded for
	 * MediaStore.
	 */
	private Bitmap bitmap;
	private String picture_avatar; // 图片的地址
	private String tempName_baocun;
	/**
	 * Cache folder on external storage where saved images are written.
	 */
	private String picPath = StorageHelper.getSDCardPath()
			+ "/aidebole/.cache/";
	private Intent intent;
	private Context mContext;
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private ArrayList<View> listViews = null;
	private ProgressDialog progressDialog; // 下载图片的进度条
	private UserPictureSetDao userPictureSetDao;
	private int position; // 点击图片获取的位置
	/**
	 * Created on the UI thread, so both messages are handled there. what 1 builds the pages and
	 * what 2 finishes a save.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				// One page per bitmap loaded. If a load threw, only the bitmaps loaded before the
				// failure are here.
				for (int i = 0; i < bitmaps_list.size(); i++) {
					initListViews(bitmaps_list.get(i));
				}

				adapter = new MyPageAdapter(listViews);
				pager.setAdapter(adapter);
				pager.setPageMargin(getResources().getDimensionPixelOffset(Res.getDimenID("ui_10_dip")));
				// The starting page comes from the "ID" extra, default 0, not from the "position"
				// extra.
				int id = intent.getIntExtra("ID", 0);
				pager.setCurrentItem(id);

				progressDialog.dismiss();
			}
			if (msg.what == 2) {
				File file = new File(picPath, tempName_baocun);
				if (picture_avatar == null || picture_avatar.length() == 0) {
					file.delete();
				}
				Toast.makeText(GalleryNewActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

				BitmapFactory.Options options = new BitmapFactory.Options();

				// Decodes at a quarter of the width and height. A 4000x3000 image becomes
				// 1000x750, and only this smaller copy goes to MediaStore; the file keeps the full
				// download.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
						options);
				MediaStore.Images.Media.insertImage(getContentResolver(),
						bitmap, "", "");
				progressDialog.dismiss();
				// Asks the media scanner to index the downloaded file so gallery apps can find it.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(file)));
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Res must be initialised before the layout and widget ids are looked up below.
		Res.init(this);
		setContentView(Res.getLayoutID("plugin_camera_gallery"));
		PublicWay.activityList.add(this);
		mContext = this;
		back_bt = (Button) findViewById(Res.getWidgetID("gallery_back"));
		send_bt = (Button) findViewById(Res.getWidgetID("send_button"));
		del_bt = (Button) findViewById(Res.getWidgetID("gallery_del"));
		headview = (RelativeLayout) findViewById(Res.getWidgetID("headview"));
		bottom_layout = (RelativeLayout) findViewById(Res.getWidgetID("bottom_layout"));

		btn_savePicture = (Button) findViewById(Res.getWidgetID("btn_savePicture"));

		tv_location_picture = (TextView) findViewById(Res.getWidgetID("tv_location_picture"));
		btn_closePicture = (TextView) findViewById(Res.getWidgetID("btn_closePicture"));

		// Hides the header, footer and edit buttons; only the save button and counter are used on
		// this screen.
		back_bt.setVisibility(View.GONE);
		send_bt.setVisibility(View.GONE);
		del_bt.setVisibility(View.GONE);
		headview.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.GONE);
		btn_savePicture.setVisibility(View.VISIBLE);

		intent = getIntent();
		intent.getExtras();

		// Throws NumberFormatException, failing onCreate, if the extra is missing or not a whole
		// number.
		position = Integer.parseInt(intent.getStringExtra("position"));

		url_List = intent.getStringArrayListExtra("urlList");

		pager = (ViewPagerFixed) findViewById(Res
				.getWidgetID("gallery01"));
		pager.setOnPageChangeListener(pageChangeListener);
		// The task's onPostExecute and the handler run only after onCreate returns, so the dialog
		// created below already exists when message 1 dismisses it.
		getBitmap();

		progressDialog = new ProgressDialog(GalleryNewActivity.this);
		progressDialog.setTitle("正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		userPictureSetDao = new UserPictureSetDao();
		btn_savePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves whichever URL is on the page selected last.
				picture_avatar = url_List.get(location);
				tempName_baocun = picture_avatar.substring(
						picture_avatar.lastIndexOf("/"),
						picture_avatar.length());
				// Replaces the field with a new dialog, which the save handlers later dismiss.
				progressDialog = new ProgressDialog(GalleryNewActivity.this);
				progressDialog.setTitle("努力加载...");
				progressDialog.setCancelable(true);
				progressDialog.show();
				File file = userPictureSetDao.createHeaderFile(picPath,
						tempName_baocun);
				downLoadImage(picture_avatar, file);

			}
		});
		btn_closePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes first, then dismisses any showing dialog so it does not outlive the
				// screen.
				GalleryNewActivity.this.finish();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}
		});

	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A dialog still showing when the activity is destroyed would leak its window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * 根据网络地址获取图片
	 */
	private void getBitmap() {
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... arg0) {

				try {
					// Loads are sequential and blocking. Any exception ends the loop silently and
					// keeps the bitmaps loaded so far.
					for (int i = 0; i < url_List.size(); i++) {
						bitmap = ImageLoader.getInstance().loadImageSync(
								url_List.get(i));
						bitmaps_list.add(bitmap);
					}
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Page building is handed to the handler as message 1, even when no bitmap loaded.
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);

			}

		};
		task.execute();

	}

	/**
	 * 下载图片到本地
	 * 
	 * @param avatar
	 */
	private void downLoadImage(final String avatar, final File file) {
		AsyncTask asyncTask = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				InputStream is = null;
				OutputStream os = null;
				try {
					HttpGet request = new HttpGet(avatar);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					is = response.getEntity().getContent();
					os = new FileOutputStream(file);// 写入到所创建的空文件file
					// Copies the response body into the file in 5 KB chunks.
					byte[] is2os = new byte[1024 * 5];
					int t;
					while ((t = is.read(is2os)) != -1) {
						os.write(is2os, 0, t);
					}
					os.close();
				} catch (Exception e) {
					// A failed download returns non-null, so onPostExecute posts no message 2.
					return e;
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
					}
					try {
						if (os != null) {
							os.close();
						}
					} catch (Exception e) {
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A non-null result is the caught exception: the dialog is dismissed and a failure
				// toast replaces message 2.
				if (result != null) {
					progressDialog.dismiss();
					Toast.makeText(GalleryNewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);

			}

		};
		asyncTask.execute();

	}

	// 放图片添加到listviews中
	private void initListViews(Bitmap bm) {
		// Created lazily. If no bitmap loaded it stays null, and the adapter then reports 0 pages.
		if (listViews == null)
			listViews = new ArrayList<View>();

		PhotoView img = new PhotoView(this);
		// An opaque black background fills the page around the image.
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		listViews.add(img);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			location = arg0;
			// Shows a 1-based position. Example: page index 2 of 5 URLs shows "3/5"; the total
			// counts URLs, not pages built.
			tv_location_picture.setText((location + 1) + "/" + url_List.size());

		}

	};

	/**
	 * The page count is fixed when the list is passed in. getItemPosition returning POSITION_NONE
	 * makes the pager rebuild every page on notifyDataSetChanged.
	 */
	class MyPageAdapter extends PagerAdapter {
		private ArrayList<View> listViews;
		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {// 构造函数
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {// 用来设置数据
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;

		}

		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;

		}

		/**
		 * Position modulo size maps back into the list; since the count equals size, positions are
		 * already in range.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % size));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Inserts the page at index 0. An exception from addView, such as a view that still
			// has a parent, is ignored, and the view is returned anyway.
			try {
				((ViewPagerFixed) arg0).addView(listViews.get(arg1 % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself.
			return arg0 == arg1;
		}

	}

}
