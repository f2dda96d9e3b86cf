/*
 * Holds one dictionary entry: its id, name, value, code and sort order, its parent id with a
 * parent path string, type, system flag, creator and remark.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class Tagdict implements Serializable {

	private static final long serialVersionUID = 1L;
	public int dictid;
	public String value;
	public String name;
	public int parentid;
	public int dicttype;
	public boolean issystem;
	public String createtime;
	public int creatorid;
	public String parentidpath;
	public String remark;
	public String code;
	public int sort;
	public Tagdict() {
	
	}
	
	
}
