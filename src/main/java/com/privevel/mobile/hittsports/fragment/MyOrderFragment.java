/*
 * Fetches the orders of the user stored under "userinfo" for one order state and shows them in a
 * list, or shows an offline or empty notice in the same screen area. onCreate reads the state from
 * the "orderType" argument, and onActivityCreated creates the context and Volley queue that
 * loadOrders needs. onResume, which runs after both, starts each load, and so does the refresh
 * icon. The response is parsed into detailInfo and cOrderModels, which fillData hands to a new
 * adapter. For unpaid orders the host activity gets the order count through MyOrderCallBack, to
 * show or hide a badge.
 */
package com.privevel.mobile.hittsports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.ConnectionErrorActivity;
import com.privevel.mobile.hittsports.activity.MyOrderActivity;
import com.privevel.mobile.hittsports.activity.base.BaseFragment;
import com.privevel.mobile.hittsports.adapter.MyOrderAdapter;
import com.privevel.mobile.hittsports.bean.COrderModel;
import com.privevel.mobile.hittsports.bean.GetCOrderDetailInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.listener.MyOrderCallBack;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单fragment
 */
public class MyOrderFragment extends BaseFragment{
    private static final String TAG=MyOrderFragment.class.getSimpleName();
    private Context mContext;
    private RequestQueue mVolleyQueue;

    private MyOrderAdapter myOrderAdapter;
    private MyOrderActivity.OrderState orderType;
    private ListView lv_orders;

