/*
 * Shows a modal progress box built in code: a translucent black rounded panel with a spinner and,
 * when a message is given, white text below it. The static show() builds, shows and returns the
 * dialog, so callers keep it and dismiss it when their work ends.
 */
package com.privevel.mobile.hittsports.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinner and an optional message, shown while a request runs.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC makes the panel about 80% opaque black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackgroundDrawable(bg);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(indeterminate);
        box.addView(spinner);

        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, pad / 2, 0, 0);
        // This is android.text.TextUtils, not the app's own TextUtils. A null or empty message
        // hides the text, so the box holds only the spinner.
        if (TextUtils.isEmpty(message)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(message);
        }
        box.addView(tv);

        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        // The screen behind is darkened only slightly, at 20%.
        dialog.getWindow().setDimAmount(0.2f);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // The listener runs when Back cancels the dialog, which can happen only if cancelable is
        // true; outside touches never cancel it.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
