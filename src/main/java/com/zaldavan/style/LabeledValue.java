/*
 * Plain holder pairing a color reference with a count.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class LabeledValue {
	ArgbColor styleRef;
	int count;
}