    private Request<JSONObject> jsonObjRequest;
    private ProgressHUD _pdPUD;//加载进度框的显示
    GetCOrderDetailInfo detailInfo;
    /**
     * Replaced by the parsed list on every non-empty response; it starts as an empty list.
     */
    private List<COrderModel> cOrderModels = new ArrayList<COrderModel>();
    public EventBus eventbus;
    UserInfo userInfo;
    /**
     * Set only when the host activity implements MyOrderCallBack and stays null otherwise, so each
     * badge call below checks for null first.
     */
    MyOrderCallBack myOrderCallBack;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MyOrderCallBack) {
            myOrderCallBack = (MyOrderCallBack) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // sps comes from BaseFragment; the stored UserInfo supplies the userid that is put into
        // the order request URL.
        userInfo=sps.getObject("userinfo",UserInfo.class);
        if (bundle!=null){
            // loadOrders switches on orderType, so the fragment is expected to be created with
            // this argument.
            orderType=(MyOrderActivity.OrderState)bundle.getSerializable("orderType");
        }
        eventbus = EventBus.getDefault();
        // Registration is skipped when this instance is already a subscriber; onDestroy
        // unregisters it.
        if (!eventbus.isRegistered(this)) {
            eventbus.register(this);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.layout_fragment_my_order_list,container,false);
        initView(mView);
        return mView;
    }
    /**
     * Used for two cases: the offline notice, and the no-data message after an empty result.
     */
    View connition_layout;
    ImageView refresh_icon_layout;
    private TextView textView1;
    RelativeLayout wangluotishi;
    private void initView(View mView) {
        connition_layout = mView.findViewById(R.id.connition_layout);
        wangluotishi_layout = (RelativeLayout) mView.findViewById(R.id.wangluotishi_layout);
        textView1 = (TextView) mView.findViewById(R.id.textView1);
        wangluotishi = (RelativeLayout) mView.findViewById(R.id.wangluotishi);
        refresh_icon_layout = (ImageView) mView.findViewById(R.id.refresh_icon_layout);
        // The listener reads lv_orders, which is assigned further down in initView; clicks only
        // arrive after initView returns, so it is set by then. It reloads only when the network is
        // available and otherwise keeps the offline notice showing.
        refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionManager.isNetworkAvailable(getActivity())) {
                    lv_orders.setVisibility(View.VISIBLE);
                    connition_layout.setVisibility(View.GONE);
                    loadOrders();
                } else {
                    lv_orders.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Uses mContext, which is assigned in onActivityCreated, before any click can reach this
        // listener.
        wangluotishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ConnectionErrorActivity.class);
                startActivity(intent);
            }
        });

        lv_orders = (ListView) mView.findViewById(R.id.lv_orders);
        // Sets the starting visibility; onResume repeats the same check and also starts the load.
        if (ConnectionManager.isNetworkAvailable(getActivity())) {
            lv_orders.setVisibility(View.VISIBLE);
            connition_layout.setVisibility(View.GONE);
        } else {
            lv_orders.setVisibility(View.GONE);
            connition_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen refreshes the list.
        if (ConnectionManager.isNetworkAvailable(getActivity())) {
            lv_orders.setVisibility(View.VISIBLE);
            connition_layout.setVisibility(View.GONE);
            loadOrders();
        } else {
            lv_orders.setVisibility(View.GONE);
            connition_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext=getActivity();
        // Each fragment gets its own queue here; onResume comes later, so the queue exists when
        // loadOrders adds to it.
        mVolleyQueue= Volley.newRequestQueue(mContext);

    }
    private RelativeLayout wangluotishi_layout;

    /**
     * 获取订单列表
     */

    private void loadOrders() {
        // Maps the order state to the server's state code: CANCEL gives "2", PAY gives "3", UNPAY
        // gives "1", and any other value keeps "-1" for all orders. For UNPAY and userid 42 the
        // URL ends in GetCOrderList?userid=42&state=1.
        String state="-1";
        switch (orderType){
            case CANCEL:
                //返回为'取消'值为2
                state="2";
                break;
            case PAY:
                //返回已经付款成交的订单
                state="3";
                break;
            case UNPAY:
                //返回未付款的订单
                state="1";
                break;
            default:
                //返回为‘全部'值为-1
                break;
        }

        // The HUD shown here is dismissed in both the success listener and the error listener.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        String args=String.format("https://sportsapi.example/%s",
                "api/COrder/GetCOrderList?userid="+userInfo.userid+"&state="+state);
        Log.d(TAG, "loadMyOrderList url:"+args);
        Uri.Builder builder= Uri.parse(args).buildUpon();
        jsonObjRequest=new JsonObjectRequest(Request.Method.GET, builder.toString(),null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                // A null or empty body leaves the list and the badge unchanged; the HUD has
                // already been dismissed above.
                if(response !=null && !TextUtils.isEmpty(response.toString())){
                    String json=response.toString();
                    Log.d(TAG, "my order json: " + json);

                    detailInfo = new GetCOrderDetailInfo();

                    detailInfo = DataLogic.parseMyOrderListLogic(json);
                    // detailInfo stays in a field because fillData passes the whole object, not
                    // only this list, to the adapter.
                    cOrderModels = detailInfo.orderModels;

                    // A null list and a zero-length list are handled the same way: the shared
                    // notice area shows the no-data text with its network prompt and refresh icon
                    // hidden, and for UNPAY the badge is removed.
                    if (null == cOrderModels || cOrderModels.size() <= 0) {
                        lv_orders.setVisibility(View.GONE);
                        connition_layout.setVisibility(View.VISIBLE);
                        wangluotishi.setVisibility(View.GONE);
                        refresh_icon_layout.setVisibility(View.GONE);
                        textView1.setText("抱歉！没有相关信息！");
                        switch (orderType){
                            case CANCEL:
                                break;
                            case PAY:
                                break;
                            case UNPAY:
                                if(myOrderCallBack !=null){
                                    myOrderCallBack.hideUnPayBadage();
                                }
                                break;
                            default:
                                break;
                        }

                    }else {
                        switch (orderType){
                            case CANCEL:
                                break;
                            case PAY:
                                break;
                            case UNPAY:
                                if(myOrderCallBack !=null){
                                    // The badge count is the number of orders returned; for
                                    // example, three unpaid orders give showUnPayBadage(3).
                                    myOrderCallBack.showUnPayBadage(cOrderModels.size());
                                }
                                break;
                            default:
                                break;
                        }

                        // A new adapter is built on each successful load instead of refreshing the
                        // old one.
                        fillData();
                    }

                }
            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list keeps whatever it showed before; only a toast appears.
                Toast.makeText(mContext, "很抱歉，没有获取到数据", Toast.LENGTH_SHORT).show();
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        });
        // 5000 ms timeout with one retry and multiplier 1.0: Volley's retry adds 5000 × 1.0, so
        // the second attempt waits up to 10000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    protected void fillData() {
        myOrderAdapter = new MyOrderAdapter(getActivity(), detailInfo,eventbus);
        lv_orders.setAdapter(myOrderAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus drops this fragment when it is
        // destroyed.
        eventbus.unregister(this);
    }

    /**
     * Receives EventAction posts on the main thread while the fragment is registered; the body
     * takes no action on them.
     */
    public void onEventMainThread(EventAction actiontag) {

    }
}
