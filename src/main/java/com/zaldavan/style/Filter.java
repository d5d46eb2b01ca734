package com.zaldavan.style;

import imaging.Face;

/**
 * A step of the 3-D shape pipeline that turns the faces of a shape into new faces, given one
 * amount (a depth, scale or margin).
 */
interface Filter
{
	Face[] apply(Face[] faces, float value);
}
