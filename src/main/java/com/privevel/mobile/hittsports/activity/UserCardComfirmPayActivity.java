/*
 * Shows a confirmation of a membership-card purchase built from two intent extras, then posts the
 * holder and card data to a create-card endpoint. onCreate reads both extras before initViews,
 * which dereferences both of them. The activity registers itself with UserCardActivityManager, so
 * that a purchase finishing with nothing to pay can close every registered purchase screen at
 * once. The payable amount in the response decides between showing an unpaid notice and ending the
 * flow.
 */
package com.privevel.mobile.hittsports.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.privevel.mobile.hittsports.bean.CardPrePayOrderEntry;
import com.privevel.mobile.hittsports.bean.CardTypeItem;
import com.privevel.mobile.hittsports.logic.UserCardActivityManager;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡购买确认：显示卡类型（"cardTypeItem"）与持卡人信息（"params"：name、sex、tel、remark、stTime、
 * edTime、photoPath），"确认购买"提交 CreateCard。应付金额为 0 时购买完成，关闭购买各页；需要在线
 * 支付的卡保持未支付（应用里没有支付 SDK），页面上注明，卡留在"会员卡"列表里。
 */
public class UserCardComfirmPayActivity extends BaseActivity {

    /**
     * Tag on the create request, so it can be told apart in the shared queue.
     */
    public static final String TAG = UserCardComfirmPayActivity.class.getSimpleName();
    /**
     * Filled by UserCardTypeActivity; the keys read here are name, sex, tel, remark, stTime,
     * edTime and photoPath.
     */
    private HashMap<String, String> params;
    private CardTypeItem cardTypeItem;
    private RequestQueue mVolleyQueue;
    private Request<JSONObject> jsonObjRequest;
    private TextView tv_pay_state;
    private Button bt_pay;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so the popAllActivity call after a completed purchase
        // also reaches this screen.
        UserCardActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_user_card_comfirm_pay);
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        cardTypeItem = (CardTypeItem) getIntent().getSerializableExtra("cardTypeItem");
        mVolleyQueue = Volley.newRequestQueue(mContext);
        initTitle();
        initViews();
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
        tv_title.setText("确认购买");
    }

    /**
     * Maps a null value to an empty string, so a missing field shows as blank.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    private void initViews() {
        setText(R.id.tv_card_name, cardTypeItem.Name);
        // ConsumeType "1" is time-based and shows hours, and "2" is count-based and shows uses.
        // Any other value, including null, falls to price-based and shows CardPrice instead of
        // Count.
        if ("1".equals(cardTypeItem.ConsumeType)) {
            setText(R.id.tv_consume_type, "计时消费");
            setText(R.id.tv_card_count, cardTypeItem.Count + "小时");
        } else if ("2".equals(cardTypeItem.ConsumeType)) {
            setText(R.id.tv_consume_type, "计次消费");
            setText(R.id.tv_card_count, cardTypeItem.Count + "次");
        } else {
            setText(R.id.tv_consume_type, "计价消费");
            setText(R.id.tv_card_count, "¥" + TextUtils.parseOrderPrice(cardTypeItem.CardPrice));
        }
        setText(R.id.tv_valid_days, cardTypeItem.DurationDay + "天");
        setText(R.id.tv_sale_price, "¥" + TextUtils.parseOrderPrice(cardTypeItem.SalePrice));
        setText(R.id.tv_price_intro, cardTypeItem.PriceIntro);
        setText(R.id.tv_card_detail, cardTypeItem.Detail);

        setText(R.id.tv_user_name, params.get("name"));
        String sex = params.get("sex");
        // Gender codes "1" and "2" map to male and female; any other value, or none, shows blank.
        setText(R.id.tv_user_sex, "1".equals(sex) ? "男" : ("2".equals(sex) ? "女" : ""));
        setText(R.id.tv_user_tel, params.get("tel"));
        setText(R.id.tv_card_date, params.get("stTime") + " 至 " + params.get("edTime"));
        setText(R.id.tv_remark, params.get("remark"));

        tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
        bt_pay = (Button) findViewById(R.id.bt_pay);
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCard();
            }
        });
    }

    private void createCard() {
        JSONObject body = new JSONObject();
        try {
            // userInfo comes from BaseActivity, which read it from shared preferences during
            // onCreate.
            body.put("UserID", String.valueOf(userInfo.userid));
            body.put("StadiumID", cardTypeItem.StadiumID);
            body.put("CardTypeID", cardTypeItem.CardTypeID);
            // For org.json, putting a null value removes the key, so a holder field missing from
            // params is simply left out of the body.
            body.put("Name", params.get("name"));
            body.put("Gender", params.get("sex"));
            body.put("Phone", params.get("tel"));
            body.put("Remark", params.get("remark"));
            body.put("StartDate", params.get("stTime"));
            body.put("EndDate", params.get("edTime"));
            body.put("Photo", params.get("photoPath"));
        } catch (JSONException e) {
            // If a put fails, the request is still sent with the keys added before the failure.
            e.printStackTrace();
        }
        // dialogPUD is the inherited field; both callbacks dismiss it before doing anything else.
        dialogPUD = ProgressHUD.show(mContext, "", true, true, null);
        String url = String.format("https://api.example/%s", "api/Card/CreateCard");
        Log.d(TAG, "createCard url:" + url + " body:" + body);
        jsonObjRequest = new MyJsonRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (dialogPUD != null) {
                            dialogPUD.dismiss();
                        }
                        String msg = response.optString("msg");
                        // result is compared as a string, ignoring case, so both a JSON boolean
                        // true and the text "true" count as success. Anything else shows the
                        // server's msg and leaves the button enabled.
                        if (!"true".equalsIgnoreCase(response.optString("result"))) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Disabled once the card exists, so a second tap cannot create another
                        // card; it stays disabled on the unpaid branch too.
                        bt_pay.setEnabled(false);
                        JSONObject data = response.optJSONObject("data");
                        // When data is missing, an empty entry is used. Its payamount is then
                        // null, parseDouble throws, and the amount becomes 0, which takes the
                        // completed-purchase path.
                        CardPrePayOrderEntry entry = data == null ? new CardPrePayOrderEntry()
                                : new Gson().fromJson(data.toString(), CardPrePayOrderEntry.class);
                        double payamount = 0;
                        try {
                            // For example, "12.50" parses to 12.5 and takes the unpaid branch,
                            // while "0" or a value that does not parse gives 0 and finishes the
                            // purchase.
                            payamount = Double.parseDouble(entry.payamount);
                        } catch (Exception e) {
                            payamount = 0;
                        }
                        if (payamount > 0) {
                            // 需在线支付：没有支付 SDK，卡保持未支付
                            tv_pay_state.setVisibility(View.VISIBLE);
                            tv_pay_state.setText("待支付 ¥" + TextUtils.parseOrderPrice(entry.payamount)
                                    + "：暂不支持在线支付，会员卡未支付");
                        } else {
                            // 购买完成：关闭会员卡购买的各页
                            Toast.makeText(mContext, "购买成功", Toast.LENGTH_SHORT).show();
                            // Closes every screen registered with UserCardActivityManager,
                            // including this one; finish is also called directly.
                            UserCardActivityManager.getInstance().popAllActivity();
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialogPUD != null) {
                            dialogPUD.dismiss();
                        }
                        // On failure the button stays enabled, so the user can submit again.
                        Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                    }
                });
        // Volley's DefaultRetryPolicy arguments: a 5000 ms timeout, one retry, and no backoff
        // growth.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }
}
