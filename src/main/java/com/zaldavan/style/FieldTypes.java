package com.zaldavan.style;

import imaging.TextStyles;

/**
 * TYPE_NAMES and TYPE_CODES are parallel arrays of 40 entries each, where an index pairs a name
 * with its code, so they must be edited together. Section and SectionNextPage share 0x5561, so the
 * code alone cannot tell them apart.
 */
class FieldTypes {
    private static String[] TYPE_NAMES = new String[]{
            "None",		//  0
            "Text",		//  0x2401
            "TextUnknown", //  0x2400
            "Spaces", // 0x2A02
            "Tab", // 0x3203
            "EmSpace",	//  0x2A10
            "EnSpace",	//  0x2A11
            "Em14Space",	//  0x2A12
            "IdeographicSpace",	//  0x2A1E
            "ZeroWidthSpace",	//  0x2A1F
            "NonBreakingSpace", //  0x2613
            "EmDash",		// 0x2C14
            "EnDash",		// 0x2C15
            "NonBreakingHyphen",		// 0x2416
            "OptionalHyphen",		// 0x2E17
            "ZeroWidthNonJoiner", //  0x2618
            "ZeroWidthJoiner", //  0x2619
            "LeftToRightMark", //  0x261A
            "RightToLeftMark", //  0x261B
            "NoteSeparator", //  0x241C
            "NoteContinuationSeparator", //  0x241D
            "Story",		//  0x5487
            "Section",	//  0x5561
            "SectionNextPage",	//  0x5561
            "SectionContinuous",	//  0x5562
            "SectionOddPage",	//  0x5563
            "SectionEvenPage",	//  0x5564
            "SectionNextColumn",	//  0x5565
            "Table",		//  0x545B
            "Row",		//  0x5452
            "Cell",		//  0x5449
            "ParagraphUnknown", // 0x5420
            "Paragraph",	//  0x5421
            "Page",		//  0x551C
            "PageCom",	//  0x2920
            "Column",		//  0x5513
            "Line",		//  0x540A
            "ParagraphInline", // 0x540B
            "Wrap", // 0x5409
            "Shape",		//  0x6404
    };

    private static int[] TYPE_CODES = new int[]{
            0x0000,		//  0
            0x2401,		//  0x2401
            0x2400,		//  0x2400
            0x2A02, // 0x2A02
            0x3203, // 0x3203
            0x2A10,		//  0x2A10
            0x2A11,		//  0x2A11
            0x2A12,		//  0x2A12
            0x2A1E,		//  0x2A1E
            0x2A1F,		//  0x2A1F
            0x2613, //  0x2613
            0x2C14,		// 0x2C14
            0x2C15,		// 0x2C15
            0x2416,		// 0x2416
            0x2E17,		// 0x2E17
            0x2618, //  0x2618
            0x2619, //  0x2619
            0x261A, //  0x261A
            0x261B, //  0x261B
            0x241C, //  0x241C
            0x241D, //  0x241D
            0x5487,		//  0x5487
            0x5561,		//  0x5561
            0x5561,		//  0x5561
            0x5562,		//  0x5562
            0x5563,		//  0x5563
            0x5564,		//  0x5564
            0x5565,		//  0x5565
            0x545B,		//  0x545B
            0x5452,		//  0x5452
            0x5449,		//  0x5449
            0x5420,		//  0x5420
            0x5421,		//  0x5421
            0x551C,		//  0x551C
            0x2920,		//  0x2920
            0x5513,		//  0x5513
            0x540A,		//  0x540A
            0x540B, // 0x540B
            0x5409, // 0x5409
            0x6404,		//  0x6404
    };

    private static char[] SPACE_CHARS = new char[]
            {
                    ' ', '\t'
            };

    /**
     * Keeps bits 10-12. For example, 0x2A02 & 0x1C00 = 0x0800.
     */
    static int getStyleBits(int informationBits) {
        return informationBits & 0x1C00;
    }

    /**
     * Spaces (10754 = 0x2A02) and Tab (0x3203) never count as textual, whatever TextStyles reports
     * for them.
     */
    static boolean isTextual(int informationBits) {
        return informationBits != 10754 && informationBits != 0x3203 && TextStyles.isTextCode(informationBits);
    }

    static boolean isTab(int informationBits) {
        return informationBits == 0x3203;
    }

    static boolean isNoteMark(int informationBits) {
        return TextStyles.isTextCodeAbove16(informationBits);
    }

    static boolean isParagraphMark(int informationBits) {
        return TextStyles.isInlineCode(informationBits);
    }

    static boolean isListItem(int informationBits) {
        return TextStyles.isCodeFlag128(informationBits);
    }

    static boolean isFieldMark(int informationBits) {
        return TextStyles.isCodeFlag96(informationBits);
    }

    static boolean isBreakMark(int informationBits) {
        return TextStyles.isCodeFlag64(informationBits);
    }

    static boolean isSectionBreak(int informationBits) {
        return TextStyles.isCodeFlag32(informationBits);
    }

    static boolean isPageBreak(int informationBits) {
        return TextStyles.isBelowThreshold(informationBits);
    }

    /**
     * A paragraph mark counts as bidi only when bit 0x0100 is also set.
     */
    static boolean isBidiParagraph(int informationBits) {
        return isParagraphMark(informationBits) && 0x0100 == (informationBits & 0x0100);
    }

