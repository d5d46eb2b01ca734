/*
 * Exposes the SettingsAccess getters and setters as reads and writes of numbered entries in a
 * Block's property bag. Each accessor maps to one fixed id, except the enabled flag, which spans
 * two. Getters cast the stored object to Boolean, Integer, ArgbColor or byte[], so each entry must
 * hold that type or the cast fails, and a null entry makes unboxing throw. Two properties convert
 * on the way: the ratio between points and an EMU integer, and the leading between a fraction and
 * an integer. The proxy keeps no state of its own, so changes are visible at once to anything else
 * sharing the bag.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Units;

class OleFormatProxy implements SettingsAccess {
	OleFormatProxy(Block propertyBag) {
		this.propertyBag = propertyBag;
	}

	@Override
	public boolean isEnabled() {
		// Enabled only when both entries are true; setEnabled writes the same value to both so
		// they stay in step.
		return ((Boolean) getProperty(508)).booleanValue() && ((Boolean) getProperty(380)).booleanValue();
	}

	@Override
	public void setEnabled(boolean value) {
		setProperty(508, Boolean.valueOf(value));
		setProperty(380, Boolean.valueOf(value));
	}

	@Override
	public double getRatio() {
		int fp = ((Integer) getProperty(459)).intValue();
		return Units.emuToPoints(fp);
	}

	@Override
	public void setRatio(double value) {
		// Negative ratios are rejected before conversion; zero and positive values are stored as
		// the integer Units.pointsToEmu returns, and getRatio converts back through
		// Units.emuToPoints.
		if (value < 0.0D) {
			throw new IllegalArgumentException("Parameter name: value");
		} else {
			int mm = Units.pointsToEmu(value);
			setProperty(459, Integer.valueOf(mm));
			return;
		}
	}

	@Override
	public ArgbColor getForeColor() {
		return (ArgbColor) getProperty(448);
	}

	@Override
	public void setForeColor(ArgbColor value) {
		setProperty(448, value);
	}

	@Override
	public ArgbColor getBackColor() {
		return (ArgbColor) getProperty(450);
	}

	@Override
	public void setBackColor(ArgbColor value) {
		setProperty(450, value);
	}

	@Override
	public int getLineWidth() {
		return ((Integer) getProperty(462)).intValue();
	}

	@Override
	public void setLineWidth(int value) {
		setProperty(462, Integer.valueOf(value));
	}

	@Override
	public int getLineCap() {
		return ((Integer) getProperty(470)).intValue();
	}

	@Override
	public void setLineCap(int value) {
		setProperty(470, Integer.valueOf(value));
	}

	@Override
	public int getLineJoin() {
		return ((Integer) getProperty(471)).intValue();
	}

	@Override
	public void setLineJoin(int value) {
		setProperty(471, Integer.valueOf(value));
	}

	@Override
	public int getDashPhase() {
		return ((Integer) getProperty(461)).intValue();
	}

	@Override
	public void setDashPhase(int value) {
		setProperty(461, Integer.valueOf(value));
	}

	@Override
	public int getFontSize() {
		return ((Integer) getProperty(464)).intValue();
	}

	@Override
	public void setFontSize(int value) {
		setProperty(464, Integer.valueOf(value));
	}

	@Override
	public int getFontWeight() {
		return ((Integer) getProperty(465)).intValue();
	}

	@Override
	public void setFontWeight(int value) {
		setProperty(465, Integer.valueOf(value));
	}

	@Override
	public int getTextRise() {
		return ((Integer) getProperty(466)).intValue();
	}

	@Override
	public void setTextRise(int value) {
		setProperty(466, Integer.valueOf(value));
	}

	@Override
	public int getCharSpacing() {
		return ((Integer) getProperty(467)).intValue();
	}

	@Override
	public void setCharSpacing(int value) {
		setProperty(467, Integer.valueOf(value));
	}

	@Override
	public int getWordSpacing() {
		return ((Integer) getProperty(468)).intValue();
	}

	@Override
	public void setWordSpacing(int value) {
		setProperty(468, Integer.valueOf(value));
	}

	@Override
	public int getHorizontalScale() {
		return ((Integer) getProperty(469)).intValue();
	}

	@Override
	public void setHorizontalScale(int value) {
		setProperty(469, Integer.valueOf(value));
	}

	@Override
	public double getLeading() {
		int fp = ((Integer) getProperty(449)).intValue();
		return Units.intToFraction(fp);
	}

	@Override
	public void setLeading(double value) {
		// Only fractions from 0 to 1 inclusive are accepted; out-of-range input throws and leaves
		// the stored value unchanged.
		if (value < 0.0D || value > 1.0D) {
			throw new IllegalArgumentException("Parameter name: value");
		} else {
			int fp = Units.fractionToInt(value);
			setProperty(449, Integer.valueOf(fp));
			return;
		}
	}

	@Override
	public byte[] encodeBytes() {
		// Returns the array object as cast from the bag; no copy is made here.
		return (byte[]) getProperty(4110);
	}

	/**
	 * Read-only through this proxy: no setter here writes this entry.
	 */
	@Override
	public int getRenderMode() {
		return ((Integer) getProperty(452)).intValue();
	}

	/**
	 * All reads and writes go through these two helpers, so the bag is the single place these
	 * values live.
	 */
	private Object getProperty(int id) {
		return propertyBag.getProperty(id);
	}

	private void setProperty(int id, Object value) {
		propertyBag.setProperty(id, value);
	}

	/**
	 * Set once in the constructor and never replaced.
	 */
	private Block propertyBag;
}
