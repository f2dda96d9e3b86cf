/*
 * Holds one dictionary entry with its version, parent, value and court type link.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class KDicVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	public int tid;
	public int dictid;
	public int parentid;
	public String name;
	public String createtime;
	public int sort;
	public int curversion;
	public String value;
	public int courttypeid;
	public String usercourttyperelid;
	public int cid;
	public String district;

	/**
	 * Joins seven fields with ".", for example dictid 3, parentid 1, name "a", sort 2, curversion
	 * 5, value "v", courttypeid 7 gives "3..1..a..2..5..v..7".
	 */
	@Override
	public String toString() {
		return dictid + ".." + parentid + ".." + name + ".." + sort + ".."
				+ curversion + ".." + value + ".." + courttypeid;
	}

}
