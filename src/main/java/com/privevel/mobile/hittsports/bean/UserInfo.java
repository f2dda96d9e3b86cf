/*
 * Describes a user profile and login state: names, contact details, tokens, password, device id,
 * privacy flags, numeric ids and stats, plus the user's court types, stadiums and image list.
 * Usercourt and Userstadium are non-static inner classes, so each instance belongs to an enclosing
 * UserInfo.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * UserModel<br/>
 * username: 名字<br/>
 */
public class UserInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Created inline, so a new UserInfo already has a ResultInfo to read status from.
	 */
	public ResultInfo resultInfo = new ResultInfo();
	public boolean acceptinfo;
	public String realname;
	public String username;
	public String head;
	public String deviceid;
	public boolean viewbynearby;
	public String password;
	public String signature;
	public String email;
	public String phone;
	public String dongaccesstoken;
	public String nickname;
	public String tokenid;
	public String introduce;
	public int userid;
	public int gender;
	/**
	 * Starts at -1 rather than the int default of 0, so an unset age can be told apart from an age
	 * of 0.
	 */
	public int age = -1;
	public String birthday;
	public int state;
	public int loginstate;
	public int attendrate;
	public List<Usercourt> usercourts;
	public List<Userstadium> userstadiums;
	public List<String> userimg;
	
	public class Usercourt implements Serializable
	{
		public int courttypeid;
	    public int usercourttyperelid;
	    public String createtime;
	}
	
	public class Userstadium implements Serializable
	{
		public int stadiumid;
	    public String stadiumname;
	    public String createtime;
	    public int reltype;
	    public int UserStadiumRelID;
	}
	
	/**
	 * All three lists start empty, so a new instance can be iterated or appended to without null
	 * checks.
	 */
	public UserInfo()
	{
		usercourts = new ArrayList<Usercourt>();
		userstadiums = new ArrayList<Userstadium>();
		userimg = new ArrayList<String>();
	}
}
