/*
 * Wraps a list of StadiumMsg rows with result, message, total and a data object of the empty
 * DataEntity type.
 */
package com.privevel.mobile.hittsports.bean;

import java.util.List;

public class StadiumMsgInfo {

	public DataEntity data;
	public String msg;
	public boolean result;
	public List<StadiumMsg> rows;
	public int total;
	
	public static class DataEntity{
		
	}
}
