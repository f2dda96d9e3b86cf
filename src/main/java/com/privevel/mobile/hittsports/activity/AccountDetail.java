/*
 * Shows the details of one bill, one day at a time. onCreate reads a serialized
 * AccountMonth.AccountItem from the intent and expands its fromdate to todate range into a list of
 * day strings. It builds one tappable tab per day, highlights the selected tab and loads that
 * day's detail. Each load sends a GET with the bill id and the day, parses the JSON with Gson into
 * AccountDetailInfo, and then either inflates one row per court type or shows an empty-state
 * message. The fields date and idleSelectedIndex hold the current selection and are shared by the
 * tab click handler and the response handler.
 */
package com.privevel.mobile.hittsports.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.AccountDetailInfo;
import com.privevel.mobile.hittsports.bean.AccountMonth;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.mani.volleydemo.util.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：场馆账单详情
 *
 */
public class AccountDetail extends BaseActivity {

	/**
	 * Used as the tag on every Volley request this screen sends.
	 */
	private static final String TAG = AccountDetail.class.getSimpleName();
	/**
	 * Holds one "yyyy-MM-dd HH:mm:ss" string per day of the bill, built by getDateList; index i
	 * matches the i-th tab.
	 */
	private List<String> dateList;
	private HorizontalScrollView hs_idles;
	private LinearLayout ll_idle_spaces;
	private String date;
	/**
	 * Index of the highlighted tab. It starts at 0, which matches date being set to fromdate in
	 * onCreate.
	 */
	private int idleSelectedIndex = 0;
	private LinearLayout ll_account_detail;
	private ScrollView sv_detail;
	private AccountMonth.AccountItem accountItem;
	private RequestQueue mVolleyQueue;
	private AccountDetailInfo accountDetailInfo;
	private Request<JSONObject> jsonObjRequest;
	private View connition_layout;
	private RelativeLayout wangluotishi;
    private TextView textView1;
    private ImageView refresh_icon_layout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_detail);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		// The intent must carry "accountitem"; without it accountItem is null and the next line
		// throws.
		accountItem = (AccountMonth.AccountItem) getIntent().getSerializableExtra("accountitem");
		date = accountItem.fromdate;
		// The order matters: initView builds the tabs from dateList, and checkIdleLayoutState
		// colours the tabs that initView created.
		getDateList();
		initTitle();
		initView();
		checkIdleLayoutState(idleSelectedIndex);
		loadOrderDetail();
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back1);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_shangjia_statium_accountdetail));
	}
	
	private void initView() {
		hs_idles = (HorizontalScrollView) findViewById(R.id.hs_idles);
		ll_idle_spaces = (LinearLayout) findViewById(R.id.ll_idle_spaces);
		ll_account_detail = (LinearLayout) findViewById(R.id.ll_account_detail);
		sv_detail = (ScrollView) findViewById(R.id.sv_detail);
		connition_layout = findViewById(R.id.connition_layout);
		wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
		textView1 = (TextView) findViewById(R.id.textView1);
		refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
        initDate();
	}

	private void loadOrderDetail() {
		// The progress dialog is dismissed in both the success and the error callback.
		dialogPUD = ProgressHUD.show(mContext, "",true, true, null);
		// Only the date part before the first space is sent, with dashes replaced by slashes, so
		// "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd".
		String url = String.format("https://api.courtbooking.example/%s","api/Bill/GetBillDetail"+"?billid="+accountItem.billid+"&date="+date.split(" ")[0].replace("-", "/"));
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
			new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (dialogPUD != null) {
					dialogPUD.dismiss();
				}
				String jsonString = response.toString();
				Gson gson = new Gson();
				accountDetailInfo = gson.fromJson(jsonString, AccountDetailInfo.class);
				// Non-empty rows show the detail list. Null or empty rows hide it and reuse the
				// connection layout as an empty-state message, with its network hint and refresh
				// icon hidden.
				if (accountDetailInfo.rows!=null && accountDetailInfo.rows.size()>0) {
					sv_detail.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					fillData();	
				}else{
					sv_detail.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
	                wangluotishi.setVisibility(View.GONE);
	                refresh_icon_layout.setVisibility(View.GONE);
	                textView1.setText("抱歉，当前日期暂无账单详情！");
				}
				
				// Each tab is 95dp wide, so for index 3 the strip scrolls to 285dp in pixels and
				// the chosen tab becomes the first one visible.
				if(idleSelectedIndex >0){
					hs_idles.scrollTo(DensityUtil.dip2px(mContext, 95) * idleSelectedIndex, 0);
				}
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
				if (dialogPUD != null) {
					dialogPUD.dismiss();
				}
			}
		});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1, 1.0f));
		// Adding request to volley request queue
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Clears the old rows first, so switching days replaces the list instead of appending to it.
	 * It inflates one row per TypeDetail, with amounts passed through parseOrderPrice and shown
	 * between a yen sign and 元.
	 */
	protected void fillData() {
		ll_account_detail.removeAllViews();
		if(accountDetailInfo.rows.size() >0){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for(int i = 0; i< accountDetailInfo.rows.size(); i++) {
				AccountDetailInfo.TypeDetail typeDetail = accountDetailInfo.rows.get(i);
				View v = View.inflate(mContext, R.layout.layout_type_detail, null);
				TextView tv_sport_type = (TextView) v.findViewById(R.id.tv_sport_type);
				tv_sport_type.setText(typeDetail.courtypename);
				TextView tv_total_money = (TextView) v.findViewById(R.id.tv_total_money);
				tv_total_money.setText("\u00A5"+TextUtils.parseOrderPrice(typeDetail.TotalBillItemAmount)+"元");
				TextView tv_user_count = (TextView) v.findViewById(R.id.tv_user_count);
				tv_user_count.setText(typeDetail.userordercount);
				TextView tv_mem_count = (TextView) v.findViewById(R.id.tv_mem_count);
				tv_mem_count.setText(typeDetail.membordercount);
				TextView tv_user_payamount = (TextView) v.findViewById(R.id.tv_user_payamount);
				tv_user_payamount.setText("\u00A5"+TextUtils.parseOrderPrice(typeDetail.userorderamount)+"元");
				TextView view = (TextView) v.findViewById(R.id.tv_mem_payamount);
				TextView tv_mem_chajia = (TextView) v.findViewById(R.id.tv_mem_chajia);
				tv_mem_chajia.setText("\u00A5"+TextUtils.parseOrderPrice(typeDetail.memborderamount)+"元");
				TextView tv_subsidy = (TextView) v.findViewById(R.id.tv_subsidy);
				tv_subsidy.setText("\u00A5"+TextUtils.parseOrderPrice(typeDetail.TotalOrderSubsidy)+"元");
				ll_account_detail.addView(v, params);
			}
		}
		
	}

	/**
	 * Parses fromdate and todate with the pattern below. It adds each day while the running date
	 * is still before todate, then appends todate itself. For a range from day 1 00:00:00 to day 3
	 * 00:00:00, the loop adds day 1 and day 2 and stops at day 3, and the final add gives three
	 * entries. A parse failure leaves an empty list, so no tabs are built.
	 */
	private void getDateList() {
		if(accountItem != null){
			dateList = new ArrayList<String>();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date dateOne = dateFormat.parse(accountItem.fromdate);//定义起始日期
				Date dateTwo = dateFormat.parse(accountItem.todate);//定义结束日期
				Calendar  calendar = Calendar.getInstance();//定义日期实例
				calendar.setTime(dateOne);//设置日期起始时间
				while(calendar.getTime().before(dateTwo)){//判断是否到结束日期
					String format = dateFormat.format(calendar.getTime());
					dateList.add(format);
					calendar.add(Calendar.DATE, 1);//日期加一天
				}
				dateList.add(accountItem.todate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one 95dp-wide tab per entry in dateList. Tapping a tab other than the selected one
	 * updates date and idleSelectedIndex, re-highlights the tabs and reloads the detail.
	 */
	private void initDate() {
		if(dateList != null && dateList.size()>0){
			ll_idle_spaces.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 95), LinearLayout.LayoutParams.WRAP_CONTENT);
			for(int i = 0; i< dateList.size(); i++) {
				final String datesString = dateList.get(i);
				View view = getLayoutInflater().inflate(R.layout.layout_order_oval, null);
				TextView tv_topText = (TextView) view.findViewById(R.id.tv_topText);
				TextView tv_bottom_text = (TextView) view.findViewById(R.id.tv_bottom_text);
				String[] dates = TextUtils.calcuDateForAccount(datesString);
				// The labels are set only when calcuDateForAccount returns exactly three parts;
				// otherwise the tab keeps the texts from its layout.
				if(dates!= null && dates.length==3){
					tv_topText.setText(dates[1]);
					tv_bottom_text.setText(dates[0]+dates[2]);
				}
				ll_idle_spaces.addView(view, params);
				// The click handler reads this Integer tag to learn the tab's position.
				view.setTag(i);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						if(index != idleSelectedIndex){
							date = datesString;
							idleSelectedIndex = index;
							checkIdleLayoutState(index);
							loadOrderDetail();
						}
					}
				});
			}
		}
	}

	/**
	 * The tab at checkedIndex gets orange text and a visible bottom line; every other tab gets
	 * grey text with the line hidden. An index outside the range of child views leaves no tab
	 * highlighted.
	 */
	private void checkIdleLayoutState(int checkedIndex) {
		for(int i=0; i<ll_idle_spaces.getChildCount(); i++) {
			View v = ll_idle_spaces.getChildAt(i);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_oval_top);
			TextView tv_topText = (TextView) v.findViewById(R.id.tv_topText);
			TextView tv_bottom_text = (TextView) v.findViewById(R.id.tv_bottom_text);
			View line_bottom = v.findViewById(R.id.line_bottom);
			if(i == checkedIndex){
				tv_topText.setTextColor(Color.parseColor("#EE7800"));
				tv_bottom_text.setTextColor(Color.parseColor("#EE7800"));
				line_bottom.setVisibility(View.VISIBLE);
			}else{
				tv_topText.setTextColor(Color.parseColor("#4c4948"));
				tv_bottom_text.setTextColor(Color.parseColor("#9fa0a0"));
				line_bottom.setVisibility(View.GONE);
			}
		}
	}
}
