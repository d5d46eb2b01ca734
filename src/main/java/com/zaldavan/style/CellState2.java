/*
 * Collects the attribute values gathered for one cell while its style is written.
 */
package com.zaldavan.style;

class CellState2 {
    CellBorders2 borders = new CellBorders2();
    String backgroundColor;
    String verticalAlign;
    String writingMode;
    RevisionProperties cellData;
}
