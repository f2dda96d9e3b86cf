/*
 * Lets the user choose a city. It downloads the city list with Volley and shows it as rows, one
 * marked as selected, then returns the tapped city to the caller with setResult, in an Intent
 * addressed to MainActivity. The row to mark comes from the "city" extra passed in. A tap looks
 * the name up in AisportDao and falls back to the fixed name "北京市" when the dictionary has no
 * entry. At the same time, a Baidu LocationClient reports the device's city once, and its
 * dictionary entry, or the fallback's, goes to sps and to a label. Requests carry TAG so that
 * onDestroy can cancel them, then stop the queue and the location client.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.City;
import com.privevel.mobile.hittsports.bean.CityInfo;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.service.LocalService;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.MyListView;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for tv_back. The visible back control, tv_back1, has its
 * own listener that calls onBackPressed.
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener {


    public final static String TAG = "SelectActivity";
    private MyListView lv_news_list;
    private TextView sort_select_listview_item_text;
    private List<City> cityList = null;
    public Context mContext;
    TextView tv_back;
    /**
     * City name taken from the launching intent's "city" extra. It is null when the caller passed
     * none, and the selection loop treats null like empty, marking the first city.
     */
    private String defaultName = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Set only once the bind started by bindService completes, and null until then.
     */
    LocalService localService = null;
    public LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    //当前定位的城市.
    public BDLocation MyLocation = null;
    private ProgressHUD _pdPUD;
    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;
    /**
     * Static, so every instance shares it: once one instance has shown the out-of-service toast,
     * later instances in the same process skip it.
     */
    public static boolean isToast = true;

    /**
     * Connection used by bindService. On connect it keeps the LocalService taken from the binder
     * and calls init on it; a disconnect leaves localService unchanged.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalService.LocalBinder binder = (LocalService.LocalBinder) service;
            localService = binder.getService();
            localService.init();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Read before any view setup so that the response callback can compare each city name
        // against it.
        defaultName = getIntent().getStringExtra("city");
        setContentView(R.layout.layout_select);
        // create queue to pool request tasks
        mVolleyQueue = Volley.newRequestQueue(mContext);
        lv_news_list = (MyListView) findViewById(R.id.lv_news_list);
        tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
        // tv_back1 is shown with its own listener while tv_back is hidden, so back presses go
        // through onBackPressed.
        tv_back1.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.GONE);
        tv_back1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTitle("选择城市");
        // Shown before the request is queued; the callbacks dismiss it, and the offline branch at once.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        // Offline, no request is queued, so the HUD is dismissed right here, and cityList stays
        // null.
        if (ConnectionManager.isNetworkAvailable(this)) {

            initData("https://api.cityapp.example/api/dict/getcitylist");
        } else {
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            TopToastView.showToast(this, "获取失败,请检查网络");

        }

        lv_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list position is one ahead of the cityList index: position 1 selects
                // cityList.get(0), and position 3 selects cityList.get(2).
                Intent _intent = new Intent(SelectActivity.this, MainActivity.class);
                String cityName = cityList.get(position - 1).name;
                // A name found in the dictionary is returned together with its cid, and its entry
                // is saved through sps. A name the dictionary lacks is replaced by "北京市", whose
                // entry is saved instead, and no cid extra is added.
                KCityDicVersion cityDicVersion = AisportDao.getInstance().findCityDicVersionByName(cityName);
                if (cityDicVersion != null) {
                    _intent.putExtra("city", cityList.get(position - 1).name);
                    sps.saveCityPref(cityDicVersion);//根据名称

                    _intent.putExtra("cid", cityList.get(position - 1).cid);
                } else {
                    _intent.putExtra("city", "北京市");
                    cityDicVersion = AisportDao.getInstance().findCityDicVersionByName("北京市");
                    sps.saveCityPref(cityDicVersion);//根据名称
                }
                setResult(RESULT_OK, _intent);
                finish();
            }
        });
        sort_select_listview_item_text = (TextView) findViewById(R.id.sort_select_listview_item_text);

        // Positioning starts after the list request is queued, so the location label and the list
        // can fill in either order.
        initMyLocation();
    }

    /**
     * Starts Baidu positioning with address info, GPS allowed and bd09ll coordinates. The client
     * repeats every 5000 ms until the listener accepts a fix that names a city and stops it.
     */
    private void initMyLocation() {
        //声明LocationClient类
        mLocClient = new LocationClient(this);
        //注册监听函数
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setOpenGps(true);// 设置是否使用gps
        option.setCoorType("bd09ll");   //设置坐标类型
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Binds LocalService, creating it if needed, and conn receives the binder. unBind must only
     * follow a bind that succeeded, since unbindService on a connection that is not bound throws
     * IllegalArgumentException.
     */
    private void bindService() {
        Intent intent = new Intent(mContext, LocalService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void unBind() {
        unbindService(conn);
    }

    private void initTitle(String title) {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    //定位SDK监听函数
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // This log line runs before the null check, so a null fix is logged as well.
            Log.d(TAG, "current location:" + location);
            // A failed fix names no city: it is skipped, and the client keeps scanning.
            if (location == null || TextUtils.isEmpty(location.getCity()))
                return;
            MyLocation = location;
            Log.d(TAG, "current location:" + MyLocation.getCity());
            // The reported city name is looked up in the dictionary. On a miss it falls back to
            // "北京市" and warns at most once per process through isToast; on a hit the label shows
            // the dictionary's own name. Either way the chosen entry goes to sps.saveCityPref,
            // even if the user never taps a row.
            KCityDicVersion cityDicVersion = AisportDao.getInstance().findCityDicVersionByName(location.getCity());
            if (cityDicVersion == null) {
                if (isToast) {
                    Toast.makeText(mContext, "提示,当前城市不在服务范围内,将默认使用北京", Toast.LENGTH_SHORT).show();
                    isToast = false;
                }

                sort_select_listview_item_text.setText("定位城市:北京市");
                cityDicVersion = AisportDao.getInstance().findCityDicVersionByName("北京市");
                sps.saveCityPref(cityDicVersion);
            } else {
                sort_select_listview_item_text.setText("定位城市:" + cityDicVersion.name);
                sps.saveCityPref(cityDicVersion);
            }
            // Stopping after the first accepted fix turns the 5000 ms scan into a single lookup. A
            // fix without a city never reaches this line, so scanning goes on until one arrives or
            // onDestroy stops the client.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Tears down both async sources. cancelAll(TAG) drops the pending city-list request so its
     * callbacks are not delivered to a finished activity, and stop ends the queue's dispatch
     * threads.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        mLocClient.stop();
        mVolleyQueue.cancelAll(TAG);
        mVolleyQueue.stop();
    }


    /**
     * Sends one GET for the city list. The retry policy allows one retry with a backoff multiplier
     * of 1.0, and the timeout grows by itself times the multiplier: the first try times out after
     * 5000 ms, the retry after 10000 ms. Both callbacks dismiss the HUD shown in onCreate.
     */
    private void initData(String url) {

        // Parsing and rebuilding adds no query parameters, so the URL is sent as given.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        //定义城市列表请求
        jsonObjRequest = new JsonObjectRequest(
                Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response != null && !TextUtils.isEmpty(response.toString())) {

                                Log.d(TAG, "response.toString():" + response.toString());
                                CityInfo result = DataLogic.getCityListLogic(response.toString());
                                // Success needs both a parsed result and the string "true" in
                                // resultInfo.errorCode. Anything else goes to the message branch
                                // below.
                                if (result != null && "true".equals(result.resultInfo.errorCode)) {
                                    cityList = result.citys;

                                    // -----------设置是否首选中
                                    for (int i = 0; i < cityList.size(); i++) {
                                        // Only the matching rows are marked. With no default name,
                                        // only index 0 is marked; otherwise every city whose name
                                        // equals defaultName, ignoring case, is marked. For [A, B,
                                        // C] with defaultName "b", only B is marked, and for a
                                        // name not in the list, none is.
                                        if (TextUtils.isEmpty(defaultName)) {
                                            if (i == 0) {
                                                cityList.get(i).isSelected = true;
                                            } else {
                                                cityList.get(i).isSelected = false;
                                            }
                                        } else {
                                            if (defaultName.equalsIgnoreCase(cityList.get(i).name)) {
                                                cityList.get(i).isSelected = true;
                                            } else {
                                                cityList.get(i).isSelected = false;
                                            }
                                        }
                                    }

                                    // A new adapter is built on each successful response. It holds
                                    // cityList itself, so the flags set above show on the first
                                    // draw.
                                    MenuAdapter _menuAdapter = new MenuAdapter(SelectActivity.this);
                                    _menuAdapter.setList(cityList);
                                    lv_news_list.setAdapter(_menuAdapter);

                                } else {
                                    if (result == null) {
                                        TopToastView.showToast(SelectActivity.this, "获取失败");
                                    } else {

                                        // An empty server message falls back to the generic "获取失败"
                                        // text. Otherwise the server's own message is shown.
                                        if ("".equals(result.resultInfo.errorMessge)) {
                                            TopToastView.showToast(SelectActivity.this, "获取失败");
                                        } else {
                                            TopToastView.showToast(SelectActivity.this, result.resultInfo.errorMessge);
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or from building the list lands here, and
                            // the HUD is still dismissed below.
                            e.printStackTrace();
                            TopToastView.showToast(SelectActivity.this, "请求失败");
                        }
                        // Runs after every path, including a null or empty response, which shows
                        // no toast at all.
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

                        // Every error kind ends the same way: the HUD is closed and the error's
                        // message is shown at the top.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        TopToastView.showToast(SelectActivity.this, error.getMessage());
                    }
                });

        // 修改超时时间
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // The tag ties this request to the cancelAll(TAG) call in onDestroy.
        jsonObjRequest.setTag(TAG);
        // 加入序列
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Adapter for the city rows. It starts with an empty ArrayList, keeps whatever list setList
     * hands it, and draws each City from its name and isSelected flag.
     */
    public class MenuAdapter extends BaseAdapter {

        List<City> _list = new ArrayList<City>();
        Activity _context = null;


        public MenuAdapter(Activity con) {

            this._context = con;
        }



        /**
         * Stores the given reference, so later changes to that list are read by the next getView.
         */
        public void setList(List<City> list) {

            this._list = list;
        }

        public List<City> getList() {

            return this._list;
        }

        @Override
        public int getCount() {

            return _list.size();
        }

        @Override
        public Object getItem(int position) {

            return _list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Keeps a row's views in the row tag so that a recycled row skips findViewById.
         */
        class Holder {

            ImageView iv_icon;
            TextView tv_name;
            TextView tv_value_name;
            View v_divider;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            Holder holder;
            City menuItem = _list.get(position);

            // convertView is null only for a new row. A recycled row reuses the Holder stored in
            // its tag.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(_context);
                row = inflater.inflate(R.layout.sort_select_listview_item, null);
                holder = new Holder();
                holder.tv_name = (TextView) row.findViewById(R.id.sort_select_listview_item_text);
                holder.iv_icon = (ImageView) row.findViewById(R.id.sort_select_listview_item_filtrate_vertical);
                holder.v_divider = row.findViewById(R.id.sort_select_listview_item_divider);
                row.setTag(holder);
            } else {
                holder = (Holder) row.getTag();
            }

            // Both branches set the icon and the color, since a recycled row may carry the other
            // state. INVISIBLE keeps the icon's space in the layout.
            if (menuItem.isSelected) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(_context.getResources().getColor(R.color.title_text));
            } else {
                holder.iv_icon.setVisibility(View.INVISIBLE);
                holder.tv_name.setTextColor(_context.getResources().getColor(R.color.title_text_black));
            }
            holder.tv_name.setText(menuItem.name);
            // Only the last row hides its divider: with 5 cities, position 4 hides it and
            // positions 0 to 3 show it.
            if (position == _list.size() - 1) {
                holder.v_divider.setVisibility(View.INVISIBLE);
            } else {
                holder.v_divider.setVisibility(View.VISIBLE);
            }
            return row;
        }
    }

    @Override
    public void onClick(View v) {

        // Only tv_back finishes the screen; other ids do nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Uses the platform LocationManager with the GPS provider. It shows the last known fix at
     * once, then registers locationListener for updates at least 2000 ms apart, with no minimum
     * distance.
     */
    public void onLocation() {

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String locationProvider = LocationManager.GPS_PROVIDER;
        Location location = locationManager.getLastKnownLocation(locationProvider);
        getLocationInfo(location);

        locationManager.requestLocationUpdates(locationProvider, 2000, 0, locationListener);

    }

    /**
     * Location changes and provider on/off events go through getLocationInfo. The provider events
     * pass null, which shows nothing.
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {

            getLocationInfo(location);
            Toast.makeText(SelectActivity.this, "位置改变了:", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProviderDisabled(String provider) {

            getLocationInfo(null);
        }

        @Override
        public void onProviderEnabled(String provider) {

            getLocationInfo(null);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Shows latitude and longitude on two lines; for example, 39.9 and 116.4 give
     * "Lat:39.9\nLong:116.4". A null location is ignored.
     */
    private void getLocationInfo(Location location) {

        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            String latLongInfo = "Lat:" + lat + "\nLong:" + lng;
            Toast.makeText(mContext, latLongInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
