package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * Walks the runs of a paragraph formatted disk page: count + 1 file positions, then one 13-byte
 * entry per run (an offset byte and the 12-byte paragraph height). The callback gets each run's
 * start and end position with the reader at the run's offset byte, which it reads.
 */
class CellWalker {

    private static final int ENTRY_SIZE = 13;

    private CellWalker() {
    }

    static void walk(BinaryReader reader, int count, CellCallback callback) throws Exception {
        int[] positions = new int[count + 1];
        for (int i = 0; i <= count; i++) {
            positions[i] = reader.readInt();
        }
        long entries = reader.getStream().position();
        for (int i = 0; i < count; i++) {
            reader.getStream().seek(entries + (long) i * ENTRY_SIZE, 0);
            callback.onCell(reader, positions[i], positions[i + 1]);
        }
    }
}
