/*
 * Shows the signed-in user's coupons. On creation it registers with the default EventBus, reads
 * the couponPay flag from the launching intent, loads the stored UserInfo and then issues one
 * Volley GET for that user's coupons. DataLogic parses the response into a CouponDetailEntry. Its
 * items go to MycouponAdapter along with couponPay, the event bus, payPosition and the "hisports"
 * preferences. One connection layout serves as both the failure panel and the empty-state panel,
 * and its refresh icon retries the load when the network is up. The progress HUD shown in
 * initViews is closed by whichever Volley callback runs.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.MycouponAdapter;
import com.privevel.mobile.hittsports.bean.CouponDetailEntry;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = MyCouponActivity.class.getSimpleName();
    private RequestQueue mVolleyQueue;
    private ProgressHUD _pdPUD;
    private ListView lv_coupon_list;
    private  CouponDetailEntry couponDetailEntry;
    private EventBus eventbus;

    public ArrayList<CouponDetailEntry.CouponItem> couponItems;
    private boolean couponPay;
    /**
     * Starts at -1 and is never changed in this class. It reaches MycouponAdapter unchanged on
     * every load.
     */
    private int payPosition=-1;
    private SharedPreferences sp;
    /**
     * Alias for this, used as the EventBus subscriber in both register and unregister, so both
     * calls refer to the same object.
     */
    MyCouponActivity MCATY=this;
    private Request<JSONObject> jsonObjRequest;
    private RelativeLayout wangluotishi_layout;
    private View connition_layout;
    private TextView textView1;
    private ImageView refresh_icon_layout;
    private RelativeLayout wangluotishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);

        sp=getSharedPreferences("hisports", MODE_PRIVATE);

        eventbus = EventBus.getDefault();
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it is not already registered.
        if (!eventbus.isRegistered(MCATY)) {
            eventbus.register(MCATY);
        }
        couponPay=getIntent().getBooleanExtra("couponPay", false);
        mVolleyQueue = Volley.newRequestQueue(mContext);
        // The preferences helper is created lazily under the same "hisports" name used for sp. It
        // must exist before the UserInfo lookup on the next line.
        if (sps == null) {
            sps = new SharedPreferencesUtils(getApplicationContext(), "hisports");
        }
        // userInfo has to be loaded before loadOrderData, because the request URL is built from
        // userInfo.userid.
        userInfo = sps.getObject("userinfo", UserInfo.class);
        initTitle();
        initViews();
        // initViews runs first so the HUD and the status views exist before either Volley callback
        // touches them.
        loadOrderData();
    }


    private void initViews() {

        // The spinner stays up until onResponse or onErrorResponse dismisses it. The refresh path
        // below does not show it again.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);

        lv_coupon_list=(ListView)findViewById(R.id.lv_coupon_list);

        connition_layout = findViewById(R.id.connition_layout);
        wangluotishi_layout = (RelativeLayout) findViewById(R.id.wangluotishi_layout);
        textView1 = (TextView)findViewById(R.id.textView1);

        wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
        refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
        refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network is up, the list is restored and the status panel hidden before
                // reloading. When it is down, only the panel is shown and no request is queued.
                if (ConnectionManager.isNetworkAvailable(MyCouponActivity.this)) {
                    lv_coupon_list.setVisibility(View.VISIBLE);
                    connition_layout.setVisibility(View.GONE);
                    loadOrderData();
                }else{
                    lv_coupon_list.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        wangluotishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the network hint opens ConnectionErrorActivity without reloading
                // anything here.
                Intent in = new Intent();
                in.setClass(mContext, ConnectionErrorActivity.class);
                startActivity(in);
            }
        });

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
        tv_title.setText(mContext.getString(R.string.st_left_menu_my_coupon_title));


        TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
        tv_right_item1.setVisibility(View.VISIBLE);
        tv_right_item1.setText("帮助");
        tv_right_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules screen with type 2 and a fixed title. Those extras are
                // interpreted by BadMintonCouPonRuleActivity.
                Intent _intent = new Intent(mContext, BadMintonCouPonRuleActivity.class);
                _intent.putExtra("type",2);
                _intent.putExtra("title","使用规则");
                startActivity(_intent);
            }
        });
    }


    /**
     * 加载优惠券数据
     */
    private void loadOrderData() {
        // The user id is appended directly to the query string. The Uri round trip below rebuilds
        // the same URL string.
        String url = "https://api.example/api/Coupon/GetCouponByUserID?userid=" + userInfo.userid;
        Uri uri = Uri.parse(url);
        Uri.Builder _builder = uri.buildUpon();

        jsonObjRequest =new JsonObjectRequest(Request.Method.GET,_builder.toString(),null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The HUD is dismissed first, so it closes even when the response turns out to be
                // empty.
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                // A missing or blank body is treated like a failure. The failure text is shown and
                // both the network hint and the refresh icon are visible so the user can retry.
                if (response == null || TextUtils.isEmpty(response.toString())) {
                    connition_layout.setVisibility(View.VISIBLE);
                    textView1.setVisibility(View.VISIBLE);
                    textView1.setText("咦！数据加载失败了！");
                    wangluotishi.setVisibility(View.VISIBLE);
                    refresh_icon_layout.setVisibility(View.VISIBLE);
                    return;
                }
                String json = response.toString();

                couponDetailEntry = DataLogic.parseCouponDetailEntry(json);
                // Both conditions must hold to show the list. A result of true with zero items
                // falls through to the empty-state branch.
                if (couponDetailEntry.result && couponDetailEntry.couponItems.size() > 0) {
                    lv_coupon_list.setVisibility(View.VISIBLE);
                    connition_layout.setVisibility(View.GONE);

                    // A new adapter is built on each successful load, so a refresh replaces the
                    // list contents rather than appending to them.
                    MycouponAdapter couponAdapter = new MycouponAdapter(mContext, couponDetailEntry.couponItems,couponPay,eventbus,payPosition,sp);
                    lv_coupon_list.setAdapter(couponAdapter);
                }else {
                    // Empty or unsuccessful result: shows "no information" and hides the network
                    // hint and refresh icon, because retrying would not change the outcome.
                    connition_layout.setVisibility(View.VISIBLE);
                    textView1.setVisibility(View.VISIBLE);
                    textView1.setText("抱歉！没有相关信息！");
                    wangluotishi.setVisibility(View.GONE);
                    refresh_icon_layout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connition_layout.setVisibility(View.VISIBLE);
                textView1.setVisibility(View.VISIBLE);
                textView1.setText("咦！数据加载失败了！");
                wangluotishi.setVisibility(View.VISIBLE);
                refresh_icon_layout.setVisibility(View.VISIBLE);

                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        });
        // Volley waits 5000 ms per attempt, retries once, and uses a backoff multiplier of 1.0, so
        // the second attempt also gets 5000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

      /**
       * EventBus calls this on the main thread for each posted EventAction. The only tag checked
       * is "hide_badge".
       */
      public void onEventMainThread(EventAction actiontag) {
            if("hide_badge".equals(actiontag.getMessageTag())){

            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same MCATY instance registered in onCreate, so the bus no longer holds
        // this activity.
        eventbus.unregister(MCATY);
    }

}
