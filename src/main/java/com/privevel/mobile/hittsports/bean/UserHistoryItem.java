/*
 * Holds name, distance and description for one history entry.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

/**
 * 足迹<br/>
 */
public class UserHistoryItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String distance;
	public String desc;
}
