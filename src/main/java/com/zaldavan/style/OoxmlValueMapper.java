/*
 * Converts attribute strings to integer codes and back, for paragraph and frame settings such as
 * line sets, alignment, anchors, wrapping, spacing rules, justification, leaders and tab stops.
 * Each parse method looks up the string's position in the shared values table and switches on that
 * position, so its case labels depend on the table's order: inserting or reordering an entry
 * shifts the indices and silently changes what every parse method returns. Each format method
 * switches directly on the code. Those with an ooxml flag return the camel-case spelling when it
 * is true and the hyphenated one otherwise. A string no case matches gets a per-method default
 * code, and a code no case matches formats as an empty string.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Converts paragraph and frame attribute values between their textual form
 * (camel-case or hyphenated spelling) and the internal integer codes.
 */
class OoxmlValueMapper {

    // Known attribute values; the index of each entry is what the parse methods switch on.
    private static final AttributeIndex values = new AttributeIndex(
            "allLines",//0
            "firstAndLastLine",//1
            "firstLineOnly",//2
            "lastLineOnly",//3
            "none",//4
            "top",//5
            "center" ,//6
            "baseline",//7
            "bottom" ,//8
            "auto" ,//9
            "drop" ,//10
            "margin" ,//11
            "inline" ,//12
            "inside",//13
            "outside",//14
            "left",//15
            "right",//16
            "text",//17
            "page",//18
            "notBeside",//19
            "not-beside",//20
            "around", //21
            "tight", //22
            "through", //23
            "exact", //24
            "atLeast",//25
            "at-least",//26
            "start", //27
            "end",//28
            "both", //29
            "distribute",//30
            "lowKashida", //31
            "low-kashida",//32
            "mediumKashida",//33
            "medium-kashida",//34
            "highKashida", //35
            "high-kashida",//36
            "thaiDistribute", //37
            "thai-distribute",//38
            "dot", //39
            "hyphen", //40
            "underscore",//41
            "heavy", //42
            "middleDot",//43
            "middle-dot",//44
            "clear",//45
            "decimal",//46
            "bar",//47
            "num", //48
            "list");//49


    /**
     * Table positions 0 to 3 map to codes 1 to 4, so "firstLineOnly" (position 2) gives 3, and
     * formatUnderline(3) gives "firstLineOnly" again.
     */
    static int parseUnderline(String attr) {
        int designation;
        switch (values.indexOf(attr)) {
            case 0:
                designation = 1;
                break;

            case 1:
                designation = 2;
                break;

            case 2:
                designation = 3;
                break;

            case 3:
                designation = 4;
                break;

            case 4:
                designation = 0;
                break;

            // An unrecognised string gives 0, the same code as an explicit "none".
            default:
                designation = 0;
                break;
        }

        return designation;
    }

    /**
     * Inverse of parseUnderline: each code 0 to 4 gives back the spelling it was parsed from.
     */
    static String formatUnderline(int designation) {
        String attr;
        switch (designation) {
            case 0:
                attr = "none";
                break;

            case 1:
                attr = "allLines";
                break;

            case 2:
                attr = "firstAndLastLine";
                break;

            case 3:
                attr = "firstLineOnly";
                break;

            case 4:
                attr = "lastLineOnly";
                break;

            default:
                attr = "";
                break;
        }

        return attr;
    }

    /**
     * Positions 5 to 9 ("top" through "auto") map in order to codes 0 to 4.
     */
    static int parseVerticalAlign(String attr) {
        int designation;
        switch (values.indexOf(attr)) {
            case 5:
                designation = 0;
                break;

            case 6:
                designation = 1;
                break;

            case 7:
                designation = 2;
                break;

            case 8:
                designation = 3;
                break;

            case 9:
                designation = 4;
                break;

            // An unrecognised string gives 4, the same code as "auto", not 0.
            default:
                designation = 4;
                break;
        }

        return designation;
    }

    static String formatVerticalAlign(int designation) {
        String attr;
        switch (designation) {
            case 0:
                attr = "top";
                break;

            case 1:
                attr = "center";
                break;

            case 2:
                attr = "baseline";
                break;

            case 3:
                attr = "bottom";
                break;

            case 4:
                attr = "auto";
                break;

            default:
                attr = "";
                break;
        }

        return attr;
    }

    /**
     * "none" and unrecognised strings both give 0, and formatDropCap(0) returns "none".
     */
    static int parseDropCap(String attr) {
        int designation;
        switch (values.indexOf(attr)) {
            case 4:
                designation = 0;
                break;

            case 10:
                designation = 1;
                break;

            case 11:
                designation = 2;
                break;

            default:
                designation = 0;
                break;
        }

        return designation;
    }

