package com.zaldavan.style;

/**
 * The page layout properties StylesWriter writes for a section (style:page-layout-properties):
 * the attribute texts, null where the section gives none, and the page margins.
 */
class PageFormat {
    String printOrientation;
    String pageWidth;
    String pageHeight;
    String writingMode;
    String numFormat;
    /**
     * Created with each instance, so unlike the string fields it is never null.
     */
    final CellBorders2 margins = new CellBorders2();
}
