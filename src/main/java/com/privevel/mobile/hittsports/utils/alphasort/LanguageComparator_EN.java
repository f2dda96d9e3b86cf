package com.privevel.mobile.hittsports.utils.alphasort;

import java.util.Comparator;

/**
 * Orders group letters A-Z, with "#" (names that start with no letter) last.
 */
public class LanguageComparator_EN implements Comparator<String> {

	public int compare(String lhs, String rhs) {
		boolean lOther = "#".equals(lhs);
		boolean rOther = "#".equals(rhs);
		if (lOther || rOther) {
			return lOther == rOther ? 0 : (lOther ? 1 : -1);
		}
		return lhs.compareToIgnoreCase(rhs);
	}
}
