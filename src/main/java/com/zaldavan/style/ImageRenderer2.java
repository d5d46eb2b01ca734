package com.zaldavan.style;

import java.awt.image.BufferedImage;

/**
 * This interface declares a method to convert an object into BufferedImage
 */
public interface ImageRenderer2 {
	/**
	 * Returns a BufferedImage from the given parameter.
	 * 
	 * @param value
	 *            the value to convert to BufferedImage.
	 */
	public BufferedImage render(BarCodeOptions value) throws Exception;
}
