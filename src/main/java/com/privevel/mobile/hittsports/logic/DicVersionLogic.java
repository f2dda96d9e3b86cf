package com.privevel.mobile.hittsports.logic;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.engin.RequestNetQueue;
import com.privevel.mobile.hittsports.utils.Urls;

import org.json.JSONObject;

import java.util.List;

/**
 * Keeps the local dictionary tables (localdatabase.db) in step with the server.
 *
 * 1. GET Urls.HOST + Urls.GetDictVersionList; the reply:
 *      {"result": true, "msg": "", "total": n,
 *       "rows": [{"dictid": int, "name": "display name", "sort": int, "curversion": int,
 *                 "value": "local table name", "courttypeid": int}, ...]}
 *    One row per dictionary; "value" names the local table that holds its items:
 *    kSportTypeListTable, kSortListTable, kCityListTable, kYumaoPriceRangeTable, kEventTypeTable.
 *    kDicVersionListTable keeps the version rows the app last stored (same six columns).
 * 2. For each row whose dictid is not in kDicVersionListTable, or is there with another
 *    curversion: GET Urls.HOST + String.format(Urls.GetDictByParent, dictid); the reply:
 *      {"result": true, "msg": "", "total": n, "rows": [...]}
 *    with rows, for kCityListTable, one per district:
 *      {"cid": int, "name": "city name", "pid": int, "sort": int, "isopen": int (0/1),
 *       "did": int, "district": "district name"}
 *    and for every other table:
 *      {"dictid": int, "name": "...", "sort": int, "curversion": int, "value": "...",
 *       "courttypeid": int}
 *    (sport types: value = icon URL; sort options: dictid = the orderby value).
 * 3. When that reply's result is true: the table is emptied, refilled with the rows, and then the
 *    version row is updated (or inserted when new). A failed step leaves the old version row, so
 *    the next check tries again.
 * The database work runs off the main thread.
 */
public class DicVersionLogic {

	private static final String TAG = DicVersionLogic.class.getSimpleName();

	private static final String VERSION_TABLE = "kDicVersionListTable";

	private static final String CITY_TABLE = "kCityListTable";

	private final Context context;

	public DicVersionLogic(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Fetches the server's versions and refills the local tables whose version changed. */
	public void checkDicVersion() {
		String url = Urls.HOST + Urls.GetDictVersionList;
		Log.d(TAG, "checkDicVersion url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							return;
						}
						final String json = response.toString();
						new Thread(new Runnable() {
							@Override
							public void run() {
								compareVersions(DataLogic.parseDicVersionList(json));
							}
						}).start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "checkDicVersion failed: " + error);
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		RequestNetQueue.getQueenInstance().addTask(context, request);
	}

	private void compareVersions(List<KDicVersion> serverVersions) {
		for (KDicVersion serverVersion : serverVersions) {
			if (serverVersion.value == null || serverVersion.value.trim().length() == 0) {
				continue;
			}
			KDicVersion localVersion = AisportDao.getInstance().findDicVersionById(serverVersion);
			if (localVersion == null || localVersion.curversion != serverVersion.curversion) {
				loadDictionary(serverVersion, localVersion != null);
			}
		}
	}

	private void loadDictionary(final KDicVersion version, final boolean hasLocalVersion) {
		String url = Urls.HOST + String.format(Urls.GetDictByParent, version.dictid);
		Log.d(TAG, "loadDictionary url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null || !"true".equalsIgnoreCase(response.optString("result"))) {
							return;
						}
						final String json = response.toString();
						new Thread(new Runnable() {
							@Override
							public void run() {
								refillTable(version, hasLocalVersion, json);
							}
						}).start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "loadDictionary " + version.value + " failed: " + error);
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		RequestNetQueue.getQueenInstance().addTask(context, request);
	}

	private void refillTable(KDicVersion version, boolean hasLocalVersion, String json) {
		AisportDao dao = AisportDao.getInstance();
		String table = version.value.trim();
		if (CITY_TABLE.equals(table)) {
			List<KCityDicVersion> cities = DataLogic.parseCityDicList(json);
			dao.deleteDicByTable(table);
			for (KCityDicVersion city : cities) {
				dao.insertDicByCityTable(table, city);
			}
		} else {
			List<KDicVersion> items = DataLogic.parseDicList(json);
			dao.deleteDicByTable(table);
			for (KDicVersion item : items) {
				dao.insertDicByTable(table, item);
			}
		}
		if (hasLocalVersion) {
			dao.updateDicVersion(version);
		} else {
			dao.insertDicByTable(VERSION_TABLE, version);
		}
		Log.d(TAG, "dictionary " + table + " now at version " + version.curversion);
	}
}
