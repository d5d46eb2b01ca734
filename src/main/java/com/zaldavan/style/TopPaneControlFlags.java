/*
 * Defines the top pane's control flags as twelve single bits from 0x0001 to 0x0800 that callers
 * combine with OR, plus HIDE_ALL as 0 and SHOW_ALL as their union. toName and fromName convert
 * between one exact value and one name, toNames splits a combined value into the name of every
 * flag fully contained in it, and fromNames ORs names back into a value. SHOW_DEFAULT is left out
 * of every name method and of getValues.
 */
package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

public final class TopPaneControlFlags {
    public static final int HIDE_ALL = 0;
    /**
     * 0x0FFF is the OR of SHOW_ACTUAL_SIZE through SHOW_READ_MODE_BUTTON.
     */
    public static final int SHOW_ALL = 0x0FFF;
    public static final int SHOW_ACTUAL_SIZE = 0x0001;
    public static final int SHOW_FIT_TO_HEIGHT = 0x0002;
    public static final int SHOW_FIT_TO_WIDTH = 0x0004;
    public static final int SHOW_ZOOM_OUT = 0x0008;
    public static final int SHOW_ZOOM_IN = 0x0010;
    public static final int SHOW_TEXT_SELECTION_MODE = 0x0020;
    public static final int SHOW_PAGE_DRAG_MODE = 0x0040;
    public static final int SHOW_SINGLE_PAGE_SCROLL = 0x0080;
    public static final int SHOW_SINGLE_PAGE = 0x0100;
    public static final int SHOW_TWO_PAGES_SCROLL = 0x0200;
    public static final int SHOW_TWO_PAGES = 0x0400;
    public static final int SHOW_READ_MODE_BUTTON = 0x0800;
    /**
     * 14 is 0x0002 | 0x0004 | 0x0008, so it shows fit to height, fit to width and zoom out;
     * toName(14) returns the unknown-value text.
     */
    public static final int SHOW_DEFAULT = 14;

    private TopPaneControlFlags() {
    }

    public static String toName(int value) {
        // Only exact constant values match; a combination such as 3 falls to the default text
        // rather than throwing.
        switch (value) {
            case HIDE_ALL: return "HIDE_ALL";
            case SHOW_ALL: return "SHOW_ALL";
            case SHOW_ACTUAL_SIZE: return "SHOW_ACTUAL_SIZE";
            case SHOW_FIT_TO_HEIGHT: return "SHOW_FIT_TO_HEIGHT";
            case SHOW_FIT_TO_WIDTH: return "SHOW_FIT_TO_WIDTH";
            case SHOW_ZOOM_OUT: return "SHOW_ZOOM_OUT";
            case SHOW_ZOOM_IN: return "SHOW_ZOOM_IN";
            case SHOW_TEXT_SELECTION_MODE: return "SHOW_TEXT_SELECTION_MODE";
            case SHOW_PAGE_DRAG_MODE: return "SHOW_PAGE_DRAG_MODE";
            case SHOW_SINGLE_PAGE_SCROLL: return "SHOW_SINGLE_PAGE_SCROLL";
            case SHOW_SINGLE_PAGE: return "SHOW_SINGLE_PAGE";
            case SHOW_TWO_PAGES_SCROLL: return "SHOW_TWO_PAGES_SCROLL";
            case SHOW_TWO_PAGES: return "SHOW_TWO_PAGES";
            case SHOW_READ_MODE_BUTTON: return "SHOW_READ_MODE_BUTTON";
            default: return "Unknown SwfTopPaneControlFlags value.";
        }
    }

