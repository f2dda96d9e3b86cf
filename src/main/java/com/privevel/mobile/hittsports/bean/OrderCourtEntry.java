/*
 * Groups booked court items under one timeid; the item list starts empty so an entry can be filled
 * by appending.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCourtEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String timeid;
	public List<OrderCourtItem> courtItems;
	
	public OrderCourtEntry()
	{
		courtItems = new ArrayList<OrderCourtItem>();
	}
}
