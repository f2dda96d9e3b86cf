package com.privevel.mobile.hittsports.bean.sportgroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of api/User/GetFriendGroupList (parsed by fastjson): grouptype 1 = groups, 2 = friends,
 * and the contacts of that kind.
 */
public class ContactSportAllPojo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int grouptype;
	private List<ContactInfoBase> friendlist = new ArrayList<ContactInfoBase>();

	public int getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}

	public List<ContactInfoBase> getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(List<ContactInfoBase> friendlist) {
		this.friendlist = friendlist;
	}
}
