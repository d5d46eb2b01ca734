package com.zaldavan.style;

import java.util.NoSuchElementException;

/**
 * Gives the strings of a SearchContext one by one, each normalized (WordBreaker) and then shaped:
 * Arabic letters into presentation forms and ligatures (ArabicShaper), Hebrew letter and point pairs
 * into their composed forms (BorderMarker).
 */
class MatchIterator
{
	private final SearchContext context;

	MatchIterator( SearchContext context ) {
		this.context = context;
	}

	String next()
	{
		// The context moves first, so each call gives the next string. Past the last one this
		// throws instead of returning null.
		if ( !this.context.moveNext() ) {
			throw new NoSuchElementException();
		}
		new WordBreaker( this.context ).write();
		CharClassFlags flags = this.context.getResults();
		if ( flags.has( CharClassFlags.ARABIC ) ) {
			new ArabicShaper( this.context ).write();
		}
		// Both shapers can run on the same string. In that case Hebrew composition works on the
		// text the Arabic step left.
		if ( flags.has( CharClassFlags.HEBREW ) ) {
			new BorderMarker( this.context ).write();
		}
		return this.context.getText();
	}
}
