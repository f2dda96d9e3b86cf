/*
 * Describes one city with its id, parent id, sort order and open flag.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	public int cid;
	public String name;
	public int pid;
	public int sort;
	public boolean isopen;
	/**
	 * Selection flag; false unless set.
	 */
	public boolean isSelected;//是否选择
}
