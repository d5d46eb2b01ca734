/*
 * Maps field type codes to their constant names and to field-code keywords, and back again.
 * getFieldTypeName and getFieldTypeValue translate between a code and its constant name, and
 * getFieldTypeValues lists the codes in declaration order. parseFieldType reads the first word of
 * a field code through the parallel KEYWORDS and KEYWORD_CODES arrays, and typeName walks the same
 * pair in reverse, so the two arrays must stay aligned index by index. All members are static and
 * the private constructor prevents instances.
 */
package com.zaldavan.style;

public final class FieldType {
	/**
	 * Returned by parseFieldType for null, empty or all-whitespace code text, and given no keyword
	 * by typeName.
	 */
	public static final int FIELD_NONE = 0;
	/**
	 * Returned by parseFieldType when the first word matches no entry of KEYWORDS, e.g. for "FOO
	 * 1"; typeName gives an empty string for it.
	 */
	public static final int FIELD_CANNOT_PARSE = 1;
	/**
	 * Codes are neither contiguous nor ordered by name, so callers should compare against these
	 * constants rather than rely on numeric ranges or on positions in getFieldTypeValues.
	 */
	public static final int FIELD_ADDIN = 81;
	public static final int FIELD_ADDRESS_BLOCK = 93;
	public static final int FIELD_ADVANCE = 84;
	public static final int FIELD_ASK = 38;
	public static final int FIELD_AUTHOR = 17;
	public static final int FIELD_AUTO_NUM = 54;
	public static final int FIELD_AUTO_NUM_LEGAL = 53;
	public static final int FIELD_AUTO_NUM_OUTLINE = 52;
	public static final int FIELD_AUTO_TEXT = 79;
	public static final int FIELD_AUTO_TEXT_LIST = 89;
	public static final int FIELD_BARCODE = 63;
	public static final int FIELD_BIBLIOGRAPHY = 100500;
	public static final int FIELD_BIDI_OUTLINE = 92;
	public static final int FIELD_CITATION = 1980;
	public static final int FIELD_COMMENTS = 19;
	public static final int FIELD_COMPARE = 80;
	public static final int FIELD_CREATE_DATE = 21;
	public static final int FIELD_DATA = 40;
	public static final int FIELD_DATABASE = 78;
	public static final int FIELD_DATE = 31;
	public static final int FIELD_DDE = 45;
	public static final int FIELD_DISPLAY_BARCODE = 6301;
	public static final int FIELD_MERGE_BARCODE = 6302;
	public static final int FIELD_DDE_AUTO = 46;
	public static final int FIELD_DOC_PROPERTY = 85;
	public static final int FIELD_DOC_VARIABLE = 64;
	public static final int FIELD_EDIT_TIME = 25;
	public static final int FIELD_EMBED = 58;
	public static final int FIELD_EQUATION = 49;
	public static final int FIELD_FILE_NAME = 29;
	public static final int FIELD_FILE_SIZE = 69;
	public static final int FIELD_FILL_IN = 39;
	public static final int FIELD_FOOTNOTE_REF = 5;
	public static final int FIELD_FORM_CHECK_BOX = 71;
	public static final int FIELD_FORM_DROP_DOWN = 83;
	public static final int FIELD_FORM_TEXT_INPUT = 70;
	/**
	 * The only type parseFieldType chooses from the first character alone, before any keyword
	 * lookup.
	 */
	public static final int FIELD_FORMULA = 34;
	public static final int FIELD_GREETING_LINE = 94;
	public static final int FIELD_GLOSSARY = 47;
	public static final int FIELD_GO_TO_BUTTON = 50;
	public static final int FIELD_HTML_ACTIVE_X = 91;
	public static final int FIELD_HYPERLINK = 88;
	public static final int FIELD_IF = 7;
	public static final int FIELD_INCLUDE = 36;
	public static final int FIELD_INCLUDE_PICTURE = 67;
	public static final int FIELD_INCLUDE_TEXT = 68;
	public static final int FIELD_INDEX = 8;
	public static final int FIELD_INDEX_ENTRY = 4;
	public static final int FIELD_INFO = 14;
	public static final int FIELD_IMPORT = 55;
	public static final int FIELD_KEYWORD = 18;
	public static final int FIELD_LAST_SAVED_BY = 20;
	public static final int FIELD_LINK = 56;
	public static final int FIELD_LIST_NUM = 90;
	public static final int FIELD_MACRO_BUTTON = 51;
	public static final int FIELD_MERGE_FIELD = 59;
	public static final int FIELD_MERGE_REC = 44;
	public static final int FIELD_MERGE_SEQ = 75;
	public static final int FIELD_NEXT = 41;
	public static final int FIELD_NEXT_IF = 42;
	public static final int FIELD_NOTE_REF = 72;
	public static final int FIELD_NUM_CHARS = 28;
	public static final int FIELD_NUM_PAGES = 26;
	public static final int FIELD_NUM_WORDS = 27;
	public static final int FIELD_OCX = 87;
	public static final int FIELD_PAGE = 33;
	public static final int FIELD_PAGE_REF = 37;
	public static final int FIELD_PRINT = 48;
	public static final int FIELD_PRINT_DATE = 23;
	public static final int FIELD_PRIVATE = 77;
	public static final int FIELD_QUOTE = 35;
	public static final int FIELD_REF = 3;
	/**
	 * Has no entry in KEYWORD_CODES, so parseFieldType never returns it and typeName(2) gives an
	 * empty string.
	 */
	public static final int FIELD_REF_NO_KEYWORD = 2;
	public static final int FIELD_REF_DOC = 11;
	public static final int FIELD_REVISION_NUM = 24;
	public static final int FIELD_SAVE_DATE = 22;
	public static final int FIELD_SECTION = 65;
	public static final int FIELD_SECTION_PAGES = 66;
	public static final int FIELD_SEQUENCE = 12;
	public static final int FIELD_SET = 6;
	public static final int FIELD_SHAPE = 95;
	public static final int FIELD_SKIP_IF = 43;
	public static final int FIELD_STYLE_REF = 10;
	public static final int FIELD_SUBJECT = 16;
	public static final int FIELD_SYMBOL = 57;
	public static final int FIELD_TEMPLATE = 30;
	public static final int FIELD_TIME = 32;
	public static final int FIELD_TITLE = 15;
	public static final int FIELD_TOA = 73;
	public static final int FIELD_TOA_ENTRY = 74;
	public static final int FIELD_TOC = 13;
	public static final int FIELD_TOC_ENTRY = 9;
	public static final int FIELD_USER_ADDRESS = 62;
	public static final int FIELD_USER_INITIALS = 61;
	public static final int FIELD_USER_NAME = 60;
	/**
	 * Has no case in getFieldTypeName, no name in getFieldTypeValue and no place in
	 * getFieldTypeValues or KEYWORD_CODES, so every lookup treats 97 like an unknown code.
	 */
	public static final int FIELD_RESERVED_97 = 97;
	
