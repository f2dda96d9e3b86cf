/*
 * Bundles a ResultInfo status with a list of StadiumInfo and a total; both objects are created in
 * the constructor, so neither is null on a new instance.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StadiumListInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ResultInfo resultInfo;
	public List<StadiumInfo> stadiumList;
	public String total;
	
	public StadiumListInfo()
	{
		resultInfo = new ResultInfo();
		stadiumList = new ArrayList<StadiumInfo>();
	}
}
