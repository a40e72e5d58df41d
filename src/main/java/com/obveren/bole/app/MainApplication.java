/*
 * Sets up process-wide services once, when the app process starts. It turns on debug logging with
 * a fixed tag prefix and creates the app's folders under the SD card path. It then opens the local
 * database into a static field and installs the global image loader configuration. Other code
 * reaches the database through that static field and loads images through the ImageLoader
 * singleton, so both depend on onCreate having run first.
 */
package com.obveren.bole.app;

import android.app.Application;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obveren.bole.constant.ConstantValues;
import com.obveren.bole.utils.StorageHelper;

import java.io.File;

public class MainApplication extends Application {

	/**
	 * Set in onCreate and null until then; because it is static, the one database handle is shared
	 * by the whole process.
	 */
	public static DbUtils dbUtils = null;
	
	private DbUtils.DaoConfig daoConfig;
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Enables debug-level xUtils logging, and every xUtils log tag then starts with the prefix
		// set on the next line.
		LogUtils.allowD = true; 
		LogUtils.customTagPrefix = "AIDEBOLE_";
		
		//创建项目文件夹
		String mString = StorageHelper.getSDCardPath()+ConstantValues.PROJECT_NAME;
		// The log folder's parent is this project folder, and mkdir creates only the last level of
		// a path, so this folder has to be made before the log folder below.
		File mFile = new File(mString);
		if(!mFile.exists()){
			mFile.mkdir();
		}
		String mString2 = StorageHelper.getSDCardPath()+ConstantValues.LOGGER_FILE_PATH;
		File mFile2 = new File(mString2);
		if(!mFile2.exists()){
			mFile2.mkdir();
		}
		
		// Opens or creates the database file named test3.db for this app; the two settings that
		// follow let operations run in transactions and turn on debug output.
		dbUtils = DbUtils.create(MainApplication.this, "test3.db");
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
		
		String mFileCache = StorageHelper.getSDCardPath()+ConstantValues.PROJECT_NAME_IMAGE_CACHE;
		// Sizes used below: 2 * 1024 * 1024 is 2,097,152 bytes of memory cache, 50 * 1024 * 1024
		// is 52,428,800 bytes of disc cache, and the downloader allows 5,000 ms to connect and
		// 30,000 ms to read; LIFO serves the newest request first.
		File mFileCacheFile = new File(mFileCache);
		// Create global configuration and initialize ImageLoader with this
        // configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)  
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.MIN_PRIORITY + 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(mFileCacheFile))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(MainApplication.this,5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        
		
	}

	
	
}
