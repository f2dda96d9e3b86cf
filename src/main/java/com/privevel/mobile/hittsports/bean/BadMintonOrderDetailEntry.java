/*
 * Describes one venue: location, prices, contact numbers, images and the details of one of its
 * court types.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BadMintonOrderDetailEntry implements Serializable{

	private static final long serialVersionUID = 1L;
	public int did;
	public int stadiumid;
	public String createtime;
	public int cid;
	public int pid;
	public String name;
	public String address;
	public String star;
	public String maxprice;
	public String minprice;
	public String distance;
	public String longitude;
	public String latitude;
	public String phone;
	public String tel;
	public String pricedetail;
	public String courttypeids;
	/**
	 * Null until set; the nested court type has its own stadium and court type ids.
	 */
	public CourttypeDetail courttypeDetail;
	public String lowprice;
    public String detail;
    public String creator;
    public String notice;
    public boolean isdel;
    public String introduce;
    public boolean ishot;
    public String logo;
    public String LogoUrl;//图片地址
	/**
	 * Each element is a String array; the list starts empty.
	 */
	public List<String[]> idlecourtcount = new ArrayList<String[]>();
	/**
	 * Image entries start as an empty list.
	 */
	public List<String> stadiumimg = new ArrayList<String>();
	
	/**
	 * Inner non-static class, so serialising it also writes the enclosing venue entry. It holds
	 * opening hours, booking and payment flags and pricing for one court type.
	 */
	public class CourttypeDetail implements Serializable {
		
		private static final long serialVersionUID = 1L;
		public int stadiumid;
		public String createtime;
		public String id;
		public String floorh;
		public int courttypeid;
		public String pricedetail;
		public boolean netbook;
		public boolean netpay;
		public String svctag;
		public String openfrom;
		public String opento;
		public String specialtag;
		public String detail;
		public String creator;
		public String lowprice;
		public String light;
		public String board;
		
	}
	
}
