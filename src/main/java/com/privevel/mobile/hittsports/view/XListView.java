/*
 * Turns a ListView into a list the user can pull down to refresh and push up to extend, reporting
 * both through IXListViewListener. onTouchEvent moves the header height through setHeaderHeight,
 * which also picks the header text from that height and from mRefreshing. mRefreshing and mLoading
 * block a second refresh or load until the owner calls stopRefresh() or stopLoadMore(), so a
 * listener must call these once its work ends.
 */
package com.privevel.mobile.hittsports.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. It adds its own refresh header as row 0
 * (so item positions are one past the adapter index) and a load-more footer after the rows.
 * Dragging the header down past a threshold and releasing calls onRefresh(); tapping the footer,
 * or dragging up at the end of the list, calls onLoadMore(). stopRefresh()/stopLoadMore() reset them.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this before it grows the header: a 90 px drag adds 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    /**
     * Header height at which a release starts a refresh, 60 dp in pixels: 120 px at density 2,
     * where the footer row, three quarters of it, is 90 px.
     */
    private final int mThreshold;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * True while the current gesture drives the header instead of scrolling the list.
     */
    private boolean mPulling;
    /**
     * Raw screen coordinates are kept, so resizing the header under the finger does not shift the
     * measured travel.
     */
    private float mStartY;
    private float mLastY;
    private String mRefreshTime;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = newRowText(context);
        // The header starts at height 0, so it takes no space until a pull; getHeaderHeight reads
        // this layout height, not a measured one.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Not selectable, so the header row does not count as an item for selection or clicks.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = newRowText(context);
        mFooterText.setText("加载更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mThreshold * 3 / 4));
        footer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    private static TextView newRowText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("加载更多");
    }

    private int getHeaderHeight() {
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Clamped at 0 so that dragging back up past the start cannot give a negative height.
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        if (mRefreshing) {
            mHeaderText.setText("正在刷新...");
        } else {
            // The text switches at mThreshold, the same test onTouchEvent applies on release.
            mHeaderText.setText(lp.height >= mThreshold ? "松开刷新" : "下拉刷新");
        }
        if (mRefreshTime != null) {
            mHeaderText.append("\n" + mRefreshTime);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mThreshold);
        mListener.onRefresh();
    }

    private void startLoadMore() {
        // Repeated taps while a load runs are ignored, so they give one onLoadMore() until
        // stopLoadMore().
        if (!mPullLoadEnable || mLoading || mListener == null) {
            return;
        }
        mLoading = true;
        mFooterText.setText("正在加载...");
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mStartY = mLastY = ev.getRawY();
            mPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // A pull starts only when no refresh runs, the finger moves down, and the list is at
            // its very top: header row first and its top not above the list padding.
            if (mPulling || (!mRefreshing && getFirstVisiblePosition() == 0 && dy > 0
                    && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop()))) {
                if (!mPulling) {
                    // the list stops tracking this gesture: no scroll, tap or long press
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // Each move adds (int)(dy / 1.8), so a 1 px move adds nothing and an upward move
                // shrinks the header down to 0.
                setHeaderHeight(getHeaderHeight() + (int) (dy / PULL_RATIO));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling) {
                mPulling = false;
                // Only a real release past the threshold refreshes; a cancel or a short pull
                // collapses the header.
                if (ev.getAction() == MotionEvent.ACTION_UP && getHeaderHeight() >= mThreshold
                        && mListener != null) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                // The list was already sent a cancel when the pull began, so this event is not
                // passed on.
                return true;
            }
            // An upward drag longer than mThreshold since ACTION_DOWN, with the last row on screen
            // (getCount() includes header and footer), asks for more.
            if (ev.getAction() == MotionEvent.ACTION_UP && mStartY - ev.getRawY() > mThreshold
                    && getLastVisiblePosition() == getCount() - 1) {
                startLoadMore();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
