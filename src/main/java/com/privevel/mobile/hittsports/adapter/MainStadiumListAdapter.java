/*
 * Shows a list of stadiums, each row with its name, address, optional notice, logo, a row of
 * sport-type tabs and a row of idle-court chips, one per date. dailyIdleCourtCache holds chip data
 * per stadium and court type; the constructor seeds it, and loadDailyIdleCourt fills it when a tab
 * is tapped. The tab handler writes the chosen index into StadiumInfo.tranceIndex, so getView
 * draws the same tab and chips again when a row is recycled. Tapping a chip refetches that type
 * and opens the screening screen at that date, and tapping the row opens the detail screen. Both
 * fetches share one Volley queue and the _pdPUD and jsonObjRequest fields.
 */
package com.privevel.mobile.hittsports.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.privevel.mobile.hittsports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hittsports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.bean.StadiumInfo;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainStadiumListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used as the log tag and as the Volley request tag.
     */
    private static final String TAG = MainStadiumListAdapter.class.getSimpleName();
    LayoutInflater inflater = null;
    List<StadiumInfo> list;
    public Context mContext;
    DisplayImageOptions options;
    private ProgressHUD _pdPUD;


    public OnClickListener onClickListener;

    private RequestQueue mVolleyQueue;
    private Request<JSONObject> jsonObjRequest;

    /**
     * Keyed by stadium id, then by court type id string; each String[] holds the idle count at [0]
     * and a date string at [1], as addDailyidlecourt reads them.
     */
    private Map<Integer, Map<String, List<String[]>>> dailyIdleCourtCache = new HashMap<Integer, Map<String, List<String[]>>>();

    public MainStadiumListAdapter(List<StadiumInfo> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        options = Options.getListOptions();

        mVolleyQueue = Volley.newRequestQueue(mContext);
        initdailyIdleCourtCacheMap();

    }

    /**
     * Seeds one inner map per stadium, putting the stadium's own dailyidlecourt list under its
     * first type id. String.split never returns null and returns at least one element, so an empty
     * courttypeids gives the key "". A repeated stadium id replaces the earlier map.
     */
    private void initdailyIdleCourtCacheMap() {
        for (int i = 0; i < list.size(); i++) {
            StadiumInfo stadiumInfo = list.get(i);

            Map<String, List<String[]>> map = new HashMap<String, List<String[]>>();
            dailyIdleCourtCache.put(stadiumInfo.stadiumid, map);

            List<String[]> dailyidlecourt = stadiumInfo.dailyidlecourt;
            String[] typesList = stadiumInfo.courttypeids.split("\\,");
            if (typesList != null && typesList.length > 0) {
                map.put(typesList[0], dailyidlecourt);
            }

        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds the whole row on every call, whether convertView is new or recycled, and finds its
     * views without a holder.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final StadiumInfo item = list.get(position);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_main_stadium, null);
        LinearLayout ll_stadium = (LinearLayout) convertView.findViewById(R.id.ll_stadium);
        // The row carries its StadiumInfo as a tag so the shared onClick can tell which stadium
        // was tapped.
        ll_stadium.setTag(item);
        ll_stadium.setOnClickListener(this);

        LinearLayout ll_release_orders = (LinearLayout) convertView.findViewById(R.id.ll_release_orders);
        LinearLayout ll_sport_types = (LinearLayout) convertView.findViewById(R.id.ll_sport_types);
        LinearLayout tv_notice_layout = (LinearLayout) convertView.findViewById(R.id.tv_notice_layout);

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        TextView tv_notice = (TextView) convertView.findViewById(R.id.tv_notice);
        View ll_tv_notice = convertView.findViewById(R.id.ll_tv_notice);
        // Only an exactly empty notice hides both notice views; a null notice reaches the else
        // branch.
        if ("".equalsIgnoreCase(item.notice)) {
            tv_notice_layout.setVisibility(View.GONE);
            ll_tv_notice.setVisibility(View.GONE);
        } else {
            tv_notice.setText(item.notice);
            tv_notice_layout.setVisibility(View.VISIBLE);
            ll_tv_notice.setVisibility(View.VISIBLE);
        }

        tv_name.setText(item.name);
        tv_address.setText(item.address);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        ImageLoader.getInstance().displayImage(item.logo, iv_icon, options);
        String[] typesList = item.courttypeids.split("\\,");
        addStadiumTypes(typesList, ll_sport_types, item.tranceIndex, position, ll_release_orders, item);

        // The chips of the selected tab's type, as the tab's click last drew them.
        List<String[]> dailyidlecourt = dailyIdleCourtCache.get(item.stadiumid).get(typesList[item.tranceIndex]);
        // This relies on the constructor having seeded a map for every stadium id in the list. A
        // type with no entry yields null, and addDailyidlecourt then only clears the row.
        addDailyidlecourt(dailyidlecourt, ll_release_orders, item, typesList[item.tranceIndex]);

        return convertView;
    }

    /**
     * Clears the row first, so chips from a recycled row or from the previously selected type
     * never linger; a null or empty list leaves it empty with no padding change.
     */
    private void addDailyidlecourt(List<String[]> dailyidlecourt, LinearLayout ll_release_orders, final StadiumInfo info, final String courttypeid) {
        ll_release_orders.removeAllViews();
        if (null == dailyidlecourt || dailyidlecourt.size() <= 0)
            return;
        ll_release_orders.setPadding(0, DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 5));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dip2px(mContext, 10);
        for (int i = 0; i < dailyidlecourt.size(); i++) {
            String[] idle = dailyidlecourt.get(i);
            View view = inflater.inflate(R.layout.item_dailyidlecourt_oval, null);
            if (i == 0)
                params.leftMargin = 0;
            else
                params.leftMargin = DensityUtil.dip2px(mContext, 10);

            TextView tv_topText = (TextView) view.findViewById(R.id.tv_topText);
            TextView tv_bottom_text = (TextView) view.findViewById(R.id.tv_bottom_text);
            TextView tv_top_date = (TextView) view.findViewById(R.id.tv_top_date);
            // idle[1] is turned into a weekday label and a month/day label by TextUtils; idle[0]
            // becomes the count below them.
            tv_topText.setText(TextUtils.parseMainStadiumListWeek(idle[1]));
            tv_top_date.setText(TextUtils.parseMainStadiumListMonth(idle[1]));
            tv_bottom_text.setText("剩余" + idle[0]);
            setReleaseText(tv_bottom_text);
            ll_release_orders.addView(view, params);

            LinearLayout ll_stadium_order = (LinearLayout) view.findViewById(R.id.ll_idle);
            // The tag is the chip's position in the list, which reaches the screening screen as
            // dateIndex.
            ll_stadium_order.setTag(i);
            ll_stadium_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    loadOrderDetail(info.stadiumid, courttypeid, info, index);
                }
            });

        }

    }

    /**
     * Colours the text from index 2 to the end, which skips the two-character label that
     * addDailyidlecourt puts before the count. For example, a count of "3" gives a three-character
     * text, and only index 2, the digit, turns green.
     */
    public void setReleaseText(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());

        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_little));
        builder.setSpan(greenSpan, 2, textView.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Builds one tab per type id whose sport type the DAO knows, styling the tab at tranceIndex as
     * selected. Each id must parse as an int, or Integer.parseInt throws NumberFormatException.
     * The tap handlers read and write info.tranceIndex and dailyIdleCourtCache.
     */
    private void addStadiumTypes(final String[] typesList, final LinearLayout ll_sport_types, final int tranceIndex, final int position, final LinearLayout ll_release_orders, final StadiumInfo info) {
        ll_sport_types.removeAllViews();
        if (typesList.length > 0) {
            for (int i = 0; i < typesList.length; i++) {
                KDicVersion kDicVersion = AisportDao.getInstance().findSportTypeById(Integer.parseInt(typesList[i]));
                if (null == kDicVersion)
                    continue;
                // Casting mContext to Activity means the adapter needs an Activity context; any
                // other Context throws ClassCastException here.
                LinearLayout ll_type = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_sport_type, null);
                View v_trace = ll_type.findViewById(R.id.v_trace);
                ImageView iv_syn_icon = (ImageView) ll_type.findViewById(R.id.iv_syn_icon);
                // Uses the sport type's value as the icon URL, or the bundled drawable when it is
                // empty.
                if (!android.text.TextUtils.isEmpty(kDicVersion.value)) {
                    ImageLoader.getInstance().displayImage(kDicVersion.value, iv_syn_icon, options);
                } else {
                    iv_syn_icon.setImageResource(R.drawable.ic_type_btn_bg);
                }
                TextView tv_syn_text = (TextView) ll_type.findViewById(R.id.tv_syn_text);

                // Selected tab: fully opaque icon, trace bar shown, dark text. The others get
                // alpha 125 of 255, a hidden but space-keeping trace and grey text; the click
                // handler below applies the same two styles.
                if (tranceIndex == i) {
                    iv_syn_icon.setAlpha(255);
                    v_trace.setVisibility(View.VISIBLE);
                    tv_syn_text.setTextColor(Color.parseColor("#3F3D3B"));
                } else {
                    iv_syn_icon.setAlpha(125);
                    v_trace.setVisibility(View.INVISIBLE);
                    tv_syn_text.setTextColor(Color.parseColor("#777777"));
                }

                tv_syn_text.setText(kDicVersion.name);
                // The click handler finds tabs by their tag (position in typesList), since a
                // skipped id leaves no child.
                ll_sport_types.addView(ll_type);

                // The tag is the index in typesList, not the child position, and both
                // findViewWithTag and the lookup into typesList depend on it.
                ll_type.setTag(i);
                ll_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // A tap on the already selected tab does nothing.
                        if (index != info.tranceIndex) {
                            //添加轨迹效果
                            ll_sport_types.findViewWithTag(index).findViewById(R.id.v_trace).setVisibility(View.VISIBLE);
                            ((ImageView) ll_sport_types.findViewWithTag(index).findViewById(R.id.iv_syn_icon)).setAlpha(255);
                            TextView n_text = (TextView) ll_sport_types.findViewWithTag(index).findViewById(R.id.tv_syn_text);
                            n_text.setTextColor(Color.parseColor("#3F3D3B"));

                            //清除轨迹效果
                            // A type skipped above has no tab to clear.
                            if (ll_sport_types.findViewWithTag(info.tranceIndex) != null) {
                                ll_sport_types.findViewWithTag(info.tranceIndex).findViewById(R.id.v_trace).setVisibility(View.INVISIBLE);
                                ((ImageView) ll_sport_types.findViewWithTag(info.tranceIndex).findViewById(R.id.iv_syn_icon)).setAlpha(125);
                                TextView p_text = ((TextView) ll_sport_types.findViewWithTag(info.tranceIndex).findViewById(R.id.tv_syn_text));
                                p_text.setTextColor(Color.parseColor("#777777"));
                            }

                            // Storing the index on the StadiumInfo makes getView draw this tab as
                            // selected after scrolling.
                            info.tranceIndex = index;
                            Map<String, List<String[]>> dailyIdleCourtMap = dailyIdleCourtCache.get(info.stadiumid);
                            List<String[]> dailyIdleCourt = dailyIdleCourtMap.get(typesList[index]);

                            // A cached non-empty list is redrawn without a request. An empty cached
                            // result is not trusted, so a type with no idle courts is fetched again
                            // on every tap.
                            if (null != dailyIdleCourt && dailyIdleCourt.size() != 0) {
                                addDailyidlecourt(dailyIdleCourt, ll_release_orders, info, typesList[index]);
                            } else {
                                // This splits courttypeids again, which gives the same id as
                                // typesList[index].
                                loadDailyIdleCourt(info.stadiumid, info.courttypeids.split("\\,")[index], ll_release_orders, info);
                            }
                        }
                    }
                });

            }
        }

    }

    /**
     * Fetches idle courts for one stadium and court type. A parsed entry is cached and drawn, an
     * empty one too, so that the previous type's chips are cleared.
     */
    private void loadDailyIdleCourt(int stadiumid, final String courttypeid, final LinearLayout ll_release_orders, final StadiumInfo info) {

        // The HUD is kept in a field that loadOrderDetail also writes, so a second request started
        // before this one returns replaces the reference both callbacks dismiss.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        // The stadium id and court type are concatenated into the query string unencoded; the Uri
        // round trip below leaves the URL as built.
        String url = String.format("https://api.example/%s", "api/Stadium/GetStadium?stadiumID=" + stadiumid + "&courtType=" + courttypeid);
        Log.d(TAG, "loadDailyIdleCourt url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }

                        if (response != null && !android.text.TextUtils.isEmpty(response.toString())) {
                            String json = response.toString();
                            Log.d(TAG, "json:" + json);
                            // A null parse result leaves the row showing whatever it showed
                            // before.
                            BadMintonOrderDetailEntry detailEntry = DataLogic.parseBadMintonOrderDetailLogic(json);
                            if (detailEntry != null) {
                                Map<String, List<String[]>> map = dailyIdleCourtCache.get(info.stadiumid);
                                // Creates the inner map when none exists for the stadium, so a
                                // stadium missing from the constructor's seeding still gets a
                                // cache entry.
                                if (null == map)
                                    map = new HashMap<String, List<String[]>>();
                                dailyIdleCourtCache.put(info.stadiumid, map);
                                map.put(courttypeid, detailEntry.idlecourtcount);
                                addDailyidlecourt(detailEntry.idlecourtcount, ll_release_orders, info, courttypeid);
                            }


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure the cache is not touched and the row keeps its previous
                        // chips.
                        Toast.makeText(mContext, mContext.getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                    }
                });
        // 5000 ms timeout with Volley's default retry count; a backoff multiplier of 1.0 keeps
        // each retry at 5000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Calls the same endpoint as loadDailyIdleCourt but caches nothing; the parsed entry is handed
     * to the screening screen together with the stadium id, the type as an int and the tapped
     * chip's date index.
     */
    private void loadOrderDetail(int stadiumid, final String courttypeid, final StadiumInfo info, final int index) {

        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        String url = String.format("https://api.example/%s", "api/Stadium/GetStadium?stadiumID=" + stadiumid + "&courtType=" + courttypeid);
        Log.d(TAG, "loadDailyIdleCourt url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }

                        if (response != null && !android.text.TextUtils.isEmpty(response.toString())) {
                            String json = response.toString();
                            Log.d(TAG, "json:" + json);
                            BadMintonOrderDetailEntry detailEntry = DataLogic.parseBadMintonOrderDetailLogic(json);
                            if (detailEntry != null) {
                                Intent intent = new Intent(mContext, BadMintonOrderScreeningActivity.class);
                                // The entry is passed as an Intent extra, so
                                // BadMintonOrderDetailEntry has to be Serializable or Parcelable.
                                intent.putExtra("detailEntry", detailEntry);
                                intent.putExtra("stadiumid", info.stadiumid);
                                intent.putExtra("courttypeid", Integer.parseInt(courttypeid));
                                intent.putExtra("dateIndex", index);
                                mContext.startActivity(intent);
                            }


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(mContext, mContext.getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                    }
                });
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Only the ll_stadium row layout is registered with this listener, and its tag is the
     * StadiumInfo. The detail screen always opens on the stadium's first type id, whatever tab is
     * selected.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
            StadiumInfo item = (StadiumInfo) v.getTag();
            String[] typesList = item.courttypeids.split("\\,");
            Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
            intent.putExtra("stadiumid", item.stadiumid);
            intent.putExtra("courttypeid", Integer.parseInt(typesList[0]));
            mContext.startActivity(intent);
        }
    }

    public interface OnClickListener {
        void onClick(View view, StadiumInfo stadium);
    }
}
