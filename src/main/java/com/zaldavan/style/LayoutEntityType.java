package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines the layout entity types.
 */
public final class LayoutEntityType
{
	/**
	 * The None value.
	 */
	public static final int NONE = 0x00000000;
	
	/**
	 * The Page entity.
	 */
	public static final int PAGE = 0x00000001;
	
	/**
	 * The Column entity.
	 */
	public static final int COLUMN = 0x00000002;
	
	/**
	 * The Row entity.
	 */
	public static final int ROW = 0x00000008;
	
	/**
	 * The Cell entity.
	 */
	public static final int CELL = 0x00000010;
	
	/**
	 * The Line entity.
	 */
	public static final int LINE = 0x00000020;
	
	/**
	 * The Span entity.
	 */
	public static final int SPAN = 0x00000040;
	
	/**
	 * The Footnote entity.
	 */
	public static final int FOOTNOTE = 0x00000100;
	
	/**
	 * The Endnote entity.
	 */
	public static final int ENDNOTE = 0x00000200;
	
	/**
	 * The Header and Footer entity.
	 */
	public static final int HEADER_FOOTER = 0x00000400;
	
	/**
	 * The Text Box entity.
	 */
	public static final int TEXT_BOX = 0x00000800;
	
	/**
	 * The Comment entity.
	 */
	public static final int COMMENT = 0x00001000;
	
	/**
	 * The Note Separator entity.
	 */
	public static final int NOTE_SEPARATOR = 0x00002000;
	
	/**
	 * The number of types within this enumeration.
	 */
	public static final int COUNT = 13;
	
	/**
	 * Constants are single bit flags and can be combined. Bits 0x4 and 0x80 are not used.
	 */
	private LayoutEntityType()
	{
	}
	
	/**
	 * Gets the name of the specified layout entity type.
	 * @param value The layout entity type flag(s).
	 * @return The name of the specified layout entity type.
	 */
	public static String typeName(int value)
	{
		// Only single flags have names. A combined value returns the unknown text.
		switch (value)
		{
			case COLUMN:
				return "COLUMN"; //$NON-NLS-1$
			
			case CELL:
				return "CELL"; //$NON-NLS-1$
			
			case ROW:
				return "ROW"; //$NON-NLS-1$
			
			case PAGE:
				return "PAGE"; //$NON-NLS-1$
			
			case LINE:
				return "LINE"; //$NON-NLS-1$
			
			case SPAN:
				return "SPAN"; //$NON-NLS-1$
			
			case FOOTNOTE:
				return "FOOTNOTE"; //$NON-NLS-1$
			
			case ENDNOTE:
				return "ENDNOTE"; //$NON-NLS-1$
			
			case HEADER_FOOTER:
				return "HEADER_FOOTER"; //$NON-NLS-1$
			
			case TEXT_BOX:
				return "TEXT_BOX"; //$NON-NLS-1$
			
			case COMMENT:
				return "COMMENT"; //$NON-NLS-1$
			
			case NOTE_SEPARATOR:
				return "NOTE_SEPARATOR"; //$NON-NLS-1$
			
			case NONE:
				return "NONE"; //$NON-NLS-1$
			
			default:
				return "Unknown LayoutEntityType value."; //$NON-NLS-1$
		}
	}
	
