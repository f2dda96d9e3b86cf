/*
 * Sorts contacts alphabetically by the toneless pinyin of their names.
 */
package com.privevel.mobile.hittsports.utils.alphasort;

import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;

import java.util.Comparator;

/**
 * Orders contacts by the pinyin of their names (case ignored).
 */
public class LanguageComparator_CN implements Comparator<ContactInfoBase> {

	public int compare(ContactInfoBase lhs, ContactInfoBase rhs) {
		// A null contact or name becomes "", which sorts before any name; "张三" compares as
		// "zhangsan".
		String p1 = AssortPinyinList.toPinyin(lhs == null ? null : lhs.getName());
		String p2 = AssortPinyinList.toPinyin(rhs == null ? null : rhs.getName());
		return p1.compareToIgnoreCase(p2);
	}
}
