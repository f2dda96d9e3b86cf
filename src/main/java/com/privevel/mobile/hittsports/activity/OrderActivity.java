/*
 * Shows a filterable, pageable list of venues for booking. On creation, initTypes fills three
 * filter labels (sport type, area and sort order) from local dictionary data, and loadOrderData
 * then fetches the first page and binds the parsed OrderEntry to the pull-to-refresh list. Pulling
 * down reloads from scratch, pulling up appends a page offset by the current item count, and
 * picking a value in any filter popup reloads with the new filter. The search screen returns
 * filters through onActivityResult, and searchStatiumData turns them into a separate query that
 * replaces the list. initTypes must run before any load, because loadOrderData reads sportTypes,
 * cityDic and sequenceStrs, which only initTypes assigns.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.OrderAdapter;
import com.privevel.mobile.hittsports.adapter.SquarePopListAdapter;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.bean.OrderEntry;
import com.privevel.mobile.hittsports.bean.OrderType;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.dao.OrderDao;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.RefreshableListView;
import com.privevel.mobile.hittsports.view.RefreshableListView.OnPullUpUpdateTask;
import com.privevel.mobile.hittsports.view.RefreshableListView.OnUpdateTask;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the header icons and filter labels, and as the item listener
 * for taps on list rows.
 */