    static String formatDropCap(int designation) {
        String attr;
        switch (designation) {
            case 0:
                attr = "none";
                break;

            case 1:
                attr = "drop";
                break;

            case 2:
                attr = "margin";
                break;

            default:
                attr = "";
                break;
        }

        return attr;
    }

    /**
     * Only "inline" yields a negative code, -1. Code 0 is what an unmatched string gets and has no
     * spelling, so formatFloatAlign(0) returns "".
     */
    static int parseFloatAlign(String attr) {
        switch (values.indexOf(attr)) {
            case 12:
                return -1;

            case 5:
                return 1;

            case 6:
                return 2;

            case 8:
                return 3;

            case 13:
                return 4;

            case 14:
                return 5;
        }

        return 0;
    }

    /**
     * Inverse of parseFloatAlign for codes -1 and 1 to 5.
     */
    static String formatFloatAlign(int alignment) {
        switch (alignment) {
            case -1:
                return "inline";

            case 1:
                return "top";

            case 2:
                return "center";

            case 3:
                return "bottom";

            case 4:
                return "inside";

            case 5:
                return "outside";
        }

        return "";
    }

    /**
     * Shares "center", "inside" and "outside" with parseFloatAlign, but "left" and "right" take
     * codes 1 and 3 here, and there is no inline code.
     */
    static int parseHorizontalAlign(String attr) {
        switch (values.indexOf(attr)) {

            case 15:
                return 1;

            case 6:
                return 2;

            case 16:
                return 3;

            case 13:
                return 4;

            case 14:
                return 5;
        }

        // Code 0 means no recognised value, and formatHorizontalAlign maps it to "".
        return 0;
    }

    static String formatHorizontalAlign(int alignment) {
        switch (alignment) {
            case 1:
                return "left";

            case 2:
                return "center";

            case 3:
                return "right";

            case 4:
                return "inside";

            case 5:
                return "outside";
        }

        return "";
    }

    /**
     * "page" is 1 and "text" is 2, so the codes do not follow table order.
     */
    static int parseVerticalAnchor(String attr) {
        switch (values.indexOf(attr)) {
            case 11:
                return 0;
            case 17:
                return 2;
            case 18:
                return 1;
        }

        // An unrecognised string gives 2, the "text" code, while parseHorizontalAnchor defaults to
        // 0 ("margin") for the same input.
        return 2;
    }

    static String formatVerticalAnchor(int alignment) {
        switch (alignment) {
            case 0:
                return "margin";

            case 2:
                return "text";

            case 1:
                return "page";
        }

        return "";
    }

    /**
     * Same string-to-code mapping as parseVerticalAnchor, differing only in the default.
     */
    static int parseHorizontalAnchor(String attr) {
        switch (values.indexOf(attr)) {
            case 11:
                return 0;

            case 17:
                return 2;

            case 18:
                return 1;
        }

        return 0;
    }

    static String formatHorizontalAnchor(int alignment) {
        switch (alignment) {
            case 0:
                return "margin";

            case 2:
                return "text";

            case 1:
                return "page";
        }

        return "";
    }

    /**
     * "none" is 3 rather than 0, and code 0 belongs to "auto".
     */
    static int parseWrapType(String attr) {
        switch (values.indexOf(attr)) {
            case 4:
                return 3;

            case 9:
                return 0;

            // Both spellings give the same code, so the spelling is lost, and formatWrapType
            // restores it from its ooxml flag.
            case 19:
            case 20:
                return 1;

            case 21:
                return 2;

            case 22:
                return 4;

            case 23:
                return 5;
        }

        // An unrecognised string gives 3, the "none" code.
        return 3;
    }

    /**
     * The flag affects only code 1. The other codes have a single spelling and are returned
     * whatever the flag is.
     */
    static String formatWrapType(int wrapType, boolean ooxml) {
        switch (wrapType) {
            case 3:
                return "none";

            case 1:
                return ooxml ? "notBeside" : "not-beside";

            case 2:
                return "around";

            case 0:
                return "auto";

            case 4:
                return "tight";

            case 5:
                return "through";
        }

        return "";
    }

    /**
     * "auto" has no case of its own. It reaches the default below, which yields the auto code 2,
     * as does any other unmatched string.
     */
    static int parseLineRule(String attr) {
        switch (values.indexOf(attr)) {
            case 24:
                return 1;

            case 25:
            case 26:
                return 0;
        }

        return 2;
    }

