/*
 * Base of the app's screens: onCreate fills the shared context, preferences, user info and
 * keyboard-manager fields and registers the screen with AisportActivityManager, and onDestroy
 * removes it again.
 */
package com.privevel.mobile.hittsports.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.logic.AisportActivityManager;
import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hittsports.view.ProgressHUD;

/**
 * Base of the app's screens: the shared fields are ready as soon as super.onCreate returns, and
 * each screen is kept in AisportActivityManager while it lives.
 */
public class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected SharedPreferencesUtils sps;
    protected UserInfo userInfo;
    protected ProgressHUD dialogPUD;
    protected InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first and then use these fields, so all of them must be
        // assigned here before returning.
        mContext = this;
        sps = new SharedPreferencesUtils(this, "hisports");
        // The user info is read once per creation, so changes saved later are not seen by a screen
        // that already exists.
        userInfo = sps.getObject("userinfo", UserInfo.class);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        AisportActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed from the manager before the framework's onDestroy runs.
        AisportActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
