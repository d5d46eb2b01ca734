package com.zaldavan.style;

/**
 * A cell reference in a field formula (such as LEFT or ABOVE in a table): the cells it covers, in
 * order, and the value it stands for on its own.
 */
interface ReferenceSource extends Iterable
{
    boolean isAbsolute();

    boolean isExternal();

    CellRef getFirstCell();

    CellRef getLastCell();

    FormatBase evaluateValue();

    boolean isVolatile();
}
