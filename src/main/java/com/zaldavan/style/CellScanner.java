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

    static void scan(BinaryReader reader, int count, CellCallback callback) throws Exception {
        int[] positions = new int[count + 1];
        for (int i = 0; i <= count; i++) {
            positions[i] = reader.readInt();
        }
        for (int i = 0; i < count; i++) {
            callback.onCell(reader, positions[i], positions[i + 1]);
        }
    }
}
