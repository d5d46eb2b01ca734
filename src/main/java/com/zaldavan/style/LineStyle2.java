/*
 * Settings for effect kind 8: an alpha amount, visibility and enabled flags, and a color. They
 * default to 0, true, true and ARGB (1, 255, 255, 255).
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Doubles;

class LineStyle2 extends DmlEffect {
	private boolean enabled = true;
	private boolean visible = true;
	private double alpha;
	private ArgbColor color = new ArgbColor(1, 255, 255, 255);
	
	@Override
	int getKind() {
		return 8;
	}
	
	@Override
	public int hashCode() {
		// The hash leaves out enabled and color, so styles differing only in those hash alike.
		return getKind() ^ Doubles.hash(getAlpha())
				^ Doubles.hash(isVisible());
	}
	
	boolean isVisible() {
		return visible;
	}
	
	void setVisible(boolean flag) {
		visible = flag;
	}
	
	double getAlpha() {
		return alpha;
	}
	
	void setAlpha(double d) {
		alpha = d;
	}
	
	boolean isEnabled() {
		return enabled;
	}
	
	void setEnabled(boolean flag) {
		enabled = flag;
	}
	
	ArgbColor getColor() {
		return color;
	}
	
	void setColor(ArgbColor color2) {
		color = color2;
	}
}
