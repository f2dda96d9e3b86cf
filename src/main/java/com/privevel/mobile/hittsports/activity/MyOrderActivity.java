/*
 * Lists one stadium's orders for a single day, with the day chosen by tapping the title. initTitle
 * seeds mYear, mMonth and mDay from the current calendar. updateDisplay then derives both the
 * title text and the date query string, so it must run before the first loadOrders in onCreate.
 * loadOrders reads the stadium id from preferences, fetches that day's orders with a Volley GET,
 * parses them with Gson into Order, and refills orderList and the list adapter. Picking a new date
 * in the DatePickerDialog updates the fields and repeats the fetch.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.privevel.mobile.hittsports.adapter.MyOrderAdapter;
import com.privevel.mobile.hittsports.bean.COrderModel;
import com.privevel.mobile.hittsports.bean.GetCOrderDetailInfo;
import com.privevel.mobile.hittsports.bean.Order;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    private static final String TAG = MyOrderActivity.class.getSimpleName();

    private TextView order_total;
    private TextView order_count;
    private TextView tv_title;
    private ListView lv_orders;
    private FragmentTabHost mTabHost;
    private String date;
    private int mYear;
    private int mMonth;
    private int mDay;

    private MyJsonRequest jsonObjRequest;
    private ProgressHUD _pdPUD;
    private RequestQueue mVolleyQueue;
    private TextView textView1;
    private ImageView refresh_icon_layout;
    private RelativeLayout wangluotishi;
    private View connition_layout;
    private GetCOrderDetailInfo detailInfo;
    private EventBus eventbus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_manager);
        //默认启动事件总线
        eventbus = EventBus.getDefault();
        // Guards against a double registration, which EventBus rejects. The matching unregister is
        // in onDestroy.
        if (!eventbus.isRegistered(this)) {
            eventbus.register(this);
        }
        mVolleyQueue = Volley.newRequestQueue(mContext);

        // initTitle must come before loadOrders, because its updateDisplay call is what sets date.
        // Without it the first request would send a null date.
        initTitle();
        initViews();

        // Without a network, only a toast is shown. The list stays empty until a date is picked
        // again.
        if (ConnectionManager.isNetworkAvailable(MyOrderActivity.this)) {
            loadOrders(date);
        } else {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_LONG).show();
        }

    }

    private void initViews() {
        connition_layout = findViewById(R.id.connition_layout);
        lv_orders = (ListView) findViewById(R.id.lv_orders);
        order_count = (TextView) findViewById(R.id.order_count);
        order_total = (TextView) findViewById(R.id.order_total);
        wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
        textView1 = (TextView) findViewById(R.id.textView1);
        refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);

    }


    private Order order;
    private String stadiumid;
    @Override
    protected void onResume() {
        super.onResume();
    }

    private List<Order.OrderItem> orderList = new ArrayList<>();
    private MyOrderAdapter myOrderAdapter;

    /**
     * 请求订单数据 ，后台根据日期查询订单
     *
     * @param date
     */
    private void loadOrders(String date) {
       // Both values come from the inherited preferences helper. The stadium id decides whether
       // any request is made at all.
       stadiumid=sps.getStringPref("stadiumid");
       String dongaccesstoken=sps.getStringPref("dongaccesstoken");
        Log.i("haoorder","网络可以用场馆id"+stadiumid);
        // A null or empty stadium id skips the whole method silently, with no spinner, request or
        // message.
        if (stadiumid!=null&&!"".equals(stadiumid)) {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        // The date, for example "…/3/5" for mMonth 2 and mDay 5, is concatenated into the query
        // with its slashes as they are.
        String url = String.format("https://api.example/%s", "api/COrder/GetCOrderListbyStadium?stadiumid="+stadiumid+"&date=" + date);
            Log.i("haoorder","url="+url);

         Uri uri = Uri.parse(url);
        Uri.Builder _builder = uri.buildUpon();
        jsonObjRequest = new MyJsonRequest(Request.Method.GET, _builder.toString(), null, new Response.Listener<JSONObject>() {
            private List<COrderModel> cOrderModels;

            @Override
            public void onResponse(JSONObject response) {
                // A blank body only closes the spinner. The previous list and count stay on
                // screen.
                if (response == null || TextUtils.isEmpty(response.toString())) {
                    if (_pdPUD != null) {
                        _pdPUD.dismiss();
                    }
                    return;
                }
                String json = response.toString();
                Log.d(TAG, "my order json: " + json);

                Gson gson = new Gson();
                order = gson.fromJson(json, Order.class);

                Log.i(TAG, order.toString());
                // The order count comes from the server's total field, not from the number of rows
                // received.
                order_count.setText(order.total + "");//更新当天订单个数

                // Cleared before refilling, so reloading for another date replaces the rows
                // instead of appending them to the old ones.
                orderList.clear();//防止数据重复加载
                // No rows shows the "no information" panel and hides the list, the network hint
                // and the refresh icon.
                if (order==null||order.rows==null||order.rows.size()<=0){
                    connition_layout.setVisibility(View.VISIBLE);
                    wangluotishi.setVisibility(View.GONE);
                    refresh_icon_layout.setVisibility(View.GONE);
                    textView1.setText("抱歉，暂无相关信息！");
                    lv_orders.setVisibility(View.GONE);
                }else {
                    lv_orders.setVisibility(View.VISIBLE);
                    connition_layout.setVisibility(View.GONE);
                    List<Order.OrderItem> rows = order.rows;
                    // Copies the rows into the shared orderList that fillData hands to the
                    // adapter.
                    orderList.addAll(order.rows);
                    fillData();// 更新订单列表控件
                }
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    // On failure, only a toast is shown and the spinner is closed. The list and
                    // count keep whatever the last successful load set.
                    Toast.makeText(mContext, "很抱歉，没有获取到数据", Toast.LENGTH_SHORT).show();
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        });
        // Each attempt gets a 5000 ms timeout, with one retry and a backoff multiplier of 1.0.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }
    }

    /**
     * Inflates a widget_my_order view and sets its text view to title. Nothing in this class calls
     * it.
     */
    protected View genTabNavView(String title, int image) {
        View _vTab = LayoutInflater.from(this).inflate(R.layout.widget_my_order, null);
        TextView text = (TextView) _vTab.findViewById(R.id.text);
        text.setText(title);
        return _vTab;
    }

    public enum OrderState {
        UNPAY, PAY, CANCEL
    }

    /**
     * A new MyOrderAdapter over orderList is attached on every successful load, which redraws the
     * list from scratch.
     */
    protected void fillData() {
        myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this, orderList);
        lv_orders.setAdapter(myOrderAdapter);
    }


    private void initTitle() {
        // Shows the down arrow and the alternate back button. The title itself becomes the date
        // picker trigger.
        findViewById(R.id.jiantou_down).setVisibility(View.VISIBLE);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
        tv_back1.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.GONE);
        tv_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderActivity.this.finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("");
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreateDialog builds the picker the first time this id is shown. After that the
                // Activity's managed-dialog mechanism reuses that instance.
                showDialog(DATE_DIALOG_ID);
            }
        });


        //获得当前的时间
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        //显示当前时间到TextView上
        updateDisplay();
    }

    /**
     * 当天订单的监听，根据日期的改变改变当天的订单
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, like Calendar.MONTH, so it can be stored in mMonth
            // directly.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
            // Reloads only while the picker view is displayed, so a date-set callback from a
            // picker that is not on screen does not start a request.
            if (view.isShown()) {
                loadOrders(date);
            }
        }
    };

    /**
     * 更新日期显示
     */
    private void updateDisplay() {

        // Adds 1 to the zero-based month with no zero padding. mYear Y, mMonth 2 and mDay 5 give
        // "Y/3/5" for the query and "Y年3月5日" for the title.
        date = mYear + "/" + (mMonth + 1) + "/" + mDay;

        String showDate = mYear + "年" + (mMonth + 1) + "月" + mDay + "日";

        tv_title.setText(showDate);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker starts at whatever date the fields hold when the dialog is first
                // created. Any other id returns null, so no dialog is shown.
                return new DatePickerDialog(MyOrderActivity.this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        return null;
    }

    public void onEventMainThread(EventAction eventActiontag) {
        String tag = eventActiontag.getMessageTag();
        // Only the "hide_badge" tag is matched, and its branch is empty.
        if ("hide_badge".equals(tag)) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the default bus, pairing with the register call in onCreate.
        eventbus.unregister(this);
    }


}
