/*
 * Subclass of BaseypyFragment whose refreshMyData only prints a fixed line to standard output.
 */
package com.privevel.mobile.hittsports.fragment.sportgroup;

public class AppointmentsFragment extends BaseypyFragment {

	public void refreshMyData() {
		System.out.println("刷新啦AppointmentsFragment");
	}

}
