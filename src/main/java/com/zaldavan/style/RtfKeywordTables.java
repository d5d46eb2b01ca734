/*
 * Holds keyword-to-code tables for several RTF control-word families and offers a parse and a
 * format method for each table. Parse methods turn a keyword into its integer code with
 * BiMap.getValue, and format methods turn a code back into its keyword with getName. The format
 * methods that take an Object return null for null and otherwise cast to Integer, so any other
 * type throws ClassCastException. The static initializer fills every table once, and the rest of
 * this class only reads them.
 */
package com.zaldavan.style;

import imaging.BiMap;

class RtfKeywordTables {
    /**
     * Main and alternate (a-prefixed) families keep separate maps with the same codes, so which
     * map matched, not the code, tells them apart. The handler then stores each family under its
     * own property id.
     */
    private static BiMap endnotePositions = new BiMap();
    private static BiMap altEndnotePositions = new BiMap();
    private static BiMap footnoteRestarts = new BiMap();
    private static BiMap altFootnoteRestarts = new BiMap();
    private static BiMap footnoteNumberings = new BiMap();
    private static BiMap altFootnoteNumberings = new BiMap();
    private static BiMap charExpansions = new BiMap();
    private static BiMap unicodePrefixes = new BiMap();

    static {
        endnotePositions.put("\\endnotes", 0);
        endnotePositions.put("\\enddoc", 3);
        endnotePositions.put("\\ftntj", 2);
        endnotePositions.put("\\ftnbj", 1);

        altEndnotePositions.put("\\aendnotes", 0);
        altEndnotePositions.put("\\aenddoc", 3);
        altEndnotePositions.put("\\aftntj", 2);
        altEndnotePositions.put("\\aftnbj", 1);

        // footnoteRestarts holds codes 0 to 2, while altFootnoteRestarts below holds only 0 and 1.
        footnoteRestarts.put("\\ftnrstpg", 2);
        footnoteRestarts.put("\\ftnrestart", 1);
        footnoteRestarts.put("\\ftnrstcont", 0);

        altFootnoteRestarts.put("\\aftnrestart", 1);
        altFootnoteRestarts.put("\\aftnrstcont", 0);

        // The codes are not contiguous: 0 to 4, then 9 to 11, 14, 16 to 18 and 24 to 32. Each code
        // appears once, which keeps the reverse lookup by code unambiguous. The alternate map
        // repeats the same codes.
        footnoteNumberings.put("\\ftnnar", 0);
        footnoteNumberings.put("\\ftnnruc", 1);
        footnoteNumberings.put("\\ftnnrlc", 2);
        footnoteNumberings.put("\\ftnnauc", 3);
        footnoteNumberings.put("\\ftnnalc", 4);
        footnoteNumberings.put("\\ftnnchi", 9);
        footnoteNumberings.put("\\ftnnchosung", 25);
        footnoteNumberings.put("\\ftnncnum", 18);
        footnoteNumberings.put("\\ftnndbnum", 10);
        footnoteNumberings.put("\\ftnndbnumd", 11);
        footnoteNumberings.put("\\ftnndbnumt", 16);
        footnoteNumberings.put("\\ftnndbnumk", 17);
        footnoteNumberings.put("\\ftnndbar", 14);
        footnoteNumberings.put("\\ftnnganada", 24);
        footnoteNumberings.put("\\ftnngbnum", 26);
        footnoteNumberings.put("\\ftnngbnumd", 27);
        footnoteNumberings.put("\\ftnngbnuml", 28);
        footnoteNumberings.put("\\ftnngbnumk", 29);
        footnoteNumberings.put("\\ftnnzodiac", 30);
        footnoteNumberings.put("\\ftnnzodiacd", 31);
        footnoteNumberings.put("\\ftnnzodiacl", 32);

        altFootnoteNumberings.put("\\aftnnar", 0);
        altFootnoteNumberings.put("\\aftnnruc", 1);
        altFootnoteNumberings.put("\\aftnnrlc", 2);
        altFootnoteNumberings.put("\\aftnnauc", 3);
        altFootnoteNumberings.put("\\aftnnalc", 4);
        altFootnoteNumberings.put("\\aftnnchi", 9);
        altFootnoteNumberings.put("\\aftnnchosung", 25);
        altFootnoteNumberings.put("\\aftnncnum", 18);
        altFootnoteNumberings.put("\\aftnndbnum", 10);
        altFootnoteNumberings.put("\\aftnndbnumd", 11);
        altFootnoteNumberings.put("\\aftnndbnumt", 16);
        altFootnoteNumberings.put("\\aftnndbnumk", 17);
        altFootnoteNumberings.put("\\aftnndbar", 14);
        altFootnoteNumberings.put("\\aftnnganada", 24);
        altFootnoteNumberings.put("\\aftnngbnum", 26);
        altFootnoteNumberings.put("\\aftnngbnumd", 27);
        altFootnoteNumberings.put("\\aftnngbnuml", 28);
        altFootnoteNumberings.put("\\aftnngbnumk", 29);
        altFootnoteNumberings.put("\\aftnnzodiac", 30);
        altFootnoteNumberings.put("\\aftnnzodiacd", 31);
        altFootnoteNumberings.put("\\aftnnzodiacl", 32);

        // Only two entries. The handler's applyPageProperty checks this map before its table
        // switch.
        charExpansions.put("\\jexpand", 0);
        charExpansions.put("\\jcompress", 1);

        // The codes run 0 to 5 and then 7, with no entry for 6.
        unicodePrefixes.put("", 0);
        unicodePrefixes.put("feff", 1);
        unicodePrefixes.put("fdff", 2);
        unicodePrefixes.put("faff", 3);
        unicodePrefixes.put("fbff", 4);
        unicodePrefixes.put("ffff", 5);
        unicodePrefixes.put("fcff", 7);
    }