	/**
	 * Gets the set of LayoutEntityType names that are selected by the specified layout entity type flag(s).
	 * @param flag The layout entity type flag(s).
	 * @return The set of names of the LayoutEntityType.
	 */
	public static Set<String> toNameSet(int flag)
	{
		Set<String> strSet = new HashSet();
		if (flag == NONE)
		{
			strSet.add("NONE"); //$NON-NLS-1$
		}
		if ((PAGE & flag) == PAGE)
		{
			strSet.add("PAGE"); //$NON-NLS-1$
		}
		if ((COLUMN & flag) == COLUMN)
		{
			strSet.add("COLUMN"); //$NON-NLS-1$
		}
		if ((ROW & flag) == ROW)
		{
			strSet.add("ROW"); //$NON-NLS-1$
		}
		if ((CELL & flag) == CELL)
		{
			strSet.add("CELL"); //$NON-NLS-1$
		}
		if ((LINE & flag) == LINE)
		{
			strSet.add("LINE"); //$NON-NLS-1$
		}
		if ((SPAN & flag) == SPAN)
		{
			strSet.add("SPAN"); //$NON-NLS-1$
		}
		if ((FOOTNOTE & flag) == FOOTNOTE)
		{
			strSet.add("FOOTNOTE"); //$NON-NLS-1$
		}
		if ((ENDNOTE & flag) == ENDNOTE)
		{
			strSet.add("ENDNOTE"); //$NON-NLS-1$
		}
		if ((HEADER_FOOTER & flag) == HEADER_FOOTER)
		{
			strSet.add("HEADER_FOOTER"); //$NON-NLS-1$
		}
		if ((TEXT_BOX & flag) == TEXT_BOX)
		{
			strSet.add("TEXT_BOX"); //$NON-NLS-1$
		}
		if ((COMMENT & flag) == COMMENT)
		{
			strSet.add("COMMENT"); //$NON-NLS-1$
		}
		if ((NOTE_SEPARATOR & flag) == NOTE_SEPARATOR)
		{
			strSet.add("NOTE_SEPARATOR"); //$NON-NLS-1$
		}
		return strSet;
	}
	
	/**
	 * Convert a string name of a types to a layout type value.
	 * @param name A string name of a layout type.
	 * @return An integer value corresponding to the name.
	 */
	public static int typeValue(String name)
	{
		if ("COLUMN".equals(name)) //$NON-NLS-1$
		{
			return COLUMN;
		}
		if ("CELL".equals(name)) //$NON-NLS-1$
		{
			return CELL;
		}
		if ("ROW".equals(name)) //$NON-NLS-1$
		{
			return ROW;
		}
		if ("PAGE".equals(name)) //$NON-NLS-1$
		{
			return PAGE;
		}
		if ("LINE".equals(name)) //$NON-NLS-1$
		{
			return LINE;
		}
		if ("SPAN".equals(name))
		{
			return SPAN;
		}
		if ("FOOTNOTE".equals(name)) //$NON-NLS-1$
		{
			return FOOTNOTE;
		}
		if ("ENDNOTE".equals(name)) //$NON-NLS-1$
		{
			return ENDNOTE;
		}
		if ("HEADER_FOOTER".equals(name)) //$NON-NLS-1$
		{
			return HEADER_FOOTER;
		}
		if ("TEXT_BOX".equals(name)) //$NON-NLS-1$
		{
			return TEXT_BOX;
		}
		if ("COMMENT".equals(name)) //$NON-NLS-1$
		{
			return COMMENT;
		}
		if ("NOTE_SEPARATOR".equals(name)) //$NON-NLS-1$
		{
			return NOTE_SEPARATOR;
		}
		if ("NONE".equals(name)) //$NON-NLS-1$
		{
			return NONE;
		}
		// Names are case-sensitive, and any unknown name throws.
		throw new IllegalArgumentException("Unknown LayoutEntityType name."); //$NON-NLS-1$
	}
	
	/**
	 * Converts a group of names to the corresponding bit field value.
	 * @param strings The names of the layout type to convert.
	 * @return The value for the bit field that has all given names turned on.
	 */
	public static int typeValues(Set<String> strings)
	{
		// An empty set gives 0, which is NONE.
		int result = 0;
		for (String name : strings)
		{
			result |= typeValue(name);
		}
		return result;
	}
	
	/**
	 * Returns all of the possible enumeration constants defined in this class.
	 * @return All of the possible enumeration constants defined in this class.
	 */
	public static int[] values()
	{
		// Thirteen entries, matching COUNT.
		return new int[] { NONE, PAGE, COLUMN, ROW, CELL, LINE, SPAN,
						   FOOTNOTE, ENDNOTE, HEADER_FOOTER, TEXT_BOX, COMMENT, NOTE_SEPARATOR };
	}
}
