/*
 * Wraps version data with result, message and total strings; the non-static inner Data holds
 * version ids, detail text, an update location and a must-update flag, all as strings.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable
{
	public Data data;
	public String msg;
	public String result;
	public String total;
	
	public class Data implements Serializable
	{
		public String verctrlid;
		public String version;
		public String appid;
		public String creator;
		public String createtime;
		public String detail;
		public String updatelocation;
		public String mustupdate;
		public String versionid;
	}
}
