/*
 * A court grid for one stadium, one court type and one day. onCreate works out the stadium, the
 * court type, the day index and an optional sign-in from the extras, with stored preferences as
 * fallback. If a venue entry was passed, showStadium runs at once; otherwise loadStadium fetches
 * it first and then calls showStadium, which builds the tabs and the day strip and calls
 * loadCourtDetail. Every day or tab change clears the selection and the rows before fetching
 * again, and drawTable rebuilds the whole table from courtEntries. Idle cells toggle themselves in
 * selectedItems, confirm passes them to the pay screen, and onRestart reloads the venue.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.mani.volleydemo.util.DensityUtil;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.bean.OrderCourtEntry;
import com.privevel.mobile.hittsports.bean.OrderCourtItem;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.logic.UserAuthLogic;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场地管理: court-type tabs, a strip of days and, for the picked day, a table of time slots by court.
 * Free cells are picked and booked (BadMintonOrderPayDetailActivity); where a staff has signed in (a
 * stored loginInfo), a booked cell opens its order (MyOrderDetailActivity).
 *
 * Requests:
 * 1. GET https://api.example/api/Stadium/GetStadium?stadiumID=<stadiumid>&courtType=<courttypeid>
 *    (only when no "detailEntry" extra came, and again on a court-type switch)
 *    → DataLogic.parseBadMintonOrderDetailLogic; read: idlecourtcount ([0]=idle count, [1]=date),
 *    courttypeids, name, address (forwarded to the pay screen).
 * 2. GET https://api.example/api/Stadium/GetCourtDetail?stadiumID=<stadiumid>&courtType=<courttypeid>&date=<date>
 *    <date> = idlecourtcount[dateIndex][1] up to the first space (the date as GetStadium gives it).
 *    Reply: {"result":true,"msg":"","rows":[
 *              {"timeid":"1","courtItems":[
 *                  {"courtid":"3","courtname":"1号场","dailycourtid":"77","timeid":"1",
 *                   "timefrom":"08:00","timeto":"09:00","price":"40","state":"0","orderid":""}, ...]}, ...]}
 *    rows = one OrderCourtEntry per time slot (in time order), each with one OrderCourtItem per court
 *    (same court order in every row). state: "0" idle, "3" past, anything else booked/held; orderid
 *    is set on booked slots. Read: rows[].timeid, courtItems[].courtid, courtname, dailycourtid, timefrom,
 *    timeto ("HH:mm"), price, state, orderid.
 */
public class BadMintonOrderScreeningActivity extends BaseActivity {
	private static final String TAG = BadMintonOrderScreeningActivity.class
			.getSimpleName();

	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private ProgressHUD _pdPUD;

	/**
	 * Taken from the "logininfo" extra, or else from the stored "loginInfo". drawTable makes
	 * booked cells clickable only when this is non-null.
	 */
	private LoginInfo loginInfo;
	private BadMintonOrderDetailEntry detailEntry;
	private int stadiumid;
	private int courttypeid;
	/**
	 * Index into detailEntry.idlecourtcount. initDates resets it to 0 when it is past the end; for
	 * example index 5 with three days becomes 0.
	 */
	private int dateIndex;

	/** Court-type tabs: {id, name}. */
	private List<String[]> courtTypes = new ArrayList<String[]>();
	/**
	 * The picked day's rows. They are cleared before each fetch, so a failed fetch draws the empty
	 * state and not the previous day.
	 */
	private List<OrderCourtEntry> courtEntries = new ArrayList<OrderCourtEntry>();
	/**
	 * Holds the item objects bound to the table's idle cells. loadCourtDetail clears it, so a
	 * selection never carries over to another day or court type.
	 */
	private ArrayList<OrderCourtItem> selectedItems = new ArrayList<OrderCourtItem>();

