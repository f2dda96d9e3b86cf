/*
 * Converts pixels to density-independent pixels, rounding to nearest (45px at density 2.0 gives
 * 23), and reports network availability through ConnectionManager.
 */
package com.privevel.mobile.hittsports.utils;

import android.content.Context;

public class PhoneDeviceData {

    public static int px2dip(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static boolean isConnNET(Context context) {
        return ConnectionManager.isNetworkAvailable(context);
    }
}
