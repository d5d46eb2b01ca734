package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * Stand-in for the converter of toolbar customizations between the binary block of tag 18 in the
 * customization data and the attached toolbars data, which this tree does not hold. Finding the
 * end of that block and moving the table offsets inside it need the whole toolbar structure, so
 * a block that holds toolbar data is refused with an exception; no data writes nothing.
 */
class ExtraDataCodec {

    /**
     * Always throws; nothing is read from input.
     */
    byte[] decode(BinaryReader input) {
        throw new UnsupportedOperationException("Reading attached toolbar customizations is not supported.");
    }

    byte[] encode(byte[] toolbarData, int position) {
        // No toolbar data returns null, so nothing is written; position is not used here.
        if (toolbarData == null || toolbarData.length == 0)
            return null;
        throw new UnsupportedOperationException("Writing attached toolbar customizations is not supported.");
    }
}
