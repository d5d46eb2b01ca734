/*
 * Reads and rewrites a CID-keyed CFF font. The constructor loads the FDSelect table, the FDArray
 * font dicts, and each font dict's private dict and optional local subroutine index, keeping them
 * in three parallel arrays indexed by font dict. write then strips entries, recomputes every
 * offset and emits the tables in the same order that computeOffsets lays them out, so its three
 * steps must run in that order.
 */
package imaging;

import java.util.ArrayList;

class CffTable extends CffFont {
    private FDSelectTable charset;
    private CffDict[] fontDicts2;
    private CffDict[] privateDicts;
    private IndexTable[] privateSubrs;

    public CffTable(OffsetReader reader, PrivateDictBlock header, IndexTable nameIndex, CffDict topDict,
                    IndexTable charStringsIndex, IndexTable globalSubrIndex, IndexTable fontDicts,
                    CffCharset charsetTable) throws Exception {
        super(header, nameIndex, topDict, charStringsIndex, globalSubrIndex, fontDicts, charsetTable);

        if (topDict.getFdSelectOffset() == 0 || topDict.getFdArrayOffset() == 0) {
            throw new IllegalStateException("Invalid CFF data.");
        }

        // FDSelect is sized by fontDicts.getCount(); every seek moves the shared reader, so each
        // read here is preceded by its own seek.
        reader.seekRelative(topDict.getFdSelectOffset());
        charset = FDSelectTable.read(reader, fontDicts.getCount());

        reader.seekRelative(topDict.getFdArrayOffset());
        IndexTable fdArray = reader.readSubtable();
        fontDicts2 = new CffDict[fdArray.getCount()];
        privateDicts = new CffDict[fdArray.getCount()];
        privateSubrs = new IndexTable[fdArray.getCount()];

        for (int i = 0; i < fdArray.getCount(); i++) {
            CffDict fontDict = CffDictCodec.parse(fdArray.getItem(i));
            fontDicts2[i] = fontDict;

            if (fontDict.getPrivateSize() == 0) {
                throw new IllegalStateException("Invalid CFF data.");
            }
            // The value of getPrivateSize is used as the private dict's position and
            // getPrivateOffset as its byte count; computeOffsets sets them back the same way.
            reader.seekRelative(fontDict.getPrivateSize());
            CffDict privateDict = CffDictCodec.parse(reader.readBytes(fontDict.getPrivateOffset()));
            privateDicts[i] = privateDict;

            if (privateDict.getSubrsOffset() != 0) {
                // The Subrs offset counts from the start of the private dict, hence the sum.
                reader.seekRelative(fontDict.getPrivateSize() + privateDict.getSubrsOffset());
                privateSubrs[i] = reader.readSubtable();
            } else {
                privateSubrs[i] = null;
            }
        }
    }

    @Override
    public void write(CodeWriter writer) throws Exception {
        prepareTables();
        computeOffsets();
        writeData(writer);
    }

    @Override
    public boolean isCid() {
        return true;
    }

    private void prepareTables() {
        // Runs before any length is measured, so the removed entries don't count in the offsets.
        topDict.removeEncoding();
        topDict.removePrivate();

        if (getCharset() == null) {
            topDict.removeCharset();
        }

        for (int i = 0; i < fontDicts2.length; i++) {
            fontDicts2[i].removeCharset();
            fontDicts2[i].removeEncoding();

            // A font dict without local subrs must not keep a Subrs entry that points past its
            // private dict.
            if (privateSubrs[i] == null) {
                privateDicts[i].removeSubrs();
            }
        }
    }

    private void computeOffsets() throws Exception {
        // Top index size
        int topIndexSize = IndexTable.sizeOf(1, topDict.length());

        // Offsets follow writeData's order: header, name index, top index, charStrings index and
        // global subrs, then the optional charset, FDSelect, fontDicts and the font dict index.
        int offset = header.byteSize() + nameIndex.byteSize() + topIndexSize + charStringsIndex.byteSize()
                + globalSubrIndex.byteSize();
        int charsetSize = 0;

        if (getCharset() != null) {
            topDict.setCharsetOffset(offset);
            charsetSize = getCharset().length();
        }
        topDict.setFdSelectOffset(offset + charsetSize);
        // The offset stored as CharStrings points just past FDSelect, where writeData emits
        // fontDicts.
        topDict.setCharStringsOffset(topDict.getFdSelectOffset() + charset.size());
        topDict.setFdArrayOffset(topDict.getCharStringsOffset() + fontDicts.byteSize());

        int dictDataSize = 0;

        for (int k = 0; k < fontDicts2.length; k++) {
            dictDataSize += fontDicts2[k].length();
        }

        int dictIndexSize = IndexTable.sizeOf(fontDicts2.length, dictDataSize);
        int position = topDict.getFdArrayOffset() + dictIndexSize;

        // Each private dict is followed directly by its subrs; for example, with the font dict
        // index ending at 1050, dict 0 of 30 bytes with a 100-byte subrs index gets position 1050
        // and Subrs offset 30, and dict 1 starts at 1180.
        for (int index = 0; index < fontDicts2.length; index++) {
            fontDicts2[index].setPrivateSize(position);
            int privateLength = privateDicts[index].length();
            fontDicts2[index].setPrivateOffset(privateLength);
            int subrsSize = 0;

            if (privateSubrs[index] != null) {
                privateDicts[index].setSubrsOffset(privateLength);
                subrsSize = privateSubrs[index].byteSize();
            }
            position += privateLength + subrsSize;
        }
    }

    private void writeData(CodeWriter writer) throws Exception {
        var data = new OffsetWriter(writer);

        header.write(data);
        nameIndex.write(data);

        writeIndexed(data);

        charStringsIndex.write(data);
        globalSubrIndex.write(data);
        if (getCharset() != null) {
            getCharset().write(data);
        }
        charset.write(data);
        fontDicts.write(data);

        // Runs after computeOffsets, so each font dict's bytes carry its final private position
        // and length.
        writeFontDictIndex(data);

        // Private dicts and their subrs come back to back, in the order their positions were
        // assigned.
        for (int i = 0; i < privateDicts.length; i++) {
            privateDicts[i].writeTo(writer);

            if (privateSubrs[i] != null) {
                privateSubrs[i].write(data);
            }
        }
    }

    private void writeFontDictIndex(OffsetWriter data) throws Exception {
        var array = new ArrayList<byte[]>();

        for (int i = 0; i < fontDicts2.length; i++) {
            ListUtils.addAndGetIndex(array, fontDicts2[i].toBytes());
        }
        new IndexTable(array).write(data);
    }
}
