/*
 * Shows the details of one order. onCreate reads the order id from the launching Intent's
 * "orderId" extra, and loadlOrderDetail fetches that order's JSON with Volley while a progress HUD
 * is on screen. On success, Gson maps the body onto OrderDetailInfo, and showData fills the text
 * views bound by initViews and inflates one row per court group into ll_order_staduim. initViews
 * runs before the request is queued because showData writes to the views it binds. The title bar's
 * visible back control finishes the activity.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MyOrderDetailActivity extends BaseActivity  implements
        View.OnClickListener {

    /**
     * Used both as the log tag and as the Volley request tag, so queued requests of this screen
     * can be cancelled together by tag.
     */
    private final static String TAG = MyOrderDetailActivity.class.getSimpleName();

    // activity controls
    private TextView tv_money;
    private TextView tv_order_id;
    private TextView tv_order_time;
    private TextView tv_phone;

    private TextView tv_verification_code;
    private TextView tv_isconsumed;
    private TextView tv_consumetime;
    private TextView tv_type;
    private TextView tv_time;
    private LinearLayout ll_order_staduim;

    private ProgressHUD _pdPUD;

    private OrderDetailInfo orderDetail;

    private Request<JSONObject> jsonObjRequest;
    private RequestQueue mVolleyQueue;

    // activity variables
    private String orderId;
    private COrderModel cOrderModel;
    private COrderModel cListOrderModel;
    private LoginInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_staduim_order_detail);

        // Each instance of this activity builds its own request queue from mContext.
        mVolleyQueue = Volley.newRequestQueue(mContext);
        loginInfo = sps.getObject("loginInfo", LoginInfo.class);
        initTitle();
        initViews();
        if (cListOrderModel == null) {
            orderId = getIntent().getStringExtra("orderId");
            loadlOrderDetail(orderId);
        }
    }

    private void loadlOrderDetail(String orderId) {
        // The HUD is shown before the request is queued, and both the success and the error
        // listener dismiss it after a null check.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        // The id is concatenated into the query string as is, so a null id yields "corderid=null".
        String url = String.format("https://api.example/%s", "api/COrder/GetCOrderDetail?corderid="+ orderId);
        Log.d(TAG, "loadMyOrderDetail url:" + url);

        Uri.Builder builder = Uri.parse(url).buildUpon();

        // request
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if(_pdPUD != null)
                            _pdPUD.dismiss();

                        // A null or empty response skips rendering, which leaves the HUD dismissed
                        // and the views at their layout defaults.
                        if (response != null && !TextUtils.isEmpty(response.toString())) {
                            String json = response.toString();
                            Log.d(TAG, "my order json: " + json);

                            Gson gson = new Gson();
                            // Gson matches JSON keys to OrderDetailInfo field names
                            // case-sensitively, so keys such as PayOrder and
                            // orderitemsgroupbycourt must match those names exactly.
                            orderDetail = gson.fromJson(json, OrderDetailInfo.class);
                            showData(orderDetail);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // JsonObjectRequest reports network failures and unparseable bodies here, so both
                // cases show the same toast.
                Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT)
                        .show();
                if(_pdPUD != null)
                    _pdPUD.dismiss();
            }
        });

        // The first attempt waits 5000 ms; with Volley's defaults (one retry, backoff multiplier
        // 1) the retry waits 5000 + 5000 = 10000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG);

        mVolleyQueue.add(jsonObjRequest);
    }

    protected void showData(OrderDetailInfo order) {
        // The price helper is the app's own utils TextUtils, fully qualified because
        // android.text.TextUtils is imported; the result is wrapped as "¥" + amount + "元".
        tv_money.setText("¥"+com.privevel.mobile.hittsports.utils.TextUtils.parseOrderPrice(order.PayOrder.amount)+"元");
        tv_order_id.setText(order.PayOrder.corderid);
        // Server timestamps separate date and time with "T", so "yyyy-MM-ddTHH:mm:ss" is shown as
        // "yyyy-MM-dd HH:mm:ss".
        tv_order_time.setText(order.PayOrder.createtime.replace("T", " "));
        tv_phone.setText(order.phone);
        tv_verification_code.setText(order.paiedcode);

        // A value of 0 hides the code rows and their separator lines, and 1 fills in the consume
        // time; any other value leaves the layout as inflated.
        switch (order.isconsumed) {
            case 0://未验证

            tv_isconsumed.setText("否");
                findViewById(R.id.ll_code).setVisibility(View.GONE);
                findViewById(R.id.ll_verification_code).setVisibility(View.GONE);
                findViewById(R.id.line_code).setVisibility(View.GONE);
                findViewById(R.id.line_verification_code).setVisibility(View.GONE);
                break;
            case 1://已验证
                tv_isconsumed.setText("是");
                // consumetime must be non-null when isconsumed is 1, otherwise replace throws a
                // NullPointerException.
                tv_consumetime .setText(order.consumetime.replace("T", " "));
                break;
            default:
                break;
        }
        // A courttypeid of 0 leaves tv_type at its layout text; any other id is looked up in
        // AisportDao by its string form.
        if (order.courttypeid != 0) {
            tv_type.setText(AisportDao.getInstance().findSportTypeNameById(String.valueOf(order.courttypeid)));
        }
        tv_time.setText(com.privevel.mobile.hittsports.utils.TextUtils.calcuDateForOrderPayDetail(order.starttime));
        // Rows are appended and the container is never cleared, so each call to showData adds a
        // full set of court rows.
        for (int i = 0; i < order.orderitemsgroupbycourt.size(); i++) {
            OrderItemsGroupByCourt orderItemsGroupByCourt = order.orderitemsgroupbycourt.get(i);
            View view = View.inflate(mContext, R.layout.item_order_staduim, null);
            TextView tv_field = (TextView) view.findViewById(R.id.tv_field);
            // This local tv_time shadows the field and points at the inflated row's view, not the
            // order's time view.
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

            tv_field.setText(orderItemsGroupByCourt.CourtName);

            StringBuilder sb = new StringBuilder();
            // Each slot becomes "from-to amount元", with a newline between slots but none after the
            // last one; for example, two slots give "08:00-09:00 40元\n09:00-10:00 40元".
            for (int j = 0; j < orderItemsGroupByCourt.items.size(); j++) {
                OrderItemInfo orderItemInfo = orderItemsGroupByCourt.items.get(j);
                sb.append(orderItemInfo.timefromstr + "-" + orderItemInfo.timetostr + " " + orderItemInfo.payamount + "元");
                if (j != orderItemsGroupByCourt.items.size() - 1) {
                    sb.append("\n");
                }
            }

            tv_time.setText(sb.toString());

            ll_order_staduim.addView(view);
        }
    }

    private void initViews() {
        ScrollView sv_container= (ScrollView) findViewById(R.id.sv_container);
        // Starts the detail view scrolled to its top.
        sv_container.smoothScrollTo(0,0);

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
        // Of the two back controls, only tv_back1 is shown, and it carries the click handler that
        // closes the screen.
        tv_back1.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.GONE);
        tv_back1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_left_menu_my_order_detail_title));
    }

    @Override
    public void onClick(View v) {
        // Only ll_order is handled: it opens BadMintonOrderDetailActivity with stadiumid and
        // courttypeid parsed from cOrderModel's strings, and Integer.parseInt throws
        // NumberFormatException on non-numeric text.
        switch (v.getId()) {
            case R.id.ll_order:
                Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
                intent.putExtra("stadiumid", Integer.parseInt(cOrderModel.stadiumid));
                intent.putExtra("courttypeid", Integer.parseInt(cOrderModel.courttypeid));

                startActivity(intent);
                break;
        }
    }

    /**
     * When invoked, this callback closes the activity.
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
    }


}
