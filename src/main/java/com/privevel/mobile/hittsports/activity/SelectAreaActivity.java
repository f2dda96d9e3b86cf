/*
 * Lets the user pick a business district within a city. On each resume it fetches the districts of
 * the city given by the "cid" extra (default 1), with their business districts, and shows them in
 * two linked lists. Tapping a left district refills the right list with its business districts.
 * Tapping a right row returns that business district's name and bdid, plus the district's did,
 * through setResult. Both adapters are built once over districts and bsnsDistricts, which are
 * cleared and refilled in place before each notifyDataSetChanged. When offline or on failure,
 * connition_layout replaces ll_content and offers a retry icon and a link to
 * ConnectionErrorActivity.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.privevel.mobile.hittsports.adapter.HotSQAdapter;
import com.privevel.mobile.hittsports.adapter.HotSquarePopListAdapter;
import com.privevel.mobile.hittsports.bean.HotDistrict;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectAreaActivity extends BaseActivity {

    private final static Object TAG = SelectAreaActivity.class.getSimpleName();

    public List<HotDistrict.Districts> districts = new ArrayList<HotDistrict.Districts>();
    private List<HotDistrict.BsnsDistricts> bsnsDistricts = new ArrayList<HotDistrict.BsnsDistricts>();

    private HotSQAdapter hotSQAdapter;
    private HotSquarePopListAdapter leftAdapter;
    private ListView ll_shangquan;
    private ProgressHUD _pdPUD;
    private RequestQueue mVolleyQueue;
    private View connition_layout;
    private View ll_content;
    private ImageView refresh_icon_layout;
    private int cid;
    private TextView textView1;
    private RelativeLayout wangluotishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_area_activity);
        mVolleyQueue = Volley.newRequestQueue(this);
        // A missing extra gives cid 1, which is sent in the query as is.
        cid = getIntent().getIntExtra("cid", 1);
        initTitle();
        // initView and initNetView must both run before onResume, because loadData uses the views
        // and adapters they set up.
        initView();
        initNetView();
    }


    private void initView() {
        ListView lv_items = (ListView) findViewById(R.id.lv_items);

        leftAdapter = new HotSquarePopListAdapter(mContext, districts, -1, false);
        lv_items.setAdapter(leftAdapter);
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded so that a right-pane tap can report this district's did.
                selectPostion = position;

                bsnsDistricts.clear();
                // A district with no business districts leaves the right list empty.
                if (districts.get(position).bsnsDistricts.size() > 0) {
                    bsnsDistricts.addAll(districts.get(position).bsnsDistricts);
                }
                leftAdapter.notifyDataSetChanged();
                hotSQAdapter.notifyDataSetChanged();
            }
        });

        hotSQAdapter = new HotSQAdapter(mContext, bsnsDistricts);
        ll_shangquan = (ListView) findViewById(R.id.ll_shangquan);
        ll_shangquan.setAdapter(hotSQAdapter);
        ll_shangquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result pairs the tapped business district with the district at
                // selectPostion, so both ids refer to what the left pane last showed.
                Intent data = new Intent();
                data.putExtra("selectArea", bsnsDistricts.get(position).name);
                data.putExtra("bdid", bsnsDistricts.get(position).bdid);
                data.putExtra("did", districts.get(selectPostion).did);
                setResult(RESULT_OK, data);
                finish();
            }
        });


    }

    private void initNetView() {
        connition_layout = findViewById(R.id.connition_layout);
        ll_content = findViewById(R.id.ll_content);
        refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
        refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks connectivity again. Unlike loadData, it shows no progress HUD.
                if (ConnectionManager.isNetworkAvailable(SelectAreaActivity.this)) {
                    connition_layout.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    getDistrictListWithHotBD(cid);
                } else {
                    connition_layout.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.GONE);
                }
            }
        });

        wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
        textView1 = (TextView) findViewById(R.id.textView1);

        // The tip row opens ConnectionErrorActivity, and stays usable until an empty result hides
        // it.
        wangluotishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ConnectionErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Loading here rather than in onCreate refetches each time the screen returns to the
        // foreground, for example after coming back from ConnectionErrorActivity.
        loadData();
    }

    private void loadData() {
        if (ConnectionManager.isNetworkAvailable(this)) {
            // The HUD is shown only when a request is sent.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            connition_layout.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            getDistrictListWithHotBD(cid);
        } else {
            connition_layout.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
        }
    }


    private void initTitle() {

        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
        tv_back1.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.GONE);
        tv_back1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("选择商圈");
    }

    public void getDistrictListWithHotBD(int cid) {
        // cid goes straight into the query string; for example, cid 3 ends the URL with "?cid=3".
        String url = "https://api.cityapp.example/api/Dict/GetDistrictListWithHotBD?cid=" + cid;
        Uri.Builder builder = Uri.parse(url).buildUpon();

        MyJsonRequest jsonObjRequest = new MyJsonRequest(
                Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null && !TextUtils.isEmpty(response.toString())) {
                            Gson gson = new Gson();
                            HotDistrict hotDistrict = gson.fromJson(response.toString(), HotDistrict.class);
                            // A true result with at least one district fills both panes. A true
                            // result with none switches to the message view with the retry icon
                            // and the tip hidden; later loads only toggle connition_layout and
                            // ll_content, so those two stay hidden for the rest of this activity.
                            // A false result only shows hotDistrict.msg.
                            if (hotDistrict.result) {
                                if (hotDistrict.data != null && hotDistrict.data.districts.size() > 0) {
                                    showData(hotDistrict);
                                } else {
                                    connition_layout.setVisibility(View.VISIBLE);
                                    ll_content.setVisibility(View.GONE);
                                    wangluotishi.setVisibility(View.GONE);
                                    refresh_icon_layout.setVisibility(View.GONE);
                                    textView1.setText("抱歉！没有相关信息！");
                                }
                            } else {
                                Toast.makeText(mContext, hotDistrict.msg, Toast.LENGTH_SHORT).show();
                            }
                            // The HUD is dismissed only inside the non-empty-response branch.
                            if (_pdPUD != null) {
                                _pdPUD.dismiss();
                            }
                        }

                    }

                    // Needs at least one district, which the caller has checked, because it reads
                    // index 0 to fill the right pane.
                    private void showData(HotDistrict hotDistrict) {
                        districts.clear();
                        districts.addAll(hotDistrict.data.districts);
                        leftAdapter.notifyDataSetChanged();

                        bsnsDistricts.clear();
                        // The right pane always resets to district 0's business districts after a
                        // load, and a right-pane tap reports district 0 again.
                        selectPostion = 0;
                        bsnsDistricts.addAll(hotDistrict.data.districts.get(0).bsnsDistricts);
                        hotSQAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Any request error shows the message view and leaves the retry icon as it was, so
                // the user can try again if it is still shown.
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                textView1.setText("没有相关的数据");
                connition_layout.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
            }
        });
        // 修改超时时间
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        // 加入序列
        mVolleyQueue.add(jsonObjRequest);

    }

    /**
     * Index into districts of the last tapped left row. It is 0 until a tap and after each load,
     * which matches the first district that showData puts on show.
     */
    int selectPostion;

}
