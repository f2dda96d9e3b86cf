/*
 * Wraps a result flag, message and count around a single GroupCard.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class PublishActivityInfo implements Serializable
{
	public int total;
	public GroupCard data;
	public String msg;
	public boolean result;
}
