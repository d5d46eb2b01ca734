/*
 * Reads and writes one fixed binary record: a name bounded to 20, a short charset, two ignored
 * shorts and an int family. A separate tail holds a DateCodec value, an ignored short and three
 * ints. write and writeTail emit fields in read order, with zeros in the ignored slots.
 */
package com.zaldavan.style;

class TableRecord implements Writable {

    String name;
    int charset;
    int family;
    /**
     * Stays MIN_VALUE until readTail replaces it.
     */
    imaging.DateTimeValue panose = imaging.DateTimeValue.MIN_VALUE;
    private int extra1;
    private int extra2;
    private int extra3;

    TableRecord() {
    }

    TableRecord(imaging.BinaryReader record) throws Exception {
        name = PayloadIo.readBoundedString(record, 20);
        charset = record.readShort();
        record.readShort();
        record.readShort();
        family = record.readInt();
    }

    @Override
    public void write(imaging.BinaryWriter writer) throws Exception {

        PayloadIo.writeFixedLengthString(this.name, writer, 20);
        writer.writeShort((short) charset);
        writer.writeShort((short) 0);
        writer.writeShort((short) 0);
        writer.writeInt(family);

    }

    void readTail(imaging.BinaryReader reader) throws Exception {
        panose = DateCodec.readDate(reader);
        reader.readShort();
        extra1 = reader.readInt();
        extra2 = reader.readInt();
        extra3 = reader.readInt();
    }

    public void writeTail(imaging.BinaryWriter writer) throws Exception {
        DateCodec.writeDate(panose, writer);
        writer.writeShort((short) 0);
        writer.writeInt(extra1);
        writer.writeInt(extra2);
        writer.writeInt(extra3);
    }
}
