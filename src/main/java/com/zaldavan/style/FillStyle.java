package com.zaldavan.style;

import imaging.Doubles;

class FillStyle extends StyleBase {
	private double amount;
	
	@Override
	int getType() {
		return 7;
	}
	
	@Override
	public int hashCode() {
		// The hash uses only the type and the amount.
		return getType() ^ Doubles.hash(getAmount());
	}
	
	double getAmount() {
		return amount;
	}
	
	void setAmount(double d) {
		amount = d;
	}
}
