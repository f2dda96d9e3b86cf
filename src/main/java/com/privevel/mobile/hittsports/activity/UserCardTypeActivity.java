/*
 * Fetches the card types of one stadium, keeps those that can be sold in the app, and shows them
 * or an empty-state message. A tap on a card builds holder details from the stored user and passes
 * them, with the chosen card, to the confirmation screen. The screen registers with
 * UserCardActivityManager, so the confirmation screen can close it once a purchase completes.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.CardTypeAdapter;
import com.privevel.mobile.hittsports.bean.CardTypeItem;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.logic.UserCardActivityManager;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 可购买的会员卡类型（额外参数 "stadiumid"，int，由场馆详情的"办理会员卡"打开；只列可在应用里办理的，
 * 即 SaleInApp 为 "1" 的）。点击一种卡打开 UserCardComfirmPayActivity，
 * 持卡人信息取当前用户，开始日期为今天，截止日期按该卡的有效天数推算。
 */
public class UserCardTypeActivity extends BaseActivity {

    public static final String TAG = UserCardTypeActivity.class.getSimpleName();
    private ListView lv_card_types;
    private TextView tv_empty;
    private ProgressHUD _pdPUD;
    private RequestQueue mVolleyQueue;
    private Request<JSONObject> jsonObjRequest;
    private int stadiumid;
    private List<CardTypeItem> cardTypeItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCardActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_user_card_type);
        // A missing extra gives 0, and the request is still sent with stadiumID=0.
        stadiumid = getIntent().getIntExtra("stadiumid", 0);
        mVolleyQueue = Volley.newRequestQueue(mContext);
        initTitle();
        lv_card_types = (ListView) findViewById(R.id.lv_card_types);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // Called after both views are looked up, because the response callback shows and hides
        // them.
        loadCardTypes();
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
        tv_title.setText("购买会员卡");
    }

    private void loadCardTypes() {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        String url = String.format("https://api.example/%s", "api/Card/GetCardType?stadiumID=" + stadiumid);
        Log.d(TAG, "loadCardTypes url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        // A new list is built on each response. It stays null until the first
                        // response, but no click can come earlier, since the adapter is only set
                        // here.
                        cardTypeItems = new ArrayList<CardTypeItem>();
                        // A null result from the parser is treated the same as an empty list.
                        List<CardTypeItem> all = DataLogic.parseCardTypeInfos(response.toString());
                        if (all != null) {
                            for (CardTypeItem item : all) {
                                // Only SaleInApp equal to "1" passes; null or any other value is
                                // dropped.
                                if ("1".equals(item.SaleInApp)) {
                                    cardTypeItems.add(item);
                                }
                            }
                        }
                        if (cardTypeItems.size() > 0) {
                            lv_card_types.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.GONE);
                            // The adapter gets the click callback, and its positions index the
                            // filtered cardTypeItems, not the full parsed list.
                            lv_card_types.setAdapter(new CardTypeAdapter(mContext, cardTypeItems, cardTypeItemClick));
                        } else {
                            lv_card_types.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText("抱歉！没有相关信息！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                    }
                });
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Created when the activity object is built, before onCreate, but it reads cardTypeItems and
     * userInfo only when a card is tapped.
     */
    IOnCardTypeItemClick cardTypeItemClick = new IOnCardTypeItemClick() {
        @Override
        public void click(int position) {
            CardTypeItem cardTypeItem = cardTypeItems.get(position);
            // The start date is today's date as given by TextUtils.getTodayYYYYMMDD.
            String stTime = TextUtils.getTodayYYYYMMDD();
            Map<String, String> params = new HashMap<String, String>(10);
            // The real name is used when it is non-empty; otherwise the nickname is used.
            params.put("name", android.text.TextUtils.isEmpty(userInfo.realname) ? userInfo.nickname : userInfo.realname);
            // The gender number becomes a string, so the confirmation screen can match it against
            // "1" and "2".
            params.put("sex", String.valueOf(userInfo.gender));
            params.put("tel", userInfo.phone);
            params.put("remark", "");
            params.put("stTime", stTime);
            // The end date comes from TextUtils.getNextDay, applied to today's date and the card's
            // DurationDay.
            params.put("edTime", TextUtils.getNextDay(stTime, cardTypeItem.DurationDay));
            params.put("photoPath", userInfo.head);

            Intent intent = new Intent(mContext, UserCardComfirmPayActivity.class);
            // The concrete object is a HashMap, which is why the confirmation screen can cast the
            // extra back to HashMap.
            intent.putExtra("params", (Serializable) params);
            intent.putExtra("cardTypeItem", cardTypeItem);
            startActivity(intent);
        }
    };

    /**
     * Callback handed to CardTypeAdapter; position indexes the filtered cardTypeItems list.
     */
    public interface IOnCardTypeItemClick {
        void click(int position);
    }
}
