package com.zaldavan.style;

/**
 * Where WordBreaker2 splits text: at changes of letter case, of character width, into or out of
 * CJK text, or at every change of character class. initialBreak starts with a break pending;
 * breakFlags are the flags of the break characters.
 */
class BreakOptions {
    /**
     * All fields start as false or 0 until the caller sets them.
     */
    boolean initialBreak;
    boolean caseSensitive;
    boolean widthSensitive;
    boolean cjkSensitive;
    boolean checkAllClasses;
    int breakFlags;
}
