/*
 * Shows the current user's cards in a list loaded from api/Card/GetUserCard, and lets each row
 * start payment or delete an unpaid card. When the network is unavailable or a load fails, the
 * list is hidden and a placeholder layout is shown instead. The placeholder's refresh icon retries
 * the load, and its network hint opens ConnectionErrorActivity. Rows report back through
 * IUserCardCallBack: pay hands the card's details to UserCardComfirmPayActivity, and cancel
 * deletes the card and reloads the list on success. Every request is tagged with TAG so onDestroy
 * can cancel whatever is still pending.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.UserCardAdapter;
import com.privevel.mobile.hittsports.bean.CardTypeItem;
import com.privevel.mobile.hittsports.bean.UserCardItem;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.logic.UserCardActivityManager;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCardActivity extends BaseActivity {
    public static final String TAG = UserCardActivity.class.getSimpleName();
    /**
     * Shared by the load and delete requests; each call replaces it with the newest request.
     */
    private Request<JSONObject> jsonObjRequest;
    private RequestQueue mVolleyQueue;
    private ListView lv_cards;
    /**
     * Loading overlay shared by both requests; each callback dismisses whichever overlay was shown
     * last.
     */
    private ProgressHUD _pdPUD;

    /**
     * Placeholder shown instead of the list; textView1, wangluotishi and refresh_icon_layout
     * inside it are switched on or off per kind of failure.
     */
    View connition_layout;


    RelativeLayout wangluotishi;


    RelativeLayout wangluotishi_layout;

    private TextView textView1;

    ImageView refresh_icon_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCardActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_user_card);
        mVolleyQueue = Volley.newRequestQueue(mContext);
        initTitle();
        initViews();
    }


    /**
     * Fetches the cards for userInfo.userid with a GET request. A null or empty reply and a
     * network error both show the failure text with the network hint and refresh icon. A parsed
     * but empty list shows the no-data text with both of those hidden.
     */
    private void loadUserCardData() {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);//开启loading动画
        String url = String.format("https://api.example/%s", "api/Card/GetUserCard?userID=" + userInfo.userid);
        Log.d(TAG, "loadUserCardData url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();//去掉loading动画
                }
                if (response == null || android.text.TextUtils.isEmpty(response.toString())) {
                    lv_cards.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                    textView1.setVisibility(View.VISIBLE);
                    textView1.setText("咦！数据加载失败了！");
                    wangluotishi.setVisibility(View.VISIBLE);
                    refresh_icon_layout.setVisibility(View.VISIBLE);
                    return;
                }
                String json = response.toString();
                Log.d(TAG, "json:" + json);
                // DataLogic turns the reply into card items; a null or empty result is treated as
                // having no cards.
                List<UserCardItem> cardItems = DataLogic.parseUserCardLogic(json);
                if (cardItems != null && cardItems.size() > 0) {
                    lv_cards.setVisibility(View.VISIBLE);
                    connition_layout.setVisibility(View.GONE);
                    // A new adapter is built on every load, wired to userCardCallBack so row
                    // actions reach this screen.
                    lv_cards.setAdapter(new UserCardAdapter(mContext, cardItems, userCardCallBack));
                } else {
                    lv_cards.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                    textView1.setVisibility(View.VISIBLE);
                    textView1.setText("抱歉！没有相关信息！");
                    wangluotishi.setVisibility(View.GONE);
                    refresh_icon_layout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                if (_pdPUD != null) {
                    _pdPUD.dismiss();//去掉loading动画
                }
                lv_cards.setVisibility(View.GONE);
                connition_layout.setVisibility(View.VISIBLE);
                textView1.setVisibility(View.VISIBLE);
                textView1.setText("咦！数据加载失败了！");
                wangluotishi.setVisibility(View.VISIBLE);
                refresh_icon_layout.setVisibility(View.VISIBLE);
            }
        });
        // 5000 ms timeout with one retry; with a multiplier of 1.0, the retry's timeout doubles to
        // 10000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // The tag lets onDestroy cancel this request if it is still pending.
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Finds and wires the placeholder views before the first load starts, because that load's
     * callbacks toggle them.
     */
    private void initViews() {
        connition_layout = findViewById(R.id.connition_layout);
        wangluotishi_layout = (RelativeLayout) findViewById(R.id.wangluotishi_layout);
        textView1 = (TextView) findViewById(R.id.textView1);

        //网络设置
        wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);

        refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
        // Retry loads again only when ConnectionManager reports a network; otherwise the
        // placeholder stays on screen.
        refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionManager.isNetworkAvailable(UserCardActivity.this)) {
                    lv_cards.setVisibility(View.VISIBLE);
                    connition_layout.setVisibility(View.GONE);
                    loadUserCardData();
                } else {
                    lv_cards.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        wangluotishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ConnectionErrorActivity.class);
                startActivity(intent);
            }
        });

        // The list must be found before the network check below, which sets its visibility and may
        // start the load whose callbacks use it.
        lv_cards = (ListView) findViewById(R.id.lv_cards);
        if (ConnectionManager.isNetworkAvailable(this)) {
            lv_cards.setVisibility(View.VISIBLE);
            connition_layout.setVisibility(View.GONE);
            loadUserCardData();
        } else {
            lv_cards.setVisibility(View.GONE);
            connition_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate and is ready when
     * loadUserCardData builds the adapter.
     */
    IUserCardCallBack userCardCallBack = new IUserCardCallBack() {
        @Override
        public void pay(UserCardItem cardItem) {
            // Collects the card holder's details for the payment screen; the start and end dates
            // are reformatted with the app's own TextUtils, not the android.text.TextUtils used in
            // the callbacks.
            Map<String, String> parmas = new HashMap<String, String>(10);
            parmas.put("name", cardItem.name);
            parmas.put("sex", cardItem.gender);
            parmas.put("tel", cardItem.phone);
            parmas.put("remark", cardItem.remark);
            parmas.put("stTime", TextUtils.parseUserCardDate(cardItem.startdate));
            parmas.put("edTime", TextUtils.parseUserCardDate(cardItem.enddate));
            parmas.put("photoPath", cardItem.photourl);

            // Rebuilds the card's type from the card item's fields so the payment screen receives
            // it as a CardTypeItem.
            CardTypeItem cardTypeItem = new CardTypeItem();
            cardTypeItem.CardPrice = cardItem.cardprice;
            cardTypeItem.Name = cardItem.cardtypename;
            cardTypeItem.Detail = cardItem.cardtypedetail;
            cardTypeItem.CardTypeID = cardItem.cardtypeid;
            cardTypeItem.ConsumeType = cardItem.consumetype;
            cardTypeItem.SalePrice = cardItem.saleprice;
            cardTypeItem.Count = cardItem.count;
            cardTypeItem.PriceIntro = cardItem.cardtypepriceintro;
            cardTypeItem.StadiumID = cardItem.stadiumid;
            cardTypeItem.Recharge = cardItem.recharge;
            cardTypeItem.StadiumID = cardItem.stadiumid;

            Intent intent = new Intent(mContext, UserCardComfirmPayActivity.class);
            // The cast selects the Serializable overload of putExtra, which HashMap satisfies.
            intent.putExtra("params", (Serializable) parmas);
            intent.putExtra("cardTypeItem", cardTypeItem);
            startActivity(intent);
        }

        @Override
        public void cancel(UserCardItem cardItem) {
            // Cancelling an unpaid card deletes it by its cardid.
            deleteNonPayCard(cardItem.cardid);
        }
    };

    /**
     * Deletes an unpaid card with a GET request to api/Card/DeleteNonPayCard. Only a result equal
     * to "true", ignoring case, reloads the list. Any other result, or an empty reply, leaves the
     * list unchanged without a message. A network error shows the generic data error toast.
     */
    private void deleteNonPayCard(String cardId) {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);//开启loading动画
        String url = String.format("https://api.example/%s", "api/Card/DeleteNonPayCard?CardID=" + cardId);
        Log.d(TAG, "deleteNonPayCard url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();//去掉loading动画
                }
                if (response == null || android.text.TextUtils.isEmpty(response.toString())) {

                    return;
                }
                String json = response.toString();
                Log.d(TAG, "json:" + json);
                try {
                    JSONObject jo = new JSONObject(json);
                    String result = jo.optString("result");
                    if ("true".equalsIgnoreCase(result)) {
                        loadUserCardData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                if (_pdPUD != null) {
                    _pdPUD.dismiss();//去掉loading动画
                }
            }
        });
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCardActivity.this.onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_left_menu_user_card_title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled Volley requests deliver no callback, so a pending load or delete cannot touch
        // this screen's views after it is gone; stop then halts the queue's dispatchers.
        mVolleyQueue.cancelAll(TAG);
        mVolleyQueue.stop();
    }

    /**
     * Actions a card row can trigger; the implementation is handed to UserCardAdapter together
     * with the card items.
     */
    public interface IUserCardCallBack {
        void pay(UserCardItem cardItem);

        void cancel(UserCardItem cardItem);
    }

}
