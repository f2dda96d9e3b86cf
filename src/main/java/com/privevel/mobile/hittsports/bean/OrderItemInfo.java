/*
 * Holds one booked item within an order as strings: the item, order, court and daily court ids,
 * date, raw and formatted time bounds, amounts, coupon, pay type and deletion flag;
 * OrderItemsGroupByCourt collects these per court.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class OrderItemInfo implements Serializable
{
	public String corderdate;
	public String couponamount;
	public String timeto;
	public String payamount;
	public String StateStr;
	public String corderitemid;
	public String couponid;
	public String courtname;
	public String dailycourtid;
	public String timefromstr;
	public String courttypeid;
	public String isdel;
	public String subtotal;
	public String timetostr;
	public String courtid;
	public String corderid;
	public String timefrom;
	public String paytype;
	public String courttypename;
}