	/**
	 * Only static members are used, so no instance is ever needed.
	 */
	private FieldType() { }

	/**
	 * Any code without a case, negative ones included, returns the fixed text "Unknown FieldType
	 * value." instead of throwing, so a caller that must detect unknown codes has to compare
	 * against that text.
	 */
	public static String getFieldTypeName(int enumValue) {
		switch (enumValue) {
			case 0:
				return "FIELD_NONE";
			case 1:
				return "FIELD_CANNOT_PARSE";
			case 81:
				return "FIELD_ADDIN";
			case 93:
				return "FIELD_ADDRESS_BLOCK";
			case 84:
				return "FIELD_ADVANCE";
			case 38:
				return "FIELD_ASK";
			case 17:
				return "FIELD_AUTHOR";
			case 54:
				return "FIELD_AUTO_NUM";
			case 53:
				return "FIELD_AUTO_NUM_LEGAL";
			case 52:
				return "FIELD_AUTO_NUM_OUTLINE";
			case 79:
				return "FIELD_AUTO_TEXT";
			case 89:
				return "FIELD_AUTO_TEXT_LIST";
			case 63:
				return "FIELD_BARCODE";
			case 100500:
				return "FIELD_BIBLIOGRAPHY";
			case 92:
				return "FIELD_BIDI_OUTLINE";
			case 1980:
				return "FIELD_CITATION";
			case 19:
				return "FIELD_COMMENTS";
			case 80:
				return "FIELD_COMPARE";
			case 21:
				return "FIELD_CREATE_DATE";
			case 40:
				return "FIELD_DATA";
			case 78:
				return "FIELD_DATABASE";
			case 31:
				return "FIELD_DATE";
			case 45:
				return "FIELD_DDE";
			case 6301:
				return "FIELD_DISPLAY_BARCODE";
			case 6302:
				return "FIELD_MERGE_BARCODE";
			case 46:
				return "FIELD_DDE_AUTO";
			case 85:
				return "FIELD_DOC_PROPERTY";
			case 64:
				return "FIELD_DOC_VARIABLE";
			case 25:
				return "FIELD_EDIT_TIME";
			case 58:
				return "FIELD_EMBED";
			case 49:
				return "FIELD_EQUATION";
			case 29:
				return "FIELD_FILE_NAME";
			case 69:
				return "FIELD_FILE_SIZE";
			case 39:
				return "FIELD_FILL_IN";
			case 5:
				return "FIELD_FOOTNOTE_REF";
			case 71:
				return "FIELD_FORM_CHECK_BOX";
			case 83:
				return "FIELD_FORM_DROP_DOWN";
			case 70:
				return "FIELD_FORM_TEXT_INPUT";
			case 34:
				return "FIELD_FORMULA";
			case 94:
				return "FIELD_GREETING_LINE";
			case 47:
				return "FIELD_GLOSSARY";
			case 50:
				return "FIELD_GO_TO_BUTTON";
			case 91:
				return "FIELD_HTML_ACTIVE_X";
			case 88:
				return "FIELD_HYPERLINK";
			case 7:
				return "FIELD_IF";
			case 36:
				return "FIELD_INCLUDE";
			case 67:
				return "FIELD_INCLUDE_PICTURE";
			case 68:
				return "FIELD_INCLUDE_TEXT";
			case 8:
				return "FIELD_INDEX";
			case 4:
				return "FIELD_INDEX_ENTRY";
			case 14:
				return "FIELD_INFO";
			case 55:
				return "FIELD_IMPORT";
			case 18:
				return "FIELD_KEYWORD";
			case 20:
				return "FIELD_LAST_SAVED_BY";
			case 56:
				return "FIELD_LINK";
			case 90:
				return "FIELD_LIST_NUM";
			case 51:
				return "FIELD_MACRO_BUTTON";
			case 59:
				return "FIELD_MERGE_FIELD";
			case 44:
				return "FIELD_MERGE_REC";
			case 75:
				return "FIELD_MERGE_SEQ";
			case 41:
				return "FIELD_NEXT";
			case 42:
				return "FIELD_NEXT_IF";
			case 72:
				return "FIELD_NOTE_REF";
			case 28:
				return "FIELD_NUM_CHARS";
			case 26:
				return "FIELD_NUM_PAGES";
			case 27:
				return "FIELD_NUM_WORDS";
			case 87:
				return "FIELD_OCX";
			case 33:
				return "FIELD_PAGE";
			case 37:
				return "FIELD_PAGE_REF";
			case 48:
				return "FIELD_PRINT";
			case 23:
				return "FIELD_PRINT_DATE";
			case 77:
				return "FIELD_PRIVATE";
			case 35:
				return "FIELD_QUOTE";
			case 3:
				return "FIELD_REF";
			case 2:
				return "FIELD_REF_NO_KEYWORD";
			case 11:
				return "FIELD_REF_DOC";
			case 24:
				return "FIELD_REVISION_NUM";
			case 22:
				return "FIELD_SAVE_DATE";
			case 65:
				return "FIELD_SECTION";
			case 66:
				return "FIELD_SECTION_PAGES";
			case 12:
				return "FIELD_SEQUENCE";
			case 6:
				return "FIELD_SET";
			case 95:
				return "FIELD_SHAPE";
			case 43:
				return "FIELD_SKIP_IF";
			case 10:
				return "FIELD_STYLE_REF";
			case 16:
				return "FIELD_SUBJECT";
			case 57:
				return "FIELD_SYMBOL";
			case 30:
				return "FIELD_TEMPLATE";
			case 32:
				return "FIELD_TIME";
			case 15:
				return "FIELD_TITLE";
			case 73:
				return "FIELD_TOA";
			case 74:
				return "FIELD_TOA_ENTRY";
			case 13:
				return "FIELD_TOC";
			case 9:
				return "FIELD_TOC_ENTRY";
			case 62:
				return "FIELD_USER_ADDRESS";
			case 61:
				return "FIELD_USER_INITIALS";
			case 60:
				return "FIELD_USER_NAME";
			default:
				return "Unknown FieldType value.";
		}
	}