    /**
     * Inverse of parseLineRule, with the flag choosing the spelling for code 0 only.
     */
    static String formatLineRule(int lineRule, boolean ooxml) {
        switch (lineRule) {
            case 0:
                return ooxml ? "atLeast" : "at-least";

            case 1:
                return "exact";

            case 2:
                return "auto";
        }

        return "";
    }

    /**
     * Same codes as parseLineRule, but "auto" is matched explicitly and unmatched strings give 0
     * ("atLeast"), not 2.
     */
    static int parseHeightRule(String attr) {
        switch (values.indexOf(attr)) {
            case 9:
                return 2;

            case 24:
                return 1;

            case 25:
            case 26:
                return 0;

            default:
                return 0;
        }
    }

    /**
     * Identical to formatLineRule. The rules differ only in how parsing treats unknown input.
     */
    static String formatHeightRule(int heightRule, boolean ooxml) {
        switch (heightRule) {
            case 0:
                return ooxml ? "atLeast" : "at-least";

            case 1:
                return "exact";

            case 2:
                return "auto";
        }

        return "";
    }

    /**
     * "start" shares 0 with "left" and "end" shares 2 with "right", so a parse-then-format round
     * trip turns "start" into "left" and "end" into "right".
     */
    static int parseJustification(String attr) {
        switch (values.indexOf(attr)) {
            case 6:
                return 1;

            case 15:
            case 27:
                return 0;

            case 16:
            case 28:
                return 2;

            case 29:
                return 3;

            case 30:
                return 4;

            // The kashida codes do not follow table order: low is 8, medium 5 and high 7.
            case 31:
            case 32:
                return 8;

            case 33:
            case 34:
                return 5;

            case 35:
            case 36:
                return 7;

            case 37:
            case 38:
                return 9;
        }

        // Unmatched strings give 0, the same code as "left".
        return 0;
    }

    /**
     * No case handles code 6, so it formats as "", like any other unlisted code.
     */
    static String formatJustification(int alignment, boolean ooxml) {
        switch (alignment) {
            case 0:
                return "left";

            case 1:
                return "center";

            case 2:
                return "right";

            case 3:
                return "both";

            case 4:
                return "distribute";

            case 5:
                return ooxml ? "mediumKashida" : "medium-kashida";

            case 7:
                return ooxml ? "highKashida" : "high-kashida";

            case 8:
                return ooxml ? "lowKashida" : "low-kashida";

            case 9:
                return ooxml ? "thaiDistribute" : "thai-distribute";
        }

        return "";
    }

    /**
     * Positions 39 to 42 map to codes 1 to 4 in order, and both middle-dot spellings give 5.
     */
    static int parseLeaderType(String attr) {
        switch (values.indexOf(attr)) {
            case 4:
                return 0;

            case 39:
                return 1;

            case 40:
                return 2;

            case 41:
                return 3;

            case 42:
                return 4;

            case 43:
            case 44:
                return 5;
        }

        // Unmatched strings give 0, the same code as "none".
        return 0;
    }

    /**
     * The flag changes only the code 5 spelling.
     */
    static String formatLeaderType(int leaderType, boolean ooxml) {
        switch (leaderType) {
            case 0:
                return "none";

            case 1:
                return "dot";

            case 2:
                return "hyphen";

            case 3:
                return "underscore";

            case 4:
                return "heavy";

            case 5:
                return ooxml ? "middleDot" : "middle-dot";
        }

        return "";
    }

    /**
     * As in parseJustification, "start" and "end" collapse onto the "left" and "right" codes.
     */
    static int parseTabType(String attr) {
        switch (values.indexOf(attr)) {
            case 6:
                return 1;

            case 15:
            case 27:
                return 0;

            case 16:
            case 28:
                return 2;

            case 45:
                return 7;

            case 46:
                return 3;

            case 47:
                return 4;

            // "num" and "list" are different words, not two spellings of one word, yet both give
            // 6.
            case 48:
            case 49:
                return 6;
        }

        // An unrecognised string gives 7, the same code as "clear".
        return 7;
    }

    /**
     * For code 6 the flag picks between "num" and "list". Code 5 has no case and formats as "".
     */
    static String formatTabType(int tabType, boolean ooxml) {
        switch (tabType) {
            case 0:
                return "left";

            case 2:
                return "right";

            case 1:
                return "center";

            case 3:
                return "decimal";

            case 4:
                return "bar";

            case 7:
                return "clear";

            case 6:
                return ooxml ? "num" : "list";
        }

        return "";
    }
}
