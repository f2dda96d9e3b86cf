/*
 * Lets a stadium account edit its stadium details and send them to the EditStadium endpoint. On
 * create, the cached LoginInfo fills four text fields. It also seeds three pending values: the
 * notice, the introduction and a comma-separated list of court type ids. The notice and
 * introduction are edited in SubmitTextActivity and the court types in ChooseTypeActivity, each
 * started for a result whose request code tells onActivityResult which value to replace. The
 * header's right text submits everything as one JSON POST; on a "true" result the server's reply
 * is copied back into the cached LoginInfo and the screen closes.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class StaduimMsgMananger extends BaseActivity implements View.OnClickListener {

    private EditText et_name;
    private EditText et_phone;
    private EditText et_mobile_phone;
    private EditText et_address;
    /**
     * Request codes tell onActivityResult which of the three pending values a returned result
     * replaces, so each must stay distinct.
     */
    private static final int REQUESTCODE_NOTICE = 1;
    private static final int REQUESTCODE_TYPE = 2;
    private static final int REQUESTCODE_INTRODUCE = 3;
    /**
     * Pending values kept outside the text fields; they start empty, are seeded from the cached
     * login data, and are only sent when the user submits.
     */
    private String notice = "";
    private String introduce = "";
    /**
     * Court type dictids joined with commas, for example "3,7", and sent unchanged as
     * courttypeids.
     */
    private String courttypeids = "";
    private LoginInfo loginInfo;
    private RequestQueue mVolleyQueue;
    private MyJsonRequest jsonObjRequest;
    private ProgressHUD _pdPUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadium_msg_mananger);
        // Must run before initView, which fills the form from loginInfo; if nothing is stored
        // under "loginInfo", the form stays blank and the pending values stay empty.
        loginInfo = sps.getObject("loginInfo", LoginInfo.class);
        init();
        initTitle();
        // The queue must exist before the submit text can be tapped, because submitData adds to it
        // without a check.
        mVolleyQueue = Volley.newRequestQueue(this);
        initView();
    }

    private void init() {
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
        et_address = (EditText) findViewById(R.id.tv_address);

        findViewById(R.id.ll_notice).setOnClickListener(this);
        findViewById(R.id.ll_choose_type).setOnClickListener(this);

        if (loginInfo != null) {
            et_name.setText(loginInfo.data.StadiumName);
            // Tel goes into et_phone and Phone into et_mobile_phone; onClick passes them back to
            // submitData in the same pairing, so the JSON tel and phone keys get the values they
            // were loaded from.
            et_phone.setText(loginInfo.data.Tel);
            et_mobile_phone.setText(loginInfo.data.Phone);
            et_address.setText(loginInfo.data.Address);
            notice = loginInfo.data.Notice;
            introduce = loginInfo.data.Introduce;
            // The comma is added only once the string is non-empty, so types 3 and 7 give "3,7"
            // with no leading comma; this appends to the field, so it relies on running once per
            // screen.
            for (LoginInfo.CourtTypeInfo type : loginInfo.data.CourtType) {
                courttypeids += (courttypeids.length() > 0 ? "," : "") + type.dictid;
            }
        }

    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("场地信息维护");
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
        // This screen uses the alternate back view tv_back1 and hides tv_back.
        tv_back1.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.GONE);
        tv_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaduimMsgMananger.this.onBackPressed();
            }
        });
        TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
        tv_head_text_right.setVisibility(View.VISIBLE);
        tv_head_text_right.setText("提交");
        // The right header text acts as the submit button and is routed through onClick with the
        // clickable rows.
        tv_head_text_right.setOnClickListener(this);

        findViewById(R.id.ll_introduce).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_notice:
                // Opens the shared text editor prefilled with the current notice; the edited text
                // comes back under the "signature" extra.
                Intent intent = new Intent(mContext, SubmitTextActivity.class);
                intent.putExtra("title", "当前通知");
                intent.putExtra("text", notice);
                startActivityForResult(intent, REQUESTCODE_NOTICE);
                break;
            case R.id.ll_introduce:
                Intent intentIntro = new Intent(mContext, SubmitTextActivity.class);
                intentIntro.putExtra("title", "场馆介绍");
                intentIntro.putExtra("text", introduce);
                startActivityForResult(intentIntro, REQUESTCODE_INTRODUCE);
                break;
            case R.id.ll_choose_type:
                Intent typeIntent = new Intent(mContext, ChooseTypeActivity.class);
                typeIntent.putExtra("title", "项目类型");
                // Passes the whole cached login data so the chooser can start from the current
                // court types; its result replaces courttypeids as a whole.
                typeIntent.putExtra("logininfo", loginInfo);
                startActivityForResult(typeIntent, REQUESTCODE_TYPE);

                break;
            case R.id.tv_head_text_right:
                // Sends the current field text with the pending notice and introduction;
                // courttypeids is read from the field inside submitData rather than passed in.
                submitData(et_name.getText().toString(), et_address.getText().toString(), et_mobile_phone.getText().toString(), et_phone.getText().toString(), notice, introduce);
                break;
        }
    }

    /**
     * Posts the edited details to api/Stadium/EditStadium. The stadium id comes from the stored
     * "stadiumid" preference, courttypeids from the field, and the rest from the arguments. The
     * loading overlay shown here is dismissed in both the success and the error callback.
     */
    private void submitData(String name, String address, String phone, String tel, String notice, String introduce) {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);//开启loading动画
        String url = String.format("https://api.example/%s", "api/Stadium/EditStadium");
        Log.i("urlpp", url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        JSONObject jsonPostData = null;
        try {
            jsonPostData = new JSONObject();
            jsonPostData.put("stadiumid", sps.getStringPref("stadiumid"));
            jsonPostData.put("name", name);
            jsonPostData.put("address", address);
            jsonPostData.put("phone", phone);
            jsonPostData.put("tel", tel);
            jsonPostData.put("notice", notice);
            jsonPostData.put("introduce", introduce);
            jsonPostData.put("courttypeids", courttypeids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonObjRequest = new MyJsonRequest(Request.Method.POST, builder.toString(),jsonPostData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();//去掉loading动画
                }
                if (response == null || TextUtils.isEmpty(response.toString())) {
                    return;
                }
                String json = response.toString();
                Gson gson = new Gson();
                // The reply is read twice: Gson maps it onto LoginInfo for the returned data, and
                // a JSONObject reads result and msg.
                LoginInfo lInfo = gson.fromJson(json, LoginInfo.class);
                try {
                    JSONObject jo = new JSONObject(json);
                    // Success means a result equal to "true", ignoring case; any other value shows
                    // the server's msg and keeps the form open so the user can submit again.
                    if ("true".equalsIgnoreCase(jo.optString("result"))) {
                        if (lInfo.data != null) {
                            // Updates the cached copy field by field instead of replacing it, so
                            // its other fields are kept; the returned CourtTypeIDs list becomes
                            // the cached CourtType list that initView reads next time.
                            LoginInfo storedInfo = sps.getObject("loginInfo", LoginInfo.class);
                            storedInfo.data.Address = lInfo.data.Address;
                            storedInfo.data.Introduce = lInfo.data.Introduce;
                            storedInfo.data.Notice = lInfo.data.Notice;
                            storedInfo.data.Phone = lInfo.data.Phone;
                            storedInfo.data.StadiumName = lInfo.data.StadiumName;
                            storedInfo.data.Tel = lInfo.data.Tel;
                            storedInfo.data.CourtType = lInfo.data.CourtTypeIDs;
                            sps.setObject("loginInfo", storedInfo);
                        }

                        Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                        // The screen closes only after a successful save.
                        StaduimMsgMananger.this.finish();
                    } else {
                        Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show a fixed failure message and leave the form as
                // entered.
                Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                if (_pdPUD != null) {
                    _pdPUD.dismiss();//去掉loading动画
                }
            }
        });

        // Volley timeout of 5000 ms with one retry; a multiplier of 1.0 grows the timeout by its
        // own size, so the retry waits up to 10000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1, 1.0f));
        mVolleyQueue.add(jsonObjRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change anything, so backing out of the editor or chooser keeps
        // the pending value; results without data are ignored too.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUESTCODE_NOTICE:
                    if (data != null){
                        // The notice and introduction both come back under "signature", so the
                        // request code is all that tells them apart.
                        notice = data.getStringExtra("signature");
                    }
                    break;
                case REQUESTCODE_TYPE:
                    if (data != null){
                        courttypeids = data.getStringExtra("courttypeids");
                    }
                    break;
                case REQUESTCODE_INTRODUCE:
                    if (data != null){
                        introduce = data.getStringExtra("signature");
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
