/*
 * Carries the detail of a single order: flat string fields for stadium, customer, payment and
 * state, one nested PayOrderInfo for the payment record, and the order's items grouped by court
 * through OrderItemsGroupByCourt, each group holding OrderItemInfo entries.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailInfo implements Serializable
{
	public String couponhourcount;
	public String cordertype;
	public PayOrderInfo PayOrder;
	public String couponamount;
	public List<OrderItemsGroupByCourt> orderitemsgroupbycourt;
	/**
	 * Unlike the string ids elsewhere in these beans, courttypeid and isconsumed are ints, so they
	 * read as 0 when never assigned.
	 */
	public int courttypeid;
	public String couponid;
	public String ConsumeState;
	public String isremind;
	public String deposit;
	public String corderid;
	public String cstmtype;
	public String state;
	public String userid;
	public String kfvalidtime;
	public String remindtime;
	public String stadiumaaddress;
	public String paytime;
	public String cardid;
	public String creator;
	public String realname;
	public String amount;
	public String StateStr;
	public String createtime;
	public String StadiumLon;
	public String appenablereturnorder;
	public String stadiumname;
	public String payamount;
	public String stadiumid;
	public int isconsumed;
	public String stadiumlogo;
	public String couponprice;
	public String kfvalidstate;
	public String consumetime;
	public String remark;
	public String discount;
	public String paiedcode;
	public String starttime;
	public String StadiumLat;
	public String ReturnOrderInfo;
	public String cardno;
	public String phone;
	
	public OrderDetailInfo()
	{
		orderitemsgroupbycourt = new ArrayList<OrderItemsGroupByCourt>();
	}
}
