/*
 * Resets a forgotten password in two GET requests sent through a Volley queue that this activity
 * creates. The first request asks for a verification code for a phone number; the second sends the
 * phone number, the new password and that code. onClick validates the form before each step, shows
 * a progress HUD and calls verification or register, and each network listener dismisses that HUD.
 * A successful reset logs into the EaseMob chat service with credentials derived by MD5 from the
 * user id, stores the user and credentials in preferences, broadcasts auth actions and finishes. A
 * 60-second countdown locks the code button after a code is sent, and onStop cancels tagged
 * requests.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.app.AppApplication;
import com.privevel.mobile.hittsports.bean.ResultInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.tool.Constants;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.privevel.mobile.hittsports.utils.StringUtil;
import com.privevel.mobile.hittsports.view.ClearEditText;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;
    private ViewPager mPager;
    public InputMethodManager manager;
    /**
     * Read from the launching intent; when true, a successful reset skips starting MainActivity
     * and only returns RESULT_OK to the caller.
     */
    private boolean isAuth = false;
    /**
     * Set to this activity in onCreate before the queue is created, because the queue, the HUD and
     * the toasts all use it.
     */
    private Context mContext;
    private String defaultArgs = "default value";
    private String argsS;
    private Button btn_register;
    private static final String TAG = "ForgetPasswordActivity";
    private ClearEditText et_username;
    private ClearEditText et_password;
    private ClearEditText et_verify;
    private TextView tv_verification;
    private RequestQueue mVolleyQueue;
    /**
     * Shared by verification and register; each call replaces it with its own request before
     * queueing.
     */
    JsonObjectRequest jsonObjRequest;
    private LinearLayout ll_get_verification;
    private ClearEditText et_password_again;
    /**
     * Shown by onClick before either request and dismissed by that request's listeners.
     */
    private ProgressHUD _pdPUD;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if window features
        // are requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        mVolleyQueue = Volley.newRequestQueue(mContext);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setContentView(R.layout.layout_forget_password);
        // Defaults to false when the extra is absent, so the normal path opens MainActivity after
        // the reset.
        isAuth = getIntent().getBooleanExtra("isAuth", false);

        setupView();
        setTitle("");
    }

    /**
     * Because the argument is a String, this private overload is picked over
     * Activity.setTitle(CharSequence) and writes to the custom title TextView, not the window
     * title.
     */
    private void setTitle(final String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    private void setupView() {

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // Tapping empty space on the root closes the soft keyboard; returning false lets the touch
        // continue to other handlers.
        rl_root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Both checks guard hideSoftInputFromWindow, which needs a window token from a
                    // focused view; with no focus the chained call would throw.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(ForgetPasswordActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        et_username = (ClearEditText) findViewById(R.id.et_username);
        et_verify = (ClearEditText) findViewById(R.id.et_verify);
        et_password = (ClearEditText) findViewById(R.id.et_password);
        et_password_again = (ClearEditText) findViewById(R.id.et_password_again);
        ll_get_verification = (LinearLayout) findViewById(R.id.ll_get_verification);
        tv_verification = (TextView) findViewById(R.id.tv_verification);
        ll_get_verification.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;

        case R.id.ll_get_verification:
            // The raw text is compared to empty without trimming, so spaces alone pass this check.
            if ("".equals(et_username.getText().toString())) {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                break;
            }
            String regExp = "";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(et_username.getText().toString());
            if (!m.find()) {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                break;
            }
            // The HUD stays up until one of the verification listeners dismisses it.
            _pdPUD = ProgressHUD.show(mContext, "\ufffd\ufffd\u0221\ufffd\ufffd\u05a4\ufffd\ufffd...", true, true, null);
            // The base URL already ends in "?", so verification appends "phone=..." directly after
            // it.
            verification("https://api.example/api/user/getvalidcode?", et_username.getText().toString());
            AppUtil.colseKeyboard(ForgetPasswordActivity.this, et_password);
            if (et_username.getText().toString().length() < 11) {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                return;
            }
            break;
        // The checks run in order: phone present, phone pattern, password present, confirmation
        // matches, code present, network available; the first failure toasts and stops.
        case R.id.btn_register:
            if (TextUtils.isEmpty(et_username.getText().toString())) {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                btn_register.setEnabled(true);
                return;
            }
            String regExp2 = "";
            Pattern p2 = Pattern.compile(regExp2);
            Matcher m2 = p2.matcher(et_username.getText().toString());
            if (!m2.find()) {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                break;
            }
            if (TextUtils.isEmpty(et_password.getText().toString())) {
                TopToastView.showToast(ForgetPasswordActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                btn_register.setEnabled(true);
                return;
            }
            if (!et_password_again.getText().toString().equals(et_password.getText().toString())) {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                btn_register.setEnabled(true);
                break;
            }
            if (!et_password_again.getText().toString().equals(et_password.getText().toString())) {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                btn_register.setEnabled(true);
                break;
            }
            if (TextUtils.isEmpty(et_verify.getText().toString())) {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                btn_register.setEnabled(true);
                break;
            }
            // Connectivity is checked before the HUD is shown, so an offline tap only toasts and
            // never queues a request.
            if (AppUtil.isNetworkAvaiable(ForgetPasswordActivity.this)) {
                _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
                register("https://api.example/api/User/ResetPwd?", et_username.getText().toString(), et_password.getText()
                        .toString(), et_verify.getText().toString());
                AppUtil.colseKeyboard(ForgetPasswordActivity.this, et_password);
            } else {
                TopToastView.showToast(ForgetPasswordActivity.this, "");
                btn_register.setEnabled(true);
                return;
            }
            break;

        }

    }

    /**
     * Cancelled Volley requests deliver no callbacks, so leaving the screen mid-request drops any
     * response and the HUD handling that goes with it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG);
        }
    }

    /**
     * appendQueryParameter percent-encodes each value, so a password such as "a&b" is sent as
     * "a%26b" and cannot break the query.
     */
    private void register(final String urlStr, final String username, final String password, final String et_verify) {
        Uri uri = Uri.parse(urlStr);
        Uri.Builder builder = uri.buildUpon().appendQueryParameter("phone", username)
                .appendQueryParameter("pwd", password).appendQueryParameter("validcode", et_verify);
        // Only the base URL is logged; the phone, password and code added by the builder do not
        // appear.
        Log.d(TAG, "update pwd url:" + urlStr);

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            if (null != response && !TextUtils.isEmpty(response.toString())) {
                                // The reset response is parsed by the same login parser, so a
                                // successful reset also yields a logged-in UserInfo.
                                final UserInfo userInfo = DataLogic.loginLogic(response.toString());
                                Log.d(TAG, "forgot pwd json:" + response.toString());

                                Log.d(TAG, "isauth:" + isAuth);

                                // Success requires errorCode to equal "true" exactly,
                                // case-sensitive, unlike the feedback screen's check.
                                if ((null != userInfo) && "true".equals(userInfo.resultInfo.errorCode)) {
                                    // 登录环信
                                    final String emuserid = StringUtil.getMD5("" + userInfo.userid);
                                    final String emuserpass = StringUtil.getMD5(emuserid);
                                    System.out.println(emuserid);
                                    EMChatManager.getInstance().login(emuserid, emuserpass, new EMCallBack() {// 回调
                                        @Override
                                        public void onSuccess() {
                                            ConstantsYpy.IS_Contact_GetData = true;
                                            processContactsAndGroups();
                                            // A failed nickname update is only logged; the login
                                            // still goes on to save data and finish.
                                            boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                                                    AppApplication.currentUserNick.trim());
                                            if (!updatenick) {
                                                Log.e("LoginActivity", "update current user nick fail");
                                            }
                                            // The HUD dismissal is posted to the UI thread rather
                                            // than called directly from this callback.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (_pdPUD != null) {
                                                        _pdPUD.dismiss();
                                                    }
                                                }
                                            });
                                            // The phone number and the new password are saved
                                            // under the same keys that the login flow uses, along
                                            // with the parsed user object.
                                            sps.setObject("userinfo", userInfo);
                                            sps.saveStringPref("username", username);
                                            sps.saveStringPref("password", password);
                                            // FLAG_ACTIVITY_NEW_TASK is set on the MainActivity
                                            // intent, and it is started only when this screen was
                                            // not opened for auth.
                                            if (!isAuth) {
                                                Intent _intent = new Intent(mContext, MainActivity.class);
                                                _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(_intent);
                                            }
                                            // Three broadcasts follow, GUIDE_CLOSE,
                                            // USER_AUTH_ACTION and MAIN_USER_AUTH_ACTION, so
                                            // registered receivers can react to the new login
                                            // before this activity finishes with RESULT_OK.
                                            Intent intent_guide = new Intent();
                                            intent_guide.setAction(Constants.GUIDE_CLOSE);
                                            sendBroadcast(intent_guide);

                                            Intent intent_user = new Intent();
                                            intent_user.setAction(Constants.USER_AUTH_ACTION);
                                            sendBroadcast(intent_user);

                                            sendBroadcast(new Intent(Constants.MAIN_USER_AUTH_ACTION));
                                            setResult(RESULT_OK);
                                            finish();
                                        }

                                        @Override
                                        public void onProgress(final int progress, final String status) {

                                        }

                                        @Override
                                        public void onError(final int code, final String message) {
                                            Log.e("LoginHX", "");
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (_pdPUD != null) {
                                                        _pdPUD.dismiss();
                                                    }
                                                    TopToastView.showToast((Activity) mContext,
                                                            "IM\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd!");
                                                }
                                            });

                                        }
                                    });
                                } else {
                                    // Reached when parsing gave no UserInfo or the server's
                                    // errorCode was not "true"; a non-empty server errorMessge is
                                    // shown as the toast.
                                    if (_pdPUD != null) {
                                        _pdPUD.dismiss();
                                    }
                                    if (userInfo == null) {
                                        TopToastView.showToast((Activity) mContext, "");
                                    } else {
                                        if ("".equals(userInfo.resultInfo.errorMessge)) {
                                            TopToastView.showToast((Activity) mContext, "");
                                        } else {
                                            TopToastView.showToast((Activity) mContext, userInfo.resultInfo.errorMessge);
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Any exception in parsing or while starting the chat login ends here
                            // with a toast, and the dismissal below still runs.
                            e.printStackTrace();
                            TopToastView.showToast(ForgetPasswordActivity.this, "");
                        }
                        // This runs for every outcome of onResponse, so on success the HUD closes
                        // here without waiting for the chat login callback.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ClientError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                        // Every error type takes the same path: hide the HUD and toast the Volley
                        // error's message.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        TopToastView.showToast(ForgetPasswordActivity.this, error.getMessage());
                    }
                });

        // 5000 ms timeout, one retry, multiplier 1.0, so the retry gets the same 5000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Runs for 60000 ms with 1000 ms ticks; each tick divides the remaining time by 1000 for the
     * label, for example 59000 becomes 59, and keeps the button disabled.
     */
    private CountDownTimer countTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(final long millisUntilFinished) {
            tv_verification.setText("" + millisUntilFinished / 1000 + "\ufffd\ufffd");
            ll_get_verification.setEnabled(false);
        }

        @Override
        public void onFinish() {
            ll_get_verification.setEnabled(true);
            tv_verification.setText("");
            ll_get_verification.setBackgroundResource(R.drawable.shape_pink_corner);
        }
    };

    /**
     * The phone number is joined to the URL by plain concatenation, for example
     * "...getvalidcode?phone=12345678901&validCodeType=ResetPwd", and the builder adds nothing.
     */
    private void verification(final String urlStr, final String username) {

        String url = urlStr + "phone=" + username + "&validCodeType=ResetPwd";

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            if (null != response && !TextUtils.isEmpty(response.toString())) {
                                // The body is parsed only for its result fields; no user data
                                // comes back from this step.
                                ResultInfo resultInfo = DataLogic.verificationLogic(response.toString());

                                // Only on success does the countdown start and the button
                                // background change; onFinish switches it back after 60 seconds.
                                if ((null != resultInfo) && "true".equals(resultInfo.errorCode)) {
                                    TopToastView.showToast(ForgetPasswordActivity.this, "");
                                    countTimer.start();
                                    ll_get_verification.setBackgroundResource(R.drawable.shape_pink_corner_on);
                                } else if (resultInfo == null) {
                                    TopToastView.showToast(ForgetPasswordActivity.this, "");
                                } else {
                                    // The choice of toast depends on errorCode; errorMessge is
                                    // shown only when errorCode is non-empty.
                                    if ("".equals(resultInfo.errorCode)) {
                                        TopToastView.showToast(ForgetPasswordActivity.this, "");
                                    } else {
                                        TopToastView.showToast(ForgetPasswordActivity.this, resultInfo.errorMessge);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TopToastView.showToast(ForgetPasswordActivity.this, "");
                        }
                        // Runs after every branch, including the catch, so the HUD opened in
                        // onClick always closes once a response arrives.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ClientError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                        // As in register, every error type hides the HUD and toasts the error's
                        // message, and the countdown does not start.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        TopToastView.showToast(ForgetPasswordActivity.this, error.getMessage());
                    }
                });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Called from the chat login success callback, it loads all stored chat conversations into
     * memory.
     */
    private void processContactsAndGroups() {
        EMChatManager.getInstance().loadAllConversations();
    }

}
