/*
 * Converts RTF section control words to the integer codes stored in section properties, and
 * converts codes back to words. Each BiMap pairs every word with a code in both directions, so the
 * reader's lookups and the writer's name lookups share one table. The reader treats
 * Integer.MIN_VALUE as no match. Vertical alignment uses a switch over an AttributeIndex instead,
 * and there two words read to one code. The Obj variants take the boxed property value straight
 * from a style.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;

class RtfControlTables {

    /**
     * Codes here are what RtfSectionTokenHandler stores and RtfSectionWriter reads back, so
     * changing a number changes both the stored property and the word written for it.
     */
    private static BiMap breakTypes = new BiMap();
    private static BiMap lineBreakTypes = new BiMap();
    private static BiMap pageNumberFormats = new BiMap();
    private static BiMap pageNumberHyphenTypes = new BiMap();

    private static BiMap footnotePositions = new BiMap();
    private static BiMap footnoteRestarts = new BiMap();
    private static BiMap endnoteRestarts = new BiMap();

    private static BiMap footnoteNumberFormats = new BiMap();
    private static BiMap endnoteNumberFormats = new BiMap();
    private static BiMap sectionColumnTypes = new BiMap();
    /**
     * Only the position of each word matters: verticalAlignCode switches on the index that indexOf
     * returns.
     */
    private static final AttributeIndex verticalAlignNames;

    static {
        breakTypes.put("\\sbknone", 0);
        breakTypes.put("\\sbkcol", 1);
        breakTypes.put("\\sbkpage", 2);
        breakTypes.put("\\sbkeven", 3);
        breakTypes.put("\\sbkodd", 4);

        lineBreakTypes.put("\\linerestart", 1);
        lineBreakTypes.put("\\lineppage", 0);
        lineBreakTypes.put("\\linecont", 2);

        pageNumberFormats.put("\\pgndec", 0);
        pageNumberFormats.put("\\pgnucrm", 1);
        pageNumberFormats.put("\\pgnlcrm", 2);
        pageNumberFormats.put("\\pgnucltr", 3);
        pageNumberFormats.put("\\pgnlcltr", 4);
        // Codes need not be contiguous: \pgnid takes 57 while the others run from 0 to 4.
        pageNumberFormats.put("\\pgnid", 57);

        pageNumberHyphenTypes.put("\\pgnhnsh", 0);
        pageNumberHyphenTypes.put("\\pgnhnsp", 1);
        pageNumberHyphenTypes.put("\\pgnhnsc", 2);
        pageNumberHyphenTypes.put("\\pgnhnsm", 3);
        pageNumberHyphenTypes.put("\\pgnhnsn", 4);

        footnotePositions.put("\\sftnbj", 1);
        footnotePositions.put("\\sftntj", 2);

        // Endnote restarts below have only codes 0 and 1; the footnote table adds \sftnrstpg as 2.
        footnoteRestarts.put("\\sftnrstpg", 2);
        footnoteRestarts.put("\\sftnrestart", 1);
        footnoteRestarts.put("\\sftnrstcont", 0);

        endnoteRestarts.put("\\saftnrestart", 1);
        endnoteRestarts.put("\\saftnrstcont", 0);

        // The endnote table below repeats these codes with the \saftn prefix in place of \sftn;
        // keep the two in step when adding a format.
        footnoteNumberFormats.put("\\sftnnar", 0);
        footnoteNumberFormats.put("\\sftnnruc", 1);
        footnoteNumberFormats.put("\\sftnnrlc", 2);
        footnoteNumberFormats.put("\\sftnnauc", 3);
        footnoteNumberFormats.put("\\sftnnalc", 4);
        footnoteNumberFormats.put("\\sftnnchi", 9);
        footnoteNumberFormats.put("\\sftnnchosung", 25);
        footnoteNumberFormats.put("\\sftnncnum", 18);
        footnoteNumberFormats.put("\\sftnndbnum", 10);
        footnoteNumberFormats.put("\\sftnndbnumd", 11);
        footnoteNumberFormats.put("\\sftnndbnumt", 16);
        footnoteNumberFormats.put("\\sftnndbnumk", 17);
        footnoteNumberFormats.put("\\sftnndbar", 14);
        footnoteNumberFormats.put("\\sftnnganada", 24);
        footnoteNumberFormats.put("\\sftnngbnum", 26);
        footnoteNumberFormats.put("\\sftnngbnumd", 27);
        footnoteNumberFormats.put("\\sftnngbnuml", 28);
        footnoteNumberFormats.put("\\sftnngbnumk", 29);
        footnoteNumberFormats.put("\\sftnnzodiac", 30);
        footnoteNumberFormats.put("\\sftnnzodiacd", 31);
        footnoteNumberFormats.put("\\sftnnzodiacl", 32);

        endnoteNumberFormats.put("\\saftnnar", 0);
        endnoteNumberFormats.put("\\saftnnruc", 1);
        endnoteNumberFormats.put("\\saftnnrlc", 2);
        endnoteNumberFormats.put("\\saftnnauc", 3);
        endnoteNumberFormats.put("\\saftnnalc", 4);
        endnoteNumberFormats.put("\\saftnnchi", 9);
        endnoteNumberFormats.put("\\saftnnchosung", 25);
        endnoteNumberFormats.put("\\saftnncnum", 18);
        endnoteNumberFormats.put("\\saftnndbnum", 10);
        endnoteNumberFormats.put("\\saftnndbnumd", 11);
        endnoteNumberFormats.put("\\saftnndbnumt", 16);
        endnoteNumberFormats.put("\\saftnndbnumk", 17);
        endnoteNumberFormats.put("\\saftnndbar", 14);
        endnoteNumberFormats.put("\\saftnnganada", 24);
        endnoteNumberFormats.put("\\saftnngbnum", 26);
        endnoteNumberFormats.put("\\saftnngbnumd", 27);
        endnoteNumberFormats.put("\\saftnngbnuml", 28);
        endnoteNumberFormats.put("\\saftnngbnumk", 29);
        endnoteNumberFormats.put("\\saftnnzodiac", 30);
        endnoteNumberFormats.put("\\saftnnzodiacd", 31);
        endnoteNumberFormats.put("\\saftnnzodiacl", 32);

        sectionColumnTypes.put("\\sectdefaultcl", 0);
        sectionColumnTypes.put("\\sectspecifycl", 1);
        sectionColumnTypes.put("\\sectspecifyl", 2);
        sectionColumnTypes.put("\\sectspecifygenN", 3);

        verticalAlignNames = new AttributeIndex("\\vertalt", "\\vertal", "\\vertalb", "\\vertalc", "\\vertalj");

    }

    /**
     * Returns the code for a break word; the section handler treats Integer.MIN_VALUE as not found
     * and moves on to its next table.
     */
    static int breakTypeCode(String text) {
        return breakTypes.getValue(text);
    }

    static String breakTypeName(int value) {
        return breakTypes.getName(value);
    }

    static int lineBreakCode(String text) {
        return lineBreakTypes.getValue(text);
    }

    static String lineBreakName(int value) {
        return lineBreakTypes.getName(value);
    }

    static int pageNumberCode(String text) {
        return pageNumberFormats.getValue(text);
    }

    static String pageNumberName(int value) {
        return pageNumberFormats.getName(value);
    }

    /**
     * Both \vertal (index 1) and \vertalb (index 2) read as 3, \vertalt as 0, \vertalc as 1 and
     * \vertalj as 2; a word not in the list gives Integer.MIN_VALUE, the value the handler treats
     * as no match.
     */
    static int verticalAlignCode(String text) {
        switch (verticalAlignNames.indexOf(text)) {
            case 1:
            case 2:
                return 3;
            case 0:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Inverse of verticalAlignCode, except that 3 always writes \vertal, so \vertalb read in comes
     * back out as \vertal; 0 and any unlisted code write \vertalt.
     */
    static String verticalAlignName(int value) {
        switch (value) {
            case 1:
                return "\\vertalc";
            case 2:
                return "\\vertalj";
            case 3:
                return "\\vertal";
            default:
                return "\\vertalt";
        }
    }

    /**
     * Hyphen-style codes for page numbers, which the handler stores under key 2020.
     */
    static int pageNumberHyphenCode(String text) {
        return pageNumberHyphenTypes.getValue(text);
    }

    static String pageNumberHyphenName(int value) {
        return pageNumberHyphenTypes.getName(value);
    }

    static int footnotePositionCode(String text) {
        return footnotePositions.getValue(text);
    }

    static String sectionColumnName(int value) {
        return sectionColumnTypes.getName(value);
    }

    /**
     * Takes the raw property object: null, for an absent property, gives null, and any other
     * object is cast to Integer.
     */
    static String footnotePositionObjName(Object obj) {
        return obj == null ? null : footnotePositions.getName(((Integer) obj).intValue());
    }

    static int footnoteRestartCode(String text) {
        return footnoteRestarts.getValue(text);
    }

    /**
     * Uses the same null rule as footnotePositionObjName; the writer calls this one and the three
     * below whether or not the property is set.
     */
    static String footnoteRestartObjName(Object obj) {
        return obj == null ? null : footnoteRestarts.getName(((Integer) obj).intValue());
    }

    static int endnoteRestartCode(String text) {
        return endnoteRestarts.getValue(text);
    }

    static String endnoteRestartObjName(Object obj) {
        return obj == null ? null : endnoteRestarts.getName(((Integer) obj).intValue());
    }

    static int footnoteNumberCode(String text) {
        return footnoteNumberFormats.getValue(text);
    }

    static String footnoteNumberObjName(Object obj) {
        return obj == null ? null : footnoteNumberFormats.getName(((Integer) obj).intValue());
    }

    static int endnoteNumberCode(String text) {
        return endnoteNumberFormats.getValue(text);
    }

    static String endnoteNumberObjName(Object obj) {
        return obj == null ? null : endnoteNumberFormats.getName(((Integer) obj).intValue());
    }

    /**
     * Tried last in the handler's lookup chain; the handler stores its result under key 2430.
     */
    static int sectionColumnCode(String text) {
        return sectionColumnTypes.getValue(text);
    }
}
