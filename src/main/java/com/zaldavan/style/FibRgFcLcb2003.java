package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * File information block of a Word binary document: the pairs Word 2003 adds (28): XML schema
 * data, content controls, range protection, paragraph mark and list caches, layout descriptors.
 * Each pair is the offset (fc, first) and byte length (lcb, second) of a structure in the table
 * stream.
 */
class FibRgFcLcb2003 {
    CountedSection hplxsdr = new CountedSection(), sttbfBkmkSdt = new CountedSection(), plcfBkfSdt = new CountedSection();
    CountedSection plcfBklSdt = new CountedSection(), customXForm = new CountedSection(), sttbfBkmkProt = new CountedSection();
    CountedSection plcfBkfProt = new CountedSection(), plcfBklProt = new CountedSection(), sttbProtUser = new CountedSection();
    /**
     * unused is read and written back like every other pair, keeping the later ones in place.
     */
    CountedSection unused = new CountedSection(), plcfpmiOld = new CountedSection(), plcfpmiOldInline = new CountedSection();
    CountedSection plcfpmiNew = new CountedSection(), plcfpmiNewInline = new CountedSection(), plcflvcOld = new CountedSection();
    CountedSection plcflvcOldInline = new CountedSection(), plcflvcNew = new CountedSection(), plcflvcNewInline = new CountedSection();
    CountedSection pgdMother = new CountedSection(), bkdMother = new CountedSection(), afdMother = new CountedSection();
    CountedSection pgdFtn = new CountedSection(), bkdFtn = new CountedSection(), afdFtn = new CountedSection();
    CountedSection pgdEdn = new CountedSection(), bkdEdn = new CountedSection(), afdEdn = new CountedSection();
    CountedSection afd = new CountedSection();

    private CountedSection[] pairs() {
        return new CountedSection[] {
            hplxsdr, sttbfBkmkSdt, plcfBkfSdt, plcfBklSdt, customXForm, sttbfBkmkProt, plcfBkfProt, plcfBklProt,
            sttbProtUser, unused, plcfpmiOld, plcfpmiOldInline, plcfpmiNew, plcfpmiNewInline, plcflvcOld, plcflvcOldInline,
            plcflvcNew, plcflvcNewInline, pgdMother, bkdMother, afdMother, pgdFtn, bkdFtn, afdFtn,
            pgdEdn, bkdEdn, afdEdn, afd
        };
    }

    /**
     * Unlike write, read stores each fc as found, so an empty pair keeps its fc until it is
     * written.
     */
    void read(BinaryReader reader) throws Exception {
        for (CountedSection pair : pairs())
            pair.read(reader);
    }

    /**
     * An empty pair is written with emptyOffset as its fc, so that every fc points into the
     * table stream.
     */
    void write(BinaryWriter writer, int emptyOffset) throws Exception {
        for (CountedSection pair : pairs()) {
            // Only the fc of an empty pair is replaced: fc 0 and lcb 0 with emptyOffset 1024 is
            // written as 1024, 0; a pair with a length keeps its fc.
            writer.writeInt(pair.second == 0 ? emptyOffset : pair.first);
            // The length is written as read.
            writer.writeInt(pair.second);
        }
    }

    boolean hasSavedAuthorSelection() {
        return sttbProtUser.second != 0;
    }
}
