package com.privevel.mobile.hittsports.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.MyFragmentPagerAdapter;
import com.privevel.mobile.hittsports.app.AppApplication;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactSportAllPojo;
import com.privevel.mobile.hittsports.bean.sportgroup.VerifyInfo;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.engin.ContactTools;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.engin.RequestNetQueue;
import com.privevel.mobile.hittsports.fragment.HomeFragment;
import com.privevel.mobile.hittsports.fragment.MainStadiumFragment;
import com.privevel.mobile.hittsports.fragment.MessageFragment;
import com.privevel.mobile.hittsports.listener.ILeftMenuListener;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.logic.DicVersionLogic;
import com.privevel.mobile.hittsports.service.MessageUpdateService;
import com.privevel.mobile.hittsports.tool.BaseTools;
import com.privevel.mobile.hittsports.tool.Constants;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.privevel.mobile.hittsports.utils.PhoneDeviceData;
import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hittsports.utils.StringUtil;
import com.privevel.mobile.hittsports.view.CustomViewPager;
import com.privevel.mobile.hittsports.view.DialogTwobuts;
import com.privevel.mobile.hittsports.view.DrawerView;
import com.privevel.mobile.hittsports.widget.BadgeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener, View.OnClickListener, ILeftMenuListener{

	protected DrawerView drawerView;
	private TextView tv_title;
	private TextView top_right;
	private TextView tv_back;
	public TextView tv_head_city;
	public static final int FORM_MAIN=257;
	public static final int FORM_CIRCLE=258;
	public static final int REQUESTCODE_CITY  = 1;

	public static final int CHANNELREQUEST  = 1;
	public static final int CHANNELRESULT  = 10;
	
	protected SlidingMenu side_drawer;
	private RelativeLayout rl_head_order;
	private Button top_head_but_add;
	private long mExitTime;
	private SharedPreferencesUtils spsutil;
	private Context mContext;
	private TabHost mTabHost;
	private CustomViewPager mViewPager;
	private RequestQueue mVolleyQueue;
	
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private UserAuthReceiver mainAuthReceiver;
	private UserNotAuthReceiver mainNotAuthReceiver;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private BadgeView badgeview;

	private final String System_message = "";
	private final String System_verify = "";
	private final String System_ads = "";
	private final String System_activity = "";
	private UserInfo userInfo = null;
	private ContactTools contacttool;
	private EventBus eventbus;
	DialogTwobuts dialog;
	private String msg ="";
	private static  final String TAG = MainActivity.class.getSimpleName();
	
	public static BDLocation MyLocation = null;
	public LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext   =   this;
		setContentView(R.layout.main);
		
		mVolleyQueue = Volley.newRequestQueue(this);
		mScreenWidth=BaseTools.getWindowsWidth(MainActivity.this);
		mItemWidth=mScreenWidth/7;
		
		eventbus = EventBus.getDefault();
		eventbus.register(this);

		ConstantsYpy.LunxunServiceTime = 30;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		DicVersionLogic versionLogic = new DicVersionLogic(this);
		versionLogic.checkDicVersion();
		initView();
		initSlidingMenu();
		initialiseTabHost();

		msg = getIntent().getStringExtra("msg");
		badgeview = new BadgeView(this);
		badgeview.setTargetView(mTabHost.getTabWidget(), 2);
		badgeview.setText("");
		badgeview.setWidth(mScreenWidth/30);
		badgeview.setHeight(mScreenWidth/30);
		badgeview.setBadgeMargin(0, 5, PhoneDeviceData.px2dip(this,mScreenWidth)/8, 0);
		badgeview.setBackgroundResource(R.drawable.msg_new_flag);
		
		badgeview.setVisibility(View.INVISIBLE);

		fragments = getFragments();

		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);

		IntentFilter intentFilter = new IntentFilter(Constants.MAIN_USER_AUTH_ACTION);
		mainAuthReceiver = new UserAuthReceiver();
		registerReceiver(mainAuthReceiver, intentFilter);

		mainNotAuthReceiver = new UserNotAuthReceiver();
		IntentFilter intentFilter1 = new IntentFilter(Constants.MAIN_USER_NOT_AUTH_ACTION);
		registerReceiver(mainNotAuthReceiver, intentFilter1);
		
		
		initMyLocation();
		sps.saveUserLoginStatu();
		startService(new Intent(this, MessageUpdateService.class));
		
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				eventbus.post(new EventAction(null,  "huanxing_initHX"));
			}
		}).start();
		
		userInfo = sps.getObject("userinfo", UserInfo.class);
		
		if (null != userInfo && userInfo.userid > 0) {
			getSystemInfo(userInfo.userid, -1);
		}
		
		// 如果已经获得了登录用户信息，则尝试登录环信

		if (null != userInfo) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String username = sps.getStringPref("username");
					String password = sps.getStringPref("password");
					login("https://api.example/api/user/login?",username, password);
				}
			}).start();
		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if(null!=drawerView)
			drawerView.checkUserAuth();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(ConstantsYpy.IS_Contact_GetData){
			getContactData();
		}
		ConstantsYpy.Msg_Unreadynum = getUnreadMsgCountTotal();
		if(null!=badgeview){
						
			if(ConstantsYpy.Msg_Unreadynum >0){
				badgeview.setVisibility(View.VISIBLE);
			}else{
				badgeview.setVisibility(View.INVISIBLE);
			}

		}else{
			badgeview = new BadgeView(this);
			badgeview.setTargetView(mTabHost.getTabWidget(), 2);
			badgeview.setText("");
			badgeview.setWidth(mScreenWidth/30);
			badgeview.setHeight(mScreenWidth/30);
			badgeview.setBadgeMargin(0, 10, PhoneDeviceData.px2dip(this,mScreenWidth)/8, 0);
			badgeview.setBackgroundResource(R.drawable.msg_new_flag);
			if(ConstantsYpy.Msg_Unreadynum >0){
				badgeview.setVisibility(View.VISIBLE);
			}else{
				badgeview.setVisibility(View.INVISIBLE);
			}
		}

		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	private void getContactData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				contacttool = ContactTools.getContactToolsPojo();
				contacttool.setContexts(MainActivity.this, null);
				contacttool.getSigLruCache();//获取本地缓存
				if(PhoneDeviceData.isConnNET(MainActivity.this)){//判断网络连接
					//从新获取一下数据
					if(null!=userInfo&&0!=userInfo.userid)
						getNetData(userInfo.userid);
				}
			}
		}).start();
		
		
	}
	
	/**
	 * 接受推送发来的消息
	 * @param actiontag
	 */
	public void onEventMainThread(EventAction actiontag) {
		if (actiontag.getMessageTag().equals("msg_unread")) {
			
			ConstantsYpy.Msg_Unreadynum = getUnreadMsgCountTotal();
			
			if(null!=badgeview){
				
				if(ConstantsYpy.Msg_Unreadynum >0){
					badgeview.setVisibility(View.VISIBLE);
				}else{
					badgeview.setVisibility(View.INVISIBLE);
				}
				
			}else{
				badgeview = new BadgeView(this);
				badgeview.setTargetView(mTabHost.getTabWidget(), 2);
				badgeview.setText("");
				badgeview.setWidth(mScreenWidth/30);
				badgeview.setHeight(mScreenWidth/30);
				badgeview.setBadgeMargin(0, 10, PhoneDeviceData.px2dip(this,mScreenWidth)/8, 0);
				badgeview.setBackgroundResource(R.drawable.msg_new_flag);
				if(ConstantsYpy.Msg_Unreadynum >0){
					badgeview.setVisibility(View.VISIBLE);
				}else{
					badgeview.setVisibility(View.INVISIBLE);
				}
			}
			
			if (null != userInfo && userInfo.userid > 0) {
				getSystemInfo(userInfo.userid, -1);
			}
			
		} else if (actiontag.getMessageTag().equals("huanxing_outlogin")) {
			goHome();
		}else if(actiontag.getMessageTag().equals("group_del_contact")){
			ConstantsYpy.Msg_Unreadynum = getUnreadMsgCountTotal();
			if(null!=badgeview){
				
				if(ConstantsYpy.Msg_Unreadynum >0){
					badgeview.setVisibility(View.VISIBLE);
				}else{
					badgeview.setVisibility(View.INVISIBLE);
				}
				
			}else{
				badgeview = new BadgeView(this);
				badgeview.setTargetView(mTabHost.getTabWidget(), 2);
				badgeview.setText("");
				badgeview.setWidth(mScreenWidth/30);
				badgeview.setHeight(mScreenWidth/30);
				badgeview.setBadgeMargin(0, 10, PhoneDeviceData.px2dip(this,mScreenWidth)/8, 0);
				badgeview.setBackgroundResource(R.drawable.msg_new_flag);
				if(ConstantsYpy.Msg_Unreadynum >0){
					badgeview.setVisibility(View.VISIBLE);
				}else{
					badgeview.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d(TAG, "current location:"+location);
			if (location == null) {
				return;
			} else {
				MyLocation = location;
			}
			
			ConstantsYpy.Longitude = location.getLongitude();
			ConstantsYpy.Latitude = location.getLatitude();
			 // 经纬度
			Log.d(TAG, "current location:"+location.getCity());
			
			KCityDicVersion cityDicVersion = AisportDao.getInstance().findCityDicVersionByName(location.getCity());
			if(cityDicVersion == null){
				Toast.makeText(MainActivity.this.mContext, "", Toast.LENGTH_SHORT).show();
				MainActivity.this.tv_head_city.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				cityDicVersion = AisportDao.getInstance().findCityDicVersionByName("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				MainActivity.this.sps.saveCityPref(cityDicVersion);
			}else{
				MainActivity.this.tv_head_city.setText(cityDicVersion.name);
				MainActivity.this.sps.saveCityPref(cityDicVersion);
			}
			
			if(MyLocation!=null&&null!=MyLocation.getAddrStr()&&!"".equals(MyLocation.getAddrStr())){
				mLocClient.getLocOption().setScanSpan(1000*60*60); 
			}else{
				//加上5S的定时刷新
				mLocClient.getLocOption().setScanSpan(5000);			
			}
			
		}
		
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private void initMyLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setOpenGps(true);//打开gps
		option.setCoorType("");//设置坐标类型
		option.setScanSpan(1000*60*60);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocClient.stop();
		if (mainAuthReceiver != null) {
			unregisterReceiver(mainAuthReceiver);
		}
		
		if(null!=eventbus)
			eventbus.unregister(this);
		
		
		if (mainNotAuthReceiver != null) {
			unregisterReceiver(mainNotAuthReceiver);
		}
		
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	private void initView() {
		mViewPager = (CustomViewPager) findViewById(R.id.mViewPager);
		tv_back = (TextView) findViewById(R.id.tv_back);
		top_right = (TextView) findViewById(R.id.tv_head_text_right);//登录或注册
		tv_head_city = (TextView) findViewById(R.id.tv_head_city);//城市选择
		tv_head_city.setVisibility(View.VISIBLE);

		top_head_but_add = (Button) findViewById(R.id.top_head_but_add);
		tv_head_city.setOnClickListener(this);

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (side_drawer.isMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showMenu();
				}
			}
		});

		if (null == userInfo || 0 == userInfo.userid || -1==userInfo.userid) {//未登录
			top_right.setVisibility(View.VISIBLE);
		} else {
			top_right.setVisibility(View.GONE);
		}
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
		
		top_head_but_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction(null, "start_addcantacts"));
			}
		});
		
		rl_head_order = (RelativeLayout) findViewById(R.id.rl_head_order);
		ImageView top_head_location = (ImageView) findViewById(R.id.top_head_location);
		top_head_location.setOnClickListener(this);
		ImageView iv_top_head_search = (ImageView) findViewById(R.id.iv_top_head_search);
		iv_top_head_search.setOnClickListener(this);
	}

	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		addTab(this, mTabHost, mTabHost.newTabSpec("home")
				.setIndicator(genTabNavView(getString(R.string.tab_title_home), R.drawable.tab_widget_default_selector)));
		addTab(this, mTabHost, mTabHost.newTabSpec("advantage")
				.setIndicator(genTabNavView(getString(R.string.tab_title_advantage), R.drawable.tab_widget_advantage_selector)));
		addTab(this, mTabHost, mTabHost.newTabSpec("circle")
				.setIndicator(genTabNavView(getString(R.string.tab_title_circle), R.drawable.tab_widget_notice_selector)));
		
		mTabHost.setOnTabChangedListener(this);
		FrameLayout view = (FrameLayout) mTabHost.getTabWidget().getChildAt(0);
		View view_line = view.findViewById(R.id.tab_widget_top_line);
		view_line.setBackgroundColor(getResources().getColor(R.color.title_text));
	}

	private static void addTab(MainActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	protected View genTabNavView(String title, int image) {
		View _vTab = LayoutInflater.from(this).inflate(R.layout.layout_item_tab_widget, null);
		TextView tv_badge_text = (TextView) _vTab.findViewById(R.id.tv_badge_text);
		tv_badge_text.setText(title);
		
		if ("".equals(title)) {
		} else {
		}
		ImageView _iv = (ImageView) _vTab.findViewById(R.id.iv_tab_image);
		_iv.setImageResource(image);
		return _vTab;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	protected void initSlidingMenu() {
		drawerView = new DrawerView(this, this);
		side_drawer = drawerView.initSlidingMenu();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing()) {
				side_drawer.showContent();
			} else {
				if (System.currentTimeMillis() - mExitTime > 2000) {
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}

			break;

		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_CITY:
				if (data != null) {
					mLocClient.stop();//取消定位，关键点
					tv_head_city.setText(data.getStringExtra("city"));
					switchCityDatas();
				}
				break;
			case FORM_MAIN:
				initTitle("\ufffd\ufffd\ufffd\ufffd");
				tv_head_city.setVisibility(View.GONE);
				top_head_but_add.setVisibility(View.GONE);
				top_right.setVisibility(View.GONE);
				mTabHost.setCurrentTab(1);
				mViewPager.setCurrentItem(1, false);
				break;
				
			case FORM_CIRCLE:
				initTitle("");
				tv_head_city.setVisibility(View.GONE);
				top_right.setVisibility(View.GONE);
				top_head_but_add.setVisibility(View.VISIBLE);
				mTabHost.setCurrentTab(2);
				mViewPager.setCurrentItem(2, false);
				break;
				
			default:
				
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 切换城市后刷新数据
	 */
	private void switchCityDatas() {
		if(null==fragments||fragments.size()<=0)return;
		HomeFragment homeFragment = (HomeFragment)fragments.get(0);
		if(null!=homeFragment)
			homeFragment.onRefresh();
		
		MainStadiumFragment mainStatiumFragment =(MainStadiumFragment)fragments.get(1);
		if(null!=mainStatiumFragment)
			mainStatiumFragment.checkUserAuth();
		
	}

	@Override
	public void onTabChanged(String tabId) {
		boolean isHome = false;
		int pos = mTabHost.getCurrentTab();
		switch (pos) {
		case 0:
			initTitle("");
			tv_head_city.setVisibility(View.VISIBLE);
			top_head_but_add.setVisibility(View.GONE);
			if (null == userInfo || 0 == userInfo.userid || -1==userInfo.userid) {//未登录
				top_right.setVisibility(View.VISIBLE);
			} else {
				top_right.setVisibility(View.GONE);
			}
			mViewPager.setCurrentItem(pos, false);
			break;
		case 1:
			
			if (null == userInfo  || 0 == userInfo.userid||-1==userInfo.userid) {
				Intent intent=new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivityForResult(intent, FORM_MAIN);
				// 此处帮忙要求登陆
				mTabHost.setCurrentTab(0);
				isHome = true;
			} else {
				initTitle("\ufffd\ufffd\ufffd\ufffd");
				tv_head_city.setVisibility(View.GONE);
				top_head_but_add.setVisibility(View.GONE);
				top_right.setVisibility(View.GONE);
				mTabHost.setCurrentTab(1);
				mViewPager.setCurrentItem(pos, false);
			}
			
			break;
		case 2:
			if (null == userInfo  || 0 == userInfo.userid||-1==userInfo.userid) {
				top_head_but_add.setVisibility(View.GONE);
				Intent intent=new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivityForResult(intent, FORM_CIRCLE);
				// 此处帮忙要求登陆
				mTabHost.setCurrentTab(0);
				isHome = true;
			} else {
				
				initTitle("");
				tv_head_city.setVisibility(View.GONE);
				top_right.setVisibility(View.GONE);
				top_head_but_add.setVisibility(View.VISIBLE);
				mTabHost.setCurrentTab(2);
				mViewPager.setCurrentItem(pos, false);
			}
			break;
		}
		if (isHome) {
			for (int i = 0; i < fragments.size(); i++) {
				FrameLayout view = (FrameLayout) mTabHost.getTabWidget().getChildAt(i);
				View view_line = view.findViewById(R.id.tab_widget_top_line);
				if (i == 0) {
					view_line.setBackgroundColor(getResources().getColor(R.color.title_text));
				} else {
					view_line.setBackgroundColor(getResources().getColor(R.color.tab_text_dark));
				}
			}
		} else {
			for (int i = 0; i < fragments.size(); i++) {
				FrameLayout view = (FrameLayout) mTabHost.getTabWidget().getChildAt(i);
				View view_line = view.findViewById(R.id.tab_widget_top_line);
				if (pos == i) {
					view_line.setBackgroundColor(getResources().getColor(R.color.title_text));
				} else {
					view_line.setBackgroundColor(getResources().getColor(R.color.tab_text_dark));
				}
			}
		}
		System.out.println("onTabChanged:" + pos);
	}
	
	static class MyTabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		public MyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	private ArrayList<Fragment> getFragments() {
		ArrayList<Fragment> fList = new ArrayList<Fragment>();
		HomeFragment f1 = HomeFragment.newInstance("HomeFragment");
		MainStadiumFragment f2 = MainStadiumFragment.newInstance("MainStadiumFragment");
		MessageFragment f4 = MessageFragment.newInstance("MessageFragment");
		Bundle args = new Bundle();
		args.putString("msg", msg);
		f4.setArguments(args);
		fList.add(f1);
		fList.add(f2);
		fList.add(f4);
		return fList;
	}
	
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			System.out.println("onPageScrollStateChanged  arg0:" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("onPageScrolled  arg0:" + arg0 + "  " + arg2);
		}

		@Override
		public void onPageSelected(int position) {
			System.out.println("onPageSelected  arg0:" + position);
			if (3 != position) {
				mViewPager.setCurrentItem(position, false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_head_city:
			intent = new Intent();
			intent.putExtra("city", tv_head_city.getText().toString().trim());
			intent.setClass(mContext, SelectActivity.class);
			startActivityForResult(intent, REQUESTCODE_CITY);
			break;
		}
	}

	@Override
	public void goHome() {
		side_drawer.showContent();
		mTabHost.setCurrentTab(0);
	}

	@Override
	public void goOrderList() {
		mTabHost.setCurrentTab(2);
	}

	@Override
	public void goLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	
	private class UserAuthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			userInfo = sps.getObject("userinfo", UserInfo.class);
			if (null == userInfo || 0 == userInfo.userid  || -1==userInfo.userid) {
				if (null != drawerView)
					drawerView.checkUserAuth();

				top_right.setVisibility(View.VISIBLE);
			} else {
				top_right.setVisibility(View.GONE);
				if (null != drawerView)
					drawerView.checkUserAuth();

			}
			top_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			});
		}

	}

	private class UserNotAuthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String operater = intent.getStringExtra("operater");
			if ("showOrderPoint".equalsIgnoreCase(operater)) {
				if (null != drawerView)
					drawerView.showOrderPointMessage();
			} else if ("hideOrderPoint".equalsIgnoreCase(operater)) {
				if (null != drawerView)
					drawerView.hideOrderPointMessage();
			} else {
				userInfo = null;
				if (null != drawerView)
					drawerView.checkUserAuth();

				top_right.setVisibility(View.VISIBLE);
				top_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, LoginActivity.class);
						intent.putExtra("isAuth", true);
						startActivity(intent);
					}
				});

			}
		}
	}

	private void initTitle(String string) {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(string);
	}
	
	private void getNetData(int userid) {
		ConstantsYpy.IS_Contact_GetData = false;
		//发起网络请求，根据uri、参数
		Uri.Builder builder = Uri.parse("https://api.example/api/User/GetFriendGroupList?userid=" + userid).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(null!=response){//请求返回结果
					JSONObject obj = null;
					boolean result = false;
					String rows = "";
					try {
						obj = response;
						result = obj.getBoolean("result");
						obj.getString("msg");
						rows = obj.getString("rows");
					} catch (Exception e) {
					}
					if(result){
						ArrayList<ContactSportAllPojo> contactlist = (ArrayList<ContactSportAllPojo>) JSON.parseArray(rows, ContactSportAllPojo.class);
						if(null!=contactlist&&contactlist.size()>0){
							for (int i = 0; i < contactlist.size(); i++) {
								if(1==contactlist.get(i).getGrouptype()){
									contactlist.get(i).getFriendlist().size();
									contacttool.setSigLruCache("groupkey", contactlist.get(i).getFriendlist());
								}else if(2==contactlist.get(i).getGrouptype()){
									for (int j = 0; j < contactlist.get(i).getFriendlist().size(); j++) {
										contactlist.get(i).getFriendlist().get(j).setHxuserid(StringUtil.getMD5(""+contactlist.get(i).getFriendlist().get(j).getID()));
									}
									contacttool.setSigLruCache("contactkey", contactlist.get(i).getFriendlist());
								}
								
							}
						}
					}
				}
			
			}
			};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		};
		JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten,errorlisten);
		RequestNetQueue.getQueenInstance().addTask(MainActivity.this, jsonobj);
	}
	
	private void getSystemInfo(int userid, int ApplyType) {
		//发起网络请求，根据uri、参数
		Uri.Builder builder = Uri.parse("https://api.example/api/User/GetApplyMsg?userid="+userid+"&ApplyType="+ApplyType).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(null!=response){//请求返回结果
					JSONObject obj = null;
					boolean result = false;
					String rows="";
					try {
						obj = response;
						result = obj.getBoolean("result");
						rows = obj.getString("rows");
					} catch (Exception e) {
					}
					if(result){
						if(null!=rows&&!"".equals(rows)){
							ArrayList<VerifyInfo> verifylist = (ArrayList<VerifyInfo>) JSON.parseArray(rows, VerifyInfo.class);
							if(null!=verifylist&&verifylist.size()>0){
								ConstantsYpy.Verify_Num=verifylist.size();
							}
						}
					}
					
					
				
				}
			
			}
			};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		};
		JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten,errorlisten);
		RequestNetQueue.getQueenInstance().addTask(MainActivity.this,jsonobj);
	}
	
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;

		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();

		return unreadMsgCountTotal;
	}
	
	JsonObjectRequest jsonObjRequest;
	private void login(String url ,String username,String password) {
		Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("phone", username).appendQueryParameter("pwd", password);

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,  builder.toString(), null, new Response.Listener<JSONObject>() {
			

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (null != response&&!TextUtils.isEmpty(response.toString())) {
						final UserInfo result = DataLogic.loginLogic(response.toString());
						if (null != result && "true".equals(result.resultInfo.errorCode)) {
							// 环信登陆
							sps.saveStringPref("dongaccesstoken",
									result.dongaccesstoken);
							AppUtil.tokenid = sps.getStringPref("dongaccesstoken");
							
							String emuserid = StringUtil.getMD5(""+result.userid);
							String emuserpass = StringUtil.getMD5(emuserid);
							System.out.println(emuserid);
							EMChatManager.getInstance().login(emuserid, emuserpass, new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									ConstantsYpy.IS_Contact_GetData = true;
									processContactsAndGroups();
									// 更新当前用户的nickname
									boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
											AppApplication.currentUserNick.trim());
									if (!updatenick) {
										Log.e("LoginActivity",
												"update current user nick fail");
									}
									
									sps.setObject("userinfo", result);
									
									Intent intent_user = new Intent();
									intent_user.setAction(Constants.USER_AUTH_ACTION);
									sendBroadcast(intent_user);
									
									sendBroadcast(new Intent(Constants.MAIN_USER_AUTH_ACTION));

								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {
									Log.e("LoginHX",
											"");
									showConflictDialog();
								}
							});
						} else {
							showConflictDialog();
						}

					} else {
						showConflictDialog();
					}

				} catch (Exception e) {
					e.printStackTrace();
					showConflictDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {

				if (error instanceof NetworkError) {
				} else if (error instanceof ClientError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof AuthFailureError) {
				} else if (error instanceof ParseError) {
				} else if (error instanceof NoConnectionError) {
				} else if (error instanceof TimeoutError) {
				}
				showConflictDialog();
			}
		});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	private void processContactsAndGroups() {
		// 加载所有会话
		EMChatManager.getInstance().loadAllConversations();
	}
	
	private void showConflictDialog() {
		
		dialog = DialogTwobuts.newDialogPojo();
		dialog.setReloginViews(this, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				exitHxAndDb();
				clearUserinfo();
				eventbus.post(new EventAction(null, "huanxing_outlogin"));
				dialog.dismissmy();
			}
		}, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				exitHxAndDb();
				clearUserinfo();
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				dialog.dismissmy();
			}
		}, "");
	}

	private void clearUserinfo() {
		spsutil = new SharedPreferencesUtils(mContext,"hisports");
		userInfo = spsutil.getObject("userinfo", UserInfo.class);
		SharedPreferences sp = getSharedPreferences("hisports", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    spsutil.setObject("userinfo", null);
	    editor.commit();
		userInfo = null;
		sendBroadcast(new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION));
	}
	
	private void exitHxAndDb() {
		AppApplication.getApp().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
			
			}

			@Override
			public void onProgress(int i, String s) {

			}

			@Override
			public void onError(int i, String s) {

			}
		});
	}
}
