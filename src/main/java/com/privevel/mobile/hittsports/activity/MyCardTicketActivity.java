/*
 * Lists the stored stadium's card-ticket orders for one chosen day and opens a detail screen when
 * an order is tapped. onCreate builds the title bar, which seeds the date fields with today and
 * formats them into date; it then binds the views and, if the network is up, calls loadOrders.
 * loadOrders sends a Volley GET with the stadium id from preferences and that date, parses the
 * JSON reply with Gson into order, copies its rows into orderList and calls fillData, which
 * attaches a new MyCardTicketAdapter that reads orderList directly. Tapping the title opens a date
 * picker whose callback stores the new date and reloads.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.privevel.mobile.hittsports.bean.GetCOrderDetailInfo;
import com.privevel.mobile.hittsports.bean.Order;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MyCardTicketActivity extends BaseActivity {
    private static final String TAG = MyCardTicketActivity.class.getSimpleName();
    private ListView lv_orders;
    private MyCardTicketAdapter myCardTicketAdapter;
    private TextView tv_title;
    /**
     * Passed to showDialog by the title's click listener and matched in onCreateDialog to build
     * the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    private MyJsonRequest jsonObjRequest;
    private Order order;
    /**
     * Backing list shared with the adapter, which reads this field directly; it is cleared and
     * refilled on each non-empty response rather than replaced.
     */
    private List<Order.OrderItem> orderList = new ArrayList<Order.OrderItem>();
    private GetCOrderDetailInfo detailInfo;
    private TextView order_count;
    private TextView order_total;

    public enum OrderState {UNPAY, PAY, CANCEL}

    ;
    private View connition_layout;
    private RelativeLayout wangluotishi;
    private TextView textView1;
    private ImageView refresh_icon_layout;
    private String stadiumid;
    private RequestQueue mVolleyQueue;
    private ProgressHUD _pdPUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_manager);
        // One request queue per activity instance; loadOrders adds every list request to it.
        mVolleyQueue = Volley.newRequestQueue(mContext);
        // initTitle must run before loadOrders because it fills date through updateDisplay, and
        // initViews must run before any response arrives because the callbacks write into those
        // views.
        initTitle();
        initViews();
        if (ConnectionManager.isNetworkAvailable(this)) {
            // Without a network no request is sent from here and only a long toast is shown.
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

    protected void onResume() {
        super.onResume();

    }

    /**
     * Requests the orders for one day, with date in the year/month/day form built by
     * updateDisplay. When no stadium id is stored in preferences, nothing happens: no HUD is shown
     * and no request is queued.
     */
    private void loadOrders(String date) {
        stadiumid = sps.getStringPref("stadiumid");
        Log.i("haoorder","网络可以用场馆id"+stadiumid);
        if (stadiumid != null && !"".equals(stadiumid)) {
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            // The query carries the stadium id, the date string and a fixed ordermark of 2.
            String url = String.format("https://api.sports.example/%s", "api/COrder/GetCOrderListbyStadium?stadiumid=" + stadiumid + "&date=" + date + "&ordermark=2");
            Log.i("haoorder", "url=" + url);
            // The builder adds no parameters; its string form is used as the request URL.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            jsonObjRequest = new MyJsonRequest(Request.Method.GET,
                    builder.toString(), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null or empty response leaves the list and views as they were, but the HUD
                    // is still dismissed below.
                    if (response != null && !TextUtils.isEmpty(response.toString())) {
                        String json = response.toString();
                        Gson gson = new Gson();
                        order = gson.fromJson(json, Order.class);
                        Log.i(TAG, order.toString());
                        // The count comes from order.total and is written before the rows are
                        // checked, so it is shown even when rows is empty.
                        order_count.setText("" + order.total);
                        // Cleared before the branch so that an empty result also drops the
                        // previous day's rows from orderList.
                        orderList.clear();
                        if (order != null && order.rows != null && order.rows.size() > 0) {
                            lv_orders.setVisibility(View.VISIBLE);
                            connition_layout.setVisibility(View.GONE);
                            orderList.addAll(order.rows);
                            // A new adapter is set on every successful load instead of notifying
                            // the existing one.
                            fillData();
                        } else {
                            // With no rows, the placeholder layout is shown with its network hint
                            // and refresh icon hidden, textView1 carries the no-data message and
                            // the list is hidden.
                            connition_layout.setVisibility(View.VISIBLE);
                            wangluotishi.setVisibility(View.GONE);
                            refresh_icon_layout.setVisibility(View.GONE);
                            textView1.setText("抱歉，暂无相关信息！");
                            lv_orders.setVisibility(View.GONE);
                        }
                    }
                    // Dismissed only after the views are updated; the error path below dismisses
                    // the same HUD after its toast.
                    if (_pdPUD != null)
                        _pdPUD.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, including a timeout after the retries, ends here with a
                    // short toast; the list keeps whatever it showed before.
                    Toast.makeText(mContext, "很抱歉，没有获取到数据", Toast.LENGTH_SHORT).show();
                    if (_pdPUD != null)
                        _pdPUD.dismiss();
                }
            });
            // 5000 ms timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagged with the class name, so requests on this queue can be found by that tag.
            jsonObjRequest.setTag(TAG);
            mVolleyQueue.add(jsonObjRequest);
        }
    }



    /**
     * Inflates a widget_my_order view with no parent and sets its text child to label.
     */
    protected View genTabNavView(String label, int id) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View _vTab = inflater.inflate(R.layout.widget_my_order, null);
        TextView text = (TextView) _vTab.findViewById(R.id.text);
        text.setText(label);
        return _vTab;
    }

    protected void fillData() {
        myCardTicketAdapter = new MyCardTicketAdapter(mContext);
        lv_orders.setAdapter(myCardTicketAdapter);
    }

    /**
     * Shows the alternate back button, which finishes the activity, makes the title the trigger
     * for the date picker, and seeds mYear, mMonth and mDay with today before updateDisplay writes
     * both date and the title text.
     */
    private void initTitle() {
        findViewById(R.id.jiantou_down).setVisibility(View.VISIBLE);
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
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("");
        tv_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();

            // Reloads only while the picker's view is shown; otherwise the new date is stored and
            // displayed but not fetched.
            if (view.isShown())
                loadOrders(date);
        }
    };
    /**
     * mMonth is 0-based as in Calendar and DatePicker, so 1 is added wherever it is formatted.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * The day string sent to the server; it stays null until initTitle runs updateDisplay.
     */
    private String date;

    /**
     * Builds two strings from the same fields with no zero padding: mMonth 0 and mDay 9 give date
     * as year/1/9, and the title shows the same numbers followed by the year, month and day
     * characters.
     */
    private void updateDisplay() {
        date = new StringBuilder().append(mYear).append("/").append((mMonth + 1)).append("/").append(mDay)
                .toString();
        String showDate = new StringBuilder().append(mYear).append("年").append((mMonth + 1)).append("月").append(mDay)
                .append("日").toString();
        tv_title.setText(showDate);
    }

    /**
     * Android calls this only the first time an id is shown and reuses that dialog afterwards, so
     * the picker's start date comes from the fields as they were on the first opening. Any id
     * other than DATE_DIALOG_ID yields null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    /**
     * Reads orderList of the enclosing activity, so getCount follows its current size; getItem
     * returns null and getItemId returns 0 for every position.
     */
    class MyCardTicketAdapter extends BaseAdapter {
        private Context context;

        MyCardTicketAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses convertView when one is given and, on each call, binds that row's text fields and
         * click listener to the order at position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Order.OrderItem orderItem = orderList.get(position);
            View v = convertView;
            TextView tv_yzm;
            TextView tv_time;
            TextView tv_money;
            TextView tv_state;
            ImageView view;
            if (v == null) {
                v = View.inflate(context, R.layout.item_card_ticket, null);
            }
            // Opens MyCardTicketDetailActivity with this row's groupcardorderid under the
            // groupcardid extra, which the detail screen sends as its grouporderid query.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyCardTicketDetailActivity.class);
                    intent.putExtra("groupcardid", orderItem.groupcardorderid);
                    mContext.startActivity(intent);
                }
            });
            tv_yzm = (TextView) v.findViewById(R.id.tv_yzm);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_money = (TextView) v.findViewById(R.id.tv_money);
            view = (ImageView) v.findViewById(R.id.iv_point);
            tv_state = (TextView) v.findViewById(R.id.tv_state);
            tv_yzm.setText(orderItem.groupcardorderid);
            tv_time.setText(orderItem.createtime);
            tv_money.setText("¥" + orderItem.amount + "元");
            // state must be a numeric string, since parseInt throws NumberFormatException
            // otherwise. 1 is shown in green, 2 to 4 in gray with their own labels, and any other
            // value leaves tv_state as it was, including on a reused row.
            int st = Integer.parseInt(orderItem.state);
            switch (st) {
                case 1:
                    tv_state.setText("未消费");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green_reserve));
                    tv_state.setBackgroundResource(R.drawable.shape_bg_green);
                    break;
                case 2:
                    tv_state.setText("已消费");
                    tv_state.setTextColor(Color.parseColor("#777777"));
                    tv_state.setBackgroundResource(R.drawable.shape_bg_gray);
                    break;
                case 3:
                    tv_state.setText("已过期");
                    tv_state.setTextColor(Color.parseColor("#777777"));
                    tv_state.setBackgroundResource(R.drawable.shape_bg_gray);
                    break;
                case 4:
                    tv_state.setText("已退单");
                    tv_state.setTextColor(Color.parseColor("#777777"));
                    tv_state.setBackgroundResource(R.drawable.shape_bg_gray);
                    break;

                default:
                    break;
            }
            return v;
        }

    }

}
