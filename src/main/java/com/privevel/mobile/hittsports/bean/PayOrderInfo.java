/*
 * Records the payment side of an order as strings: requested and actually paid amounts, counts and
 * hour counts, card and coupon parts, discount, trade number, state and display messages;
 * OrderDetailInfo embeds it as PayOrder.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class PayOrderInfo implements Serializable
{
	public String paytype;
	public String paybehind;
	public String count;
	public String payamount;
	public String carddiscount;
	public String Discount;
	public String userid;
	public String hourcount;
	public String creator;
	public String PayMsg;
	public String cardid;
	public String realpayamount;
	public String StateFmt;
	public String realpaycount;
	public String payorderid;
	public String corderid;
	public String outtradeno;
	public String payordertype;
	public String realpayhourcount;
	public String couponpayamount;
	public String amount;
	public String state;
	public String createtime;
	public String RealPayMsg;
	public String CardNo;
	public String PayTypeStr;
}