	/**
	 * Exact, case-sensitive comparison against each constant name in turn, so "field_page" or a
	 * null name matches nothing and ends in the exception below. For every code that
	 * getFieldTypeName names, getFieldTypeValue(getFieldTypeName(v)) returns v again.
	 */
	public static int getFieldTypeValue(String enumName) {
		if ("FIELD_NONE".equals(enumName)) {
			return 0;
		}
		if ("FIELD_CANNOT_PARSE".equals(enumName)) {
			return 1;
		}
		if ("FIELD_ADDIN".equals(enumName)) {
			return 81;
		}
		if ("FIELD_ADDRESS_BLOCK".equals(enumName)) {
			return 93;
		}
		if ("FIELD_ADVANCE".equals(enumName)) {
			return 84;
		}
		if ("FIELD_ASK".equals(enumName)) {
			return 38;
		}
		if ("FIELD_AUTHOR".equals(enumName)) {
			return 17;
		}
		if ("FIELD_AUTO_NUM".equals(enumName)) {
			return 54;
		}
		if ("FIELD_AUTO_NUM_LEGAL".equals(enumName)) {
			return 53;
		}
		if ("FIELD_AUTO_NUM_OUTLINE".equals(enumName)) {
			return 52;
		}
		if ("FIELD_AUTO_TEXT".equals(enumName)) {
			return 79;
		}
		if ("FIELD_AUTO_TEXT_LIST".equals(enumName)) {
			return 89;
		}
		if ("FIELD_BARCODE".equals(enumName)) {
			return 63;
		}
		if ("FIELD_BIBLIOGRAPHY".equals(enumName)) {
			return 100500;
		}
		if ("FIELD_BIDI_OUTLINE".equals(enumName)) {
			return 92;
		}
		if ("FIELD_CITATION".equals(enumName)) {
			return 1980;
		}
		if ("FIELD_COMMENTS".equals(enumName)) {
			return 19;
		}
		if ("FIELD_COMPARE".equals(enumName)) {
			return 80;
		}
		if ("FIELD_CREATE_DATE".equals(enumName)) {
			return 21;
		}
		if ("FIELD_DATA".equals(enumName)) {
			return 40;
		}
		if ("FIELD_DATABASE".equals(enumName)) {
			return 78;
		}
		if ("FIELD_DATE".equals(enumName)) {
			return 31;
		}
		if ("FIELD_DDE".equals(enumName)) {
			return 45;
		}
		if ("FIELD_DISPLAY_BARCODE".equals(enumName)) {
			return 6301;
		}
		if ("FIELD_MERGE_BARCODE".equals(enumName)) {
			return 6302;
		}
		if ("FIELD_DDE_AUTO".equals(enumName)) {
			return 46;
		}
		if ("FIELD_DOC_PROPERTY".equals(enumName)) {
			return 85;
		}
		if ("FIELD_DOC_VARIABLE".equals(enumName)) {
			return 64;
		}
		if ("FIELD_EDIT_TIME".equals(enumName)) {
			return 25;
		}
		if ("FIELD_EMBED".equals(enumName)) {
			return 58;
		}
		if ("FIELD_EQUATION".equals(enumName)) {
			return 49;
		}
		if ("FIELD_FILE_NAME".equals(enumName)) {
			return 29;
		}
		if ("FIELD_FILE_SIZE".equals(enumName)) {
			return 69;
		}
		if ("FIELD_FILL_IN".equals(enumName)) {
			return 39;
		}
		if ("FIELD_FOOTNOTE_REF".equals(enumName)) {
			return 5;
		}
		if ("FIELD_FORM_CHECK_BOX".equals(enumName)) {
			return 71;
		}
		if ("FIELD_FORM_DROP_DOWN".equals(enumName)) {
			return 83;
		}
		if ("FIELD_FORM_TEXT_INPUT".equals(enumName)) {
			return 70;
		}
		if ("FIELD_FORMULA".equals(enumName)) {
			return 34;
		}
		if ("FIELD_GREETING_LINE".equals(enumName)) {
			return 94;
		}
		if ("FIELD_GLOSSARY".equals(enumName)) {
			return 47;
		}
		if ("FIELD_GO_TO_BUTTON".equals(enumName)) {
			return 50;
		}
		if ("FIELD_HTML_ACTIVE_X".equals(enumName)) {
			return 91;
		}
		if ("FIELD_HYPERLINK".equals(enumName)) {
			return 88;
		}
		if ("FIELD_IF".equals(enumName)) {
			return 7;
		}
		if ("FIELD_INCLUDE".equals(enumName)) {
			return 36;
		}
		if ("FIELD_INCLUDE_PICTURE".equals(enumName)) {
			return 67;
		}
		if ("FIELD_INCLUDE_TEXT".equals(enumName)) {
			return 68;
		}
		if ("FIELD_INDEX".equals(enumName)) {
			return 8;
		}
		if ("FIELD_INDEX_ENTRY".equals(enumName)) {
			return 4;
		}
		if ("FIELD_INFO".equals(enumName)) {
			return 14;
		}
		if ("FIELD_IMPORT".equals(enumName)) {
			return 55;
		}
		if ("FIELD_KEYWORD".equals(enumName)) {
			return 18;
		}
		if ("FIELD_LAST_SAVED_BY".equals(enumName)) {
			return 20;
		}
		if ("FIELD_LINK".equals(enumName)) {
			return 56;
		}
		if ("FIELD_LIST_NUM".equals(enumName)) {
			return 90;
		}
		if ("FIELD_MACRO_BUTTON".equals(enumName)) {
			return 51;
		}
		if ("FIELD_MERGE_FIELD".equals(enumName)) {
			return 59;
		}
		if ("FIELD_MERGE_REC".equals(enumName)) {
			return 44;
		}
		if ("FIELD_MERGE_SEQ".equals(enumName)) {
			return 75;
		}
		if ("FIELD_NEXT".equals(enumName)) {
			return 41;
		}
		if ("FIELD_NEXT_IF".equals(enumName)) {
			return 42;
		}
		if ("FIELD_NOTE_REF".equals(enumName)) {
			return 72;
		}
		if ("FIELD_NUM_CHARS".equals(enumName)) {
			return 28;
		}
		if ("FIELD_NUM_PAGES".equals(enumName)) {
			return 26;
		}
		if ("FIELD_NUM_WORDS".equals(enumName)) {
			return 27;
		}
		if ("FIELD_OCX".equals(enumName)) {
			return 87;
		}
		if ("FIELD_PAGE".equals(enumName)) {
			return 33;
		}
		if ("FIELD_PAGE_REF".equals(enumName)) {
			return 37;
		}
		if ("FIELD_PRINT".equals(enumName)) {
			return 48;
		}
		if ("FIELD_PRINT_DATE".equals(enumName)) {
			return 23;
		}
		if ("FIELD_PRIVATE".equals(enumName)) {
			return 77;
		}
		if ("FIELD_QUOTE".equals(enumName)) {
			return 35;
		}
		if ("FIELD_REF".equals(enumName)) {
			return 3;
		}
		if ("FIELD_REF_NO_KEYWORD".equals(enumName)) {
			return 2;
		}
		if ("FIELD_REF_DOC".equals(enumName)) {
			return 11;
		}
		if ("FIELD_REVISION_NUM".equals(enumName)) {
			return 24;
		}
		if ("FIELD_SAVE_DATE".equals(enumName)) {
			return 22;
		}
		if ("FIELD_SECTION".equals(enumName)) {
			return 65;
		}
		if ("FIELD_SECTION_PAGES".equals(enumName)) {
			return 66;
		}
		if ("FIELD_SEQUENCE".equals(enumName)) {
			return 12;
		}
		if ("FIELD_SET".equals(enumName)) {
			return 6;
		}
		if ("FIELD_SHAPE".equals(enumName)) {
			return 95;
		}
		if ("FIELD_SKIP_IF".equals(enumName)) {
			return 43;
		}
		if ("FIELD_STYLE_REF".equals(enumName)) {
			return 10;
		}
		if ("FIELD_SUBJECT".equals(enumName)) {
			return 16;
		}
		if ("FIELD_SYMBOL".equals(enumName)) {
			return 57;
		}
		if ("FIELD_TEMPLATE".equals(enumName)) {
			return 30;
		}
		if ("FIELD_TIME".equals(enumName)) {
			return 32;
		}
		if ("FIELD_TITLE".equals(enumName)) {
			return 15;
		}
		if ("FIELD_TOA".equals(enumName)) {
			return 73;
		}
		if ("FIELD_TOA_ENTRY".equals(enumName)) {
			return 74;
		}
		if ("FIELD_TOC".equals(enumName)) {
			return 13;
		}
		if ("FIELD_TOC_ENTRY".equals(enumName)) {
			return 9;
		}
		if ("FIELD_USER_ADDRESS".equals(enumName)) {
			return 62;
		}
		if ("FIELD_USER_INITIALS".equals(enumName)) {
			return 61;
		}
		if ("FIELD_USER_NAME".equals(enumName)) {
			return 60;
		}
		// Reached only when no name matched; unlike getFieldTypeName, this direction fails instead
		// of returning a message.
		throw new IllegalArgumentException("Unknown FieldType name.");
	}

