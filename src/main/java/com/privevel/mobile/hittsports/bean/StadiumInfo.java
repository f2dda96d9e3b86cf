/*
 * Describes one stadium with ids, contacts, coordinates, prices, tags and facilities, plus extra
 * fields marked exInfo: the day's idle courts, a scroll index and a sport type.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * name: 球馆<br/>
 */
public class StadiumInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int stadiumid;
	public int pid;
	public int cid;
	public int did;
	public String name;
	public String detail;
	public String introduce;
	public String phone;
	public String tel;
	public String address;
	public String latitude;
	public String longitude;
	public String LogoUrl;
	public String logo;
	public String pricedetail;
	public String lowprice;
	public boolean ishot;
	public String creator;
	public String createtime;
	
	public String notice;
	public String svctag;
	public String specialtag;
	
	public String light;
	public String svctagdict;
	public String specialtagdict;
	
	/**
	 * exInfo: 当天空闲场次
	 */
	public List<String[]> dailyidlecourt;
	public String floorh;
	public String board;
	public String courttypeids;
	
	/**
	 * exInfo: 当前场馆显示的滚动索引
	 */
	public int tranceIndex;
	
	/**
	 * exInfo: 场馆最近报名/正在球局的运动类型
	 */
	public String sportType;
	
	public StadiumInfo()
	{
		dailyidlecourt = new ArrayList<String[]>();
		// tranceIndex starts at 0 and sportType at null, the same values Java would give them by
		// default.
		tranceIndex = 0;
		sportType = null;
	}
}
