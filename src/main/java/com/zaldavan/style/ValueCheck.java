package com.zaldavan.style;

import java.util.Iterator;

/**
 * Static tests on field type codes (the FieldType constants) and on the nodes and ranges of a
 * field. The field kind is 0 for a field that never has a separator or result, 1 for one whose
 * result is optional and 2 for one that always has a separator.
 */
final class ValueCheck {

	private ValueCheck() { }

	/**
	 * For example, FIELD_TOC_ENTRY gives 0, FIELD_SET gives 1, and any type not listed, such as
	 * FIELD_PAGE, gives 2.
	 */
	static int kindOf(int fieldType) {
		switch (fieldType) {
			case FieldType.FIELD_INDEX_ENTRY:
			case FieldType.FIELD_TOC_ENTRY:
			case FieldType.FIELD_REF_DOC:
			case FieldType.FIELD_TOA_ENTRY:
			case FieldType.FIELD_PRIVATE:
			case FieldType.FIELD_ADDIN:
				return 0;
			case FieldType.FIELD_NONE:
			case FieldType.FIELD_CANNOT_PARSE:
			case FieldType.FIELD_SET:
			case FieldType.FIELD_ASK:
			case FieldType.FIELD_DATA:
			case FieldType.FIELD_NEXT:
			case FieldType.FIELD_NEXT_IF:
			case FieldType.FIELD_SKIP_IF:
			case FieldType.FIELD_PRINT:
			case FieldType.FIELD_GO_TO_BUTTON:
			case FieldType.FIELD_MACRO_BUTTON:
			case FieldType.FIELD_ADVANCE:
			case FieldType.FIELD_FORM_CHECK_BOX:
			case FieldType.FIELD_FORM_DROP_DOWN:
				return 1;
			default:
				return 2;
		}
	}

	/** A field type whose result is refreshed when the field is updated. */
	static boolean isResultType(int fieldType) {
		// True for kinds 1 and 2, so also for none and unparsable, which are kind 1.
		return kindOf(fieldType) != 0;
	}

	/** A known field type: neither none nor unparsable. */
	static boolean isSupported(int fieldType) {
		return fieldType != FieldType.FIELD_NONE && fieldType != FieldType.FIELD_CANNOT_PARSE;
	}

	/** Fields that collect entries by outline level (tables of contents, indexes, authorities). */
	static boolean isRangeType(int fieldType) {
		return fieldType == FieldType.FIELD_TOC || fieldType == FieldType.FIELD_INDEX
				|| fieldType == FieldType.FIELD_TOA;
	}

	/** 1 for fields whose result is whole generated paragraphs, which nest inside the field. */
	static int nestingFlag(int fieldType) {
		switch (fieldType) {
			case FieldType.FIELD_TOC:
			case FieldType.FIELD_INDEX:
			case FieldType.FIELD_TOA:
			case FieldType.FIELD_INCLUDE:
			case FieldType.FIELD_INCLUDE_TEXT:
			case FieldType.FIELD_DATABASE:
			case FieldType.FIELD_BIBLIOGRAPHY:
				return 1;
			default:
				return 0;
		}
	}

	/** 1 for fields whose result is a number. */
	static int isNumeric(int fieldType) {
		switch (fieldType) {
			case FieldType.FIELD_FOOTNOTE_REF:
			case FieldType.FIELD_SEQUENCE:
			case FieldType.FIELD_REVISION_NUM:
			case FieldType.FIELD_EDIT_TIME:
			case FieldType.FIELD_NUM_PAGES:
			case FieldType.FIELD_NUM_WORDS:
			case FieldType.FIELD_NUM_CHARS:
			case FieldType.FIELD_PAGE:
			case FieldType.FIELD_PAGE_REF:
			case FieldType.FIELD_MERGE_REC:
			case FieldType.FIELD_AUTO_NUM_OUTLINE:
			case FieldType.FIELD_AUTO_NUM_LEGAL:
			case FieldType.FIELD_AUTO_NUM:
			case FieldType.FIELD_SECTION_PAGES:
			case FieldType.FIELD_FILE_SIZE:
			case FieldType.FIELD_MERGE_SEQ:
			case FieldType.FIELD_LIST_NUM:
				return 1;
			default:
				return 0;
		}
	}

	/** Numbers that only page layout can give. */
	static boolean isSpecial(int fieldType) {
		return fieldType == FieldType.FIELD_PAGE || fieldType == FieldType.FIELD_NUM_PAGES
				|| fieldType == FieldType.FIELD_SECTION_PAGES || fieldType == FieldType.FIELD_PAGE_REF;
	}

	/** Bit 0 of a field's update kind asks for an update. */
	static int getUpdateMode(int kind) {
		// Returns 0 or 1, not a boolean: kind 3 gives 1 and kind 2 gives 0.
		return kind & 1;
	}

