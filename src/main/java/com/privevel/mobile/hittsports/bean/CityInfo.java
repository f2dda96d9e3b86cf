/*
 * Holds a city list response with a total and a ResultInfo.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市信息
 * 
 * */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String total;
	public ResultInfo resultInfo = new ResultInfo();
	/**
	 * Starts as an empty list, so callers can add to it or iterate it before filling.
	 */
	public List<City> citys = new ArrayList<City>();
	
}
