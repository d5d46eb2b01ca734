package com.zaldavan.style;

/**
 * An item of an ElementList2: it gives an independent copy of itself, so that a copied list shares
 * no items with the list it was copied from.
 */
public interface Element {
    /**
     * The copy must share no mutable state with this item, because a copied list depends on it.
     */
    Element copy();
}
