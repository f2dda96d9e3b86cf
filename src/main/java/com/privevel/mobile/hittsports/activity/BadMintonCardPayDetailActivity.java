/*
 * Shows a member-card payment screen for a badminton court order and lets the user pay with the
 * card or cancel the order. onCreate reads the order, venue and card data from the launching
 * Intent, fills the card panel, starts a one-second payment countdown and then queries the user's
 * cards. The confirm and cancel buttons call server endpoints that share one Volley queue, one
 * request field and one progress HUD. After a successful payment a dialog appears, and this
 * activity's IOrderResultListener callbacks send the user to the order detail or sharing screen. A
 * failed payment or an expired countdown closes the screen.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.privevel.mobile.hittsports.bean.OrderCourtItem;
import com.privevel.mobile.hittsports.bean.PrePayOrderEntry;
import com.privevel.mobile.hittsports.bean.UserCardItem;
import com.privevel.mobile.hittsports.listener.IOrderResultListener;
import com.privevel.mobile.hittsports.listener.MyOrderReleaseTimeCallBack;
import com.privevel.mobile.hittsports.logic.AisportActivityManager;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.utils.AlertUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

// 羽毛球 订单界面
public class BadMintonCardPayDetailActivity extends BaseActivity implements
		View.OnClickListener, IOrderResultListener {

	/**
	 * Serves as the log tag and also as the Volley request tag, so onDestroy can cancel every
	 * request this screen queued.
	 */
	public static final String TAG = BadMintonCardPayDetailActivity.class
			.getSimpleName();

	private TextView tv_card_number, tv_statium_name, tv_projects,
			tv_address, tv_validity_time, tv_preferential, tv_card_balance,
			tv_cardpay_detail, tv_order_amount;

	private TextView tv_balance_type;
	private BadMintonOrderDetailEntry detailEntry;
	private String stadiumname, orderId, stadiumaaddress, spacedetail;
	/**
	 * Filled from the "msg" field of a successful payment response and forwarded by
	 * sendMessageToFriends; it stays empty until then.
	 */
	private String msg = "";
	private int courttypeid, stadiumid;
	private ProgressHUD _pdPUD;
	private String[] idles;
	private double amountMoney;
	/**
	 * Boxed copy of the Intent extra, where -1.0 means the extra was absent; fillCardInfo shows
	 * the order amount only when it differs from -1.
	 */
	private Double payamount;

	/**
	 * Holds the most recent request; each of the three request methods overwrites it.
	 */
	private Request<JSONObject> jsonObjRequest;
	private RequestQueue mVolleyQueue;
	private List<OrderCourtItem> courtItems;
	private TextView tv_time;
	private Timer timer = null;
	/**
	 * Seconds left to pay, counted down once per timer tick on the UI thread.
	 */
	private int releaseTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_minton_card_pay_detail);
		mVolleyQueue = Volley.newRequestQueue(mContext);

		detailEntry = (BadMintonOrderDetailEntry) getIntent()
				.getSerializableExtra("detailEntry");
		idles = getIntent().getStringArrayExtra("idles");
		courttypeid = getIntent().getIntExtra("courttypeid", 0);
		spacedetail = getIntent().getStringExtra("spacedetail");
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		amountMoney = getIntent().getDoubleExtra("amountMoney", 0.0);
		payamount = getIntent().getDoubleExtra("payamount", -1.0);
		stadiumaaddress = getIntent().getStringExtra("stadiumaaddress");
		stadiumname = getIntent().getStringExtra("stadiumname");
		orderId = getIntent().getStringExtra("orderId");

		// The Intent must carry this entry, because its orderItems and cardItem are read straight
		// away.
		prePayOrderEntry = (PrePayOrderEntry) getIntent().getSerializableExtra(
				"prePayOrderEntry");
		// Read in step with the lines of spacedetail: fillCardInfo pairs line i with
		// courtItems.get(i).
		courtItems = prePayOrderEntry.orderItems;
		
		releaseTime = getIntent().getIntExtra("releaseTime", 0);

		// initView has to run before fillCardInfo, clearCardInfo and the countdown, because all
		// three write to the views it looks up.
		initTitle();
		initView();
		checkRelasePayTime();

		// Uses the card that came with the pre-pay entry; with no card, only the venue fields are
		// shown.
		if (prePayOrderEntry.cardItem != null) {
			fillCardInfo(prePayOrderEntry);
		} else {
			// 没有查到会员卡信息
			clearCardInfo();
		}
		// Runs after the panel is filled; its response can only blank the panel when the server
		// reports no cards, and it never refills it.
		loadCardPayDetail();

	}

	/**
	 * Sends a GET to api/Card/GetUserCard with the stadium id and the current user id. A null or
	 * empty parsed list blanks the card panel. A non-empty list leaves the panel as fillCardInfo
	 * drew it from the Intent.
	 */
	private void loadCardPayDetail() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = "";
		StringBuilder params = new StringBuilder();
		params.append("stadiumID").append("=").append(stadiumid);
		params.append("&").append("userid").append("=")
				.append(userInfo.userid);

		url = String.format("%s/%s", "https://api.sportsvenue.example",
				"api/Card/GetUserCard?" + params.toString());
		Log.d(TAG, "loadOrderDetailData url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}

						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "json:" + json);
							List<UserCardItem> cardItems = DataLogic
									.parseUserCardLogic(json);
							if (cardItems == null || cardItems.size() <= 0) {
								clearCardInfo();
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure also blanks the card fields, so the screen does not
						// show card data the server could not confirm.
						Toast.makeText(mContext, "和抱歉,查询会员卡失败", Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						clearCardInfo();
					}
				});

		// 5000 ms timeout with one retry and the default backoff multiplier; the other two
		// requests use the same policy.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Blanks the card fields but keeps the venue name and address, taking them from detailEntry
	 * when present and otherwise from the Intent strings. The order detail, amount and
	 * balance-type labels are left as they were.
	 */
	protected void clearCardInfo() {
		tv_card_number.setText(""); // 卡号
		if (detailEntry == null) {
			tv_statium_name.setText(stadiumname); // 体育馆名称
			tv_address.setText(stadiumaaddress);// 地址
		} else {
			tv_statium_name.setText(detailEntry.name); // 体育馆名称
			tv_address.setText(detailEntry.address);// 地址
		}
		tv_projects.setText(""); // 项目
		tv_validity_time.setText(""); // 有效期
		tv_preferential.setText(""); // 优惠
		tv_card_balance.setText(""); // 余额
	}

	private TextView et_real_money; // 下单金额
	private PrePayOrderEntry prePayOrderEntry; // 订单实体类

	/**
	 * Fills the card panel from the pre-pay entry's card, then picks one of three layouts from
	 * consumetype: "1" for hours, "2" for visits and "3" for price. Each branch rebuilds
	 * tv_cardpay_detail one line of spacedetail at a time.
	 */
	private void fillCardInfo(PrePayOrderEntry prePayOrderEntry) {
		UserCardItem cardItem = prePayOrderEntry.cardItem;
		tv_card_number.setText(cardItem.cardno); // 卡号
		if (detailEntry == null) {
			tv_statium_name.setText(stadiumname); // 体育馆名称
			tv_address.setText(stadiumaaddress);// 地址
		} else {
			tv_statium_name.setText(detailEntry.name); // 体育馆名称
			tv_address.setText(detailEntry.address);// 地址
		}
		// When consumetype is non-empty it must be a numeric string; values other than 1 to 3
		// leave the project label unchanged.
		if (cardItem.consumetype == null || "".equals(cardItem.consumetype)) {
			tv_projects.setText(""); // 项目
		} else {
			int consumetype = Integer.parseInt(cardItem.consumetype);
			if (consumetype == 1) {
				tv_projects.setText("计时消费"); // 项目
			} else if (consumetype == 2) {
				tv_projects.setText("计次消费"); // 项目
			} else if (consumetype == 3) {
				tv_projects.setText("计价消费"); // 项目
			}
		}

		tv_validity_time.setText(com.privevel.mobile.hittsports.utils.TextUtils
				.parseYYYYMMDDChinese(cardItem.enddate)); // 有效期

		// 计时 计次 计价

		if ("1".equalsIgnoreCase(cardItem.consumetype)) {
			// Hour-based card: the discount row is hidden, and the balance and the ordered amount
			// are both shown in hours.
			ll_youhui.setVisibility(View.GONE);
			tv_balance_type.setText("余时");
			tv_card_balance.setText(cardItem.count + "小时"); // 余额
			et_real_money.setText(prePayOrderEntry.hourcount + "小时"); // 下单金额
			StringBuffer cstr = new StringBuffer();
			// Lines containing "免费" are copied as-is. Any other line keeps its first two
			// space-separated tokens and gets the member hours appended. courtItems must have at
			// least as many entries as spacedetail has lines.
			String[] split = spacedetail.split("\n");
			for (int i = 0; i < split.length; i++) {
				OrderCourtItem courtItem = courtItems.get(i);
				if (split[i].contains("免费")) {
					cstr.append(split[i]);
				} else {
					// Only the hour part is used, so minutes are dropped. For example, timefrom
					// "09:30" and timeto "11:00" give 11.0 - 9.0 = 2.0, and a line "A B …" becomes
					// "A B 会员 2.0小时".
					String toHourText = courtItem.timeto.split(":")[0];
					double toHour = Double.parseDouble(toHourText);
					String fromHourText = courtItem.timefrom.split(":")[0];
					double fromHour = Double.parseDouble(fromHourText);
					double hours = toHour - fromHour;
					String[] parts = split[i].split(" ");
					cstr.append(parts[0]).append(" ").append(parts[1]).append(" ")
							.append("会员 ").append(hours).append("小时");
				}
				// Adds a newline between entries but not after the last one.
				if (i != split.length - 1) {
					cstr.append("\n");
				}
			}
			tv_cardpay_detail.setText(cstr.toString());
		} else if ("2".equalsIgnoreCase(cardItem.consumetype)) {
			// Visit-based card: the balance and the ordered amount are counts, and each non-free
			// line is cut to its first two tokens without using courtItems.
			ll_youhui.setVisibility(View.GONE);
			tv_balance_type.setText("余次");
			tv_card_balance.setText(cardItem.count + "次"); // 余额
			et_real_money.setText(prePayOrderEntry.count + "次"); // 下单金额
			StringBuffer cstr = new StringBuffer();
			String[] split = spacedetail.split("\n");
			for (int i = 0; i < split.length; i++) {
				if (split[i].contains("免费")) {
					cstr.append(split[i]);
				} else {
					String[] parts = split[i].split(" ");
					cstr.append(parts[0]).append(" ").append(parts[1]);
				}
				if (i != split.length - 1) {
					cstr.append("\n");
				}
			}
			tv_cardpay_detail.setText(cstr.toString());
		} else if ("3".equalsIgnoreCase(cardItem.consumetype)) {
			// 计价 - 下单金额 折扣 余额

			ll_youhui.setVisibility(View.VISIBLE);

			// Price-based card: the discount row is visible, and the balance and the order amount
			// are shown in yuan.
			tv_balance_type.setText("余额");
			tv_card_balance.setText("¥" + cardItem.cardbalance); // 余额
			et_real_money.setText("¥"
					+ com.privevel.mobile.hittsports.utils.TextUtils.parseOrderPrice(String
							.valueOf(prePayOrderEntry.payamount)) + "元");

			// A discount of "10" means full price and shows "无折扣"; any other value shows with 折
			// appended, e.g. "8.5" gives "8.5折".
			if ("10".equalsIgnoreCase(cardItem.discount)) {
				tv_preferential.setText("无折扣"); // 折扣
			} else {
				tv_preferential.setText(cardItem.discount + "折"); // 折扣
			}

			StringBuffer cstr = new StringBuffer();
			String[] split = spacedetail.split("\n");
			for (int i = 0; i < split.length; i++) {
				// The member price for line i comes from the matching court item's payamount,
				// formatted by parseOrderPrice.
				OrderCourtItem courtItem = courtItems.get(i);
				if (split[i].contains("免费")) {
					cstr.append(split[i]);
				} else {
					String[] parts = split[i].split(" ");
					cstr.append(parts[0]).append(" ").append(parts[1]).append(" ")
							.append("会员 ")
							.append("¥" + com.privevel.mobile.hittsports.utils.TextUtils
									.parseOrderPrice(courtItem.payamount) + "元");
				}
				if (i != split.length - 1) {
					cstr.append("\n");
				}
			}
			tv_cardpay_detail.setText(cstr.toString());
		}

		// Checked after the card-type branches, so the paid amount shows whatever the consume type
		// whenever the Intent supplied one.
		if (payamount != -1) {
			tv_order_amount.setText("¥" + com.privevel.mobile.hittsports.utils.TextUtils
					.parseOrderPrice(String.valueOf(payamount)) + "元"); // 支付金额
		}

	}

	private LinearLayout ll_youhui; // 优惠

	/**
	 * Looks up every view the fill, clear and countdown methods write to, and routes both buttons
	 * to onClick.
	 */
	private void initView() {
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_statium_name = (TextView) findViewById(R.id.tv_statium_name);
		tv_projects = (TextView) findViewById(R.id.tv_projects);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_validity_time = (TextView) findViewById(R.id.tv_validity_time);
		tv_preferential = (TextView) findViewById(R.id.tv_preferential);
		tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
		tv_cardpay_detail = (TextView) findViewById(R.id.tv_cardpay_detail);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);

		et_real_money = (TextView) findViewById(R.id.et_real_money);

		tv_balance_type = (TextView) findViewById(R.id.tv_balance_type);
		tv_time = (TextView) findViewById(R.id.tv_time);

		Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
		ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);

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
		tv_title.setText(getString(R.string.st_order_pay_card_detail_title));

		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		// The help entry opens the help screen with type 2.
		tv_right_item1.setText("帮助");
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BadMintonOrderHelpActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("title", "帮助");
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends a GET to api/COrder/PayOrderByMemberCard for orderId. A result of "true" stores msg
	 * and shows the success dialog. Any other result, or a network error, closes the screen
	 * through orderError. A JSON parse failure is only logged and leaves the screen open.
	 */
	private void payOrder() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = "";
		StringBuilder params = new StringBuilder();
		params.append("orderid").append("=").append(orderId);
		url = String.format("%s/%s", "https://api.sportsvenue.example",
				"api/COrder/PayOrderByMemberCard?" + params.toString());
		Log.d(TAG, "payOrder url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "json:" + json);
							try {
								JSONObject resultObj = new JSONObject(json);
								String res = resultObj.optString("result");

								if ("true".equalsIgnoreCase(res)) {
									// Must be set before the dialog opens, because
									// sendMessageToFriends reads it.
									msg = resultObj.optString("msg");
									orderSuccess();
								} else {
									orderError();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						orderError();
					}
				});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void orderSuccess() {
		// Passes this activity as the listener, so the dialog's buttons call showOrderDetail,
		// sendMessageToFriends, backOrder or cancelOrder().
		AlertUtils.showOrderSuccessDialog((FragmentActivity) mContext,
				this);
	}

	private void orderError() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm pays with the card; cancel asks the server to cancel the order.
		case R.id.bt_confirm:
			payOrder();
			break;
		case R.id.bt_cancel:
			cancelOrder(orderId);
			break;
		}

	}

	@Override
	public void showOrderDetail() {
		// Clears the activity stack down to MainActivity before opening the order detail, so going
		// back does not return to this payment flow.
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	@Override
	public void sendMessageToFriends() {
		// Same stack clearing as showOrderDetail, then opens the group screen in share mode with
		// the payment message.
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent = new Intent(mContext, GroupAddmemberMain.class);
		intent.putExtra("isshare", true);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}

	@Override
	public void backOrder() {
	}

	/**
	 * Dialog callback that only closes the screen and sends no cancel request, unlike the private
	 * overload below.
	 */
	@Override
	public void cancelOrder() {
		finish();
	}

	private void cancelOrder(String orderId) {

		// Stops the current queue's dispatchers, so requests still waiting in it, such as the card
		// lookup, are not processed. It then builds a fresh queue for the cancel call.
		mVolleyQueue.stop();
		mVolleyQueue = Volley.newRequestQueue(mContext);
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = "";
		StringBuilder params = new StringBuilder();
		params.append("corderid").append("=").append(orderId);
		url = String.format("%s/%s", "https://api.sportsvenue.example",
				"api/COrder/CancelOrder?" + params.toString());
		Log.d(TAG, "cancel order url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "my order json: " + json);
							String result;
							try {
								JSONObject resultObj = new JSONObject(json);
								result = resultObj.optString("result");
								// The screen closes only when the server confirms with "true"; any
								// other result keeps it open.
								if ("true".equalsIgnoreCase(result)) {
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error the user is told that cancelling failed, and the
						// screen stays open.
						Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT)
								.show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}

					}
				});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);

	}

	/**
	 * Fires at once and then every 1000 ms on the timer thread, so every view update is posted to
	 * the UI thread. For example, releaseTime 125 gives min 2 and sec 5, which shows "02分05秒", and
	 * the next tick uses 124. A missing releaseTime extra defaults to 0, which shows the timeout
	 * dialog on the first tick.
	 */
	private void checkRelasePayTime() {
		timer = new Timer();
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						// UI thread
						@Override
						public void run() {
							if (releaseTime <= 0) {
								AlertUtils.showMyOrderReleaseTimeDialog(
										(FragmentActivity) mContext,
										"订单支付超时，请重新选择场地下单",
										myOrderReleaseTimeCallBack);

								// Stops further ticks once the timeout dialog has been shown.
								timer.cancel();
							} else {
								int min = releaseTime / 60;
								int sec = releaseTime % 60;

								StringBuilder sb = new StringBuilder();

								
								String minstr = String.valueOf(min);
								String secstr = String.valueOf(sec);
								// Pads single digits to two; minutes of 100 or more print in full.
								if(min < 10){
									minstr = "0" + min;
								}
								if(sec < 10){
									secstr = "0" + sec;
								}
								
								sb.append(minstr).append("分").append(secstr)
										.append("秒");
								tv_time.setText(getString(
										R.string.st_my_order_detail_pay_release_time,
										sb.toString()));
								releaseTime--;
							}

						}

					});

				}// run()方法

			}, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the screen when the timeout dialog is acknowledged.
	 */
	MyOrderReleaseTimeCallBack myOrderReleaseTimeCallBack = new MyOrderReleaseTimeCallBack() {
		@Override
		public void onClick() {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and the tagged requests keeps ticks and network callbacks from
		// writing to views after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		mVolleyQueue.cancelAll(TAG);
		mVolleyQueue.stop();
	}

}
