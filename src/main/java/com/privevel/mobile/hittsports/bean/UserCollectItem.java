/*
 * Holds name, distance and description for one collected entry.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

/**
 * 收藏<br/>
 */
public class UserCollectItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String distance;
	public String desc;
}
