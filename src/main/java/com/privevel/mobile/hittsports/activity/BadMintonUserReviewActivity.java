/*
 * Collects a text review and six star ratings for one venue and court type, then posts them as
 * JSON to the AddReview endpoint. The venue and court type ids come from the launching intent in
 * onCreate. The title-bar item and the bottom button both do the same blank-text check before
 * calling sendReviews, which reads every rating bar and the text field, so initViews must have run
 * first. The network response drives the rest: a "true" result returns RESULT_OK to the caller and
 * closes the screen, while a network error shows a toast and keeps the screen open.
 */
package com.privevel.mobile.hittsports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BadMintonUserReviewActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = BadMintonUserReviewActivity.class.getSimpleName();
	/**
	 * Taken from intent extras, with stadiumid defaulting to 0 and courttypeid to 1 when absent,
	 * and sent unchanged in the review body.
	 */
	private int stadiumid, courttypeid;
	private RatingBar rb_pz;// 场地质量
	private RatingBar rb_fw;// 服务
	private RatingBar rb_jt;// 交通
	/**
	 * Its rating is sent under the "hardstar" key.
	 */
	private RatingBar rb_nd;
	private RatingBar rb_ss;// 设施
	private RatingBar rb_xjb;// 性价比

	private EditText et_review;

	/**
	 * Shown when a submit starts and dismissed in both the success and error callbacks.
	 */
	private ProgressHUD _pdPUD;
	private Request<JSONObject> jsonObjRequest;
	private RequestQueue mVolleyQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_badmin_user_review);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		courttypeid = getIntent().getIntExtra("courttypeid", 1);
		initTitle();
		initViews();
	}
	private void sendReviews() {
		// 添加点评
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://api.sportsvenue.example/%s", "api/Stadium/AddReview");
		Log.d(TAG, "sendReviews url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// The object is created before the first put, so if a put throws the request is still sent
		// with the keys added so far.
		JSONObject jsonPostData = null;
		try {
			jsonPostData = new JSONObject();
			// 参数:{"stadiumid": "2", "courttypeid": "1","userid": "8","text":
			// "非常好", "qualitystar": "5", "hardstar": "5", "svcstar":
			// "3","devicestar": "5","trafficstar": "5","coststar": "5"}
			jsonPostData.put("stadiumid", stadiumid);
			jsonPostData.put("courttypeid", courttypeid);
			jsonPostData.put("userid", userInfo.userid);
			jsonPostData.put("text", et_review.getText().toString());
			// getRating returns a float and the cast truncates it, so a 4.5-star rating is sent as
			// 4.
			jsonPostData.put("qualitystar", (int) rb_pz.getRating());
			jsonPostData.put("hardstar", (int) rb_nd.getRating());
			jsonPostData.put("svcstar", (int) rb_fw.getRating());
			jsonPostData.put("devicestar", (int) rb_ss.getRating());
			jsonPostData.put("trafficstar", (int) rb_jt.getRating());
			jsonPostData.put("coststar", (int) rb_xjb.getRating());
		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(),
				jsonPostData, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// The result is compared with "true" ignoring case; any other value, or a
						// missing key (optString gives ""), leaves the screen open with no
						// message.
						if (response != null && !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "json:" + json);
							try {

								JSONObject jsonObject = new JSONObject(json);
								String result = jsonObject.optString("result");
								// 成功：{"result": "true"}
								if ("true".equalsIgnoreCase(result)) {
									// Tells the caller the review was stored before finishing.
									setResult(RESULT_OK);
									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});

		// 5000 ms timeout with one retry; Volley grows the timeout by the 1.0 multiplier, so the
		// retry waits 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// Tagged with the class name so this screen's requests can be found by tag in the queue.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	private void initViews() {
		rb_pz = (RatingBar) findViewById(R.id.rb_pz);
		rb_fw = (RatingBar) findViewById(R.id.rb_fw);
		rb_jt = (RatingBar) findViewById(R.id.rb_jt);
		rb_nd = (RatingBar) findViewById(R.id.rb_nd);
		rb_ss = (RatingBar) findViewById(R.id.rb_ss);
		rb_xjb = (RatingBar) findViewById(R.id.rb_xjb);
		et_review = (EditText) findViewById(R.id.et_review);
		Button bt_apply_review = (Button) findViewById(R.id.bt_apply_review);
		bt_apply_review.setOnClickListener(this);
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
		tv_title.setText(getString(R.string.st_order_pay_my_review_detail_title));
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setText("提交");
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text is trimmed before comparing with "", so input of only spaces is
				// rejected just like empty input.
				if (et_review.getText().toString().trim()
						.equalsIgnoreCase("")) {
					Toast.makeText(mContext, "请输入点评内容", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				sendReviews();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_apply_review:
			// Same check as the title-bar submit item, so both controls refuse blank reviews.
			if (et_review.getText().toString().trim().equalsIgnoreCase("")) {
				Toast.makeText(mContext, "请输入点评内容", Toast.LENGTH_SHORT).show();
				return;
			}
			sendReviews();
			break;
		}
	}
}
