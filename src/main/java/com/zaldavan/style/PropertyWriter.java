/*
 * Turns a DataStyle property set into sprm records. wrap puts the encoder's serialized bytes into
 * a PayloadBlock, and writeBody writes each supported property key under its opcode in a fixed
 * order. writeSpacing and writeBullets handle keys that need packing or repetition.
 */
package com.zaldavan.style;

class PropertyWriter extends SprmEncoder {

    PropertyWriter(LayoutContext3 lookupContext) throws Exception {
        super(lookupContext);
    }

    PayloadBlock wrap(DataStyle properties) throws Exception {
        return new PayloadBlock(super.serialize(properties));
    }

    @Override
    protected void writeBody() throws Exception {
        DataStyle pp = (DataStyle) properties;

        // This mutates the caller's properties: when page numbering restarts and key 2200 is
        // absent, it is filled with DataStyle's default for that key, so 2200 has a value when
        // written below.
        if (pp.restartsPageNumbering() && !pp.containsKey(2200)) {
            pp.setTextDirection(((Integer) DataStyle.getSprmValue(2200)).intValue());
        }

        writeIntVar(12297, 2030);
        writeIntVar(12302, 2010);
        writeIntVar(12288, 2020);
        writeBooleanVar(12298, 2040);
        writeBooleanVar(12305, 2050);
        writeBooleanVar(12313, 2060);
        writeShortVar(20487, 2070);
        writeShortVar(20488, 2080);
        writeShortVar(20518, 2090);
        writeNegatedBooleanVar(12306, 2100);
        writeIntVar(12307, 2110);
        writeShortVar(20501, 2120);
        writeNodeVar(28715, 2130);
        writeNodeVar(28716, 2140);
        writeNodeVar(28717, 2150);
        writeNodeVar(28718, 2160);
        writeShortVar(36913, 2170);
        if (properties.containsKey(2180)) {
            // Key 2180 is stored one above the written value, e.g. 3 is written as 2.
            int flag = ((Integer) properties
                    .getOrDefault(2180)).intValue() - 1;
            output.writeSprmShort(20507, flag);
        }
        writeIntVar(12289, 2190);
        writeShortVar(20508, 2200);
        writeIntVar(12317, 2210);
        writeSpacing();
        // Keys 2130 to 2160 are written a second time under list opcodes, after their node records
        // above.
        writeListVar(53812, 2130);
        writeListVar(53813, 2140);
        writeListVar(53814, 2150);
        writeListVar(53815, 2160);
        writeLongVar(28730, 2250);
        writeShortVar(45087, 2260);
        writeShortVar(45088, 2270);
        writeShortVar(45089, 2280);
        writeShortVar(45090, 2290);
        writeShortVar(36899, 2300);
        writeShortVar(36900, 2310);
        writeShortVar(45093, 2312);
        writeByteVar(45079, 2320);
        writeByteVar(45080, 2330);
        writeIntVar(12314, 2340);
        writeBullets();
        writeBooleanVar(12294, 2390);
        writeByteVar(36886, 2400);
        writeBooleanVar(12842, 2410);
        writeLongVar(28720, 2420);
        writeShortVar(20530, 2430);
        writeShortVar(20531, 2440);
        writeBooleanVar(12840, 2450);
        writeIntVar(12347, 2500);
        writeIntVar(12348, 2510);
        writeIntVar(12350, 2610);
        writeShortVar(20543, 2520);
        writeShortVar(20544, 2530);
        writeShortVar(20545, 2620);
        writeShortVar(20546, 2630);
        writeSubdocument(53827, 12857);
    }

    @Override
    protected void flushId(int group) {
        // Always throws; this writer does not support flushId.
        throw new UnsupportedOperationException();
    }

    private void writeBullets() throws Exception {
        Object tmp = properties.getObject(2350);
        // An absent or zero value writes nothing; any other value is written one lower, e.g. 4 as
        // 3.
        if (tmp != null
                && ((Integer) tmp).intValue() != 0) {
            output.writeSprmShort(20491, ((Integer) tmp).intValue() - 1);
        }
        writeBooleanVar(12293, 2360);
        writeShortVar(36876, 2370);

        SpanList org
                = (SpanList) properties.getObject(2380);
        if (org != null) {
            // For n entries this writes n before values and n - 1 after values, each tagged with
            // its index; three entries give before 0, 1, 2 and after 0, 1. Values are cast to
            // short.
            for (int i = 0; i < org.size(); ++i) {
                output.writeSprmByte(61955, i);
                output.writeShort((short) org.get(i).getRawBefore());
                if (i < org.size() - 1) {
                    output.writeSprmByte(61956, i);
                    output.writeShort((short) org.get(i).getRawAfter());
                }
            }
        }
    }

    private void writeSpacing() throws Exception {
        if (properties.containsKey(2220)
                || properties.containsKey(2230)
                || properties.containsKey(2240)) {
            // Once any of the three keys is present, all three are read with defaults and packed
            // into one short: 2220 in the low bits, bit 3 set when 2230 is false, 2240 from bit 5;
            // e.g. 1, false, 2 gives 1 | 8 | 64 = 73.
            int flag = 0;
            flag = ((Integer) properties.getOrDefault(2220))
                    .intValue();
            flag |= (((Boolean) properties.getOrDefault(2230))
                    .booleanValue() ? 0 : 1) << 3;
            flag |= ((Integer) properties.getOrDefault(2240))
                    .intValue() << 5;
            output.writeSprmShort(21039, flag);
        }
    }
}
