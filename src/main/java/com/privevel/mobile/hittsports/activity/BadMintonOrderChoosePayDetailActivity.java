/*
 * Takes a pending order and its summary from the extras in onCreate, draws the summary in
 * initView, and then waits for one of two taps: the card row calls prePayByCard and the cancel
 * button calls cancelOrder. buildSpaceDetail builds the court text once and keeps it in
 * spacedetail, so openCardPay forwards exactly what was shown. A pre-pay reply that passes both
 * the result check and the ispayable check goes to openCardPay, which passes the extras on
 * together with the parsed PrePayOrderEntry and the release time. Both requests use one queue and
 * one tag, and onDestroy cancels any request still pending under that tag.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.OrderCourtItem;
import com.privevel.mobile.hittsports.bean.PrePayOrderEntry;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择支付方式: opened by BadMintonOrderPayDetailActivity once CreateCOrder left something to pay.
 * The only pay method in the app is the member card (offered when IsCardPayable); the order can
 * also be cancelled here.
 *
 * Requests:
 * 1. GET https://api.sportsvenue.example/api/COrder/PrePayOrder?orderid=<orderId>&paytype=1
 *    (paytype 1 = member card). Reply: {"result":true,"msg":"","data":{PrePayOrderEntry fields:
 *    amount, hourcount, count, payamount, paytype, discount, ispayable ("true"/"false"), payablemsg,
 *    prepaymsg, cardItem{cardno, consumetype "1"|"2"|"3", enddate, count, cardbalance, discount, ...},
 *    orderItems[{courtname, timefrom, timeto, price, payamount, ...}] in the order's item order},
 *    "releasetime": seconds until the held courts are released (15 minutes if absent)}.
 *    result false or ispayable "false" → toast msg/payablemsg; otherwise BadMintonCardPayDetailActivity,
 *    and this screen closes (as the booking screen closed for it): paying, cancelling or timing out
 *    there leads back to the court grid.
 * 2. GET https://api.sportsvenue.example/api/COrder/CancelOrder?corderid=<orderId>
 *    (as BadMintonCardPayDetailActivity) → result "true" → finish.
 */
public class BadMintonOrderChoosePayDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = BadMintonOrderChoosePayDetailActivity.class
			.getSimpleName();

	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private ProgressHUD _pdPUD;

	private String orderId;
	private BadMintonOrderDetailEntry detailEntry;
	/**
	 * The chosen day's entry; index 1 holds the date text shown in tv_date, and it is used only
	 * when the array has more than one element.
	 */
	private String[] idles;
	/**
	 * Replaced by an empty list when the extra is missing, so buildSpaceDetail can loop over it
	 * without a null check.
	 */
	private List<OrderCourtItem> courtItems;
	private boolean iscoupon;
	/**
	 * Coupon hours as text; shown only when iscoupon is set and the value is not "0".
	 */
	private String hour;
	private int courttypeid;
	private int stadiumid;
	private double amountMoney;
	/**
	 * Kept as the string received. It is shown through parseOrderPrice and converted to a double
	 * only in openCardPay.
	 */
	private String payamount;
	private boolean isCardPayable;
	/**
	 * Set once in initView and reused by openCardPay, so the next screen receives the same lines
	 * the user saw.
	 */
	private String spacedetail;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pay);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		detailEntry = (BadMintonOrderDetailEntry) intent
				.getSerializableExtra("detailEntry");
		idles = intent.getStringArrayExtra("idles");
		// The extra is cast to a List without a type check (hence the suppression on onCreate); a
		// missing extra gives null, which is replaced below.
		courtItems = (List<OrderCourtItem>) intent
				.getSerializableExtra("courtItems");
		if (courtItems == null) {
			courtItems = new ArrayList<OrderCourtItem>();
		}
		iscoupon = intent.getBooleanExtra("iscoupon", false);
		hour = intent.getStringExtra("hour");
		courttypeid = intent.getIntExtra("courttypeid", 0);
		stadiumid = intent.getIntExtra("stadiumid", 0);
		amountMoney = intent.getDoubleExtra("amountMoney", 0);
		payamount = intent.getStringExtra("payamount");
		isCardPayable = intent.getBooleanExtra("IsCardPayable", false);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择支付方式");
	}

	private void initView() {
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		TextView tv_statium_spaces = (TextView) findViewById(R.id.tv_statium_spaces);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		TextView tv_payamount = (TextView) findViewById(R.id.tv_payamount);
		TextView tv_order_coupon = (TextView) findViewById(R.id.tv_order_coupon);
		if (detailEntry != null) {
			tv_name.setText(detailEntry.name);
		}
		// A null or one-element idles array leaves tv_date as the layout set it.
		if (idles != null && idles.length > 1) {
			tv_date.setText(TextUtils.calcuDateForOrderPayDetail(idles[1]));
		}
		spacedetail = buildSpaceDetail();
		tv_statium_spaces.setText(spacedetail);
		tv_amount.setText("¥"
				+ TextUtils.parseOrderPrice(String.valueOf(amountMoney)) + "元");
		tv_payamount.setText("¥" + TextUtils.parseOrderPrice(payamount) + "元");
		// For example, iscoupon true with hour "2" shows "2小时", while hour "0" leaves the coupon
		// line as laid out.
		if (iscoupon && !"0".equals(hour)) {
			tv_order_coupon.setText(hour + "小时");
		}

		LinearLayout ll_pay_card = (LinearLayout) findViewById(R.id.ll_pay_card);
		TextView tv_pay_card = (TextView) findViewById(R.id.tv_pay_card);
		// When card payment is not allowed the row is disabled and gets no listener, so
		// prePayByCard can only be reached when IsCardPayable was true.
		ll_pay_card.setEnabled(isCardPayable);
		if (isCardPayable) {
			ll_pay_card.setOnClickListener(this);
		} else {
			tv_pay_card.setTextColor(Color.parseColor("#9fa0a0"));
			tv_pay_card.setText("会员卡支付（不可用）");
		}
		Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
	}

	/**
	 * One line per court item, "HH:mm-HH:mm courtname ¥x元", or "HH:mm-HH:mm courtname 免费" when a
	 * coupon pays for it. BadMintonCardPayDetailActivity splits these lines by "\n" and " " and
	 * matches them to the pre-pay order items by index.
	 */
	private String buildSpaceDetail() {
		StringBuilder sb = new StringBuilder();
		// For example, two items give "08:00-09:00 1号场 ¥40元\n09:00-10:00 1号场 免费" when only the
		// second item carries a coupon.
		for (int i = 0; i < courtItems.size(); i++) {
			OrderCourtItem item = courtItems.get(i);
			sb.append(item.timefrom).append("-").append(item.timeto).append(" ")
					.append(item.courtname).append(" ");
			// A couponid counts as set unless it is empty, "0" or the literal text "null"; for
			// example "12" prints 免费 in place of the price.
			boolean free = !android.text.TextUtils.isEmpty(item.couponid)
					&& !"0".equals(item.couponid) && !"null".equals(item.couponid);
			if (free) {
				sb.append("免费");
			} else {
				sb.append("¥").append(TextUtils.parseOrderPrice(item.price))
						.append("元");
			}
			// No newline after the last item, so splitting on "\n" gives exactly one line per item
			// and no empty trailing line.
			if (i != courtItems.size() - 1) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	private void prePayByCard() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("%s/%s", "https://api.sportsvenue.example",
				"api/COrder/PrePayOrder?orderid=" + orderId + "&paytype=1");
		Log.d(TAG, "prePayByCard url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// A null reply dismisses the dialog and does nothing else, with no toast.
						if (response == null) {
							return;
						}
						Log.d(TAG, "json:" + response.toString());
						JSONObject data = response.optJSONObject("data");
						// A JSON boolean true reads as "true" through optString, so both a boolean
						// and a string result pass. A missing data object counts as a failure and
						// toasts msg, which is "" when the server sends none.
						if (!"true".equalsIgnoreCase(response.optString("result"))
								|| data == null) {
							Toast.makeText(mContext, response.optString("msg"),
									Toast.LENGTH_SHORT).show();
							return;
						}
						PrePayOrderEntry entry = new Gson().fromJson(
								data.toString(), PrePayOrderEntry.class);
						// Only the text "false", in any case, blocks payment; a missing ispayable
						// is null, fails equalsIgnoreCase, and goes on to openCardPay.
						if ("false".equalsIgnoreCase(entry.ispayable)) {
							Toast.makeText(mContext, entry.payablemsg,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// optInt falls back to 900 seconds (15 × 60) when releasetime is missing
						// or not a number.
						openCardPay(entry, data.optInt("releasetime", 15 * 60));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void openCardPay(PrePayOrderEntry entry, int releaseTime) {
		// Stays -1.0 when payamount is null or not a number (parseDouble throws and the exception
		// is caught), and that is the value the card screen receives.
		double pay = -1.0;
		try {
			pay = Double.parseDouble(payamount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(mContext, BadMintonCardPayDetailActivity.class);
		intent.putExtra("detailEntry", detailEntry);
		intent.putExtra("idles", idles);
		intent.putExtra("courttypeid", courttypeid);
		intent.putExtra("spacedetail", spacedetail);
		intent.putExtra("stadiumid", stadiumid);
		intent.putExtra("amountMoney", amountMoney);
		intent.putExtra("payamount", pay);
		// The address and name extras are added only when a venue entry came in; without one the
		// card screen gets no such extras.
		if (detailEntry != null) {
			intent.putExtra("stadiumaaddress", detailEntry.address);
			intent.putExtra("stadiumname", detailEntry.name);
		}
		intent.putExtra("orderId", orderId);
		intent.putExtra("prePayOrderEntry", entry);
		intent.putExtra("releaseTime", releaseTime);
		startActivity(intent);
		// Finishing after startActivity means going back from the card screen skips this one.
		finish();
	}

	private void cancelOrder() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("%s/%s", "https://api.sportsvenue.example",
				"api/COrder/CancelOrder?corderid=" + orderId);
		Log.d(TAG, "cancel order url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// Only a result of "true" closes the screen. Any other reply dismisses the
						// dialog and stays here with no message, while a network error shows a
						// toast.
						if (response != null
								&& "true".equalsIgnoreCase(response
										.optString("result"))) {
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		// 5000 ms timeout, one retry, and Volley's default backoff multiplier.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay_card:
			prePayByCard();
			break;
		case R.id.bt_cancel:
			cancelOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolleyQueue != null) {
			// Cancelling by tag stops the listeners of any pre-pay or cancel request still pending
			// from running after the activity is gone.
			mVolleyQueue.cancelAll(TAG);
		}
	}
}
