/*
 * Displays a user's profile fields and avatar, first from the cached userInfo when it is the same
 * user, then from a GET request on a Volley queue created for this activity. Both sources go
 * through fillData, so the server response simply overwrites whatever the cache showed. A progress
 * HUD is shown when the request starts and is dismissed in both the success and the error
 * callbacks.
 */
package com.privevel.mobile.hittsports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import org.json.JSONObject;

/**
 * 个人资料：额外参数 "userid"（int）。先显示本地保存的用户，再按 userid 取服务器上的资料。
 */
public class MyAccountsActivity extends BaseActivity {

    public static final String TAG = MyAccountsActivity.class.getSimpleName();
    private int userid;
    private ProgressHUD _pdPUD;
    private RequestQueue mVolleyQueue;
    private Request<JSONObject> jsonObjRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts);
        // Without the extra, the id falls back to the logged-in user's id, or to 0 when no user is
        // cached, and the request is sent with whichever id results.
        userid = getIntent().getIntExtra("userid", userInfo == null ? 0 : userInfo.userid);
        mVolleyQueue = Volley.newRequestQueue(mContext);
        initTitle();
        // The cached copy is shown only when its id equals the requested one, so viewing someone
        // else's profile starts empty until the response arrives.
        if (userInfo != null && userInfo.userid == userid) {
            fillData(userInfo);
        }
        loadUserInfo();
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
        tv_title.setText("个人资料");
    }

    /**
     * Looks up the TextView by id on every call and shows a null value as an empty string.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    private void fillData(UserInfo user) {
        setText(R.id.tv_nickname, user.nickname);
        setText(R.id.tv_realname, user.realname);
        setText(R.id.tv_phone, user.phone);
        // Gender code 1 shows 男, 2 shows 女, and any other code leaves the field blank; an age of 0
        // or below is blanked as well.
        setText(R.id.tv_gender, user.gender == 1 ? "男" : (user.gender == 2 ? "女" : ""));
        setText(R.id.tv_age, user.age > 0 ? String.valueOf(user.age) : "");
        setText(R.id.tv_signature, user.signature);
        ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
        ImageLoader.getInstance().displayImage(user.head, iv_head, Options.getHeadOptions());
    }

    private void loadUserInfo() {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        // The userid is appended as a query parameter, and the Uri builder below re-serialises the
        // same URL without adding parameters.
        String url = String.format("https://api.example/%s", "api/User/GetUserInfo?userid=" + userid);
        Log.d(TAG, "loadUserInfo url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        UserInfo result = DataLogic.loginLogic(response.toString());
                        // Success requires the errorCode to be the string "true". Any other code
                        // shows the server's message, and a null parse result shows nothing.
                        if (result != null && "true".equals(result.resultInfo.errorCode)) {
                            fillData(result);
                        } else if (result != null) {
                            Toast.makeText(mContext, result.resultInfo.errorMessge, Toast.LENGTH_SHORT).show();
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
        // The policy is a 5000 ms timeout with one retry and a backoff multiplier of 1.0, so the
        // retry also waits 5000 ms. A silent network therefore fails after about 10 seconds before
        // the error toast appears.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }
}
