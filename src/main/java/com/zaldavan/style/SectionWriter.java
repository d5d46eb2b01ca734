/*
 * Writes KeyMapCustomizations as a block of tagged records that SectionReader can read back. The
 * block is a 0xFF byte, then styles (4), acd items (2), names (1), the string table (16), the
 * string list (17) and extra data, then a closing byte 64. The method returns the number of bytes
 * written. The string table and string list fill up while styles, acd items and names are written,
 * so those two are emitted after them. Nothing is written, and 0 is returned, when the document
 * has neither section nor named data.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ListUtils;
import java.util.ArrayList;

class SectionWriter {

    SectionWriter() {
        this.stringList = new ArrayList();
    }

    int write(KeyMapCustomizations document, BinaryWriter output) throws Exception {
        if(!document.hasSectionData() && !document.hasNamedData()) {
            return 0;
        } else {
            this.document = document;
            this.output = output;
            int start = (int)output.getStream().position();
            output.writeByte((byte)-1);
            this.writeStyles();
            this.writeSectionList();
            this.writeNames();
            this.writeStringTable();
            this.writeStringList();
            this.writeExtra();
            output.writeByte((byte)64);
            return (int)output.getStream().position() - start;
        }
    }

    private void writeStyles() throws Exception {
        if(this.document.hasKeyMaps()) {
            this.output.writeByte((byte)4);
            this.output.writeInt(this.document.getKeyMaps().size());

            for(KeyMapData style : (ArrayList<KeyMapData>)this.document.getKeyMaps()) {
                // Each entry receives the shared string list that writeStringList emits later.
                KeyMapEntry entry = new KeyMapEntry(style, this.stringList);
                entry.write(this.output);
            }
        }

    }

    private void writeSectionList() throws Exception {
        if(this.document.hasAcds()) {
            this.output.writeByte((byte)2);
            this.output.writeInt(this.document.getAcds().size());

            for(IndexedBytes item : (ArrayList<IndexedBytes>)this.document.getAcds()) {
                PageRule3 rule = new PageRule3();
                // Index 0 marks an empty item and stores no bytes. Otherwise the offset is the
                // table size before the bytes are added, so each rule points at its own bytes.
                rule.isEmpty = item.index == 0;
                if(!rule.isEmpty) {
                    rule.index = item.index;
                    rule.offset = this.strings.getSize();
                    this.strings.addBytes(item.bytes);
                }

                rule.write(this.output);
            }
        }

    }

    private void writeNames() throws Exception {
        if(this.document.getNames() != null && this.document.getNames().size() != 0) {
            this.output.writeByte((byte)1);
            this.output.writeInt(this.document.getNames().size());

            for(String name : (ArrayList<String>)this.document.getNames()) {
                MacroEntry entry = new MacroEntry();
                // The list index is taken before the upper-case copy is appended, and the offset
                // is taken before the original-case name goes into the table. Example: with 2
                // strings already listed, the entry gets list index 2.
                entry.listIndex = this.stringList.size();
                ListUtils.addAndGetIndex(this.stringList, name.toUpperCase());
                entry.stringOffset = this.strings.getSize();
                this.strings.addString(name);
                entry.write(this.output);
            }

        }
    }

    private void writeStringTable() throws Exception {
        if(this.strings.getSize() != 0) {
            this.output.writeByte((byte)16);
            this.strings.writeTo(this.output);
        }
    }

    private void writeStringList() throws Exception {
        int count = this.stringList.size();
        if(count != 0) {
            this.output.writeByte((byte)17);
            // The count is written as a 16-bit short. Each string's id is its position in the
            // list, which is the id readString stores it under.
            this.output.writeShort(count);
            int index = 0;

            for(String value : (ArrayList<String>)this.stringList) {
                this.output.writeShort(index++);
                PayloadIo.writeLimitedString(value, 255, this.output, true, true);
            }

        }
    }

    private void writeExtra() throws Exception {
        // The codec receives the current stream position, and a null result writes nothing.
        byte[] data = (new ExtraDataCodec()).encode(this.document.getToolbarData(), (int)this.output.getStream().position());
        if(data != null) {
            this.output.write(data);
        }

    }

    private KeyMapCustomizations document;
    private BinaryWriter output;
    private SttbTable strings = new SttbTable();
    private ArrayList stringList;
}
