/*
 * Builds a BiMap from parallel key and value arrays, pairing them by position; arrays of different
 * lengths throw before any entry is added.
 */
package com.zaldavan.style;

import imaging.BiMap;

class ScalarMapFactory { 
	static BiMap createMap(String[] keys, int[] values) {
		if (keys.length != values.length) { 
			throw new IllegalArgumentException("Length of keys and values arrays must be the same."); 
		} 
		BiMap map = new BiMap(); 
		for (int i = 0; i < keys.length; i++) 	{ 
			map.put(keys[i], values[i]); 
		} 
		return map; 
	} 
}
