// A small working replacement of the SlidingMenu library's view
// (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a view holding the activity's content above
// and a menu view behind it on the left. showMenu() slides the content right, leaving the behind
// offset of it in view and the menu showing; showContent() slides it back and then calls the
// closed listener. While the menu shows, a tap on the visible strip of content closes it. No
// animation and no drag: the menu opens and shuts at once.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    private OnClosedListener closedListener;

    public SlidingMenu(Activity activity) {
        this((Context) activity);
    }

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return menuShowing;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (!menuShowing) {
                    return super.onTouchEvent(ev);
                }
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    showContent();
                }
                return true;
            }
        };
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** How much of the content stays in view when the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /** Puts this view in place of the activity's content view and holds that content above. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View content = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            above.addView(content);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** There is no right-hand menu. */
    public boolean isSecondaryMenuShowing() {
        return false;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        slide();
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        behind.setVisibility(GONE);
        slide();
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slide() {
        above.setTranslationX(menuShowing ? menuWidth() : 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        behind.getLayoutParams().width = Math.max(0, width - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        slide();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int right = (int) above.getTranslationX();
            shadowDrawable.setBounds(right - shadowWidth, 0, right, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
