/*
 * Loads the detail of one card, whose id comes from the launching intent, and fills the screen's
 * views with it. A boolean "flag" extra picks the title and shows or hides the ll_login panel. The
 * tv_yes and tv_no buttons post the loaded card back with CardState 1 or 7 and close the screen
 * when the server reports success. Extras must be read before initTitle and initView because both
 * branch on flag. The card field links the two requests: updateCardState does nothing until a
 * detail response has been shown.
 */
package com.privevel.mobile.hittsports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.privevel.mobile.hittsports.bean.CardTypeItem;
import com.privevel.mobile.hittsports.bean.StaduimUserCardDeatail;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StadiumUserCardDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_phone;
	private ImageView iv_pic;
	private TextView tv_remark;
	private TextView tv_cardtype;
	private TextView tv_cardnum;
	private TextView tv_create_time;
	private TextView tv_end_time;
	private View ll_acount;
	private View ll_card_price;
	private TextView tv_card_user_type;
	private TextView tv_price;
	private String cardId;
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private JsonObjectRequest jsonObjRequest;
	/**
	 * Read from the intent's "flag" extra and false by default; StadiumUserCardActivity passes
	 * true for cards whose cardstate is "6".
	 */
	private boolean flag;
	private TextView tv_cardprice;
	/**
	 * Holds the last detail passed to showData, and stays null until a successful load.
	 */
	private StaduimUserCardDeatail.RowsEntity card;
	private static final Object TAG = StadiumUserCardDetailActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_card_detail);
		mVolleyQueue = Volley.newRequestQueue(this);
		// These extras must be read before initTitle and initView, which both test flag.
		flag = getIntent().getBooleanExtra("flag", false);
		cardId = getIntent().getStringExtra("cardId");
		initTitle();
		initView();
		loadData();
	}

	private void loadData() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		// cardId from the intent is appended as it is, with no encoding.
		String url = String.format("https://api.sports-venue.example/%s", "api/Card/GetCardDetail?cardid=" + cardId);
		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// On this success path the HUD is dismissed before the body is checked, so
						// it closes even when the body is unusable.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Gson gson = new Gson();
							StaduimUserCardDeatail cardDeatail = gson.fromJson(
									json, StaduimUserCardDeatail.class);
							// Only a true result fills the views and sets card; otherwise the
							// server's msg is shown.
							if (cardDeatail.result) {
								showData(cardDeatail.rows);
							} else {
								Toast.makeText(mContext, cardDeatail.msg,
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	protected void showData(StaduimUserCardDeatail.RowsEntity rows) {
		card = rows;
		tv_name.setText(rows.name);
		// Gender 1 and 2 each set a label, and any other value leaves whatever text tv_sex already
		// has.
		switch (rows.gender) {
		case 1:
			tv_sex.setText("男");
			break;
		case 2:
			tv_sex.setText("女");
			break;
		default:
			break;
		}
		tv_phone.setText(rows.phone);
		DisplayImageOptions options = DisplayImageOptions.createSimple();
		imageLoader.displayImage(rows.photourl, iv_pic, options);
		tv_remark.setText(rows.remark);
		// Card type names and prices come from a list cached in preferences under "cardTypeItems",
		// not from this response.
		List<CardTypeItem> cardTypeItems = sps.getObject("cardTypeItems",
				List.class);
		for (int i = 0; i < cardTypeItems.size(); i++) {
			CardTypeItem cardTypeItem = cardTypeItems.get(i);
			// Matches by comparing strings, so cardtypeid 3 matches CardTypeID "3"; the first
			// match wins, and no match leaves the type and price views unchanged.
			if (cardTypeItem.CardTypeID.equals(rows.cardtypeid + "")) {
				tv_cardtype.setText(cardTypeItem.Name);
				tv_cardprice.setText(cardTypeItem.CardPrice);
				break;
			}
		}
		tv_card_user_type.setText(rows.count + "");
		tv_price.setText(rows.accountbalance + "");
		tv_cardnum.setText(rows.cardno + "");
		// Keeps the part before "T", so a value shaped like YYYY-MM-DDThh:mm:ss shows as
		// YYYY-MM-DD.
		tv_create_time.setText(rows.startdate.split("T")[0]);
		tv_end_time.setText(rows.enddate.split("T")[0]);
		// Consume types 1 and 2 show ll_acount and hide ll_last_price, type 3 does the reverse,
		// and any other value leaves both as the layout set them.
		switch (rows.consumetype) {
		case 1:
			findViewById(R.id.ll_last_price).setVisibility(View.GONE);
			ll_acount.setVisibility(View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.ll_last_price).setVisibility(View.GONE);
			ll_acount.setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.ll_last_price).setVisibility(View.VISIBLE);
			ll_acount.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
		tv_cardnum = (TextView) findViewById(R.id.tv_cardnum);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_card_user_type = (TextView) findViewById(R.id.tv_card_user_type);
		tv_cardprice = (TextView) findViewById(R.id.tv_cardprice);
		tv_price = (TextView) findViewById(R.id.tv_price);

		// Both buttons are wired on every visit; whether ll_login is visible depends only on flag.
		findViewById(R.id.tv_yes).setOnClickListener(this);
		findViewById(R.id.tv_no).setOnClickListener(this);
		if (flag)
			findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.ll_login).setVisibility(View.GONE);
		ll_card_price = findViewById(R.id.ll_card_price);
		ll_acount = findViewById(R.id.ll_acount);
	}

	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (flag)
			tv_title.setText("会员认证");
		else
			tv_title.setText("会员卡详情");

		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
		tv_back1.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_back1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The numbers passed here go into the posted body unchanged as CardState.
		case R.id.tv_yes:
			updateCardState(1);
			break;
		case R.id.tv_no:
			updateCardState(7);
			break;
		default:
			break;
		}

	}

	/**
	 * 开通 (1) / 拒绝 (7): sends the shown card with the requested state to UpdateCardState, as
	 * AddUserCardActivity's verify buttons send their form, and closes on success.
	 */
	private void updateCardState(int cardState) {
		// Guards taps made before the detail has loaded, since the body below is built from card.
		if (card == null) {
			return;
		}
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// The update is posted to a different host from the one the detail is loaded from.
		String url = String.format("https://api.cardservice.example/%s", "api/Card/UpdateCardState");
		JSONObject jsonPostData = new JSONObject();
		try {
			// The body copies the loaded card's fields, with three exceptions: StadiumID comes
			// from preferences, CardID comes from the intent's cardId, and Photo is always an
			// empty string.
			jsonPostData.put("StadiumID", sps.getStringPref("stadiumid"));
			jsonPostData.put("Name", card.name);
			jsonPostData.put("Gender", card.gender);
			jsonPostData.put("Remark", card.remark);
			jsonPostData.put("Phone", card.phone);
			jsonPostData.put("CardTypeID", card.cardtypeid);
			jsonPostData.put("Count", card.count);
			jsonPostData.put("CardNo", card.cardno);
			// StartDate is cut to its date part, the same way showData displays it.
			jsonPostData.put("StartDate", card.startdate.split("T")[0]);
			jsonPostData.put("Photo", "");
			jsonPostData.put("CardID", cardId);
			jsonPostData.put("CardState", cardState);
			jsonPostData.put("AccountBalance", card.accountbalance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonObjRequest = new MyJsonRequest(Request.Method.POST, url, jsonPostData,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// The server's msg is shown on success and on failure alike, and optString
						// gives an empty string when it is absent.
						Toast.makeText(mContext, response.optString("msg"),
								Toast.LENGTH_SHORT).show();
						// A missing or false result leaves the screen open, so the user can press
						// again.
						if (response.optBoolean("result")) {
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		// The timeout is 5000 ms with one retry, and Volley grows the timeout by the 1.0
		// multiplier on that retry, so the retry waits 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
}
