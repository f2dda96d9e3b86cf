/*
 * Holds a coupon list response: result, message, total and the coupons.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponDetailEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean result;
	public String msg;
	public int total;
	/**
	 * Starts as an empty list.
	 */
	public List<CouponItem> couponItems = new ArrayList<CouponDetailEntry.CouponItem>();
	
	/**
	 * One coupon with its password, state, owner and consumed flag. Its CouponType is null until
	 * set.
	 */
	public class CouponItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public int couponid;
		public CouponType couponType;
		public String couponpwd;
		public int State;
		public int coupontypeid;
		public String createtime;
		public boolean consumed;
		public int userid;
		public String consumetime;
		public String creator;
	}
	
	/**
	 * Coupon type rules: validity window, price, hour count, total issued and whether it can be
	 * used everywhere. As an inner class it is serialised with its CouponDetailEntry.
	 */
	public class CouponType implements Serializable {

		private static final long serialVersionUID = 1L;
		public int coupontypeid;
		public String starttime;
		public int publishtype;
		public String price;
		public String pricefrom;
		public int hourcount;
		public String name;
		public int totalcount;
		public String endtime;
		public String descript;
		public boolean allusable;
		
	}

}
