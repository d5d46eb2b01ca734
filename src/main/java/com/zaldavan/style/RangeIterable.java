package com.zaldavan.style;

/**
 * A formula operand that is a block of table cells, iterated cell by cell from start to end.
 */
interface RangeIterable extends Iterable {
    /**
     * Iterable is raw, so each cell comes out as Object and needs a cast.
     */
    boolean evaluatesText();

    boolean isSingleCell();

    CellRef getStart();

    CellRef getEnd();

    FormatBase getEmptyValue();

    boolean skipsEmptyCells();
}
