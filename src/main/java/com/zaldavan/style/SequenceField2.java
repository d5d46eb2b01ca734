/*
 * Serves argument 0 of the field code as a table-of-contents entry. init caches three things:
 * whether that argument has text, its range, and a level clamped from \l. The TocSource methods
 * answer from this cache, so setters affect them only after init runs again. \n marks the entry as
 * omitting its page number.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class SequenceField2 extends FieldBase implements
	TocSource, ResultProvider
{
	// Constructors

	public SequenceField2()
	{
	}

	// Fields

	private int level;
	/**
	 * Argument 0's range as cached by init. TocField receives it through getResult, and
	 * getEntryRange normalizes it in place.
	 */
	private ListItemSource result;

	/**
	 * <code>true</code> if the <code>Seq</code> contains an identifier, 
	 * <code>false</code> otherwise.
	 */
	private boolean hasIdentifier;

	private static final AttributeIndex sequenceSwitches = new AttributeIndex(
		"\\n", "\\f", "\\l");

	// Methods

	@Override
	void init(CellField fieldStart, NestedField nested, Drawable drawable) throws Exception
	{
		super.init(fieldStart, nested, drawable);
		readSwitches();
	}

	private void readSwitches() throws Exception
	{
		FieldArgument ident = getFieldCode().getArgument(0);
		// Example: an empty or missing argument 0 leaves hasIdentifier false, so getEntryRange and
		// createBookmark both return null.
		hasIdentifier = ident != null && ident.getValueText().length() > 0;
		result = getFieldCode().getArgumentRange(0);
		// Example: \l of 4 keeps 4, while 0, 12 or any value outside 1 to 9 becomes 1.
		level = getLevel() >= 1 && getLevel() <= 9 ? getLevel() : 1;
	}

	@Override
	@Internal
	@Deprecated
	public int classifySwitch(String id)
	{
		// \n, read as a flag, gives 1; \f and \l, read as text, give 2; other ids give 0.
		switch (sequenceSwitches.indexOf(id))
		{
			case 0:
				return 1;

			case 1:
			case 2:
				return 2;

			default:
				return 0;
		}
	}

	@Override
	@Internal
	@Deprecated
	public int classifyArgument(int p)
	{
		return 0;
	}

	ListItemSource getResult()
	{
		return result;
	}

	public String getSequenceText() throws Exception
	{
		return getFieldCode().getArgumentText(0);
	}

	public void setSequenceText(String v) throws Exception
	{
		getFieldCode().setArgument(0, v);
	}

	public String getFormat() throws Exception
	{
		return getFieldCode().getSwitchText("\\f");
	}

	public void setFormat(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\f", v);
	}

	public String getLevelSwitch() throws Exception
	{
		return getFieldCode().getSwitchText("\\l");
	}

	public void setLevelSwitch(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\l", v);
	}

	int getLevel() throws Exception
	{
		return getFieldCode().getSwitchInt("\\l");
	}

	@Override
	public boolean omitsPageNumber() throws Exception
	{
		return getFieldCode().hasSwitch("\\n");
	}

	public void setReset(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\n", v);
	}

	// TocSource

	/**
	 * Inserts bookmark nodes with the given name around this entry's range.
	 */
	@Override
	@Internal
	@Deprecated
	public ListItemSource createBookmark(String v)
		throws Exception
	{
		ListItemSource range = getEntryRange();
		if (range == null)
			return null;
		NamedNode start = new NamedNode(getContext(), v);
		// The start node goes before the first node if the range begins at its start, and after it
		// otherwise. The end node goes after the last node if the range ends at its end, and
		// before it otherwise.
		linkRange(start, range.getStart().getNode(), range.getStart().isAtStart());
		BookmarkEnd end = new BookmarkEnd(getContext(), v);
		linkRange(end, range.getEnd().getNode(), !range.getEnd().isAtEnd());
		return new BookmarkRange(start, end).getRange();
	}

	@Override
	@Internal
	@Deprecated
	public int getTocLevel()
	{
		return level;
	}

	@Override
	@Internal
	@Deprecated
	public ListItemSource getEntryRange() throws Exception
	{
		if (!hasIdentifier || result.isEmpty())
			return null;
		result.normalize();
		return result;
	}
	
	@Override
	@Internal
	@Deprecated
	public String getTitle()
	{
		// Always throws, so callers must not ask a sequence entry for a title.
		throw new IllegalStateException();
	}
	
	@Override
	@Internal
	@Deprecated
	public ListItemSource getLabelRange()
	{
		// Null makes TocField.buildEntry skip the label rebuild.
		return null;
	}

	private static void linkRange(BookmarkElement node, BookmarkElement anchor,
		boolean before)
	{
		if (before) {
			anchor.getParent().insertBefore(node, anchor);
		} else {
			anchor.getParent().insertAfter(node, anchor);
		}
	}
}
