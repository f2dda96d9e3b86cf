package com.privevel.mobile.hittsports.engin.easemob;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;

/**
 * Base of the app's Easemob (IM) helper, made once at class load (AppApplication.hxSDKHelper) and
 * initialised from Application.onCreate. It watches the IM connection and hands the two fatal
 * disconnects (-1014 logged in elsewhere, -1023 account removed) to the subclass.
 */
public abstract class HXSDKHelper {

	/** Easemob: the account logged in on another device. */
	public static final int ERROR_CONNECTION_CONFLICT = -1014;
	/** Easemob: the account was removed. */
	public static final int ERROR_USER_REMOVED = -1023;

	protected Context appContext;

	private boolean sdkInited = false;

	public synchronized boolean onInit(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context;
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(int error) {
				if (error == ERROR_CONNECTION_CONFLICT) {
					onConnectionConflict();
				} else if (error == ERROR_USER_REMOVED) {
					onCurrentAccountRemoved();
				}
			}
		});
		sdkInited = true;
		return true;
	}

	/**
	 * Ends the IM session: it reports success to the callback; the app then clears its own data
	 * (AppApplication.logout).
	 */
	public void logout(EMCallBack callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	protected abstract void onConnectionConflict();

	protected abstract void onCurrentAccountRemoved();
}
