/*
 * Describes one sellable card type for a stadium, with prices, count, duration, recharge and text.
 * Every value, prices included, is a String.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class CardTypeItem implements Serializable{

	private static final long serialVersionUID = 1L;
	public String PriceIntro;
	public String ConsumeType;
	public String SaleInApp;
	public String CardTypeID;
	public String CardPrice;
	public String SalePrice;
	public String Count;
	public String DurationDay;
	public String Recharge;
	public String StadiumID;
	public String Name;
	public String Detail;
	
	
}
