/*
 * Describes one group card offer: prices, counts, validity dates, consume type and court type. All
 * fields are Strings.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class GroupCard implements Serializable{
	public String cardintro;
	public String count;
	public String creator;
	public String multiple;
	public String saleprice;
	public String enddate;
	public String consumedesc;
	public String createtime;
	public String state;
	public String isrecharge;
	public String groupcardtype;
	public String isUsed;
	public String name;
	public String GroupCardTypeName;
	public String consumetypestr;
	public String startdate;
	public String specright;
	public String durationday;
	public String cardprice;
	public String CourtTypeName;
	public String consumetype;
	public String courttypeid;
	public String soldcount;
	public String groupcardid;
	public String totalcount;
	public String stadiumid;
	public String presaleprice;
	public String ishot;
	
}
