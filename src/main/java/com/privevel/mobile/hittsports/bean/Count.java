/*
 * Holds a count for one court date.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class Count implements Serializable {

	private static final long serialVersionUID = 1L;
	public int count;
	public String courtdate;
}
