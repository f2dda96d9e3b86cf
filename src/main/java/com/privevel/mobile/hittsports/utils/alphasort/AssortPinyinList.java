package com.privevel.mobile.hittsports.utils.alphasort;

import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Groups contacts by the first letter of their name: A-Z for a Latin letter, the pinyin initial
 * for a Chinese character, "#" for anything else.
 */
public class AssortPinyinList {

	private final HashList<String, ContactInfoBase> hashList = new HashList<String, ContactInfoBase>(
			new KeySort<String, ContactInfoBase>() {
				public String getKey(ContactInfoBase value) {
					return getFirstChar(value);
				}
			});

	/** The group letter of a contact. */
	public String getFirstChar(ContactInfoBase value) {
		String name = value == null ? null : value.getName();
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		String pinyin = toPinyin(name.trim().charAt(0));
		char first = Character.toUpperCase(pinyin.charAt(0));
		if (first >= 'A' && first <= 'Z') {
			return String.valueOf(first);
		}
		return "#";
	}

	public HashList<String, ContactInfoBase> getHashList() {
		return hashList;
	}

	/** Lower-case pinyin (no tones) of a Chinese character; other characters as they are. */
	static String toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (Exception e) {
		}
		return String.valueOf(c);
	}

	/** Pinyin of every character of s, concatenated (non-Chinese characters kept). */
	static String toPinyin(String s) {
		StringBuilder sb = new StringBuilder();
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				sb.append(toPinyin(s.charAt(i)));
			}
		}
		return sb.toString();
	}
}
