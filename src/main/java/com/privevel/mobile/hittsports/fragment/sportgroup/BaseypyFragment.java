package com.privevel.mobile.hittsports.fragment.sportgroup;

import android.support.v4.app.Fragment;

/**
 * Base of the sport-group pages: each page reloads its data in refreshMyData.
 */
public abstract class BaseypyFragment extends Fragment {

	public abstract void refreshMyData();

}
