/*
 * Shows a two-tab screen whose content area swaps between an unpublished-activities fragment and a
 * published-activities list. Tab taps go through showTab, which skips the tab already shown and
 * otherwise puts a brand-new fragment in place. The published list fragment owns its own Volley
 * queue and reloads from the server on every onResume. In onStop it cancels its tagged requests
 * and dismisses its progress dialog, so no callback touches the list after the screen is hidden.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.privevel.mobile.hittsports.bean.GroupCard;
import com.privevel.mobile.hittsports.bean.PublishInfo;
import com.privevel.mobile.hittsports.fragment.NoPublishFragment;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动发布：场馆的团购活动，"未发布"（NoPublishFragment，state=0）与"已发布"（PublishedFragment，state=1）两页。
 * 右上"新增"打开 PublishStadiumActivity。两页都在 onResume 里重新加载，所以从详情或新增页返回时列表刷新。
 */
public class StaduimActivityList extends BaseActivity implements View.OnClickListener {

    /**
     * Tab ids passed to showTab and compared against currentTab; they are not view ids.
     */
    private static final int TAB_NO_PUBLISH = 0;
    private static final int TAB_PUBLISHED = 1;

    private TextView tv_tab_no_publish;
    private TextView tv_tab_published;
    /**
     * Starts at -1 so that the first showTab(TAB_NO_PUBLISH) call from onCreate is not swallowed
     * by the same-tab guard.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staduim_activity_list);
        initTitle();
        tv_tab_no_publish = (TextView) findViewById(R.id.tv_tab_no_publish);
        tv_tab_published = (TextView) findViewById(R.id.tv_tab_published);
        tv_tab_no_publish.setOnClickListener(this);
        tv_tab_published.setOnClickListener(this);
        // Must run after both tab views are looked up, because showTab recolors them.
        showTab(TAB_NO_PUBLISH);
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
        tv_title.setText("活动发布");
        TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
        tv_head_text_right.setVisibility(View.VISIBLE);
        tv_head_text_right.setText("新增");
        tv_head_text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is the inherited field that BaseActivity sets in its onCreate, so it is
                // already this activity here.
                startActivity(new Intent(mContext, PublishStadiumActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_no_publish:
                showTab(TAB_NO_PUBLISH);
                break;
            case R.id.tv_tab_published:
                showTab(TAB_PUBLISHED);
                break;
            default:
                break;
        }
    }

    private void showTab(int tab) {
        // Tapping the tab that is already selected returns early, so it creates no fragment and
        // sends no reload request.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        // A new fragment is built on every switch, so nothing carries over from the previous visit
        // and the published list is fetched again in its onResume.
        Fragment fragment = tab == TAB_NO_PUBLISH
                ? NoPublishFragment.newInstance("nopublish")
                : new PublishedFragment();
        // replace removes whatever fragment sits in the container, so only one tab's fragment is
        // attached at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_activity_content, fragment).commit();
        // The selected tab gets the first color and the other tab gets the second; both are set on
        // every switch so the highlight always follows currentTab.
        tv_tab_no_publish.setTextColor(tab == TAB_NO_PUBLISH ? Color.parseColor("#2FA9E1") : Color.parseColor("#333333"));
        tv_tab_published.setTextColor(tab == TAB_PUBLISHED ? Color.parseColor("#2FA9E1") : Color.parseColor("#333333"));
    }

    /**
     * 已发布的活动（GetGroupTicketList state=1）。点击一行打开 ActivityDetail，publishState=0（取消发布）。
     */
    public static class PublishedFragment extends Fragment {

        /**
         * Used both to tag each request in loadData and to cancel them all in onStop; the two must
         * stay the same string.
         */
        private static final String TAG = "PublishedFragment";
        private Context mContext;
        private RequestQueue mVolleyQueue;
        private ProgressHUD _pdPUD;
        private BaseAdapter adapter;
        /**
         * Shared by the adapter and the row click listener. Updates clear and refill this same
         * object, so the adapter and the click positions always refer to the current rows.
         */
        private List<GroupCard> list = new ArrayList<GroupCard>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_published_activity, container, false);
            // Set here rather than in a constructor, because the fragment has no activity before
            // it is attached; loadData runs later in onResume and relies on it.
            mContext = getActivity();
            // A new request queue is created each time the view is built, and onStop cancels only
            // this fragment's tagged requests on it.
            mVolleyQueue = Volley.newRequestQueue(mContext);
            ListView lv_published = (ListView) view.findViewById(R.id.lv_published);
            adapter = new BaseAdapter() {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses recycled rows, but the two text views are looked up again on every
                    // call.
                    if (convertView == null) {
                        convertView = View.inflate(mContext, R.layout.item_published_activity, null);
                    }
                    GroupCard groupCard = list.get(position);
                    TextView tv_activity_name = (TextView) convertView.findViewById(R.id.tv_activity_name);
                    TextView tv_activity_date = (TextView) convertView.findViewById(R.id.tv_activity_date);
                    tv_activity_name.setText(groupCard.name);
                    // Only the text before the first space of each date is kept, so a value "X Y"
                    // shows as "X", and the row reads start 至 end.
                    tv_activity_date.setText(groupCard.startdate.split(" ")[0] + " 至 " + groupCard.enddate.split(" ")[0]);
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    // The row id is just the position, so onItemClick's id argument adds nothing
                    // over position.
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return list.get(position);
                }

                @Override
                public int getCount() {
                    return list.size();
                }
            };
            lv_published.setAdapter(adapter);
            lv_published.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ActivityDetail.class);
                    // The detail screen gets the tapped row object itself plus the state flag 0.
                    intent.putExtra("groupCard", list.get(position));
                    intent.putExtra("publishState", 0);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, including the return from the detail or new-activity screen,
            // so edits made there show up in the list.
            loadData();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Dismissing here keeps the dialog from staying on screen, and cancelling by TAG stops
            // Volley from delivering a pending response to a stopped fragment.
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            mVolleyQueue.cancelAll(TAG);
        }

        private void loadData() {
            // Kept in a field so onStop and both callbacks can dismiss it; each call to loadData
            // overwrites it with a new dialog.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            String url = String.format("https://sportsapi.example/%s",
                    "api/GroupCard/GetGroupTicketList?state=1");
            Request<JSONObject> jsonObjRequest = new MyJsonRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The response is reparsed through Gson into PublishInfo. The list
                                // is replaced only when result is true; a false result leaves the
                                // old rows showing with no message.
                                if (response != null && !TextUtils.isEmpty(response.toString())) {
                                    PublishInfo publishInfo = new Gson().fromJson(response.toString(), PublishInfo.class);
                                    if (publishInfo.result) {
                                        list.clear();
                                        list.addAll(publishInfo.rows);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or filling the list shows a failure
                                // toast. The dialog is still dismissed below, because that step
                                // sits outside the try.
                                e.printStackTrace();
                                TopToastView.showToast(getActivity(), "请求失败");
                            }
                            if (_pdPUD != null) {
                                _pdPUD.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (_pdPUD != null) {
                                _pdPUD.dismiss();
                            }
                            // Network and HTTP failures come here. The list keeps whatever it
                            // showed before.
                            TopToastView.showToast(getActivity(), error.getMessage());
                        }
                    });
            // Volley's DefaultRetryPolicy arguments: a 5000 ms timeout, one retry, and a backoff
            // multiplier of 1.0, so the retry also waits 5000 ms.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            jsonObjRequest.setTag(TAG);
            mVolleyQueue.add(jsonObjRequest);
        }
    }
}
