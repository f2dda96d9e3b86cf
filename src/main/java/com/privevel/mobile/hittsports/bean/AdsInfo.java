/*
 * Holds an ad list response with a total and a ResultInfo.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.List;

public class AdsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String total;
	public ResultInfo resultInfo = new ResultInfo();
	/**
	 * Unlike resultInfo, this list starts as null, not empty.
	 */
	public List<AdsItem> adsList = null;
}