	private LinearLayout ll_court_types;
	private HorizontalScrollView hs_idles;
	private LinearLayout ll_idle_spaces;
	private View sv_courts;
	private TableLayout tl_courts;
	private TextView tv_empty;
	private TextView tv_selected_amount;
	private Button bt_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_screening);
		mVolleyQueue = Volley.newRequestQueue(mContext);

		Intent intent = getIntent();
		loginInfo = (LoginInfo) intent.getSerializableExtra("logininfo");
		if (loginInfo == null) {
			loginInfo = sps.getObject("loginInfo", LoginInfo.class);
		}
		detailEntry = (BadMintonOrderDetailEntry) intent
				.getSerializableExtra("detailEntry");
		stadiumid = intent.getIntExtra("stadiumid", 0);
		// 0 means the caller gave no stadium. The fallbacks are, in order: the staff's stadium,
		// the stored "stadiumid" preference, and then the stored player's stadium with reltype 1.
		if (stadiumid == 0) {
			String sid = null;
			if (loginInfo != null && loginInfo.data != null
					&& loginInfo.data.Staff != null) {
				sid = loginInfo.data.Staff.stadiumid;
			}
			if (android.text.TextUtils.isEmpty(sid)) {
				sid = sps.getStringPref("stadiumid");
			}
			// A stored player with no staff sign-in: the player's own stadium (reltype 1).
			if (android.text.TextUtils.isEmpty(sid) && userInfo != null) {
				for (UserInfo.Userstadium own : userInfo.userstadiums) {
					if (own.reltype == 1) {
						sid = String.valueOf(own.stadiumid);
						break;
					}
				}
			}
			// parseInt turns null or non-numeric text into 0, so a stadium that cannot be resolved
			// goes into the requests as id 0.
			stadiumid = parseInt(sid);
		}
		courttypeid = intent.getIntExtra("courttypeid", 0);
		if (courttypeid == 0) {
			// A missing extra and a missing or bad preference both leave 0; the staff tabs or
			// showStadium may then pick the first available type.
			courttypeid = parseInt(sps.getStringPref("courttypeid"));
		}
		dateIndex = intent.getIntExtra("dateIndex", 0);

		// Staff path (no stadium given by the caller): the tabs are the staff's court types.
		if (!intent.hasExtra("stadiumid") && loginInfo != null
				&& loginInfo.data != null && loginInfo.data.CourtType != null) {
			for (LoginInfo.CourtTypeInfo type : loginInfo.data.CourtType) {
				courtTypes.add(new String[] { type.dictid, type.name });
			}
			// The first staff court type is the default only when neither the extra nor the
			// preference gave one.
			if (courttypeid == 0 && courtTypes.size() > 0) {
				courttypeid = parseInt(courtTypes.get(0)[0]);
			}
		}

		initTitle();
		initView();
		// A passed entry skips the first GetStadium request; its idlecourtcount and courttypeids
		// are used as they came.
		if (detailEntry != null) {
			showStadium();
		} else {
			loadStadium();
		}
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
		tv_title.setText("场地管理");
	}

	private void initView() {
		ll_court_types = (LinearLayout) findViewById(R.id.ll_court_types);
		hs_idles = (HorizontalScrollView) findViewById(R.id.hs_idles);
		ll_idle_spaces = (LinearLayout) findViewById(R.id.ll_idle_spaces);
		sv_courts = findViewById(R.id.sv_courts);
		tl_courts = (TableLayout) findViewById(R.id.tl_courts);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_selected_amount = (TextView) findViewById(R.id.tv_selected_amount);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		updateSelection();
	}

	/**
	 * For example " 12 " gives 12, while "abc" or null gives 0 (trim on null throws, and the
	 * exception is caught); callers treat 0 as "not set".
	 */
	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same rule for prices: a null or malformed price counts as 0 in the totals.
	 */
	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** GetStadium for the current stadium and court type: the day strip (and the venue forwarded on). */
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
						// A failed parse keeps the earlier detailEntry, tabs and table, and only
						// shows a toast.
						if (entry != null) {
							detailEntry = entry;
							showStadium();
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

	private void showStadium() {
		// Consumer path: the tabs are the venue's own court types.
		if (courtTypes.size() == 0) {
			List<String> ids = new ArrayList<String>();
			// courttypeids is split on commas; for example "1,3" gives ["1","3"].
			if (!android.text.TextUtils.isEmpty(detailEntry.courttypeids)) {
				ids.addAll(Arrays.asList(detailEntry.courttypeids.split("\\,")));
			}
			if (courttypeid == 0 && ids.size() > 0) {
				courttypeid = parseInt(ids.get(0));
			}
			// Puts the current type in front when the venue's list lacks it, so one tab is still
			// highlighted; for example ["1","3"] with courttypeid 2 becomes ["2","1","3"].
			if (!ids.contains(String.valueOf(courttypeid))) {
				ids.add(0, String.valueOf(courttypeid));
			}
			for (String id : ids) {
				String name = AisportDao.getInstance().findSportTypeNameById(
						id.trim());
				// An id with no name in the local store uses the id itself as its tab label.
				courtTypes.add(new String[] { id.trim(),
						name != null ? name : id.trim() });
			}
		}
		// Tabs and days come first, because loadCourtDetail reads the dateIndex that initDates may
		// have reset.
		initCourtTypes();
		initDates();
		loadCourtDetail();
	}

	private void initCourtTypes() {
		ll_court_types.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < courtTypes.size(); i++) {
			final String[] type = courtTypes.get(i);
			TextView tab = new TextView(mContext);
			tab.setText(type[1]);
			tab.setGravity(Gravity.CENTER);
			int pad = DensityUtil.dip2px(mContext, 12);
			tab.setPadding(pad, 0, pad, 0);
			// Tabs compare as integers, so " 3" and "3" both match courttypeid 3.
			boolean checked = parseInt(type[0]) == courttypeid;
			tab.setTextColor(Color.parseColor(checked ? "#EE7800" : "#4c4948"));
			tab.setBackgroundColor(Color.parseColor(checked ? "#FFF3E6"
					: "#FFFFFF"));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = parseInt(type[0]);
					// Tapping the current tab does nothing. Another tab resets to the first day,
					// redraws the tabs to move the highlight, and reloads the venue, since the day
					// strip and idle counts depend on the court type.
					if (id != courttypeid) {
						courttypeid = id;
						dateIndex = 0;
						initCourtTypes();
						loadStadium();
					}
				}
			});
			ll_court_types.addView(tab, params);
		}
	}

	private void initDates() {
		ll_idle_spaces.removeAllViews();
		List<String[]> idles = detailEntry.idlecourtcount;
		if (dateIndex >= idles.size()) {
			dateIndex = 0;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 95),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < idles.size(); i++) {
			String[] idle = idles.get(i);
			View view = getLayoutInflater().inflate(R.layout.layout_order_oval,
					null);
			TextView tv_topText = (TextView) view.findViewById(R.id.tv_topText);
			TextView tv_bottom_text = (TextView) view
					.findViewById(R.id.tv_bottom_text);
			tv_topText.setText(TextUtils.parseMainStadiumListWeek(idle[1]));
			tv_bottom_text.setText(TextUtils.parseMainStadiumListMonth(idle[1])
					+ " 剩余" + idle[0]);
			// The day's index goes into the view tag, so the shared listener knows which day was
			// tapped.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					if (index != dateIndex) {
						dateIndex = index;
						checkIdleLayoutState();
						loadCourtDetail();
					}
				}
			});
			ll_idle_spaces.addView(view, params);
		}
		checkIdleLayoutState();
		// The scroll is posted so it runs after layout; bubbles are 95 dp wide, so day 2 scrolls
		// by 190 dp worth of pixels.
		if (dateIndex > 0) {
			hs_idles.post(new Runnable() {
				@Override
				public void run() {
					hs_idles.scrollTo(DensityUtil.dip2px(mContext, 95) * dateIndex, 0);
				}
			});
		}
	}

	private void checkIdleLayoutState() {
		for (int i = 0; i < ll_idle_spaces.getChildCount(); i++) {
			View v = ll_idle_spaces.getChildAt(i);
			TextView tv_topText = (TextView) v.findViewById(R.id.tv_topText);
			TextView tv_bottom_text = (TextView) v.findViewById(R.id.tv_bottom_text);
			View line_bottom = v.findViewById(R.id.line_bottom);
			// Only the bubble at dateIndex is orange and shows its underline; every other bubble
			// is reset, so moving the highlight needs no record of the old index.
			if (i == dateIndex) {
				tv_topText.setTextColor(Color.parseColor("#EE7800"));
				tv_bottom_text.setTextColor(Color.parseColor("#EE7800"));
				line_bottom.setVisibility(View.VISIBLE);
			} else {
				tv_topText.setTextColor(Color.parseColor("#4c4948"));
				tv_bottom_text.setTextColor(Color.parseColor("#9fa0a0"));
				line_bottom.setVisibility(View.GONE);
			}
		}
	}

	private String selectedDate() {
		if (detailEntry == null || detailEntry.idlecourtcount.size() == 0) {
			return null;
		}
		// Element [1] of the day entry is its date text; loadCourtDetail sends only the part
		// before the first space.
		return detailEntry.idlecourtcount.get(dateIndex)[1];
	}

	private void loadCourtDetail() {
		// Clearing before the request makes the footer show zero picks while the day loads, so a
		// selection from another day cannot be confirmed.
		selectedItems.clear();
		courtEntries.clear();
		updateSelection();
		String date = selectedDate();
		// With no days known, no request is sent and drawTable shows the empty text.
		if (date == null) {
			drawTable();
			return;
		}
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://api.example/%s",
				"api/Stadium/GetCourtDetail?stadiumID=" + stadiumid
						+ "&courtType=" + courttypeid + "&date="
						+ date.split(" ")[0]);
		Log.d(TAG, "loadCourtDetail url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// Cleared again in the listener, so a reply never adds to rows left over
						// from another day.
						courtEntries.clear();
						JSONArray rows = response == null ? null : response
								.optJSONArray("rows");
						if (rows != null) {
							OrderCourtEntry[] entries = new Gson().fromJson(
									rows.toString(), OrderCourtEntry[].class);
							// Gson maps each row to an OrderCourtEntry; a missing rows array
							// leaves the list empty and the empty text is drawn.
							courtEntries.addAll(Arrays.asList(entries));
						}
						drawTable();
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
						// The error path still redraws, so the cleared rows show the empty text
						// and not a stale table.
						drawTable();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(mContext);
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(13);
		cell.setTextColor(Color.parseColor("#4c4948"));
		// Each cell is 72 × 40 dp with a 1 px margin on every side.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(
				DensityUtil.dip2px(mContext, 72), DensityUtil.dip2px(mContext, 40));
		lp.setMargins(1, 1, 1, 1);
		cell.setLayoutParams(lp);
		return cell;
	}

	/** One row per time slot, one column per court. */
	private void drawTable() {
		tl_courts.removeAllViews();
		// The header takes its court names from the first row; no rows, or a first row with no
		// courts, shows the empty text.
		if (courtEntries.size() == 0 || courtEntries.get(0).courtItems == null
				|| courtEntries.get(0).courtItems.size() == 0) {
			sv_courts.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
			return;
		}
		sv_courts.setVisibility(View.VISIBLE);
		tv_empty.setVisibility(View.GONE);

		TableRow header = new TableRow(mContext);
		header.addView(newCell("时间"));
		for (OrderCourtItem item : courtEntries.get(0).courtItems) {
			header.addView(newCell(item.courtname));
		}
		tl_courts.addView(header);

		for (OrderCourtEntry entry : courtEntries) {
			TableRow row = new TableRow(mContext);
			String time = "";
			// The first court's times label the whole row; a row with no courts gets an empty time
			// cell.
			if (entry.courtItems.size() > 0) {
				OrderCourtItem first = entry.courtItems.get(0);
				time = first.timefrom + "-" + first.timeto;
			}
			row.addView(newCell(time));
			for (final OrderCourtItem item : entry.courtItems) {
				final TextView cell = newCell("");
				// Only state "0" is selectable. Any other state is drawn grey, with "3" labelled
				// 已过 and everything else 已订.
				if ("0".equals(item.state)) {
					cell.setText("¥" + TextUtils.parseOrderPrice(item.price));
					paintIdleCell(cell, false);
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles the item's membership; the cell is repainted from the new
							// state, and the footer total is updated.
							boolean selected = selectedItems.contains(item);
							if (selected) {
								selectedItems.remove(item);
							} else {
								selectedItems.add(item);
							}
							paintIdleCell(cell, !selected);
							updateSelection();
						}
					});
				} else {
					cell.setText("3".equals(item.state) ? "已过" : "已订");
					cell.setTextColor(Color.parseColor("#FFFFFF"));
					cell.setBackgroundColor(Color.parseColor("#9fa0a0"));
					// A booked cell opens its order only when there is a sign-in and the item
					// carries an order id; otherwise it just shows grey.
					if (loginInfo != null
							&& !android.text.TextUtils.isEmpty(item.orderid)) {
						cell.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										MyOrderDetailActivity.class);
								intent.putExtra("orderId", item.orderid);
								startActivity(intent);
							}
						});
					}
				}
				row.addView(cell);
			}
			tl_courts.addView(row);
		}
	}

	private void paintIdleCell(TextView cell, boolean selected) {
		cell.setTextColor(Color.parseColor(selected ? "#FFFFFF" : "#4c4948"));
		cell.setBackgroundColor(Color.parseColor(selected ? "#EE7800"
				: "#E6F4EA"));
	}

	/**
	 * Adds up the parsed prices; for example "40" and "40.5" give 80.5, and a bad price adds 0.
	 */
	private double selectedAmount() {
		double amount = 0;
		for (OrderCourtItem item : selectedItems) {
			amount += parseDouble(item.price);
		}
		return amount;
	}

	private void updateSelection() {
		tv_selected_amount.setText("已选" + selectedItems.size() + "个场次  ¥"
				+ TextUtils.parseOrderPrice(String.valueOf(selectedAmount())) + "元");
		// Confirm is enabled only while at least one slot is picked.
		bt_confirm.setEnabled(selectedItems.size() > 0);
	}

	private void confirm() {
		// Also guards against a tap before the venue has loaded, because the day entry and the pay
		// screen both need detailEntry.
		if (selectedItems.size() == 0 || detailEntry == null) {
			return;
		}
		// The player may have signed in through the login screen this gate opened.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		// Without a usable user the pay screen is not opened and the selection stays as it is.
		if (!UserAuthLogic.isUserArivable(mContext, userInfo)) {
			return;
		}
		Intent intent = new Intent(mContext, BadMintonOrderPayDetailActivity.class);
		intent.putExtra("detailEntry", detailEntry);
		// The chosen day's entry is passed as "idles"; the pay screens read its date from element
		// [1].
		intent.putExtra("idles", detailEntry.idlecourtcount.get(dateIndex));
		intent.putExtra("courtItems", new ArrayList<OrderCourtItem>(selectedItems));
		intent.putExtra("courttypeid", courttypeid);
		intent.putExtra("stadiumid", stadiumid);
		// The total is worked out again at tap time from the current selection.
		intent.putExtra("amountMoney", selectedAmount());
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a booking or an order: the slots and the days' free counts may have changed.
		if (detailEntry != null) {
			// loadStadium ends in showStadium, which redraws the tabs, days and table and clears
			// the selection; before the first venue load there is nothing to refresh.
			loadStadium();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag stops pending venue or court replies from redrawing views after
		// destruction.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
		}
	}
}
