/*
 * Runs the staff login screen. It checks the entered username and password, sends them as query
 * parameters in a GET request through a Volley queue, and on a successful reply stores the login
 * data, token, stadium and court-type ids through sps. It then opens HomePageActivity and finishes
 * the host activity. Views are wired in onCreateView, but the context and request queue are only
 * set in onActivityCreated, so clicks and requests rely on that callback having run first. After a
 * successful login a second request fetches the stadium's card types and stores them under
 * "cardTypeItems", and onStop cancels a pending login request and closes the keyboard.
 */
package com.privevel.mobile.hittsports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.privevel.mobile.hittsports.activity.ApplyActivity;
import com.privevel.mobile.hittsports.activity.ForgetPasswordActivity;
import com.privevel.mobile.hittsports.activity.HomePageActivity;
import com.privevel.mobile.hittsports.activity.base.BaseFragment;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.CardTypeItem;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.privevel.mobile.hittsports.view.ClearEditText;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, registered on the login, apply and forget-password views
 * in setupView.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener{
	private EditText et_password;
	private Button btn_login;
	private EditText et_username;
	private Context mContext;
    /**
     * Created in onActivityCreated; both login and getCardTypes add their requests here, tagged
     * with TAG.
     */
    private RequestQueue mVolleyQueue;
    private BadMintonOrderDetailEntry detailEntry;
    private final static String TAG = "LoginFragment";
    private TextView tv_forget_password;
    /**
     * Holds only the most recent login request so that onStop can cancel it.
     */
    JsonObjectRequest jsonObjRequest;
    private String stadiumName;
	
	private String argsS;
	private String defaultArgs = "default value";
	private   Button bt_apply;
	private UserInfo userInfo = null;
    /**
     * Shown by login and dismissed on each outcome of the request: success, false result, empty
     * reply, exception or Volley error.
     */
    private ProgressHUD _pdPUD;
    /**
     * Read from the "auth" argument in onCreate and forwarded to ForgetPasswordActivity as the
     * "isAuth" extra.
     */
    public boolean isAuth = false;
    private String courttypeids = "";
	/**
	 * Packs s under "hello" and auth under "auth" in the arguments bundle; onCreate reads both
	 * back, so the keys here and there must stay the same.
	 */
	public static LoginFragment newInstance(String s,boolean auth) {
	    LoginFragment newFragment = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", s);
		bundle.putBoolean("auth", auth);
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
		//在onCreate方法中,通过getArguments 获取从activity传递过来的参数
		Bundle args = getArguments();
		// With no arguments, argsS falls back to defaultArgs and isAuth keeps its initial false.
		argsS = args != null?args.getString("hello"):defaultArgs;
		if(args!=null){
			isAuth = args.getBoolean("auth", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.layout_fragment_login,
				container, false);
		// setupView runs here, before onActivityCreated, so mContext and mVolleyQueue are still
		// unset at this point.
		setupView(rootView);
		
		
		return rootView;
	
	}
	
   public void setupView(View rootView) {
		RelativeLayout rl_root=(RelativeLayout) rootView.findViewById(R.id.rl_root);
		// A touch on the background at ACTION_DOWN hides the soft keyboard when an input holds
		// focus; returning false leaves the touch unconsumed.
		rl_root.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							//当有焦点在输入框内时
							if(getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null){
								manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
							
						}
						return false;
					}
				});
		et_username=(ClearEditText) rootView.findViewById(R.id.et_username);
		// A username saved by an earlier successful login prefills the field; a null or empty
		// value leaves it blank.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		String username=sps.getStringPref("username");
		if(username!=null&&!username.equals("")){
			et_username.setText(username);
		}
		et_password=(ClearEditText) rootView.findViewById(R.id.et_password);
		btn_login=(Button) rootView.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		bt_apply=(Button) rootView.findViewById(R.id.bt_apply);
		bt_apply.setOnClickListener(this);
		tv_forget_password=(TextView) rootView.findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
		
	
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
        mVolleyQueue = Volley.newRequestQueue(getActivity());
	}
	@Override
	protected void lazyLoad() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1, the code used when starting ForgetPasswordActivity,
		// finishes the host activity; any other result is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:
				//忘记密码
				getActivity().finish();
				break;	
			default:
				break;
			}

			break;
		default:
			break;
		}
	}
	
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        System.out.println("onDestroy");
	    }

	    @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        System.out.println("onDestroyView");
	    }

	    @Override
	    public void onDetach() {
	        super.onDetach();
	        System.out.println("onDetach");
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        System.out.println("onStop");
	        // Volley does not deliver callbacks for a cancelled request, so a login still in
	        // flight will not navigate after the fragment stops.
	        if(jsonObjRequest!=null)
	        jsonObjRequest.cancel();
	        AppUtil.colseKeyboard(getActivity(),et_password);
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_apply:
			Intent ApplyIntent = new Intent(mContext, ApplyActivity.class);
			startActivity(ApplyIntent);
			
			break;
		case R.id.btn_login:
		
			// An empty username or password shows a toast and returns before any request is built,
			// re-enabling the button on each early exit.
			if(TextUtils.isEmpty(et_username.getText().toString())){
				TopToastView.showToast(getActivity(), "请输入用户名");
				btn_login.setEnabled(true);
				return;
			}
			if(TextUtils.isEmpty(et_password.getText().toString())){
				TopToastView.showToast(getActivity(), "请输入密码");
				btn_login.setEnabled(true);
				return;
			}
			// The request is only sent when AppUtil reports a usable network; otherwise a toast is
			// shown and nothing is queued.
			if(AppUtil.isNetworkAvaiable(getActivity())){//网络可用
                String loginUrl = "https://api.courts.example/api/Staff/Login?";
                login(loginUrl,et_username.getText().toString(),et_password.getText().toString());
                AppUtil.colseKeyboard(getActivity(),et_password);
			}else{
				TopToastView.showToast(getActivity(), "网络不可用，请检查网络");
				btn_login.setEnabled(true);
			}
			break;
		case R.id.tv_forget_password:
			 Intent intent=new Intent(getActivity(),ForgetPasswordActivity.class);
			 intent.putExtra("isAuth", isAuth);
			  // Request code 1 ties the result back to the branch in onActivityResult that
			  // finishes the activity.
			  startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shows a progress indicator, queues a GET with a 5 second initial timeout, and handles the
	 * JSON reply in Volley's callbacks; mContext and mVolleyQueue must already be set by
	 * onActivityCreated.
	 */
	private void login(String url,final String username,final String password){
		
        // The base URL ends with "?" and the parameters are appended after it; for user "amy" and
        // password "x1" the request goes to ...Login?username=amy&pwd=x1.
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("username", username)
                .appendQueryParameter("pwd", password);
        _pdPUD = ProgressHUD.show(mContext, "登录中...", true,
                true, null);
        jsonObjRequest = new MyJsonRequest(Request.Method.GET,builder.toString() , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	int i=0;
                    	try {
                    		// A null or empty reply only dismisses the progress indicator, with no
                    		// message to the user.
                    		if (response != null&& !TextUtils.isEmpty(response.toString())) {				
                    			String json=response.toString().trim();
                    			// A "result" of true means success; a missing or false value leads
                    			// to the failure toast.
                    			if(response.optBoolean("result")){
                    				if(_pdPUD!=null)_pdPUD.dismiss();
                    				Gson gson=new Gson();			
                    				// Gson maps the whole reply into LoginInfo, which is stored
                    				// and passed to HomePageActivity, while the token and stadium
                    				// fields are read directly from the raw JSON under data and
                    				// data.Staff.
                    				LoginInfo loginInfo=gson.fromJson(json, LoginInfo.class);
                    				sps.setObject("loginInfo", loginInfo);
                    				sps.saveStringPref("username", username);
                    				JSONObject jsonObject=response.optJSONObject("data");
                    				stadiumName =jsonObject.optString("StadiumName");
                    				String token=jsonObject.optJSONObject("Staff").optString("DongAccessToken");
                    				sps.saveStringPref("dongaccesstoken", token);
                    				
                    				// The token is kept both in sps and in the static
                    				// AppUtil.tokenid.
                    				AppUtil.tokenid=token;
                    				String stadiumid=jsonObject.optJSONObject("Staff").optString("stadiumid");
                    				StringBuffer buffer=new StringBuffer();
                    				// Joins each court type's courttypeid with commas and no
                    				// trailing comma; ids 3, 7 and 9 give "3,7,9", and an empty
                    				// list gives "".
                    				for (i = 0; i < loginInfo.data.CourtType.size(); i++) {
                    				
                    					if(i==loginInfo.data.CourtType.size()-1){
                    						buffer.append(loginInfo.data.CourtType.get(i).courttypeid);
                    					}else {
                    						buffer.append(loginInfo.data.CourtType.get(i).courttypeid+",");
                    					}
                    				
										
									}
                    				sps.saveStringPref("courttypeids", buffer.toString());
                    		
                    				sps.saveStringPref("stadiumid", stadiumid);
                    				if(loginInfo.data.CourtType!=null&&loginInfo.data.CourtType.size()>0){
                    					// The saved courttypeid is the dictid of the first court
                    					// type, not its courttypeid, and it is only saved when the
                    					// list has entries.
                    					sps.saveStringPref("courttypeid", loginInfo.data.CourtType.get(0).dictid);
                    				}
                    				sps.saveStringPref("StadiumName", stadiumName);
                    			
                    				// The card-type request is queued without waiting, so its
                    				// reply is handled later, after navigation to HomePageActivity
                    				// has already started.
                    				getCardTypes(stadiumid);
                    			
                    				Intent intent=	new Intent(mContext, HomePageActivity.class);
                    				intent.putExtra("logininfo", loginInfo);
                    				startActivity(intent);
                    				getActivity().finish();
                    			}else{
                    				if(_pdPUD!=null)_pdPUD.dismiss();
                    				TopToastView.showToast(getActivity(), "登录失败");
                    			}
                  
                    		}else{
                    			if(_pdPUD!=null)_pdPUD.dismiss();
                    		}
                    		
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    		TopToastView.showToast(getActivity(), "请求失败");
                    		if(_pdPUD!=null)_pdPUD.dismiss();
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
                        // Whatever the error type, the indicator is dismissed and the error's own
                        // message is shown.
                        if(_pdPUD!=null)_pdPUD.dismiss();
                        TopToastView.showToast(getActivity(), error.getMessage());
                    }
                });
        // Sets a 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5*1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
		
	}
	/**
	 * Fetches the card types for the stadium id returned by login and stores the list parsed by
	 * DataLogic under "cardTypeItems"; an empty reply stores nothing, and a Volley error shows a
	 * data-error toast.
	 */
	protected void getCardTypes(final String stadiumid) {
		// stadiumid is passed through Uri.encode before going into the query, so characters such
		// as spaces or '&' cannot split the URL.
		final String url = String.format("https://api.courts.example/%s",
				"api/Card/GetCardType?stadiumID="+Uri.encode(stadiumid));
		Log.d(TAG,"loadCardTypeInfo url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// This local request shadows the field, so onStop does not cancel it.
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						 if (response != null && !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG,"json:" + json);
							List<CardTypeItem> cardTypeItemList = DataLogic.parseCardTypeInfos(json);
							sps.setObject("cardTypeItems", cardTypeItemList);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
		// Uses the same timeout, retry settings and tag as the login request.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5*1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
	}

	private void processContactsAndGroups() {
	}
}
