/*
 * Holds an order detail result: a DateOrderInfo with the order id, slots and card payability, plus
 * a list of COrderModel orders.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCOrderDetailInfo implements Serializable{

	/**
	 * Null until set.
	 */
	public DateOrderInfo dateOrderInfo;//预约时间和单号
	public List<COrderModel> orderModels = new ArrayList<COrderModel>();
	public class DateOrderInfo implements Serializable {
		public String OrderID;
		/**
		 * Reuses COrderModel's inner item type, so creating an item needs a COrderModel instance.
		 */
		public List<COrderModel.COrderItemModel> orderitems = new ArrayList<COrderModel.COrderItemModel>();
		public boolean IsCardPayable;
		public String PayableMsg;
	}

}
