package com.privevel.mobile.hittsports.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privevel.mobile.hittsports.activity.LoginActivity;
import com.privevel.mobile.hittsports.bean.UserInfo;

/**
 * The login gate of the consumer screens.
 */
public class UserAuthLogic {

	/**
	 * True when a user is logged in (a stored UserInfo with a userid). Otherwise opens the login
	 * screen and returns false.
	 */
	public static boolean isUserArivable(Context context, UserInfo userInfo) {
		if (userInfo != null && userInfo.userid > 0) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}
}
