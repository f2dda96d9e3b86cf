/*
 * Builds small alert dialogs in code: a white rounded vertical box of centred text rows above a
 * row of equal-width buttons, placed in an untitled Dialog. The three public builders differ only
 * in their texts, their buttons and whether Back may cancel. They share private steps for the box,
 * the texts, the buttons and showing. The instance keeps the last dialog so that it can be closed
 * later.
 */
package com.privevel.mobile.hittsports.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one small alert dialog with one or two buttons. Each set...Views call builds and shows it;
 * the button listeners close it with dismissmy().
 */
public class DialogTwobuts {

    /**
     * The dialog shown last. Each show replaces it, and dismissmy() closes whichever one it holds.
     */
    private Dialog dialog;

    public static DialogTwobuts newDialogPojo() {
        return new DialogTwobuts();
    }

    /** Title, detail text, and the buttons "取消" (cancel) and "确定" (ok). */
    public void setConfirmViews(Activity activity, OnClickListener cancel, OnClickListener ok,
            String title, String detail) {
        LinearLayout box = newBox(activity);
        TextView tvTitle = addText(activity, box, title);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextSize(18);
        addText(activity, box, detail);
        LinearLayout buttons = addButtonRow(activity, box);
        addButton(activity, buttons, "取消", cancel);
        addButton(activity, buttons, "确定", ok);
        // Only this dialog can be closed with the Back key; the message and relogin dialogs need a
        // button press.
        show(activity, box, true);
    }

    /** A message and one button "确定". */
    public void setMessageViews(Activity activity, OnClickListener ok, String message) {
        LinearLayout box = newBox(activity);
        addText(activity, box, message);
        addButton(activity, addButtonRow(activity, box), "确定", ok);
        show(activity, box, false);
    }

    /** A message with the buttons "退出" (leave) and "重新登录" (log in again). */
    public void setReloginViews(Activity activity, OnClickListener left, OnClickListener right,
            String message) {
        LinearLayout box = newBox(activity);
        addText(activity, box, message);
        LinearLayout buttons = addButtonRow(activity, box);
        addButton(activity, buttons, "退出", left);
        addButton(activity, buttons, "重新登录", right);
        show(activity, box, false);
    }

    public void dismissmy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private LinearLayout newBox(Activity activity) {
        // At density 1.5, the 16dp padding is 24px and the 260dp minimum width is 390px.
        int pad = dp(activity, 16);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad / 2);
        box.setMinimumWidth(dp(activity, 260));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(activity, 8));
        box.setBackgroundDrawable(bg);
        return box;
    }

    private TextView addText(Activity activity, LinearLayout box, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        // A bottom padding of 12dp separates each text from whatever follows it.
        tv.setPadding(0, 0, 0, dp(activity, 12));
        box.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private LinearLayout addButtonRow(Activity activity, LinearLayout box) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        box.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addButton(Activity activity, LinearLayout row, String text, OnClickListener l) {
        Button b = new Button(activity);
        b.setText(text);
        b.setOnClickListener(l);
        // Zero width with weight 1 splits the row equally among its buttons: halves for two, the
        // full width for one.
        row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void show(Activity activity, LinearLayout box, boolean cancelable) {
        // Closing any dialog still showing first means that at most one dialog from this instance
        // is on screen, and that dialog always refers to it.
        dismissmy();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        // The window's own background is replaced by a GradientDrawable with no colour set.
        dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        dialog.setCancelable(cancelable);
        // Touches outside never close the dialog, even when Back may.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static int dp(Activity activity, int dp) {
        // Truncates instead of rounding, so 15dp at density 1.5 gives 22px, not 23.
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }
}