    static boolean isLineBreak(int informationBits) {
        return TextStyles.isAtLeast16481(informationBits);
    }

    static boolean isFootnoteMark(int informationBits) {
        return TextStyles.isAtLeast16417(informationBits);
    }

    static boolean isEndnoteMark(int informationBits) {
        return TextStyles.isAtLeast16457(informationBits);
    }

    static boolean isHeaderMark(int informationBits) {
        return TextStyles.isAtLeast16466(informationBits);
    }

    static boolean isFootnoteRef(int informationBits) {
        return TextStyles.isAtLeast16475(informationBits);
    }

    /**
     * The checks nest: isLineBreak, then isFootnoteText adding Page (0x551C), then this one adding
     * Column (0x5513).
     */
    static boolean isInlineBreak(int informationBits) {
        return isFootnoteText(informationBits) || informationBits == 0x5513;
    }

    static boolean isFootnoteText(int informationBits) {
        return isLineBreak(informationBits) || informationBits == 0x551C;
    }

    /**
     * Matches only TextUnknown (0x2400) and ParagraphUnknown (0x5420).
     */
    static boolean isStoryBreak(int informationBits) {
        return 0x2400 == informationBits || 0x5420 == informationBits;
    }

    /**
     * Per the table, this covers Text, TextUnknown, NonBreakingHyphen, EmDash, EnDash and Shape.
     */
    static boolean isBreakOrSpecial(int informationBits) {
        switch (informationBits) {
            case 0x2400:
            case 0x2401:
            case 0x2416:
            case 0x2C14:
            case 0x2C15:
            case 0x6404:
                return true;
        }
        return false;
    }

    /**
     * Field types whose result is a date or time, formatted with a date format even without a \@
     * switch.
     */
    static boolean isKeyType(int fieldType) {
        switch (fieldType) {
            case FieldType.FIELD_DATE:
            case FieldType.FIELD_TIME:
            case FieldType.FIELD_CREATE_DATE:
            case FieldType.FIELD_SAVE_DATE:
            case FieldType.FIELD_PRINT_DATE:
                return true;
        }
        return false;
    }

    /**
     * Field types whose result only the page layout gives (page and section numbers and counts);
     * the compiler asks the layout's resolver for them.
     */
    static boolean isAutoField(int fieldType) {
        return ValueCheck.isSpecial(fieldType) || fieldType == FieldType.FIELD_SECTION;
    }

    /** A layout field's node starts dirty on every cycle, since any edit may move its page. */
    static boolean needsReset(int fieldType) {
        return isAutoField(fieldType);
    }

    /** With the layout's resolver given, only fields holding a layout field are updated. */
    static boolean isContainerType(int fieldType) {
        return isAutoField(fieldType);
    }

    /**
     * Fields whose result is generated paragraphs that hold fields of their own; those are cloned
     * next to the field's node after its update.
     */
    static boolean isSectionType(int fieldType) {
        return ValueCheck.nestingFlag(fieldType) == 1;
    }

    /** Whether a layout node of this kind (LayoutElement.getKind) is a field node, kind 1 of MarkerTypes. */
    static boolean isFieldType(int kind) {
        return MarkerTypes.isFieldMarker(kind);
    }

    /** The field types a mail merge updates. */
    static boolean isFlagType(int fieldType) {
        switch (fieldType) {
            case FieldType.FIELD_MERGE_FIELD:
            case FieldType.FIELD_MERGE_REC:
            case FieldType.FIELD_MERGE_SEQ:
            case FieldType.FIELD_MERGE_BARCODE:
            case FieldType.FIELD_DISPLAY_BARCODE:
            case FieldType.FIELD_NEXT:
            case FieldType.FIELD_NEXT_IF:
            case FieldType.FIELD_SKIP_IF:
            case FieldType.FIELD_IF:
            case FieldType.FIELD_SET:
            case FieldType.FIELD_ASK:
            case FieldType.FIELD_FILL_IN:
            case FieldType.FIELD_ADDRESS_BLOCK:
            case FieldType.FIELD_GREETING_LINE:
            case FieldType.FIELD_DATABASE:
                return true;
        }
        return false;
    }

    /**
     * The field types a lenient compile updates outside a mail merge: those with a result that an
     * update refreshes (TreeCompiler.isExcludedByFlag).
     */
    static boolean isRequiredType(int fieldType) {
        return ValueCheck.isResultType(fieldType);
    }

    /** The mail-merge field types (isFlagType) a lenient compile updates: those with a result. */
    static boolean isOptionType(int fieldType) {
        return isFlagType(fieldType) && isRequiredType(fieldType);
    }

    /**
     * Field types without a result, skipped by their code alone (ValueCheck.isSkippedType): a
     * paragraph held by such a field takes no linked update (FieldUpdater).
     */
    static boolean isExcluded(int fieldType) {
        return ValueCheck.isSkippedType(fieldType);
    }

    /** 0 for a field without a result, which takes no flags forwarded from its nested fields. */
    static int getWeight(int fieldType) {
        return ValueCheck.kindOf(fieldType);
    }

    /** How cells left over when the field's result is removed are joined. */
    static int getLevelOf(FieldBase field) {
        return ValueCheck.joinModeOf(field);
    }
}
