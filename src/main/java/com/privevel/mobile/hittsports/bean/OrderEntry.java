/*
 * Wraps a list response whose items describe stadiums rather than bookings: each OrderItem carries
 * stadium ids, contact details, coordinates, price strings and a hot flag.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//订单
public class OrderEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String total;
	public String data;
	public String result;
	public String msg;
	public List<OrderItem> orderItems;
	
	public OrderEntry()
	{
		orderItems = new ArrayList<OrderItem>();
	}
	
	/**
	 * Non-static inner class: an instance needs an enclosing OrderEntry and serializes it along
	 * with itself.
	 */
	public class OrderItem implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public String logo;
		public String courttypedetail;
        
		/**
		 * The numeric ids here are ints and default to 0, while coordinates and prices stay
		 * strings.
		 */
		public int cid;
		public int did;
		public int pid;
		public int stadiumid;
		public String name;
		public String detail;
		public String introduce;
		public String phone;
		public String tel;
		public String address;
		public String latitude;
		public String longitude;
		public String stadiumimg;
		public String star;
		public String pricedetail;
		public String minprice;
		public String maxprice;
		public String lowprice;
		public String idlecourtcount;
		public String distance;
		public String isdel;
		public String creator;
		public String createtime;
		public boolean ishot;
		
		public String LogoUrl;
	}
}
