package com.privevel.mobile.hittsports.bean.sportgroup;

import java.io.Serializable;

/**
 * One pending friend request, a row of api/User/GetApplyMsg (parsed by fastjson). Only the number
 * of rows is used (ConstantsYpy.Verify_Num), so no field is mapped.
 */
public class VerifyInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public VerifyInfo() {
	}
}
