/*
 * Registers itself as the app-wide instance in onCreate and starts the shared services in order:
 * the contact cache tool, the messaging SDK helper, the default EventBus and the global image
 * loader. Other code reaches this state through the static fields and through getApp(), so all of
 * it is null or empty until onCreate has run. The database helper is created on first request and
 * closed in onTerminate. logout signs out of the SDK first and then clears the cached contacts.
 */
package com.privevel.mobile.hittsports.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.easemob.EMCallBack;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hittsports.db.SQLHelper;
import com.privevel.mobile.hittsports.engin.ContactTools;
import com.privevel.mobile.hittsports.engin.ISHXSDKHelper;
import com.privevel.mobile.hittsports.engin.easemob.HXSDKHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppApplication extends Application {
	/**
	 * Set to this Application in onCreate and handed to the contact tool and SDK helper; null
	 * before onCreate.
	 */
	public static Context applicationContext;
	/** 百度地图的定位信息 **/
	public static BDLocation currentLocation = null;
	/**
	 * Taken from ContactTools.getContactToolsPojo() in onCreate, so it stays null until then;
	 * logout checks for that.
	 */
	private ContactTools contacttool;
	// login user name
	public final String PREF_USERNAME = "username";

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";

	/**
	 * 环信的SDK帮助类
	 */
	public static HXSDKHelper hxSDKHelper = new ISHXSDKHelper();
	private List<Activity> activitylist = new LinkedList<Activity>();
	/**
	 * Backs getApp(); assigned in onCreate, so getApp() returns null if called earlier.
	 */
	private static AppApplication mAppApplication;

	/**
	 * Created lazily by getSQLHelper and closed in onTerminate only if it was ever created.
	 */
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// The static context is set before the contact tool and SDK helper are initialised,
		// because both are given it.
		applicationContext = this;
		mAppApplication = this;
		contacttool = ContactTools.getContactToolsPojo();
		contacttool.setContexts(applicationContext, null);
		// The returned cache is not kept here.
		contacttool.getSigLruCache();
		hxSDKHelper.onInit(applicationContext);
		// Instance fields are initialised before onCreate, so eventbus is still null here and gets
		// the default bus.
		if (eventbus == null) {
			eventbus = EventBus.getDefault();
		}
		// Configures the global ImageLoader once at startup, before any screen asks it to load an
		// image.
		this.initImageLoader(getApplicationContext());
	}

	public static AppApplication getApp() {
		return mAppApplication;
	}

	/**
	 * The first call builds the helper from the registered instance; later calls return that same
	 * object.
	 */
	public SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}

	private EventBus eventbus;

	/**
	 * 获取EventBus
	 */
	public EventBus getEventbus() {
		// Falls back to EventBus.getDefault(), so callers get a bus even if onCreate did not set
		// one.
		if (eventbus == null) {
			eventbus = EventBus.getDefault();
		}
		return eventbus;
	}

	/**
	 * Builds a new map on each call: key 1 holds the "groupkey" cache entry and key 2 the
	 * "contactkey" entry, as returned by the contact tool.
	 */
	public Map<Integer, ArrayList<ContactInfoBase>> getContactList() {
		Map<Integer, ArrayList<ContactInfoBase>> contactMap = new HashMap<Integer, ArrayList<ContactInfoBase>>();
		ArrayList<ContactInfoBase> list = contacttool
				.getContactCache("contactkey");
		ArrayList<ContactInfoBase> grouplist = contacttool
				.getContactCache("groupkey");
		contactMap.put(1, grouplist);
		contactMap.put(2, list);
		return contactMap;
	}

	public void setContactList() {

	}

	/**
	 * 退出登录,清空数据
	 */
	public void logout(final EMCallBack emCallBack) {
		// 先调用sdk logout，在清理app中自己的数据
		hxSDKHelper.logout(emCallBack);
		// contacttool is only set in onCreate, so the cache is cleared only when it exists.
		if (contacttool != null) {
			contacttool.clearContactCache();
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}

	}

	public ContactTools getContactTools() {
		return contacttool;
	}

	@Override
	public void onTerminate() {
		// sqlHelper is null if getSQLHelper was never called, so there is nothing to close.
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}

	/**
	 * Uses a cache folder "hiSports/Cache" with MD5 file names and no size limit. Three threads at
	 * Thread.NORM_PRIORITY - 2 (5 - 2 = 3) load images in LIFO order, so the newest request goes
	 * first. Only one decoded size of each image is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"hiSports/Cache");// 获取到缓存的目录地址
		Log.d("cacheDir", cacheDir.getPath());
		// 创建配置ImageLoader(可以不创建使用默认的),一般在application中创建
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
				.writeDebugLogs().build();// 开始构建
		ImageLoader.getInstance().init(config);
	}



}
