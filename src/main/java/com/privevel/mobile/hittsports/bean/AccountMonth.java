/*
 * Holds a monthly account listing: a result, message and total plus one AccountItem per bill.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountMonth implements Serializable {

	public String data;
	public String total;
	public String result;
	public String msg;
	
	/**
	 * Starts empty rather than null, so it can be iterated before any rows are added.
	 */
	public List<AccountItem> rows = new ArrayList<AccountMonth.AccountItem>();
	
	/**
	 * One bill period with its date range, state and payment-channel amounts. It is an inner
	 * class, so serialising it also writes the outer AccountMonth.
	 */
	public class AccountItem implements Serializable{
		public String totalorder;
		public String billcode;
		public String month;
		public String state;
		public String weixinamount;
		public String TotalAmountWithSubsidy;
		public String fromdate;
		public String year;
		public String todate;
		public String stadiumid;
		public String aliamount;
		public String billid;
		public String totalamount;
		/**
		 * Lists every field except TotalAmountWithSubsidy.
		 */
		@Override
		public String toString() {
			return "AccountItem [totalorder=" + totalorder + ", billcode="
					+ billcode + ", month=" + month + ", state=" + state
					+ ", weixinamount=" + weixinamount + ", fromdate="
					+ fromdate + ", year=" + year + ", todate=" + todate
					+ ", stadiumid=" + stadiumid + ", aliamount=" + aliamount
					+ ", billid=" + billid + ", totalamount=" + totalamount
					+ "]";
		}
		
	}

	/**
	 * rows is printed through List.toString, which calls AccountItem.toString for each element.
	 */
	@Override
	public String toString() {
		return "Account [data=" + data + ", total=" + total + ", result="
				+ result + ", msg=" + msg + ", rows=" + rows + "]";
	}
	
	
}
