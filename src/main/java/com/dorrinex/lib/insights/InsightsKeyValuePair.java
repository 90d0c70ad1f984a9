/*
 * Holds a String key and a value of type V, both fixed at construction, as one entry of an insight
 * event payload.
 */
package com.dorrinex.lib.insights;

public class InsightsKeyValuePair<S, V> {

	private String _key;
	private V _value;

	public InsightsKeyValuePair(String key, V value) {
		_key = key;
		_value = value;
	}
	public String getKey() {
		return _key;
	}
	public V getValue() {
		return _value;
	}
	
}
