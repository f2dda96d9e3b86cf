/*
 * Holds the data for paying with a card before an order: amounts, counts, whether payment is
 * allowed with a message, the member card and a payment package.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class CardPrePayOrderEntry implements Serializable{

	private static final long serialVersionUID = 1L;
	public String discount;
	/**
	 * Null until set; holds the signed fields of the payment request.
	 */
	public WXPackage wPackage;
	public String paytype;
	public String amount;
	public String count;
	public String hourcount;
	public String payamount;
	/**
	 * Member card details; the type UserCardItem is declared elsewhere.
	 */
	public UserCardItem cardItem;//会员卡信息
	/**
	 * Payable state kept as a string; payablemsg carries the matching message.
	 */
	public String ispayable;//是否可以支付
	public String payablemsg;
	public String prepaymsg;
	public String usecouponpwd;

	/**
	 * Fields of a payment request, such as app id, nonce, timestamp, sign, prepay id and trade
	 * number. package is a reserved word in Java, so that field is named p_package.
	 */
	public class WXPackage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String timestamp;
		public String p_package;
		public String noncestr;
		public String appid;
		public String sign;
		public String amount;
		public String partner;
		public String partnerid;
		public String productname;
		public String prepayid;
		public String productdescription;
		public String seller;
		public String sign_method;
		public String notifyurl;
		public String tradeno;
	}
	
	/**
	 * Card details: balance, counts, discount, validity dates, owner, card type and stadium. Like
	 * the other nested types it is an inner class serialised with its outer object.
	 */
	public class Card implements Serializable{
		private static final long serialVersionUID = 1L;
		public String totalcount;
		public String cardbalance;
		public String gender;
		public String count;
		public String phone;
		public String name;
		public String consumetype;
		public String discount;
		public String startdate;
		public String saleschannel;
		public String enddate;
		public String recharge;
		public String starttime;
		public String endtime;
		public String cardnummsg;
		public String cardid;
		public String cardno;
		public String creator;
		public String cardtypename;
		public String userid;
		public String remark;
		public String cardunitmsg;
		public String saleprice;
		public String stadiumphone;
		public String paytype;
		public String photourl;
		public String courttypeids;
		public String cardbg;
		public String cardtypeid;
		public String stadiumid;
	}
	
	
}
