package com.zaldavan.style;

/**
 * Specifies the types of story.
 */
public final class StoryType
{
	/**
	 * Range does not belong to any story type.
	 */
	public final static int NONE = 0;
        
	/**
	 * Range belongs to the MainText story type.
	 */
	public final static int MAIN_TEXT = 1;
        
	/**
	 * Range belongs to the Footnotes story type.
	 */
	public final static int FOOTNOTES = 2;
        
	/**
	 * Range belongs to the Endnotes story type.
	 */
	public final static int ENDNOTES = 3;
        
	/**
	 * Range belongs to the Comments story type.
	 */
	public final static int COMMENTS = 4;
        
	/**
	 * Range belongs to the Textbox story type.
	 */
	public final static int TEXTBOX = 5;
        
	/**
	 * Range belongs to the EvenPagesHeader story type.
	 */
	public final static int EVEN_PAGES_HEADER = 6;
        
	/**
	 * Range belongs to the PrimaryHeader story type.
	 */
	public final static int PRIMARY_HEADER = 7;
        
	/**
	 * Range belongs to the EvenPagesFooter story type.
	 */
	public final static int EVEN_PAGES_FOOTER = 8;
        
	/**
	 * Range belongs to the PrimaryFooter story type.
	 */
	public final static int PRIMARY_FOOTER = 9;
        
	/**
	 * Range belongs to the FirstPageHeader story type.
	 */
	public final static int FIRST_PAGE_HEADER = 10;
        
	/**
	 * Range belongs to the FirstPageFooter story type.
	 */
	public final static int FIRST_PAGE_FOOTER = 11;
        
	/**
	 * Range belongs to the FootnoteSeparator story type.
	 */
	public final static int FOOTNOTE_SEPARATOR = 12;
        
	/**
	 * Range belongs to the FootnoteContinuationSeparator story type.
	 */
	public final static int FOOTNOTE_CONTINUATION_SEPARATOR = 13;
        
	/**
	 * Range belongs to the EndnoteSeparator story type.
	 */
	public final static int ENDNOTE_SEPARATOR = 14;
        
	/**
	 * Range belongs to the EndnoteContinuationSeparator story type.
	 */
	public final static int ENDNOTE_CONTINUATION_SEPARATOR = 15;
        
	/**
	 * Range's story type is unknown.
	 */
	public final static int UNKNOWN = 16;

	/**
	 * Holder of int constants, not instantiable.
	 */
	private StoryType()
	{
	}

	/**
	 * Each case label needs a distinct compile-time constant, so changing a value to collide with
	 * another stops this switch compiling. UNKNOWN and any unlisted value fall to the default
	 * message, with no exception.
	 */
	public static String getName(int value)
	{
		switch (value)
		{
			case NONE:
				return "NONE";
			case MAIN_TEXT:
				return "MAIN_TEXT";
			case FOOTNOTES:
				return "FOOTNOTES";
			case ENDNOTES:
				return "ENDNOTES";
			case COMMENTS:
				return "COMMENTS";
			case TEXTBOX:
				return "TEXTBOX";
			case EVEN_PAGES_HEADER:
				return "EVEN_PAGES_HEADER";
			case PRIMARY_HEADER:
				return "PRIMARY_HEADER";
			case EVEN_PAGES_FOOTER:
				return "EVEN_PAGES_FOOTER";
			case PRIMARY_FOOTER:
				return "PRIMARY_FOOTER";
			case FIRST_PAGE_HEADER:
				return "FIRST_PAGE_HEADER";
			case FIRST_PAGE_FOOTER:
				return "FIRST_PAGE_FOOTER";
			case FOOTNOTE_SEPARATOR:
				return "FOOTNOTE_SEPARATOR";
			case FOOTNOTE_CONTINUATION_SEPARATOR:
				return "FOOTNOTE_CONTINUATION_SEPARATOR";
			case ENDNOTE_SEPARATOR:
				return "ENDNOTE_SEPARATOR";
			case ENDNOTE_CONTINUATION_SEPARATOR:
				return "ENDNOTE_CONTINUATION_SEPARATOR";
			default:
				return "Unknown StoryType value.";
		}
	}

	/**
	 * Exact, case-sensitive inverse of getName. "UNKNOWN", null and every other name throw
	 * IllegalArgumentException.
	 */
	public static int fromName(String name)
	{
		if ("NONE".equals(name))
		{
			return NONE;
		}
		if ("MAIN_TEXT".equals(name))
		{
			return MAIN_TEXT;
		}
		if ("FOOTNOTES".equals(name))
		{
			return FOOTNOTES;
		}
		if ("ENDNOTES".equals(name))
		{
			return ENDNOTES;
		}
		if ("COMMENTS".equals(name))
		{
			return COMMENTS;
		}
		if ("TEXTBOX".equals(name))
		{
			return TEXTBOX;
		}
		if ("EVEN_PAGES_HEADER".equals(name))
		{
			return EVEN_PAGES_HEADER;
		}
		if ("PRIMARY_HEADER".equals(name))
		{
			return PRIMARY_HEADER;
		}
		if ("EVEN_PAGES_FOOTER".equals(name))
		{
			return EVEN_PAGES_FOOTER;
		}
		if ("PRIMARY_FOOTER".equals(name))
		{
			return PRIMARY_FOOTER;
		}
		if ("FIRST_PAGE_HEADER".equals(name))
		{
			return FIRST_PAGE_HEADER;
		}
		if ("FIRST_PAGE_FOOTER".equals(name))
		{
			return FIRST_PAGE_FOOTER;
		}
		if ("FOOTNOTE_SEPARATOR".equals(name))
		{
			return FOOTNOTE_SEPARATOR;
		}
		if ("FOOTNOTE_CONTINUATION_SEPARATOR".equals(name))
		{
			return FOOTNOTE_CONTINUATION_SEPARATOR;
		}
		if ("ENDNOTE_SEPARATOR".equals(name))
		{
			return ENDNOTE_SEPARATOR;
		}
		if ("ENDNOTE_CONTINUATION_SEPARATOR".equals(name))
		{
			return ENDNOTE_CONTINUATION_SEPARATOR;
		}
		throw new IllegalArgumentException("Unknown StoryType name.");
	}

	/**
	 * Returns values of the StoryType enumeration type.
	 */
	public static int[] values()
	{
		// Lists every constant but UNKNOWN, in ascending order from 0 to 15. A new story type must
		// be added here, in getName and in fromName.
		return new int[]
		{
			NONE, MAIN_TEXT, FOOTNOTES, ENDNOTES, COMMENTS, TEXTBOX, EVEN_PAGES_HEADER, PRIMARY_HEADER, EVEN_PAGES_FOOTER, PRIMARY_FOOTER, FIRST_PAGE_HEADER, FIRST_PAGE_FOOTER, FOOTNOTE_SEPARATOR, FOOTNOTE_CONTINUATION_SEPARATOR, ENDNOTE_SEPARATOR, ENDNOTE_CONTINUATION_SEPARATOR
		};
	}
}