	/**
	 * Builds a new array on each call, so a caller may change it without affecting later calls;
	 * the order follows the constant declarations, not numeric order, and FIELD_RESERVED_97 is not
	 * listed.
	 */
	public static int[] getFieldTypeValues() {
		return new int[] { 0, 1, 81, 93, 84, 38, 17, 54, 53, 52, 79, 89, 63, 100500, 92, 1980, 19, 80, 21, 40, 78, 31, 45, 6301, 6302, 46, 85, 64, 25, 58, 49, 29, 69, 39, 5, 71, 83, 70, 34, 94, 47, 50, 91, 88, 7, 36, 67, 68, 8, 4, 14, 55, 18, 20, 56, 90, 51, 59, 44, 75, 41, 42, 72, 28, 26, 27, 87, 33, 37, 48, 23, 77, 35, 3, 2, 11, 24, 22, 65, 66, 12, 6, 95, 43, 10, 16, 57, 30, 32, 15, 73, 74, 13, 9, 62, 61, 60 };
	}

	/** The field code keywords, each at the index of its code in KEYWORD_CODES. */
	private static final String[] KEYWORDS = { "ADDIN", "ADDRESSBLOCK", "ADVANCE", "ASK", "AUTHOR", "AUTONUM", "AUTONUMLGL",
			"AUTONUMOUT", "AUTOTEXT", "AUTOTEXTLIST", "BARCODE", "BIBLIOGRAPHY", "BIDIOUTLINE", "CITATION", "COMMENTS", "COMPARE",
			"CREATEDATE", "DATA", "DATABASE", "DATE", "DDE", "DISPLAYBARCODE", "MERGEBARCODE", "DDEAUTO", "DOCPROPERTY",
			"DOCVARIABLE", "EDITTIME", "EMBED", "EQ", "FILENAME", "FILESIZE", "FILLIN", "FTNREF", "FORMCHECKBOX", "FORMDROPDOWN",
			"FORMTEXT", "=", "GREETINGLINE", "GLOSSARY", "GOTOBUTTON", "HTMLCONTROL", "HYPERLINK", "IF", "INCLUDE",
			"INCLUDEPICTURE", "INCLUDETEXT", "INDEX", "XE", "INFO", "IMPORT", "KEYWORDS", "LASTSAVEDBY", "LINK", "LISTNUM",
			"MACROBUTTON", "MERGEFIELD", "MERGEREC", "MERGESEQ", "NEXT", "NEXTIF", "NOTEREF", "NUMCHARS", "NUMPAGES", "NUMWORDS",
			"CONTROL", "PAGE", "PAGEREF", "PRINT", "PRINTDATE", "PRIVATE", "QUOTE", "REF", "RD", "REVNUM", "SAVEDATE", "SECTION",
			"SECTIONPAGES", "SEQ", "SET", "SHAPE", "SKIPIF", "STYLEREF", "SUBJECT", "SYMBOL", "TEMPLATE", "TIME", "TITLE", "TOA",
			"TA", "TOC", "TC", "USERADDRESS", "USERINITIALS", "USERNAME" };
	/**
	 * KEYWORDS[i] is the keyword of code KEYWORD_CODES[i]: index 36 pairs "=" with 34 and index 47
	 * pairs "XE" with 4. Both arrays hold 94 entries, each code appears once, and inserting into
	 * one array without the other shifts every later pairing.
	 */
	private static final int[] KEYWORD_CODES = { 81, 93, 84, 38, 17, 54, 53, 52, 79, 89, 63, 100500, 92, 1980, 19, 80, 21, 40,
			78, 31, 45, 6301, 6302, 46, 85, 64, 25, 58, 49, 29, 69, 39, 5, 71, 83, 70, 34, 94, 47, 50, 91, 88, 7, 36, 67, 68, 8, 4,
			14, 55, 18, 20, 56, 90, 51, 59, 44, 75, 41, 42, 72, 28, 26, 27, 87, 33, 37, 48, 23, 77, 35, 3, 11, 24, 22, 65, 66, 12,
			6, 95, 43, 10, 16, 57, 30, 32, 15, 73, 74, 13, 9, 62, 61, 60 };

