/*
 * Provides a single EntryOptions where every flag is false, heading levels are an empty LevelSet
 * and both field markers are null. Getters for values whose flags are false throw
 * IllegalStateException, so callers must test the flag first. WrapLayoutBuilder.collectAll passes
 * this object to collect entries without any options.
 */
package com.zaldavan.style;

class NullContext implements EntryOptions
{
	static EntryOptions INSTANCE = new NullContext();

	/**
	 * The private constructor keeps INSTANCE as the only object of this class.
	 */
	private NullContext()
	{
	}

	@Override
	public boolean hasBookmarkRange()
	{
		return false;
	}

	@Override
	public boolean entryFieldsOnly()
	{
		return false;
	}

	@Override
	public boolean includeEntryFields()
	{
		return false;
	}

	@Override
	public boolean useSequence()
	{
		return false;
	}

	@Override
	public boolean useStyleLevels()
	{
		return false;
	}

	@Override
	public boolean useCustomStyles()
	{
		return false;
	}

	@Override
	public boolean useOutlineLevels()
	{
		return false;
	}

	@Override
	public String getSequenceName()
	{
		throw new IllegalStateException();
	}

	@Override
	public LevelSet getEntryLevels()
	{
		throw new IllegalStateException();
	}

	@Override
	public LevelSet getHeadingLevels()
	{
		// This returns an empty set instead of throwing, because
		// WrapLayoutBuilder.tryHeadingLevels reads heading levels even when every flag is false.
		return new LevelSet();
	}

	@Override
	public String getAlternateSequenceName()
	{
		throw new IllegalStateException();
	}

	@Override
	public BookmarkRange getBookmarkRange()
	{
		throw new IllegalStateException();
	}

	@Override
	public int getEntryIdentifier()
	{
		throw new IllegalStateException();
	}

	@Override
	public int getStyleLevel( ListNode2 style)
	{
		throw new IllegalStateException();
	}

	@Override
	public Drawable getFieldEnd()
	{
		// Null field markers make isInsideField false and stop addEntry from ever splitting a
		// span.
		return null;
	}

	@Override
	public CellField getFieldStart()
	{
		return null;
	}
}
