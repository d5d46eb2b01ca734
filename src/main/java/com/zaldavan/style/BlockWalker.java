package com.zaldavan.style;

/**
 * Normalizes a loaded table once the walk has left it; ElementProcessor queues nested tables so
 * that the innermost ones come first. The work is TableValidator's: grid, merged cells, cell
 * borders and widths.
 */
class BlockWalker {
    /**
     * With borderAware the cells refresh their properties and are merged before the grid is
     * checked (TableValidator flag 64).
     */
    static void process(Block2 table, boolean borderAware) throws Exception {
        // Flag 64 is the only one ever passed from here; without borderAware no flags are set.
        new TableValidator(borderAware ? 64 : 0, null).normalizeTable(table);
    }
}
