// A plain stand-in of Umeng's analytics agent (com.umeng.analytics.MobclickAgent): no network;
// page and session calls are dropped.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
