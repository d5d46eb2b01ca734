// The result type of the table auto-fit driver (the column widths it computes), declared for its
// stand-in TableLayout2, which computes none; no caller reads a member of it.
package com.zaldavan.style;

/**
 * The private constructor keeps this type from being made outside the class.
 */
final class ColumnLayout {
    private ColumnLayout() {
    }
}
