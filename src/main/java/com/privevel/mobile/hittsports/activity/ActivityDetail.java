/*
 * Shows one group-buy card handed over in the Intent, and lets the title bar's right-hand button
 * publish it or cancel its publication on the server. onCreate reads the "publishState" and
 * "groupCard" extras before initTitle and initView run, because both of those methods branch on
 * these fields. A click on the right-hand button calls publishGroupTicket. That method posts the
 * card id and the same state through a Volley queue that the activity owns, and a successful reply
 * closes the screen. onDestroy cancels the pending request and stops that queue.
 */
package com.privevel.mobile.hittsports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.privevel.mobile.hittsports.bean.GroupCard;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetail extends BaseActivity implements OnClickListener {
	private TextView tv_name, tv_startdate, tv_enddate, tv_type, tv_cardprice,
			tv_saleprice, tv_count, tv_soldcount, tv_cardintro, tv_consumedesc;
	private GroupCard groupCard;
	private MyJsonRequest jsonObjRequest;
	private RequestQueue mVolleyQueue;
	private ProgressHUD _pdPUD;
	private LoginInfo loginInfo;
	private int publishState;// 发布状态 0：取消发布 1：发布(用来作为按钮的判断条件)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_detail);
		mVolleyQueue = Volley.newRequestQueue(this);

		// Becomes -1 when the extra is missing; initTitle only shows the button for 0 or 1.
		publishState = getIntent().getIntExtra("publishState", -1);
		// Can be null, and then initView leaves every field as the layout defines it.
		groupCard = (GroupCard) getIntent().getSerializableExtra("groupCard");
		loginInfo = sps.getObject("loginInfo", LoginInfo.class);

		initTitle();
		initView();
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);
		tv_type = (TextView) findViewById(R.id.tv_type);

		tv_cardprice = (TextView) findViewById(R.id.tv_cardprice);
		tv_saleprice = (TextView) findViewById(R.id.tv_saleprice);

		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_soldcount = (TextView) findViewById(R.id.tv_soldcount);
		tv_cardintro = (TextView) findViewById(R.id.tv_cardintro);
		tv_consumedesc = (TextView) findViewById(R.id.tv_consumedesc);

		if (groupCard != null) {
			tv_name.setText(" " + groupCard.name);
			// Keeps only the text before the first space, so a value that holds a date, a space
			// and a time shows just the date. A null startdate or enddate throws here.
			tv_startdate.setText(" " + groupCard.startdate.split(" ")[0]);
			tv_enddate.setText(groupCard.enddate.split(" ")[0]);

			// parseInt throws NumberFormatException if courttypeid is not a plain integer. A value
			// of 0 skips the lookup, so the label keeps its layout text.
			int typeid = Integer.parseInt(groupCard.courttypeid);
			if (typeid != 0) {
				AisportDao dao = AisportDao.getInstance();
				List<KDicVersion> list = dao.findSportTypeList();
				// Looks the id up in the sport-type dictionary from AisportDao. The loop does not
				// stop at a hit, so with duplicate dictids the last match is shown; with no match
				// the label is left unchanged.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).dictid == typeid) {
						tv_type.setText(" " + list.get(i).name);
					}
				}
			}

			// Both prices go through the project's parseOrderPrice and are wrapped in a yuan sign
			// before and the 元 unit after.
			tv_cardprice.setText(" ¥"+TextUtils.parseOrderPrice(groupCard.cardprice)+"元");
			tv_saleprice.setText(" ¥"+TextUtils.parseOrderPrice(groupCard.saleprice)+"元");

			tv_count.setText(" " + groupCard.totalcount);
			tv_soldcount.setText(" " + groupCard.soldcount);
			tv_cardintro.setText(" " + groupCard.cardintro);
			tv_consumedesc.setText(" " + groupCard.consumedesc);
		}

	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("活动详情");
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

		TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		// Only states 0 and 1 show the button and set its label. For any other value, including
		// the -1 default, visibility stays as the layout sets it.
		if (publishState == 0) {
			tv_head_text_right.setVisibility(View.VISIBLE);
			tv_head_text_right.setText("取消发布");
		} else if (publishState == 1) {
			tv_head_text_right.setVisibility(View.VISIBLE);
			tv_head_text_right.setText("发布");
		}
		// The activity itself handles the click; see onClick.
		tv_head_text_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_text_right:// 发布/取消发布
			publishGroupTicket();
			break;

		default:
			break;
		}
	}

	/**
	 * 发布团购活动
	 */
	protected void publishGroupTicket() {
		// The HUD is kept in a field so that either listener can dismiss it, however the request
		// ends.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// The card id and the current publishState travel as query parameters, and the POST body
		// is null.
		String url = String
				.format("https://api.example/%s",
						"api/GroupCard/PublishGroupTicket?groupticketid="
								+ groupCard.groupcardid + "&state="
								+ publishState);
		// Parsing and rebuilding gives back the same URL string that is passed to the request.
		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new MyJsonRequest(Method.POST, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Dismissed first, so the HUD closes even when the reply is empty or fails
						// to parse.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !android.text.TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							try {
								// Re-parses the response's string form. A JSONException here is
								// only printed, which leaves the screen open with no message.
								JSONObject jo = new JSONObject(json);
								// The server marks success with a "result" field equal to "true"
								// in any letter case. Anything else counts as failure: its "msg"
								// text is shown and the screen stays open.
								if ("true".equalsIgnoreCase(jo
										.optString("result"))) {
									if (publishState == 0) {
										Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT)
												.show();
									} else if (publishState == 1) {
										Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT)
												.show();
									}
									// Closing returns the user to the previous screen once the
									// change is confirmed.
									finish();
								} else {
									Toast.makeText(mContext,
											jo.optString("msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The error text matches the attempted action; a state other than 0 or 1
						// shows no message.
						if (publishState == 0) {
							Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
						} else if (publishState == 1) {
							Toast.makeText(mContext, "发布失败", Toast.LENGTH_SHORT).show();
						}
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		// A 5000 ms timeout, one retry and multiplier 1.0 give the retry 10 s, so the error
		// listener runs after about 15 s at most.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		mVolleyQueue.add(jsonObjRequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps Volley from delivering the reply to the listeners of a destroyed
		// activity. Only the most recent request is held in the field.
		if (jsonObjRequest != null) {
			jsonObjRequest.cancel();
		}
		// Stops the dispatcher threads of the queue created in onCreate.
		mVolleyQueue.stop();
	}

}
