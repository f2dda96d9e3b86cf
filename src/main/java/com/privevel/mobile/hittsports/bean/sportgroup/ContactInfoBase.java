package com.privevel.mobile.hittsports.bean.sportgroup;

import java.io.Serializable;

/**
 * A friend or a group in the contact lists. fastjson fills it from the "friendlist" items of
 * api/User/GetFriendGroupList ({ID, name, logo, team, hxuserid}); ContactTools keeps it by Java
 * serialization.
 */
public class ContactInfoBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ID;
	private String name;
	private String logo;
	/** A UI flag: the row is chosen (MemberAdapter). */
	private boolean team;
	/** Easemob user id: md5 of the ID (MainActivity). */
	private String hxuserid;

	public ContactInfoBase() {
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isTeam() {
		return team;
	}

	public void setTeam(boolean team) {
		this.team = team;
	}

	public String getHxuserid() {
		return hxuserid;
	}

	public void setHxuserid(String hxuserid) {
		this.hxuserid = hxuserid;
	}
}
