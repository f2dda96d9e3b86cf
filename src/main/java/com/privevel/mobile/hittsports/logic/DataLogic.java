package com.privevel.mobile.hittsports.logic;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.privevel.mobile.hittsports.bean.AdsInfo;
import com.privevel.mobile.hittsports.bean.AdsItem;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.COrderModel;
import com.privevel.mobile.hittsports.bean.CardTypeItem;
import com.privevel.mobile.hittsports.bean.City;
import com.privevel.mobile.hittsports.bean.CityInfo;
import com.privevel.mobile.hittsports.bean.CouponDetailEntry;
import com.privevel.mobile.hittsports.bean.GetCOrderDetailInfo;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.bean.OrderEntry;
import com.privevel.mobile.hittsports.bean.ResultInfo;
import com.privevel.mobile.hittsports.bean.ReviewItem;
import com.privevel.mobile.hittsports.bean.StadiumInfo;
import com.privevel.mobile.hittsports.bean.StadiumListInfo;
import com.privevel.mobile.hittsports.bean.UpdateInfo;
import com.privevel.mobile.hittsports.bean.UserCardItem;
import com.privevel.mobile.hittsports.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parsers of the server's JSON replies into the beans.
 *
 * Every reply is one JSON object, the envelope
 *   {"result": true|false, "msg": "...", "total": n, "data": {...}}      (one object)
 *   {"result": true|false, "msg": "...", "total": n, "rows": [{...}, ...]} (a list)
 * "result" may be a JSON boolean or the text "true"/"false". Beans that carry a ResultInfo get
 * resultInfo.errorCode = the "result" value as text ("true", "false", "" when absent) and
 * resultInfo.errorMessge = "msg". Inside data and rows the keys are the bean field names, exactly
 * (Gson, case-sensitive); numbers may come as JSON numbers or numeric text.
 *
 * Reply shape each parser expects:
 * - loginLogic (api/user/login, api/user/regist, api/User/ResetPwd): "data" = the user object,
 *   keys as UserInfo: userid (int), dongaccesstoken, phone, username, nickname, realname, head,
 *   gender (int), age (int), birthday, email, signature, introduce, state (int), loginstate (int),
 *   attendrate (int), acceptinfo (bool), viewbynearby (bool), deviceid, tokenid, password,
 *   usercourts [{courttypeid (int), usercourttyperelid (int), createtime}],
 *   userstadiums [{stadiumid (int), stadiumname, createtime, reltype (int), UserStadiumRelID (int)}],
 *   userimg [String]. A reply without "data" gives a UserInfo with only resultInfo filled.
 * - verificationLogic (api/user/getvalidcode): envelope only (result, msg); nothing else read.
 * - getCityListLogic (api/dict/getcitylist): "rows" = [{cid (int), name, pid (int), sort (int),
 *   isopen (JSON boolean)}] into CityInfo.citys; "total" into CityInfo.total.
 * - parseUpdateInfoLogic (api/Sys/CheckUpdate with bsnsUserType): the whole reply is UpdateInfo:
 *   result, msg, total and "data" = {verctrlid, version, appid, creator, createtime, detail,
 *   updatelocation (APK URL), mustupdate, versionid}.
 * - parseCardTypeInfos (api/Card/GetCardType): "rows" = [{CardTypeID, Name, Detail, CardPrice,
 *   SalePrice, PriceIntro, ConsumeType, SaleInApp, Count, DurationDay, Recharge, StadiumID}]
 *   (capitalised keys, values as text or numbers).
 * - getAdlistLogic (api/ad/getadlist): "rows" = [{adid (int), stadiumid (int), adtype (int), name,
 *   img (image URL), url, linktype, remark}] into AdsInfo.adsList; "total" into AdsInfo.total.
 * - getStadiumListLogic (api/stadium/GetHotStadiumList): "rows" = [StadiumInfo: stadiumid (int),
 *   pid, cid, did (int), name, detail, introduce, phone, tel, address, latitude, longitude (numeric
 *   text), LogoUrl, logo, pricedetail, lowprice, ishot (bool), creator, createtime, notice, svctag,
 *   specialtag, light, svctagdict, specialtagdict, dailyidlecourt [[String,...],...], floorh,
 *   board, courttypeids, sportType] into StadiumListInfo.stadiumList.
 * - parseBadMintonOrderDetailLogic (api/Stadium/GetStadium): "data" = the stadium for one court
 *   type, keys as BadMintonOrderDetailEntry: stadiumid, cid, pid, did (int), name, address, star,
 *   minprice, maxprice, lowprice, distance, longitude, latitude, phone, tel, pricedetail,
 *   courttypeids, detail, creator, createtime, notice, isdel (bool), introduce, ishot (bool),
 *   logo, LogoUrl, idlecourtcount [[remainingCount, date], ...] (arrays of text),
 *   stadiumimg [URL], courttypeDetail {stadiumid (int), courttypeid (int), id, createtime, floorh,
 *   pricedetail, netbook (bool), netpay (bool), svctag, openfrom, opento, specialtag, detail,
 *   creator, lowprice, light, board}.
 * - parseCouponDetailEntry (api/Coupon/GetCouponByUserID): "rows" = [{couponid (int), couponpwd,
 *   State (int: 0 unused, 1 used, 2 expired), coupontypeid (int), createtime, consumed (bool),
 *   userid (int), consumetime, creator, couponType {coupontypeid (int), name, starttime, endtime,
 *   publishtype (int), price, pricefrom, hourcount (int), totalcount (int), descript,
 *   allusable (bool)}}] into couponItems; result (bool), msg, total copied.
 * - parseMyOrderListLogic (api/COrder/GetCOrderList): "rows" = [COrderModel: corderid, userid,
 *   stadiumid, stadiumname, stadiumaaddress, stadiumlogo, courttypeid, cordertype, state,
 *   StateStr, stateforapp, amount, payamount, createtime, starttime, paiedcode, isconsumed,
 *   appenablereturnorder, ... (all text), orderitems [{corderitemid, corderid, courtid,
 *   courtname, courttypeid, courttypename, corderdate, timefrom, timeto, timefromstr, timetostr,
 *   subtotal, payamount, couponid, dailycourtid, isdel, StateStr}], courts [OrderCourtItem],
 *   payOrder {...}] into orderModels. "data" is not read (dateOrderInfo stays null).
 * - parseOrderListLogic (api/Stadium/GetStadiumList): "rows" = [OrderEntry.OrderItem: stadiumid,
 *   cid, did, pid (int), name, address, latitude, longitude (numeric text), LogoUrl, logo,
 *   lowprice, minprice, maxprice, star (numeric text), distance, idlecourtcount (text),
 *   stadiumimg (text, not a list), courttypedetail, detail, introduce, phone, tel, pricedetail,
 *   isdel (text), creator, createtime, ishot (bool)] into orderItems; result, msg, total copied
 *   as text.
 * - parseOrderReviewLogic (api/Stadium/GetReviewList): "rows" = [ReviewItem: id, nickname, head,
 *   text, star (numeric text), createtime, ...].
 * - parseUserCardLogic (api/Card/GetUserCard): "rows" = [UserCardItem: cardid, cardno, name,
 *   phone, gender, cardtypeid, cardtypename, cardtypedetail, cardtypepriceintro, consumetype,
 *   stadiumid, stadiumname, startdate, enddate, cardstate, count, recharge, saleprice, cardprice,
 *   photourl, remark, ... (all text)].
 * - parseDicVersionList (api/Dict/GetDictVersionList) and parseDicList /
 *   parseCityDicList (api/Dict/GetDictByParent?parentID=): see DicVersionLogic.
 *
 * Parsers of a list give an empty list when "result" is not true or "rows" is absent. Every
 * parser whose callers dereference the result without a check (parseUpdateInfoLogic,
 * parseCardTypeInfos, parseCouponDetailEntry, parseMyOrderListLogic, parseOrderListLogic) never
 * returns null; the others return null when the text is not a JSON object.
 */
