/*
 * Keeps one integer amount on top of StyleBase2, read and written through package-private
 * accessors.
 */
package com.zaldavan.style;

/* default */class AmountHolder extends StyleBase2 {
	private int amount;
	
	/* default */AmountHolder() {
	}

	/* default */int getAmount() {
		return amount;
	}

	/* default */void setAmount(int val) {
		this.amount = val;
	}

}
