/*
 * Shows the member cards of the stadium whose id is stored in preferences, fetched as JSON pages
 * of 15 and appended to one list that the adapter also reads. A load starts on every onResume and
 * on pull-to-refresh, after the list is cleared, and on load-more without clearing, so the list
 * size is always the offset of the next page. The flag field records whether a list gesture
 * started the load, and both request callbacks reset it. Tapping a row opens either the add-card
 * screen or the detail screen for that card, and the right header button opens the add-card
 * screen.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.StadiumUserCardAdapter;
import com.privevel.mobile.hittsports.bean.StadiumUserCardInfo;
import com.privevel.mobile.hittsports.bean.UserCardItem;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.XListView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StadiumUserCardActivity extends BaseActivity implements
		View.OnClickListener {

	private XListView lv_user_card;
	/**
	 * The adapter is built on this same list instance, so every add or clear here must be followed
	 * by notifyDataSetChanged for the rows to stay in step.
	 */
	public List<UserCardItem> userCardList = new ArrayList<UserCardItem>();
	private StadiumUserCardAdapter adapter;
	private View view_no_data;
	private String stadiumid;
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	private MyJsonRequest jsonObjRequest;
	/**
	 * Set true by the refresh and load-more handlers so that loadOrders skips the progress HUD;
	 * both callbacks set it back to false.
	 */
	private boolean flag;
	/**
	 * Tags every request this screen adds to its queue.
	 */
	private static final Object TAG = StadiumUserCardActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user_card);
		mVolleyQueue = Volley.newRequestQueue(this);
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared before the load so the request asks for offset 0, which refetches
		// the first page each time the screen returns to the front.
		if (ConnectionManager.isNetworkAvailable(this)) {
			userCardList.clear();
			adapter.notifyDataSetChanged();
			loadOrders();
		} else {
			Toast.makeText(mContext, "网络不可用", Toast.LENGTH_LONG).show();
		}
	}

	private void loadOrders() {
		// The id is read again on every call; when it is null or empty no request is sent, and no
		// HUD is shown.
		stadiumid = sps.getStringPref("stadiumid");
		if (stadiumid != null && !"".equals(stadiumid)) {
			if (!flag)
				_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

			// The offset is the current list size, so after two full pages (30 rows) the next
			// load-more asks for offset=30&pagesize=15.
			String url = String.format("https://api.sports-venue.example/%s",
					"api/Card/GetCardListByStadium?stadiumid=" + stadiumid
							+ "&offset=" + userCardList.size() + "&pagesize=15");
			Log.i("urlpp", url);
			Uri.Builder builder = Uri.parse(url).buildUpon();

			jsonObjRequest = new MyJsonRequest(Method.GET, builder.toString(),
					null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// Only a non-empty response resets flag and stops the list's refresh
							// and load-more indicators; the HUD is dismissed below in either case.
							if (response != null
									&& !TextUtils.isEmpty(response.toString())) {
								flag = false;
								lv_user_card.stopLoadMore();
								lv_user_card.stopRefresh();
								String json = response.toString();
								Gson gson = new Gson();
								StadiumUserCardInfo stadiumUserCardInfo = gson
										.fromJson(json,
												StadiumUserCardInfo.class);
								if (stadiumUserCardInfo.result) {

									// An empty page sets the no-data view only when nothing has
									// been loaded at all, so an empty load-more page after earlier
									// rows leaves the list as it is.
									if (stadiumUserCardInfo.rows != null
											&& stadiumUserCardInfo.rows.size() > 0) {
										userCardList
												.addAll(stadiumUserCardInfo.rows);
										adapter.notifyDataSetChanged();
									} else {
										if (userCardList.size() == 0)
											lv_user_card
													.setEmptyView(view_no_data);
									}
								} else {
									Toast.makeText(mContext,
											stadiumUserCardInfo.msg,
											Toast.LENGTH_SHORT).show();
								}
							}
							if (_pdPUD != null) {
								_pdPUD.dismiss();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							flag = false;
							lv_user_card.stopLoadMore();
							lv_user_card.stopRefresh();
							Toast.makeText(mContext, "很抱歉，没有获取到数据",
									Toast.LENGTH_SHORT).show();
							if (_pdPUD != null) {
								_pdPUD.dismiss();
							}
						}
					});

			// The timeout is 5000 ms with one retry, and Volley grows the timeout by the backoff
			// multiplier (1.0) on that retry, so the retry waits 10000 ms.
			jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonObjRequest.setTag(TAG);
			mVolleyQueue.add(jsonObjRequest);
		}

	}

	private void initView() {
		lv_user_card = (XListView) findViewById(R.id.lv_user_card);
		adapter = new StadiumUserCardAdapter(mContext, userCardList);
		lv_user_card.setAdapter(adapter);

		view_no_data = findViewById(R.id.view_no_data);

		lv_user_card.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh clears first, so the offset falls back to 0, the same as onResume.
				flag = true;
				userCardList.clear();
				adapter.notifyDataSetChanged();
				loadOrders();
			}

			@Override
			public void onLoadMore() {
				flag = true;
				loadOrders();
			}

		});

		lv_user_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's header view takes position 0
				UserCardItem userCardItem = userCardList.get(position - 1);
				Intent intent = new Intent();
				// Cards whose cardstate is "6" open AddUserCardActivity with the extra flag=true,
				// and all others open the detail screen; both receive the card id under "cardId".
				if ("6".equals(userCardItem.cardstate)) {
					intent.putExtra("flag", true);
					intent.setClass(mContext, AddUserCardActivity.class);
				} else {
					intent.setClass(mContext, StadiumUserCardDetailActivity.class);
				}
				intent.putExtra("cardId", userCardItem.cardid);
				startActivity(intent);
			}
		});
	}

	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("会员卡");

		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
		// tv_back1 is shown and used as the back button, and tv_back is hidden.
		tv_back1.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_back1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_head_text_right.setVisibility(View.VISIBLE);
		tv_head_text_right.setText("添加");
		// The activity itself handles this click; onClick dispatches on the view id.
		tv_head_text_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_text_right:
			startActivity(new Intent(mContext, AddUserCardActivity.class));
			break;

		default:
			break;
		}
	}

}
