package com.zaldavan.style;

/* default */class DuotoneEffect extends DmlEffect {
	private ColorContainer from;
	private ColorContainer to;
	
	/* default */DuotoneEffect() {
	}

	int getType() {
		return 11;
	}

	@Override
	public int hashCode() {
		// Seeds the hash with type 11 and XORs in whichever colors are set. Because of the XOR,
		// swapping from and to gives the same hash.
		int hash = getType();
		if (getFrom() != null)
			hash ^= getFrom().hashCode();
		if (getTo() != null)
			hash ^= getTo().hashCode();
		return hash;
	}

	/* default */ColorContainer getFrom() {
		return from;
	}

	/* default */void setFrom(ColorContainer val) {
		this.from = val;
	}

	/* default */ColorContainer getTo() {
		return to;
	}

	/* default */void setTo(ColorContainer val) {
		this.to = val;
	}

}
