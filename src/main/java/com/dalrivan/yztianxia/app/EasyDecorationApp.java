/*
 * Sets up process-wide services once in onCreate: the image loader cache, the crash handler, the
 * Baidu map SDK and location client, the vibrator and JPush. It keeps a static reference to itself
 * that other code reaches through getInstance, and it creates one shared Volley RequestQueue on
 * first use. Location works in steps: initLocation registers a listener and sets the options, and
 * startLocal starts the client. Each fix is then stored through setLocation and passed to
 * BaiduLocalUtils with the activity that asked for it.
 */
package com.dalrivan.yztianxia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.BaiduLocalUtils;

import java.io.File;

public class EasyDecorationApp extends Application {
	/**
	 * Set in onCreate; getInstance returns null until the application has been created.
	 */
	private static EasyDecorationApp mApp;
	private static Context mContext;
    /**
     * Static, so one queue is shared by all callers; it is null until the first getRequestQueue
     * and again after clearRequestQueue.
     */
    private static RequestQueue mRequestQueue;
    
    public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	
	public static boolean isHasRecommented = false;
	
	private LocationClientOption.LocationMode tempMode =  LocationClientOption.LocationMode.Hight_Accuracy  ;//设置模式
	private String    tempcoor="gcj02";//设置国测局
	/**
	 * Starts as an empty BDLocation, so getLocation returns an object before the first fix
	 * arrives.
	 */
	private BDLocation location = new BDLocation();

    @Override
    public void onCreate() {
        super.onCreate();

		// Assigned first, so getInstance already works during the rest of onCreate.
		mApp=this;
		mContext = getApplicationContext();
		
        //配置ImageLoader
        initImageLoader(getApplicationContext());
        
        //配置全局异常崩溃框架
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
        
	    SDKInitializer.initialize(this);//百度地图初始化
		// The client is created here but gets its listener and options only in initLocation.
		mLocationClient = new LocationClient(getApplicationContext());//百度地图
	    mVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	    
	    // 初始化极光推送服务
	    JPushInterface.init(this); 
	    
    }

	
	
  /**
  * 配置ImageLoader
  * @param context
  */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.threadPoolSize(3)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
			.memoryCacheSize(2 * 1024 * 1024)
			.diskCache(new UnlimitedDiskCache(cacheDir))
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.defaultDisplayImageOptions(options)
			.build();
		ImageLoader.getInstance().init(config);
	}
	
	
	   /**
     * 单例对象。
     * @return
     */
    public static EasyDecorationApp getInstance(){
    	return mApp;
    }
    public Context getContext() {
        return mContext;
    }
    
    public RequestQueue getRequestQueue() {
    	// Created on first use from the application context.
    	if(mRequestQueue == null) {
    		mRequestQueue = Volley.newRequestQueue(mContext);
    	}
    	
    	return mRequestQueue;
    }
    
    /**
     * 释放请求队列资源
     */
    public void clearRequestQueue() {
    	if(mRequestQueue != null) {
    		// Cancels pending requests through HttpUtil, then drops the reference so the next
    		// getRequestQueue builds a fresh queue.
    		HttpUtil.cancelAllRequest();
    		mRequestQueue = null;
    	}
    }
    


    /**
     * 初始化百度定位服务
     * @param activity 界面ui的引用，以便更新界面
     */
	public void initLocation(Activity activity) {
		// Each call creates a new listener holding the activity reference, in place of the last one.
		if (mMyLocationListener != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
		}
		mMyLocationListener = new MyLocationListener(activity) ;
		initLocation(activity,mMyLocationListener);
	}
	
    /**
     * 自定义实现百度定位服务初始化，这个定位请求监听可以自己定义
     * @param activity 界面ui的引用，以便更新界面
     * @param listener 定位请求回调接口
     */
	public void initLocation(Activity activity,BDLocationListener listener) {
		
		// The listener is added to those already on the client; initLocation(Activity) replaces its own.
		mLocationClient.registerLocationListener(listener); //注册监听函数
		LocationClientOption option = new LocationClientOption();//可选，设置定位参数
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系
		// With 60000 ms the client requests a new fix every 60 seconds instead of once.
		option.setScanSpan(60000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，默认false，设置定位结果是否包含地址信息
		
		mLocationClient.setLocOption(option);
	}
	
    /**
     * 启动定位
     */
	 public void startLocal(){
		 // Without a network connection the client is not started, but the log line below is
		 // written either way.
		 if(AppUtils.checkInternet(this)){
			 mLocationClient.start();
		 }
		 LogUtils.d("startLocal");
	 }
    
    /**
     * 停止定位
     */
	 public void stopLocal(){ 
		mLocationClient.stop();
		LogUtils.d("stopLocal");
	 }

     /**
     * 实现定位回调
     */
	 public class MyLocationListener implements BDLocationListener {
		 private Activity activity;
	 	
		 public MyLocationListener(Activity activity)  
		 {  
			  this.activity = activity;  
		}
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			// Stores the fix first, so getLocation already returns it while BaiduLocalUtils
			// updates the activity.
			setLocation(location);
			
			BaiduLocalUtils.dispatchLocalInfo(location, activity);

		}
		 
		
	 }

	public BDLocation getLocation() {
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}
	 
}
