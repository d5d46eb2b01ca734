/*
 * Holds the integer codes for merge document types and converts between codes and names. Apart
 * from 0, every value is a distinct power of two from 1 to 32. DEFAULT is the same value as
 * NOT_A_MERGE_DOCUMENT (0).
 */
package com.zaldavan.style;

/**
 * Merge document type.
 */
public final class MailMergeMainDocumentType
{
	private MailMergeMainDocumentType() {}

	/**
	 * Not a merge document. 
	 */
	public static final int NOT_A_MERGE_DOCUMENT = 0;
	
	/**
	 * Form letters. 
	 */
	public static final int FORM_LETTERS = 1;
	
	/**
	 * Mailing labels. 
	 */
	public static final int MAILING_LABELS = 2;
	
	/**
	 * Envelopes. 
	 */
	public static final int ENVELOPES = 4;
	
	/**
	 * Catalog. 
	 */
	public static final int CATALOG = 8;
	
	/**
	 * E-mail style message. 
	 */
	public static final int EMAIL = 16;
	
	/**
	 * Fax style message. 
	 */
	public static final int FAX = 32;
	
	public static final int DEFAULT = NOT_A_MERGE_DOCUMENT;
	
	/**
	 * Number of values.
	 */
	public static final int length = 8;

	/**
	 * Only exact single values are named. A combination such as FORM_LETTERS | ENVELOPES (5)
	 * returns the unknown-value text.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
			// 0 serves both NOT_A_MERGE_DOCUMENT and DEFAULT.
			case NOT_A_MERGE_DOCUMENT:
				return "NOT_A_MERGE_DOCUMENT | DEFAULT"; 
			case FORM_LETTERS:
				return "FORM_LETTERS"; 
			case MAILING_LABELS:
				return "MAILING_LABELS"; 
			case ENVELOPES:
				return "ENVELOPES"; 
			case CATALOG:
				return "CATALOG"; 
			case EMAIL:
				return "EMAIL"; 
			case FAX:
				return "FAX";
			default:
				return "Unknown MailMergeMainDocumentType value.";
		}
	}
	/**
	 * Names match case-sensitively. A null or unlisted name throws IllegalArgumentException.
	 */
	public static int fromName(String name)
	{
		if ("NOT_A_MERGE_DOCUMENT".equals(name))
			return NOT_A_MERGE_DOCUMENT;
		if ("FORM_LETTERS".equals(name))
			return FORM_LETTERS;
		if ("MAILING_LABELS".equals(name))
			return MAILING_LABELS;
		if ("ENVELOPES".equals(name))
			return ENVELOPES;
		if ("CATALOG".equals(name))
			return CATALOG;
		if ("EMAIL".equals(name))
			return EMAIL;
		if ("FAX".equals(name))
			return FAX;
		if ("DEFAULT".equals(name))
			return DEFAULT;

		throw new IllegalArgumentException("Unknown MailMergeMainDocumentType name.");
	}
	/**
	 * Eight entries, including 0 twice, matching length.
	 */
	public static int[] values()
	{
		return new int[] {
			NOT_A_MERGE_DOCUMENT,
			FORM_LETTERS,
			MAILING_LABELS,
			ENVELOPES,
			CATALOG,
			EMAIL,
			FAX,
			DEFAULT
		};
	}
}
