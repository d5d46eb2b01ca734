package com.zaldavan.style;

import imaging.ImageFrame;
import imaging.ImageObject;

/**
 * How a picture fill places its image in the shape: tiled or stretched.
 */
interface ShapeEffect {
	ShapeEffect copy();

	/**
	 * Places the image inside the frame for the shape the context describes.
	 */
	void apply(ImageObject image, ShapeContext context, ImageFrame frame);
}
