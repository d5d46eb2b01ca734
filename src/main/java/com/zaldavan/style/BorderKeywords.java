package com.zaldavan.style;

/**
 * The RTF border style keywords and the border line style codes they stand for (1 single, 2 thick,
 * 3 double, 5 hairline, 6 dotted, 7 to 9 and 22 dashed, 10 to 19 the multiple lines, 20 and 21
 * wavy, 23 dash-dot stroked, 24 emboss, 25 engrave, 26 outset, 27 inset).
 */
class BorderKeywords
{
    /**
     * The index is the line style code. Slot 4 has no keyword, so typeOf never answers 4.
     */
    private static final String[] KEYWORDS = {
        "\\brdrnone", "\\brdrs", "\\brdrth", "\\brdrdb", null, "\\brdrhair", "\\brdrdot", "\\brdrdash",
        "\\brdrdashd", "\\brdrdashdd", "\\brdrtriple", "\\brdrtnthsg", "\\brdrthtnsg", "\\brdrtnthtnsg",
        "\\brdrtnthmg", "\\brdrthtnmg", "\\brdrtnthtnmg", "\\brdrtnthlg", "\\brdrthtnlg", "\\brdrtnthtnlg",
        "\\brdrwavy", "\\brdrwavydb", "\\brdrdashsm", "\\brdrdashdotstr", "\\brdremboss", "\\brdrengrave",
        "\\brdroutset", "\\brdrinset" };

    /**
     * The line style code of a keyword (with its backslash), or Integer.MIN_VALUE for one that is
     * not a border style keyword.
     */
    static int typeOf(String keyword)
    {
        for (int i = 0; i < KEYWORDS.length; i++)
        {
            // The keyword must not be null. A null slot never matches, since equals(null) is
            // false.
            if (keyword.equals(KEYWORDS[i]))
                return i;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * The keyword of a line style code; codes without one of their own are written as single.
     */
    static String keywordOf(int type)
    {
        // Codes 4, 28 and -1 all come out as \brdrs.
        return type >= 0 && type < KEYWORDS.length && KEYWORDS[type] != null ? KEYWORDS[type] : KEYWORDS[1];
    }
}
