/*
 * Stores a formatter and a sink, then calls applyFlag once for every span, edge and corner option
 * that is set. What each flag does is left to subclasses.
 */
package com.zaldavan.style;

/** An abstract class that just processes the incoming flags and fields. 
 */
abstract class OptionApplier {

    protected TableFormatter options;
    protected PropertyCollection sink;

    /** Process the flags and fields. */
    void bind(TableFormatter options, PropertyCollection sink) throws Exception {
        this.options = options;
        this.sink = sink;
        // options and sink are assigned first because applyFlag implementations read them. Flags
        // go in a fixed order: column span count, row span count, then 5, 7, 6, 8, 10, 9, 12, 11.
        if (this.options.isColumnMerged()) {
            applyFlag(this.options.getColumnSpanCount());
        }
        if (this.options.isRowMerged()) {
            applyFlag(this.options.getRowSpanCount());
        }
        if (this.options.isTopBordered()) {
            applyFlag(5);
        }
        if (this.options.isBottomBordered()) {
            applyFlag(7);
        }
        if (this.options.isLeftBordered()) {
            applyFlag(6);
        }
        if (this.options.isRightBordered()) {
            applyFlag(8);
        }
        if (this.options.hasTopLeftCorner()) {
            applyFlag(10);
        }
        if (this.options.hasBottomLeftCorner()) {
            applyFlag(9);
        }
        if (this.options.hasTopRightCorner()) {
            applyFlag(12);
        }
        if (this.options.hasBottomRightCorner()) {
            applyFlag(11);
        }
    }

    /** Applies a single flag. Implemented by subclasses. */
    protected abstract void applyFlag(int flag) throws Exception;
}
