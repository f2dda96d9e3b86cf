/*
 * Wraps a result flag, message and data string around a list of GroupCard rows, which starts
 * empty.
 */
package com.privevel.mobile.hittsports.bean;

import java.util.ArrayList;
import java.util.List;

public class PublishInfo
{
	public String data;
	public String msg;
	public boolean result;
	public List<GroupCard> rows;
	
	public PublishInfo()
	{
		rows = new ArrayList<GroupCard>();
	}
}
