/*
 * Shows one venue for one court type and leads to its court grid. onCreate reads the stadium and
 * court-type ids, wires the views and clicks, and loadStadium fetches the venue. A parsed entry
 * becomes detailEntry and, when the reply had no CourttypeDetail, gets one filled with the
 * requested ids; fillData then draws it and saveRecentBrowse records it. The book button and each
 * day bubble call openScreening with a day index, the address row opens the map with the entry,
 * and reviews and cards pass only the ids. Pending requests are cancelled by tag in onDestroy.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mani.volleydemo.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.logic.UserAuthLogic;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 场馆详情: name, address, phone, lowest price, pictures, notice and the coming days with their idle
 * courts of one court type.
 *
 * Request: GET https://api.example/api/Stadium/GetStadium?stadiumID=<stadiumid>&courtType=<courttypeid>
 * → DataLogic.parseBadMintonOrderDetailLogic. Read: name, address, phone/tel, star, notice,
 * stadiumimg (picture URLs; LogoUrl if none), courttypeDetail.lowprice, idlecourtcount
 * ([0]=idle count, [1]=date), and the whole entry for the map, the booking screen and the
 * "sp_recent_browse" list (List<BadMintonOrderDetailEntry>, newest last).
 * "办理会员卡" opens the stadium's card types (UserCardTypeActivity with "stadiumid"; nothing else
 * opens it) for a logged-in user.
 */
