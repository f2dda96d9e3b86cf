/*
 * Shows a ticket purchase confirmation built from an order fetched by id. onCreate sets up the
 * views, then takes orderId from the intent and sends a GET request. Gson parses the response into
 * an OrderDetailInfo, which showData copies into the text views, so initViews must run before the
 * response arrives. For each court group showData also adds one inflated row listing that court's
 * time slots and prices. The title-bar back control finishes the screen directly.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.privevel.mobile.hittsports.bean.COrderModel;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.bean.OrderDetailInfo;
import com.privevel.mobile.hittsports.bean.OrderItemInfo;
import com.privevel.mobile.hittsports.bean.OrderItemsGroupByCourt;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.listener.MyOrderReleaseTimeCallBack;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import org.json.JSONObject;

public class CompleteTicketActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = CompleteTicketActivity.class
			.getSimpleName();

	private LinearLayout ll_order_staduim;

	private TextView tv_money;
	private TextView tv_order_id;
	private TextView tv_order_time;
	private TextView tv_phone;
	private TextView tv_isconsumed;
	private TextView tv_consumetime;
	private TextView tv_type;
	private TextView tv_time;
	private TextView tv_verification_code;

	private LoginInfo loginInfo;

	private COrderModel cOrderModel;
	private COrderModel cListOrderModel;

	private RequestQueue mVolleyQueue;// volley请求队列
	private Request<JSONObject> jsonObjRequest;// volley请求Request
	private ProgressHUD _pdPUD;

	private OrderDetailInfo orderDetail;

	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_ticket);
		mVolleyQueue = Volley.newRequestQueue(this.mContext);
		loginInfo = this.sps.getObject("loginInfo", LoginInfo.class);
		initTitle();
		initViews();
		if (cListOrderModel == null) {
			orderId = getIntent().getStringExtra("orderId");
			loadlOrderDetail(orderId);
		}
	}

	/**
	 * 获取订单详情,包括实际消费时间，消费验证码，实际消费场次列表
	 * 
	 * @param orderId
	 *            订单编号
	 */
	private void loadlOrderDetail(String orderId) {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// orderId is joined into the query as-is; a missing extra becomes the text "null".
		String url = String.format("https://api.sportsvenue.example/%s",
				"api/COrder/GetCOrderDetail?corderid=" + orderId);
		Log.d(TAG, "loadMyOrderDetail url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "my order json: " + json);
							Gson gson = new Gson();
							// Gson fills OrderDetailInfo fields by matching JSON key names; keys
							// with no matching field are dropped.
							orderDetail = gson.fromJson(json,
									OrderDetailInfo.class);
							showData(orderDetail);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	protected void showData(OrderDetailInfo order) {
		// The amount goes through parseOrderPrice and is wrapped with the currency sign and the
		// yuan unit.
		tv_money.setText("¥"
				+ com.privevel.mobile.hittsports.utils.TextUtils
						.parseOrderPrice(order.PayOrder.amount) + "元");
		tv_order_id.setText(order.PayOrder.corderid);
		// The "T" between date and time is replaced by a space for display.
		tv_order_time.setText(order.PayOrder.createtime.replace("T", " "));
		tv_phone.setText(order.phone);
		tv_verification_code.setText(order.paiedcode);
		// 0 hides both code rows and their divider lines; 1 shows the consume time; any other
		// value leaves the consumed label blank and all rows visible.
		switch (order.isconsumed) {
		case 0:
			tv_isconsumed.setText("否");
			findViewById(R.id.ll_code).setVisibility(View.GONE);
			findViewById(R.id.ll_verification_code).setVisibility(View.GONE);
			findViewById(R.id.line_code).setVisibility(View.GONE);
			findViewById(R.id.line_verification_code).setVisibility(View.GONE);
			break;
		case 1:
			tv_isconsumed.setText("是");
			tv_consumetime.setText(order.consumetime.replace("T", " "));
			break;

		default:
			break;
		}

		// A courttypeid of 0 leaves the type label blank instead of looking up a name.
		if (order.courttypeid != 0) {
			tv_type.setText(AisportDao.getInstance().findSportTypeNameById(String.valueOf(order.courttypeid)));
		}
		tv_time
				.setText(com.privevel.mobile.hittsports.utils.TextUtils
						.calcuDateForOrderPayDetail(order.starttime));
		// One inflated row per court; this loop's local tv_time shadows the field of the same
		// name, so it writes into the inflated row.
		for (int i = 0; i < order.orderitemsgroupbycourt.size(); i++) {
			OrderItemsGroupByCourt orderItemsGroupByCourt = order.orderitemsgroupbycourt
					.get(i);
			View view = View.inflate(mContext, R.layout.item_order_staduim,
					null);
			TextView tv_field = (TextView) view.findViewById(R.id.tv_field);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_field.setText(orderItemsGroupByCourt.CourtName);

			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < orderItemsGroupByCourt.items.size(); j++) {
				OrderItemInfo orderItemInfo = orderItemsGroupByCourt.items
						.get(j);
				// Example: two slots give "08:00-09:00 30元" and "09:00-10:00 30元" joined by a
				// newline, with no newline after the last one.
				sb.append(orderItemInfo.timefromstr + "-"
						+ orderItemInfo.timetostr + " "
						+ orderItemInfo.payamount + "元");
				if (j != orderItemsGroupByCourt.items.size() - 1) {
					sb.append("\n");
				}
			}
			tv_time.setText(sb.toString());
			ll_order_staduim.addView(view);
		}

	}

	private void initViews() {
		ScrollView sv_container = (ScrollView) findViewById(R.id.sv_container);
		// Starts the page at the top.
		sv_container.smoothScrollTo(0, 0);
		ll_order_staduim = (LinearLayout) findViewById(R.id.ll_order_staduim);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
		tv_isconsumed = (TextView) findViewById(R.id.tv_isconsumed);
		tv_consumetime = (TextView) findViewById(R.id.tv_consumetime);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
		tv_back1.setVisibility(View.VISIBLE);
		// Only the alternate back control is shown, and it calls finish() rather than
		// onBackPressed().
		tv_back.setVisibility(View.GONE);
		tv_back1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购票成功");
	}

	MyOrderReleaseTimeCallBack myOrderReleaseTimeCallBack = new MyOrderReleaseTimeCallBack() {

		@Override
		public void onClick() {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order:
			Intent intent = new Intent(mContext,
					BadMintonOrderDetailActivity.class);
			// Both ids are stored as strings and parsed here; a non-numeric value throws
			// NumberFormatException.
			intent.putExtra("stadiumid", Integer.parseInt(cOrderModel.stadiumid));
			intent.putExtra("courttypeid",
					Integer.parseInt(cOrderModel.courttypeid));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
