/*
 * Records one card consumption as type, time and money strings.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class UserCardConsumeItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String consumeType;
	public String consumeTime;
	public String consumeMoney;
}
