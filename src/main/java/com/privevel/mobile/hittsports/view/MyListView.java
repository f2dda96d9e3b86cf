package com.privevel.mobile.hittsports.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull-to-refresh list without load-more. Its refresh header is row 0, so item positions are
 * one past the adapter index (callers read position - 1).
 */
public class MyListView extends XListView {

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadEnable(false);
    }
}