public class BadMintonOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = BadMintonOrderDetailActivity.class
			.getSimpleName();

	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private ProgressHUD _pdPUD;
	private int stadiumid;
	private int courttypeid;
	/**
	 * Null until the first successful reply. openScreening and the address click check it, so taps
	 * before then do nothing.
	 */
	private BadMintonOrderDetailEntry detailEntry;

	private ImageView iv_stadium_img;
	private TextView tv_name, tv_type, tv_star, tv_price, tv_address, tv_phone,
			tv_notice;
	private LinearLayout ll_pictures, ll_release_orders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stadium_detail);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		courttypeid = getIntent().getIntExtra("courttypeid", 0);
		initTitle();
		initView();
		loadStadium();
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
		tv_title.setText("场馆详情");
	}

	private void initView() {
		iv_stadium_img = (ImageView) findViewById(R.id.iv_stadium_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_star = (TextView) findViewById(R.id.tv_star);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		ll_pictures = (LinearLayout) findViewById(R.id.ll_pictures);
		ll_release_orders = (LinearLayout) findViewById(R.id.ll_release_orders);
		findViewById(R.id.ll_address).setOnClickListener(this);
		findViewById(R.id.ll_reviews).setOnClickListener(this);
		findViewById(R.id.ll_cards).setOnClickListener(this);
		Button bt_book = (Button) findViewById(R.id.bt_book);
		bt_book.setOnClickListener(this);
		// The type name comes from the local store by id; an unknown id gives null and an empty
		// label.
		String typeName = AisportDao.getInstance().findSportTypeNameById(
				String.valueOf(courttypeid));
		tv_type.setText(typeName != null ? typeName : "");
	}

	private void loadStadium() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://api.example/%s",
				"api/Stadium/GetStadium?stadiumID=" + stadiumid + "&courtType="
						+ courttypeid);
		Log.d(TAG, "loadStadium url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						BadMintonOrderDetailEntry entry = null;
						if (response != null) {
							entry = DataLogic.parseBadMintonOrderDetailLogic(response
									.toString());
						}
						// A parse failure leaves detailEntry as it was and only shows a toast.
						if (entry != null) {
							detailEntry = entry;
							// Filling in a missing CourttypeDetail keeps fillData's lowprice read
							// and saveRecentBrowse's courttypeid comparison from dereferencing
							// null.
							if (detailEntry.courttypeDetail == null) {
								// CourttypeDetail is a non-static inner class, so it is created
								// through the entry that encloses it.
								detailEntry.courttypeDetail = detailEntry.new CourttypeDetail();
								detailEntry.courttypeDetail.courttypeid = courttypeid;
								detailEntry.courttypeDetail.stadiumid = stadiumid;
							}
							fillData();
							// Runs only after a successful parse, so a failed load never changes
							// the recent list.
							saveRecentBrowse();
						} else {
							Toast.makeText(mContext,
									getString(R.string.st_message_data_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void fillData() {
		tv_name.setText(detailEntry.name);
		tv_address.setText(detailEntry.address);
		// Falls back to tel when phone is null or empty.
		tv_phone.setText(!android.text.TextUtils.isEmpty(detailEntry.phone) ? detailEntry.phone
				: detailEntry.tel);
		tv_star.setText(android.text.TextUtils.isEmpty(detailEntry.star) ? ""
				: detailEntry.star + "分");
		// The court type's lowprice wins over the venue-level one. When both are null the label is
		// empty; otherwise it reads "¥" plus the formatted price plus "起".
		String lowprice = detailEntry.courttypeDetail.lowprice != null ? detailEntry.courttypeDetail.lowprice
				: detailEntry.lowprice;
		tv_price.setText(lowprice == null ? "" : "¥"
				+ TextUtils.parseOrderPrice(lowprice) + "起");
		tv_notice.setText(detailEntry.notice);

		// Working on a copy means adding the logo below does not change the entry's own picture
		// list, which is saved and forwarded as is.
		List<String> pictures = new ArrayList<String>(detailEntry.stadiumimg);
		if (pictures.size() == 0 && !android.text.TextUtils.isEmpty(detailEntry.LogoUrl)) {
			pictures.add(detailEntry.LogoUrl);
		}
		DisplayImageOptions options = DisplayImageOptions.createSimple();
		// The first URL fills the large header image, and the loop below starts at index 1 so it
		// is not repeated; for example three URLs give one header and two thumbnails.
		if (pictures.size() > 0) {
			ImageLoader.getInstance().displayImage(pictures.get(0),
					iv_stadium_img, options);
		}
		ll_pictures.removeAllViews();
		// 80 dp is converted to pixels once and used for both the width and the height of every
		// thumbnail.
		int size = DensityUtil.dip2px(mContext, 80);
		for (int i = 1; i < pictures.size(); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = DensityUtil.dip2px(mContext, 5);
			ll_pictures.addView(iv, lp);
			ImageLoader.getInstance().displayImage(pictures.get(i), iv, options);
		}

		ll_release_orders.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = DensityUtil.dip2px(mContext, 10);
		// One bubble per idlecourtcount entry. Its index goes into the view tag and is passed as
		// dateIndex, so the grid opens on the tapped day.
		for (int i = 0; i < detailEntry.idlecourtcount.size(); i++) {
			String[] idle = detailEntry.idlecourtcount.get(i);
			View view = getLayoutInflater().inflate(
					R.layout.item_dailyidlecourt_oval, null);
			TextView tv_topText = (TextView) view.findViewById(R.id.tv_topText);
			TextView tv_top_date = (TextView) view.findViewById(R.id.tv_top_date);
			TextView tv_bottom_text = (TextView) view
					.findViewById(R.id.tv_bottom_text);
			tv_topText.setText(TextUtils.parseMainStadiumListWeek(idle[1]));
			tv_top_date.setText(TextUtils.parseMainStadiumListMonth(idle[1]));
			// idle[0] is the number of idle courts shown after 剩余.
			tv_bottom_text.setText("剩余" + idle[0]);
			View ll_idle = view.findViewById(R.id.ll_idle);
			ll_idle.setTag(i);
			ll_idle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openScreening((Integer) v.getTag());
				}
			});
			ll_release_orders.addView(view, params);
		}
	}

	/** Adds this venue to the "sp_recent_browse" list (newest last; an older visit is moved up). */
	@SuppressWarnings("unchecked")
	private void saveRecentBrowse() {
		// The stored list is read with the raw List.class type, so its elements are used as
		// BadMintonOrderDetailEntry through an unchecked cast.
		List<BadMintonOrderDetailEntry> stored = sps.getObject(
				"sp_recent_browse", List.class);
		List<BadMintonOrderDetailEntry> entries = new ArrayList<BadMintonOrderDetailEntry>();
		if (stored != null) {
			for (BadMintonOrderDetailEntry e : stored) {
				// An old entry is dropped only when both its stadium id and its court-type id
				// match the current one, and entries without a courttypeDetail are kept. For
				// example, stored [A/1, B/2, A/3] while viewing A/1 becomes [B/2, A/3, A/1].
				if (e.stadiumid != detailEntry.stadiumid
						|| e.courttypeDetail == null
						|| e.courttypeDetail.courttypeid != detailEntry.courttypeDetail.courttypeid) {
					entries.add(e);
				}
			}
		}
		entries.add(detailEntry);
		sps.setObject("sp_recent_browse", entries);
	}

	private void openScreening(int dateIndex) {
		if (detailEntry == null) {
			return;
		}
		Intent intent = new Intent(mContext, BadMintonOrderScreeningActivity.class);
		intent.putExtra("detailEntry", detailEntry);
		intent.putExtra("stadiumid", stadiumid);
		intent.putExtra("courttypeid", courttypeid);
		intent.putExtra("dateIndex", dateIndex);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address:
			if (detailEntry != null) {
				Intent intent = new Intent(mContext, StadiumPositionActivity.class);
				// The map screen gets the "detail" mode, the entry, and the court-type id under
				// "sportTypes".
				intent.putExtra("type", "detail");
				intent.putExtra("detailEntry", detailEntry);
				intent.putExtra("sportTypes", courttypeid);
				startActivity(intent);
			}
			break;
		case R.id.ll_reviews:
			Intent review = new Intent(mContext, BadMintonReviewListActivity.class);
			review.putExtra("stadiumid", stadiumid);
			review.putExtra("courttypeid", courttypeid);
			startActivity(review);
			break;
		case R.id.ll_cards:
			// The card list opens only when UserAuthLogic.isUserArivable passes for the current
			// userInfo.
			if (UserAuthLogic.isUserArivable(mContext, userInfo)) {
				Intent cards = new Intent(mContext, UserCardTypeActivity.class);
				cards.putExtra("stadiumid", stadiumid);
				startActivity(cards);
			}
			break;
		case R.id.bt_book:
			// The book button opens the grid on the first day, index 0.
			openScreening(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolleyQueue != null) {
			// Cancelling by tag stops a pending GetStadium reply from reaching a destroyed
			// activity.
			mVolleyQueue.cancelAll(TAG);
		}
	}
}
