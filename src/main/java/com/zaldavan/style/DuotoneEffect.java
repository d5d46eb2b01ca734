/*
 * Holds a duotone effect's two fill sources and reports kind 11.
 */
package com.zaldavan.style;

/* default */class DuotoneEffect extends DmlEffect {
	private FillSource from;
	private FillSource to;
	
	/* default */DuotoneEffect() {
	}

	int getKind() {
		return 11;
	}

	/**
	 * Combines the kind with both colors' hashes by XOR, so swapping from and to gives the same
	 * hash and a null color adds nothing.
	 */
	@Override
	public int hashCode() {
		int hash = getKind();
		if (getFrom() != null)
			hash ^= getFrom().hashCode();
		if (getTo() != null)
			hash ^= getTo().hashCode();
		return hash;
	}

	/* default */FillSource getFrom() {
		return from;
	}

	/* default */void setFrom(FillSource val) {
		this.from = val;
	}

	/* default */FillSource getTo() {
		return to;
	}

	/* default */void setTo(FillSource val) {
		this.to = val;
	}

}
