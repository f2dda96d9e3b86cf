/*
 * Splash screen that fades its layout in over two seconds, then routes the user to login or to the
 * booking screening screen. onCreate first reads the stored userinfo, then starts the update
 * check, which runs alongside the animation, then runs initData. When the fade ends, a background
 * task opens and closes the database, and only after that does redirectTo run and finish this
 * activity. The update result is stored under "updateInfo" whenever it arrives, whether or not the
 * redirect has already happened.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.app.AppApplication;
import com.privevel.mobile.hittsports.bean.UpdateInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.utils.DBManager;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.io.File;

import org.json.JSONObject;

public class Welcome extends BaseActivity {
	public static final String TAG = Welcome.class.getSimpleName();
	private AlphaAnimation start_anima;
	private UpdateInfo updateInfo;

	private Request<JSONObject> jsonObjRequest;
	private RequestQueue mVolleyQueue;

	private UserInfo userInfo = null;

	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.welcome, null);
		mVolleyQueue = Volley.newRequestQueue(getApplicationContext());
		// Read once, before the animation starts; redirectTo decides the route from this snapshot.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		setContentView(view);
		checkUpdate();
		initView();
		initData();
		// Set to true on every start of this screen.
		ConstantsYpy.IS_Contact_GetData = true;
	}

	private void initData() {
		File file = new File(ConstantsYpy.IMAGE_PATH);
		// mkdirs also creates any missing parent folders; an existing folder is left as it is.
		if (!new File(file.getAbsolutePath() + "/").exists())// 不存在
		{
			new File(file.getAbsolutePath() + "/").mkdirs();// 创建
		}

		// Alpha goes from 0.3 to 1.0 over 2000 ms.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);
		view.startAnimation(start_anima);
		// The listener is attached right after the start call; the animation only runs on later
		// frames, so the end callback still arrives.
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						redirectTo();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// The database is opened and closed off the main thread. onPostExecute
						// then redirects on the main thread only after both calls finish.
						DBManager dbManager = new DBManager(mContext);
						dbManager.openDatabase();
						dbManager.closeDatabase();
						return null;
					}
				}.execute();
			}
		});

	}

	private void initView() {

	}

	/**
	 * 检查更新接口
	 */
	private void checkUpdate() {
		// The version from getVersion goes into the query unencoded. When the lookup fails it is
		// empty, which gives curversion= with no value.
		String url = String.format("https://api.venue-service.example/%s",
				"api/Sys/CheckUpdate?appid=android&curversion=" + getVersion() + "&bsnsUserType=2");
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					String json = response.toString();
					// optBoolean gives false when result is missing, and that branch clears the
					// stored update info.
					boolean result = response.optBoolean("result");
					Log.d(TAG, "json:" + json);
					if (result) {
						updateInfo = DataLogic.parseUpdateInfoLogic(json);
						sps.setObject("updateInfo", updateInfo);
					} else {
						sps.setObject("updateInfo", null);
					}
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored, which leaves any earlier stored updateInfo untouched.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void redirectTo() {
		// A missing user, or a userid of 0 or -1, counts as not logged in; login opens in both
		// branches of the first-login check.
		if (userInfo == null || userInfo.userid == 0 || userInfo.userid == -1) {
			if (sps.isFirstLogin()) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
		} else {
			// autoLogin defaults to true. When it is off, the stored user is removed and login
			// opens instead of the main screen.
			boolean autoLogin = sps.getBooleanPref("autoLogin", true);
			if (!autoLogin) {
				SharedPreferences sp = getSharedPreferences("hisports", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The stored user is removed and the field is cleared, so the next start also goes
				// to login.
				sps.setObject("userinfo", null);
				editor.commit();
				userInfo = null;
			}
			Intent intent = new Intent(getApplicationContext(), autoLogin ? BadMintonOrderScreeningActivity.class : LoginActivity.class);
			startActivity(intent);
		}
		// Finishing removes the splash, so going back from the next screen does not return here.
		Welcome.this.finish();
	}

	private void exitHxAndDb() {
		// Logs out through the application object; all three callback outcomes are ignored.
		AppApplication.getApp().logout(new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	/*
	 * 获取当前程序的版本号
	 */
	public String getVersion() {
		PackageManager manager;
		PackageInfo info = null;
		// Starts empty, so a failed lookup returns "" instead of null.
		String version = "";
		try {
			manager = this.getPackageManager();
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
