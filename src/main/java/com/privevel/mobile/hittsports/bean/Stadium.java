package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

/**
 * StadiumInfo repeats most of these fields under the same names and adds more; nothing here
 * converts between the two types.
 */
public class Stadium implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * 球馆id 主键
	 */
	public int stadiumid;
	/**
	 * 省id
	 */
	public int pid;
	/**
	 * 城市id
	 */
	public int cid;
	/**
	 * 球馆名称
	 */
	public String name;
	/**
	 * 球馆缩略说明
	 */
	public String detail;
	/**
	 * 球馆详细说明
	 */
	public String introduce;
	/**
	 * 热线电话
	 */
	public String phone;
	/**
	 * 固定电话
	 */
	public String tel;
	/**
	 * 详细地址
	 */
	public String address;
	/**
	 * 纬度
	 */
	public String latitude;
	/**
	 * 经度
	 */
	public String longitude;
	/**
	 * 价格明细
	 */
	public String pricedetail;
	/**
	 * 最低价格
	 */
	public String lowprice;
	/**
	 * 是否热门
	 */
	public boolean ishot;

	/**
	 * 服务列表图标
	 */
	public String svctag;

	/**
	 * 特色列表图标
	 */
	public String specialtag;

	/**
	 * 场地铺设
	 */
	public String floorh;

	/**
	 * 羽线板数
	 */
	public String board;

	/**
	 * 展厅照明
	 */
	public String light;
}
