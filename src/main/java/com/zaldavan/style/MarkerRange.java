package com.zaldavan.style;

/**
 * Token scanner that records the positions of the first scanned character and of the last break.
 */
class MarkerRange extends TokenScanner
{
	private BorderProperties startMark;
	private BorderProperties endMark;

	private boolean suspended;

	/**
	 * Constructor
	 */
	MarkerRange( Iterable run, Document3 document)
	{
		super( run, document);
	}

	/**
	 * Moves to the next character, unless scanning is suspended.
	 * 
	 * @return true when scanning is suspended (the start mark is then cleared), else the result of the base scanner
	 */
	@Override
	boolean advance() throws Exception
	{
		// While suspended, every call clears the start mark and returns true without moving.
		if( this.suspended)
			{
			this.startMark = null;
			return true;
			}
		else
			return super.advance();
	}

	/**
	 * Records the position of the first character.
	 */
	@Override
	protected void onChar( char ch)
	{
		// Only the first character after a reset is recorded.
		if( this.startMark == null)
			this.startMark = getNode().getAttributes();
	}

	/**
	 * Records the position of a break.
	 */
	@Override
	protected void onBreak( char ch)
	{
		this.endMark = getNode().getAttributes();
	}

	/**
	 * Records the position of the start node when at a section break.
	 */
	@Override
	protected void onWordStart()
	{
		if( isSectionBreak())
			this.endMark = getStartNode().getBreakFont();
	}

	/**
	 * Moves the recorded end position to the start position.
	 */
	@Override
	protected void onStart()
	{
		// The end of the previous token becomes the next start mark, which is null when no break
		// was seen.
		this.startMark = this.endMark;
		this.endMark = null;
	}

	/**
	 * Suspends scanning.
	 */
	void moveNext()
	{
		// This suspends scanning rather than moving; advance then returns at once until
		// shouldStartToken is called.
		this.suspended = true;
	}

	/**
	 * Resumes scanning.
	 */
	void shouldStartToken()
	{
		this.suspended = false;
	}

	/**
	 * @return The recorded start position
	 */
	BorderProperties hasMoreChars()
	{
		return this.startMark;
	}
}
