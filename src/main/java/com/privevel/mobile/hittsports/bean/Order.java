/*
 * Models an order list response: top-level data, total, result and msg strings plus a list of
 * order rows, each row a flat set of string fields about one booking at a stadium. OrderItem is an
 * inner (non-static) class, so each row belongs to an enclosing Order, and both types print
 * themselves through toString for inspection.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 订单
public class Order implements Serializable
{
	public String data;
	public String total;
	public String result;
	public String msg;
	/**
	 * Created as an empty ArrayList in the constructor, so a new Order can be appended to or
	 * iterated at once without a null check.
	 */
	public List<OrderItem> rows;
	
	public Order()
	{
		rows = new ArrayList<Order.OrderItem>();
	}
	@Override
	public String toString() {
		return "Order [data=" + data + ", total=" + total + ", result="
				+ result + ", msg=" + msg + ", rows=" + rows + "]";
	}
	/**
	 * As a non-static inner class, an instance can only be created through an enclosing Order
	 * (order.new OrderItem()), and serializing it also serializes that Order.
	 */
	public class OrderItem implements Serializable
	{
		public String phone;
		public String isremind;
		public String remark;
		public String deposit;
		public String state;
		public String userid;
		public String remindtime;
		public String cstmtype;
		public String stadiumaaddress;
		public String paytime;
		public String cardid;
		public String creator;
		public String amount;
		public String createtime;
		public String appenablereturnorder;
		public String stadiumname;
		public String payamount;
		public String isconsumed;
		public String stadiumlogo;
		public String consumetime;
		public String couponhourcount;
		public String starttime;
		public String discount;
		public String PayOrder;
		public String paiedcode;
		public String cordertype;
		public String couponid;
		public String courttypeid;
		public String corderid;
		public String cardno;
		public String realname;
		public String stadiumid;
		public String couponprice;
		public String GroupCardName;
		public String CourtTypeName;
		public String groupcardid;
		public String statestr;
		public String ConsumeState;
		public String groupcardorderid;
		@Override
		public String toString() {
			return "OrderItem [phone=" + phone + ", isremind=" + isremind
					+ ", remark=" + remark + ", deposit=" + deposit
					+ ", state=" + state + ", userid=" + userid
					+ ", remindtime=" + remindtime + ", cstmtype=" + cstmtype
					+ ", stadiumaaddress=" + stadiumaaddress + ", paytime="
					+ paytime + ", cardid=" + cardid + ", creator=" + creator
					+ ", amount=" + amount + ", createtime=" + createtime
					+ ", appenablereturnorder=" + appenablereturnorder
					+ ", stadiumname=" + stadiumname + ", payamount="
					+ payamount + ", isconsumed=" + isconsumed
					+ ", stadiumlogo=" + stadiumlogo + ", consumetime="
					+ consumetime + ", couponhourcount=" + couponhourcount
					+ ", starttime=" + starttime + ", discount=" + discount
					+ ", PayOrder=" + PayOrder + ", paiedcode=" + paiedcode
					+ ", cordertype=" + cordertype + ", couponid=" + couponid
					+ ", courttypeid=" + courttypeid + ", corderid=" + corderid
					+ ", cardno=" + cardno + ", realname=" + realname
					+ ", stadiumid=" + stadiumid + ", couponprice="
					+ couponprice + "]";
		}
	}
}
