package com.privevel.mobile.hittsports.utils.alphasort;

/**
 * 需要排序空间独特的key值
 * 
 * @param <K>
 */
public interface KeySort<K, V> {
	public K getKey(V t);
}
