/*
 * Shows an about screen with the installed version name and an article text loaded over Volley,
 * and checks the server for an update when the phone row is tapped. The update check runs on a
 * plain thread using HttpURLConnection, stores the parsed fields in activity fields, and then
 * posts one of three message codes to a Handler. On the UPDATE code, the Handler passes the url
 * written by that thread to DownloadManager. The download id is saved in shared preferences under
 * "downId".
 */
package com.privevel.mobile.hittsports.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.privevel.mobile.hittsports.utils.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 描述：关于页面
 *
 */
@SuppressLint("NewApi")
public class AboutActivity extends BaseActivity{

	protected static final String TAG = "AboutActivity";
	private String article = "";
	private RequestQueue mVolleyQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		
		// This must come before initTitle, because initTitle calls getArticle, which adds a
		// request to this queue.
		mVolleyQueue = Volley.newRequestQueue(getApplicationContext());
		
		initTitle();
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
		tv_title.setText(getString(R.string.st_left_menu_system_set_about_title));
		
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// getVersion returns an empty string when the lookup fails, so in that case the label
		// shows only the prefix.
		tv_version.setText("版本V"+getVersion());
		
		TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
		getArticle("https://api.courtbooking.example/api/Article/GetArticle?articleid=1", tv_desc);
		
		RelativeLayout rl_server_phone = (RelativeLayout) findViewById(R.id.rl_server_phone);
		rl_server_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The version name is appended to the query as it is, without URL encoding.
				Update("https://api.courtbooking.example/api/Sys/CheckUpdate?appid=android&curversion="+getVersion());
			}
		});
		
	}
	
	/**
	 * These are the message codes that the update thread sets in Message.what and that the Handler
	 * switches on.
	 */
	protected static final int UPDATE = 1;
	protected static final int NO_UPDATE = 2;
	protected static final int ERROR = 3;
	
	private String version;
	private String detail;
	/**
	 * Set by the update thread before it posts UPDATE, and read only when the Handler processes
	 * that message.
	 */
	private String updateUrl;

	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity;
	 * the toasts and the DownloadManager call run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE:
				installUpdate(updateUrl);
				break;
			case NO_UPDATE:
				Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			case ERROR:
				Toast.makeText(mContext, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	public void Update(final String url){
		new Thread(){
			
			// Every path assigns msg before the final send: a 200 response with the body "null"
			// gives NO_UPDATE, a 200 response with JSON gives UPDATE, and a non-200 code, a null
			// body or any exception gives ERROR.
			private Message msg;

			@Override
			public void run() {
				
				try {
					URL url1 = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(3000);
					if(conn.getResponseCode() == 200){
						InputStream is = conn.getInputStream();
						String result = StringUtil.toConvertString(is);
						if(result != null){
							// The server answers with the literal text null when there is nothing
							// newer than curversion.
							if("null".equals(result)){
								msg = Message.obtain();
								msg.what = NO_UPDATE;
								
							}else{
								// getString throws if "version", "detail" or "url" is missing; the
								// catch below turns that into ERROR.
								JSONObject obj = new JSONObject(result);
								version = obj.getString("version");
								detail = obj.getString("detail");
								updateUrl = obj.getString("url");
								msg = Message.obtain();
								msg.what = UPDATE;
							}
							
						}else{
							msg = Message.obtain();
							msg.what = ERROR;
						}
						
						
					}else{
						msg = Message.obtain();
						msg.what = ERROR;
					}
					
				} catch (Exception e) {
					msg = Message.obtain();
					msg.what = ERROR;
					e.printStackTrace();
				} 
				handler.sendMessage(msg);
			};
			
		}.start();
	}
	
	/**
	 * Queues the file at url with DownloadManager over mobile or wifi. A null or empty url only
	 * shows a toast.
	 */
	private void installUpdate(String url) {
		if(url != null  && !"".equals(url)){
			DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url); 
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setVisibleInDownloadsUi(false);
			// The file name is the last path segment: ".../files/app.apk" gives "app.apk". split
			// drops trailing empty strings, so ".../files/" gives "files".
			String[] split = url.split("/");
			String tagFielName = split[split.length-1];
			// When external storage is mounted, the file goes to the public download directory.
			// Otherwise it goes to the app's external files directory, with the cache path used as
			// the subdirectory name.
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				File saveFile = new File(Environment.getExternalStorageDirectory(), "download");
				if (!saveFile.exists()) {
					saveFile.mkdirs();
				}
				request.setDestinationInExternalPublicDir("/download/", tagFielName);
			}else{
				String path = getCacheDir().getAbsolutePath();
				request.setDestinationInExternalFilesDir(mContext, path, tagFielName);
			}
			long id = downloadManager.enqueue(request);
			SharedPreferences sp = getSharedPreferences("hisports", MODE_PRIVATE);
			// commit writes the id synchronously before this method returns.
			sp.edit().putLong("downId", id).commit();
		}else{
			Toast.makeText(mContext, "网络异常下载失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends a GET for requestUrl and puts the response's "text" value into tv on success. On a
	 * network error it shows a toast and leaves tv unchanged.
	 */
	public void getArticle(String requestUrl, final TextView tv) {
		Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, 
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (null != response && !TextUtils.isEmpty(response.toString())) {
							// If "text" is missing or is not a String, the exception is caught
							// below and tv keeps its previous text.
							article = (String) response.get("text");
							tv.setText(article);
							Log.e(TAG, response.toString());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Toast.makeText(mContext, "网络异常，请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		// 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
		// 5000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1, 1.0f));
		// Adding request to volley request queue 
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * Reads versionName for this package from PackageManager; if the lookup throws, it returns "".
	 */
	public String getVersion() {
		String versionName = "";
		try {
			PackageManager manager=getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	
}
