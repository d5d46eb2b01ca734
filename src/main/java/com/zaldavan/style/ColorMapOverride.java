package com.zaldavan.style;

/**
 * A chart's c:clrMapOvr: the theme colour that each background, text, accent and hyperlink slot
 * maps to ("lt1", "dk1", "accent1"...).
 */
class ColorMapOverride {
    /**
     * The defaults map background slots to light, text slots to dark, and every other slot to the
     * colour of its own name.
     */
    String bg1 = "lt1";
    String tx1 = "dk1";
    String bg2 = "lt2";
    String tx2 = "dk2";
    String accent1 = "accent1";
    String accent2 = "accent2";
    String accent3 = "accent3";
    String accent4 = "accent4";
    String accent5 = "accent5";
    String accent6 = "accent6";
    String hlink = "hlink";
    String folHlink = "folHlink";
}
