/*
 * Shows one image full screen with zoom and can save it into the device gallery. The "imageUp"
 * extra is a local file path when the "flag" extra is "1" (decoded directly) and otherwise a URL
 * shown through ImageLoader. Saving copies or downloads the image into picPath on a background
 * task, whose result goes as a message to mHandler. The handler then reports the outcome, deletes
 * the file on failure, and on success inserts the decoded bitmap into MediaStore.
 */
package com.obveren.bole.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.view.ZoomImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageUpActivity extends Activity {
	private Button btn_baocunPicture;
	private ZoomImageView imageZoom;
	private DisplayImageOptions options;
	private String tempName_imageUp;
	private ProgressDialog progressDialog;
	private String tempName_baocun;

	/**
	 * Cache folder on external storage; the trailing slash is already in place when file names are
	 * joined to it.
	 */
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	private Bitmap bitmap;
	private UserPictureSetDao userPictureSetDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageup_layout);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.boledefault1) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.boledefault1) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成

		imageZoom = (ZoomImageView) findViewById(R.id.imageZoom);
		btn_baocunPicture = (Button) findViewById(R.id.btn_baocunPicture);

		userPictureSetDao = new UserPictureSetDao();

		Intent intent = getIntent();
		tempName_imageUp = intent.getStringExtra("imageUp");
		// Keeps the last path segment with its leading slash: "/a/b/c.jpg" gives "/c.jpg"; a value
		// with no slash makes substring throw.
		tempName_baocun = tempName_imageUp == null ? null : tempName_imageUp.substring(tempName_imageUp.lastIndexOf("/"), tempName_imageUp.length());

		if (tempName_imageUp != null) {
			String flag = intent.getStringExtra("flag");
			// The same "flag" value decides in downLoadImage whether the save copies a file or
			// fetches over HTTP.
			if(flag != null && flag.equalsIgnoreCase("1")) { // 本地图片文件
				Bitmap bitmap = BitmapFactory.decodeFile(tempName_imageUp);
				imageZoom.setImageBitmap(bitmap);
			} else {
				ImageLoader.getInstance().displayImage(tempName_imageUp, imageZoom, options);
			}
		} else {
			Toast.makeText(ImageUpActivity.this, "没有图片", Toast.LENGTH_SHORT).show();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boledefault1);
			imageZoom.setImageBitmap(bitmap);
		}
		Log.d("aa", String.valueOf(tempName_imageUp));
		
		
		btn_baocunPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no image extra there is nothing to save, and no dialog is shown.
				if (tempName_imageUp == null) {
					return;
				}
				progressDialog = new ProgressDialog(ImageUpActivity.this);
				progressDialog.setTitle("努力加载...");
				progressDialog.setCancelable(true);
				progressDialog.show();

				// Target file in the cache folder named after the source's last segment; the
				// handler rebuilds the same path to find it.
				File file = userPictureSetDao.createHeaderFile(picPath, tempName_baocun);
				downLoadImage(tempName_imageUp, file);
			}
		});

	}

	/**
	 * Runs on the main thread; what 1 is the save result, with arg1 1 for success and 0 for
	 * failure.
	 */
	private Handler mHandler = new Handler() {

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {

				File file = new File(picPath, tempName_baocun);
				// On failure any partly written file is removed and the dialog dismissed before
				// returning.
				if (msg.arg1 != 1) {
					file.delete();
					Toast.makeText(ImageUpActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					return;
				}
				if (tempName_imageUp == null || tempName_imageUp.length() == 0) {
					file.delete();
				}

				Toast.makeText(ImageUpActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				// The saved file is decoded and added to the system image store with an empty
				// title and description.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				MediaStore.Images.Media.insertImage(ImageUpActivity.this.getContentResolver(), bitmap, "", "");

				progressDialog.dismiss();
			}
		}
	};

	/**
	 * 下载图片并保存到本地
	 * 
	 * @param avatar
	 *            图片url
	 * @param file
	 *            保存的文件
	 */
	private void downLoadImage(final String avatar, final File file) {
		// Reread from the intent so the background task knows whether the source is a file path or
		// a URL.
		String flag = getIntent().getStringExtra("flag");
		final boolean local = flag != null && flag.equalsIgnoreCase("1");
		new AsyncTask() {
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);

				Message message = new Message();
				message.what = 1;
				// Only Boolean.TRUE counts as success; the null returned after an exception
				// becomes arg1 0.
				message.arg1 = Boolean.TRUE.equals(o) ? 1 : 0;
				mHandler.sendMessage(message);
			}

			@Override
			protected Object doInBackground(Object[] params) {
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					if (local) {
						// When source and target are the same file, opening the target for writing
						// would truncate the source, so it is reported as saved without copying.
						if (new File(avatar).getCanonicalFile().equals(file.getCanonicalFile())) {
							return Boolean.TRUE;
						}
						inputStream = new FileInputStream(avatar);
					} else {
						HttpGet httpGet = new HttpGet(avatar);
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient.execute(httpGet);
						inputStream = httpResponse.getEntity().getContent();
					}
					// Bytes are copied in 1024-byte chunks until read returns -1.
					outputStream = new FileOutputStream(file);
					byte[] bytes = new byte[1024];
					int length;
					while ((length = inputStream.read(bytes)) != -1) {
						outputStream.write(bytes, 0, length);
					}
					outputStream.close();
					return Boolean.TRUE;
				} catch (Exception e) {

				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception ignored) {
					}
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (Exception ignored) {
					}
				}
				// Reached only when an exception was thrown in the try block, which the handler
				// treats as failure.
				return null;
			}
		}.execute();
	}

}
