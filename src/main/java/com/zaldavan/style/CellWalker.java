package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * Walks the runs of a paragraph formatted disk page: count + 1 file positions, then one 13-byte
 * entry per run (an offset byte and the 12-byte paragraph height). The callback gets each run's
 * start and end position with the reader at the run's offset byte, which it reads.
 */
class CellWalker {

    /**
     * 13 = the offset byte + the 12-byte paragraph height.
     */
    private static final int ENTRY_SIZE = 13;

    private CellWalker() {
    }

    static void walk(BinaryReader reader, int count, CellCallback callback) throws Exception {
        // The same reader as CellScanner; only the entry size differs.
        PlcReader.readEntries(reader, count, ENTRY_SIZE, callback);
    }
}
