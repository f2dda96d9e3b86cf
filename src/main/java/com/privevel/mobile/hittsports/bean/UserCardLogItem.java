/*
 * Records one card log entry: card id, consumed value, its text, the log string and creation time.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class UserCardLogItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String cardlog;
	public String cardid;
	public String consumevalue;
	public String consumetext;
	public String createtime;
}
