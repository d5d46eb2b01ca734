package com.zaldavan.style;

/**
 * The document grid settings of the document-wide format settings (FormatState.gridSettings).
 * FormatState.copy() gives each copy its own instance; no reader or writer of this code base
 * fills any value in, so the set holds none of its own.
 */
class GridSettings implements Cloneable {
    GridSettings copy() {
        try {
            // The class implements Cloneable, so this catch only satisfies the checked exception.
            return (GridSettings) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
