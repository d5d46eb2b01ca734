package com.zaldavan.style;

/**
 * Where a table cell stands in its table, as conditional table formatting reads it: which
 * spans and edges it lies on, which corner it is, and the formats the table style gives each.
 */
interface TableFormatter {
    /**
     * flag picks which of the table style's conditional formats to return. The other members
     * describe the cell's place as read for that choice.
     */
    TableFormat getCellFormat(int flag) throws Exception;

    int getColumns();

    int getRows();

    boolean isColumnMerged();

    int getColumnSpanCount();

    boolean isRowMerged();

    int getRowSpanCount();

    boolean isTopBordered();

    boolean isBottomBordered();

    boolean isLeftBordered();

    boolean isRightBordered();

    boolean hasTopLeftCorner();

    boolean hasBottomLeftCorner();

    boolean hasTopRightCorner();

    boolean hasBottomRightCorner();

    boolean isX();

    boolean isY();

    boolean isColStartFlag();

    boolean isColEndFlag();

    boolean isRowStartFlag();

    boolean isRowEndFlag();

    boolean isFirstCell();

    boolean isLastCell();
}
