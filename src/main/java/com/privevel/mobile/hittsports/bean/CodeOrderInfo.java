/*
 * Holds the order found by scanning a QR code. The data goes result/msg/total, then Data (order
 * and ordermark), then OrderInfo with its court groups. Each GroupCountInfo lists the GroupItem
 * time slots booked on one court. Every nested type is an inner class, so each needs an instance
 * of its outer class and is serialised along with it.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫二维码获得订单信息
 * 
 * */
public class CodeOrderInfo implements Serializable{
	public boolean result;
	public String msg;
	public String total;
	public Data data;
	/**
	 * Null until set; wraps the order together with its ordermark.
	 */
	public class Data implements Serializable{
		public OrderInfo order;
		public String ordermark;
		
	}
	/**
	 * Order header with venue, group card, prices, pay state and buyer; both CourtTypeID and
	 * courttypeid are stored as separate fields.
	 */
	public class OrderInfo implements Serializable{
		public String StadiumName;
        /**
         * Starts empty; holds one entry per court.
         */
        public List<GroupCountInfo> orderitemsgroupbycourt = new ArrayList<CodeOrderInfo.GroupCountInfo>(); 
        public String paiedcode;
		public String createtime;
		public String soldnum;
		public String paystate;
		public String payamount;
        public String corderid;
        public String stadiumid;
        public String CourtTypeID;
        public String groupcardid;
        public String StadiumAddr;
        public String starttime;
        public String realname;
        public String creator;
        public String courttypeid;
        public String CourtTypeName;
        public String groupcardorderid;
        public String GroupCardName;
        public String userid;
        public String phone;

        public String cardprice;
        public String GroupCardPrice;
        public String saleprice;
	}
	/**
	 * One court's id and name with the slots booked on it.
	 */
	public class GroupCountInfo implements Serializable{
		public String CourtName;
		public String CourtID;
        public List<GroupItem> items = new ArrayList<CodeOrderInfo.GroupItem>();
	}
	/**
	 * One booked slot: date, from/to times, payment type, coupon and subtotal.
	 */
	public class GroupItem implements Serializable{
		public String dailycourtid;
        public String courttypename;

        public String corderitemid;
        public String timefromstr;
        public String timetostr;
        public String courtname;
        public String corderdate;
        public String isdel;
        public String courttypeid;
        public String paytype;
        public String courtid;
        public String payamount;
        public String timefrom;
        public String timeto;
        public String corderid;
        public String couponid;
        public String couponamount;
        public String subtotal;
        public String StateStr;
	}
}
