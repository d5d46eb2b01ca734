/*
 * Contract laying out an ImageObject in an ImageFrame and returning a following Pipeline.
 */
package com.zaldavan.style;

import imaging.ImageFrame;
import imaging.ImageObject;

interface Pipeline
{
	void layout(ImageObject image, ShapeContext ctx, ImageFrame frame);
	Pipeline getNextPipe();
}
