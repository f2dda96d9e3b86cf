/*
 * Every load goes through checkUserAuth. It returns early until both the view and the Volley queue
 * exist, which is after onActivityCreated. After that it either empties the list for a missing
 * user or calls loadStadiums. loadStadiums builds the GetHomeStadium URL from the stored user and
 * city, records loadedUserId, and queues one tagged request. The reply is parsed by DataLogic and
 * handed to showStadiums. onResume compares loadedUserId with the stored user to decide on a
 * reload, and onDestroy cancels the tagged requests and leaves the bus.
 */
package com.privevel.mobile.hittsports.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.privevel.mobile.hittsports.activity.base.BaseFragment;
import com.privevel.mobile.hittsports.adapter.MainStadiumListAdapter;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.StadiumInfo;
import com.privevel.mobile.hittsports.bean.StadiumListInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.XListView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The "advantage" tab of MainActivity (behind the login gate): the logged-in user's stadiums of
 * the current city (GetHomeStadium), each with its court types and idle-court date chips, shown
 * with MainStadiumListAdapter. It reloads on checkUserAuth (city switch), on the EventBus tag
 * update_stadium, on pull-to-refresh, when the tab becomes visible, and when another user has
 * logged in since the last load.
 */
public class MainStadiumFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Also the Volley tag of every request here, so onDestroy's cancelAll(TAG) drops the ones
	 * still pending.
	 */
	private static final String TAG = "MainStadiumFragment";

	private View mView;
	private XListView lv_main_stadium;
	private TextView tv_main_stadium_empty;
	/**
	 * A queue owned by this fragment, made in onActivityCreated; while it is null, checkUserAuth
	 * and lazyLoad do nothing.
	 */
	private RequestQueue mVolleyQueue;
	private ProgressHUD _pdPUD;
	private EventBus eventbus;
	/** userid of the last load; 0 = none. */
	private int loadedUserId = 0;

	public static final MainStadiumFragment newInstance(String bString) {
		MainStadiumFragment f = new MainStadiumFragment();
		Bundle b = new Bundle();
		b.putString("bString", bString);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventbus = EventBus.getDefault();
		// Guarded so that a second onCreate on the same instance does not register it twice.
		if (!eventbus.isRegistered(this)) {
			eventbus.register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_fragment_main_stadium, container, false);
		lv_main_stadium = (XListView) mView.findViewById(R.id.lv_main_stadium);
		tv_main_stadium_empty = (TextView) mView.findViewById(R.id.tv_main_stadium_empty);
		lv_main_stadium.setPullLoadEnable(false);
		lv_main_stadium.setXListViewListener(this);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mVolleyQueue = Volley.newRequestQueue(getActivity());
		// The first load; an earlier lazyLoad was skipped because the queue did not exist yet.
		checkUserAuth();
	}

	@Override
	public void onResume() {
		super.onResume();
		UserInfo userInfo = sps.getObject("userinfo", UserInfo.class);
		// No stored user counts as 0. Example: after a load for user 12, a switch to user 34 gives
		// 34 != 12 and reloads. After a logout, 0 != 12 runs checkUserAuth, which empties the list
		// and sets loadedUserId back to 0, so later resumes do nothing.
		int userid = userInfo == null ? 0 : userInfo.userid;
		if (userid != loadedUserId) {
			checkUserAuth();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventbus != null)
			eventbus.unregister(this);
		if (mVolleyQueue != null)
			mVolleyQueue.cancelAll(TAG);
	}

	@Override
	protected void lazyLoad() {
		if (mView != null && mVolleyQueue != null)
			checkUserAuth();
	}

	/**
	 * Loads the stadium list for the logged-in user; without a user the list is emptied.
	 */
	public void checkUserAuth() {
		if (mView == null || mVolleyQueue == null)
			return;
		UserInfo userInfo = sps.getObject("userinfo", UserInfo.class);
		// Both 0 and -1 count as logged out.
		if (null == userInfo || 0 == userInfo.userid || -1 == userInfo.userid) {
			loadedUserId = 0;
			showStadiums(new ArrayList<StadiumInfo>());
			return;
		}
		loadStadiums(userInfo.userid);
	}

	public void onEventMainThread(EventAction actiontag) {
		if ("update_stadium".equals(actiontag.getMessageTag())) {
			checkUserAuth();
		}
	}

	@Override
	public void onRefresh() {
		checkUserAuth();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * A new adapter is made on every call; stopRefresh closes the pull-to-refresh header whichever
	 * path called this.
	 */
	private void showStadiums(java.util.List<StadiumInfo> stadiums) {
		lv_main_stadium.setAdapter(new MainStadiumListAdapter(stadiums, getActivity()));
		tv_main_stadium_empty.setVisibility(stadiums.size() > 0 ? View.GONE : View.VISIBLE);
		lv_main_stadium.stopRefresh();
	}

	private void loadStadiums(final int userid) {
		KCityDicVersion cityDic = sps.getCityDic();
		// cid is added only when a city dictionary is stored; e.g. userid 12 and cid 3 give
		// ...GetHomeStadium?userid=12&cid=3.
		String url = "https://api.example/api/Stadium/GetHomeStadium?userid=" + userid
				+ (cityDic != null ? "&cid=" + cityDic.cid : "");
		Log.d(TAG, "loadStadiums url:" + url);
		// The HUD only while this tab is on show; the first load runs behind the home tab.
		if (getUserVisibleHint() && (_pdPUD == null || !_pdPUD.isShowing()))
			_pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
		// Recorded at the start, so onResume does not start a second load while this one runs.
		loadedUserId = userid;
		Uri.Builder builder = Uri.parse(url).buildUpon();
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						// The reply may arrive after the fragment is detached; then only the HUD
						// is dismissed.
						if (getActivity() == null)
							return;
						if (response != null && !TextUtils.isEmpty(response.toString())) {
							StadiumListInfo result = DataLogic.getStadiumListLogic(response.toString());
							// errorCode is the envelope's result as text, so a JSON true or "true"
							// shows the rows. A false or missing result, or unparsable text, falls
							// through to an empty list.
							if (result != null && "true".equals(result.resultInfo.errorCode)) {
								showStadiums(result.stadiumList);
								return;
							}
						}
						showStadiums(new ArrayList<StadiumInfo>());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						if (getActivity() == null)
							return;
						// The list already shown stays. loadedUserId keeps the new id, so onResume
						// does not load again; pull-to-refresh or update_stadium does.
						lv_main_stadium.stopRefresh();
						Toast.makeText(getActivity(), getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		// A 5 s timeout and one retry; with multiplier 1.0, Volley doubles the timeout to 10 s for
		// the retry.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
}
