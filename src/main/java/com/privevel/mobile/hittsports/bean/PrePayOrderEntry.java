/*
 * Carries what is needed before paying for an order: totals, pay type, discount, whether payment
 * is allowed and the message why, the user card applied, the court items being paid for, and a
 * WXPackage of payment parameters.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//订单预支付
public class PrePayOrderEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String amount;
	public String hourcount;
	public String count;
	public String payamount;
	/**
	 * 支付类型
	 */
	public String paytype;
	public String discount;
	public String usecouponpwd;
	/**
	 * 是否可支付
	 */
	public String ispayable;
	public String payablemsg;
	public String prepaymsg;
	public UserCardItem cardItem;
	public WXPackage wPackage;
	public List<OrderCourtItem> orderItems;
	
	public PrePayOrderEntry()
	{
		this.orderItems = new ArrayList<OrderCourtItem>();
	}

	/**
	 * Non-static inner class, so each package is tied to an enclosing PrePayOrderEntry; since
	 * package is a Java keyword, the extension field cannot carry that name and is declared as
	 * p_package.
	 */
	public class WXPackage implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String appid;	// 应用ID
		public String partnerid;	// 商户号
		public String prepayid; 	// 预支付订单
		public String noncestr; 	// 随机串
		public String timestamp; 	// 时间戳
		public String p_package; 	// 扩展字段
		public String sign; 	// 签名
		
		public String amount;
		public String tradeno;
		
		public String productname;
		public String productdescription;
		public String notifyurl;
		public String seller;
		public String partner;
		public String sign_method;
		public String extra_common_param;
	}
}
