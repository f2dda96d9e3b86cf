package com.privevel.mobile.hittsports.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    /** A short toast centred horizontally in the lower part of the screen. */
    public static void getCenterDownToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
                context.getResources().getDisplayMetrics().heightPixels / 4);
        toast.show();
    }
}
