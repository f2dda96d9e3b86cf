/*
 * Holds one customer order: venue, timing, coupon and payment fields, a third-party PayOrder, its
 * line items and court list. Almost every value is a String, including amounts and flags.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class COrderModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String isconsumed;
	public String stadiumaaddress;
	public String paytype;
	public String paiedcode;
	public String isremind;
	public String corderid;
	public String consumetime;
	public String stadiumname;
	public String cordertype;
	public String starttime;
	public String coupon;
	public String discount;
	public String remindtime;
	public String payedcode;
	public String cstmtype;
	public String stateforapp;
	public String remark;
	public String createtime;
	public String couponid;
	public String couponprice;
	/**
	 * Flag kept as a string, like isconsumed and isremind.
	 */
	public String appenablereturnorder;//是否可后退单
	public String couponamount;
	public String couponhourcount;
	public String courttypeid;
	/**
	 * Deposit amount, as a string.
	 */
	public String deposit;//预约金
	public String userid;
	public String amount;
	/**
	 * Null until set; it carries the card, coupon, cash and bank-card parts of the payment.
	 */
	public PayOrder payOrder;//第三方账单
	//C端订单明细
	public List<COrderItemModel> orderitems = new ArrayList<COrderModel.COrderItemModel>();
	public String creator;
	public String payamount;
	public String stadiumid;
	public String phone;
	public String state;
	public String StateStr;//中文状态
	/**
	 * Court entries start as an empty list, separate from orderitems.
	 */
	public List<OrderCourtItem> courts = new ArrayList<OrderCourtItem>();//m端
	public String realname;
	public String stadiumlogo;
	public String paytime;
	/**
	 * Inner class, so serialising it also writes the enclosing COrderModel. It keeps both
	 * requested and actually paid amounts, counts and hours.
	 */
	public class PayOrder implements Serializable {
		private static final long serialVersionUID = 1L;
		public String discount;
		public String paytype;
		public String couponpayamount;
		public String createtime;
		public String carddiscount;
		public String paybehind;
		public String cardid;
		public String bankcardno;
		public String payamount;
		public String count;
		public String hourcount;
		public String realpayhourcount;
		public String state;
		public String creator;
		public String corderid;
		public String payordertype;
		public String cashpayamount;
		public String payorderid;
		public String amount;
		public String realpayamount;
		public String realpaycount;
		public String CardNo;
		public String PayMsg;
		public String StateFmt;
		public String bankcardpayamount;
	}
	
	/**
	 * One booked court time slot with its date, from/to times, subtotal and Chinese state text. As
	 * an inner class it needs a COrderModel instance to be created.
	 */
	public class COrderItemModel implements Serializable{
		private static final long serialVersionUID = 1L;
		public String corderdate;
		public String payamount;
		public String couponid;
		public String isdel;
		public String courttypeid;
		public String timetostr;
		public String courtid;
		public String timefromstr;
		public String timefrom;
		public String corderitemid;
		public String subtotal;
		public String courtname;
		public String timeto;
		public String corderid;
		public String dailycourtid;
		public String courttypename;
		public String StateStr;//中文状态
	}
}