public class DataLogic {

	private static final Gson gson = new Gson();

	/** Login, registration and password reset: the user in "data". */
	public static UserInfo loginLogic(String json) {
		JsonObject jo = parse(json);
		if (jo == null) {
			return null;
		}
		UserInfo userInfo = null;
		JsonElement data = jo.get("data");
		if (data != null && data.isJsonObject()) {
			try {
				userInfo = gson.fromJson(data, UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		userInfo.resultInfo = resultInfo(jo);
		return userInfo;
	}

	/** Verification code request: the envelope only. */
	public static ResultInfo verificationLogic(String json) {
		JsonObject jo = parse(json);
		if (jo == null) {
			return null;
		}
		return resultInfo(jo);
	}

	/** Cities: "rows". */
	public static CityInfo getCityListLogic(String json) {
		JsonObject jo = parse(json);
		if (jo == null) {
			return null;
		}
		CityInfo cityInfo = new CityInfo();
		cityInfo.resultInfo = resultInfo(jo);
		cityInfo.total = text(jo, "total");
		cityInfo.citys = rows(jo, new TypeToken<ArrayList<City>>() {
		}.getType());
		return cityInfo;
	}

	/** Update check: the whole reply. */
	public static UpdateInfo parseUpdateInfoLogic(String json) {
		UpdateInfo updateInfo = null;
		try {
			updateInfo = gson.fromJson(json, UpdateInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateInfo == null ? new UpdateInfo() : updateInfo;
	}

	/** Card types of a stadium: "rows". */
	public static List<CardTypeItem> parseCardTypeInfos(String json) {
		return rows(parse(json), new TypeToken<ArrayList<CardTypeItem>>() {
		}.getType());
	}

	/** Home banner ads: "rows". */
	public static AdsInfo getAdlistLogic(String json) {
		JsonObject jo = parse(json);
		if (jo == null) {
			return null;
		}
		AdsInfo adsInfo = new AdsInfo();
		adsInfo.resultInfo = resultInfo(jo);
		adsInfo.total = text(jo, "total");
		adsInfo.adsList = rows(jo, new TypeToken<ArrayList<AdsItem>>() {
		}.getType());
		return adsInfo;
	}

	/** Hot stadiums of a city: "rows". */
	public static StadiumListInfo getStadiumListLogic(String json) {
		JsonObject jo = parse(json);
		if (jo == null) {
			return null;
		}
		StadiumListInfo listInfo = new StadiumListInfo();
		listInfo.resultInfo = resultInfo(jo);
		listInfo.total = text(jo, "total");
		listInfo.stadiumList = rows(jo, new TypeToken<ArrayList<StadiumInfo>>() {
		}.getType());
		return listInfo;
	}

	/** One stadium for one court type: "data". Null unless result is true and data an object. */
	public static BadMintonOrderDetailEntry parseBadMintonOrderDetailLogic(String json) {
		JsonObject jo = parse(json);
		if (jo == null || !isTrue(jo)) {
			return null;
		}
		JsonElement data = jo.get("data");
		if (data == null || !data.isJsonObject()) {
			return null;
		}
		try {
			return gson.fromJson(data, BadMintonOrderDetailEntry.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The user's coupons: "rows". */
	public static CouponDetailEntry parseCouponDetailEntry(String json) {
		JsonObject jo = parse(json);
		CouponDetailEntry entry = new CouponDetailEntry();
		if (jo == null) {
			return entry;
		}
		entry.result = isTrue(jo);
		entry.msg = text(jo, "msg");
		entry.total = number(jo, "total");
		entry.couponItems = rows(jo, new TypeToken<ArrayList<CouponDetailEntry.CouponItem>>() {
		}.getType());
		return entry;
	}

	/** The user's orders: "rows". */
	public static GetCOrderDetailInfo parseMyOrderListLogic(String json) {
		GetCOrderDetailInfo detailInfo = new GetCOrderDetailInfo();
		detailInfo.orderModels = rows(parse(json), new TypeToken<ArrayList<COrderModel>>() {
		}.getType());
		return detailInfo;
	}

	/** Stadium search (venue list): "rows". */
	public static OrderEntry parseOrderListLogic(String json) {
		JsonObject jo = parse(json);
		OrderEntry entry = new OrderEntry();
		if (jo == null) {
			return entry;
		}
		entry.result = text(jo, "result");
		entry.msg = text(jo, "msg");
		entry.total = text(jo, "total");
		entry.orderItems = rows(jo, new TypeToken<ArrayList<OrderEntry.OrderItem>>() {
		}.getType());
		return entry;
	}

	/** Reviews of a stadium: "rows". */
	public static List<ReviewItem> parseOrderReviewLogic(String json) {
		JsonObject jo = parse(json);
		if (jo == null) {
			return null;
		}
		return rows(jo, new TypeToken<ArrayList<ReviewItem>>() {
		}.getType());
	}

	/** The user's member cards: "rows". */
	public static List<UserCardItem> parseUserCardLogic(String json) {
		JsonObject jo = parse(json);
		if (jo == null) {
			return null;
		}
		return rows(jo, new TypeToken<ArrayList<UserCardItem>>() {
		}.getType());
	}

	/** Dictionary versions (api/Dict/GetDictVersionList): "rows" of KDicVersion. */
	public static List<KDicVersion> parseDicVersionList(String json) {
		return rows(parse(json), new TypeToken<ArrayList<KDicVersion>>() {
		}.getType());
	}

	/** Items of one dictionary (api/Dict/GetDictByParent): "rows" of KDicVersion. */
	public static List<KDicVersion> parseDicList(String json) {
		return parseDicVersionList(json);
	}

	/** Items of the city dictionary (api/Dict/GetDictByParent): "rows" of KCityDicVersion. */
	public static List<KCityDicVersion> parseCityDicList(String json) {
		return rows(parse(json), new TypeToken<ArrayList<KCityDicVersion>>() {
		}.getType());
	}

	// ---------------------------------------------------------------- envelope helpers

	private static JsonObject parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(json);
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static ResultInfo resultInfo(JsonObject jo) {
		ResultInfo resultInfo = new ResultInfo();
		resultInfo.errorCode = text(jo, "result");
		resultInfo.errorMessge = text(jo, "msg");
		return resultInfo;
	}

	private static boolean isTrue(JsonObject jo) {
		return "true".equalsIgnoreCase(text(jo, "result"));
	}

	/** A top-level value as text; "" when absent or null. */
	private static String text(JsonObject jo, String key) {
		JsonElement element = jo.get(key);
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	private static int number(JsonObject jo, String key) {
		try {
			return Integer.parseInt(text(jo, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "rows" as a list of the given type; empty when result is not true or rows is missing. */
	private static <T> ArrayList<T> rows(JsonObject jo, Type listType) {
		ArrayList<T> list = null;
		if (jo != null && isTrue(jo)) {
			JsonElement rows = jo.get("rows");
			if (rows != null && rows.isJsonArray()) {
				try {
					list = gson.fromJson(rows, listType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list == null ? new ArrayList<T>() : list;
	}
}
