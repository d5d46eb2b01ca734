/*
 * Contract with drawShape over an ImageProcessor2 per pass, drawContext over a mask Path, and an
 * int depth.
 */
package com.zaldavan.style;

import imaging.ImageProcessor2;
import imaging.Path;

interface EffectOutput
{
	void drawShape(ImageProcessor2 src, int pass, PathItem item);
	void drawContext(Path mask2, PathItem crop);
	int getDepth();
}
