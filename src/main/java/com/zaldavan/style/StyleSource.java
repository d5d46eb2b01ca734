/*
 * Single-method contract returning a ShapeBuilder through getStyleSource.
 */
package com.zaldavan.style;

interface StyleSource
{
	ShapeBuilder getStyleSource();
}
