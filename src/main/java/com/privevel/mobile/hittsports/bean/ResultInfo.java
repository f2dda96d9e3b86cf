/*
 * Holds an error code and message text along with Mark and Read strings.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class ResultInfo implements Serializable
{
	public String errorCode;
	public String errorMessge;
	public String message;
	public String Mark;
	public String Read;
}
