/*
 * Lists the stadiums the current user has collected and opens a stadium's detail screen when its
 * row is tapped. The list reloads on every resume, provided the device reports a network. One
 * showEmpty helper covers the offline, empty and failed cases. detailEntries is replaced on each
 * response, and the click handler reads whichever list is current.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.StadiumCollectAdapter;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏：用户收藏的场馆（rows 为场馆详情），点击一行打开 BadMintonOrderDetailActivity。
 */
public class UserCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = UserCollectActivity.class.getSimpleName();
    private ListView lv_collects;
    private TextView tv_empty;
    private ProgressHUD _pdPUD;
    private RequestQueue mVolleyQueue;
    private Request<JSONObject> jsonObjRequest;
    /**
     * Starts empty, so a tap before the first response cannot occur; each response swaps in a
     * fresh list.
     */
    private List<BadMintonOrderDetailEntry> detailEntries = new ArrayList<BadMintonOrderDetailEntry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collect);
        mVolleyQueue = Volley.newRequestQueue(mContext);
        initTitle();
        lv_collects = (ListView) findViewById(R.id.lv_collects);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_collects.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. When offline, no request is sent and the list is hidden behind
        // the message.
        if (ConnectionManager.isNetworkAvailable(mContext)) {
            loadCollects();
        } else {
            showEmpty("网络不可用，请检查网络");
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
        tv_title.setText("我的收藏");
    }

    /**
     * Shared by the offline, empty-result and error paths; it hides the list, so stale rows are
     * never left under the message.
     */
    private void showEmpty(String text) {
        lv_collects.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
        tv_empty.setText(text);
    }

    private void loadCollects() {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        String url = String.format("https://api.sportsvenue.example/%s",
                "api/User/GetCollectStadiumList?userid=" + userInfo.userid);
        Log.d(TAG, "loadCollects url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        // The list is rebuilt before the adapter changes. A false result or a
                        // missing rows array leaves it empty, which leads to the empty message.
                        detailEntries = new ArrayList<BadMintonOrderDetailEntry>();
                        JSONArray rows = response.optJSONArray("rows");
                        if (response.optBoolean("result") && rows != null) {
                            Gson gson = new Gson();
                            for (int i = 0; i < rows.length(); i++) {
                                // Each row is turned back into a string and parsed by Gson into a
                                // stadium detail entry.
                                detailEntries.add(gson.fromJson(rows.optJSONObject(i).toString(),
                                        BadMintonOrderDetailEntry.class));
                            }
                        }
                        if (detailEntries.size() > 0) {
                            lv_collects.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.GONE);
                            // A new adapter is made on every load, rather than notifying the old
                            // one.
                            lv_collects.setAdapter(new StadiumCollectAdapter(mContext, detailEntries));
                        } else {
                            showEmpty("抱歉！没有相关数据");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                        // A failure both shows a toast and replaces the list with the failure
                        // message.
                        showEmpty("咦！数据加载失败了！");
                    }
                });
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from detailEntries, which matches the adapter that was last set.
        BadMintonOrderDetailEntry detailEntry = detailEntries.get(position);
        Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
        intent.putExtra("stadiumid", detailEntry.stadiumid);
        // The court type id is read from the nested courttypeDetail object of the row.
        intent.putExtra("courttypeid", detailEntry.courttypeDetail.courttypeid);
        startActivity(intent);
    }
}
