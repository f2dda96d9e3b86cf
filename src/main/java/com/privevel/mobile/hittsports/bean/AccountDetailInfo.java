/*
 * Holds an account detail response: a total, a result flag and rows of per-item amounts split by
 * payment channel and order type.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountDetailInfo implements Serializable {

	public String total;
	public boolean result;
	/**
	 * Starts as an empty list, so code that reads a fresh instance gets no rows rather than null.
	 */
	public List<TypeDetail> rows = new ArrayList<AccountDetailInfo.TypeDetail>();
	/**
	 * Inner non-static class, so serialising a row also writes its enclosing AccountDetailInfo.
	 * All amounts and counts are kept as strings.
	 */
	public class TypeDetail implements Serializable{
		public String TotalBillItemAmount;
		public String TotalOrderSubsidy;
		public String userorderamount;
		public String couponamount;
		public String courttypeid;
		public String memborderamount;
		public String membordercount;
		public String userordercount;
		public String billid;
		public String weixinamount;
		public String itemdate;
		public String courtypename;
		public String billitemid;
		public String aliamount;
		public String totalamount;
		
	}
	
}
