/*
 * Handles opening a new member card or reviewing an existing one, and the boolean "flag" extra
 * picks the mode. With flag false, the form is filled in by hand, and the header's confirm text
 * validates it and posts it through addUserCard. With flag true, loadData fetches the card named
 * by the "cardId" extra, showData fills the form, and the yes and no buttons post a new state
 * through updateUserCard. Card types come from the list stored in sps under "cardTypeItems", and
 * the chosen type's duration sets the end date computed when a start date is picked. A taken or
 * picked photo is resolved to a file path in onActivityResult, and after either post succeeds
 * UploadUserCardTask sends it as multipart on a background thread.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.privevel.mobile.hittsports.bean.CardTypeItem;
import com.privevel.mobile.hittsports.bean.StaduimUserCardDeatail;
import com.privevel.mobile.hittsports.bean.StaduimUserCardDeatail.RowsEntity;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AddUserCardActivity 会员卡信息 Intent.putExtra("cardId", "会员卡ID")
 *         b、其他界面，进入本页面。Intent.putExtra("flag", true)否则未false
 * 
 */
public class AddUserCardActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Attached only to the detail request, so the Volley queue can cancel that request by tag; the
	 * POST requests carry no tag.
	 */
	private static final Object TAG = AddUserCardActivity.class.getSimpleName();// 请求标识
	private EditText tv_name;
	private TextView tv_sex;
	private EditText tv_phone;
	private ImageView iv_pic;
	private TextView tv_remark;
	private TextView tv_cardtype;
	private TextView tv_cardprice;
	private TextView tv_price;
	private EditText tv_cardnum;
	private TextView tv_create_time;
	private TextView tv_end_time;
	private EditText tv_card_user_type;
	private EditText tv_paytype;
	private ProgressHUD _pdPUD;
	/**
	 * Request code for the remark editor. It must differ from the photo codes 0 and 2, because
	 * onActivityResult tells results apart only by this number.
	 */
	private static final int REQUESTCODE_REMARK = 1;// 备注信息
	/**
	 * mYear, mMonth and mDay start at today in initView, seed the date picker, and then hold the
	 * last picked date; mMonth is zero-based, as Calendar gives it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Start date as built in onDateSet, kept so chooseCardType can recompute the end date when the
	 * type changes later.
	 */
	private String date;
	/**
	 * Set to 1 or 2 by showData or chooseSex; it stays 0 until then and is sent as-is as Gender.
	 */
	private int gender;
	/**
	 * Screen size in pixels, used as the target size when bmpFromFile decodes a chosen photo.
	 */
	private int screenWidth;
	private int screenHeight;

	private static final int DATE_DIALOG_ID = 0;
	private MyJsonRequest jsonObjRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * Sent as CardTypeID. It is filled from the loaded card in showData or from the list pick in
	 * chooseCardType, and is null before either runs.
	 */
	private String cardtypeid;
	/**
	 * Day count of the chosen type, passed with the start date to TextUtils.getNextDay to fill the
	 * end date.
	 */
	private String durationDay;
	/**
	 * Taken from the "cardId" extra and used in the detail URL, the state update and the photo
	 * upload after an update.
	 */
	private String cardId;
	private ImageView iv_up;
	private ImageView iv_down;
	private boolean flag;
	/**
	 * Consumption kind of the current type. On confirm, kinds 1 and 2 also require the count field
	 * to be filled.
	 */
	private int consumetype;
	/**
	 * Path of the photo to upload; it stays null until a pick or capture resolves to a file.
	 */
	String selectedImagePath = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_usercard);
		// Instantiate the RequestQueue.
		mVolleyQueue = Volley.newRequestQueue(this);
		// Both extras are read before initTitle and initView because those methods show or hide
		// views by flag. loadData runs last, so showData finds every view already bound.
		cardId = getIntent().getStringExtra("cardId");
		this.flag = getIntent().getBooleanExtra("flag", false);

		initScreenBounds();
		initTitle();
		initView();
		if (flag) {
			loadData();
		}
	}

	private void initScreenBounds() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;
	}

	private void initView() {
		// 初始换日历选择器控件
		final Calendar c = Calendar.getInstance();
		// The picker opens on today's date until the user chooses a date.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		findViewById(R.id.ll_sex).setOnClickListener(this);
		tv_phone = (EditText) findViewById(R.id.tv_phone);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
		tv_cardnum = (EditText) findViewById(R.id.tv_cardnum);

		tv_create_time = (TextView) findViewById(R.id.tv_create_time);

		tv_end_time = (TextView) findViewById(R.id.tv_end_time);

		tv_card_user_type = (EditText) findViewById(R.id.tv_card_user_type);
		tv_cardprice = (TextView) findViewById(R.id.tv_cardprice);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_paytype = (EditText) findViewById(R.id.tv_paytype);

		
		iv_up = (ImageView) findViewById(R.id.iv_up);
		iv_down = (ImageView) findViewById(R.id.iv_down);

		// The yes/no block appears only in review mode, and initTitle shows the header confirm
		// text only in the other mode, so each mode has a single way to submit.
		if (flag) {
			findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_login).setVisibility(View.GONE);
		}
		
		findViewById(R.id.ll_remark).setOnClickListener(this);
		findViewById(R.id.ll_cardType).setOnClickListener(this);
		findViewById(R.id.ll_time).setOnClickListener(this);
		findViewById(R.id.ll_photo).setOnClickListener(this);
		findViewById(R.id.tv_yes).setOnClickListener(this);
		findViewById(R.id.tv_no).setOnClickListener(this);
		

	}

	private void initTitle() {
		// 1.左上角返回
		((TextView) findViewById(R.id.tv_title)).setText("会员卡开卡");
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
		// tv_back1 is the visible back control and goes through onBackPressed; tv_back is hidden.
		tv_back1.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_back1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		// In review mode the header text keeps its layout visibility; either way, its taps are
		// routed to onClick.
		if (!flag) {
			tv_head_text_right.setVisibility(View.VISIBLE);
		}
		tv_head_text_right.setText("确定");
		tv_head_text_right.setOnClickListener(this);

	}

	private void loadData() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// builder.toString() gives back the URL as parsed, so the Uri step leaves the address
		// unchanged.
		String url = String.format("https://api.cardservice.example/%s", "api/Card/GetCardDetail?cardid="
				+ cardId);
		Uri uri = Uri.parse(url);
		Builder builder = uri.buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// Gson maps the whole reply onto StaduimUserCardDeatail. When result is
						// false, the server's msg is shown instead of filling the form.
						if (response != null
								&& !android.text.TextUtils
										.isEmpty(response.toString())) {
							String json = response.toString();
							Gson gson = new Gson();

							StaduimUserCardDeatail deatail = gson.fromJson(
									json, StaduimUserCardDeatail.class);
							if (deatail.result) {
								showData(deatail.rows);
							} else {
								Toast.makeText(mContext, deatail.msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});

		// The timeout is 5000 ms, with one retry and multiplier 1.0. Volley adds timeout times
		// multiplier on a retry, so the second and last attempt waits 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000, 1, 1.0F));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	protected void showData(final RowsEntity rows) {
		// The card-image row appears when either side has a URL. Each side loads and becomes
		// tappable only if its own URL is non-empty; a tap opens ImagePagerActivity with a
		// one-element list at index 0.
		if(!android.text.TextUtils.isEmpty(rows.fontimgurl) || !android.text.TextUtils.isEmpty(rows.backimgurl)){
			findViewById(R.id.ll_card_image).setVisibility(View.VISIBLE);

			DisplayImageOptions options = DisplayImageOptions.createSimple();
			if (!android.text.TextUtils.isEmpty(rows.fontimgurl)) {

				imageLoader.displayImage(rows.fontimgurl, iv_up, options);
				iv_up.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String[] imageUrls = { rows.fontimgurl };
						Intent intent = new Intent(mContext,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", imageUrls);
						intent.putExtra("image_index", 0);
						mContext.startActivity(intent);
					}
				});
			}
			if (!android.text.TextUtils.isEmpty(rows.backimgurl)) {
				imageLoader.displayImage(rows.backimgurl, iv_down, options);
				iv_down.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String[] imageUrls = { rows.backimgurl };
						Intent intent = new Intent(mContext,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", imageUrls);
						intent.putExtra("image_index", 0);
						mContext.startActivity(intent);
					}
				});
			}
		}
		
		
		tv_name.setText(rows.name);
		// Gender 1 shows "男" and 2 shows "女"; other values leave the text unchanged. The card's
		// gender is what updateUserCard sends unless chooseSex picks another.
		gender = rows.gender;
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

		// The loop looks for the type whose CardTypeID equals the card's id as a string. That
		// entry supplies duration, name and price; with no match, those views keep their layout
		// text and durationDay stays null.
		@SuppressWarnings("unchecked")
		List<CardTypeItem> cardTypeItems = (List<CardTypeItem>) sps.getObject(
				"cardTypeItems", List.class);
		cardtypeid = String.valueOf(rows.cardtypeid);
		for (int i = 0; i < cardTypeItems.size(); i++) {
			CardTypeItem cardTypeItem = cardTypeItems.get(i);
			if (cardTypeItem.CardTypeID.equals(String.valueOf(
					rows.cardtypeid))) {
				this.durationDay = cardTypeItem.DurationDay;
				tv_cardtype.setText(cardTypeItem.Name);
				tv_cardprice.setText(cardTypeItem.CardPrice);
				break;
			}

		}
		tv_price.setText(String.valueOf(rows.accountbalance));
		tv_cardnum.setText(String.valueOf(rows.cardno));

		// Both dates are cleared, so tv_yes requires picking a start date again, which also
		// recomputes the end date.
		tv_create_time.setText("");
		tv_end_time.setText("");
		tv_card_user_type
				.setText(String.valueOf(rows.count));
		
		//区分会员卡类型
		consumetype = rows.consumetype;
		// Kinds 1 and 2 reveal the count row and kind 3 the card price row; any other value leaves
		// both rows as the layout sets them.
		switch (rows.consumetype) {
		case 1:
			findViewById(R.id.ll_acount).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.ll_card_price).setVisibility(View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.ll_acount).setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
		

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_sex:
			chooseSex();
			break;
	
		case R.id.ll_photo:
			uploadDialog(mContext);
			break;
		case R.id.ll_remark:
			Intent intent = new Intent();
			intent.setClass(mContext, SubmitTextActivity.class);
			intent.putExtra("text", tv_remark.getText().toString());
			intent.putExtra("title", "备注");
			this.startActivityForResult(intent, REQUESTCODE_REMARK);
			break;
		case R.id.ll_cardType:
			chooseCardType();
			break;
		case R.id.ll_time:
			// The end date needs the type's durationDay, so the date picker is refused until a
			// type name is shown.
			if ("".equals(tv_cardtype.getText().toString())) {
				Toast.makeText(mContext, "请选择会员卡类型", Toast.LENGTH_SHORT).show();
				return;
			}
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.tv_yes:
			// tv_yes sends state 1 after checking only the card number and start date; tv_no sends
			// state 7 with no checks at all.
			if (android.text.TextUtils.isEmpty(tv_cardnum.getText().toString())) {
				Toast.makeText(mContext, "请填写会员卡卡号", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(tv_create_time.getText().toString())) {
				Toast.makeText(mContext, "请选择开卡时间", Toast.LENGTH_SHORT).show();
				return;
			}
			updateUserCard(1);
			break;
		case R.id.tv_no:
			updateUserCard(7);
			break;
		case R.id.tv_head_text_right:
			// The new-card checks run in order and stop at the first empty field, with a toast
			// naming it.
			if ("".equals(tv_name.getText().toString())) {
				Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(tv_sex.getText().toString())) {
				Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(tv_phone.getText().toString())) {
				Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both anchors make find() match only the whole text: eleven digits starting with 1.
			// For example, "12345678901" passes, while "1234567890" (ten digits) fails.
			String regExp = "^1\\d{10}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(tv_phone.getText().toString());
			if (!m.find()) {

				Toast.makeText(mContext, "手机号格式有误，请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(tv_cardtype.getText().toString())) {
				Toast.makeText(mContext, "请选择卡类型", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("".equals(tv_cardnum.getText().toString())) {
				Toast.makeText(mContext, "请填写会员卡卡号", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("".equals(tv_create_time.getText().toString())) {
				Toast.makeText(mContext, "请选择开卡时间", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if ("".equals(tv_price.getText().toString())) {
				Toast.makeText(mContext, "请填写余额", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (consumetype) {
			case 1:
			case 2:
				if ("".equals(tv_card_user_type.getText().toString())) {
					Toast.makeText(mContext, "请填写次数/小时", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 3:
				if ("".equals(tv_price.getText().toString())) {
					Toast.makeText(mContext, "请填写余额", Toast.LENGTH_SHORT).show();
					return;
				}
				break;

			default:
				if ("".equals(tv_price.getText().toString())) {
					Toast.makeText(mContext, "请填写余额", Toast.LENGTH_SHORT).show();
					return;
				}
				
				break;
			}
			
			
			

			addUserCard();
			break;
		default:
			break;
		}

	}

	/**
	 * Changes an existing card by posting the form together with the card id and the given
	 * CardState. Unlike addUserCard, it sends no EndDate.
	 */
	private void updateUserCard(int cardState) {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://api.cardservice.example/%s", "api/Card/UpdateCardState");
		Uri uri = Uri.parse(url);
		Builder builder = uri.buildUpon();

		JSONObject jsonPostData = null;

		try {
			jsonPostData = new JSONObject();
			jsonPostData.put("StadiumID", sps.getStringPref("stadiumid"));
			jsonPostData.put("Name", tv_name.getText().toString());
			jsonPostData.put("Gender", gender);
			jsonPostData.put("Remark", tv_remark.getText().toString());
			jsonPostData.put("Phone", tv_phone.getText().toString());
			jsonPostData.put("CardTypeID", cardtypeid);
			jsonPostData.put("Count", tv_card_user_type.getText().toString());
			jsonPostData.put("CardNo", tv_cardnum.getText().toString());
			jsonPostData.put("StartDate", tv_create_time.getText().toString());
			// Photo is always empty here; the image travels separately through UploadUserCardTask
			// once the post succeeds.
			jsonPostData.put("Photo", "");
			jsonPostData.put("CardID", cardId);
			jsonPostData.put("CardState", cardState);
			jsonPostData.put("AccountBalance", tv_price.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonObjRequest = new MyJsonRequest(Request.Method.POST,
				builder.toString(), jsonPostData,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !android.text.TextUtils
										.isEmpty(response.toString())) {
							String json = response.toString();
							try {
								JSONObject jo = new JSONObject(json);
								// optString turns a JSON boolean true into "true", so this check
								// accepts either a boolean or a string, in any letter case.
								if ("true".equalsIgnoreCase(jo
										.optString("result"))) {

									Toast.makeText(mContext,
											jo.optString("msg"),
											Toast.LENGTH_SHORT).show();

									// The arguments are path, card id and photo type "1", in the
									// order doInBackground reads them. finish follows immediately,
									// without waiting for the upload.
									new UploadUserCardTask()
											.execute(selectedImagePath,
													cardId, "1");
									finish();

								} else {
									Toast.makeText(mContext,
											jo.optString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT)
								.show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000, 1, 1.0F));
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 照片上传对话框
	 * 
	 * @param context
	 *            上下文
	 */
	public void uploadDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		// Zero padding plus MATCH_PARENT width let the custom layout span the full screen width.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		View v = View.inflate(context,
				R.layout.layout_account_upload_pic, null);

		// 确定按钮
		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		
		LinearLayout ll_choose_from_gallery = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each choice closes the dialog before starting its picker; the result returns to
				// onActivityResult under the matching request code.
				getImageFromAlbum(USER_REQUEST_CODE_PICK_IMAGE);
			}
		});
		LinearLayout ll_choose_from_camera = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getImageFromCamera(USER_REQUEST_CODE_CAMERA_IMAGE, null);
			}
		});
		bt_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);
		bt_cacel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);// 自定义布局应该在这里添加，要在dialog.show()的前面
		dialog.show();
	}

	protected void getImageFromCamera(int requestCode, String imageName) {
		// External storage must be mounted because saveImage writes a captured thumbnail there.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// No output extra is set, so the camera returns only a small bitmap in the "data"
			// extra, which onActivityResult saves to a file.
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			startActivityForResult(getImageByCamera, requestCode);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	protected void getImageFromAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Accepts any image type; getPath later turns the returned content Uri into a file path.
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	// 日期控件事件
	@Override
	protected Dialog onCreateDialog(int id) {
		// The activity calls this only the first time an id is shown and reuses the dialog
		// afterward. mYear, mMonth and mDay therefore seed it just once, and later opens show the
		// picker's own last state.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	// 设置日期
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// The zero-based month gets 1 added and nothing is zero-padded, so single-digit months
			// and days appear as one digit.
			date = (mYear) + "-" + (mMonth + 1) + "-" + mDay;
			tv_create_time.setText(date);
			tv_end_time.setText(TextUtils.getNextDay(date, durationDay));
		}
	};

	/**
	 * 会员卡类型选择
	 */
	private void chooseCardType() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(mContext, R.layout.activity_dialog_usercard,
				null);

		final AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		ListView lv_card = (ListView) view.findViewById(R.id.lv_card);
		@SuppressWarnings("unchecked")
		final List<CardTypeItem> cardTypeItems = (List<CardTypeItem>) sps
				.getObject("cardTypeItems", List.class);
		// 会员卡类型列表
		if (cardTypeItems != null) {
			lv_card.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Rows are recycled through convertView, and only the name text is rebound for
					// each position.
					if (convertView == null) {
						convertView = View.inflate(mContext,
								R.layout.item_staduim_card_type, null);
					}

					TextView tv_card_name = (TextView) convertView
							.findViewById(R.id.tv_card_name);
					tv_card_name.setText(cardTypeItems.get(position).Name);
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return cardTypeItems.get(position);
				}

				@Override
				public int getCount() {
					return cardTypeItems.size();
				}
			});
		}

		lv_card.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CardTypeItem cardTypeItem = cardTypeItems.get(position);
				// A pick overwrites the type id, count, price, duration and consumption kind, then
				// toggles the count and last-price rows by kind.
				cardtypeid = cardTypeItem.CardTypeID;
				tv_cardtype.setText(cardTypeItem.Name);
				tv_card_user_type
						.setText(String.valueOf(cardTypeItem.Count));
				tv_cardprice.setText(cardTypeItem.CardPrice);
				durationDay = cardTypeItem.DurationDay;
				consumetype = Integer.parseInt(cardTypeItem.ConsumeType);
				switch (consumetype) {
				case 1:
				case 2:
					findViewById(R.id.ll_acount).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_last_price).setVisibility(View.GONE);
					break;
				case 3:
					findViewById(R.id.ll_last_price).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_acount).setVisibility(View.GONE);
					break;

				default:
					break;
				}
				// If a start date was already chosen, the end date is recomputed with the new
				// duration, so the two stay consistent.
				if (!"".equals(tv_create_time.getText().toString())) {
					tv_end_time.setText(TextUtils.getNextDay(date, durationDay));
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 性别选择
	 */
	private void chooseSex() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(mContext, R.layout.activity_dialog_sex, null);

		final AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		// These views are looked up in the dialog's own layout. They share ids with the activity's
		// yes/no buttons but never reach onClick, and each sets the text and gender together.
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sex.setText("男");
				gender = 1;
				dialog.dismiss();
			}
		});

		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sex.setText("女");
				gender = 2;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Posts the new card with both dates; EndDate is whatever onDateSet or chooseCardType last
	 * wrote.
	 */
	private void addUserCard() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://api.cardservice.example/%s", "api/Card/AddCardByStadium");
		Log.i("urlpp", url);
		Uri uri = Uri.parse(url);
		Builder builder = uri.buildUpon();

		JSONObject jsonPostData = null;

		try {
			jsonPostData = new JSONObject();
			jsonPostData.put("StadiumID", sps.getStringPref("stadiumid"));
			jsonPostData.put("Name", tv_name.getText().toString());
			jsonPostData.put("Gender", gender);
			jsonPostData.put("Remark", tv_remark.getText().toString());
			jsonPostData.put("Phone", tv_phone.getText().toString());
			jsonPostData.put("CardTypeID", cardtypeid);
			jsonPostData.put("Count", tv_card_user_type.getText().toString());
			jsonPostData.put("CardNo", tv_cardnum.getText().toString());
			jsonPostData.put("StartDate", tv_create_time.getText().toString());
			jsonPostData.put("EndDate", tv_end_time.getText().toString());
			jsonPostData.put("Photo", "");
			jsonPostData.put("AccountBalance", tv_price.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonObjRequest = new MyJsonRequest(Request.Method.POST,
				builder.toString(), jsonPostData,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !android.text.TextUtils
										.isEmpty(response.toString())) {
							String json = response.toString();
							try {
								JSONObject jo = new JSONObject(json);
								if ("true".equalsIgnoreCase(jo
										.optString("result"))) {

									Toast.makeText(mContext,
											jo.optString("msg"),
											Toast.LENGTH_SHORT).show();

									// The server's "data" field is taken as the new card's id for
									// the photo upload.
									new UploadUserCardTask().execute(
											selectedImagePath,
											jo.optString("data"), "1");
									finish();

								} else {
									Toast.makeText(mContext,
											jo.optString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT)
								.show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000, 1, 1.0F));
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Uploads the chosen photo off the main thread after a successful post. Its three string
	 * parameters are path, card id and photo type.
	 */
	private class UploadUserCardTask extends AsyncTask<String, Void, Boolean> {

		private String imagePath;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// dialogPUD is dismissed when set, and a true result finishes the activity.
			if (dialogPUD != null) {
				dialogPUD.dismiss();
			}
			if (result) {
				finish();
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// selectedImagePath is null when no photo was chosen. new File(null) then throws,
				// the catch below handles it, and the task returns false.
				imagePath = params[0];
				String cardId = params[1];
				String photoType = params[2];

				HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				// Card id and photo type go in the query string, and the file goes in a multipart
				// part named "image".
				HttpPost post = new HttpPost("https://api.cardservice.example/"
						+ "api/Card/UpdateCardPhoto?CardID=" + cardId
						+ "&&phototype=" + photoType);
				MultipartEntity multiPart = new MultipartEntity();
				multiPart.addPart("image", new FileBody(new File(imagePath)));
				post.setEntity(multiPart);
				HttpResponse response = client.execute(post, localContext);

				// Only status 200 counts as success. Any other status returns false, and any
				// thrown exception falls through to the final false.
				if (HttpStatus.SC_OK == response.getStatusLine()
						.getStatusCode()) {

					// Both image caches are cleared, so images shown later are fetched again
					// instead of being served from cache.
					imageLoader.clearDiscCache();
					imageLoader.clearMemoryCache();
					String result = EntityUtils.toString(response.getEntity());
					System.out.println(result);
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	private static final int USER_REQUEST_CODE_PICK_IMAGE = 0;
	private static final int USER_REQUEST_CODE_CAMERA_IMAGE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled picker or camera leaves
		// selectedImagePath and the views as they were. The early returns below skip the super
		// call.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap;
			Uri uri;
			switch (requestCode) {

			// 相册选图
			case USER_REQUEST_CODE_PICK_IMAGE:
				if (data != null) {
					uri = data.getData();
					// A null path from getPath returns early and leaves the shown photo unchanged.
					selectedImagePath = getPath(uri);
					if (selectedImagePath == null) {
						return;
					}
					bitmap = bmpFromFile(new File(selectedImagePath),
							screenWidth, screenHeight);
					iv_pic.setImageBitmap(bitmap);
				} else {
					return;
				}
				break;
			case REQUESTCODE_REMARK:
				if (data != null) {
					tv_remark.setText(data.getStringExtra("signature"));
				}
				break;
			// 拍照

			case USER_REQUEST_CODE_CAMERA_IMAGE:

				if (data != null) {
					// No Uri means the camera gave only the thumbnail extra, which is saved to a
					// file so there is a path to upload. When a Uri is present, it is resolved the
					// same way as a gallery pick.
					if (data.getData() == null) {
						bitmap = (Bitmap) data.getExtras().get("data");
						File saveImage = saveImage(bitmap);
						selectedImagePath = saveImage.getAbsolutePath();
					} else {
						uri = data.getData();
						selectedImagePath = getPath(uri);
						if (selectedImagePath == null) {
							return;
						}
						bitmap = bmpFromFile(new File(selectedImagePath),
								screenWidth, screenHeight);
					}

					iv_pic.setImageBitmap(bitmap);
				} else {
					return;
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected Bitmap bmpFromFile(File file, int reqWidth, int reqHeight) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The first pass reads only the size. For example, a 4000x3000 photo on a 1080x1920 screen
		// gives wratio 4 and hratio 2, so inSampleSize becomes 4. A 2000x1000 photo gives 2 and 1;
		// since both ratios must exceed 1, it decodes at full size.
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bmpFactoryOptions);

		int wratio = (int) Math.ceil(bmpFactoryOptions.outWidth
				/ (float) reqWidth);
		int hratio = (int) Math.ceil(bmpFactoryOptions.outHeight
				/ (float) reqHeight);

		if (wratio > 1 && hratio > 1) {
			if (wratio > hratio) {
				bmpFactoryOptions.inSampleSize = wratio;
			} else {
				bmpFactoryOptions.inSampleSize = hratio;
			}
		}

		bmpFactoryOptions.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),
				bmpFactoryOptions);
		// deleteOnExit only registers the file for removal when the VM shuts down normally.
		// Nothing is removed now, so the path stays usable for the upload.
		if (file.exists()) {
			file.deleteOnExit();
		}
		return bmp;
	}

	public static File saveImage(Bitmap bmp) {

		// Writes the bitmap as a JPEG at quality 100 into "ttyd" on external storage, named by the
		// current milliseconds; mkdir creates only that last folder. If writing fails, the
		// exceptions are printed and the File is still returned, possibly empty or absent.
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"ttyd");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column, using the first
	 * row of the query. A Uri with no such path (a document or cloud picker) has its image written
	 * to a file by saveImage, as the camera's thumbnail is; null when it can't be read.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// The activity manages this cursor. column_index is -1 when the cursor is null or lacks
		// the column, which sends the code to the stream fallback below.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor == null ? -1 : cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		// The path is taken from the first row.
		if (column_index >= 0 && cursor.moveToFirst()
				&& cursor.getString(column_index) != null) {
			return cursor.getString(column_index);
		}
		try {
			// decodeStream returns null for data it can't decode, and saveImage then throws on
			// compress. That exception, like a failed openInputStream, ends in the catch with a
			// null result.
			return saveImage(BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri))).getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
