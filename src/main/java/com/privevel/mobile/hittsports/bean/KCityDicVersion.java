/*
 * Describes a city entry that can nest regions of the same type, forming a tree.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KCityDicVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	public int cid;
	public String name;
	public int isopen;
	public int pid;
	public String district;
	public int did;
	public int sort;
	/**
	 * Child entries start as an empty list, so a leaf has no regions.
	 */
	public List<KCityDicVersion> regions = new ArrayList<KCityDicVersion>();
}