	/**
	 * The code of a field from its code text, read from the first word whatever its case ("=" may
	 * run straight into the formula). Empty text gives FIELD_NONE and an unknown word
	 * FIELD_CANNOT_PARSE.
	 */
	static int parseFieldType(String fieldCode) {
		// A null code is read as empty text, and trimming removes surrounding whitespace, so "
		// PAGE " is handled like "PAGE".
		String text = fieldCode == null ? "" : fieldCode.trim();
		if (text.length() == 0) {
			return FIELD_NONE;
		}
		// Checked before splitting, because a formula such as "=A1*2" would otherwise form a
		// single word that matches no keyword.
		if (text.charAt(0) == '=') {
			return FIELD_FORMULA;
		}
		// Splitting at the first run of whitespace with limit 2 keeps only the first word; for
		// "pageref _Ref12 \h" the keyword is "pageref".
		String keyword = text.split("\\s+", 2)[0];
		// Linear, case-insensitive scan over whole words: "pageref" matches "PAGEREF" and returns
		// 37, and it cannot stop early at "PAGE" because the words are compared in full.
		for (int i = 0; i < KEYWORDS.length; i++) {
			if (KEYWORDS[i].equalsIgnoreCase(keyword)) {
				return KEYWORD_CODES[i];
			}
		}
		// Also the result for a first word that only resembles a keyword, such as "PAGES".
		return FIELD_CANNOT_PARSE;
	}

	/** The keyword that starts the code of a field of this type; empty for types that have none. */
	static String typeName(int fieldType) {
		// Reverse scan over KEYWORD_CODES returning the keyword at the matching index, e.g.
		// typeName(34) gives "=" and typeName(4) gives "XE"; each code occurs once, so the first
		// match is the only one.
		for (int i = 0; i < KEYWORD_CODES.length; i++) {
			if (KEYWORD_CODES[i] == fieldType) {
				return KEYWORDS[i];
			}
		}
		// Reached for 0, 1, 2, 97 and any other code absent from KEYWORD_CODES.
		return "";
	}
}
