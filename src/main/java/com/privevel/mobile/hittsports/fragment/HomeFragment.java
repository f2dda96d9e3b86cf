/*
 * Runs the app's home screen: a pull-to-refresh stadium list whose header holds an auto-rotating
 * ad gallery with page dots, a row of sport-type buttons, and a switch between the server's hot
 * stadiums and locally stored recently browsed ones. Network data goes through a Volley queue
 * created in onActivityCreated, so getAdlist, getStadiumList and login need that step to have run
 * first. One shared Timer drives two tasks whose run methods only post messages to pendingHandler,
 * which does the view work. A chat-connection listener handles a removed account or a login from
 * another device by clearing stored user data, then logging in again or asking the user to.
 */
package com.privevel.mobile.hittsports.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.ConnectionErrorActivity;
import com.privevel.mobile.hittsports.activity.MainActivity;
import com.privevel.mobile.hittsports.activity.OrderActivity;
import com.privevel.mobile.hittsports.activity.base.BaseFragment;
import com.privevel.mobile.hittsports.adapter.CompanyIntranetGalleryAdapter;
import com.privevel.mobile.hittsports.adapter.StadiumListAdapter;
import com.privevel.mobile.hittsports.app.AppApplication;
import com.privevel.mobile.hittsports.bean.AdsInfo;
import com.privevel.mobile.hittsports.bean.AdsItem;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.bean.StadiumInfo;
import com.privevel.mobile.hittsports.bean.StadiumListInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.engin.easemob.HXSDKHelper;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.tool.Constants;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hittsports.utils.StringUtil;
import com.privevel.mobile.hittsports.utils.ToastUtils;
import com.privevel.mobile.hittsports.view.DialogTwobuts;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;
import com.privevel.mobile.hittsports.view.XListView;
import com.privevel.mobile.hittsports.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @ClassName: HomeFragment
 * @Description: 首页fragment
 * 
 */
public class HomeFragment extends BaseFragment implements IXListViewListener {
	/**
	 * Serves both as the log tag and as the tag set on every Volley request built in this class.
	 */
	private static final String TAG = "HomeFragment";
	private Context mContext;

	private View mView;
	private XListView lv_news_list;
	private LinearLayout ll_pager;
	LinearLayout ll_list;
	Gallery gallery_pics;
	FrameLayout fl_pics;
	
	
	private TextView tv_pic_title;
	private RequestQueue mVolleyQueue;
	JsonObjectRequest jsonObjRequest;

	/**
	 * A single Timer carries both the ad-rotation task and the one-shot type-loading task;
	 * onDestroy cancels it, which stops every task scheduled on it.
	 */
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	private MyImgTask myImgTask;
	private KCityDicVersion cityDic;

	private int screenWidth = 0;
	private HashMap<String, AdsInfo> adsMap = null;
	public List<AdsItem> picAdsList = null;
	/**
	 * Gallery position the next rotation step moves to. MyTimerTask writes it on the Timer thread
	 * and pendingHandler's case 1 reads it on the main thread.
	 */
	private int index = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	LinearLayout ll_group_types;
	/**
	 * 1 means the hot list from the server and 0 means the local browsing history; onRefresh and
	 * the radio group branch on it.
	 */
	public int ishot = 1;
	public int cid = 11;
	/**
	 * Stays 0 until initRadioButtonTypes sets it to the dictid of the first sport type after
	 * sorting. It is handed to every StadiumListAdapter built here.
	 */
	public int sportsType = 0;
	/**
	 * Progress indicator shared by the stadium-list load and the relogin flow. Responses dismiss
	 * it but never set the field back to null.
	 */
	private ProgressHUD _pdPUD;
	private UserInfo userInfo;
	private SharedPreferencesUtils spsutil;
	private SharedPreferences sp;
	private EventBus eventbus;
	private MyConnectionListener connectionListener;
	RadioGroup rg_group_types_hot;

	LinearLayout ll_type;
	RadioButton rb_home_hot;
	RadioButton rb_home_collect;

	ImageView iv_no_ad;

