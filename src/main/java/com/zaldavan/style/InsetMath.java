/*
 * Shrinks an inset by 2 with a floor of 2, so 10 gives 8 and 3 gives 2; the int form then rounds
 * through Units.
 */
package com.zaldavan.style;

import imaging.Units;

class InsetMath {
	static float shrinkInset(float inset) {
		float shrunk = inset - 2.0F;
		if(shrunk < 2.0F) {
			shrunk = 2.0F;
		}

		return shrunk;
	}

	static int insetAsInt(float inset) {
		return Units.roundToInt(shrinkInset(inset));
	}
}
