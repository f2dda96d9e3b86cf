/*
 * An empty subclass; all its behavior comes from the inherited WXCallbackActivity.
 */
package com.privevel.mobile.hittsports.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