	/**
	 * Offline hint views. wangluotishi_layout is shown in place of ll_list whenever a network
	 * check finds no connection.
	 */
	RelativeLayout wangluotishi, wangluotishi_layout;
	ImageView refresh_icon_layout;

	/**
	 * 定时刷新图片
	 */
	private Handler pendingHandler = new Handler() {// 该handler用于处理修改UI的任务
		// Message 1 fades the gallery from half to full opacity over 1500 ms and selects index.
		// Message 2 reloads sport types from the local database. Both run on the handler's own
		// thread, which lets the Timer tasks change views indirectly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 定时刷新图片
				AlphaAnimation start_anima = new AlphaAnimation(0.5f, 1.0f);
				start_anima.setDuration(1500);
				gallery_pics.startAnimation(start_anima);
				gallery_pics.setSelection(index);
				break;
			case 2:
				getStadiumTypeListLocal();
				break;

			}
		}
	};
	/**
	 * Lets MyImgTask post message 2 only on its first run. It is set to false afterwards and
	 * nothing shown here sets it back.
	 */
	private boolean getimage = true;

	/**
	 * Stores the string under the key bString in the arguments bundle; no code here reads it back.
	 */
	public static final HomeFragment newInstance(String bString) {
		HomeFragment f = new HomeFragment();
		Bundle b = new Bundle();
		b.putString("bString", bString);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_fragment_home, container,
				false);

		setupView(mView);
		return mView;
	}

	/**
	 * Binds the list and the offline hint, then inflates a separate header layout with the
	 * gallery, page dots, type buttons and hot/history radio group, and attaches it with
	 * addHeaderView. This runs before onActivityCreated, so mContext is still null here and is
	 * only assigned by the time a click arrives.
	 */
	private void setupView(View mView) {
		lv_news_list = (XListView) mView.findViewById(R.id.zListView);
		ll_list = (LinearLayout) mView.findViewById(R.id.ll_list);
		wangluotishi_layout = (RelativeLayout) mView.findViewById(R.id.wangluotishi_layout);
		wangluotishi=(RelativeLayout) mView.findViewById(R.id.wangluotishi);
		refresh_icon_layout=(ImageView) mView.findViewById(R.id.refresh_icon_layout);
		// The retry icon checks the network again. When online it swaps the hint for the list and
		// reloads everything through onRefresh; when offline it keeps the hint.
		refresh_icon_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(ConnectionManager.isNetworkAvailable(getActivity())){
					ll_list.setVisibility(View.VISIBLE);
					wangluotishi_layout.setVisibility(View.GONE);
					onRefresh();
				}else{
					ll_list.setVisibility(View.GONE);
					wangluotishi_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Tapping the hint body opens ConnectionErrorActivity instead of retrying.
		wangluotishi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(mContext, ConnectionErrorActivity.class);
				startActivity(intent);
			}
		});
		if(ConnectionManager.isNetworkAvailable(getActivity())){
			ll_list.setVisibility(View.VISIBLE);
			wangluotishi_layout.setVisibility(View.GONE);
		}else{
			ll_list.setVisibility(View.GONE);
			wangluotishi_layout.setVisibility(View.VISIBLE);
		}
		
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.layout_home_list_header, null);
		gallery_pics = (Gallery) view.findViewById(R.id.gallery_pics);
		fl_pics = (FrameLayout) view.findViewById(R.id.fl_pics);
		tv_pic_title = (TextView) view.findViewById(R.id.tv_pic_title);
		ll_pager = (LinearLayout) view.findViewById(R.id.ll_pager);
		ll_group_types = (LinearLayout) view.findViewById(R.id.ll_group_types);
		horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);
		rg_group_types_hot = (RadioGroup) view
				.findViewById(R.id.rg_group_types_hot);
		rb_home_hot = (RadioButton) view.findViewById(R.id.rb_home_hot);
		// The button is checked before the change listener is attached, so this does not trigger a
		// load; it matches the default ishot of 1.
		rb_home_hot.setChecked(true);
		rb_home_collect = (RadioButton) view.findViewById(R.id.rb_home_collect);

		iv_no_ad = (ImageView) view.findViewById(R.id.iv_no_ad);

		rg_group_types_hot
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					// 该方法的第二个参数checkedId会传入当前选中的组id
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Choosing hot sets ishot to 1 and asks the server for the list. Choosing
						// the other button sets ishot to 0 and shows the stored history. Each path
						// replaces the list adapter.
						if (checkedId == rb_home_hot.getId()) {
							ishot = 1;
							connectStadiumList();
						} else if (checkedId == rb_home_collect.getId()) {
							ishot = 0;
							loadHistory();
						}

					}
				});

		// With pull-to-load disabled, only pull-to-refresh reaches this listener, and it calls
		// onRefresh. onLoadMore is empty.
		lv_news_list.addHeaderView(view);
		lv_news_list.setXListViewListener(this);
		lv_news_list.setPullLoadEnable(false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the LayoutParams below, because it sets height. For example, a
		// 720-pixel-wide display gives a 360-pixel-tall gallery.
		initDisplayParams();
		mContext = getActivity();
		options = Options.getSportTypeOptions();
		// The request queue is created here. Every request method in the class adds to it, so none
		// of them may run earlier.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		gallery_pics.setHorizontalFadingEdgeEnabled(false);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				height);

		System.out.println("gallery_pics height:" + height);
		gallery_pics.setLayoutParams(params);
		getAdlist("https://service.venuebooking.example/api/ad/getadlist?", "1", 11);
		gallery_pics.setSelection(0);
		gallery_pics.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Highlights the dot at position modulo the ad count and resets the rest. For
				// example, with 3 ads, position 4 lights dot 1. This relies on ll_pager holding
				// one child per ad, which getAdlist builds.
				if (picAdsList != null && picAdsList.size() > 0) {
					for (int i = 0; i < picAdsList.size(); i++) {
						if (arg2 % picAdsList.size() == i) {
							ll_pager.getChildAt(i).setBackgroundResource(
									R.drawable.point_select);
						} else {
							ll_pager.getChildAt(i).setBackgroundResource(
									R.drawable.point_normal);
						}
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		gallery_pics.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// 广告定时切换
		if (mTimer == null)
			mTimer = new Timer();
		// On the first call mTimerTask is null, so nothing is cancelled. On a later call both old
		// tasks are cancelled before new ones are scheduled on the same Timer.
		if (mTimer != null && mTimerTask != null) {
			mTimerTask.cancel();
			myImgTask.cancel();
		}

		mTimerTask = new MyTimerTask();
		// Rotation starts after 10 s and repeats every 5 s. The type-loading task starts after 2 s
		// and also repeats, but getimage lets it post only once.
		mTimer.schedule(mTimerTask, 10000, 5000);
		myImgTask = new MyImgTask();
		mTimer.schedule(myImgTask, 2000, 5000);

	}

	/**
	 * Reads the entries stored under sp_recent_browse and reverses them, so the last stored entry
	 * is listed first. Each entry is copied into a StadiumInfo; price and sport type are copied
	 * only when courttypeDetail is present. A missing or empty list yields an empty adapter.
	 */
	private void loadHistory() {
		List<BadMintonOrderDetailEntry> detailEntries = sps.getObject(
				"sp_recent_browse", List.class);
		if (detailEntries != null&&detailEntries.size()>0) {
			Collections.reverse(detailEntries);
			List<StadiumInfo> listArr = new ArrayList<StadiumInfo>();
			for (int i = 0; i < detailEntries.size(); i++) {
				BadMintonOrderDetailEntry entry = detailEntries.get(i);

				StadiumInfo stadiumInfo = new StadiumInfo();
				listArr.add(stadiumInfo);
				if (entry.courttypeDetail != null) {
					stadiumInfo.lowprice = entry.courttypeDetail.lowprice;
					stadiumInfo.sportType = String
							.valueOf(entry.courttypeDetail.courttypeid);
				}
				stadiumInfo.latitude = entry.latitude;
				stadiumInfo.longitude = entry.longitude;
				stadiumInfo.name = entry.name;
				stadiumInfo.address = entry.address;
				stadiumInfo.LogoUrl = entry.LogoUrl;
				stadiumInfo.stadiumid = entry.stadiumid;

			}
			StadiumListAdapter adapter = new StadiumListAdapter(listArr,
					getActivity(), sportsType);
			lv_news_list.setAdapter(adapter);
			lv_news_list.stopRefresh();
		} else {
			lv_news_list.setAdapter(new StadiumListAdapter(
					new ArrayList<StadiumInfo>(), getActivity(), sportsType));
		}

	}

	/**
	 * Reloads on every resume while online, so the first display also fetches its data through
	 * this path.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(ConnectionManager.isNetworkAvailable(getActivity())){
			ll_list.setVisibility(View.VISIBLE);
			wangluotishi_layout.setVisibility(View.GONE);
			onRefresh();
		}else{
			ll_list.setVisibility(View.GONE);
			wangluotishi_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The isRegistered check keeps a second register call from being made on the same instance.
	 * The connection listener is added here and removed in onDestroy together with the EventBus
	 * unregister.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventbus = EventBus.getDefault();
		if (!eventbus.isRegistered(this)) {
			eventbus.register(this);
		}
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		EMChat.getInstance().setAppInited();
	}

	/**
	 * Posts message 2 once, so the sport types are read from the database a single time per
	 * getimage value.
	 */
	class MyImgTask extends TimerTask {
		@Override
		public void run() {
			if (getimage) {
				pendingHandler.sendEmptyMessage(2);
				getimage = false;
			}

		}
	}

	/**
	 * Moves the gallery one step forward and wraps at the end. For example, with 3 ads and
	 * position 2 selected, index becomes 3, which equals the size, so it resets to 0. With no ads
	 * loaded, it resets index and posts nothing.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			index = gallery_pics.getSelectedItemPosition();
			index++;
			if (picAdsList == null) {
				index = 0;
				return;
			}
			if (index == picAdsList.size()) {
				index = 0;
			}
			pendingHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		eventbus.unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Sorts the given list in place by ascending sort, then inflates one row per type. Each row
	 * shows the icon from item.value, or a fallback drawable when that is empty, and opens
	 * OrderActivity with the item's dictid. The final local item gives each click listener its own
	 * entry. The stadium list is then requested whether or not any types exist.
	 */
	protected void initRadioButtonTypes(List<KDicVersion> result) {
		ll_group_types.clearFocus();
		ll_group_types.removeAllViews();
		Comparator<KDicVersion> comp = new ComparatorImpl();
		Collections.sort(result, comp);
		for (int i = 0; i < result.size(); i++) {
			final KDicVersion item = result.get(i);
			ll_type = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.rt_group_button_type, null);
			ImageView iv_syn_icon = (ImageView) ll_type
					.findViewById(R.id.iv_syn_icon);
			if (!TextUtils.isEmpty(item.value)) {
				imageLoader.displayImage(item.value, iv_syn_icon, options);
			} else {
				iv_syn_icon.setImageResource(R.drawable.ic_type_btn_bg);
			}
			TextView tv_syn_text = (TextView) ll_type
					.findViewById(R.id.tv_syn_text);
			tv_syn_text.setText(item.name);
			ll_group_types.addView(ll_type, i);

			// The tag records the row's position in ll_group_types.
			ll_type.setTag(Integer.valueOf(i));
			ll_type.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent intent = new Intent(getActivity(),
							OrderActivity.class);
					intent.putExtra("dictid", item.dictid);
					startActivity(intent);
				}
			});
		}
		// With at least one type, the first sorted type becomes sportsType before the list
		// request, so the adapter receives that value.
		if (result.size() > 0) {
			sportsType = result.get(0).dictid;
			displayButtonTypeColor(0);
			connectStadiumList();
		} else
			connectStadiumList();
	}

	// 更新颜色
	public void displayButtonTypeColor(int index) {

		// Walks every type row and sets its label colour from title_dark, comparing each row
		// position with index.
		for (int i = 0; i < ll_group_types.getChildCount(); i++) {
			TextView tv_syn_text = (TextView) ll_group_types.getChildAt(i)
					.findViewById(R.id.tv_syn_text);
			if (i == index) {
				tv_syn_text.setTextColor(getResources().getColor(
						R.color.title_dark));
			} else {
				tv_syn_text.setTextColor(getResources().getColor(
						R.color.title_dark));

			}

		}
	}

	/**
	 * Orders ascending by sort and returns 0 on ties. Using comparisons instead of subtraction
	 * keeps large sort values from overflowing.
	 */
	public class ComparatorImpl implements Comparator<KDicVersion> {
		public int compare(KDicVersion v1, KDicVersion v2) {
			int sort1 = v1.sort;
			int sort2 = v2.sort;
			if (sort1 > sort2) {
				return 1;
			} else if (sort1 < sort2) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * 获取广告
	 * 
	 * @param url
	 */
	private void getAdlist(String url, final String adtype, int cid) {
		// A new map is made on each call, so it holds at most the result for the latest adtype.
		adsMap = new HashMap<String, AdsInfo>();
		cityDic = sps.getCityDic();
		if (cityDic == null) {
			cityDic = AisportDao.getInstance().findCityDicVersionByName("北京市");
		}
		// The cid in the query comes from cityDic, which is the stored city or, failing that, the
		// database entry found by the fixed city name. The cid argument is not used.
		Builder builder = Uri.parse(
				url + "adtype=" + adtype + "&" + "cid=" + cityDic.cid)
				.buildUpon();

		jsonObjRequest = new JsonObjectRequest(Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null
									&& !TextUtils.isEmpty(response.toString()))

							{
								AdsInfo result = DataLogic
										.getAdlistLogic(response.toString());
								// The response counts as a success only when errorCode equals the
								// string "true". Any other reply leaves the gallery and dots as
								// they were.
								if (result != null
										&& "true"
												.equals(result.resultInfo.errorCode)) {
									adsMap.put(adtype, result);
									picAdsList = result.adsList;

									// Adds one dot per ad, each with a 3 dp left margin, and then
									// shows the gallery. An empty ad list hides the gallery,
									// clears the dots and shows the placeholder image.
									if (picAdsList.size() > 0) {
										ll_pager.removeAllViews();
										for (int i = 1; i <= picAdsList.size(); i++) {
											ImageView iv = new ImageView(
													getActivity());
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											lp.setMargins(com.privevel.mobile.hittsports.utils.TextUtils.Dp2Px(
													getActivity(), 3), 0, 0, 0);
											iv.setLayoutParams(lp);
											iv.setBackgroundResource(R.drawable.point_normal);
											ll_pager.addView(iv);

										}

										fl_pics.setVisibility(View.VISIBLE);
										gallery_pics.setVisibility(View.VISIBLE);
										iv_no_ad.setVisibility(View.GONE);
										gallery_pics
												.setAdapter(new CompanyIntranetGalleryAdapter(
														getActivity(),
														result.adsList));
									} else {
										gallery_pics
												.setVisibility(View.GONE);
										ll_pager.removeAllViews();
										iv_no_ad.setVisibility(View.VISIBLE);

									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every error branch is empty, so a failed ad request leaves the current
						// gallery unchanged.
						if (error instanceof NetworkError) {
						} else if (error instanceof ClientError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
					}
				});

		// Sets a 5-second timeout with one retry and a backoff multiplier of 1.0, so the retry
		// also waits 5 seconds.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void getStadiumTypeListLocal() {
		// Runs the database query off the main thread and returns null if it throws. onPostExecute
		// then runs on the main thread. With no types, it adds a single blank row at position 0
		// without clearing the row and does not request the stadium list.
		new AsyncTask<Void, Void, List<KDicVersion>>() {
			@Override
			protected void onPostExecute(List<KDicVersion> result) {
				super.onPostExecute(result);
				if (result != null && result.size() > 0) {

					initRadioButtonTypes(result);
				} else {
					LinearLayout ll_type = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.rt_group_button_type, null);
					ImageView iv_syn_icon = (ImageView) ll_type
							.findViewById(R.id.iv_syn_icon);
					imageLoader.displayImage("", iv_syn_icon, options);
					TextView view = (TextView) ll_type
							.findViewById(R.id.tv_syn_text);
					ll_group_types.addView(ll_type, 0);
				}

			}

			@Override
			protected List<KDicVersion> doInBackground(Void... params) {
				List<KDicVersion> list = null;
				try {
					list = AisportDao.getInstance().findSportTypeList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

		}.execute();

	}

	private void getStadiumList(String url, int cid) {
		// The city id goes into the query as cid.
		Builder builder = Uri.parse(url + "?cid=" + cid).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null
									&& !TextUtils.isEmpty(response.toString())) {
								Log.d(TAG, "json:" + response.toString());
								StadiumListInfo result = DataLogic
										.getStadiumListLogic(response
												.toString());
								// On success the server list replaces the adapter. Any other
								// parsed reply shows an empty list. A null or empty response
								// leaves the list as it was, and the indicator is dismissed in
								// every case.
								if (result != null
										&& "true"
												.equals(result.resultInfo.errorCode)) {
									StadiumListAdapter adapter = new StadiumListAdapter(
											result.stadiumList, getActivity(),
											sportsType);
									lv_news_list.setAdapter(adapter);
									lv_news_list.stopRefresh();
								} else {
									StadiumListAdapter adapter = new StadiumListAdapter(
											new ArrayList<StadiumInfo>(),
											getActivity(), sportsType);
									lv_news_list.setAdapter(adapter);
									lv_news_list.stopRefresh();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {
						} else if (error instanceof ClientError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
						// The error path stops the refresh spinner and dismisses the indicator but
						// keeps the previous list.
						lv_news_list.stopRefresh();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Gallery height in pixels. It stays 0 until initDisplayParams runs.
	 */
	int height = 0;

	// 根据屏幕宽度设置广告图高度
	private void initDisplayParams() {
		// Maps the display width to a gallery height: 800 or more gives 400, 481 to 799 gives 360,
		// 321 to 480 gives 300, and 320 or less gives 200. Every width falls into exactly one
		// band; for example, 480 gives 300.
		display = getActivity().getWindowManager().getDefaultDisplay();
		if (display.getWidth() >= 800) {
			height = 400;

		} else if (display.getWidth() > 480 && display.getWidth() < 800) {
			height = 360;
		} else if (display.getWidth() > 320 && display.getWidth() <= 480) {
			height = 300;
		} else if (display.getWidth() <= 320) {
			height = 200;
		}
	}

	Display display;
	HorizontalScrollView horizontalScrollView;

	public void imageViewOutAniamtion(int position) {
		// getChildAt counts only the currently visible child views, so position is a child index,
		// not an adapter position.
		ImageView img = (ImageView) gallery_pics.getChildAt(position);
		img.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.home_res_video_gallery_out));

	}

	/**
	 * Reloads the ads every time. In hot mode it also queues a type reload, and that reload calls
	 * connectStadiumList again when types are found, so the list can be requested twice. It then
	 * replaces the rotation task with one that starts after 5 s and repeats every 3 s; myImgTask
	 * is not rescheduled here.
	 */
	@Override
	public void onRefresh() {
		getAdlist("https://service.venuebooking.example/api/ad/getadlist?", "1", 11);
		if (ishot == 1) {
			pendingHandler.sendEmptyMessage(2);
			connectStadiumList();
		} else {
			loadHistory();
		}

		// 广告定时切换
		if (mTimer == null)
			mTimer = new Timer();
		if (mTimer != null && mTimerTask != null) {
			mTimerTask.cancel();
		}

		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, 5000, 3000);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void lazyLoad() {

	}

	public void connectStadiumList() {
		// Falls back to the database entry for the fixed city name when no city is stored.
		cityDic = sps.getCityDic();
		if (cityDic == null) {
			cityDic = AisportDao.getInstance().findCityDicVersionByName("北京市");
		}
		// The indicator is created only while the field is null. Because dismissal does not clear
		// the field, later loads do not show a new one unless the relogin path has assigned it.
		if (_pdPUD == null) {

			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		getStadiumList("https://service.venuebooking.example/api/stadium/GetHotStadiumList", cityDic.cid);
	}

	/**
	 * @Title: onEventMainThread
	 * @Description: EventBus事件回调
	 * @param
	 * @return void
	 */
	public void onEventMainThread(EventAction actiontag) {
	}

	/**
	 * 
	 * @Title: showAccountRemovedDialog
	 * @Description: 显示帐号已失效dialog
	 * @param
	 * @return void
	 */
	private DialogTwobuts dialog;

	private void showAccountRemovedDialog() {
		// A one-button dialog whose button only dismisses it.
		dialog = DialogTwobuts.newDialogPojo();
		dialog.setMessageViews(getActivity(), new OnClickListener() {
			public void onClick(View v) {
				dialog.dismissmy();
			}
		}, "您的账号已失效，请重新登录注册！");
	}

	/**
	 * 显示帐号在其他设备登陆提示框
	 */
	private void showConflictDialog() {
		// The first button posts the huanxing_outlogin event. The second logs in again with the
		// username and password stored in sp, which clearUserinfo assigned just before this dialog
		// was shown.
		dialog = DialogTwobuts.newDialogPojo();
		dialog.setReloginViews(getActivity(), new OnClickListener() {
			public void onClick(View v) {
				eventbus.post(new EventAction(null, "huanxing_outlogin"));
				dialog.dismissmy();

			}
		}, new OnClickListener() {
			public void onClick(View v) {
				// Reassigns the shared indicator, and login's callbacks dismiss it.
				_pdPUD = ProgressHUD.show(mContext, "登录中...", true, true, null);
				String username = sp.getString("username", "");
				String password = sp.getString("password", "");
				login("https://service.venuebooking.example/api/user/login?", username, password);
				dialog.dismissmy();

			}
		}, "您的账号在其他设备上登录，请重新登录！");
	}

	/**
	 * 清空用户数据
	 */
	private void clearUserinfo() {
		// Writes a null userinfo through SharedPreferencesUtils and assigns sp to the hisports
		// preferences, which the relogin paths read right after. The editor is committed with no
		// changes. The broadcast tells listeners the user is no longer authenticated.
		spsutil = new SharedPreferencesUtils(mContext,
				"hisports");
		userInfo = spsutil.getObject("userinfo", UserInfo.class);
		sp = getActivity().getSharedPreferences(
				"hisports", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		spsutil.setObject("userinfo", null);
		editor.commit();
		userInfo = null;

		getActivity().sendBroadcast(new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION));
	}

	/**
	 * 环信退出
	 */
	private void exitHxAndDb() {
		// All logout callbacks are empty, so the outcome of the chat logout is ignored.
		AppApplication.getApp().logout(new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});

	}

	private void login(String url, final String username, final String password) {
		// Places the URL-encoded phone and password in the query string.
		Builder builder = Uri.parse(url + "phone=" + Uri.encode(username) + "&" + "pwd="
				+ Uri.encode(password)).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out
									.println("login:" + response.length());
							if (response != null
									&& !TextUtils.isEmpty(response.toString())) {
								final UserInfo result = DataLogic
										.loginLogic(response.toString());
								if (result != null
										&& "true"
												.equals(result.resultInfo.errorCode)) {
									// On success the token, username and password are saved first,
									// and AppUtil.tokenid is then read back from the saved token.
									sps.saveStringPref("dongaccesstoken",
											result.dongaccesstoken);
									sps.saveStringPref("username", username);
									sps.saveStringPref("password", password);

									// 设置登陆缓存id，用于获取用户的登陆信息
									AppUtil.tokenid = sps
											.getStringPref("dongaccesstoken");

									// 获取加密后的用户id和密码
									String emuserid = StringUtil
											.getMD5("u" + result.userid);
									// The chat account id is the MD5 of "u" plus the user id, for
									// example MD5("u42") for user 42, and its password is the MD5
									// of that id.
									String emuserpass = StringUtil
											.getMD5(emuserid);
									// 环信登陆
									EMChatManager.getInstance().login(emuserid,
											emuserpass, new EMCallBack() {// 回调
														@Override
														public void onSuccess() {
															// View work in these chat-login callbacks goes
															// through runOnUiThread. After the conversations are
															// loaded and the nickname is set, the indicator is
															// dismissed.
															ConstantsYpy.IS_Contact_GetData = true;

															processContactsAndGroups();
															boolean updatenick = EMChatManager
																	.getInstance()
																	.updateCurrentUserNick(
																			AppApplication.currentUserNick
																					.trim());
															if (!updatenick) {
																Log.e("LoginActivity",
																		"update current user nick fail");
															}

															// 关闭进度条
															getActivity()
																	.runOnUiThread(
																			new Runnable() {

																				@Override
																				public void run() {
																					if (_pdPUD != null) {
																						_pdPUD.dismiss();

																					}
																				}
																			});
															// Stores the user object, starts MainActivity as a
															// new task, and sends three broadcasts announcing
															// the guide closed and the user authenticated.
															sps.setObject(
																	"userinfo",
																	result);
															Intent _intent = new Intent(
																	getActivity(),
																	MainActivity.class);
															_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															startActivity(_intent);
															Intent intent_guide = new Intent();
															intent_guide
																	.setAction(Constants.GUIDE_CLOSE);
															getActivity()
																	.sendBroadcast(
																			intent_guide);

															Intent intent_user = new Intent();
															intent_user
																	.setAction(Constants.USER_AUTH_ACTION);
															getActivity()
																	.sendBroadcast(
																			intent_user);

															getActivity().sendBroadcast(new Intent(
																	Constants.MAIN_USER_AUTH_ACTION));

														}

														@Override
														public void onProgress(
																int progress,
																String status) {
														}

														@Override
														public void onError(
																final int code,
																String message) {
															Log.e("LoginHX",
																	"IM服务器连接失败");
															getActivity()
																	.runOnUiThread(
																			new Runnable() {

																				@Override
																				public void run() {
																					if (_pdPUD != null) {
																						_pdPUD.dismiss();
																					}
																					TopToastView
																							.showToast(
																									getActivity(),
																									"IM服务器连接失败!");
																				}
																			});

														}
													});
								} else {
									if (_pdPUD != null) {
										_pdPUD.dismiss();
									}
									if (result == null) {
										TopToastView.showToast(getActivity(),
												"登录失败");
									} else {
										// An empty server message falls back to the generic
										// login-failure toast.
										if ("".equals(result.resultInfo.errorMessge)) {
											TopToastView.showToast(
													getActivity(), "登录失败");
										} else {
											TopToastView.showToast(
													getActivity(),
													result.resultInfo.errorMessge);
										}
									}
								}
							} else {
								if (_pdPUD != null) {
									_pdPUD.dismiss();
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
							TopToastView.showToast(getActivity(), "请求失败");
							if (_pdPUD != null) {
								_pdPUD.dismiss();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {
						} else if (error instanceof ClientError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// Any Volley error dismisses the indicator and shows the error's own
						// message.
						TopToastView.showToast(getActivity(),
								error.getMessage());
					}
				});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 加载所有会话
	 */
	private void processContactsAndGroups() {
		// 首先获取所有的会话
		EMChatManager.getInstance().loadAllConversations();
	}

	/**
	 * onConnected posts an empty runnable. onDisconnected handles a removed account, a conflicting
	 * login, and other disconnects, which only show a toast when there is no network.
	 */
	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}

			});
		}

		@Override
		public void onDisconnected(final int error) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// clearUserinfo must run before the username and password are read, because it
					// is the code here that assigns sp. A removed account is logged back in
					// automatically, while a conflict waits for the user's choice in the dialog.
					if (error == HXSDKHelper.ERROR_USER_REMOVED) {
						// 帐号已经被移除，重新登录
						exitHxAndDb();
						clearUserinfo();
						String username = sp.getString("username", "");
						String password = sp.getString("password", "");
						login("https://service.venuebooking.example/api/user/login?", username, password);
					} else if (error == HXSDKHelper.ERROR_CONNECTION_CONFLICT) {
						// 显示帐号在其他设备登陆
						exitHxAndDb();
						clearUserinfo();
						showConflictDialog();
					} else {
						if (!NetUtils.hasNetwork(mContext))
							ToastUtils.getCenterDownToast(getActivity(), "网络异常！");
					}
				}
			});
		}
	}
}
