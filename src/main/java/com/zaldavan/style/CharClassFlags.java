package com.zaldavan.style;

/**
 * Records which scripts that need shaping (Arabic, Hebrew) occur among the characters given to it.
 */
class CharClassFlags
{
	/**
	 * Single bits, so both scripts can be recorded at once and tested apart with has.
	 */
	static final int ARABIC = 1;
	static final int HEBREW = 2;

	private int flags;

	void accept( char ch )
	{
		// Arabic, Arabic Supplement and both Arabic presentation forms blocks; below them, Hebrew
		// and its presentation forms.
		if ( ( ch >= '\u0600' && ch <= '\u06FF' ) || ( ch >= '\u0750' && ch <= '\u077F' )
				|| ( ch >= '\uFB50' && ch <= '\uFDFF' ) || ( ch >= '\uFE70' && ch <= '\uFEFF' ) ) {
			this.flags |= ARABIC;
		}
		else if ( ( ch >= '\u0590' && ch <= '\u05FF' ) || ( ch >= '\uFB1D' && ch <= '\uFB4F' ) ) {
			this.flags |= HEBREW;
		}
	}

	boolean has( int flag )
	{
		return ( this.flags & flag ) != 0;
	}

	void clear()
	{
		this.flags = 0;
	}
}
