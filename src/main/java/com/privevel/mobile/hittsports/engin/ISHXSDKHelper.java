package com.privevel.mobile.hittsports.engin;

import android.util.Log;

import com.privevel.mobile.hittsports.engin.easemob.HXSDKHelper;

/**
 * The app's Easemob helper (AppApplication.hxSDKHelper). The screens that show the IM state
 * (HomeFragment) listen for the connection themselves and show the conflict dialog, so these hooks
 * only log.
 */
public class ISHXSDKHelper extends HXSDKHelper {

	private static final String TAG = "ISHXSDKHelper";

	public ISHXSDKHelper() {
	}

	@Override
	protected void onConnectionConflict() {
		Log.w(TAG, "account logged in on another device");
	}

	@Override
	protected void onCurrentAccountRemoved() {
		Log.w(TAG, "account removed");
	}
}
