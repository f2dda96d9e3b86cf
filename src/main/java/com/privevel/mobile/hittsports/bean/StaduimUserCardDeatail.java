/*
 * Wraps the detail of one user card: a single RowsEntity, not a list, carries card type, number,
 * balances, counts, dates, prices, images and the owning stadium, alongside result, message, total
 * and data.
 */
package com.privevel.mobile.hittsports.bean;

public class StaduimUserCardDeatail {

	public String msg;
	public RowsEntity rows;
	public int total;
	public String data;
	public boolean result;

	/**
	 * Static nested class, so it can be created without an enclosing instance; unlike
	 * UserCardItem, many of its numbers are ints and Recharge is a boolean.
	 */
	public static class RowsEntity {
		public String photo;
		public String remark;
		public String cardtypename;
		public String stadiumphone;
		public String cardbalance;
		public String frontimg;
		public int userid;
		public int paytype;
		public int gender;
		public int cardtypeid;
		public String creator;
		public String stadiumlogo;
		public int count;
		public int cardstate;
		public boolean Recharge;
		public String phone;
		public int accountbalance;
		public int totalcount;
		public String cardnummsg;
		public String cardunitmsg;
		public int stadiumid;
		public String backimg;
		public String cardno;
		public String cardtypedetail;
		public String courttypeids;
		public String discount;
		public String enddate;
		public String cardbg;
		public String fontimgurl;
		public String createtime;
		public int cardid;
		public String startdate;
		public String cardprice;
		public String stadiumname;
		public String saleprice;
		public int saleschannel;
		public String realsaleprice;
		public String lastconsumptiondate;
		public String backimgurl;
		public int integral;
		public String photourl;
		public String cardtypepriceintro;
		public int consumetype;
		public String name;

	}


}
