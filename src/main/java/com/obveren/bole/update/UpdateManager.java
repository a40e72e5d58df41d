/*
 * Prompts the user about a newer release, downloads the package on a worker thread and hands it to
 * the system installer. The download URL and announced version come from the shared preferences
 * opened in the constructor, so those keys must be filled before checkUpdateInfo or downloadApk
 * run. downloadApk shows a progress dialog, then the worker thread reports progress, success or
 * failure as messages to a handler on the main looper, which updates or dismisses the dialog and,
 * on success, calls installApk.
 */
package com.obveren.bole.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obveren.bole.constant.ConstantValues;
import com.obveren.bole.utils.StorageHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 版本更新：提示、下载并安装新版本
 */
public class UpdateManager {

    /**
     * Message codes shared by the worker thread and mHandler; arg1 carries the percentage for
     * progress and obj the saved File on finish.
     */
    private static final int DOWNLOAD_PROGRESS = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAIL = 3;

    private Context context;
    private SharedPreferences preferences;
    /**
     * Created anew by each downloadApk call before the thread starts, so it is set before any
     * message reaches mHandler.
     */
    private ProgressDialog progressDialog;

    /**
     * Bound to the main looper so dialog and toast calls run on the UI thread even though messages
     * come from the download thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    progressDialog.setProgress(msg.arg1);
                    break;
                case DOWNLOAD_FINISH:
                    progressDialog.dismiss();
                    installApk((File) msg.obj);
                    break;
                case DOWNLOAD_FAIL:
                    progressDialog.dismiss();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public UpdateManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(ConstantValues.APP_LABEL, Context.MODE_PRIVATE);
    }

    /**
     * 当前应用的版本名
     */
    public String getAppVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name yields an empty string instead of propagating the exception.
            return "";
        }
    }

    /**
     * 提示有新版本
     */
    public void checkUpdateInfo() {
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本" + preferences.getString(ConstantValues.APP_VERSION_CODE, "") + "，是否更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                    }
                })
                .setNeutralButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously; the flag is only stored here, not read in
                        // this class.
                        preferences.edit().putBoolean(ConstantValues.APP_DOWNLOAD_IGNORE, true).commit();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 后台下载安装包到SD卡后安装
     */
    public void downloadApk() {
        final String url = preferences.getString(ConstantValues.APP_DOWNLOAD_URL, "");
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(StorageHelper.getSDCardPath() + ConstantValues.PROJECT_NAME);
                    dir.mkdirs();
                    // The file takes the last path segment of the URL, e.g. a URL ending in
                    // /pkg/app.apk saves as app.apk inside the project folder.
                    File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
                    // Any status other than 200 counts as failure before anything is written.
                    if (response.getStatusLine().getStatusCode() != 200) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                        return;
                    }
                    HttpEntity entity = response.getEntity();
                    // getContentLength is negative when the server sends no length; then progress
                    // messages are skipped and the bar stays at 0 until finish.
                    long total = entity.getContentLength();
                    InputStream in = entity.getContent();
                    try {
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            long count = 0;
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                count += len;
                                if (total > 0) {
                                    // Percent done, computed in long so count * 100 cannot
                                    // overflow: 4096 bytes of 8192 gives 4096*100/8192 = 50.
                                    mHandler.obtainMessage(DOWNLOAD_PROGRESS, (int) (count * 100 / total), 0).sendToTarget();
                                }
                            }
                        } finally {
                            // Nested finally blocks close the file before the network stream, even
                            // when a read or write throws.
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    mHandler.obtainMessage(DOWNLOAD_FINISH, file).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                }
            }
        }).start();
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the stored context may not be an Activity, and starting an
        // activity from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
