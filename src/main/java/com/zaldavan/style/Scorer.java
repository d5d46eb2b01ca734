package com.zaldavan.style;

import imaging.ByteBuffer2;

/**
 * This interface provides a way to obtain a score for a byte stream.
 */
public interface Scorer {
	
	/**
	 * Returns an integer score for data; declares no exceptions.
	 */
	public int score(ByteBuffer2 data);
}
