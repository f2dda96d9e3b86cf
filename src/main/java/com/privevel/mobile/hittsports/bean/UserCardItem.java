/*
 * Describes one user card as strings: owner, card and card type, stadium, dates, balance, counts,
 * discount, prices, state and images, plus NewCardNo, NewCardTypeID and NewSalePrice. Because
 * every field is a String, values such as balance, count or discount must be parsed before any
 * arithmetic and are null until set. PrePayOrderEntry and StadiumUserCardInfo both hold instances
 * of it.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

/**
 * 服务端返回的用户卡信息
 *
 */
public class UserCardItem implements Serializable
{
	private static final long serialVersionUID = 1L;
			
	public String UserID;
	public String phone;
	public String name;
	public String cardid;
	public String cardno;
	public String cardtypeid;
	public String cardtypename;
	public String stadiumid;
	public String cardtypedetail;
	public String cardtypepriceintro;
	public String recharge;
	public String photourl;
	public String discount;
	public String stadiumname;
	public String startdate;
	public String enddate;
	public String time;
	public String creator;
	public String cardbg;
	public String stadiumlogo;
	public String cardbalance;
	public String consumetype;
	public String desc;
	public String count;
	public String totalcount;
	public String photo;
	public String stadiumphone;
	public String cardstate;
	public String lastconsumptiondate;
	public String gender;
	public String starttime;
	public String endtime;
	public String courttypeids;
	public String accountbalance;
	public String paytype;
	public String remark;
	public String NewCardNo;
	public String NewCardTypeID;
	public String NewSalePrice;
	public String CardTypeName;
	public String saleprice;
	public String cardprice;
	public String integral;
	
	public UserCardItem()
	{
		
	}
}
