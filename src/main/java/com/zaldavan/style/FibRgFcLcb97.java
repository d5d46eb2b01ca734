package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * File information block of a Word binary document: the Word 97 block (93 pairs): styles,
 * footnotes, sections, fields, bookmarks, text boxes, lists and the piece table. Each pair is the
 * offset (fc, first) and byte length (lcb, second) of a structure in the table stream.
 */
class FibRgFcLcb97 {
    /**
     * Declared three to a line; only pairs() fixes the order in the file.
     */
    CountedSection stshfOrig = new CountedSection(), stshf = new CountedSection(), plcffndRef = new CountedSection();
    CountedSection plcffndTxt = new CountedSection(), plcfandRef = new CountedSection(), plcfandTxt = new CountedSection();
    CountedSection plcfSed = new CountedSection(), plcPad = new CountedSection(), plcfPhe = new CountedSection();
    CountedSection sttbfGlsy = new CountedSection(), plcfGlsy = new CountedSection(), plcfHdd = new CountedSection();
    CountedSection plcfBteChpx = new CountedSection(), plcfBtePapx = new CountedSection(), plcfSea = new CountedSection();
    CountedSection sttbfFfn = new CountedSection(), plcfFldMom = new CountedSection(), plcfFldHdr = new CountedSection();
    CountedSection plcfFldFtn = new CountedSection(), plcfFldAtn = new CountedSection(), plcfFldMcr = new CountedSection();
    CountedSection sttbfBkmk = new CountedSection(), plcfBkf = new CountedSection(), plcfBkl = new CountedSection();
    /**
     * unused1 to unused4 are placeholders, read and written back as found, so the pairs after them
     * stay at their offsets in the block.
     */
    CountedSection cmds = new CountedSection(), unused1 = new CountedSection(), sttbfMcr = new CountedSection();
    CountedSection prDrvr = new CountedSection(), prEnvPort = new CountedSection(), prEnvLand = new CountedSection();
    CountedSection wss = new CountedSection(), dop = new CountedSection(), sttbfAssoc = new CountedSection();
    CountedSection clx = new CountedSection(), plcfPgdFtn = new CountedSection(), autosaveSource = new CountedSection();
    CountedSection grpXstAtnOwners = new CountedSection(), sttbfAtnBkmk = new CountedSection(), unused2 = new CountedSection();
    CountedSection unused3 = new CountedSection(), plcSpaMom = new CountedSection(), plcSpaHdr = new CountedSection();
    CountedSection plcfAtnBkf = new CountedSection(), plcfAtnBkl = new CountedSection(), pms = new CountedSection();
    CountedSection formFldSttbs = new CountedSection(), plcfendRef = new CountedSection(), plcfendTxt = new CountedSection();
    CountedSection plcfFldEdn = new CountedSection(), unused4 = new CountedSection(), dggInfo = new CountedSection();
    CountedSection sttbfRMark = new CountedSection(), sttbfCaption = new CountedSection(), sttbfAutoCaption = new CountedSection();
    CountedSection plcfWkb = new CountedSection(), plcfSpl = new CountedSection(), plcftxbxTxt = new CountedSection();
    CountedSection plcfFldTxbx = new CountedSection(), plcfHdrtxbxTxt = new CountedSection(), plcffldHdrTxbx = new CountedSection();
    CountedSection stwUser = new CountedSection(), sttbTtmbd = new CountedSection(), cookieData = new CountedSection();
    CountedSection pgdMotherOld = new CountedSection(), bkdMotherOld = new CountedSection(), pgdFtnOld = new CountedSection();
    CountedSection bkdFtnOld = new CountedSection(), pgdEdnOld = new CountedSection(), bkdEdnOld = new CountedSection();
    CountedSection sttbfIntlFld = new CountedSection(), routeSlip = new CountedSection(), sttbSavedBy = new CountedSection();
    CountedSection sttbFnm = new CountedSection(), plfLst = new CountedSection(), plfLfo = new CountedSection();
    CountedSection plcfTxbxBkd = new CountedSection(), plcfTxbxHdrBkd = new CountedSection(), docUndoWord9 = new CountedSection();
    CountedSection rgbUse = new CountedSection(), usp = new CountedSection(), uskf = new CountedSection();
    CountedSection plcupcRgbUse = new CountedSection(), plcupcUsp = new CountedSection(), sttbGlsyStyle = new CountedSection();
    CountedSection plgosl = new CountedSection(), plcocx = new CountedSection(), plcfBteLvc = new CountedSection();
    CountedSection ftModified = new CountedSection(), plcfLvcPre10 = new CountedSection(), plcfAsumy = new CountedSection();
    CountedSection plcfGram = new CountedSection(), sttbListNames = new CountedSection(), sttbfUssr = new CountedSection();

