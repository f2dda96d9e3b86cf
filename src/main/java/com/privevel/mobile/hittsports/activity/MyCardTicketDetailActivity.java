/*
 * Shows one card-ticket order fetched by the id passed in the groupcardid extra. onCreate reads
 * the extra, builds the title bar and binds the views, then conmmit shows a progress HUD and sends
 * a Volley GET. On success the JSON is parsed with Gson into a GroupOrder and handed to fillData,
 * which writes each field into its text view. The consumed flag decides which code rows stay
 * visible.
 */
package com.privevel.mobile.hittsports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.GroupOrder;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONObject;

public class MyCardTicketDetailActivity extends BaseActivity {
    private String groupcardid;
    private RequestQueue mVolleyQueue;
    private TextView tv_money;
    private TextView tv_order_id;
    private TextView tv_order_time;
    private TextView tv_phone;
    private TextView tv_verification_code;
    private TextView tv_isconsumed;
    private TextView tv_consumetime;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_single_price;
    private TextView tv_num;
    private TextView tv_coupon;
    private TextView tv_type_name;
    private MyJsonRequest jsonObjRequest;
    /**
     * Used as the tag for this screen's requests on the queue.
     */
    private static final Object TAG = MyCardTicketDetailActivity.class.getSimpleName();
    private ProgressHUD _pdPUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycardticket_detail);
        // Null if the extra is absent, in which case string concatenation puts the text null into
        // the URL.
        groupcardid = getIntent().getStringExtra("groupcardid");
        mVolleyQueue = Volley.newRequestQueue(this);
        initTitle();
        initViews();
        // Must follow initViews, because the response callback writes into the views bound there.
        conmmit();
    }

    /**
     * Fetches the order detail. On success the HUD is dismissed before parsing, and on error after
     * the toast, so it is closed on both paths.
     */
    private void conmmit() {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        String url = String.format("https://api.sports.example/%s",  "api/Stadium/GetGroupOrderDetail?grouporderid="+groupcardid);
        Log.i("urlpp", url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new MyJsonRequest(Request.Method.GET,
                builder.toString(), null, new Response.Listener<JSONObject>() {
            // Holds the most recently parsed order on the listener instance; it is only passed on
            // to fillData.
            private GroupOrder groupOrder;

            @Override
            public void onResponse(JSONObject response) {
                if (_pdPUD != null)
                    _pdPUD.dismiss();
                // A null or empty response skips fillData, so the views keep their layout
                // defaults.
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    Gson gson = new Gson();
                    groupOrder = gson.fromJson(response.toString(), GroupOrder.class);
                    fillData(groupOrder);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                if (_pdPUD != null)
                    _pdPUD.dismiss();
            }
        });
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    protected void fillData(GroupOrder groupOrder) {
        // Prices go through the app's own TextUtils helper; the full name is needed because
        // android.text.TextUtils is imported under the same simple name.
        tv_money.setText("¥"+com.privevel.mobile.hittsports.utils.TextUtils.parseOrderPrice(groupOrder.GroupCardPrice)+"元");
        tv_type.setText(groupOrder.CourtTypeName);
        tv_type_name.setText(groupOrder.GroupCardName);
        tv_single_price.setText("¥" + com.privevel.mobile.hittsports.utils.TextUtils.parseOrderPrice(groupOrder.cardprice)+"元");
        tv_num.setText(groupOrder.soldnum);
        // Hours take precedence over amount: couponhourcount 2 with couponamount 10 shows 2
        // followed by the hour unit. When both are zero or less, the none text is shown.
        if (groupOrder.couponhourcount>0) {
            tv_coupon.setText(groupOrder.couponhourcount +"小时");
        } else if (groupOrder.couponamount>0) {
            tv_coupon.setText(groupOrder.couponamount +"元");
        } else {
            tv_coupon.setText("无");
        }
        // Appending an empty string turns the id into text whatever its type.
        tv_order_id.setText(groupOrder.groupcardorderid+"");
        tv_order_time.setText(groupOrder.createtime);
        tv_phone.setText(groupOrder.phone);
        tv_verification_code.setText(groupOrder.paiedcode);
	    /*该订单名单是否有人已消费（0-否 1-是）*/
        switch (groupOrder.isconsumed) {
            // 0 hides both code rows and their divider lines.
            case 0:
                tv_isconsumed.setText("否");
                findViewById(R.id.ll_code).setVisibility(View.GONE);
                findViewById(R.id.ll_verification_code).setVisibility(View.GONE);
                findViewById(R.id.line_code).setVisibility(View.GONE);
                findViewById(R.id.line_verification_code).setVisibility(View.GONE);
                break;
            // 1 shows only ll_code and its line and fills in the consume time;
            // ll_verification_code keeps its layout visibility. Other values change nothing.
            case 1:
                tv_isconsumed.setText("是");
                findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
                findViewById(R.id.line_code).setVisibility(View.VISIBLE);
                tv_consumetime.setText(groupOrder.consumetime);
                break;
            default:
                break;
        }

    }

    private void initViews() {
        ScrollView sv_container = (ScrollView) findViewById(R.id.sv_container);
        // Resets the scroll position to the top before the fields are bound.
        sv_container.smoothScrollTo(0, 0);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        tv_isconsumed = (TextView) findViewById(R.id.tv_isconsumed);
        tv_consumetime = (TextView) findViewById(R.id.tv_consumetime);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_single_price = (TextView) findViewById(R.id.tv_single_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
    }

    /**
     * Shows the alternate back button, which finishes the activity, and sets the fixed detail
     * title from resources.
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
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_left_menu_my_order_detail_title));
    }

}
