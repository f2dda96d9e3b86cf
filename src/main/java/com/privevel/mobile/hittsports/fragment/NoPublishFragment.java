/*
 * Lists group-ticket cards fetched with state=0, and opens ActivityDetail for a tapped card with
 * publishState 1. onCreate registers a broadcast receiver for the
 * "fragment.MyWalletRechargeFragment" action, and onDestroy unregisters it. onCreateView and
 * onActivityCreated set up the context and the Volley queue before onResume, which shows a
 * progress HUD and starts a load each time. A response replaces the contents of the shared list
 * that the inline adapter reads, and onStop cancels any request still pending.
 */
package com.privevel.mobile.hittsports.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.ActivityDetail;
import com.privevel.mobile.hittsports.activity.base.BaseFragment;
import com.privevel.mobile.hittsports.bean.GroupCard;
import com.privevel.mobile.hittsports.bean.PublishInfo;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoPublishFragment extends BaseFragment {

    private RechargeBroadCast rechargeBroadCast;
    /**
     * Tags each load request so that onStop cancels exactly these requests.
     */
    private static final String TAG = "MyWalletRechargeFragment";
    private String defaultArgs = "default value";
    private String argsS;
    private ListView lv_no_publish;
    private ListView lv_recharge;
    private Context mContext;
    private RequestQueue mVolleyQueue;
    private ProgressHUD _pdPUD;//加载进度框的显示
    JsonObjectRequest jsonObjRequest;

    /**
     * Stores value under "hello", the key that onCreate reads back into argsS.
     */
    public static NoPublishFragment newInstance(String value) {
        NoPublishFragment newFragment = new NoPublishFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hello", value);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The default applies only when there are no arguments at all; a bundle without "hello"
        // gives null.
        argsS = (args != null) ? args.getString("hello") : defaultArgs;
        rechargeBroadCast = new RechargeBroadCast();
        IntentFilter filter = new IntentFilter(
                "fragment.MyWalletRechargeFragment");
        // Registered on the activity; onDestroy unregisters through mContext, which holds that
        // same activity.
        getActivity().registerReceiver(rechargeBroadCast, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_no_publish_fragment, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        lv_no_publish = (ListView) view.findViewById(R.id.lv_no_publish);
        // The adapter reads the list field directly, so the in-place updates in loadData appear
        // after notifyDataSetChanged.
        adapter = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A row layout is inflated only when the ListView supplies no recycled view;
                // otherwise the old row is reused and only its name is rewritten.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_no_publish, null);
                }
                TextView name = (TextView) convertView.findViewById(R.id.name);
                name.setText(list.get(position).name);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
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
        lv_no_publish.setAdapter(adapter);
        lv_no_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext,ActivityDetail.class);
                // putExtra accepts the card because GroupCard is Serializable or Parcelable;
                // publishState 1 goes with every card from this list.
                intent.putExtra("groupCard",list.get(position));
                intent.putExtra("publishState",1);
                startActivity(intent);
            }
        });
    }

    private BaseAdapter adapter;

    /**
     * Changed in place and never reassigned, because the adapter reads this same instance and
     * keeps no copy.
     */
    public List<GroupCard> list=new ArrayList<>();
    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the HUD and reloads, so the list is refreshed each time the fragment
        // comes back.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        final String args =String.format("https://sportsapi.example/%s",
                "api/GroupCard/GetGroupTicketList?state=0");
        loadData(args);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The queue is created here, before onResume first calls loadData.
        mVolleyQueue = Volley.newRequestQueue(mContext);

    }

    /**
     * Unregisters the receiver with the same activity that registered it in onCreate, before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        // 取消广播注册
        mContext.unregisterReceiver(rechargeBroadCast);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling by TAG means a load still pending when the fragment stops has its response
        // dropped by Volley; the next onResume starts a new load.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG);
        }
    }

    private void loadData(String args) {
        jsonObjRequest = new MyJsonRequest(Request.Method.GET, args, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any exception while parsing or copying rows is caught and shown as a
                        // request-failed toast; for example, a null rows list makes addAll throw.
                        try {
                            if (response != null && !TextUtils.isEmpty(response.toString())) {
                                Gson gson=new Gson();
                                PublishInfo publishInfo=gson.fromJson(response.toString(),PublishInfo.class);
                                // The list is replaced only when result is true; a false result
                                // keeps the old rows and shows no message.
                                if (publishInfo.result){
                                    list.clear();
                                    list.addAll(publishInfo.rows);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TopToastView.showToast(getActivity(),"请求失败");
                        }
                        // Runs after the try block, so the HUD closes on success, on a rejected
                        // result and on an exception.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                } else if (error instanceof ClientError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                // The HUD is closed before the error's own message is shown as a top toast.
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                TopToastView.showToast(getActivity(),error.getMessage());
            }
        });
        // 5000 ms timeout with one retry; with multiplier 1.0 the retry waits up to 5000 + 5000 =
        // 10000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    class RechargeBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }


}
