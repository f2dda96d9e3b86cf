/*
 * Lists a stadium's images: a result flag and total with rows of ImageInfo, each giving an image
 * path, size, extension and owning ids.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StadiumImgListInfo implements Serializable
{
	public String total;
	public boolean result;
	public List<ImageInfo> rows;

	public StadiumImgListInfo()
	{
		rows = new ArrayList<ImageInfo>();
	}
	
	public class ImageInfo implements Serializable
	{
		public String bsnsid;
		public String imgpath;
		public String createtime;
		public String filesize;
		/**
		 * An int flag rather than a boolean, so it reads as 0 when unset.
		 */
		public int isstadiumcoverimg;
		public String id;
		public String stadiumid;
		public String extension;
		public String clsid;
		public String creatorid;
	}
}
