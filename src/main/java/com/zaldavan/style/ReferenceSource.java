package com.zaldavan.style;

/**
 * A cell reference in a field formula (such as LEFT or ABOVE in a table): the cells it covers, in
 * order, and the value it stands for on its own.
 */
interface ReferenceSource extends RangeIterable
{
    /**
     * Declares the same six methods as RangeIterable, so one implementation serves both types.
     */
    boolean evaluatesText();

    boolean isSingleCell();

    CellRef getStart();

    CellRef getEnd();

    FormatBase getEmptyValue();

    boolean skipsEmptyCells();
}
