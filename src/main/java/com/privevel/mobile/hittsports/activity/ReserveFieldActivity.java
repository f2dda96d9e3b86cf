/*
 * Shows a field booking screen with a title bar, text views for the booking details, and confirm
 * and cancel buttons whose clicks go to this activity's onClick. The activity owns its own Volley
 * queue; in onDestroy, requests carrying TAG are cancelled and the queue is stopped.
 */
package com.privevel.mobile.hittsports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import org.json.JSONObject;

/**
 * 预定场地
 * Booking screen for a field. Its confirm and cancel buttons route to this activity's onClick.
 */
public class ReserveFieldActivity extends BaseActivity implements View.OnClickListener {
	private JsonObjectRequest jsonObjRequest;
	private RequestQueue mVolleyQueue;
	private TextView tv_type, tv_money, tv_name, tv_phone, tv_price1, tv_price2, tv_pay_type;
	/**
	 * Used both as the log tag and as the request tag, which lets onDestroy cancel this screen's
	 * requests with cancelAll(TAG).
	 */
	private static final String TAG = ReserveFieldActivity.class.getSimpleName();
	private ProgressHUD _pdPUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_field);
		// The queue is created per activity, so it has to be stopped in onDestroy to end its
		// dispatcher threads.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		initTitle();
		initView();
	}

	private void loadData() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = "";
		Log.d(TAG, "loadMyOrderDetail url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response == null || TextUtils.isEmpty(response.toString())) {
							return;
						}
						String json = response.toString();
						Log.d(TAG, "my order json: " + json);
						Gson gson = new Gson();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Looks up the detail views once so later code can fill them, and routes both the confirm and
	 * the cancel button to this activity's onClick.
	 */
	private void initView() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		findViewById(R.id.tv_yes).setOnClickListener(this);
		findViewById(R.id.tv_no).setOnClickListener(this);
	}

	/**
	 * The alternate back view is shown instead of the default one, and it closes the screen
	 * directly with finish().
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
		tv_back1.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_back1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("场地预定");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVolleyQueue.cancelAll(TAG);
		mVolleyQueue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
