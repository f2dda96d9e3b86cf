/*
 * Collects a merchant's application to list a venue and posts it to the server as JSON. The city,
 * business area and remark are picked on separate screens started with startActivityForResult.
 * onActivityResult copies their results into the labels and into the cid, did and bdid fields. The
 * apply button checks the required inputs in a fixed order and only then calls applyData, which
 * builds the JSON body from the form and those ids and sends it through the activity's own Volley
 * queue. A successful reply shows the server's message and closes the screen, and onDestroy
 * cancels the pending request and stops the queue.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyActivity extends BaseActivity implements OnClickListener {
	private TextView tv_title;
	/**
	 * These request codes let onActivityResult tell which picker returned; the first two are
	 * public and the remark code is private.
	 */
	public static final int REQUESTCODE_CITY = 1;
	public static final int REQUESTCODE_AREA = 2;
	private static final int REQUESTCODE_OTHER = 3;

	private EditText user_name, telephone, et_stadium_name, et_add;
	private TextView tv_city, tv_business_area, tv_other;
	/**
	 * cid stays 1 until a city is picked, and it is also what the area picker receives.
	 */
	private int cid = 1;// 城市id，默认1
	/**
	 * did stays 0 until an area is picked.
	 */
	private int did ;// 区id
	/**
	 * -1 marks that no business area has been chosen, and it blocks submission in onClick.
	 */
	private int bdid = -1;// 商圈

	private ProgressHUD _pdPUD;
	private MyJsonRequest jsonObjRequest;
	private RequestQueue mVolleyQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_apply_activity);

		mVolleyQueue = Volley.newRequestQueue(this);
		// mContext is set here so that the Toasts, the HUD and the Intents built below have a
		// context.
		mContext = this;
		initTitle();
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_city).setOnClickListener(this);
		findViewById(R.id.ll_business_area).setOnClickListener(this);
		findViewById(R.id.bt_apply).setOnClickListener(this);

		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_business_area = (TextView) findViewById(R.id.tv_business_area);
		findViewById(R.id.ll_other).setOnClickListener(this);
		tv_other = (TextView) findViewById(R.id.tv_other);

		et_stadium_name = (EditText) findViewById(R.id.et_stadium_name);

		et_add = (EditText) findViewById(R.id.et_add);

		user_name = (EditText) findViewById(R.id.user_name);

		telephone = (EditText) findViewById(R.id.telephone);

	}

	private void initTitle() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商家申请");
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
		tv_back1.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_back1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or a null result Intent leaves the current values unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_CITY:
				if (data != null) {
					tv_city.setText(data.getStringExtra("city"));
					// Falls back to 1 when the picker returns no cid.
					cid = data.getIntExtra("cid", 1);
				}
				break;
			case REQUESTCODE_AREA:
				if (data != null) {
					tv_business_area.setText(data.getStringExtra("selectArea"));
					// A missing did becomes 1 and a missing bdid becomes -1, so a result without
					// bdid still fails the area check on apply.
					did = data.getIntExtra("did", 1);
					bdid = data.getIntExtra("bdid", -1);
				}
				break;
			case REQUESTCODE_OTHER://备注
				if (data != null) {
					tv_other.setText(data.getStringExtra("signature"));
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city:// 城市
			Intent intent = new Intent();
			// The current city label is passed along to the picker.
			intent.putExtra("city", tv_city.getText().toString().trim());
			intent.setClass(mContext, SelectActivity.class);
			startActivityForResult(intent, REQUESTCODE_CITY);
			break;
		case R.id.ll_business_area:// 商圈
			Intent areaIntent = new Intent();
			areaIntent.setClass(mContext, SelectAreaActivity.class);
			// The area picker receives the current cid, which is 1 until a city has been picked.
			areaIntent.putExtra("cid", cid);
			startActivityForResult(areaIntent, REQUESTCODE_AREA);
			break;
		case R.id.ll_other:// 备注
			Intent otherIntent = new Intent();
			otherIntent.setClass(mContext, SubmitTextActivity.class);
			// Passes the current remark and a title to the shared text-entry screen, which returns
			// the edited text under "signature".
			otherIntent.putExtra("text", tv_other.getText().toString());
			otherIntent.putExtra("title", "备注");
			startActivityForResult(otherIntent, REQUESTCODE_OTHER);
			break;
		case R.id.bt_apply:
			// The checks stop at the first failure, so each toast names one missing field. The
			// empty checks do not trim, so a field of spaces passes. The contact name and remark
			// are not required.
			if ("".equals(et_stadium_name.getText().toString())) {
				Toast.makeText(mContext, "请填写场馆名称", Toast.LENGTH_SHORT).show();
			}else if(bdid == -1){
				Toast.makeText(mContext, "请选择商圈", Toast.LENGTH_SHORT).show();
			}  else if ("".equals(et_add.getText().toString())) {
				Toast.makeText(mContext, "请填写地址", Toast.LENGTH_SHORT).show();
			} else if ("".equals(telephone.getText().toString())) {
				Toast.makeText(mContext, "请填写联系电话", Toast.LENGTH_SHORT).show();
			} else {
				applyData();
			}

			break;

		default:
			break;
		}

	}

	// 发送申请数据
	private void applyData() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://api.example/%s",
				"api/Stadium/ApplyStadium");
		// Logs the request URL under the tag "urlpp".
		Log.i("urlpp",url);
		Uri.Builder builder = Uri.parse(url).buildUpon();

		JSONObject jsonPostData = null;
		// Every value comes from a text field or an int field. The catch only prints, so a failure
		// partway would send whatever had been built so far.
		try {
			jsonPostData = new JSONObject();
			jsonPostData.put("stadiumname", et_stadium_name.getText()
					.toString());
			// cid, did and bdid are the ids returned by the pickers, or their defaults.
			jsonPostData.put("cid", cid);
			jsonPostData.put("did", did);
			jsonPostData.put("bdid", bdid);
			jsonPostData.put("address", et_add.getText().toString());
			jsonPostData.put("phone", telephone.getText().toString());
			jsonPostData.put("contactname", user_name.getText().toString());
			jsonPostData.put("remark", tv_other.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		jsonObjRequest = new MyJsonRequest(Method.POST, builder.toString(),
				jsonPostData, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Dismissed before the body is read, so the HUD closes whatever the reply
						// holds.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							try {
								JSONObject jo = new JSONObject(json);
								// A "result" of "true" in any letter case means success. Either
								// way the server's "msg" is shown, but only success closes the
								// screen; on failure the form stays filled.
								if ("true".equalsIgnoreCase(jo
										.optString("result"))) {
									// 成功，提示返回信息
									Toast.makeText(mContext,
											jo.optString("msg"), Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(mContext,
											jo.optString("msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A reply that cannot be re-parsed is only printed, and the user
								// then sees no message.
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any network error, including the timeout set below, shows the same
						// add-failed message.
						Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		// A 5 s timeout, one retry and multiplier 1.0 (the retry waits 10 s) mean about 15 s at
		// most before the error listener runs.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		mVolleyQueue.add(jsonObjRequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops Volley from calling the listeners, which use mContext and finish, after
		// the activity is gone.
		if (jsonObjRequest != null) {
			jsonObjRequest.cancel();
		}
		// Stops the dispatchers of the queue built in onCreate.
		mVolleyQueue.stop();
	}

}
