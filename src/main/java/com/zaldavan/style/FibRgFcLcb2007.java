package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * File information block of a Word binary document: the pairs Word 2007 adds (19): math, move-from
 * and move-to bookmarks, theme and colour scheme mapping. Each pair is the offset (fc, first) and
 * byte length (lcb, second) of a structure in the table stream.
 */
class FibRgFcLcb2007 {
    CountedSection plcfmthd = new CountedSection(), sttbfBkmkMoveFrom = new CountedSection(), plcfBkfMoveFrom = new CountedSection();
    CountedSection plcfBklMoveFrom = new CountedSection(), sttbfBkmkMoveTo = new CountedSection(), plcfBkfMoveTo = new CountedSection();
    /**
     * unused1 to unused6 are placeholders, read and written back as found so that the pairs after
     * them keep their positions.
     */
    CountedSection plcfBklMoveTo = new CountedSection(), unused1 = new CountedSection(), unused2 = new CountedSection();
    CountedSection unused3 = new CountedSection(), sttbfBkmkArto = new CountedSection(), plcfBkfArto = new CountedSection();
    CountedSection plcfBklArto = new CountedSection(), artoData = new CountedSection(), unused4 = new CountedSection();
    CountedSection unused5 = new CountedSection(), unused6 = new CountedSection(), ossTheme = new CountedSection();
    CountedSection colorSchemeMapping = new CountedSection();

    /**
     * The 19 pairs in file order, shared by read and write; an entry out of place moves every
     * later pair into another field.
     */
    private CountedSection[] pairs() {
        return new CountedSection[] {
            plcfmthd, sttbfBkmkMoveFrom, plcfBkfMoveFrom, plcfBklMoveFrom, sttbfBkmkMoveTo, plcfBkfMoveTo, plcfBklMoveTo, unused1,
            unused2, unused3, sttbfBkmkArto, plcfBkfArto, plcfBklArto, artoData, unused4, unused5,
            unused6, ossTheme, colorSchemeMapping
        };
    }

    void read(BinaryReader reader) throws Exception {
        for (CountedSection pair : pairs())
            pair.read(reader);
    }

    void write(BinaryWriter writer) throws Exception {
        for (CountedSection pair : pairs())
            pair.write(writer);
    }
}
