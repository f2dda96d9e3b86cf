/*
 * Holds one news item: title, body, author, date, type, attachment and picture url.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

public class NewsListItem implements Serializable {
	public String id;
	public String department;
	public String author;
	public String publisheddate;
	public String title;
	public String body;
	public String attachment;
	public String newstypeid;
	public String newstype;
	public String listid;
	public String error;
	public String pictureUrl;
	
	/**
	 * Plain int that starts at 0 until set.
	 */
	public int index;
}