    static int parseEndnotePosition(String keyword) {
        return endnotePositions.getValue(keyword);
    }

    static String formatEndnotePosition(Object value) {
        // Returns null for a null value before the cast, so a missing setting formats to null
        // instead of failing.
        if (value == null) return null;
        return endnotePositions.getName(((Integer)value).intValue());
    }

    static int parseAltEndnotePosition(String keyword) {
        return altEndnotePositions.getValue(keyword);
    }

    static String formatAltEndnotePosition(Object value) {
        if (value == null) return null;
        return altEndnotePositions.getName(((Integer)value).intValue());
    }

    static int parseFootnoteRestart(String keyword) {
        return footnoteRestarts.getValue(keyword);
    }

    static String formatFootnoteRestart(Object value) {
        if (value == null) return null;
        return footnoteRestarts.getName(((Integer)value).intValue());
    }

    static int parseAltFootnoteRestart(String keyword) {
        return altFootnoteRestarts.getValue(keyword);
    }

    static String formatAltFootnoteRestart(Object value) {
        if (value == null) return null;
        return altFootnoteRestarts.getName(((Integer)value).intValue());
    }

    static int parseFootnoteNumbering(String keyword) {
        return footnoteNumberings.getValue(keyword);
    }

    static String formatFootnoteNumbering(Object value) {
        if (value == null) return null;
        return footnoteNumberings.getName(((Integer)value).intValue());
    }

    static int parseAltFootnoteNumbering(String keyword) {
        return altFootnoteNumberings.getValue(keyword);
    }

    static String formatAltFootnoteNumbering(Object value) {
        if (value == null) return null;
        return altFootnoteNumberings.getName(((Integer)value).intValue());
    }

    static int parseCharExpansion(String keyword) {
        return charExpansions.getValue(keyword);
    }

    /**
     * Takes a primitive int, so unlike the Object-taking format methods it needs no null check or
     * cast.
     */
    static String formatCharExpansion(int code) {
        return charExpansions.getName(code);
    }

    /**
     * Same lookup as the other parse methods. For a string that is not in the table, it returns
     * whatever getValue gives for a missing key, which the handler's parse calls compare against
     * Integer.MIN_VALUE.
     */
    static int parseUnicodePrefix(String keyword) {
        return unicodePrefixes.getValue(keyword);
    }

    static String formatUnicodePrefix(int code) {
        return unicodePrefixes.getName(code);
    }
}
