/*
 * Confirmation screen for a court booking before payment. onCreate takes the venue entry, "idles"
 * array, court items, court type, stadium id and total amount from the intent, registers with the
 * default EventBus and renders them in fillData. The coupon row opens MyCouponActivity, and the
 * choice comes back as "use_coupon" or "cancel_coupon" events that set couponid, hour and
 * iscoupon. Submit posts the order with the current couponid. A fully paid result opens a success
 * dialog, with this activity as its listener, and any other result forwards to
 * BadMintonOrderChoosePayDetailActivity. onDestroy writes -1 to the stored "couponid" and
 * unregisters from the bus.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.activity.sportgroup.GroupAddmemberMain;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.CouponDetailEntry;
import com.privevel.mobile.hittsports.bean.OrderCourtItem;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.listener.IOrderResultListener;
import com.privevel.mobile.hittsports.logic.AisportActivityManager;
import com.privevel.mobile.hittsports.utils.AlertUtils;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadMintonOrderPayDetailActivity extends BaseActivity implements View.OnClickListener , IOrderResultListener{
	private static final String TAG = BadMintonOrderPayDetailActivity.class
			.getSimpleName();
	private TextView tv_order_coupon;
	private TextView tv_name;
	private TextView tv_type;
	private TextView tv_amount;
	private TextView tv_address;
	private TextView tv_phone;
	private TextView tv_date;
	private TextView tv_statium_spaces;
	private int courttypeid;
	/**
	 * Only index 1 is read, both as the shown date and as the request's createtime, so the array
	 * needs at least two entries.
	 */
	private String[] idles;
	private int stadiumid;
	/**
	 * Total from the intent; it is shown and posted unchanged, even after a coupon event.
	 */
	private double amountMoney;
	/**
	 * Set by the coupon events and only forwarded to the payment screen.
	 */
	private boolean iscoupon = false;
	/**
	 * 0 means no coupon; "cancel_coupon" resets it to 0 and the order request always sends it.
	 */
	private int couponid = 0;
	/**
	 * Hour count of the chosen coupon, forwarded to the payment screen as a string.
	 */
	private int hour;
	private LinearLayout ll_coupon;
	private ProgressHUD _pdPUD;
	private BadMintonOrderDetailEntry detailEntry;
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private StringBuffer cStr;
	private List<OrderCourtItem> courtItems;
	private EventBus eventbus;
	/**
	 * Filled from the create-order response and read later by showOrderDetail.
	 */
	private String orderId;
	/**
	 * Message from the create-order response, passed on by sendMessageToFriends.
	 */
	private String sharepaiedmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_minton_order_pay_detail);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		detailEntry = (BadMintonOrderDetailEntry) getIntent()
				.getSerializableExtra("detailEntry");
		idles = getIntent().getStringArrayExtra("idles");
		// May be null; fillData and sendOrderRequest then build an empty court list.
		courtItems = (List<OrderCourtItem>) getIntent()
				.getSerializableExtra("courtItems");
		courttypeid = getIntent().getIntExtra("courttypeid", 0);
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		amountMoney = getIntent().getDoubleExtra("amountMoney", 0);
		eventbus = EventBus.getDefault();
		// The guard avoids registering twice; registration must come before MyCouponActivity can
		// post coupon events.
		if (!eventbus.isRegistered(this)) {
			eventbus.register(this);
		}
		initTitle();
		initView();
		// fillData needs the views that initView bound, so the order of these three calls matters.
		fillData();
	}

	private void fillData() {
		// detailEntry must be present in the intent, because it is dereferenced here without a
		// check.
		tv_name.setText(detailEntry.name);
		tv_address.setText(detailEntry.address);
		tv_type.setText(AisportDao.getInstance().findSportTypeNameById(
				String.valueOf(courttypeid)));
		// idles[1] is formatted for display; the same raw value is later sent as createtime.
		tv_date.setText(TextUtils.calcuDateForOrderPayDetail(idles[1]));
		cStr = new StringBuffer();
		if (courtItems != null) {
			for (int i = 0; i < courtItems.size(); i++) {
				OrderCourtItem courtItem = courtItems.get(i);
				// Each court becomes one line: "timefrom-timeto courtname ¥price元", with the price
				// formatted by parseOrderPrice.
				cStr.append(courtItem.timefrom + "-" + courtItem.timeto)
						.append(" ").append(courtItem.courtname).append(" ")
						.append("¥"
								+ TextUtils.parseOrderPrice(courtItem.price)
								+ "元");
				// The break is added only between items, so two courts give exactly one newline.
				if (i != courtItems.size() - 1) {
					cStr.append("\n");
				}
			}
		}
		tv_statium_spaces.setText(cStr.toString());
		tv_amount.setText("¥"
				+ TextUtils.parseOrderPrice(String.valueOf(amountMoney)) + "元");
		// userInfo comes from BaseActivity; when it is null the phone field stays empty.
		if (userInfo != null) {
			tv_phone.setText(userInfo.phone);
		}
	}

	private void initView() {
		Button bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		ll_coupon.setOnClickListener(this);
		tv_order_coupon = (TextView) findViewById(R.id.tv_order_coupon);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_statium_spaces = (TextView) findViewById(R.id.tv_statium_spaces);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	/**
	 * 请求提交订单
	 */
	private void sendOrderRequest() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://api.booking.example/%s",
				"api/COrder/CreateCOrder");
		Log.d(TAG, "sendOrderRequest url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// Request body: order header fields plus an "orderitems" array with one object per
		// selected court.
		JSONObject pObj = new JSONObject();
		try {
			pObj.put("userid", userInfo.userid);
			pObj.put("stadiumid", stadiumid);
			pObj.put("stadiumname", detailEntry.name);
			pObj.put("courttypeid", courttypeid);
			pObj.put("createtime", idles[1]);
			pObj.put("amount", amountMoney);
			pObj.put("phone", userInfo.phone);
			// This screen always sends order type 2.
			pObj.put("cordertype", 2);
			pObj.put("couponid", couponid);
			JSONArray orderitems = new JSONArray();
			if (courtItems != null) {
				for (int i = 0; i < courtItems.size(); i++) {
					OrderCourtItem courtItem = courtItems.get(i);
					JSONObject cjo = new JSONObject();
					cjo.put("courtname", courtItem.courtname);
					cjo.put("courttypeid", courttypeid);
					cjo.put("courtid", courtItem.courtid);
					// Each item's corderdate comes from detailEntry.createtime, while the header
					// createtime comes from idles[1].
					cjo.put("corderdate", detailEntry.createtime);
					cjo.put("timefrom", courtItem.timefrom);
					cjo.put("timeto", courtItem.timeto);
					cjo.put("subtotal", courtItem.price);
					cjo.put("dailycourtid", courtItem.dailycourtid);
					cjo.put("state", courtItem.state);
					orderitems.put(cjo);
				}
			}

			pObj.put("orderitems", orderitems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(),
				pObj, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						if (response == null
								|| android.text.TextUtils.isEmpty(response
										.toString())) {
							return;
						}
						String json = response.toString();
						Log.d(TAG, "json:" + json);
						try {
							JSONObject rjo = new JSONObject(json);
							// Success is the "result" string matching "true" in any case; anything
							// else takes the else branch.
							if ("true".equalsIgnoreCase(rjo.optString("result"))) {
								JSONObject djo = rjo.optJSONObject("data");
								// When "data" is missing nothing further happens: the HUD is gone
								// and the screen stays open.
								if (djo != null) {
									orderId = djo.optString("orderid");
									boolean IsCardPayable = djo
											.optBoolean("iscardpayable");
									boolean ispaidcomplete = djo
											.optBoolean("ispaidcomplete");
									String payamount = djo
											.optString("payamount");
									sharepaiedmsg = djo.optString("sharepaiedmsg");
									// The court list for the next screen is rebuilt from the
									// server's items, not taken from the local courtItems.
									List<OrderCourtItem> court = new ArrayList<OrderCourtItem>();
									JSONArray oiJo = djo
											.optJSONArray("orderitems");
									if (oiJo != null && oiJo.length() > 0) {
										for (int i = 0; i < oiJo.length(); i++) {
											JSONObject ijo = oiJo
													.optJSONObject(i);
											OrderCourtItem item = new OrderCourtItem();
											item.courtname = ijo
													.optString("courtname");
											// price and subtotal are both read from the item's
											// "subtotal" key.
											item.price = ijo
													.optString("subtotal");
											item.corderdate = ijo
													.optString("corderdate");
											item.courtid = ijo
													.optString("courtid");
											item.payamount = ijo
													.optString("payamount");
											item.timefrom = ijo
													.optString("timefrom");
											item.timeto = ijo
													.optString("timeto");
											item.subtotal = ijo
													.optString("subtotal");
											item.couponid = ijo
													.optString("couponid");
											court.add(item);
										}

									}
									// A completed payment shows the success dialog here. Otherwise
									// the order state moves to the payment selection screen.
									if (ispaidcomplete) {
										orderSuccess();
									} else {
										Intent intent = new Intent(mContext,
												BadMintonOrderChoosePayDetailActivity.class);
										intent.putExtra("orderId", orderId);
										intent.putExtra("detailEntry",
												detailEntry);
										intent.putExtra("idles", idles);
										intent.putExtra("courtItems",
												(Serializable) court);
										// couponid and hour are sent as strings, while
										// courttypeid, stadiumid and amountMoney keep their
										// numeric types.
										intent.putExtra("couponid", couponid
												+ "");
										intent.putExtra("iscoupon", iscoupon);
										intent.putExtra("hour", hour + "");
										intent.putExtra("orderpay",
												rjo.optString("result"));
										intent.putExtra("courttypeid",
												courttypeid);
										intent.putExtra("stadiumid", stadiumid);
										intent.putExtra("amountMoney",
												amountMoney);
										intent.putExtra("payamount", payamount);
										intent.putExtra("IsCardPayable",
												IsCardPayable);
										startActivity(intent);
										// Finishing here removes this confirmation screen from the
										// back stack behind the payment screen.
										finish();
									}
								}
							} else {
								// A non-true result closes the screen and shows the server's "msg"
								// text.
								finish();
								Toast.makeText(mContext,
										rjo.optString("msg"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							// A JSON error after the request succeeded gets the same failure toast
							// as a network error.
							Toast.makeText(mContext, "提交订单失败!",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "提交订单失败!", Toast.LENGTH_SHORT)
								.show();
						if (_pdPUD != null)
							_pdPUD.dismiss();
					}
				});
		// 5000 ms timeout and one retry at the same timeout, as in the other requests.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				1,
				1.0F));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BadMintonOrderPayDetailActivity.this.onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_order_pay_detail_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_coupon:
			Intent couponIntent = new Intent(mContext, MyCouponActivity.class);
			couponIntent.putExtra("couponPay", true);
			startActivity(couponIntent);
			break;
		case R.id.bt_submit:
			sendOrderRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * By EventBus convention, this method receives posted EventAction objects on the main thread.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("use_coupon".equals(actiontag.getMessageTag())) {
			CouponDetailEntry.CouponItem couponItem = actiontag.getCoupon();
			hour = couponItem.couponType.hourcount;
			couponid = couponItem.couponid;
			iscoupon = true;
			// A coupon with hourcount 0 still sets couponid and iscoupon but leaves the coupon
			// label unchanged.
			if (hour > 0) {
				tv_order_coupon
						.setText(hour + "小时");
			}
			// The amount text is rebuilt from the unchanged amountMoney, so it shows the same
			// total as before.
			tv_amount.setText("¥"
					+ TextUtils.parseOrderPrice(String.valueOf(amountMoney))
					+ "元");
		} else if ("cancel_coupon".equals(actiontag.getMessageTag())) {
			iscoupon = false;
			couponid = 0;
			tv_order_coupon.setText("");
			tv_amount.setText("¥"
					+ TextUtils.parseOrderPrice(String.valueOf(amountMoney))
					+ "元");
		}
	}

	@Override
	protected void onDestroy() {
		SharedPreferences sp = getSharedPreferences("hisports",
				MODE_PRIVATE);
		// Writes -1 for "couponid" in the "hisports" preferences; commit writes synchronously
		// before teardown continues.
		sp.edit().putInt("couponid", -1).commit();
		eventbus.unregister(this);
		super.onDestroy();
	}

	private void orderSuccess() {
		AlertUtils.showOrderSuccessDialog((FragmentActivity) mContext, this);
	}

	public void showOrderDetail() {
		// Closes every tracked activity except MainActivity, then opens the order detail for
		// orderId on top of it.
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	public void sendMessageToFriends() {
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent = new Intent(mContext, GroupAddmemberMain.class);
		intent.putExtra("isshare", true);
		intent.putExtra("msg", sharepaiedmsg);
		startActivity(intent);
	}

	public void backOrder() {
	}

	public void cancelOrder() {
		// Closes this screen.
		finish();
	}
}
