/*
 * Shows a Baidu map with markers for stadiums passed in by intent: either one order detail entry
 * ("detail") or a list of order items ("list"). It also tracks the device location and opens the
 * stadium detail screen from a marker popup. initMapView configures the map and LocationClient,
 * loads the marker icon, and adds markers through one of the addInfosOverlay overloads. Each
 * marker stores its source object in its extras. Marker clicks read those extras to build a popup
 * 80 px above the marker, and tapping the popup launches BadMintonOrderDetailActivity. The
 * location listener keeps currentLocation for the title's locate button. A successful
 * driving-route result draws a route overlay and takes over marker clicks.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.OrderEntry;

import java.util.List;

public class StadiumPositionActivity extends BaseActivity implements OnGetRoutePlanResultListener{

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private InfoWindow mInfoWindow;
	public MapStatuslistener myStatusListener = new MapStatuslistener();
	/**
	 * This is read from the "sportTypes" intent extra, with default 0. It is forwarded unchanged
	 * as "courttypeid" each time the detail screen is opened.
	 */
	int sportTypes = 0;

	private BitmapDescriptor bitmap;
	private Context mContext;
	/**
	 * This is cleared on the first location fix, so the automatic pan in list mode happens once.
	 * Later fixes only update the location layer.
	 */
	private boolean isFirstLoc = true;


	private String type;
	private RoutePlanSearch mSearch;
	/**
	 * This is the latest fix from the location listener. It stays null until the first fix
	 * arrives, which the locate button checks before panning.
	 */
	BDLocation currentLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stadium_position);
		mContext=this;
		initRouteSearch();
		initTitle();
		initMapView();
	}
	private void initMapView() {
		mMapView = (MapView)findViewById(R.id.bmapView);
		mMapView.removeViewAt(1);
		mMapView.setClickable(true);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		 /**
		  * 获取地图控制器
		  */
        mBaiduMap = mMapView.getMap();
		/**
		 * 设置地图的默认比例尺
		 */
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12));
		 /**
		  * 设置地图切换监听
		  */
		mBaiduMap.setOnMapStatusChangeListener(myStatusListener);
		 /**
		  * 获取地图设置控制接口
		  */
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setCompassEnabled(true);
        settings.setCompassPosition(new Point(1,1));        
        /**
         * 开启定位图层
         */
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		mLocClient.setLocOption(option);
		
		// The marker icon has to be loaded before either addInfosOverlay call below, which both
		// use it.
		bitmap= BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark);
		
		// type chooses which extra is read: "detail" reads one entry from "detailEntry", and
		// "list" reads a list from "listEntry". The comparison ignores case, and any other value,
		// including null, adds no markers.
		type= getIntent().getStringExtra("type");
		sportTypes= getIntent().getIntExtra("sportTypes", 0);
		if("detail".equalsIgnoreCase(type)){
			BadMintonOrderDetailEntry detailEntry = (BadMintonOrderDetailEntry) getIntent().getSerializableExtra("detailEntry");
			addInfosOverlay(detailEntry);
			
		}else if("list".equalsIgnoreCase(type)){
			@SuppressWarnings("unchecked")
			List<OrderEntry.OrderItem> orderItems = (List<OrderEntry.OrderItem>) getIntent().getSerializableExtra("listEntry");
			addInfosOverlay(orderItems);
		}
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes any open popup.
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker's extras hold one key, written by the matching addInfosOverlay
				// overload. List mode writes "item" and detail mode writes "entry", and the key
				// that is present picks the branch below.
				final  OrderEntry.OrderItem item=  (OrderEntry.OrderItem) marker.getExtraInfo().get("item");
				final  BadMintonOrderDetailEntry  entry=  (BadMintonOrderDetailEntry) marker.getExtraInfo().get("entry");
				if(item!=null&&entry==null){
					TextView location=new TextView(getApplicationContext()); 
					location.setBackgroundResource(R.drawable.popup2);    
					// The popup shows the name and address on two lines, each trimmed.
					location.setText(item.name.trim()+"\n"+item.address.trim());  
					location.setPadding(20, 20, 20, 40);
					location.setTextColor(getResources().getColor(R.color.black));
					location.setGravity(Gravity.CENTER);
					// The view's click listener and the InfoWindow callback both launch the same
					// detail screen with this item's stadiumid and sportTypes.
					View.OnClickListener l = new View.OnClickListener() {
						public void onClick(View v) {
							Intent i=new Intent();
							i.setClass(mContext, BadMintonOrderDetailActivity.class);
							i.putExtra("stadiumid", item.stadiumid);
							i.putExtra("courttypeid", sportTypes);
							mContext.startActivity(i);			
						}
					};
					location.setOnClickListener(l);
					//创建infowindow显示的位置 y 坐标 -80 表示infowindow距离该标注的位置高度
					LatLng ll = marker.getPosition();
					Point p = mBaiduMap.getProjection().toScreenLocation(ll);
					// The marker position is projected to screen pixels, moved up 80 px (screen y
					// grows downward), and projected back. For example, a marker at screen (300,
					// 500) gets its popup anchored at (300, 420).
					p.y -= 80;
					LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
					/**
					 * 将InfoiWindow显示到地图之上
					 */
					//创建infowindow对象
					mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), llInfo, 0, new InfoWindow.OnInfoWindowClickListener() {
						//infowindow 点击事件
						public void onInfoWindowClick() {
							Intent i=new Intent();
							i.setClass(mContext, BadMintonOrderDetailActivity.class);
							i.putExtra("stadiumid", item.stadiumid);
							i.putExtra("courttypeid", sportTypes);
							mContext.startActivity(i);
						}
					});
					// The map is recentred before showInfoWindow is called. MapStatuslistener
					// hides the info window whenever a map move starts, so showing it before the
					// move would expose it to that hide.
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llInfo);
					mBaiduMap.setMapStatus(u);
					//使infowindow生效
					mBaiduMap.showInfoWindow(mInfoWindow);
				}else{
					TextView location=new TextView(getApplicationContext()); 
					location.setBackgroundResource(R.drawable.popup2);    
					location.setPadding(20, 20, 20, 40);
					location.setTextColor(getResources().getColor(R.color.black));
					
					// This detail-mode branch builds the same popup from the "entry" object
					// instead of the list item.
					location.setText(entry.name.trim()+"\n"+entry.address.trim());
					location.setGravity(Gravity.CENTER);
					View.OnClickListener l = new View.OnClickListener() {
						public void onClick(View v) {
							Intent i=new Intent();
							i.setClass(mContext, BadMintonOrderDetailActivity.class);
							i.putExtra("stadiumid", entry.stadiumid);
							i.putExtra("courttypeid", sportTypes);
							mContext.startActivity(i);		
						}
					};
					location.setOnClickListener(l);
					
					//创建infowindow显示的位置 y 坐标 -80 表示infowindow距离该标注的位置高度
					LatLng ll = marker.getPosition();
					Point p = mBaiduMap.getProjection().toScreenLocation(ll);
					// Same 80 px upward offset as in the list branch, so both modes place the
					// popup identically.
					p.y -= 80;
					LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
					/**
					 * 将InfoiWindow显示到地图之上
					 */
					//创建infowindow对象
					mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), llInfo, 0, new InfoWindow.OnInfoWindowClickListener() {
						//infowindow 点击事件
						public void onInfoWindowClick() {
							Intent i=new Intent();
							i.setClass(mContext, BadMintonOrderDetailActivity.class);
							i.putExtra("stadiumid", entry.stadiumid);
							i.putExtra("courttypeid", sportTypes);
							mContext.startActivity(i);	
						}
					});
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llInfo);
					mBaiduMap.setMapStatus(u);
					//使infowindow生效
					mBaiduMap.showInfoWindow(mInfoWindow);
				
				}
				
				return true;
			}
		});
        
        // Location starts only after the listener and options are set and the markers are added.
        // Fixes then arrive at the 5000 ms interval.
        mLocClient.start();
	}
	
	private void initRouteSearch() {
		// Route-planning results for this search are delivered to this activity's
		// onGet...RouteResult methods.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// onDestroy sets mMapView to null, so fixes arriving after destruction are dropped
			// here.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			
			mBaiduMap.setMyLocationData(locData);
			currentLocation=location;
			if (isFirstLoc) {
				isFirstLoc = false;
				// Only list mode pans to the user on the first fix. In detail mode the first fix
				// leaves the map where it is.
				if("list".equalsIgnoreCase(type)){
					LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
	protected void onPause() {
		// The MapView's lifecycle is forwarded from the activity's, as the Baidu map SDK requires.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map is destroyed and mMapView is nulled, which the
		// listener checks.
		mLocClient.stop();  // 停止定位
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	public class MapStatuslistener implements  BaiduMap.OnMapStatusChangeListener{

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			// Any pan or zoom closes an open popup, including the recentre that a marker click
			// performs.
			mBaiduMap.hideInfoWindow();
		}
		
		@Override
		public void onMapStatusChange(MapStatus arg0) {
			
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			
		}
		
	}
	/**
	 * 在地图上添加标注图层
	 * @param orderitem
	 */
	public void addInfosOverlay(List<OrderEntry.OrderItem> orderitem){
		// clear() removes every existing overlay first, so each call replaces the markers instead
		// of adding to them. Double.parseDouble throws NumberFormatException on non-numeric
		// latitude or longitude text.
		mBaiduMap.clear();
		for(int i=0;i<orderitem.size();i++){
			OrderEntry.OrderItem item = orderitem.get(i);
			LatLng latLng = new LatLng(Double.parseDouble(item.latitude),
					Double.parseDouble(item.longitude));
	        //在地图上添加Marker，并显示
	        OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
	                .icon(bitmap).zIndex(5);
	        Marker    mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
            Bundle bundle=new Bundle();
            // The item is kept under "item" so the marker click listener can recover it and take
            // the list-mode branch.
            bundle.putSerializable("item", item);
            mMarker.setExtraInfo(bundle);
		}
	}
	/**
	 * 在地图上添加标注图层
	 * @param item
	 */
	public void addInfosOverlay(BadMintonOrderDetailEntry item){
		// Clears the map first as well, so exactly one marker remains afterwards.
		mBaiduMap.clear();
			LatLng latLng = new LatLng(Double.parseDouble(item.latitude),
					Double.parseDouble(item.longitude));
	        //在地图上添加Marker，并显示
	        OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
	                .icon(bitmap).zIndex(5);
	        Marker    mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
            Bundle bundle=new Bundle();
            // Stored under "entry", the key the marker click listener uses for the detail-mode
            // branch.
            bundle.putSerializable("entry", item);
            mMarker.setExtraInfo(bundle);
	}
	private void initTitle(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StadiumPositionActivity.this.onBackPressed();
			}
			
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_order_detail_position_title));
		TextView tv_right_item1 = (TextView)findViewById(R.id.tv_right_item1);
		tv_right_item1.setText("定位");
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The locate button pans to the last fix. Until a fix has arrived, it only shows a
				// toast.
				if(currentLocation==null){
					Toast.makeText(mContext,"还未定位到自己,请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				LatLng ll = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		});
	}
	
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code shows the not-found toast and returns without drawing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is kept and drawn. The overlay also becomes the marker
			// click listener, replacing the popup listener set in initMapView.
			route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			Toast.makeText(mContext, "驾车路线规划成功,祝您一路顺风!", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
	}
	
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// While useDefaultIcon is true, the route's start and end markers use the navigation
			// icons.
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_start);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_end);
			}
			return null;
		}
		
	}
	
	/**
	 * This is the route state set by onGetDrivingRouteResult: route holds the drawn line and
	 * routeOverlay its overlay.
	 */
	boolean useDefaultIcon = true;
	RouteLine route;
	int nodeIndex = -1;
	OverlayManager routeOverlay = null;
}
