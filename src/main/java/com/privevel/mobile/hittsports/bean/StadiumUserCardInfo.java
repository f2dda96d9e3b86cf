/*
 * Pairs a result flag and message with a list of UserCardItem rows, which starts empty.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务端返回的用户卡信息
 *
 */
public class StadiumUserCardInfo implements Serializable
{
	public boolean result;
	public String msg;
	public List<UserCardItem> rows;
	
	public StadiumUserCardInfo()
	{
		rows = new ArrayList<UserCardItem>();
	}
}
