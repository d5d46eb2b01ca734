package com.zaldavan.style;

/**
 * A run: text that shares one set of run properties (node type 21).
 */
public class TextElement2 extends BaseLayoutEntity
{
	/**
	 * The run keys that mark revisions rather than formatting (the insert and delete marks, 1580,
	 * 2250 and the formatting change 10010), left out where runs are compared for merging.
	 */
	static final int[] PROPERTY_KEYS = { 30, 40, 1580, 2250, 10010 };

	private String text;
	/** The index a reader gives the run (an RTF note's reference run: the note type); 0, a footnote, until set. */
	private int index;
	/** Shared and never changed, so a cloned run may keep it. */
	private RunSettings ownerSettings = RunSettings.DEFAULT;

	public TextElement2(Document2 document)
	{
		// A run made without text starts with an empty string, never null.
		this(document, "");
	}

	public TextElement2(Document2 document, String text)
	{
		this(document, text, new BorderProperties());
	}

	TextElement2(Document2 document, String text, BorderProperties properties)
	{
		super(document, properties);
		// Text goes through setText here too, so even a new run cannot hold null text.
		setText(text);
	}

	/**
	 * True for the kinds of story that hold text (see BookmarkElement.getStoryType): the body,
	 * notes, comments, text boxes and headers and footers, 1 to 11; 0 is outside any story.
	 */
	static boolean isTextStoryType(int storyType)
	{
		// This range test relies on the text story types being numbered 1 to 11 with no gaps, from
		// MAIN_TEXT to FIRST_PAGE_FOOTER.
		return storyType >= StoryType.MAIN_TEXT && storyType <= StoryType.FIRST_PAGE_FOOTER;
	}

	@Override
	public int getNodeType()
	{
		return 21;
	}

	@Override
	public boolean accept(ElementVisitor visitor) throws Exception
	{
		return finish(visitor.visit(this));
	}

	public String getText()
	{
		return text;
	}

	/**
	 * A null text is refused; an empty one is allowed.
	 */
	public void setText(String value)
	{
		if (value == null)
			throw new IllegalArgumentException("value");
		this.text = value;
	}

	int getIndex()
	{
		return index;
	}

	void setIndex(int value)
	{
		this.index = value;
	}

	RunSettings getOwnerSettings()
	{
		return ownerSettings;
	}

	void setOwnerSettings(RunSettings value)
	{
		this.ownerSettings = value;
	}

	/** The run's text as laid out in its font. */
	RunLayout getLayout()
	{
		return new RunLayout(this);
	}

	@Override
	public String getTextContent()
	{
		return text;
	}

	/**
	 * Cuts count characters from start. With removeEmpty set, a run left without text also leaves
	 * its parent.
	 */
	void removeRange(int start, int count, boolean removeEmpty)
	{
		// For example, "hello" with start 1 and count 3 becomes "ho". A range outside the text
		// throws StringIndexOutOfBoundsException.
		setText(text.substring(0, start) + text.substring(start + count));
		// The run only leaves its parent when removeEmpty is set; removeTextBefore and
		// removeTextFrom pass false, so an emptied run stays in place.
		if (removeEmpty && text.length() == 0)
			remove();
	}

	/**
	 * Drops the text before index, e.g. "hello" with 2 keeps "llo".
	 */
	void removeTextBefore(int index)
	{
		removeRange(0, index, false);
	}

	/**
	 * Drops the text from index on, e.g. "hello" with 2 keeps "he".
	 */
	void removeTextFrom(int index)
	{
		// The count is everything from index to the end: "hello" with 2 gives a count of 3.
		removeRange(index, text.length() - index, false);
	}

	/**
	 * A parentless copy holding length characters from start; without withFormatting it carries
	 * empty run properties.
	 */
	TextElement2 subRun(int start, int length, boolean withFormatting) throws Exception
	{
		// The clone's text is replaced on the next line, so only its properties matter here.
		TextElement2 part = (TextElement2) cloneNode(false);
		part.setText(text.substring(start, start + length));
		if (!withFormatting)
			part.setAttributes(new BorderProperties());
		return part;
	}

	/**
	 * This run keeps the text before index; the rest moves to a copy placed right after it, which
	 * is returned.
	 */
	TextElement2 splitAt(int index) throws Exception
	{
		// The tail must be taken before removeTextFrom, which drops the very text it copies. For
		// example, "hello" with 2 leaves "he" here and "llo" in the tail.
		TextElement2 tail = subRun(index, text.length() - index, true);
		removeTextFrom(index);
		// The run must have a parent here; the tail goes directly after it.
		getParent().insertAfter(tail, this);
		return tail;
	}
}
