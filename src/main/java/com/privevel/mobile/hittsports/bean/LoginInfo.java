/*
 * Holds a login response: result, message, total and DataInfo with the stadium details, the staff
 * record and court type lists.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginInfo implements Serializable{

	public DataInfo data;
	public boolean result;
	public int total;
	public String msg;
	
	public class DataInfo implements Serializable {
		public String Tel;
		public String StadiumName;
		/**
		 * Null until set; holds the logged-in staff record.
		 */
		public StaffInfo Staff;
		public String Notice;
		public String Phone;
		public String Introduce;
		public String Address;
		/**
		 * CourtType and CourtTypeIDs share the same element type and both start empty.
		 */
		public List<CourtTypeInfo> CourtType = new ArrayList<LoginInfo.CourtTypeInfo>();
		public List<CourtTypeInfo> CourtTypeIDs = new ArrayList<LoginInfo.CourtTypeInfo>();
	}
	public class StaffInfo implements Serializable {

		public String username;
		public String state;
		public String birthday;
		public String departmentid;
		public String phone;
		public String stadiumid;
		public String gender;
		public String creator;
		public String email;
		public String realname;
		/**
		 * Access token kept with the staff record, as a String.
		 */
		public String DongAccessToken;//动政接口token
		public String staffid;
		public String pwd;
		public String CourtTimeUnit;
	    public String positionid;
	    public String roleid;
	    public String createtime;
	}
	/**
	 * One court type dictionary row with cache flags and a parent path.
	 */
	public class CourtTypeInfo implements Serializable {
		public String code;
		public String id;
		public String curversion;
		public String courttypeid;
		public String sort;
		public String remark;
		public String name;
		public String stadiumid;
		public String parentid;
		public String parentidpath;
		public String value;
		public String dictid;
		public String isappcache;
		public String issystem;
		public String isjscache;
		public String creator;
		public String createtime;
	}
}
