/*
 * Names a category by id and name and keeps two lists of NewsListItem, one for list entries and
 * one for pictures.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Field initializers run before the constructor body, so these nulls are replaced by empty
	 * lists and both lists are non-null on a new instance.
	 */
	public List<NewsListItem> listItems = null;
	public List<NewsListItem> picList = null;
	public String id;
	public String name;
	
	public TypeInfo()
	{
		listItems = new ArrayList<NewsListItem>();
		picList = new ArrayList<NewsListItem>();
	}
}
