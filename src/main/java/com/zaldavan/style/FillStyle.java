/*
 * Holds the single amount value for effect kind 7; the hash mixes the kind with the amount.
 */
package com.zaldavan.style;

import imaging.Doubles;

class FillStyle extends DmlEffect {
	private double amount;
	
	@Override
	int getKind() {
		return 7;
	}
	
	@Override
	public int hashCode() {
		return getKind() ^ Doubles.hash(getAmount());
	}
	
	double getAmount() {
		return amount;
	}
	
	void setAmount(double d) {
		amount = d;
	}
}
