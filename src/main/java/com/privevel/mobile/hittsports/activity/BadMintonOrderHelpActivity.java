/*
 * Shows one help article loaded from the server. onCreate reads the "type" extra (default -1),
 * binds the title and help views, then sends a Volley GET that uses the type as the article id.
 * The response callback writes the returned title and text into the views, while a failure shows a
 * short toast. A progress HUD is shown before the request and dismissed in both callbacks.
 */
package com.privevel.mobile.hittsports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.privevel.mobile.hittsports.view.ProgressHUD;

import org.json.JSONObject;

public class BadMintonOrderHelpActivity extends BaseActivity {
	public static final String TAG = BadMintonOrderHelpActivity.class
			.getSimpleName();

	private TextView tv_help;
	/**
	 * Stays -1 when the launching intent carries no "type" extra, and is then sent as
	 * articleid=-1.
	 */
	private int type = -1;
	private ProgressHUD _pdPUD;

	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bad_min_order_help);
		type = getIntent().getIntExtra("type", -1);
		initTitle();
		initViews();
		// initTitle and initViews must run first, because the response callback writes into
		// tv_title and tv_help.
		loadHelp();
	}

	private void initViews() {
		tv_help = (TextView) findViewById(R.id.tv_help);
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BadMintonOrderHelpActivity.this.onBackPressed();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void loadHelp() {
		mVolleyQueue = Volley.newRequestQueue(mContext);
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// With type 3 the URL ends in "api/Article/GetArticle?articleid=3".
		String url = String.format("https://api.booking.example/%s", "api/Article/GetArticle?articleid="
				+ type);
		Log.d(TAG, "loadHelp url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						// A null or empty response returns early, leaving both views as the layout
						// set them.
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}
						String json = response.toString();
						Log.d(TAG, "json: " + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String text = jsonObject.optString("text");
							// optString yields "" for a missing key, so a response without "title"
							// blanks the title view.
							String title = jsonObject.optString("title");
							tv_title.setText(title);
							// Blank or whitespace-only text is skipped, so the help view keeps its
							// layout text instead of going empty.
							if (text != null
									&& !"".equalsIgnoreCase(text.trim())) {
								tv_help.setText(text);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT)
								.show();
						if (_pdPUD != null)
							_pdPUD.dismiss();
					}
				});
		// 5000 ms timeout and one retry; a backoff multiplier of 1.0 gives the retry the same 5000
		// ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				1,
				1.0F));
		// The tag marks this request so the queue can cancel it by TAG.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

}
