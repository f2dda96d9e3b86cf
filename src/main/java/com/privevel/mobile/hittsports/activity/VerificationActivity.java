/*
 * Lets the user type a paid code, sends it to the server with Volley, and shows the returned order
 * in one of three panels. Tapping ll_yanzheng checks for an empty code and for network, shows a
 * reused progress display, hides the keyboard and calls yanzhengRequest. Gson parses the response
 * into CodeOrderInfo. A successful result with data goes to filldata, which picks the panel by
 * data.ordermark; failures only show a toast. The activity registers with the default EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.CodeOrderInfo;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.json.JSONObject;

public class VerificationActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "VerificationActivity";
	private LinearLayout ll_yanzheng;
	private EditText et_code;

	private LinearLayout ll_detail;
	private View v_line;

	private LinearLayout ll_dingdan;
	private TextView tv_dingdan_number,tv_dingdan_phone,tv_dingdan_date,tv_dingdan_sporttype,tv_dingdan_pay;
	private LinearLayout ll_statium_number;
	
	private LinearLayout ll_ticket;
	private TextView tv_ticket_number,tv_ticket_type,tv_ticket_date,tv_ticket_phone,tv_ticket_name,tv_ticket_count,tv_ticket_pay;
	
	private LinearLayout ll_card;
	private TextView tv_card_number,tv_card_type,tv_card_date,tv_card_phone,tv_carduser_name,tv_card_pay;
	
	/**
	 * Created on the first verify tap and reused after that; every response path dismisses it when
	 * it exists.
	 */
	private ProgressHUD _pdPUD;
	/**
	 * Holds only the most recent request.
	 */
	private JsonObjectRequest jsonObjRequest;
	/**
	 * This activity's own Volley queue, created in onCreate from mContext.
	 */
	private RequestQueue mVolleyQueue;
	private EventBus eventbus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		eventbus = EventBus.getDefault();
		eventbus.register(this);
		setContentView(R.layout.layout_activity_verification);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		initTitle();
		initViews();
		// Asks for the soft keyboard to be shown when the screen opens, ready for the code.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	private void initTitle(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		// This screen uses the alternate back button tv_back1 and hides tv_back.
		tv_back.setVisibility(View.GONE);
		TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
		tv_back1.setVisibility(View.VISIBLE);
		tv_back1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_shangjia_statium_yanzheng));
	}
	
	private void initViews(){
		ll_yanzheng = (LinearLayout) findViewById(R.id.ll_yanzheng);
		ll_yanzheng.setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.et_code);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		v_line = findViewById(R.id.v_line);
		
		ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
		tv_dingdan_number = (TextView) findViewById(R.id.tv_dingdan_number);
		tv_dingdan_phone = (TextView) findViewById(R.id.tv_dingdan_phone);
		tv_dingdan_sporttype = (TextView) findViewById(R.id.tv_dingdan_sporttype);
		tv_dingdan_date = (TextView) findViewById(R.id.tv_dingdan_date);
		tv_dingdan_pay = (TextView) findViewById(R.id.tv_dingdan_pay);
		ll_statium_number = (LinearLayout) findViewById(R.id.ll_statium_number);
		
		ll_ticket = (LinearLayout) findViewById(R.id.ll_ticket);
		tv_ticket_number = (TextView) findViewById(R.id.tv_ticket_number);
		tv_ticket_phone = (TextView) findViewById(R.id.tv_ticket_phone);
		tv_ticket_date = (TextView) findViewById(R.id.tv_ticket_date);
		tv_ticket_type = (TextView) findViewById(R.id.tv_ticket_type);
		tv_ticket_name = (TextView) findViewById(R.id.tv_ticket_name);
		tv_ticket_count = (TextView) findViewById(R.id.tv_ticket_count);
		tv_ticket_pay = (TextView) findViewById(R.id.tv_ticket_pay);
		
		ll_card = (LinearLayout) findViewById(R.id.ll_card);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		tv_card_date = (TextView) findViewById(R.id.tv_card_date);
		tv_card_phone = (TextView) findViewById(R.id.tv_card_phone);
		tv_carduser_name = (TextView) findViewById(R.id.tv_carduser_name);
		tv_card_pay = (TextView) findViewById(R.id.tv_card_pay);
	}
	
	/**
	 * Expects codeOrderInfo.data and data.order to be non-null, but the caller checks only data. A
	 * mark other than "1", "2" or "3" leaves ll_detail shown with all three panels hidden.
	 */
	private void filldata(CodeOrderInfo codeOrderInfo){
		// Court rows and the panel of an earlier check are removed so a repeated check shows only its own.
		ll_statium_number.removeAllViews();
		ll_dingdan.setVisibility(View.GONE);
		ll_card.setVisibility(View.GONE);
		ll_ticket.setVisibility(View.GONE);
		
		// From the first successful check onward, ll_detail and v_line stay visible.
		ll_detail.setVisibility(View.VISIBLE);
		v_line.setVisibility(View.VISIBLE);
		CodeOrderInfo.OrderInfo order = codeOrderInfo.data.order;
		if("1".equals(codeOrderInfo.data.ordermark)){//预定
			ll_dingdan.setVisibility(View.VISIBLE);
			tv_dingdan_number.setText(order.corderid);
			tv_dingdan_phone.setText(order.phone);
			// The court type name is looked up in the local database by id, which is converted to
			// a String first.
			tv_dingdan_sporttype.setText(AisportDao.getInstance().findSportTypeNameById(String.valueOf(order.courttypeid)));
			tv_dingdan_date.setText(TextUtils.parseYYYYMMDD2Week(order.starttime));
			tv_dingdan_pay.setText("¥"+TextUtils.parseOrderPrice(order.payamount) +"元");
			// A null group list leaves ll_statium_number empty after the reset above.
			if(order.orderitemsgroupbycourt != null){
				List<CodeOrderInfo.GroupCountInfo> orderitemsgroupbycourts = order.orderitemsgroupbycourt;
				for(int i=0;i<orderitemsgroupbycourts.size();i++){
					// One row is inflated for each court group and added in list order.
					LinearLayout ll_number = (LinearLayout) ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_statium_number, null);
					TextView tv_statium_number= (TextView) ll_number.findViewById(R.id.tv_statium_number);
					tv_statium_number.setText(orderitemsgroupbycourts.get(i).CourtName);
					TextView tv_statium_spaces= (TextView) ll_number.findViewById(R.id.tv_statium_spaces);
					List<CodeOrderInfo.GroupItem> items = orderitemsgroupbycourts.get(i).items;
					StringBuffer cStr = new StringBuffer();
					// Builds one line per booked slot. For items 09:00-10:00 and 10:00-11:00 the
					// text has two lines, each a time range, a space and the formatted price. The
					// newline is skipped after the last item, so no blank line trails.
					for(int j=0;j<items.size();j++){
						CodeOrderInfo.GroupItem courtItem = items.get(j);
						cStr.append(courtItem.timefromstr).append("-").append(courtItem.timetostr).append(" ").append("¥"+TextUtils.parseOrderPrice(courtItem.payamount) +"元");
						if(j != items.size()-1){
							cStr.append("\n");
						}
					}
					tv_statium_spaces.setText(cStr.toString());
					ll_statium_number.addView(ll_number);
				}
			}
		}else if("2".equals(codeOrderInfo.data.ordermark)){//同城卡
			ll_card.setVisibility(View.VISIBLE);
			// The card and ticket panels show groupcardorderid as their number and createtime as
			// their date, where the booking panel uses corderid and starttime.
			tv_card_number.setText(order.groupcardorderid);
			tv_card_type.setText(order.GroupCardName);
			tv_card_date.setText(TextUtils.parseYYYYMMDD2Week(order.createtime));
			tv_card_phone.setText(order.phone);
			tv_carduser_name.setText(order.realname);
			tv_card_pay.setText("¥"+TextUtils.parseOrderPrice(order.payamount) +"元");
		}else if("3".equals(codeOrderInfo.data.ordermark)){//服务券
			ll_ticket.setVisibility(View.VISIBLE);
			tv_ticket_number.setText(order.groupcardorderid);
			tv_ticket_phone.setText(order.phone);
			tv_ticket_date.setText(TextUtils.parseYYYYMMDD2Week(order.createtime));
			tv_ticket_type.setText(order.CourtTypeName);
			tv_ticket_name.setText(order.GroupCardName);
			tv_ticket_count.setText(order.soldnum);
			tv_ticket_pay.setText("¥"+TextUtils.parseOrderPrice(order.payamount) +"元");
		}
	}

	/**
	 * EventBus finds this handler by its name and calls it on the main thread for each posted
	 * EventAction; the body makes no change.
	 */
	public void onEventMainThread(EventAction actiontag) {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_yanzheng:{
			// An empty code stops here with a top toast, and no request is sent.
			if(android.text.TextUtils.isEmpty(et_code.getText().toString())){
				TopToastView.showToast(this, "请输入验证码");
				return;
			}
			if(AppUtil.isNetworkAvaiable(this)){
				// The progress display is created once and shown again on later taps.
				if(_pdPUD == null){
					_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
				}else{
					_pdPUD.show();
				}
				AppUtil.colseKeyboard(this, et_code);
				yanzhengRequest("https://api.venue-service.example/api/COrder/CheckPaiedCode?",et_code.getText().toString());
			}else{
				Toast.makeText(mContext, "网络不可用，请检查网络", Toast.LENGTH_LONG).show();
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Sends one GET with the code as the paiedcode query value. The base url must already end with
	 * '?', because the parameter is appended directly.
	 */
	private void yanzhengRequest(String url,String paiedcode) {
		// the code is user input, so it is encoded before it goes into the query
		Uri uri = Uri.parse(url + "paiedcode="+Uri.encode(paiedcode)); 
		// buildUpon followed by toString gives back the same URI text, so the encoded value set
		// above is kept.
		Uri.Builder builder = uri.buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,builder.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Dismissed first, so the progress display closes whatever the outcome.
					if (_pdPUD != null)
						_pdPUD.dismiss();
					if (response != null && !android.text.TextUtils.isEmpty(response.toString())) {
						String json = response.toString();
						Gson gson = new Gson();
						// Gson throws on malformed JSON; the catch below then only logs and
						// dismisses, with no toast.
						CodeOrderInfo codeOrderInfo = gson.fromJson(json, CodeOrderInfo.class);
						// When result is false or data is null, the server's msg text is shown as
						// a toast and no panel changes.
						if(codeOrderInfo.result && codeOrderInfo.data != null){
							filldata(codeOrderInfo);
						}else{
							Toast.makeText(mContext, codeOrderInfo.msg, Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(mContext, "验证失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (_pdPUD != null)
						_pdPUD.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
				
			}
		});

		// Uses a 5000 ms timeout and one retry. With multiplier 1.0, Volley grows the timeout by
		// 5000 × 1.0, so the retry waits up to 10000 ms before onErrorResponse runs.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag marks requests from this screen within the queue.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an onDestroy reached before eventbus was set.
		if (eventbus != null)
			eventbus.unregister(this);
	}
}
