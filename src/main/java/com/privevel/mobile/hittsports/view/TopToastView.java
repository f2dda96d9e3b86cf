package com.privevel.mobile.hittsports.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short message shown near the top of the screen.
 */
public class TopToastView {

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        int y = (int) (64 * context.getResources().getDisplayMetrics().density);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        toast.show();
    }
}
