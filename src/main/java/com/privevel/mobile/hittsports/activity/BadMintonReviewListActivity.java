/*
 * Lists reviews for one stadium and court type. onCreate reads stadiumid (default 0) and
 * courttypeid (default 1) and adds a "我要点评" action to the title bar. onResume reloads the list
 * each time the screen comes to the front, so it refreshes after the user returns from
 * BadMintonUserReviewActivity. The response is parsed by DataLogic.parseOrderReviewLogic and shown
 * through a ReviewsAdapter. onDestroy cancels the tagged requests and stops the queue.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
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
import com.privevel.mobile.hittsports.adapter.ReviewsAdapter;
import com.privevel.mobile.hittsports.bean.ReviewItem;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.logic.UserAuthLogic;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.util.List;

import org.json.JSONObject;

public class BadMintonReviewListActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = BadMintonReviewListActivity.class
			.getSimpleName();
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private ListView lv_reviews;
	private int stadiumid;
	private int courttypeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_minton_review);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		// Defaults to 1 when the extra is missing, unlike stadiumid, which defaults to 0.
		courttypeid = getIntent().getIntExtra("courttypeid", 1);
		initTitle();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here, not in onCreate, refetches on every return to this screen, and each load
		// shows a fresh HUD.
		loadOrderReviews();
	}

	private void initViews() {
		lv_reviews = (ListView) findViewById(R.id.lv_reviews);
	}

	/**
	 * 加载订单评论
	 */
	private void loadOrderReviews() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// With stadiumid 12 and courttypeid 1 the URL ends in
		// "GetReviewList?stadiumID=12&courtTypeID=1".
		String url = String.format(
				"https://api.booking.example/%s",
				"api/Stadium/GetReviewList?stadiumID="
						+ stadiumid
						+ "&courtTypeID="
						+ courttypeid);
		Log.d(TAG, "loadOrderReviews url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						// A null or empty response returns after the HUD is dismissed, leaving the
						// list as it was.
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}
						String json = response.toString();
						Log.d(TAG, "json:" + json);
						List<ReviewItem> reviewItems = DataLogic
								.parseOrderReviewLogic(json);
						// A null or empty parse result keeps the previous adapter, so an earlier
						// list stays on screen.
						if (reviewItems != null && reviewItems.size() > 0) {
							lv_reviews.setAdapter(new ReviewsAdapter(
									reviewItems, mContext));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null)
							_pdPUD.dismiss();
					}
				});
		// 5000 ms timeout with one retry and no growth in the timeout.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				1,
				1.0F));
		// TAG is the key that onDestroy uses to cancel this request.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BadMintonReviewListActivity.this.onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_order_pay_review_detail_title));
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText("我要点评");
		tv_right_item1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_item1:
			// The review screen opens only when isUserArivable returns true for the current
			// userInfo; both ids go with it.
			if (UserAuthLogic.isUserArivable(mContext, userInfo)) {
				Intent intent = new Intent(mContext,
						BadMintonUserReviewActivity.class);
				intent.putExtra("courttypeid", courttypeid);
				intent.putExtra("stadiumid", stadiumid);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by TAG stops delivery of pending responses after the activity is gone. stop
		// then shuts down this activity's own queue, which onCreate created.
		mVolleyQueue.cancelAll(TAG);
		mVolleyQueue.stop();
	}
}
