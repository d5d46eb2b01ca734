package com.zaldavan.style;

/**
 * Specifies the horizontal alignment of the selected item.
 */
public final class HorizontalAlignment   {

    /**
     * Specifies no horizontal alignment is applied by this object.
     */
    public static final int NONE = 0;
    /**
     * Specifies no horizontal alignment is applied by this object.
     */
    public static final int DEFAULT = 0;
    /**
     * Aligns to the left of the display area.
     */
    public static final int LEFT = 1;
    /**
     * Aligns at the center of the display area.
     */
    public static final int CENTER = 2;
    /**
     * Aligns to the right of the display area.
     */
    public static final int RIGHT = 3;
    /**
     * Aligns to the first column or inner margin of a table or spanned table cell.
     */
    public static final int INSIDE = 4;
    /**
     * Aligns to the second column (outside) or outer margin of a table or spanned table cell.
     */
    public static final int OUTSIDE = 5;
    /**
     * Undefined alignment.
     */
    public static final int UNDEFINED = 7;

    private HorizontalAlignment() {
        // Prevents generating a default constructor.
    }

    /**
     * Returns the name of a constant in this type.
     */
    public static String name(int value) {
        // NONE and DEFAULT are both 0, so one case serves both and the name lists the two.
        // UNDEFINED (7) has no case and gets the unknown-value text.
        switch(value) {
        case NONE: return "NONE | DEFAULT";
        case LEFT: return "LEFT";
        case CENTER: return "CENTER";
        case RIGHT: return "RIGHT";
        case INSIDE: return "INSIDE";
        case OUTSIDE: return "OUTSIDE";
        default: return "Unknown HorizontalAlignment value.";
        }
    }

    /**
     * Returns the constant for the specified name.
     */
    public static int parse(String name) {
        // "NONE" and "DEFAULT" both parse to 0, so name(parse("DEFAULT")) gives "NONE | DEFAULT",
        // not "DEFAULT". "UNDEFINED" is not accepted and throws.
        if("NONE".equals(name))
            return NONE;
        if("DEFAULT".equals(name))
            return DEFAULT;
        if("LEFT".equals(name))
            return LEFT;
        if("CENTER".equals(name))
            return CENTER;
        if("RIGHT".equals(name))
            return RIGHT;
        if("INSIDE".equals(name))
            return INSIDE;
        if("OUTSIDE".equals(name))
            return OUTSIDE;

        throw new IllegalArgumentException("Unknown HorizontalAlignment name.");
    }
    
    /**
     * Returns an array containing the enumeration constant values.
     */
    public static int[] values() {
        // Holds 0 twice, once for NONE and once for DEFAULT. That makes seven entries for six
        // distinct values, so a caller that needs distinct values must drop the duplicate.
        return new int[] { NONE, DEFAULT, LEFT, CENTER, RIGHT, INSIDE, OUTSIDE };
    }

}
