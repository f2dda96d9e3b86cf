package com.privevel.mobile.hittsports.engin;

import com.privevel.mobile.hittsports.bean.CouponDetailEntry;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;

/**
 * An EventBus message: a tag plus what goes with it. Tags posted in the app: huanxing_initHX,
 * start_addcantacts, huanxing_outlogin, update_stadium, msg_unread (with no payload), use_coupon and
 * cancel_coupon (with a coupon), start_cantactsLogo, start_cantactsItem and start_cantactsLongItem
 * (with a contact).
 */
public class EventAction {

	private Object data;
	private String messageTag;
	private CouponDetailEntry.CouponItem coupon;
	private ContactInfoBase contact;

	public EventAction(Object data, String messageTag) {
		this.data = data;
		this.messageTag = messageTag;
	}

	public EventAction(String messageTag, CouponDetailEntry.CouponItem coupon) {
		this.messageTag = messageTag;
		this.coupon = coupon;
	}

	public EventAction(String messageTag, ContactInfoBase contact) {
		this.messageTag = messageTag;
		this.contact = contact;
	}

	public String getMessageTag() {
		return messageTag;
	}

	public Object getData() {
		return data;
	}

	public CouponDetailEntry.CouponItem getCoupon() {
		return coupon;
	}

	public ContactInfoBase getContact() {
		return contact;
	}
}
