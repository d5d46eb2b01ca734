/*
 * Holds integer ids from a length-prefixed table with 10 bytes of data per entry. On read, a
 * 16-bit value is skipped, a 32-bit id is kept and another 32-bit value is skipped. On write, each
 * entry gets an empty name, 0x100, the id and -1.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ContourEndPoints;

class TableIdList extends LengthPrefixedList {
    private ContourEndPoints ids = new ContourEndPoints();

    int getId(int i) {
        return ids.get(i);
    }

    void addId(int i) {
        ids.add(i);
    }

    @Override
    protected void onReadEntry(String s, BinaryReader reader) throws Exception {
        reader.readUnsignedShort();
        int id = reader.readInt();
        ids.add(id);
        reader.readInt();
    }

    @Override
    protected int count() {
        return ids.size();
    }

    @Override
    protected int entrySize() {
        return 10;
    }

    @Override
    protected void writeAll(BinaryWriter writer) throws Exception {
        for (int i = 0; i < ids.size(); i++) {
            writeString("", writer);
            writer.writeShort((short) 0x100);
            writer.writeInt(ids.get(i));
            writer.writeInt(-1);
        }
    }
}
