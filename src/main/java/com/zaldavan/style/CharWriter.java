package com.zaldavan.style;

import imaging.ContourEndPoints;

/**
 * Base of the passes that MatchIterator runs over one string of a SearchContext: each reads source
 * and writes its result through output (or, for reordering passes, through pending first).
 */
abstract class CharWriter
{
	CharSequence source;
	final Output output;
	final Pending pending = new Pending();

	CharWriter( SearchContext context ) {
		// The source is taken from the context when the pass is made. A later flush replaces the
		// context's text but not this source.
		this.source = context.getText();
		this.output = new Output( context );
	}

	abstract void write();

	/**
	 * Puts ch into the pending slot at index, over the character that stood there.
	 */
	void writeChar( char ch, int index )
	{
		// Only the character is replaced. The slot keeps its source index, so the new character
		// still maps to the old source position.
		this.pending.set( index, ch );
	}

	/**
	 * Drops what the output holds from position from onward and writes ch in its place, for the
	 * source character at sourceIndex.
	 */
	void writeRange( char ch, int from, int sourceIndex )
	{
		// from must not exceed getPosition(). A larger value makes setLength pad the output with
		// null characters.
		this.output.text.setLength( from );
		this.output.writeChar( ch, sourceIndex );
	}

	/**
	 * The characters a pass writes; flush makes them the context's text.
	 */
	static final class Output
	{
		private final SearchContext context;
		private final StringBuilder text = new StringBuilder();

		Output( SearchContext context ) {
			this.context = context;
		}

		int getPosition()
		{
			return this.text.length();
		}

		void writeChar( char ch, int sourceIndex )
		{
			this.text.append( ch );
		}

		void flush()
		{
			// Replaces the context's text with everything written so far.
			this.context.setText( this.text.toString() );
		}
	}

	/**
	 * Characters held for reordering, each with the index of the source character it came from.
	 */
	static final class Pending
	{
		private final StringBuilder chars = new StringBuilder();
		private final ContourEndPoints sourceIndices = new ContourEndPoints();

		int size()
		{
			return this.chars.length();
		}

		char charAt( int index )
		{
			return this.chars.charAt( index );
		}

		void insert( int index, char ch, int sourceIndex )
		{
			// Both builders insert at the same index, which keeps each character paired with its
			// source index.
			this.chars.insert( index, ch );
			this.sourceIndices.insert( index, sourceIndex );
		}

		void set( int index, char ch )
		{
			this.chars.setCharAt( index, ch );
		}

		void clear()
		{
			this.chars.setLength( 0 );
			// Both are cleared together so characters and indices stay aligned.
			this.sourceIndices.clear();
		}

		/**
		 * Writes the first count pending characters to output.
		 */
		void copyTo( Output output, int count )
		{
			// count must not exceed size(), or charAt throws.
			for ( int i = 0; i < count; i++ ) {
				output.writeChar( this.chars.charAt( i ), this.sourceIndices.get( i ) );
			}
		}
	}
}
