/*
 * Shows the current stadium's bill list. onCreate builds the Volley queue and the views, then
 * calls loadBills only when the network is up; loadBills asks for the bills of the stadium id
 * stored under "stadiumid", and Gson turns the reply into an AccountMonth. The rows feed the
 * AccountAdapter and stay in the accountMonth field, so the item click handler can send the tapped
 * row to AccountDetail under "accountitem". A reply with no rows hides the list and shows a
 * placeholder line, while a failed request only dismisses the progress dialog and toasts.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.AccountAdapter;
import com.privevel.mobile.hittsports.bean.AccountMonth;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import org.json.JSONObject;

/**
 * 描述：我的账单（场馆的账单列表），点击一行进入 AccountDetail。
 */
public class AccountMananger extends BaseActivity {

    private static final String TAG = AccountMananger.class.getSimpleName();
    private ListView lv_accounts;
    private TextView tv_empty;
    private RequestQueue mVolleyQueue;
    private Request<JSONObject> jsonObjRequest;
    /**
     * Set by the response listener. The item click reads rows by position, which matches the list
     * because the adapter is built from this same rows list.
     */
    private AccountMonth accountMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_mananger);
        // Created before loadBills can run, because loadBills adds its request to this queue.
        mVolleyQueue = Volley.newRequestQueue(mContext);
        initTitle();
        initViews();
        // With no network no request is sent, so the list and the empty text keep their layout
        // defaults.
        if (ConnectionManager.isNetworkAvailable(mContext)) {
            loadBills();
        } else {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_LONG).show();
        }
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
        tv_title.setText("我的账单");
    }

    private void initViews() {
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_accounts = (ListView) findViewById(R.id.lv_accounts);
        lv_accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AccountDetail.class);
                // Items can only be tapped once a non-empty reply has set the adapter from
                // accountMonth.rows, so the field is set and the position is in range by then.
                intent.putExtra("accountitem", accountMonth.rows.get(position));
                startActivity(intent);
            }
        });
    }

    private void loadBills() {
        dialogPUD = ProgressHUD.show(mContext, "", true, true, null);
        String url = String.format("https://api.courtbooking.example/%s",
                "api/Bill/GetBillList?stadiumid=" + sps.getStringPref("stadiumid"));
        Log.d(TAG, "loadBills url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (dialogPUD != null) {
                            dialogPUD.dismiss();
                        }
                        // Gson maps the whole reply object; if the JSON has no rows key, rows
                        // stays null, and the check below treats that like an empty list.
                        accountMonth = new Gson().fromJson(response.toString(), AccountMonth.class);
                        if (accountMonth.rows != null && accountMonth.rows.size() > 0) {
                            lv_accounts.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.GONE);
                            lv_accounts.setAdapter(new AccountAdapter(mContext, accountMonth.rows));
                        } else {
                            lv_accounts.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText("抱歉，暂无相关信息！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialogPUD != null) {
                            dialogPUD.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                    }
                });
        // 5000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 5000
        // ms; a slow server can keep the dialog up for about 10 s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }
}
