package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * Walks the runs of a character formatted disk page: count + 1 file positions, then one offset
 * byte per run. The callback gets each run's start and end position with the reader at the run's
 * offset byte, which it reads.
 */
class CellScanner {

    private CellScanner() {
    }

    /**
     * Entry size 1: each run has only its offset byte after the count + 1 positions.
     */
    static void scan(BinaryReader reader, int count, CellCallback callback) throws Exception {
        PlcReader.readEntries(reader, count, 1, callback);
    }
}
