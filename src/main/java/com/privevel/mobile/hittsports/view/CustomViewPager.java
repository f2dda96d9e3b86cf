/*
 * A ViewPager that ignores touch swipes while scrollable is false, which is its starting value.
 */
package com.privevel.mobile.hittsports.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages change only through setCurrentItem (the tabs) unless swiping is
 * switched on with setScrollable(true).
 */
public class CustomViewPager extends ViewPager {

    private boolean scrollable = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views keep every touch. The short-circuit means the pager's
        // own drag handling is never called while swiping is off.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
