/*
 * Holds the integer codes for data source types, running from -1 to 5, and converts between codes
 * and names. DEFAULT is the same value as NONE (-1), so one code answers to two names.
 */
package com.zaldavan.style;

/**
 * Mail merge data source type.
 */
public final class MailMergeDataType
{
	private MailMergeDataType() {}

	/**
	 * Unspecified.
	 */
	public static final int NONE = -1;
	
	/**
	 * Text file.
	 */
	public static final int TEXT_FILE = 0;
	
	/**
	 * Database.
	 */
	public static final int DATABASE = 1;
	
	/**
	 * Spreadsheet.
	 */
	public static final int SPREADSHEET = 2;
	
	/**
	 * Database query.
	 */
	public static final int QUERY = 3;
	
	/**
	 * ODBC data source.
	 */
	public static final int ODBC = 4;
	
	public static final int NATIVE = 5;
	
	public static final int DEFAULT = NONE;

	/**
	 * Number of values.
	 */
	public static final int length = 8;

	public static String toName(int value)
	{
		switch (value)
		{
			// NONE and DEFAULT are both -1, so this case returns the combined label.
			case NONE:
				return "NONE | DEFAULT"; 
			case TEXT_FILE:
				return "TEXT_FILE"; 
			case DATABASE:
				return "DATABASE"; 
			case SPREADSHEET:
				return "SPREADSHEET"; 
			case QUERY:
				return "QUERY"; 
			case ODBC:
				return "ODBC"; 
			case NATIVE:
				return "NATIVE";
			default:
				return "Unknown MailMergeDataType value.";
		}
	}
	/**
	 * Names match exactly with String.equals, so case matters. A null name matches nothing and
	 * throws.
	 */
	public static int fromName(String name)
	{
		if ("NONE".equals(name))
			return NONE;
		if ("TEXT_FILE".equals(name))
			return TEXT_FILE;
		if ("DATABASE".equals(name))
			return DATABASE;
		if ("SPREADSHEET".equals(name))
			return SPREADSHEET;
		if ("QUERY".equals(name))
			return QUERY;
		if ("ODBC".equals(name))
			return ODBC;
		if ("NATIVE".equals(name))
			return NATIVE;
		if ("DEFAULT".equals(name))
			return DEFAULT;

		throw new IllegalArgumentException("Unknown MailMergeDataType name.");
	}
	/**
	 * -1 appears twice because DEFAULT is listed again. length 8 counts these entries.
	 */
	public static int[] values()
	{
		return new int[] {
			NONE,
			TEXT_FILE,
			DATABASE,
			SPREADSHEET,
			QUERY,
			ODBC,
			NATIVE,
			DEFAULT
		};
	}
}