    /**
     * The 93 pairs in file order. Because read and write share this array, an entry moved here
     * still round-trips the bytes unchanged, but the named fields and the has checks then refer to
     * another pair. A new array is built on each call.
     */
    private CountedSection[] pairs() {
        return new CountedSection[] {
            stshfOrig, stshf, plcffndRef, plcffndTxt, plcfandRef, plcfandTxt, plcfSed, plcPad,
            plcfPhe, sttbfGlsy, plcfGlsy, plcfHdd, plcfBteChpx, plcfBtePapx, plcfSea, sttbfFfn,
            plcfFldMom, plcfFldHdr, plcfFldFtn, plcfFldAtn, plcfFldMcr, sttbfBkmk, plcfBkf, plcfBkl,
            cmds, unused1, sttbfMcr, prDrvr, prEnvPort, prEnvLand, wss, dop,
            sttbfAssoc, clx, plcfPgdFtn, autosaveSource, grpXstAtnOwners, sttbfAtnBkmk, unused2, unused3,
            plcSpaMom, plcSpaHdr, plcfAtnBkf, plcfAtnBkl, pms, formFldSttbs, plcfendRef, plcfendTxt,
            plcfFldEdn, unused4, dggInfo, sttbfRMark, sttbfCaption, sttbfAutoCaption, plcfWkb, plcfSpl,
            plcftxbxTxt, plcfFldTxbx, plcfHdrtxbxTxt, plcffldHdrTxbx, stwUser, sttbTtmbd, cookieData, pgdMotherOld,
            bkdMotherOld, pgdFtnOld, bkdFtnOld, pgdEdnOld, bkdEdnOld, sttbfIntlFld, routeSlip, sttbSavedBy,
            sttbFnm, plfLst, plfLfo, plcfTxbxBkd, plcfTxbxHdrBkd, docUndoWord9, rgbUse, usp,
            uskf, plcupcRgbUse, plcupcUsp, sttbGlsyStyle, plgosl, plcocx, plcfBteLvc, ftModified,
            plcfLvcPre10, plcfAsumy, plcfGram, sttbListNames, sttbfUssr
        };
    }

    /**
     * Reads the pairs back to back with nothing between them; the reader must stand at stshfOrig.
     */
    void read(BinaryReader reader) throws Exception {
        for (CountedSection pair : pairs())
            pair.read(reader);
    }

    /**
     * Writes all 93 pairs, empty or not, so the block keeps its size.
     */
    void write(BinaryWriter writer) throws Exception {
        for (CountedSection pair : pairs())
            pair.write(writer);
    }

    /**
     * The has checks below test the lcb only: a pair with a nonzero fc and a zero lcb counts as
     * absent.
     */
    boolean hasPrinterDriverInfo() {
        return prDrvr.second != 0;
    }

    boolean hasLastSelectionInfo() {
        return wss.second != 0;
    }

    boolean hasAutoCaptions() {
        return sttbfAutoCaption.second != 0;
    }

    boolean hasSpellCheckerInfo() {
        return plcfSpl.second != 0;
    }

    boolean hasGrammarCheckerInfo() {
        return plcfGram.second != 0;
    }

    boolean hasRouteSlip() {
        return routeSlip.second != 0;
    }

    boolean hasSaveHistory() {
        return sttbSavedBy.second != 0;
    }

    boolean hasVersions() {
        return docUndoWord9.second != 0;
    }

    boolean hasActiveXInfo() {
        return plcocx.second != 0;
    }

    boolean hasAutoSummaryPriorities() {
        return plcfAsumy.second != 0;
    }
}