public class OrderActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private static final String TAG = OrderActivity.class.getSimpleName();
	private Context mContext;
	private LinearLayout ll_header;
	private RelativeLayout rl_head_order;
	private TextView tv_sequence;
	private RefreshableListView lv_order_list;

	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	/**
	 * Sort direction sent as the asc parameter, either "1" or "0". Re-choosing the current sort
	 * option flips it, and choosing another option resets it to "1".
	 */
	private String asc = "1";
	/**
	 * Page size sent with every list query. Append loads are positioned by the number of items
	 * already held, not by this value.
	 */
	private String pagesize = "10";
	/**
	 * List position restored after an appended page is bound. It is computed in loadOrderData
	 * before the request is sent.
	 */
	private int selection = 0;
	public List<OrderEntry> sportEntries = new ArrayList<OrderEntry>();
	/**
	 * Price bounds sent by loadOrderData. searchStatiumData overwrites them, so a search's price
	 * range stays in effect for later refreshes and appends.
	 */
	private String pricefrom = "0";
	private String priceto = "99999";
	/**
	 * Start-time filter. It is empty until a search sets it, and it is then sent by every later
	 * loadOrderData call as well.
	 */
	private String timefrom = "";
	/**
	 * Maps an area label to its district id. The first area entry maps to -1, which loadOrderData
	 * treats as no district filter.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * Maps a sort value to a sort option name. initTypes fills it, and the loaders read it to turn
	 * the chosen label back into an orderby id.
	 */
	Map<Integer, String> sequencemap = new HashMap<Integer, String>();
	/**
	 * Maps a sort value to a sport type name, used to order the type labels by ascending sort.
	 */
	Map<Integer, String> sportTypemap = new HashMap<Integer, String>();

	/**
	 * Sport type dictid passed by the caller as the extra "dictid" (default -1). initTypes
	 * preselects the type with this id, or leaves typeIndex at 0 if none matches.
	 */
	private int listDictId;
	private TextView tv_type;
	private TextView tv_area;
	/**
	 * Selected positions in typeStrs, areaStrs and sequenceStrs. Each popup's item handler sets
	 * one of them before reloading.
	 */
	int typeIndex = 0;
	int areaIndex = 0;
	int sequenceIndex = 0;
	private KCityDicVersion cityDic;
	public String[] typeStrs = null;
	public String[] areaStrs = null;
	public String[] sequenceStrs = null;
	SharedPreferences mySharedPreferences;
	List<KDicVersion> sportTypeslist;// 从本地获取
	List<KDicVersion> sportTypes; // 预处理
	List<KCityDicVersion> cityDicVersions;
	List<KDicVersion> sortDicVersions;

	// 预定
	private TextView tv_title;
	OrderEntry orderEntry = new OrderEntry();// 首个列表返回前为空
	OrderDao orderDao;
	/**
	 * Height of ll_list, measured once after the first layout. Popups use it minus the header
	 * height, so it is 0 until that layout pass has run.
	 */
	int height;
	private LinearLayout ll_list;// 显示区域面板

	// 异常界面
	View connition_layout;// 异常面板
	// 无数据界面
	View notfonddetail_view;// 无数据面板
	RelativeLayout wangluotishi;
	ImageView refresh_icon_layout;// 刷新按钮
	PopupWindow typeWindow;
	PopupWindow areaWindow;
	PopupWindow sequeWindow;// 下拉列表

	OrderType sType;
	OrderType sArea;
	OrderType sSequence;
	RelativeLayout wangluotishi_layout;
	public enum SportType {
		GOLF, BADMINTON
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_stadium_order);
		mContext = this;
		// A single Volley queue for this activity; every list request is added to it.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		// Preferences file into which startSearchStatiums writes the current area label before
		// opening the search screen.
		mySharedPreferences = getSharedPreferences("test", Activity.MODE_PRIVATE);

		listDictId = getIntent().getIntExtra("dictid", -1);

		initTitle("预订");
		// 头部点击事件
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		Drawable drawable = getResources().getDrawable(R.drawable.btn_back_detail);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 这一步必须要做,否则不会显示.
		tv_back.setCompoundDrawables(drawable, null, null, null);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderActivity.this.finish();
			}
		});

		// 网络
		connition_layout = findViewById(R.id.connition_layout);
		notfonddetail_view = findViewById(R.id.notfonddetail_view);

		wangluotishi_layout = (RelativeLayout) findViewById(R.id.wangluotishi_layout);
		wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
		refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
		// The retry icon reruns the full loadData, including initTypes, when a network is
		// available; otherwise the connection panel stays visible.
		refresh_icon_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
					lv_order_list.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					loadData();
				} else {
					lv_order_list.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		wangluotishi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConnectionErrorActivity.class);
				startActivity(intent);
			}
		});

		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		ViewTreeObserver vto = ll_list.getViewTreeObserver();
		// Records the list panel's height after layout, then unregisters itself so it runs only
		// once. The popups size themselves from this value.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				height = ll_list.getHeight();
				ll_list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		rl_head_order = (RelativeLayout) findViewById(R.id.rl_head_order);
		rl_head_order.setVisibility(View.VISIBLE);

		ImageView top_head_location = (ImageView) findViewById(R.id.top_head_location);
		top_head_location.setOnClickListener(this);
		ImageView iv_top_head_search = (ImageView) findViewById(R.id.iv_top_head_search);
		iv_top_head_search.setOnClickListener(this);
		// 点击item
		lv_order_list = (RefreshableListView) findViewById(R.id.lv_order_list);
		lv_order_list.setOnItemClickListener(this);
		// Pulling down reloads the first page and replaces the list.
		lv_order_list.setOnUpdateTask(new OnUpdateTask() {

			@Override
			public void updateUI() {
				if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
					// 下拉刷新数据
					lv_order_list.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					loadOrderData(true);
				} else {
					lv_order_list.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void updateBackground() {
			}

			@Override
			public void onUpdateStart() {
			}
		});

		// Pulling up requests the next page, which is appended after the current items.
		lv_order_list.setOnPullUpUpdateTask(new OnPullUpUpdateTask() {

			@Override
			public void updateUI() {
				if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
					// 上拉加载更多数据
					lv_order_list.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					loadOrderData(false);
				} else {
					lv_order_list.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void updateBackground() {

			}

			@Override
			public void onUpdateStart() {
			}
		});

		ll_header = (LinearLayout) findViewById(R.id.ll_header);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);
		tv_sequence = (TextView) findViewById(R.id.tv_sequence);
		tv_sequence.setOnClickListener(this);
		// Progress indicator shown until the first response, a request error, or the offline
		// branch below dismisses it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		// 1.检查网络，初始化数据
		if (ConnectionManager.isNetworkAvailable(this)) {
			lv_order_list.setVisibility(View.VISIBLE);
			connition_layout.setVisibility(View.GONE);
			loadData();
		} else {
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// Filter labels are still filled offline so they show values, while the list stays
			// hidden behind the connection panel.
			initTypes();
			lv_order_list.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates and shows a drop-down below dependView listing datas, with pressedId passed to the
	 * adapter as the pressed row. It is focusable, and its height fills the list panel below the
	 * filter header, so it depends on height having been measured. The window is returned so the
	 * item handler can dismiss it.
	 */
	public PopupWindow showSquarePopWindowList(Context mContext, String[] datas, View dependView,
			OnItemClickListener onitemClickListener, OnDismissListener onDismissListener, int pressedId, boolean bool) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.layout_pop_window_square, null, true);
		PopupWindow pw = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, height - ll_header.getHeight(), true);
		ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);
		SquarePopListAdapter adapter = new SquarePopListAdapter(mContext, datas, pressedId, bool);
		lv_items.setAdapter(adapter);
		lv_items.setOnItemClickListener(onitemClickListener);
		// Translucent backdrop behind the item list. Together with setOutsideTouchable, a tap
		// outside the list closes the window.
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
		pw.setOnDismissListener(onDismissListener);
		pw.setOutsideTouchable(true);
		// Anchored one pixel below the tapped label.
		pw.showAsDropDown(dependView, 0, 1);
		return pw;
	}

	/**
	 * Same as the overload above, but it also passes the current sort direction to the adapter;
	 * only the sort popup uses this form.
	 */
	public PopupWindow showSquarePopWindowList(Context mContext, String[] datas, View dependView,
			OnItemClickListener onitemClickListener, OnDismissListener onDismissListener, int pressedId, boolean bool,
			String asc) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.layout_pop_window_square, null, true);
		PopupWindow pw = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, height - ll_header.getHeight(), true);
		ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);
		SquarePopListAdapter adapter = new SquarePopListAdapter(mContext, datas, pressedId, bool, asc);
		lv_items.setAdapter(adapter);
		lv_items.setOnItemClickListener(onitemClickListener);
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
		pw.setOnDismissListener(onDismissListener);
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(dependView, 0, 1);
		return pw;
	}

	/**
	 * Rebuilds the filter data from local storage and then reloads page one. It is used on first
	 * start and by the retry icon.
	 */
	public void loadData() {
		initTypes();
		if (ConnectionManager.isNetworkAvailable(this)) {
			lv_order_list.setVisibility(View.VISIBLE);
			connition_layout.setVisibility(View.GONE);
			loadOrderData(true);
		} else {
			lv_order_list.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
		}
	}

	private String date;

	/**
	 * Builds the venue list query from the current filters and sends it. When isRefresh is true
	 * the response replaces the list; when false it is appended. initTypes must have run first.
	 */
	private void loadOrderData(final boolean isRefresh) {
		// The date is set to today on every call, overwriting any date a previous search stored.
		date = TextUtils.getTodayYYYYMMDD();
		int courttypeid = sportTypes.get(typeIndex).dictid;
		int cid = cityDic.cid;
		int did = -1;
		// The district id is looked up from the area label's text, and -1 leaves did out of the
		// URL. For example, a label mapped to 7 adds &did=7.
		if (map != null && map.size() > 0) {
			if (tv_area != null && !tv_area.getText().toString().isEmpty()) {
				did = map.get(tv_area.getText().toString());
			}
		}
		// orderby defaults to 2. The selected sort label is matched to its key in sequencemap, and
		// the sort entry with that key supplies its dictid. For example, a label whose sort is 3
		// and whose entry has dictid 5 sends orderby=5.
		int orderby = 2;
		for (Integer key : sequencemap.keySet()) {
			if (sequencemap.get(key).equals(sequenceStrs[sequenceIndex])) {
				for (int i = 0; i < sortDicVersions.size(); i++) {
					if (sortDicVersions.get(i).sort == key) {
						orderby = sortDicVersions.get(i).dictid;
					}
				}
			}
		}
		// The two URLs differ only in that the append form adds offset, the number of items
		// already loaded.
		String url = null;
		// courttypeid=1&cid=2&did=3&orderby=2&longitude=/latitude
		// 第一次刷新时,page=0
		if (isRefresh) {
			// courttypeid为运动类型dictid, cid为城市id, did为区域id, date为日期
			url = String.format("https://api.sportvenue.example/%s", "api/Stadium/GetStadiumList?courttypeid=" + courttypeid
					+ "&cid=" + cid + "&orderby=" + orderby + (did == -1 ? "" : ("&did=" + did)) + "&priceto="
					+ priceto + "&pricefrom=" + pricefrom + "&date=" + date + "&asc=" + asc + "&longitude="
					+ ConstantsYpy.Longitude + "&latitude=" + ConstantsYpy.Latitude + "&page=0&rows=2000&pagesize="
					+ pagesize + "&" + "timefrom=" + timefrom);
		} else {
			// courttypeid=1&cid=2&did=3&orderby=2&priceto=0&pricefrom=0&date=&longitude=&latitude=&offset=&rows=
			url = String.format("https://api.sportvenue.example/%s", "api/Stadium/GetStadiumList?courttypeid=" + courttypeid
					+ "&cid=" + cid + "" + "&orderby=" + orderby + (did == -1 ? "" : ("&did=" + did)) + "&priceto="
					+ priceto + "&pricefrom=" + pricefrom + "&date=" + date + "&asc=" + asc + "&longitude="
					+ ConstantsYpy.Longitude + "&latitude=" + ConstantsYpy.Latitude + "&page=0&rows=2000&" + "pagesize="
					+ pagesize + "&offset=" + orderEntry.orderItems.size() + "&" + "timefrom=" + timefrom);
			// 记录追加数据后列表要定位到的位置
			if (orderEntry.orderItems.size() > 0) {
				// Example: with 20 items loaded, first visible row 12 and last visible row 19,
				// selection is 20 - (19 - 12 - 1) = 14. This step is skipped when nothing is
				// loaded, which leaves selection unchanged.
				selection = orderEntry.orderItems.size()
						- (lv_order_list.getLastVisiblePosition() - lv_order_list.getFirstVisiblePosition() - 1);
			}
		}
		Log.d(TAG, "loadOrderData url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Dismissed on every response, whatever its content.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null && !android.text.TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "json:" + json);

							// If a refresh returns no items, the no-data panel or the connection
							// panel is shown, depending on the network. If an append returns no
							// items, only a toast appears and the list is kept.
							OrderEntry newEntry = DataLogic.parseOrderListLogic(json);
							if (newEntry.orderItems.size() > 0) {
								if (!isRefresh) {
									// 滚动追加
									for (int i = 0; i < newEntry.orderItems.size(); i++) {
										orderEntry.orderItems.add(newEntry.orderItems.get(i));
									}
									// A new adapter is bound after appending, so setSelection
									// moves the list back to the position computed before the
									// request.
									lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
									lv_order_list.setSelection(selection);
								} else {
									// 否则刷新
									orderEntry = newEntry;
									lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
									notfonddetail_view.setVisibility(View.GONE);
								}
							} else if (isRefresh) {
								if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
									lv_order_list.setVisibility(View.GONE);
									connition_layout.setVisibility(View.GONE);
									notfonddetail_view.setVisibility(View.VISIBLE);
									// An empty entry replaces the old data, so later appends, the
									// map screen and row taps all see no items.
									orderEntry = new OrderEntry();
									lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
								} else {
									lv_order_list.setVisibility(View.GONE);
									notfonddetail_view.setVisibility(View.GONE);
									connition_layout.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(mContext, getString(R.string.st_message_data_error2), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any request failure, whether on refresh or append, clears the list by
						// binding a new empty entry.
						lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry = new OrderEntry()));
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});

		// Set the tag on the request.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// Under the retry policy above, Volley waits 5000 ms and retries once; with multiplier 1.0
		// the retry gets 10000 ms. The tag groups these requests under TAG in the queue.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Loads sport types, the current city's districts and the sort options from the local
	 * dictionary. It fills the arrays, maps and label texts that the loaders rely on. Selection
	 * indices are not reset, so calling it again keeps the current choices.
	 */
	private void initTypes() {
		// 初始化数据
		// 运动类型 按照预处理的分级来表示
		sportTypeslist = AisportDao.getInstance().findSportTypeList();
		// Names are first laid out by ascending sort value: the keys of sportTypemap are sorted,
		// and each key's name fills the next slot.
		typeStrs = new String[sportTypeslist.size()];
		for (int i = 0; i < sportTypeslist.size(); i++) {
			sportTypemap.put(sportTypeslist.get(i).sort, sportTypeslist.get(i).name);
		}
		List listtypeStrs = new ArrayList<Integer>(sportTypemap.keySet());
		Object[] arytypeStrs = listtypeStrs.toArray();
		Arrays.sort(arytypeStrs);
		listtypeStrs = Arrays.asList(arytypeStrs);

		int itypeStrs = 0;
		for (Object e : listtypeStrs) {
			System.out.println(sportTypemap.get(e));
			typeStrs[itypeStrs] = sportTypemap.get(e);
			itypeStrs++;
		}
		// 初始化球类，传入位置和球类的类型
		sportTypes = new ArrayList<KDicVersion>();
		// Each name is matched back to its KDicVersion entries, so sportTypes follows the same
		// order and gives each position's dictid. Entries sharing a name are all added.
		for (int i = 0; i < typeStrs.length; i++) {
			for (int j = 0; j < sportTypeslist.size(); j++) {
				if (sportTypeslist.get(j).name.equals(typeStrs[i])) {
					sportTypes.add(sportTypeslist.get(j));
				}
			}
		}
		// Labels are rebuilt from sportTypes so that typeStrs and sportTypes line up index for
		// index.
		typeStrs = new String[sportTypes.size()];
		for (int i = 0; i < sportTypes.size(); i++) {
			typeStrs[i] = sportTypes.get(i).name;
			if (sportTypes.get(i).dictid == listDictId) {
				typeIndex = i;
			}
		}
		tv_type.setText(typeStrs[typeIndex]);
		// 初始化城市
		cityDic = sps.getCityDic();// 默认是北京市
		// When sps.getCityDic() returns null, the city is looked up by a fixed name instead.
		if (cityDic == null) {
			cityDic = AisportDao.getInstance().findCityDicVersionByName("北京市");
		}
		cityDicVersions = AisportDao.getInstance().findCityAreaDicVersionByCid(String.valueOf(cityDic.cid));
		// Slot 0 holds the no-filter entry mapped to -1 and the districts follow, so areaStrs
		// index i + 1 holds district i.
		areaStrs = new String[cityDicVersions.size() + 1];
		areaStrs[0] = "不限";
		map.put("不限", -1);
		for (int i = 0; i < cityDicVersions.size(); i++) {
			areaStrs[i + 1] = cityDicVersions.get(i).district;
			map.put(cityDicVersions.get(i).district, cityDicVersions.get(i).did);
		}
		tv_area.setText(areaStrs[areaIndex]);
		// 初始化排序

		sortDicVersions = AisportDao.getInstance().findSortList();

		// Sort labels are ordered by ascending sort value, using the same scheme as the sport
		// types.
		sequenceStrs = new String[sortDicVersions.size()];
		for (int i = 0; i < sortDicVersions.size(); i++) {
			sequencemap.put(sortDicVersions.get(i).sort, sortDicVersions.get(i).name);// sort
		}
		List list = new ArrayList<Integer>(sequencemap.keySet());
		Object[] ary = list.toArray();
		Arrays.sort(ary);
		list = Arrays.asList(ary);
		// list 中的key 转化成Object

		int i = 0;
		for (Object e : list) {
			System.out.println(sequencemap.get(e));
			sequenceStrs[i] = sequencemap.get(e);
			i++;
		}
		tv_sequence.setText(sequenceStrs[sequenceIndex]);
	}

	/**
	 * Each filter label opens its popup, points its own arrow down in the title color and resets
	 * the other two arrows. The header icons open the map and search screens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 运动控制
		case R.id.tv_type:
			// 设置下箭头
			setRightDrawable(tv_type, getResources().getDrawable(R.drawable.arrow_down_gray),
					mContext.getResources().getColor(R.color.title_text));
			// 设置上箭头
			setRightDrawable(tv_area, getResources().getDrawable(R.drawable.arrow_top_gray), R.color.black);
			setRightDrawable(tv_sequence, getResources().getDrawable(R.drawable.arrow_top_gray), R.color.black);
			// Choosing a type reloads page one with the new courttypeid and then closes the popup.
			typeWindow = showSquarePopWindowList(mContext, typeStrs, v, new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					typeIndex = position;
					tv_type.setText(typeStrs[position]);
					if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
						lv_order_list.setVisibility(View.VISIBLE);
						connition_layout.setVisibility(View.GONE);
						loadOrderData(true);
					} else {
						lv_order_list.setVisibility(View.GONE);
						connition_layout.setVisibility(View.VISIBLE);
					}
					if (typeWindow != null && typeWindow.isShowing()) {
						typeWindow.dismiss();
					}
				}
			}, new OnDismissListener() {
				// On close, the arrow points up again and the label takes the accent color.
				@Override
				public void onDismiss() {
					setRightDrawable(tv_type,
                            getResources().getDrawable(R.drawable.arrow_top_gray),
                            Color.parseColor("#EDA15C"));
				}
			}, typeIndex, false);
			break;
		case R.id.tv_area:
			setRightDrawable(tv_area, getResources().getDrawable(R.drawable.arrow_down_gray),
					mContext.getResources().getColor(R.color.title_text));
			setRightDrawable(tv_type, getResources().getDrawable(R.drawable.arrow_top_gray), R.color.black);
			setRightDrawable(tv_sequence, getResources().getDrawable(R.drawable.arrow_top_gray), R.color.black);
			// Choosing an area updates the label text, which loadOrderData reads back through map
			// to get did.
			areaWindow = showSquarePopWindowList(mContext, areaStrs, v, new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					areaIndex = position;
					tv_area.setText(areaStrs[position]);
					if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
						lv_order_list.setVisibility(View.VISIBLE);
						connition_layout.setVisibility(View.GONE);
						loadOrderData(true);
					} else {
						lv_order_list.setVisibility(View.GONE);
						connition_layout.setVisibility(View.VISIBLE);
					}
					if (areaWindow != null && areaWindow.isShowing()) {
						areaWindow.dismiss();
					}
				}
			}, new OnDismissListener() {
				@Override
				public void onDismiss() {
					setRightDrawable(tv_area,
                            getResources().getDrawable(R.drawable.arrow_top_gray),
                            Color.parseColor("#EDA15C"));
				}
			}, areaIndex, false);
			break;
		// 排序控制
		case R.id.tv_sequence:
			// 设置下箭头
			setRightDrawable(tv_sequence, getResources().getDrawable(R.drawable.arrow_down_gray),
					mContext.getResources().getColor(R.color.title_text));
			// 设置上箭头
			setRightDrawable(tv_type, getResources().getDrawable(R.drawable.arrow_top_gray), R.color.black);
			setRightDrawable(tv_area, getResources().getDrawable(R.drawable.arrow_top_gray), R.color.black);
			// 控制toggle
			sequeWindow = showSquarePopWindowList(mContext, sequenceStrs, v, new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Re-choosing the current sort flips asc, and any other choice starts at "1".
					// For example, with asc "1", tapping the current option gives "0", and tapping
					// it again gives "1".
					if (sequenceIndex == position) {
						if (asc.equals("1")) {
							asc = "0";
						} else {
							asc = "1";
						}
					} else {
						asc = "1";
					}
					sequenceIndex = position;
					tv_sequence.setText(sequenceStrs[position]);
					if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
						lv_order_list.setVisibility(View.VISIBLE);
						connition_layout.setVisibility(View.GONE);
						loadOrderData(true);
					} else {
						lv_order_list.setVisibility(View.GONE);
						connition_layout.setVisibility(View.VISIBLE);
					}
					if (sequeWindow != null && sequeWindow.isShowing()) {
						sequeWindow.dismiss();
					}
				}
			}, new OnDismissListener() {
				@Override
				public void onDismiss() {
					setRightDrawable(tv_sequence,
                            getResources().getDrawable(R.drawable.arrow_top_gray),
                            Color.parseColor("#EDA15C"));
				}
			}, sequenceIndex, true, asc);
			break;

		case R.id.top_head_location:
			startSearchPosition();
			break;
		case R.id.iv_top_head_search:
			startSearchStatiums();
			break;
		default:
			break;
		}
	}

	/**
	 * Places drawable on the right of tv, clears the other compound drawables and sets the text
	 * color.
	 */
	private void setRightDrawable(TextView tv, Drawable drawable, int color) {
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 这一步必须要做,否则不会显示.
		tv.setCompoundDrawables(null, null, drawable, null);
		tv.setTextColor(color);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	/**
	 * Opens the map screen with all loaded venues and the current sport's dictid. If no items are
	 * loaded, only a toast is shown.
	 */
	public void startSearchPosition() {
		if (orderEntry.orderItems.size() > 0) {
			Intent intent = new Intent(mContext, StadiumPositionActivity.class);
			// The item list travels as a Serializable extra, so its elements must be serializable
			// for the intent to carry them.
			intent.putExtra("listEntry", (Serializable) (orderEntry.orderItems));
			intent.putExtra("type", "list");
			intent.putExtra("sportTypes", sportTypes.get(typeIndex).dictid);
			startActivity(intent);
		} else {
			Toast.makeText(mContext, "当前地区没有场馆", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Saves the current area label for the search screen, then starts it with request code 10,
	 * which onActivityResult handles.
	 */
	public void startSearchStatiums() {
		Intent intent = new Intent(mContext, SearchStatiumActivity.class);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("tv_city_name", tv_area.getText().toString()); // 当前选择的区域
		// commit writes synchronously, so the value is saved before the search screen starts.
		editor.commit();
		startActivityForResult(intent, 10);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 10 runs a search. cid and did default to 0
		// when they are missing.
		if (Activity.RESULT_OK == resultCode) {
			if (10 == requestCode) {
				String gxj = data.getStringExtra("gxj");
				int cid = data.getIntExtra("cid", 0);
				int did = data.getIntExtra("did", 0);
				String date = data.getStringExtra("date");
				String time = data.getStringExtra("time");
				String city_name = data.getStringExtra("city_name");
				String priceArea = data.getStringExtra("priceArea");
				// The area label takes the returned name, and later refreshes look this text up in
				// map to find did.
				tv_area.setText(city_name);
				// 串联市和区
				searchStatiumData(gxj, cid, date, time, priceArea, did);
			}
		}
	}

	/**
	 * Runs a search with the filters returned from the search screen and replaces the list with
	 * the results; no offset is sent. The price and time values it stores stay in the fields that
	 * later loads use.
	 */
	private void searchStatiumData(String gxj, int cid, String searchDate, String time, String priceArea, int did) {
		// A blank priceArea keeps the current bounds and omits them from the URL, and the no-limit
		// entry sets 0 to 1000. Otherwise the value is split on the dash: "100-300" gives
		// pricefrom "100" and priceto "300".
		if (!"".equalsIgnoreCase(priceArea.trim())) {
			if ("不限".equals(priceArea.trim())) {
				pricefrom = "0";
				priceto = "1000";
			} else {
				String[] pris = priceArea.split("-");
				pricefrom = pris[0];
				priceto = pris[1];
			}
		}
		// Same orderby lookup as in loadOrderData.
		int orderby = 2;
		for (Integer key : sequencemap.keySet()) {
			if (sequencemap.get(key).equals(sequenceStrs[sequenceIndex])) {
				for (int i = 0; i < sortDicVersions.size(); i++) {
					if (sortDicVersions.get(i).sort == key) {
						orderby = sortDicVersions.get(i).dictid;
					}
				}
			}
		}
		// The next loadOrderData call resets date to today, while timefrom keeps this value.
		date = searchDate;
		timefrom = time;
		String s = "";
		// The name term is URL-encoded as UTF-8. If encoding throws, s stays empty and the name
		// parameter is sent blank.
		try {
			s = URLEncoder.encode(gxj, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		int courttypeid = sportTypes.get(typeIndex).dictid;
		// Unlike loadOrderData, this query sends the returned cid and the name term, and it
		// includes did only when it is not -1.
		String url = String.format("https://api.sportvenue.example/%s",
				"api/Stadium/GetStadiumList" + "?" + "cid=" + cid + "&" + "date=" + date + "&" + "orderby="
						+ orderby + ("".equalsIgnoreCase(priceArea.trim()) ? "" : ("&pricefrom=" + pricefrom + "&priceto=" + priceto)) + "&name="
						+ s + "&courttypeid=" + courttypeid + "&"
						+ (did == -1 ? "" : ("did=" + did + "&")) + "timefrom=" + timefrom + "&" + "longitude="
						+ ConstantsYpy.Longitude + "&" + "latitude=" + ConstantsYpy.Latitude + "&" + "pagesize="
						+ pagesize + "&" + "asc=" + asc);
		Log.d(TAG, "searchStatiumData url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null && !android.text.TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "json:" + json);

							// The parsed result replaces orderEntry outright. An empty result
							// shows the no-data panel and binds an empty entry.
							orderEntry = DataLogic.parseOrderListLogic(json);
							if (orderEntry.orderItems.size() > 0) {
								// 否则刷新
								lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
								notfonddetail_view.setVisibility(View.GONE);
								lv_order_list.setVisibility(View.VISIBLE);
							} else {
								notfonddetail_view.setVisibility(View.VISIBLE);
								lv_order_list.setVisibility(View.GONE);
								lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry = new OrderEntry()));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure clears the list, as in loadOrderData.
						lv_order_list.setAdapter(
								new OrderAdapter(mContext, orderEntry = new OrderEntry()));
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		// Set the tag on the request.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Opens the detail screen for the tapped venue, passing its stadiumid and the current sport's
	 * dictid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView-item
		if (orderEntry != null) {
			// One is subtracted from the clicked position before indexing orderItems, so list
			// position 1 maps to the first loaded item.
			OrderEntry.OrderItem orderItem = orderEntry.orderItems.get(position - 1);

			Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
			intent.putExtra("stadiumid", orderItem.stadiumid);
			intent.putExtra("courttypeid", sportTypes.get(typeIndex).dictid);
			startActivity(intent);

		}
	}

	private void initTitle(final String string) {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(string);
	}

}
