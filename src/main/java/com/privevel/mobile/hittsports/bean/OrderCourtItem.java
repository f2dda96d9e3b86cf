/*
 * Holds one court booking slot as plain strings: the order, court and daily court ids, date, time
 * range, price, amounts, coupon and state, plus display strings for the court name and formatted
 * times.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class OrderCourtItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String orderid;
	public String dailycourtid;
	public String courtid;
	public String corderdate;
	public String timeid;
	public String timefrom;
	public String timeto;
	public String price;
	public String payamount;
	public String couponid;
	public String subtotal;
	public String state;
	
	public String courtname;
	public String timefromstr;
	public String timetostr;
	public String courttypeid;
}
