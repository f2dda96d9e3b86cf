/*
 * Holds one review as strings; besides the fields named in the class comment it also carries id,
 * telephone, createtime, rate, text, head and icon.
 */
package com.privevel.mobile.hittsports.bean;

import java.io.Serializable;

/**
 * 评论<br/>
 * nickname: 昵称<br/>
 * reviewContent: 点评内容<br/>
 * star: 评分<br/>
 * time: 时间<br/>
 */
public class ReviewItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String telephone;
	public String createtime;
	public String rate;
	public String text;
	public String head;
	public String icon;
	public String nickname;
	public String time;
	public String reviewContent;
	public String star;
}