    /**
     * Splits a combined value into names. HIDE_ALL, which is 0, is named only for 0. SHOW_ALL
     * appears only when all twelve bits are set.
     */
    public static Set<String> toNames(int value) {
        // A HashSet holds the names, so their order is unspecified; bits above 0x0FFF match no
        // flag and are dropped. For 14 the result is SHOW_FIT_TO_HEIGHT, SHOW_FIT_TO_WIDTH and
        // SHOW_ZOOM_OUT.
        Set<String> list = new HashSet<String>();
        if (value == HIDE_ALL) { list.add("HIDE_ALL"); }
        // A full value of 0x0FFF yields SHOW_ALL together with all twelve single names.
        if ((SHOW_ALL & value) == SHOW_ALL) { list.add("SHOW_ALL"); }
        if ((SHOW_ACTUAL_SIZE & value) == SHOW_ACTUAL_SIZE) { list.add("SHOW_ACTUAL_SIZE"); }
        if ((SHOW_FIT_TO_HEIGHT & value) == SHOW_FIT_TO_HEIGHT) { list.add("SHOW_FIT_TO_HEIGHT"); }
        if ((SHOW_FIT_TO_WIDTH & value) == SHOW_FIT_TO_WIDTH) { list.add("SHOW_FIT_TO_WIDTH"); }
        if ((SHOW_ZOOM_OUT & value) == SHOW_ZOOM_OUT) { list.add("SHOW_ZOOM_OUT"); }
        if ((SHOW_ZOOM_IN & value) == SHOW_ZOOM_IN) { list.add("SHOW_ZOOM_IN"); }
        if ((SHOW_TEXT_SELECTION_MODE & value) == SHOW_TEXT_SELECTION_MODE) { list.add("SHOW_TEXT_SELECTION_MODE"); }
        if ((SHOW_PAGE_DRAG_MODE & value) == SHOW_PAGE_DRAG_MODE) { list.add("SHOW_PAGE_DRAG_MODE"); }
        if ((SHOW_SINGLE_PAGE_SCROLL & value) == SHOW_SINGLE_PAGE_SCROLL) { list.add("SHOW_SINGLE_PAGE_SCROLL"); }
        if ((SHOW_SINGLE_PAGE & value) == SHOW_SINGLE_PAGE) { list.add("SHOW_SINGLE_PAGE"); }
        if ((SHOW_TWO_PAGES_SCROLL & value) == SHOW_TWO_PAGES_SCROLL) { list.add("SHOW_TWO_PAGES_SCROLL"); }
        if ((SHOW_TWO_PAGES & value) == SHOW_TWO_PAGES) { list.add("SHOW_TWO_PAGES"); }
        if ((SHOW_READ_MODE_BUTTON & value) == SHOW_READ_MODE_BUTTON) { list.add("SHOW_READ_MODE_BUTTON"); }
        return list;
    }

    /**
     * Matching is exact and case-sensitive; a null value matches nothing and so throws like any
     * unknown name.
     */
    public static int fromName(String value) {
        if ("HIDE_ALL".equals(value)) { return HIDE_ALL; }
        if ("SHOW_ALL".equals(value)) { return SHOW_ALL; }
        if ("SHOW_ACTUAL_SIZE".equals(value)) { return SHOW_ACTUAL_SIZE; }
        if ("SHOW_FIT_TO_HEIGHT".equals(value)) { return SHOW_FIT_TO_HEIGHT; }
        if ("SHOW_FIT_TO_WIDTH".equals(value)) { return SHOW_FIT_TO_WIDTH; }
        if ("SHOW_ZOOM_OUT".equals(value)) { return SHOW_ZOOM_OUT; }
        if ("SHOW_ZOOM_IN".equals(value)) { return SHOW_ZOOM_IN; }
        if ("SHOW_TEXT_SELECTION_MODE".equals(value)) { return SHOW_TEXT_SELECTION_MODE; }
        if ("SHOW_PAGE_DRAG_MODE".equals(value)) { return SHOW_PAGE_DRAG_MODE; }
        if ("SHOW_SINGLE_PAGE_SCROLL".equals(value)) { return SHOW_SINGLE_PAGE_SCROLL; }
        if ("SHOW_SINGLE_PAGE".equals(value)) { return SHOW_SINGLE_PAGE; }
        if ("SHOW_TWO_PAGES_SCROLL".equals(value)) { return SHOW_TWO_PAGES_SCROLL; }
        if ("SHOW_TWO_PAGES".equals(value)) { return SHOW_TWO_PAGES; }
        if ("SHOW_READ_MODE_BUTTON".equals(value)) { return SHOW_READ_MODE_BUTTON; }
        throw new IllegalArgumentException("Unknown SwfTopPaneControlFlags name.");
    }

    /**
     * An empty set gives 0, which is HIDE_ALL; duplicates and overlaps are harmless because of the
     * OR, so fromNames(toNames(v)) returns v with the bits above 0x0FFF removed.
     */
    public static int fromNames(Set<String> names) {
        int value = 0;
        for (String name : names) {
            // Any unknown name makes fromName throw, so the whole call fails without returning a
            // partial value.
            value |= fromName(name);
        }
        return value;
    }

    /**
     * Returns a new array on each call, listing HIDE_ALL, SHOW_ALL and the twelve single flags.
     */
    public static int[] getValues() {
        return new int[] {
            HIDE_ALL,
            SHOW_ALL,
            SHOW_ACTUAL_SIZE,
            SHOW_FIT_TO_HEIGHT,
            SHOW_FIT_TO_WIDTH,
            SHOW_ZOOM_OUT,
            SHOW_ZOOM_IN,
            SHOW_TEXT_SELECTION_MODE,
            SHOW_PAGE_DRAG_MODE,
            SHOW_SINGLE_PAGE_SCROLL,
            SHOW_SINGLE_PAGE,
            SHOW_TWO_PAGES_SCROLL,
            SHOW_TWO_PAGES,
            SHOW_READ_MODE_BUTTON
        };
    }

}
