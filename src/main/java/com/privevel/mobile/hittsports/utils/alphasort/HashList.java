package com.privevel.mobile.hittsports.utils.alphasort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under a key (KeySort gives each value's key). Groups keep the order in which
 * their keys first came, until sortKeyComparator sorts the keys. Group lists are live: sorting
 * one in place sorts the group.
 */
public class HashList<K, V> {

	private final KeySort<K, V> keySort;
	private final List<K> keyArr = new ArrayList<K>();
	private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	/** Files v under its key, opening the group if it is new. */
	public boolean add(V v) {
		K key = keySort.getKey(v);
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			keyArr.add(key);
		}
		return list.add(v);
	}

	/** Orders the groups by their keys. */
	public void sortKeyComparator(Comparator<K> comparator) {
		Collections.sort(keyArr, comparator);
	}

	/** Number of groups. */
	public int size() {
		return keyArr.size();
	}

	/** The list of group i. */
	public List<V> getValueListIndex(int i) {
		return map.get(keyArr.get(i));
	}

	/** Item j of group i. */
	public V getValueIndex(int i, int j) {
		return getValueListIndex(i).get(j);
	}
}
