/*
 * Reads one border entry per cell from a binary stream into a BorderList. setHandler stores the
 * target list and then starts a CellScanner pass that calls back onCell, so the handler is in
 * place before any cell arrives.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class SavedPositionOp extends ReaderBase implements CellCallback {

    static boolean active = false;
    private BorderList handler;

    SavedPositionOp(BinaryReader reader) throws Exception {
        super(reader);
    }

    void setHandler(BorderList handler) throws Exception {
        this.handler = handler;
        CellScanner.scan(getReader(), getFlags(), this);
    }

    @Override
    public void onCell(BinaryReader reader, int rc, int k) throws Exception {
        // A one-byte index: 0 gives an empty BorderEntry; otherwise the entry is read at
        // getOffset() + index * 2, so index 3 reads at the offset plus 6.
        int calibrationIndex = reader.readUnsignedByte() & 255;

        // The position is saved and restored in finally, so the scan resumes right after the index
        // byte even when reading the entry fails.
        long currentPosition = reader.getStream().position();
        try {
            BorderEntry contour;
            if (calibrationIndex != 0) {
                long position = getOffset() + calibrationIndex * 2;
                reader.getStream().seek(position, 0);
                contour = new BorderEntry(reader, true);
            } else {
                contour = new BorderEntry();
            }

            handler.add(rc, k, contour);
        } finally {
            reader.getStream().seek(currentPosition, 0);
        }
    }

}
