/*
 * Collects the fields of a group ticket (name, date range, sport type, prices, counts and two text
 * descriptions) and publishes it to the server in two requests. Clicking a date view opens one
 * shared date picker, and the row it fills depends on dateFlag. The type and text rows open other
 * activities, whose results come back through onActivityResult. Save runs checkData and the count
 * and date checks, then publishData posts the form. A successful reply stores info and shows a
 * confirm dialog. Its yes button calls publishGroupTicket, which needs the id in info, so the two
 * requests always run in that order.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.bean.PublishActivityInfo;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishStadiumActivity extends BaseActivity implements View.OnClickListener{
	private RequestQueue mVolleyQueue;
	private MyJsonRequest jsonObjRequest;
	private ProgressHUD _pdPUD;
	private EditText et_name,et_cardprice,et_presaleprice,et_count,et_soldcount;
	private TextView tv_consumedesc,tv_cardintro,tv_type,tv_enddate,tv_startdate;
	/**
	 * courttypeid comes back from the sport type picker and is sent as CourtTypeID; date holds the
	 * last picked date as "year-month-day" with no zero padding.
	 */
	private String courttypeid,date;
	/**
	 * Parsed reply of the add request; publishGroupTicket reads info.data.groupcardid from it, so
	 * it must be set first.
	 */
	private PublishActivityInfo info;
	private LoginInfo loginInfo;
	// 参数
	private static final int REQUESTCODE_CARDINTRO = 0;
	private static final int REQUESTCODE_CONSUMEDESC = 1;
	/**
	 * Has the same value 0 as REQUESTCODE_CARDINTRO, but dialog ids and activity request codes are
	 * separate namespaces, so they do not clash.
	 */
	static final int DATE_DIALOG_ID = 0;
	private static final int REQUESTCODE_TYPE = 2;
	/**
	 * Seeded with today's date in initView and overwritten on every pick; mMonth is zero-based
	 * like Calendar.MONTH.
	 */
	private int mYear, mMonth, mDay;
	private int dateFlag;//判断该选择何日期标志
	private TextView tv_date;//用于判断该赋值给那个textview
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_stadium_activity);
		mVolleyQueue = Volley.newRequestQueue(this);
		initTitle();
		initView();
	}
	
	/**
	 * Both date views open the same dialog id, so each one sets dateFlag before showDialog to tell
	 * mDateSetListener which view the picked date belongs to.
	 */
	private void initView() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_startdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_date = tv_startdate;
				dateFlag = 1;
				showDialog(DATE_DIALOG_ID);
			}
		});
		tv_enddate = (TextView)findViewById(R.id.tv_enddate);
		tv_enddate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_date = tv_enddate;
				dateFlag = 2;
				showDialog(DATE_DIALOG_ID);
			}
		});
		et_name = (EditText)findViewById(R.id.et_name);
		et_cardprice = (EditText) findViewById(R.id.et_cardprice);
		et_presaleprice = (EditText) findViewById(R.id.et_saleprice);
		et_count = (EditText)findViewById(R.id.et_count);
		et_soldcount = (EditText)findViewById(R.id.et_soldcount);
		findViewById(R.id.ll_type).setOnClickListener(this);
		findViewById(R.id.ll_cardintro).setOnClickListener(this);
		findViewById(R.id.ll_consumedesc).setOnClickListener(this);
		tv_cardintro = (TextView) findViewById(R.id.tv_cardintro);
		tv_consumedesc = (TextView) findViewById(R.id.tv_consumedesc);
		tv_type = (TextView) findViewById(R.id.tv_type);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// monthOfYear is zero-based, so 1 is added; month index 2 becomes "3", giving
			// "year-3-day" without padding, which the "yyyy-MM-dd" parser still accepts.
			date = (new StringBuilder().append(mYear).append("-").append(mMonth+1).append("-").append(mDay)).toString();
			Calendar c = Calendar.getInstance();
			// Today is built in the same unpadded format, so getTime turns both into midnight
			// values and the comparison ignores the time of day.
			StringBuilder sb = new StringBuilder();
			sb.append(c.get(Calendar.YEAR)).append("-");
			sb.append(c.get(Calendar.MONTH)+1).append("-");
			sb.append(c.get(Calendar.DATE));
			switch(dateFlag){
			case 1:
				// A new start date is rejected only when an end date already exists and lies
				// before it; equal dates are allowed.
				if(!"".equals(tv_enddate.getText().toString()) && (getTime(date) > getTime(tv_enddate.getText().toString()))){
					Toast.makeText(mContext, "你输入的截止日期小于起始日期！", Toast.LENGTH_SHORT).show();
				}else{
					tv_startdate.setText(date);
				}
				break;
			case 2:
				if(!"".equals(tv_startdate.getText().toString()) && (getTime(tv_startdate.getText().toString()) > getTime(date))){
					Toast.makeText(mContext, "你输入的截止日期小于起始日期！", Toast.LENGTH_SHORT).show();
				}else if(getTime(date) <= getTime(sb.toString())){
					Toast.makeText(mContext, "活动截止时间必须早于今天！", Toast.LENGTH_SHORT).show();
				}else{
					tv_enddate.setText(date);
				}
				break;
			}
		}
	};
	
	/**
	 * The right-hand header text is made visible as the save button and is routed to this
	 * activity's onClick under R.id.tv_head_text_right.
	 */
	private void initTitle(){
		((TextView)findViewById(R.id.tv_title)).setText("活动发布");
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_back1=(TextView) findViewById(R.id.tv_back1);
		tv_back1.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_back1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_head_text_right.setVisibility(View.VISIBLE);
		tv_head_text_right.setText("保存");
		tv_head_text_right.setOnClickListener(this);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Cancelled results leave the fields as they were.
		if(RESULT_OK==resultCode){
			switch(requestCode){
			case REQUESTCODE_CARDINTRO:
				if(data!=null){
					// SubmitTextActivity hands its edited text back under the "signature" extra
					// for both text rows.
					tv_cardintro.setText(data.getStringExtra("signature"));
				}
				break;
			case REQUESTCODE_CONSUMEDESC:
				if(data!=null){
					tv_consumedesc.setText(data.getStringExtra("signature"));
				}
				break;
			case REQUESTCODE_TYPE:
				if(data!=null){
					// The id is kept for submission while the visible name fills tv_type, which
					// checkData uses to confirm a type was chosen.
					courttypeid = data.getStringExtra("courttypeid");
					tv_type.setText(data.getStringExtra("name"));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Uses the ParsePosition overload, which returns null instead of throwing when the text does
	 * not start with a date.
	 */
	public static Date strToDate(String strDate){
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos=new ParsePosition(0);
		return formatter.parse(strDate, pos);
	}
	@Override
	public void onClick(View v) {
		Intent other;
		switch(v.getId()){
		case R.id.ll_type:
			other = new Intent(mContext,SelectSportType.class);
			startActivityForResult(other, REQUESTCODE_TYPE);
			break;
		case R.id.tv_head_text_right:
			if(checkData()){
				// Checked again at save because each date can be edited after the other one was
				// picked.
				if(getTime(tv_startdate.getText().toString()) > getTime(tv_enddate.getText().toString())){
					Toast.makeText(mContext, "你输入的截止日期小于起始日期！", Toast.LENGTH_SHORT).show();
				}else if(new BigDecimal(et_count.getText().toString().trim()).compareTo(new BigDecimal(et_soldcount.getText().toString().trim())) < 0){
					Toast.makeText(mContext, "你输入的已售数量大于总数！", Toast.LENGTH_SHORT).show();
				}else if(new BigDecimal(et_count.getText().toString().trim()).compareTo(new BigDecimal(et_soldcount.getText().toString().trim())) == 0){
					Toast.makeText(mContext, "你输入的已售数量等于总数！", Toast.LENGTH_SHORT).show();
				}else{
					publishData();
				}
			}
			break;
		case R.id.ll_cardintro:
			Intent otherIntent = new Intent();
			otherIntent.setClass(mContext, SubmitTextActivity.class);
			otherIntent.putExtra("text", tv_cardintro.getText().toString());
			otherIntent.putExtra("title", "购买需知");
			startActivityForResult(otherIntent, REQUESTCODE_CARDINTRO);
			break;
		case R.id.ll_consumedesc:
			Intent data = new Intent();
			data.setClass(mContext, SubmitTextActivity.class);
			data.putExtra("text", tv_consumedesc.getText().toString());
			data.putExtra("title", "消费说明");
			startActivityForResult(data, REQUESTCODE_CONSUMEDESC);
			break;
		}
	}
	/**
	 * Returns milliseconds of midnight of the parsed day in the default time zone; the local
	 * formatter is not used, and parsing goes through strToDate.
	 */
	private long getTime(String nowdate){
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		Date d=strToDate(nowdate);
		return d.getTime();
	}
	private boolean checkData() {
		// The && chain stops at the first empty field, so only one toast appears, and it names the
		// earliest missing field in this order.
		return judgeViewData(et_name, "请输入活动名称")
				&& judgeViewData(tv_startdate, "请输入起始时间")
				&& judgeViewData(tv_enddate, "请输入截止时间")
				&& judgeViewData(tv_type, "请选择运动类型")
				&& judgeViewData(et_cardprice, "请输入原价")
				&& judgeViewData(et_presaleprice, "请输入售价")
				&& judgeViewData(et_count, "请输入总数")
				&& judgeViewData(et_soldcount, "请输入已售总数")
				&& judgeViewData(tv_cardintro, "请输入购买需知")
				&& judgeViewData(tv_consumedesc, "请输入套餐说明");
	}
	
	/**
	 * Text is trimmed first, so a field holding only spaces counts as empty.
	 */
	private boolean judgeViewData(TextView tv, String string) {
		boolean flag = false;
		if (TextUtils.isEmpty(tv.getText().toString().trim())) {
			Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * Sends the form as a JSON body. The prices and counts are sent as the raw strings typed, and
	 * the dates as the unpadded text of the date views.
	 */
	private void publishData() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://api.sportshub.example/%s", "api/GroupCard/AddGroupTicket");
		Log.i("urlpp", url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		JSONObject jsonPostData = null;
		try {
			jsonPostData = new JSONObject();
			jsonPostData.put("name", et_name.getText().toString().trim());
			jsonPostData.put("startdate", tv_startdate.getText().toString());
			jsonPostData.put("enddate", tv_enddate.getText().toString());
			jsonPostData.put("cardprice", et_cardprice.getText().toString());
			jsonPostData.put("saleprice", et_presaleprice.getText().toString());
			jsonPostData.put("totalcount", et_count.getText().toString());
			jsonPostData.put("soldcount", et_soldcount.getText().toString());
			jsonPostData.put("cardintro", tv_cardintro.getText().toString());
			jsonPostData.put("consumedesc", tv_consumedesc.getText().toString());
			jsonPostData.put("CourtTypeName", tv_type.getText().toString());
			jsonPostData.put("CourtTypeID", courttypeid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On success the progress HUD is dismissed. The reply is checked for its "result" flag,
		// and only a true result stores info and opens the confirm dialog.
		jsonObjRequest = new MyJsonRequest(Request.Method.POST, builder.toString(), jsonPostData, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				if (response == null || TextUtils.isEmpty(response.toString())) {
					return;
				}
				String json = response.toString();
				try {
					JSONObject jo = new JSONObject(json);
					if(!"true".equalsIgnoreCase(jo.optString("result"))){
						Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
					}
					Gson gson = new Gson();
					info = gson.fromJson(json, PublishActivityInfo.class);
					if(info.result){
						showDialog();
					}else{
						Toast.makeText(mContext, info.msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(mContext,"添加失败", Toast.LENGTH_SHORT).show();
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
			}
		});
		// 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier;
		// publishGroupTicket uses the same policy.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mVolleyQueue.add(jsonObjRequest);
	}
	/**
	 * A no-argument helper, separate from Activity.showDialog(int), which the date picker uses.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PublishStadiumActivity.this);
		View view = View.inflate(mContext, R.layout.activity_dialog, null);
		final AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Alpha applies to the whole dialog window, so the custom layout is shown at 60% opacity.
		lp.alpha=0.6f;
		window.setAttributes(lp);
		// Zero spacing lets the inflated layout fill the dialog with no default padding.
		dialog.setView(view, 0, 0, 0, 0);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishGroupTicket();
				dialog.dismiss();
			}
		});
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining closes the screen without making the publish request.
				finish();
			}
		});
		dialog.show();
	}
	protected void publishGroupTicket() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// The ticket id and state=1 go in the query string, and the request body is null; a true
		// "result" closes the screen after a toast.
		String url = String.format("https://api.sportshub.example/%s", "api/GroupCard/PublishGroupTicket?groupticketid="+info.data.groupcardid+"&state=1");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.POST, builder.toString(), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				if (response == null || TextUtils.isEmpty(response.toString())) {
					return;
				}
				String json = response.toString();
				try {
					JSONObject jo = new JSONObject(json);
					if("true".equalsIgnoreCase(jo.optString("result"))){
						Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(mContext,"发布失败", Toast.LENGTH_SHORT).show();
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
			}
		});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mVolleyQueue.add(jsonObjRequest);
	}
}
