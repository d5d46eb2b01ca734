/*
 * Single-method contract mapping one double value to another double.
 */
package com.zaldavan.style;

interface ScalingFunction
{
	double scale(double value);
}
