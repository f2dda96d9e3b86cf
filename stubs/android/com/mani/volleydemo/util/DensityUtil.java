// A plain stand-in of the Volley demo's density helper (com.mani.volleydemo.util.DensityUtil):
// dp to pixels with the screen density.
package com.mani.volleydemo.util;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