	/** Bit 1 of a field's update kind keeps the paragraph links of the old result. */
	static boolean isMergeLink(int kind) {
		// Kind 3 has both bits set, so it asks for an update and keeps the links.
		return (kind & 2) != 0;
	}

	/** Field types without a result are skipped by their code alone. */
	static boolean hasFixedSkip(int fieldType) {
		// The same kind 0 test as isSkippedType, so the two agree for every type.
		return kindOf(fieldType) == 0;
	}

	static boolean isSkippedType(int fieldType) {
		return kindOf(fieldType) == 0;
	}

	/** A missing field, or one whose start is no longer in a document tree. */
	static boolean isSkipped(FieldBase field) throws Exception {
		// Only the start decides. A field whose start was detached counts as skipped even if its
		// other nodes remain.
		return field == null || isSkipped(field.getStart());
	}

	static boolean isSkipped(BookmarkElement node) {
		return node == null || !node.isAttached();
	}

	/** A separator directly followed by the field end: the field shows an empty result. */
	static boolean isEmptyField(NestedField separator) {
		BookmarkElement next = separator.getNextSibling();
		// A separator with no following sibling also counts as an empty result.
		return next == null || next.getNodeType() == 24;
	}

	/** A field whose result is an embedded object or picture rather than text. */
	static boolean isEmbedded(LinkedElement end) {
		switch (end.getIndex()) {
			case FieldType.FIELD_EMBED:
			case FieldType.FIELD_INCLUDE_PICTURE:
			case FieldType.FIELD_OCX:
			case FieldType.FIELD_HTML_ACTIVE_X:
			case FieldType.FIELD_SHAPE:
				return true;
			default:
				return false;
		}
	}

	/** Whether a start left alone may keep the separator of the same field. */
	static boolean canMerge(CellField start, NestedField separator) {
		// Both must carry the same type code. A kind 0 type never merges, since it has no
		// separator.
		return start.getIndex() == separator.getIndex() && kindOf(start.getIndex()) != 0;
	}

	/**
	 * A removed result joins the leftover cells upward (mode 1, FieldRemover.deleteRange's default),
	 * so that an old result spanning paragraphs leaves the field end in the separator's paragraph.
	 */
	static int joinModeOf(FieldBase field) {
		// The field is not read; every field gets mode 1.
		return 1;
	}

	/**
	 * The number of arguments before the free text that ends the field code (the text of SET or
	 * MACROBUTTON, the whole of EQ), or -1 when every argument stands alone.
	 */
	static int argumentCountOf(int fieldType) {
		// For example, SET gives 1 (the name stands alone and the rest is text), EQ gives 0 and
		// PAGE gives -1.
		switch (fieldType) {
			case FieldType.FIELD_SET:
			case FieldType.FIELD_MACRO_BUTTON:
			case FieldType.FIELD_GO_TO_BUTTON:
				return 1;
			case FieldType.FIELD_EQUATION:
			case FieldType.FIELD_ADDIN:
			case FieldType.FIELD_PRIVATE:
				return 0;
			default:
				return -1;
		}
	}

	static int argumentCount(String fieldCode) {
		// The type is parsed from the code again on every call.
		return argumentCountOf(FieldType.parseFieldType(fieldCode));
	}

	/** A range whose text reads as a number (decimal, or hex with a 0x prefix). */
	static boolean isValidRange(ListItemSource range) {
		StringBuilder text = new StringBuilder();
		for (Iterator it = range.iterator(); it.hasNext();) {
			// Every element of the range must be a BookmarkElement, or the cast throws.
			BookmarkElement node = (BookmarkElement) it.next();
			// Text of several such nodes is joined before parsing, so a number split across runs
			// still reads as one.
			if (node.getNodeType() == 21) {
				text.append(node.getTextContent());
			}
		}
		// Only surrounding blanks are dropped: "12 " is a number, "1 2" is not.
		String s = text.toString().trim();
		if (s.length() == 0) {
			return false;
		}
		try {
			if (s.startsWith("0x") || s.startsWith("0X")) {
				// "0x" alone leaves an empty string, and a value past the long range fails to
				// parse; both return false.
				Long.parseLong(s.substring(2), 16);
			} else {
				// Double.parseDouble also takes forms such as "1e3", "NaN" and "2f", so these
				// count as numbers.
				Double.parseDouble(s);
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A range that is taken as text as it stands, not as a character code. */
	static boolean isLiteral(ListItemSource range) {
		// An empty or blank range counts as literal.
		return !isValidRange(range);
	}

	/** A merge field name that a data source can match: some text that is not only blanks. */
	static boolean isValid(String fieldName) {
		// Null and all-blank names fail; " A " passes as it stands, untrimmed.
		return fieldName != null && fieldName.trim().length() > 0;
	}
}
