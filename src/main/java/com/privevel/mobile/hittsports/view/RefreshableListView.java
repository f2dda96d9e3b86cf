/*
 * Turns XListView's refresh and load-more callbacks into runs of the task objects set by the
 * caller. With no task set, the pull is ended at once. Each run gets its own thread and hands its
 * UI step to a Handler on the main looper.
 */
package com.privevel.mobile.hittsports.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

/**
 * A list with pull-down refresh and pull-up (load more) tasks. For each task onUpdateStart() runs
 * first, then updateBackground() on a worker thread, then updateUI() on the main thread, after
 * which the header or footer is reset. Its refresh header is row 0 (positions are index + 1).
 */
public class RefreshableListView extends XListView {

    public interface OnUpdateTask {
        void onUpdateStart();

        void updateBackground();

        void updateUI();
    }

    public interface OnPullUpUpdateTask {
        void onUpdateStart();

        void updateBackground();

        void updateUI();
    }

    private OnUpdateTask mUpdateTask;
    private OnPullUpUpdateTask mPullUpTask;
    /**
     * Bound to the main looper, so updateUI and the stop calls run on the UI thread whichever
     * thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // stopRefresh() is called at once, and no background run starts.
                if (mUpdateTask == null) {
                    stopRefresh();
                    return;
                }
                // The task is held in a final local, so replacing it through setOnUpdateTask
                // during a run still lets the same task finish its updateUI.
                final OnUpdateTask task = mUpdateTask;
                task.onUpdateStart();
                run(new Runnable() {
                    public void run() {
                        task.updateBackground();
                    }
                }, new Runnable() {
                    public void run() {
                        task.updateUI();
                        stopRefresh();
                    }
                });
            }

            @Override
            public void onLoadMore() {
                if (mPullUpTask == null) {
                    stopLoadMore();
                    return;
                }
                final OnPullUpUpdateTask task = mPullUpTask;
                task.onUpdateStart();
                run(new Runnable() {
                    public void run() {
                        task.updateBackground();
                    }
                }, new Runnable() {
                    public void run() {
                        task.updateUI();
                        stopLoadMore();
                    }
                });
            }
        });
    }

    public void setOnUpdateTask(OnUpdateTask task) {
        mUpdateTask = task;
    }

    public void setOnPullUpUpdateTask(OnPullUpUpdateTask task) {
        mPullUpTask = task;
    }

    private void run(final Runnable background, final Runnable ui) {
        new Thread() {
            @Override
            public void run() {
                // If updateBackground throws, this thread ends before ui is posted, so neither
                // updateUI nor the header or footer reset runs.
                background.run();
                mHandler.post(ui);
            }
        }.start();
    }
}
