package com.zaldavan.style;

public class TextPatterns
{
    public static final char CHAR_07 = '\u0007';
    public static final char CHAR_09 = '\t';
    public static final char CHAR_0A = '\n';
    public static final char CHAR_0B = '\u000b';
    public static final char CHAR_0C = '\f';
    public static final char CHAR_0C_ALT = '\f';
    public static final char CHAR_0D = '\r';
    public static final char CHAR_0E = '\u000e';
    public static final char CHAR_13 = '\u0013';
    public static final char CHAR_14 = '\u0014';
    public static final char CHAR_15 = '\u0015';
    public static final char CHAR_1E = '\u001e';
    public static final char CHAR_1F = '\u001f';
    public static final char CHAR_20 = ' ';
    public static final char CHAR_A0 = '\u00a0';
    public static final char CHAR_2002 = '\u2002';
    static String STR_01;
    static String STR_02;
    static String STR_05;
    public static String STR_07;
    public static String STR_09;
    public static String STR_0A;
    public static String STR_0A_ALT;
    public static String STR_0B;
    public static String STR_0C;
    public static String STR_0C_ALT;
    public static String STR_0D;
    public static String STR_0D_ALT;
    public static String STR_0E;
    public static String STR_0D_0A;
    static String STR_13;
    static String STR_14;
    static String STR_15;
    static String STR_3C;
    static String STR_3E;
    static String STR_20;
    public static String STR_A0;
    static String STR_1E;
    static String STR_1F;
    static String STR_2011;
    static String STR_AD;

    static final String TAB = "\t";
    static final String LF = "\n";
    static final String CR = "\r";
    /** A line break inside a paragraph. */
    static final String LINE_BREAK = "\u000b";
    static final String SINGLE_SPACE = " ";
    /** What follows a list label: a tab by default, else a space. */
    static final String DEFAULT_SEPARATOR = TAB;
    static final String SPACE_SEPARATOR = SINGLE_SPACE;
    /** What a text cursor reads at the end of a paragraph: its paragraph mark. */
    static final String BLOCK_END = CR;
    /** The spacer put on one side of a node (a double quote stands for both sides). */
    static final String LIST_SEPARATOR = SINGLE_SPACE;
    /** The special character that stands for an inline picture or shape in binary document text. */
    static final String FIELD_MARKER = "\u0001";
    static final String STRAIGHT_QUOTE = "\"";
    static final String LEFT_DOUBLE_QUOTE = "\u201c";
    static final String RIGHT_DOUBLE_QUOTE = "\u201d";
    static final String LEFT_SINGLE_QUOTE = "\u2018";
    /** The page break that an ODF table's or paragraph's break-before/after "page" becomes. */
    static final String BREAK_MARKER = "\f";
    /** The column break that an ODF break-before/after "column" becomes. */
    static final String PROTECT_MARKER = "\u000e";
    static final String LIST_MARKER = PROTECT_MARKER;
    /** The breaks that the ODF text export drops: they are written as paragraph properties. */
    static final String IGNORED_MARKER = BREAK_MARKER;
    static final String IGNORED_SEPARATOR = PROTECT_MARKER;
    /**
     * The breaks inside a run that the ODF export splits the paragraph at (TextContentImporter):
     * a page break (the next part breaks before with a page), a column break (with a column where
     * the section has columns) and a paragraph mark (no break).
     */
    static final String SPECIAL_TAB = BREAK_MARKER;
    static final String SPECIAL_LINE_BREAK = PROTECT_MARKER;
    static final String SPECIAL_SPACE = CR;
    /** What stands between the cells of a table flattened into text. */
    static final String SEPARATOR = SINGLE_SPACE;
    /** The field separator character, between a field's code and its result. */
    static final String FIELD_SEPARATOR = "\u0014";
    /** The text of a paragraph with no children: its paragraph mark alone. */
    static final String MARKER = BLOCK_END;
    /** What a run that opens with a page break starts with. */
    static final String MARKER_PREFIX = BREAK_MARKER;
    /** The break that plain text writes as a new line: a line break inside a paragraph. */
    static final String BREAK = LINE_BREAK;
    /** The heading an index writes for a letter heading pattern it cannot use: a blank one. */
    static final String INVALID = SINGLE_SPACE;
    /** The run put where a list label is dropped: the separator that follows a label. */
    static final String DEFAULT_TEXT = DEFAULT_SEPARATOR;
    /** What styled text that goes on to its paragraph mark ends with: the mark. */
    static final String CONTINUATION = BLOCK_END;
    /** What a paragraph's text ends with when its mark lies past a page break. */
    static final String TRAILING_MARK = BREAK_MARKER;
    /** The text of a positional tab, which carries the line on to its alignment point. */
    static final String LINE_END_MARK = TAB;
    
    private TextPatterns() {
    }
    
    static {
        TextPatterns.STR_01 = Character.toString('\u0001');
        TextPatterns.STR_02 = Character.toString('\u0002');
        TextPatterns.STR_05 = Character.toString('\u0005');
        TextPatterns.STR_07 = Character.toString('\u0007');
        TextPatterns.STR_09 = Character.toString('\t');
        TextPatterns.STR_0A = Character.toString('\n');
        TextPatterns.STR_0A_ALT = Character.toString('\n');
        TextPatterns.STR_0B = Character.toString('\u000b');
        TextPatterns.STR_0C = Character.toString('\f');
        TextPatterns.STR_0C_ALT = Character.toString('\f');
        TextPatterns.STR_0D = Character.toString('\r');
        TextPatterns.STR_0D_ALT = Character.toString('\r');
        TextPatterns.STR_0E = Character.toString('\u000e');
        TextPatterns.STR_0D_0A = TextPatterns.STR_0D + TextPatterns.STR_0A;
        TextPatterns.STR_13 = Character.toString('\u0013');
        TextPatterns.STR_14 = Character.toString('\u0014');
        TextPatterns.STR_15 = Character.toString('\u0015');
        TextPatterns.STR_3C = Character.toString('<');
        TextPatterns.STR_3E = Character.toString('>');
        TextPatterns.STR_20 = Character.toString(' ');
        TextPatterns.STR_A0 = Character.toString('\u00a0');
        TextPatterns.STR_1E = Character.toString('\u001e');
        TextPatterns.STR_1F = Character.toString('\u001f');
        TextPatterns.STR_2011 = Character.toString('\u2011');
        TextPatterns.STR_AD = Character.toString('\u00ad');
    }
}
