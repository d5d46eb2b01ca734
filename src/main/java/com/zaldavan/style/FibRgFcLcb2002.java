package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * File information block of a Word binary document: the pairs Word 2002 adds (28): text framework,
 * revision ids, smart tags, repair and consistency bookmarks, mail merge data. Each pair is the
 * offset (fc, first) and byte length (lcb, second) of a structure in the table stream.
 */
class FibRgFcLcb2002 {
    /**
     * unused1 and unused2 hold their places, read and written back like the others, so the pairs
     * after them keep their positions.
     */
    CountedSection unused1 = new CountedSection(), plcfPgp = new CountedSection(), plcfuim = new CountedSection();
    CountedSection plfguidUim = new CountedSection(), atrdExtra = new CountedSection(), plrsid = new CountedSection();
    CountedSection sttbfBkmkFactoid = new CountedSection(), plcfBkfFactoid = new CountedSection(), plcfcookie = new CountedSection();
    CountedSection plcfBklFactoid = new CountedSection(), factoidData = new CountedSection(), docUndo = new CountedSection();
    CountedSection sttbfBkmkFcc = new CountedSection(), plcfBkfFcc = new CountedSection(), plcfBklFcc = new CountedSection();
    CountedSection sttbfbkmkBPRepairs = new CountedSection(), plcfbkfBPRepairs = new CountedSection(), plcfbklBPRepairs = new CountedSection();
    CountedSection pmsNew = new CountedSection(), odso = new CountedSection(), plcfpmiOldXP = new CountedSection();
    CountedSection plcfpmiNewXP = new CountedSection(), plcfpmiMixedXP = new CountedSection(), unused2 = new CountedSection();
    CountedSection plcffactoid = new CountedSection(), plcflvcOldXP = new CountedSection(), plcflvcNewXP = new CountedSection();
    CountedSection plcflvcMixedXP = new CountedSection();

    /**
     * The 28 pairs in file order. read and write share it, so a swapped entry still round-trips
     * the bytes but sends the has checks to the wrong pair.
     */
    private CountedSection[] pairs() {
        return new CountedSection[] {
            unused1, plcfPgp, plcfuim, plfguidUim, atrdExtra, plrsid, sttbfBkmkFactoid, plcfBkfFactoid,
            plcfcookie, plcfBklFactoid, factoidData, docUndo, sttbfBkmkFcc, plcfBkfFcc, plcfBklFcc, sttbfbkmkBPRepairs,
            plcfbkfBPRepairs, plcfbklBPRepairs, pmsNew, odso, plcfpmiOldXP, plcfpmiNewXP, plcfpmiMixedXP, unused2,
            plcffactoid, plcflvcOldXP, plcflvcNewXP, plcflvcMixedXP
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

    /**
     * A nonzero lcb means the structure is present, whatever its fc.
     */
    boolean hasGrammarCheckerCookies() {
        return plcfcookie.second != 0;
    }

    boolean hasTextFrameworkData() {
        return plcfuim.second != 0;
    }

    boolean hasSmartTagRecognizerData() {
        return plcffactoid.second != 0;
    }

    boolean hasRepairBookmarks() {
        return sttbfbkmkBPRepairs.second != 0;
    }

    boolean hasConsistencyCheckerBookmarks() {
        return sttbfBkmkFcc.second != 0;
    }

    boolean hasRsidTable() {
        return plrsid.second != 0;
    }
}
