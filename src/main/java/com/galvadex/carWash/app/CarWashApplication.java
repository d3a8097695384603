/*
 * Sets up the app process: on creation it stores itself as a static singleton, records the package
 * name and a "package:versionCode" string, and prepares the Volley queue, the image loader and a
 * background start-up thread. It then starts the feedback SDK and asynchronously the Alibaba SDK,
 * and registers cloud push only once that SDK reports success. Worker pools are made lazily on
 * first request and remade if shut down. A shared key/value map is held for the whole process.
 */
package com.galvadex.carWash.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.galvadex.carWash.library.BaseApplication;
import com.galvadex.carWash.library.tasks.MyRunnable;
import com.galvadex.carWash.library.tasks.MyThreadFactory;
import com.galvadex.carWash.library.util.EvtLog;
import com.galvadex.carWash.net.volley.VolleyRequestQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CarWashApplication extends BaseApplication {
	static final String TAG = "CalendarApplication";
	final static float EXECUTOR_POOL_SIZE_PER_CORE = 1.5f;
	/**
	 * Assigned in onCreate and cleared by destory(); getApplication() and getContext() return null
	 * outside that window.
	 */
	private static CarWashApplication mApplication;
	/**
	 * The same map instance is returned by every getDataMap call, so entries put by one caller are
	 * visible to all others.
	 */
	private final Map<String, Object> mDataMap = new HashMap<String, Object>();
	private int image_memory_cache_maxsize = 0;
	private ExecutorService mMultiThreadExecutor;
	private ExecutorService mDatabaseThreadExecutor;

	/**
	 * The cast only works when the manifest names this class as the application; otherwise it
	 * throws ClassCastException.
	 */
	public static CarWashApplication getApplication(Context context) {
		return (CarWashApplication) context.getApplicationContext();
	}

	/**
	 * Both stay empty until init() runs, so getVersionStrByCode(12) called earlier yields ":12".
	 */
	public static String mPackageName = "";
	public static String mVersion = "";

	/**
	 * Builds "package:code", e.g. "com.galvadex.carWash:12" for code 12. The prefix stays empty
	 * until init has run.
	 */
	public static String getVersionStrByCode(int versionCode) {
		return mPackageName + ":" + String.valueOf(versionCode);
	}

	public static CarWashApplication getApplication() {
		return mApplication;
	}

	public static Context getContext() {
		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before init() so the static accessors already return this instance while the later
		// set-up steps run.
		mApplication = this;

		init();
		initAliBaiChuan();
		initPush();
	}

	private void initPush() {
		// asyncInit returns at once; push registration happens only inside onSuccess, so a failed
		// init leaves push unregistered with just an error log.
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "init onesdk success");
				//阿里云推送
				initCloudChannel(getApplicationContext());
			}

			@Override
			public void onFailure(int code, String message) {
				Log.e(TAG, "init onesdk failed : " + message);
			}
		});
	}

	/**
	 * 初始化云推送通道
	 *
	 * @param applicationContext
	 */
	private void initCloudChannel(Context applicationContext) {
		CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
		// getService may return null if the push service is not available, so registration is
		// skipped and only logged.
		if (null != cloudPushService) {
			cloudPushService.register(applicationContext, new CommonCallback() {
				@Override
				public void onSuccess() {
					Log.d(TAG, "init cloudchannel success");
				}

				@Override
				public void onFailed(String errorCode, String errorMessage) {
					Log.d(TAG, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
				}
			});
		} else {
			Log.i(TAG, "CloudPushService is null");
		}
	}

	private void initAliBaiChuan() {
		FeedbackAPI.initAnnoy(this, "YOUR_FEEDBACK_APP_KEY");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes from secondary dex files can be
		// loaded by everything onCreate starts.
		MultiDex.install(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Gets the executor service for multi thread tasks. These threads could
	 * safely be used for network requests, heavy disk or CPU actions. Uses a
	 * thread pool with the pool size to CPU cores * {@link #EXECUTOR_POOL_SIZE_PER_CORE}.
	 */
	public ExecutorService getMultiThreadExecutorService() {
		if (mMultiThreadExecutor == null || mMultiThreadExecutor.isShutdown()) {
			int processors = Runtime.getRuntime().availableProcessors();
			// The pool is cores times 1.5, rounded: 4 cores give 6 threads, 3 cores give 4.5
			// rounded to 5, 1 core gives 2.
			int executorThreads = Math.round(processors * EXECUTOR_POOL_SIZE_PER_CORE);

			mMultiThreadExecutor = Executors.newFixedThreadPool(executorThreads, new MyThreadFactory());
			EvtLog.d(TAG, "MultiThreadExecutor created with " + executorThreads + " threads");
		}
		return mMultiThreadExecutor;
	}

	/**
	 * Gets the executor service for database tasks. These threads will run one
	 * by one and should lead to a better database performance.
	 */
	public ExecutorService getDatabaseThreadExecutorService() {
		if (mDatabaseThreadExecutor == null || mDatabaseThreadExecutor.isShutdown()) {
			// One thread means database tasks run strictly one after another in submission order.
			mDatabaseThreadExecutor = Executors.newSingleThreadExecutor(new MyThreadFactory());
		}
		return mDatabaseThreadExecutor;
	}

	private void initImageLoader(Context context) {
		// LIFO processing loads the most recently requested images first; disk cache file names
		// are MD5 hashes of the image URI, and only one size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		// mImageLoader stays null until this runs from init(), so getImageLoader returns null
		// before onCreate.
		mImageLoader = ImageLoader.getInstance();

	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private ImageLoader mImageLoader;

	public Map<String, Object> getDataMap() {
		return mDataMap;
	}

	private void init() {
		// Must come first: the static block in Constants reads BaseApplication.CONTEXT, so
		// Constants must not be loaded before this assignment.
		CONTEXT = this;

		mPackageName = getPackageName();
		// Depends on mPackageName being set on the line above, both for the package lookup and for
		// the version prefix.
		mVersion = getVersionString(this);

		// Each later log prints milliseconds elapsed since this point, so the figures are
		// cumulative, not per step.
		long start = System.currentTimeMillis();

		EvtLog.i("CalendarApplication",  "start ");
		VolleyRequestQueue.init(this);

		initImageLoader(this);
		EvtLog.i("CalendarApplication",  "initImageLoader " + (System.currentTimeMillis() - start));

		executeTasks();
		EvtLog.i("CalendarApplication", "executeTasks " + (System.currentTimeMillis() - start));

		EvtLog.d(TAG, "Application 初始化完毕");
	}

	private String getVersionString(Context c) {
		try {
			PackageManager aManager = c.getPackageManager();
			PackageInfo aInfo = aManager.getPackageInfo(mPackageName, 0);
			return getVersionStrByCode(aInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			EvtLog.e(TAG, "Could not retrieve package info", e);
			// A missing package aborts start-up instead of leaving mVersion empty.
			throw new RuntimeException(e);
		}
	}

	private void executeTasks() {
		Runnable initRunnable = new InitRunnable();

		// The thread is started and not joined, so onCreate does not wait for it, and it runs
		// outside both executor pools.
		Thread thread = new MyThreadFactory("App init").newThread(initRunnable);
		thread.start();
	}

	private class InitRunnable extends MyRunnable {

		@Override
		public void runImpl() {
		}

	}

	public void destory() {
		mApplication = null;
	}
}
