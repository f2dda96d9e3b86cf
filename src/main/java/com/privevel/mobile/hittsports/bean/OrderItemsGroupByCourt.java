/*
 * Collects the OrderItemInfo entries of one court under its name and id; OrderDetailInfo holds a
 * list of these groups.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderItemsGroupByCourt implements Serializable
{
	public String CourtName;
	public String CourtID;
	public List<OrderItemInfo> items;
	
	public OrderItemsGroupByCourt()
	{
		items = new ArrayList<OrderItemInfo>();
	}
}
