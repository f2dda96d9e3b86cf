/*
 * Describes one ad: its ids, type, image, target url, link type and a remark.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class AdsItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int adid;
	public int stadiumid;
	public int adtype;
	public String name;
	public String img;
	public String url;
	public String linktype;
	public String remark; 
}
