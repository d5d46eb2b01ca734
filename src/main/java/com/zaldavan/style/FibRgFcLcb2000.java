package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * File information block of a Word binary document: the pairs Word 2000 adds (15): table character
 * cache, threading, list templates, envelope, language detection. Each pair is the offset (fc,
 * first) and byte length (lcb, second) of a structure in the table stream.
 */
class FibRgFcLcb2000 {
    /**
     * Declaration order does not matter; the order in the file is that of pairs().
     */
    CountedSection plcfTch = new CountedSection(), rmdThreading = new CountedSection(), mid = new CountedSection();
    CountedSection sttbRgtplc = new CountedSection(), msoEnvelope = new CountedSection(), plcfLad = new CountedSection();
    CountedSection rgDofr = new CountedSection(), plcosl = new CountedSection(), plcfCookieOld = new CountedSection();
    CountedSection pgdMother = new CountedSection(), bkdMother = new CountedSection(), pgdFtn = new CountedSection();
    CountedSection bkdFtn = new CountedSection(), pgdEdn = new CountedSection(), bkdEdn = new CountedSection();

    /**
     * The 15 pairs in file order; read and write both follow it, so inserting or moving an entry
     * shifts every later pair into another field.
     */
    private CountedSection[] pairs() {
        return new CountedSection[] {
            plcfTch, rmdThreading, mid, sttbRgtplc, msoEnvelope, plcfLad, rgDofr, plcosl,
            plcfCookieOld, pgdMother, bkdMother, pgdFtn, bkdFtn, pgdEdn, bkdEdn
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
     * Each has check tests the length only: a pair with its fc set and lcb 0 counts as absent.
     */
    boolean hasThreadingInfo() {
        return rmdThreading.second != 0;
    }

    boolean hasHybridListFormats() {
        return sttbRgtplc.second != 0;
    }

    boolean hasEnvelopeInfo() {
        return msoEnvelope.second != 0;
    }

    boolean hasLanguageAutoDetectData() {
        return plcfLad.second != 0;
    }

    boolean hasGrammarCheckerOptions() {
        return plcosl.second != 0;
    }
}
