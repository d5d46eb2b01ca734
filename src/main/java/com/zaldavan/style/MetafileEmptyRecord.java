/*
 * Writes its record as two ints, 1281 and 0, with no payload.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;

class MetafileEmptyRecord extends OleGraphicData {
    @Override
    void write(BinaryWriter writer) throws Exception {
        writer.writeInt(1281);
        writer.writeInt(0);
    }
}
