/*
 * Holds a district response: result, message, total and a District with a two-level list of
 * districts and their business districts.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 区域信息
 */
public class HotDistrict implements Serializable{
	public String msg;
	public boolean result;
	public int total;
	public District data;
	
	
	/**
	 * Inner wrapper holding the district list, which starts empty.
	 */
	public class District implements Serializable {
	    public List<Districts> districts = new ArrayList<HotDistrict.Districts>();  
	}
	/**
	 * One district in a city, sorted by sort, with its business districts.
	 */
	public class Districts implements Serializable{
         public List<BsnsDistricts> bsnsDistricts = new  ArrayList<HotDistrict.BsnsDistricts>();
         public int did;
         public String name;
         public int cid;
         public int sort;
         
	}
	/**
	 * One business district linked to its district by did; ishot is an int, not a boolean.
	 */
	public class BsnsDistricts implements Serializable{
         public int bdid;
         public int did;
         public int district;
         public String name;
         public int sort;
         public int ishot;
        
                               	 
	}

}
