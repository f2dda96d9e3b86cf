/*
 * Shows short white 10 sp text and, through FrameLayout gravity, places it in the top right of the
 * FrameLayout that setTargetView adds it to. setBadgeMargin then offsets it from that corner.
 */
package com.privevel.mobile.hittsports.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A small badge (text on a background) laid over the top right corner of a tab indicator.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // These FrameLayout params carry the top-right gravity into the parent, and setBadgeMargin
        // casts to this type.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /** Puts the badge in the indicator view of tab tabIndex (a FrameLayout, or inside one). */
    public void setTargetView(TabWidget target, int tabIndex) {
        View tabView = target.getChildTabViewAt(tabIndex);
        // A view can have only one parent, so a badge moved to another tab is detached first. If
        // neither case below matches, it stays detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (tabView instanceof FrameLayout) {
            ((FrameLayout) tabView).addView(this);
        } else if (tabView != null && tabView.getParent() instanceof FrameLayout) {
            ((FrameLayout) tabView.getParent()).addView(this);
        }
    }

    /** Margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Each dp value is multiplied by density and truncated: 4 dp at density 1.5 gives 6 px.
        lp.setMargins((int) (left * density), (int) (top * density), (int) (right * density),
                (int) (bottom * density));
        setLayoutParams(lp);
    }
}
