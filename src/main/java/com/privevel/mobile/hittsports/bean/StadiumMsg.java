/*
 * Describes one message tied to a stadium, with its ids, version number, title, content, category,
 * state and handled flag as ints and strings.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class StadiumMsg implements Serializable {

	public int stadiumid;
	public String createtime;
	public int stadiummsgid;
	public int msgversionno;
	public String content;
	public String title;
	public int state;
	public int bsnsid;
	public int ishandled;
	public int clsid;
	public String clsname;
	public String statestr;
}
