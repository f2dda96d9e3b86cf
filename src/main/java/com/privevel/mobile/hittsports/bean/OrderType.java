/*
 * Pairs a title and a service type with a data string.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class OrderType implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String title;
	public String servicetype;
	public String data;
	
	public OrderType()
	{
		
	}
	
	/**
	 * The parameter order is servicetype, title, data, which differs from the field declaration
	 * order.
	 */
	public OrderType(String servicetype, String title, String data)
	{
		this.servicetype = servicetype;
		this.title = title;
		this.data = data;
	}
}
