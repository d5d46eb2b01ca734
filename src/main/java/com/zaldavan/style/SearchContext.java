package com.zaldavan.style;

/**
 * The strings that a MatchIterator shapes one by one; text is the current string as the passes
 * leave it, and results records the classes of its characters.
 */
class SearchContext
{
	private final String[] texts;
	/**
	 * Starts at -1, so the first moveNext takes texts[0]; text is null until then.
	 */
	private int index = -1;
	private String text;
	private final CharClassFlags results = new CharClassFlags();

	SearchContext( String[] texts ) {
		this.texts = texts;
	}

	/**
	 * Makes the next string current; false when all were taken.
	 */
	boolean moveNext()
	{
		// An empty array gives false on the first call.
		if ( this.index + 1 >= this.texts.length ) {
			return false;
		}
		this.text = this.texts[++this.index];
		// Each string starts with no classes recorded; setText leaves the recorded classes as they
		// are.
		this.results.clear();
		return true;
	}

	String getText()
	{
		return this.text;
	}

	void setText( String text )
	{
		this.text = text;
	}

	CharClassFlags getResults()
	{
		return this.results;
	}
}
