package com.privevel.mobile.hittsports.activity.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;

/**
 * Base of the app's fragments: sps and manager are set in onAttach; lazyLoad runs each time the
 * fragment becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    protected SharedPreferencesUtils sps;
    protected InputMethodManager manager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sps = new SharedPreferencesUtils(activity, "hisports");
        manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
