/*
 * Reads seven field position tables from the ranges in context.sttb, each into its own slot 0 to
 * 6, and answers lookups by slot and position. readPlc sets up a fresh DictStore and
 * CffOperatorTable for a slot, resets count and runs PlcReader with this object as the callback;
 * onCell then writes into the slot most recently set up, so it only fills the right slot while
 * readPlc is running. Each cell stores a CellBorderFlags parsed from its two data bytes, and also
 * its order within that slot.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.CffOperatorTable;
import imaging.DictStore;
import imaging.ObjectUtil;

class FieldTableReader implements CellCallback {
    private BinaryReader stream;
    private DictStore currentTable;
    private CffOperatorTable currentMap;
    private DictStore[] tables;
    private CffOperatorTable[] maps;
    private int count;
    private static int kindCount = ObjectUtil.identity(7);

    FieldTableReader(StreamContext context, BinaryReader reader) throws Exception {
        this.tables = new DictStore[kindCount];
        this.maps = new CffOperatorTable[kindCount];
        this.stream = reader;
        // The call order differs from the slot order (2 is read before 1); each range still goes
        // to the slot given.
        this.readPlc(0, context.sttb.plcfFldMom, "PlcfFldMom");
        this.readPlc(2, context.sttb.plcfFldHdr, "PlcfFldHdr");
        this.readPlc(1, context.sttb.plcfFldFtn, "PlcfFldFtn");
        this.readPlc(3, context.sttb.plcfFldAtn, "PlcfFldAtn");
        this.readPlc(4, context.sttb.plcfFldEdn, "PlcfFldEdn");
        this.readPlc(5, context.sttb.plcfFldTxbx, "PlcfFldTxbx");
        this.readPlc(6, context.sttb.plcffldHdrTxbx, "PlcfFldHdrTxtbx");
    }

    CellBorderFlags getFieldAt(int area, int position) {
        return (CellBorderFlags)this.tables[area].get(position);
    }

    /**
     * Returns the cell's order within its slot: with cells at 10 and 25 in slot 3, position 25
     * gives 1, and a position with no cell gives -1.
     */
    int getFieldPosition(int area, int position) {
        int index = this.maps[area].get(position);
        return CffOperatorTable.isMissingValue(index) ? -1 : index;
    }

    @Override
    public void onCell(BinaryReader reader, int start, int size) throws Exception {
        CellBorderFlags descriptor = new CellBorderFlags(reader);
        this.currentTable.put(start, descriptor);
        // count restarts at 0 for each slot, so the numbering is per slot.
        this.currentMap.put(start, this.count++);
    }

    private void readPlc(int area, CountedSection range, String name) throws Exception {
        this.currentTable = new DictStore();
        this.tables[area] = this.currentTable;
        this.currentMap = new CffOperatorTable();
        this.maps[area] = this.currentMap;
        this.count = 0;
        this.stream.getStream().seek(range.first, 0);
        // Each cell holds two data bytes.
        PlcReader.read(this.stream, range.second, 2, this, name);
    }
}
