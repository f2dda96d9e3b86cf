/*
 * Registers a user by phone number in two steps: it requests a verification code, then sends the
 * phone number, password and code to a registration endpoint. Both steps are Volley GET requests
 * tagged with TAG. setupView wires the inputs and routes clicks to onClick, which validates the
 * fields before calling verification or register. Clicks rely on mContext and mVolleyQueue, which
 * are only set in onActivityCreated. Each request shares the _pdPUD dialog, and both its success
 * and error listeners dismiss it. After a code is sent, countTimer locks the code button for 60
 * seconds, and onStop cancels every request still queued under TAG.
 */
package com.privevel.mobile.hittsports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.BadMintonOrderHelpActivity;
import com.privevel.mobile.hittsports.activity.MainActivity;
import com.privevel.mobile.hittsports.activity.base.BaseFragment;
import com.privevel.mobile.hittsports.bean.ResultInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.tool.Constants;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.privevel.mobile.hittsports.view.ClearEditText;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description:注册
 */
public class RegisterFragment extends BaseFragment implements OnClickListener {

	/**
	 * Serves as both the log tag and the Volley request tag, so cancelAll(TAG) in onStop reaches
	 * every request this fragment queued.
	 */
	private static final String TAG = "RegisterFragment";
	/**
	 * Holds the host activity, set in onActivityCreated; it is null until then.
	 */
	private Context mContext;
	/**
	 * Holds the most recently shown progress dialog; each click that sends a request replaces it,
	 * and the request's listeners dismiss it.
	 */
	private ProgressHUD _pdPUD;
	private ClearEditText et_username;
	private ClearEditText et_password;
	private ClearEditText et_password_again;
	private ClearEditText et_verify;
	private LinearLayout ll_get_verification;
	private TextView tv_verification;
	private Button btn_register;
	private TextView tv_agree;
	private RequestQueue mVolleyQueue;
	/**
	 * Holds the last request built by register or verification; each call overwrites it before
	 * queuing.
	 */
	JsonObjectRequest jsonObjRequest;
    private String defaultArgs = "default value";
    /**
     * Holds the "hello" argument, or defaultArgs when the fragment has no arguments bundle.
     */
    private String argsS;
    // 创建带参数的实例
    public static RegisterFragment newInstance(String args) {
    	// The argument is stored under the key "hello", which onCreate reads back.
    	RegisterFragment newFragment = new RegisterFragment();
        Bundle bunlde = new Bundle();
        bunlde.putString("hello", args);
        newFragment.setArguments(bunlde);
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
        // When there is no bundle, for example when the fragment was built without newInstance,
        // defaultArgs is used instead.
        argsS = args != null ? args.getString("hello") : defaultArgs;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.layout_fragment_register, container, false);
		setupView(view);
		return view;
	}

	@Override
	protected void lazyLoad() {
		
		
	}

	private void setupView(View view) {
		RelativeLayout rl_root = (RelativeLayout)view.findViewById(R.id.rl_root);
		// Touching the background hides the soft keyboard; returning false lets the touch continue
		// to other handlers.
		rl_root.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	                // Both checks are needed because no view may have focus, or the focused view
	                // may not yet have a window token.
	                if (getActivity().getCurrentFocus() != null  
	                        && getActivity().getCurrentFocus().getWindowToken() != null) {  
	                    manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()  
	                            .getWindowToken(),  
	                            InputMethodManager.HIDE_NOT_ALWAYS);  
	                }  
	            }  
				return false;
			}
		});
		et_username = (ClearEditText)view.findViewById(R.id.et_username);
		et_verify = (ClearEditText)view.findViewById(R.id.et_verify);
		et_password = (ClearEditText)view.findViewById(R.id.et_password);
		et_password_again = (ClearEditText)view.findViewById(R.id.et_password_again);
		ll_get_verification = (LinearLayout)view.findViewById(R.id.ll_get_verification);
		tv_verification = (TextView)view.findViewById(R.id.tv_verification);
		// The code button, the register button and the agreement text all share this fragment's
		// onClick.
		ll_get_verification.setOnClickListener(this);
		btn_register = (Button)view.findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		tv_agree = (TextView)view.findViewById(R.id.tv_agree);
		// This runs after the view is found, so it recolors the agreement text that the layout
		// already set.
		setReleaseText(tv_agree);
		tv_agree.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		mContext = getActivity();

		// 新建Volley请求队列
		mVolleyQueue = Volley.newRequestQueue(mContext);
	}

	@Override
	public void onDestroy() {
		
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
		// This guards against a stop that happens before onActivityCreated has created the queue.
		if (null != mVolleyQueue) {
			mVolleyQueue.cancelAll(TAG);
		}
	}
	/**
	 * 注册
	 */
	private void register(String apiurl, String username, String password, String verifycode) {

		// The query string is appended directly because apiurl already ends with "?". Each value
		// is passed through Uri.encode so that reserved characters cannot split parameters; for
		// example, password "a b&c" becomes pwd=a%20b%26c.
		Builder builder = Uri.parse(apiurl + "phone=" + Uri.encode(username) + "&" + "pwd=" + Uri.encode(password) + "&validcode=" + Uri.encode(verifycode)).buildUpon();
		Log.d(TAG, "url:" + apiurl);

		jsonObjRequest = new JsonObjectRequest(Method.GET, builder.toString(), null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null && !TextUtils.isEmpty(response.toString())) {

								// The body is parsed by DataLogic.loginLogic, and success means
								// errorCode equals the string "true".
								UserInfo result = DataLogic.loginLogic(response.toString());
								Log.d(TAG, "result:" + result);
								if (result != null && "true".equals(result.resultInfo.errorCode)) {
									TopToastView.showToast(getActivity(), "");
									
									// 存储用户信息
									sps.setObject("userinfo", result);
									sps.saveStringPref("username", username);
									sps.saveStringPref("password", password);

									// After saving the session, three broadcasts go out
									// (GUIDE_CLOSE, USER_AUTH_ACTION and MAIN_USER_AUTH_ACTION)
									// for any receivers registered for those actions. Then
									// MainActivity is started and the host activity is finished.
									Intent intent_guide = new Intent();  
							        intent_guide.setAction(Constants.GUIDE_CLOSE);  
							        getActivity().sendBroadcast(intent_guide);
							        
									Intent intent_user = new Intent();
									intent_user.setAction(Constants.USER_AUTH_ACTION);
									getActivity().sendBroadcast(intent_user);
									getActivity().sendBroadcast(new Intent(Constants.MAIN_USER_AUTH_ACTION));
									
							        Intent intent = new Intent(mContext, MainActivity.class);
									startActivity(intent);
									getActivity().finish();
									
								} else if (result == null) {
									TopToastView.showToast(getActivity(), "");
								} else if ("".equals(result.resultInfo.errorCode)) {
									TopToastView.showToast(getActivity(), "");
								} else {
									// For any other error code, the server's errorMessge is shown.
									TopToastView.showToast(getActivity(), result.resultInfo.errorMessge);
								}
							}
						} catch (Exception e) {
							// Any exception thrown while parsing or handling the response becomes
							// a toast instead of crashing the listener.
							e.printStackTrace();
							TopToastView.showToast(getActivity(), "");
						}
						// This sits outside the try so that the dialog closes on every
						// success-path outcome, including an exception.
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
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// The toast shows Volley's own error message for the failure.
						TopToastView.showToast(getActivity(), error.getMessage());
					}
				});

		// 设置连接超时为5秒，失败后重新请求一次
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// 设置Tag标签
		jsonObjRequest.setTag(TAG);

		// 将请求加入请求队列中
		mVolleyQueue.add(jsonObjRequest);

	}
	/**
	 * 获取验证码
	 */
	private void verification(String apiurl, String username) {
		// The code type is always Regist here, and unlike register, the full URL is logged.
		Builder builder = Uri.parse(apiurl + "phone=" + Uri.encode(username) + "&validCodeType=Regist").buildUpon();
		Log.d(TAG, "url:" + builder.toString());

		jsonObjRequest = new JsonObjectRequest(Method.GET, builder.toString(), null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null && !TextUtils.isEmpty(response.toString())) {
								Log.d(TAG, "response:" + response.toString());
								ResultInfo result = DataLogic.verificationLogic(response.toString());
								// Success is again the string "true" in errorCode, parsed by
								// DataLogic.verificationLogic.
								if (result != null && "true".equals(result.errorCode)) {
									TopToastView.showToast(getActivity(), "");
									// Starting the timer disables the button on the first tick,
									// and the pressed background stays until onFinish restores it.
									countTimer.start();
									ll_get_verification.setBackgroundResource(R.drawable.shape_pink_corner_on);
								} else if (result == null) {
									TopToastView.showToast(getActivity(), "");
								} else if ("".equals(result.errorCode)) {
									TopToastView.showToast(getActivity(), "");
								} else {
									TopToastView.showToast(getActivity(), result.errorMessge);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							TopToastView.showToast(getActivity(), "");
						}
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
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						TopToastView.showToast(getActivity(), error.getMessage());
					}
				});

		// 设置连接超时为5秒，失败后重新请求一次
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// 设置Tag标签
		jsonObjRequest.setTag(TAG);

		// 将请求加入请求队列中
		mVolleyQueue.add(jsonObjRequest);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_get_verification:
			// An empty phone number stops here before any pattern check or request.
			if("".equals(et_username.getText().toString())){
				TopToastView.showToast(getActivity(), "");
				break;
			}
			String regExp = "";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(et_username.getText().toString());

			// find() succeeds if the pattern matches anywhere in the input, not only if it matches
			// the whole string.
			if (!m.find()) {
				TopToastView.showToast(getActivity(), "");
				break;
			}
			// The dialog is shown first and can be cancelled by the user; verification dismisses
			// it when a response or error arrives.
			_pdPUD = ProgressHUD.show(mContext, "\ufffd\ufffd\u0221\ufffd\ufffd\u05a4\ufffd\ufffd...", true, true, null);
			verification("https://api.service.example/api/user/getvalidcode?", et_username.getText().toString());
			AppUtil.colseKeyboard(getActivity(), et_password);
			// This length check runs after the request is already queued, so it only shows a
			// message and does not stop the request.
			if (et_username.getText().toString().length() < 11) {
				TopToastView.showToast(getActivity(), "");
				
			}
			break;
		case R.id.btn_register:
			// 1.账号验证
			if (TextUtils.isEmpty(et_username.getText().toString())) {
				TopToastView.showToast(getActivity(), "");
				btn_register.setEnabled(true);
				break;
			}

			String regExp1 = "";
			Pattern p1 = Pattern.compile(regExp1);
			Matcher m1 = p1.matcher(et_username.getText().toString());

			if (!m1.find()) {
				TopToastView.showToast(getActivity(), "");
				break;
			}

			// 2.密码验证
			if (TextUtils.isEmpty(et_password.getText().toString())) {
				TopToastView.showToast(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				btn_register.setEnabled(true);
				break;
			}

			// 再次输入密码验证
			if (!et_password_again.getText().toString().equals(et_password.getText().toString())) {
				TopToastView.showToast(getActivity(), "");
				btn_register.setEnabled(true);
				break;
			}

			if (!et_password_again.getText().toString().equals(et_password.getText().toString())) {
				TopToastView.showToast(getActivity(), "");
				btn_register.setEnabled(true);
				break;
			}
			// 3. 验证码

			if (TextUtils.isEmpty(et_verify.getText().toString())) {
				TopToastView.showToast(getActivity(), "");
				btn_register.setEnabled(true);
				break;
			}
			// Connectivity is checked before anything is queued, so the dialog only appears when a
			// request is actually sent.
			if (AppUtil.isNetworkAvaiable(getActivity())) {
				_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
				register("https://api.service.example/api/user/regist?", et_username.getText().toString(),
						et_password.getText().toString(),et_verify.getText().toString());
				// The keyboard is closed after the request is queued, using the password field as
				// the focus reference.
				AppUtil.colseKeyboard(getActivity(), et_password);
			} else {
				TopToastView.showToast(getActivity(), "");
				btn_register.setEnabled(true);
			}
			break;
		case R.id.tv_agree:
			// The agreement screen is opened with type 3 and a title extra for
			// BadMintonOrderHelpActivity to read.
			Intent intent = new Intent(mContext, BadMintonOrderHelpActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("title", "");
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	/**
	 * Counts down 60000 ms in 1000 ms ticks, and each tick keeps the code button disabled.
	 * onFinish re-enables the button, clears the label and restores the normal background.
	 */
	private CountDownTimer countTimer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left; for example, 59500 ms displays as 59.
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
	 * Colors the text from character index 14 to the end with title_text, so a 20-character text
	 * has characters 14 to 19 colored. The text must be at least 14 characters long, or setSpan
	 * throws. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span uncolored.
	 */
	public void setReleaseText(TextView textView) {
		SpannableStringBuilder textSpanned = new SpannableStringBuilder(textView.getText().toString());
		ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.title_text));
		textSpanned.setSpan(mForegroundColorSpan, 14, textView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(textSpanned);
	}


}
