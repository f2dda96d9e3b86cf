package com.privevel.mobile.hittsports.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseTools {

    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
