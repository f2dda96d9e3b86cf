/*
 * Holds one group card order: buyer, venue with coordinates, card, prices, payment and state.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class GroupOrder implements Serializable{
	public String creator;
	public String startdate;
	public String phone;
	public String paytime;
	/**
	 * Numeric code; paytypestr holds its text form.
	 */
	public int paytype;
	public String CourtTypeID;
	public int isconsumed;
	public String CourtTypeName;
	public String amount;
	public String consumetime;
	public String paytypestr;
	public String enddate;
	public String StadiumName;
	public int groupcardorderid;
	public String GroupCardPrice;
	public String outtradeno;
	public String payamount;
	public String paiedcode;
	public String saleprice;
	/**
	 * Numeric state; statestr holds its text form. Like the other int fields it is 0 when never
	 * set.
	 */
	public int state;
	public int stadiumid;
	public String statestr;
	public String realname;
	public String StadiumAddr;
	public String couponid;
	public int userid;
	public String groupordertype;
	public String cardprice;
	public String ReturnOrderInfo;
	public int groupcardid;
	public String StadiumLat;
	public String GroupCardName;
	public String createtime;
	public int couponamount;
	public int paystate;
	public int couponhourcount;
	public String StadiumLon;
	public String soldnum;
	/**
	 * Boolean here, while the same-named field in COrderModel is a String.
	 */
	public boolean appenablereturnorder;
}
