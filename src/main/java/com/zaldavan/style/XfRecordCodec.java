/*
 * Reads and writes one fixed-layout binary record of document-wide settings. The record is packed
 * as 16- and 32-bit words whose bits are unpacked into the FormatState from doc.getPageSetup(),
 * the footnote and endnote settings, document protection, compatibility options and math
 * properties. readXfRecord seeks to the record start and reads blocks in a fixed order, with the
 * later blocks gated by the record's own version (500, 544, 594, 616, 674) and the last one also
 * by ctx.fileVersion. writeXfRecord emits every block in the same order and returns the byte
 * count, filling the slots the reader skips with constants or zeros, so the two sequences of calls
 * must be kept in step. The compatibility options are reset to a version preset before they are
 * read, and the static codePages table maps between encoding names and code page numbers.
 */
package com.zaldavan.style;

import imaging.BiMap;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.StringUtils2;

/**
 * All members are static, so the only state kept between calls is the codePages table, and each
 * call works on the Context it is given.
 */
class XfRecordCodec {
    // Maps encoding names to their code pages.
    private static BiMap codePages;

    static {
        // Filled once when the class loads. readXfRecord looks up a name by number with getName
        // and writeXfRecord looks up a number by name with getValue, so an entry added here serves
        // both directions.
        codePages = new BiMap();
        codePages.put("gb2312", 936);
        codePages.put("windows-1252", 1252);
        codePages.put("windows-1251", 1251);
        codePages.put("big5", 950);
        codePages.put("utf-8", 65001);
        codePages.put("us-ascii", 20127);
        codePages.put("shift_jis", 932);
        codePages.put("ks_c_5601-1987", 949);
        codePages.put("windows-1255", 1255);
    }

    /**
     * Reads the record that starts at pos.first into doc. pos.second is the record's own version
     * and decides which trailing blocks exist, while ctx.fileVersion chooses the compatibility
     * preset and also gates the last block. Reads must follow the byte order that writeXfRecord
     * produces, because adding or removing one skipped read shifts every later field. Protection
     * type and print layout are set by several bits in turn, so the last matching bit read wins.
     */
    static void readXfRecord(BinaryReader rr, CountedSection pos, Context doc, ParseContext2 ctx) throws Exception {
        FormatState state = doc.getPageSetup();
        int offset = pos.first;
        int fileVersion = pos.second;

        // The stream is positioned at the record start before any read, so the caller's earlier
        // position has no effect on what is decoded.
        rr.getStream().seek(offset, 0);

        int tempUByteValue = rr.readUnsignedShort() & 0xFFFF;

        // In the first word, bit 0 is even/odd headers, bit 1 is widow control and bits 5-6 are
        // the footnote position. Bit 2, which the writer sets for non-empty mail merge data, is
        // not read back.
        state.evenAndOddHeaders = (tempUByteValue & 1) != 0;
        state.widowControl = (tempUByteValue & 2) != 0;

        // Worked example: the word 0x0043 turns on even/odd headers and widow control, and it
        // gives the position (0x40 & 0x60) >> 5 = 2.
        doc.getFootnoteSettings().setPosition((tempUByteValue & 0x60) >> 5);

        tempUByteValue = rr.readUnsignedShort() & 0xFFFF;

        // The low two bits are the restart mode and the upper 14 bits the column count, so 0x0011
        // gives restart 1 and columns 4.
        doc.getFootnoteSettings().setRestart(tempUByteValue & 0x3);
        doc.getFootnoteSettings().setColumns((tempUByteValue & 0xFFFC) >> 2);

        tempUByteValue = rr.readUnsignedShort() & 0xFFFF;

        state.flagThree = (tempUByteValue & 0x100) != 0;
        state.flagFour = (tempUByteValue & 0x200) != 0;
        // This flag is stored inverted: a clear 0x800 bit means true, and the writer sets 2048
        // only when the flag is false.
        state.doNotHyphenateCaps = (tempUByteValue & 0x800) == 0;
        state.autoHyphenation = (tempUByteValue & 0x1000) != 0;
        state.linkStyles = (tempUByteValue & 0x4000) != 0;
        state.trackRevisions = (tempUByteValue & 0x8000) != 0;

        tempUByteValue = rr.readUnsignedShort() & 0xFFFF;

        state.flagNine = (tempUByteValue & 4) != 0;
        state.flagTen = (tempUByteValue & 8) != 0;

        // Protection type bits are checked in this order: comments (0x10), form fields (0x200),
        // revisions (0x4000) and, for version 616 and later, read-only. Each setProtectionType
        // replaces the previous type, so when several bits are set the last one checked is kept.
        if ((tempUByteValue & 16) != 0) {
            state.documentProtection.setProtectionType(ProtectionType.ALLOW_ONLY_COMMENTS);
        }

        if ((tempUByteValue & 32) != 0) {
            // printLayout is later overwritten with 2, 3 or 4 if their bits are set in the newer
            // blocks, so the value 1 survives only when none of those bits are present.
            state.printLayout = 1;
        }

        if ((tempUByteValue & 0x200) != 0) {
            state.documentProtection.setProtectionType(ProtectionType.ALLOW_ONLY_FORM_FIELDS);
        }

        // Enforcement is read independently of the protection type. The writer stores it twice,
        // once in this word and once in the 16-bit protection word of the 616 block.
        state.documentProtection.setEnforced((tempUByteValue & 0x400) != 0);

        state.setBorders((tempUByteValue & 0x800) != 0);
        state.flagTwelve = (tempUByteValue & 0x1000) != 0;

        if ((tempUByteValue & 0x4000) != 0) {
            state.documentProtection.setProtectionType(ProtectionType.ALLOW_ONLY_REVISIONS);
        }

        state.embedTrueTypeFonts = (tempUByteValue & 0x8000) != 0;
        // The writer puts toFlags(u) in this slot as a short. The reader skips it and takes the
        // compatibility bits from the full 32-bit words in the later blocks.
        rr.readUnsignedShort();
        state.defaultTabStop = rr.readUnsignedShort() & 0xFFFF;
        // The stored number is a code page, turned into its encoding name through codePages; for
        // example, 1252 becomes windows-1252.
        state.charsetName = XfRecordCodec.codePages.getName(rr.readUnsignedShort() & 0xFFFF, "");
        state.hyphenationZone = rr.readUnsignedShort() & 0xFFFF;
        state.consecutiveHyphenLimit = rr.readUnsignedShort() & 0xFFFF;
        // These reads skip a zero short, three date slots, the revision number, editing time, word
        // and character counts, a short written as 1 and the paragraph count. The built-in
        // properties are therefore not restored from this record.
        rr.readUnsignedShort();
        rr.readUnsignedInt();
        rr.readUnsignedInt();
        rr.readUnsignedInt();
        rr.readShort();
        rr.readInt();
        rr.readInt();
        rr.readInt();
        rr.readShort();
        rr.readInt();

        tempUByteValue = rr.readUnsignedShort() & 0xFFFF;

        // Same packing as the footnote word: the restart mode is in bits 0-1 and the columns are
        // in bits 2-15.
        doc.getEndnoteSettings().setRestart(tempUByteValue & 0x03);
        doc.getEndnoteSettings().setColumns((tempUByteValue & 0xFFFC) >> 2);

        tempUByteValue = rr.readUnsignedShort() & 0xFFFF;

        // The endnote position uses only the low two bits here, while the footnote position sits
        // in bits 5-6 of the first word.
        doc.getEndnoteSettings().setPosition(tempUByteValue & 0x3);

        state.printFormsData = (tempUByteValue & 0x400) != 0;
        state.saveFormsData = (tempUByteValue & 0x800) != 0;
        // Both the shading flag and the subdocument-statistics flag are stored inverted: a clear
        // bit means true.
        state.doNotShadeFormData = (tempUByteValue & 0x1000) == 0;
        state.doNotIncludeSubdocsInStats = (tempUByteValue & 0x8000) == 0;

        // These six slots are written as the constants 1, 0, 0, 1 (as a short), 1 and 1, and they
        // are ignored on read.
        rr.readInt();
        rr.readInt();
        rr.readInt();

        rr.readShort();
        rr.readInt();
        rr.readInt();

        // The 32-bit value at this position is what the writer takes from getPasswordHash, and it
        // is passed to setPassword unchanged.
        int cbSectExt = rr.readInt();
        state.documentProtection.setPassword(cbSectExt);

        tempUByteValue = rr.readUnsignedShort() & 0xFFFF;

        // The view type is bits 0-2, the zoom percent is bits 3-11 and the zoom type is bits
        // 12-13. For 0x0323, the view type is 3, the zoom is 0x320 >> 3 = 100 and the zoom type is
        // 0.
        state.languageSettings.setViewType((tempUByteValue & 0x7));
        state.languageSettings.setZoomPercent((tempUByteValue & 0xFF8) >> 3);
        state.languageSettings.setZoomType((tempUByteValue & 0x3000) >> 12);

        state.gutterAtTop = (tempUByteValue & 0x8000) != 0;

        // Must run before u is taken below. It replaces state.compatSettings with a fresh preset chosen by
        // ctx.fileVersion, so anything set on the previous object is dropped.
        initFlagsForVersion(state, ctx.fileVersion);

        // u is taken after the preset is installed, so every applyFlags and setter call below
        // writes into the new preset object. Options not covered by the record's version keep the
        // preset's values.
        CompatSettings u = state.compatSettings;

        // This block exists in records of version 500 and later. For older records, every field
        // set below keeps the value it had before the call.
        if (fileVersion >= 500) {
            int bVer8Flags1 = rr.readInt();
            // This is the full 32-bit compatibility word. applyFlags sets all 32 options from it,
            // overwriting the preset's values for those options.
            applyFlags(bVer8Flags1, u);

            state.documentType = rr.readUnsignedShort() & 0xFFFF;
            int v = rr.readUnsignedShort() & 0xFFFF;
            state.punctuationKerning = (v & 1) != 0;
            // Bits 1-2 give a value from 0 to 3. Bits 3-4 (0x18) turn on the strict flag if either
            // one is set, while the writer sets only bit 3.
            state.characterSpacingControl = (v & 0x6) >> 1;
            state.strictFirstAndLastChars = (v & 0x18) != 0;
            if ((v & 0x20) != 0) {
                state.printLayout = 2;
            }

            // The counts come before fixed-size buffers that are always 101 and 51 characters
            // long, whatever the counts say, so the stream advances by the same amount in every
            // case.
            short cchTrail = rr.readShort();
            short cchLead = rr.readShort();
            // The language is a 3-bit code in bits 7-9, mapped to a code page. The writer maps it
            // back with langIdForCodePage.
            state.languageId = PayloadIo.codePageForLang((v & 0x380) >> 7);
            char[] trailingChars = PayloadIo.readCharArray(rr, true, 101);
            char[] leadingChars = PayloadIo.readCharArray(rr, true, 51);
            // An oversized count only logs a message, and the string is then cut to the buffer
            // length by Math.min below. A negative count reaches the String constructor unchanged
            // and makes it throw.
            if (cchTrail > 101) {
                ReportLogger.addDefaultMessage(ctx.options, "Too long following chars count, used defaults.");
            }

            if (cchLead > 51) {
                ReportLogger.addDefaultMessage(ctx.options, "Too long leading chars count, used defaults.");
            }

            state.noLineBreaksBefore = new String(trailingChars, 0, Math.min(cchTrail, 101));
            state.noLineBreaksAfter = new String(leadingChars, 0, Math.min(cchLead, 51));

            // The four drawing-grid values are signed shorts, written back by the writer with
            // short casts in the same order.
            state.drawingGridHorizontalOrigin = rr.readShort();
            state.drawingGridVerticalOrigin = rr.readShort();
            state.drawingGridHorizontalSpacing = rr.readShort();
            state.drawingGridVerticalSpacing = rr.readShort();

            v = rr.readUnsignedShort() & 0xFFFF;

            // The vertical grid interval is bits 0-6 and the horizontal interval is bits 8-14. For
            // 0x8305, vertical is 5, horizontal is 3, flagTwenty is false and margins-as-origin is
            // true.
            state.displayVerticalDrawingGridEvery = v & 0x7F;
            state.flagTwenty = (v & 0x80) != 0;
            state.displayHorizontalDrawingGridEvery = (v & 0x7F00) >> 8;
            state.useMarginsForDrawingGridOrigin = (v & 0x8000) != 0;

            v = rr.readUnsignedShort() & 0xFFFF;

            // alignmentBits is the 4-bit field in bits 1-4, so it ranges from 0 to 15.
            state.alignmentBits = (v & 0x1E) >> 1;

            // Bit 0x20 says a grammar state is stored, and bit 0x40 picks which one. 0x60 gives 1,
            // 0x20 gives 2 and a clear 0x20 gives 0, matching the 32 and 64 bits the writer sets.
            if ((v & 0x20) != 0) {
                state.grammarState = (v & 0x40) != 0 ? 1 : 2;
            } else {
                state.grammarState = 0;
            }

            state.saveSubsetFonts = (v & 0x80) != 0;
            state.flagTwentyThree = (v & 0x100) != 0;
            state.flagTwentyFour = (v & 0x200) != 0;
            state.alignBordersAndEdges = (v & 0x800) != 0;
            // Both border flags are stored inverted: a clear bit means the border does not
            // surround the header or footer.
            state.bordersDoNotSurroundHeader = (v & 0x1000) == 0;
            state.bordersDoNotSurroundFooter = (v & 0x2000) == 0;

            v = rr.readUnsignedShort() & 0xFFFF;
            // flagTwentyNine comes from bit 1 of this word. The writer always stores 0 in this
            // word and warns when the flag is set.
            state.flagTwentyEight = (v & 1) != 0;
            state.flagTwentyNine = (v & 2) != 0;

            // These 20 bytes (12 raw bytes plus two ints) correspond to the writer's constants 16,
            // 25 (shorts) and 100, 25, 0, 0 (ints).
            rr.readBytes(12);
            rr.readInt();
            rr.readInt();

            int bVer8Flags2 = rr.readInt();

            // The whole 32-bit word is stored on doc as it is and written back at the same
            // position from getDocEvents.
            doc.setDocEvents(bVer8Flags2);

            rr.readInt();

            rr.readBytes(30);

            rr.readUnsignedInt();
            rr.readUnsignedInt();
            rr.readInt();
            rr.readInt();
            rr.readUnsignedInt();

            // The footnote and endnote number formats are signed shorts stored in this order.
            doc.getFootnoteSettings().setNumberFormat(rr.readShort());
            doc.getEndnoteSettings().setNumberFormat(rr.readShort());
            rr.readUnsignedShort();
            rr.readUnsignedShort();
        } // >= 500

        // This block is for version 544 and later. Its layout is read in full, even though some
        // compatibility bits inside it are further gated by version.
        if (fileVersion >= 544) {
            // The short before the margin code is written as 0 and skipped here.
            rr.readUnsignedShort();
            int v = rr.readUnsignedShort() & 0xFFFF;
            state.marginCode = v;

            int bVer8Flags2 = rr.readInt();
            state.showEnvelope = (bVer8Flags2 & 2) != 0;

            // Bit 28 marks the web options in this word as present; when it is clear, those fields
            // keep their earlier values. The writer always sets this bit (268435456), so records
            // it produces are read back with the options applied.
            if (((bVer8Flags2 & 0x10000000) != 0)) {
                // The CSS flag is stored inverted, unlike the VML and PNG flags next to it.
                state.doNotRelyOnCss = (bVer8Flags2 & 0x200) == 0;
                state.relyOnVml = (bVer8Flags2 & 0x400) != 0;
                state.allowPng = (bVer8Flags2 & 0x800) != 0;
                // The screen size is the 4-bit field at bits 12-15, the pixels per inch the
                // 10-bit field at bits 18-27.
                state.targetScreenSize = (bVer8Flags2 & 0xF000) >> 12;
                state.doNotOrganizeInFolder = (bVer8Flags2 & 0x10000) == 0;
                state.doNotUseLongFileNames = (bVer8Flags2 & 0x20000) == 0;
                state.dpi = (bVer8Flags2 & 0xFFC0000) >> 18;
            }

            int bVer8Flags1 = rr.readInt();
            // The compatibility word is read and applied a second time in this block. For version
            // 544 records, these values replace those set in the 500 block.
            applyFlags(bVer8Flags1, u);

            // In the second compatibility word, bits 0-9 apply to every 544 record, bits 10-15
            // only from version 594, bits 16-17 from 616, and bits 18-31 only when the record is
            // 674 or later and ctx.fileVersion is at least 274. Bits for a version not reached
            // keep the preset values.
            bVer8Flags2 = rr.readInt();

            u.setShapeLayoutLikeWW8((bVer8Flags2 & 1) != 0);
            u.setFootnoteLayoutLikeWW8((bVer8Flags2 & 2) != 0);
            u.setDoNotUseHtmlParagraphAutoSpacing((bVer8Flags2 & 4) != 0);
            // Line-height adjustment in tables is the one inverted option in this word.
            u.setAdjustLineHeightInTable((bVer8Flags2 & 8) == 0);
            u.setForgetLastTabAlignment((bVer8Flags2 & 0x10) != 0);
            u.setAutoSpaceLikeWord95((bVer8Flags2 & 0x20) != 0);
            u.setAlignTablesRowByRow((bVer8Flags2 & 0x40) != 0);
            u.setLayoutRawTableWidth((bVer8Flags2 & 0x80) != 0);
            u.setLayoutTableRowsApart((bVer8Flags2 & 0x100) != 0);
            u.setUseWord97LineBreakRules((bVer8Flags2 & 0x200) != 0);

            if (fileVersion >= 594) {
                u.setDoNotBreakWrappedTables((bVer8Flags2 & 0x400) != 0);
                u.setDoNotSnapToGridInCell((bVer8Flags2 & 0x800) != 0);
                u.setNoFieldEndSelection((bVer8Flags2 & 0x1000) != 0);
                u.setApplyBreakingRules((bVer8Flags2 & 0x2000) != 0);
                u.setDoNotWrapTextWithPunct((bVer8Flags2 & 0x4000) != 0);
                u.setDoNotUseEastAsianBreakRules((bVer8Flags2 & 0x8000) != 0);
            }

            if (fileVersion >= 616) {
                u.setUseWord2002TableStyleRules((bVer8Flags2 & 0x10000) != 0);
                u.setGrowAutofit((bVer8Flags2 & 0x20000) != 0);
            }

            // Both versions must be new enough: the record's own (fileVersion) and the context's
            // (ctx.fileVersion). If either is below its threshold, these options stay at the
            // preset values.
            if (fileVersion >= 674 && ctx.fileVersion >= 274) {
                u.setUseNormalStyleForList((bVer8Flags2 & 0x40000) != 0);
                u.setDoNotUseIndentAsNumberingTabStop((bVer8Flags2 & 0x80000) != 0);
                u.setUseAltKinsokuLineBreakRules((bVer8Flags2 & 0x100000) != 0);
                u.setAllowSpaceOfSameStyleInTable((bVer8Flags2 & 0x200000) != 0);
                u.setDoNotSuppressIndentation((bVer8Flags2 & 0x400000) != 0);
                u.setDoNotAutofitConstrainedTables((bVer8Flags2 & 0x800000) != 0);
                u.setAutofitToFirstFixedWidthCell((bVer8Flags2 & 0x1000000) != 0);
                u.setUnderlineTabInNumList((bVer8Flags2 & 0x2000000) != 0);
                u.setDisplayHangulFixedWidth((bVer8Flags2 & 0x4000000) != 0);
                u.setSplitPgBreakAndParaMark((bVer8Flags2 & 0x8000000) != 0);
                u.setDoNotVertAlignCellWithSp((bVer8Flags2 & 0x10000000) != 0);
                u.setDoNotBreakConstrainedForcedTable((bVer8Flags2 & 0x20000000) != 0);
                u.setDoNotVertAlignInTxbx((bVer8Flags2 & 0x40000000) != 0);
                // The int is widened to long with sign extension, so a set bit 31 makes the int
                // negative and the AND with 0x80000000L non-zero.
                u.setUseAnsiKerningPairs((bVer8Flags2 & 0x80000000L) != 0);
            }

            // In this third compatibility word only bit 0 is used, and only under the same two
            // version checks.
            bVer8Flags2 = rr.readInt();

            if (fileVersion >= 674 && ctx.fileVersion >= 274) {
                u.setCachedColBalance((bVer8Flags2 & 1) != 0);
            }

            rr.readInt();
            rr.readInt();
            rr.readInt();
            rr.readInt();
            rr.readInt();

            bVer8Flags2 = rr.readInt();

            // Bit 16 goes to the document flags and bit 23 is the personal-information flag.
            doc.docFlags().setHideFlag((bVer8Flags2 & 0x10000) != 0);
            state.removePersonalInformation = (bVer8Flags2 & 0x800000) != 0;

            // Bit 27 marks the XML options as present, the same way bit 28 does for the web
            // options. The writer always sets it (134217728).
            if (((bVer8Flags2 & 0x8000000) != 0)) {
                // The schema-validation and invalid-XML-demarcation flags are stored inverted.
                state.doNotValidateAgainstSchema = (bVer8Flags2 & 0x10000000) == 0;
                state.saveInvalidXml = (bVer8Flags2 & 0x20000000) != 0;
                state.doNotDemarcateInvalidXml = (bVer8Flags2 & 0x40000000) == 0;
                state.alwaysMergeEmptyNamespace = (bVer8Flags2 & 0x80000000L) != 0;
            }
        }

        // This block is for version 594 and later. Its first int is written as zero and skipped.
        if (fileVersion >= 594) {
            rr.readInt();
            int v = rr.readUnsignedShort() & 0xFFFF;
            state.doNotEmbedSystemFonts = (v & 1) != 0;
            state.doNotEmbedSmartTags = (v & 8) == 0;
            state.flagForty3 = (v & 0x10) != 0;

            // Bits 0x40 and 0x80 set printLayout to 3 and 4. With both set, the value is 4 because
            // that check runs last.
            if ((v & 0x40) != 0) {
                state.printLayout = 3;
            }

            if ((v & 0x80) != 0) {
                state.printLayout = 4;
            }

            state.revisionViewMarkup = (v & 0x1000) != 0;
            state.revisionViewComments = (v & 0x2000) != 0;
            state.revisionViewInsDel = (v & 0x4000) != 0;
            state.revisionViewFormatting = (v & 0x8000) != 0;

            state.rowCount = rr.readUnsignedShort() & 0xFFFF;

            rr.readUnsignedShort();
            state.fontSettings.setFlags(rr.readUnsignedShort());
            // The writer stores this count only when printLayout is 3 or 4 and writes 0 otherwise,
            // so a written record read back yields 0 for other layouts.
            state.bookFoldPrintingSheets = rr.readUnsignedShort() & 0xFFFF;
            state.fieldAG = rr.readInt();
            rr.readInt();
            rr.readInt();
            rr.readInt();
            rr.readInt();
            rr.readInt();
            rr.readInt();
            rr.readInt();
            state.fieldAF = rr.readInt();
        }

        // This block is for version 616 and later.
        if (fileVersion >= 616) {
            int tempUIntValue = rr.readInt();

            // Read-only is the last protection check, so it replaces any type set from the 16-bit
            // word read earlier.
            if ((tempUIntValue & 0x1) != 0) {
                state.documentProtection.setProtectionType(ProtectionType.READ_ONLY);
            }

            boolean fResetPageNumberAtSectionBreak = (tempUIntValue & 0x2) != 0;
            state.documentProtection.setAutoFormatOverride((tempUIntValue & 0x4) != 0);
            state.saveXmlDataOnly = (tempUIntValue & 0x8) != 0;
            state.useXsltWhenSaving = (tempUIntValue & 0x10) != 0;
            boolean fRevProtForBookFold = (tempUIntValue & 0x20) != 0;
            // Formatting restriction needs both bits 0x2 and 0x20. The writer sets them together
            // as 0x22, so a word with only 0x2 reads back as not restricted.
            state.documentProtection.setFormattingRestricted(fResetPageNumberAtSectionBreak && fRevProtForBookFold);
            state.ignoreMixedContent = (tempUIntValue & 0x80) != 0;
            state.alwaysShowPlaceholderText = (tempUIntValue & 0x100) != 0;
            state.styleLockTheme = (tempUIntValue & 0x800) != 0;
            state.styleLockQFSet = (tempUIntValue & 0x1000) != 0;

            int v = rr.readUnsignedShort() & 0xFFFF;

            // flagO is set here and again in the 674 block from bit 9 of another word, so for
            // those records the later value is kept.
            state.flagO = (v & 0x1) != 0;
            state.flagF = (v & 0x2) != 0;
            state.flagP = (v & 0x4) != 0;

            // Bit 7 of this word is the lock flag. Bits 3-6 hold enforcement and a protection code
            // that writeXfRecord produces but this method does not decode.
            doc.docFlags().setLockFlag((v & 0x80) != 0);

            rr.readUnsignedShort();
            rr.readUnsignedShort();
            rr.readInt();
            rr.readUnsignedShort();
            rr.readUnsignedShort();
            rr.readInt();
        }

        // This last block is gated like the 674 compatibility bits, on both the record version and
        // ctx.fileVersion.
        if (fileVersion >= 674 && ctx.fileVersion >= 274) {
            rr.readInt();

            int tempUIntValue = rr.readInt();
            // Both tracking flags are stored inverted: a clear bit means tracking is off.
            state.doNotTrackFormatting = (tempUIntValue & 0x1) == 0;
            state.doNotTrackMoves = (tempUIntValue & 0x2) == 0;
            // The style pane sort method is the 4-bit field at bits 5-8.
            state.stylePaneSortMethod = MathJcMapper.mapAlignmentCode((tempUIntValue & 0x1E0) >> 5);
            state.flagO = (tempUIntValue & 0x200) != 0;
            rr.readInt();
            rr.readInt();
            rr.readInt();
            rr.readInt();

            // The math properties close the record, so this call must come last to consume the
            // final bytes that writeAlignment emits.
            readAlignment(rr, doc);
        }

        int countedSize = (int) rr.getStream().position() - offset;
    }

    /**
     * Decodes the math settings in this order: one 32-bit bit field, a style index into
     * doc.getFontLookup(), two indents, four skipped ints and a page width. The fields match
     * writeAlignment one for one.
     */
    private static void readAlignment(BinaryReader rd, Context doc) throws Exception {
        FormatState state = doc.getPageSetup();
        int val = rd.readInt();
        // Spacing before is bits 0-1, spacing after bits 2-3, line rule bits 4-6, keep-together
        // bit 8, alignment bit 9, list level bit 10, bidi bit 11 and auto spacing bit 12. For
        // 0x0216, the values are before 2, after 1, line rule 1 and alignment 1.
        state.mathProperties.setSpacingBefore(val & 3);
        state.mathProperties.setSpacingAfter((val & 0xC) >> 2);
        state.mathProperties.setLineRule((val & 0x70) >> 4);
        state.mathProperties.setKeepTogether((((val & 0x100) >> 8) != 0));
        state.mathProperties.setAlignment((val & 0x200) >> 9);
        state.mathProperties.setListLevel((val & 0x400) >> 10);
        state.mathProperties.setBidi((((val & 0x800) >> 11) != 0));
        state.mathProperties.setAutoSpacing((((val & 0x1000) >> 12) != 0));

        short borderKind = rd.readShort();

        // A negative index, or one at or past the style list size, is ignored, and the style id
        // keeps its previous value.
        if (borderKind >= 0 && borderKind < doc.getFontLookup().size()) {
            state.mathProperties.setStyleName(doc.getFontLookup().getFont(borderKind).getName());
        }

        state.mathProperties.setFirstLineIndent(rd.readInt());
        state.mathProperties.setHangingIndent(rd.readInt());
        // These four ints are written as zeros by writeAlignment.
        rd.readInt();
        rd.readInt();
        rd.readInt();
        rd.readInt();
        state.mathProperties.setPageWidth(rd.readInt());
    }

    /**
     * Writes the record to tw and returns its length in bytes, taken as the difference of stream
     * positions before and after. Every block is written regardless of version, and constants fill
     * the slots the reader skips. The bits that the reader treats as block markers (0x10000000 in
     * the web options word and 0x8000000 in the XML options word) are always set. A protection
     * type not handled by the switch below throws IllegalStateException.
     */
    static int writeXfRecord(Context doc, BinaryWriter tw, ChangeListener listener) throws Exception {
        FormatState state = doc.getPageSetup();
        int startingPosition = (int) tw.getStream().position();
        int num = 0;
        num |= (state.evenAndOddHeaders ? 1 : 0);
        num |= (state.widowControl ? 2 : 0);
        // Bit 2 marks non-empty mail merge data.
        num |= (state.mailMerge.getSize() != 0 ? 4 : 0);
        num |= (doc.getFootnoteSettings().getPosition() << 5);
        tw.writeShort(num);
        num = 0;
        num |= doc.getFootnoteSettings().getRestart();
        num |= doc.getFootnoteSettings().getColumns() << 2;
        tw.writeShort(num);
        num = 0;
        // The constant bits 0xf1 (bits 0 and 4-7) are always set alongside the flag bits.
        num |= 0xf1;
        num |= (state.flagThree ? 256 : 0);
        num |= (state.flagFour ? 512 : 0);
        num |= (!state.doNotHyphenateCaps ? 2048 : 0);
        num |= (state.autoHyphenation ? 4096 : 0);
        num |= (state.linkStyles ? 16384 : 0);
        num |= (state.trackRevisions ? 32768 : 0);
        tw.writeShort(num);
        num = 0;
        num |= 0x80;
        num |= (state.flagNine ? 4 : 0);
        num |= (state.flagTen ? 8 : 0);
        // Read-only shares bit 16 with comments-only here. readXfRecord first sets comments-only
        // from this bit and then replaces it with read-only from bit 0 of the 616 word.
        num |= ((state.documentProtection.getProtectionType() == ProtectionType.ALLOW_ONLY_COMMENTS ||
                state.documentProtection.getProtectionType() == ProtectionType.READ_ONLY) ? 16 : 0);
        num |= ((state.printLayout == 1) ? 32 : 0);
        num |= ((state.documentProtection.getProtectionType() == ProtectionType.ALLOW_ONLY_FORM_FIELDS) ? 512 : 0);
        num |= (state.documentProtection.isEnforced() ? 1024 : 0);
        num |= (state.hasBorders() ? 2048 : 0);
        num |= (state.flagTwelve ? 4096 : 0);
        num |= (state.documentProtection.getProtectionType() == ProtectionType.ALLOW_ONLY_REVISIONS ? 16384 : 0);
        num |= (state.embedTrueTypeFonts ? 32768 : 0);
        tw.writeShort(num);
        CompatSettings u = state.compatSettings;
        // toFlags returns the full 32-bit compatibility word. Here it fills the 16-bit slot the
        // reader skips, and the same word is written again as 32 bits at the 500 and 544
        // positions.
        num = toFlags(u);
        tw.writeShort(num);
        tw.writeShort(state.defaultTabStop);
        // This is the inverse of the lookup in readXfRecord, so windows-1252 is written as 1252.
        tw.writeShort(XfRecordCodec.codePages.getValue(state.charsetName, 0));
        tw.writeShort(state.hyphenationZone);
        tw.writeShort(state.consecutiveHyphenLimit);
        tw.writeShort(0);
        // The built-in properties are written here but not restored by readXfRecord, which skips
        // these slots.
        DateCodec.writeDate(doc.getBuiltInProperties().getCreatedTime(), tw);
        DateCodec.writeDate(doc.getBuiltInProperties().getLastSavedTime(), tw);
        DateCodec.writeDate(doc.getBuiltInProperties().getLastPrinted(), tw);
        tw.writeShort((short) doc.getBuiltInProperties().getRevisionNumber());
        tw.writeInt(doc.getBuiltInProperties().getTotalEditingTime());
        tw.writeInt(doc.getBuiltInProperties().getWords());
        tw.writeInt(doc.getBuiltInProperties().getCharacters());
        tw.writeShort((short) 1);
        tw.writeInt(doc.getBuiltInProperties().getParagraphs());
        num = 0;
        num |= doc.getEndnoteSettings().getRestart();
        num |= doc.getEndnoteSettings().getColumns() << 2;
        tw.writeShort(num);
        num = 0;
        num |= doc.getEndnoteSettings().getPosition();
        num |= (state.printFormsData ? 1024 : 0);
        num |= (state.saveFormsData ? 2048 : 0);
        num |= (!state.doNotShadeFormData ? 4096 : 0);
        num |= (!state.doNotIncludeSubdocsInStats ? 32768 : 0);
        tw.writeShort(num);
        // These constants fill the six slots that the reader skips after the endnote words.
        tw.writeInt(1);
        tw.writeInt(0);
        tw.writeInt(0);
        tw.writeShort((short) 1);
        tw.writeInt(1);
        tw.writeInt(1);
        // The password hash goes into the slot that readXfRecord passes to setPassword.
        tw.writeInt(state.documentProtection.getPasswordHash());
        num = 0;
        num |= state.languageSettings.getViewType();
        num |= state.languageSettings.getZoomPercent() << 3;
        num |= state.languageSettings.getZoomType() << 12;
        num |= (state.gutterAtTop ? 32768 : 0);
        tw.writeShort(num);
        tw.writeInt(toFlags(u));
        tw.writeShort(state.documentType);
        num = 0;
        num |= (state.punctuationKerning ? 1 : 0);
        // characterSpacingControl must stay within 0-3, because it is shifted into bits 1-2
        // without a mask and bit 3 holds the strict-characters flag.
        num |= (state.characterSpacingControl << 1);
        num |= (state.strictFirstAndLastChars ? 8 : 0);
        num |= ((state.printLayout == 2) ? 32 : 0);
        // This is the inverse of codePageForLang in the reader; the language code takes bits 7-9.
        num |= (PayloadIo.langIdForCodePage(state.languageId) << 7);
        tw.writeShort(num);

        // Following chars
        int cchTrail = 0;
        // Both buffers are zero-filled Java arrays that are written in full, so the record has the
        // same size whatever the string lengths. The counts written below tell the reader how many
        // characters are real, and longer strings are cut to 101 and 51 characters.
        char[] trailingChars = new char[101];

        if (state.noLineBreaksBefore != null) {
            cchTrail = Math.min(101, state.noLineBreaksBefore.length());
            StringUtils2.getChars(state.noLineBreaksBefore, 0, trailingChars, 0, cchTrail);
        }

        int cchLead = 0;
        char[] leadingChars = new char[51];

        if (state.noLineBreaksAfter != null) {
            cchLead = Math.min(51, state.noLineBreaksAfter.length());
            StringUtils2.getChars(state.noLineBreaksAfter, 0, leadingChars, 0, cchLead);
        }

        tw.writeShort((short) cchTrail);
        tw.writeShort((short) cchLead);
        tw.writeChars(trailingChars);
        tw.writeChars(leadingChars);

        tw.writeShort((short) state.drawingGridHorizontalOrigin);
        tw.writeShort((short) state.drawingGridVerticalOrigin);
        tw.writeShort((short) state.drawingGridHorizontalSpacing);
        tw.writeShort((short) state.drawingGridVerticalSpacing);
        num = 0;
        // The vertical and horizontal intervals are ORed in without masks, so each must fit in 7
        // bits (0-127) to stay out of bits 7 and 15.
        num |= state.displayVerticalDrawingGridEvery;
        num |= (state.flagTwenty ? 128 : 0);
        num |= (state.displayHorizontalDrawingGridEvery << 8);
        num |= (state.useMarginsForDrawingGridOrigin ? 32768 : 0);
        tw.writeShort(num);
        num = 0;
        // alignmentBits is shifted into bits 1-4 without a mask, so it must stay within 0-15.
        num |= (state.alignmentBits << 1);
        num |= (state.grammarState != 0 ? 32 : 0);
        num |= ((state.grammarState == 1) ? 64 : 0);
        num |= (state.saveSubsetFonts ? 128 : 0);
        num |= (state.flagTwentyThree ? 256 : 0);
        num |= (state.flagTwentyFour ? 512 : 0);
        // Bit 10 (1024) is always set, and the reader does not read it.
        num |= 1024;
        num |= (state.alignBordersAndEdges ? 2048 : 0);
        num |= (!state.bordersDoNotSurroundHeader ? 4096 : 0);
        num |= (!state.bordersDoNotSurroundFooter ? 8192 : 0);

        // The auto-version flag is never written.
        int autoVersion = 0;

        if (state.flagTwentyNine) {
            ReportLogger.addWarningMessage(listener, WarningSource.DOC, "Word2003 versioning feature is not supported, AutoVersion option turned off");
        }

        tw.writeShort(num);
        tw.writeShort(autoVersion);
        // These constants occupy the 20 bytes that readXfRecord skips as 12 raw bytes and two
        // ints.
        tw.writeShort(16);
        tw.writeShort(25);
        tw.writeInt(100);
        tw.writeInt(25);
        tw.writeInt(0);
        tw.writeInt(0);
        tw.writeInt(doc.getDocEvents());
        tw.writeInt(0);
        // Thirty zero bytes match the reader's readBytes(30).
        byte[] unusedValues = new byte[30];
        tw.write(unusedValues);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0);
        tw.writeInt(0);
        tw.writeInt(0);
        tw.writeShort((short) doc.getFootnoteSettings().getNumberFormat());
        tw.writeShort((short) doc.getEndnoteSettings().getNumberFormat());
        tw.writeShort(0);
        tw.writeShort(0);
        // This third zero short is read and discarded by readXfRecord as the first short of the
        // 544 block.
        tw.writeShort(0);

        // Write margin code
        tw.writeShort(state.marginCode);

        num = 0;
        num |= (state.showEnvelope ? 2 : 0);
        // The web options mirror the reader's decoding, so targetScreenSize must stay within 0-15
        // and dpi within 0-1023 to keep to their 4-bit and 10-bit fields.
        num |= (!state.doNotRelyOnCss ? 512 : 0);
        num |= (state.relyOnVml ? 1024 : 0);
        num |= (state.allowPng ? 2048 : 0);
        num |= (state.targetScreenSize << 12);
        num |= (!state.doNotOrganizeInFolder ? 65536 : 0);
        num |= (!state.doNotUseLongFileNames ? 131072 : 0);
        num |= (state.dpi << 18);

        // Bit 28 marks the web options as present, which makes readXfRecord apply them.
        num |= 268435456;

        tw.writeInt(num);
        // This second copy of the compatibility word is applied again by the reader's 544 block.
        tw.writeInt(toFlags(u));

        // Each option uses the same bit as in readXfRecord, with line-height adjustment in tables
        // stored inverted.
        num = 0;
        num |= (u.getShapeLayoutLikeWW8() ? 1 : 0);
        num |= (u.getFootnoteLayoutLikeWW8() ? 2 : 0);
        num |= (u.getDoNotUseHtmlParagraphAutoSpacing() ? 4 : 0);
        num |= (!u.getAdjustLineHeightInTable() ? 8 : 0);
        num |= (u.getForgetLastTabAlignment() ? 16 : 0);
        num |= (u.getAutoSpaceLikeWord95() ? 32 : 0);
        num |= (u.getAlignTablesRowByRow() ? 64 : 0);
        num |= (u.getLayoutRawTableWidth() ? 128 : 0);
        num |= (u.getLayoutTableRowsApart() ? 256 : 0);
        num |= (u.getUseWord97LineBreakRules() ? 512 : 0);
        num |= (u.getDoNotBreakWrappedTables() ? 1024 : 0);
        num |= (u.getDoNotSnapToGridInCell() ? 2048 : 0);
        num |= (u.getNoFieldEndSelection() ? 4096 : 0);
        num |= (u.getApplyBreakingRules() ? 8192 : 0);
        num |= (u.getDoNotWrapTextWithPunct() ? 16384 : 0);
        num |= (u.getDoNotUseEastAsianBreakRules() ? 32768 : 0);
        num |= (u.getUseWord2002TableStyleRules() ? 65536 : 0);
        num |= (u.getGrowAutofit() ? 131072 : 0);
        num |= (u.getUseNormalStyleForList() ? 262144 : 0);
        num |= (u.getDoNotUseIndentAsNumberingTabStop() ? 524288 : 0);
        num |= (u.getUseAltKinsokuLineBreakRules() ? 1048576 : 0);
        num |= (u.getAllowSpaceOfSameStyleInTable() ? 2097152 : 0);
        num |= (u.getDoNotSuppressIndentation() ? 4194304 : 0);
        num |= (u.getDoNotAutofitConstrainedTables() ? 8388608 : 0);
        num |= (u.getAutofitToFirstFixedWidthCell() ? 16777216 : 0);
        num |= (u.getUnderlineTabInNumList() ? 33554432 : 0);
        num |= (u.getDisplayHangulFixedWidth() ? 67108864 : 0);
        num |= (u.getSplitPgBreakAndParaMark() ? 134217728 : 0);
        num |= (u.getDoNotVertAlignCellWithSp() ? 268435456 : 0);
        num |= (u.getDoNotBreakConstrainedForcedTable() ? 536870912 : 0);
        num |= (u.getDoNotVertAlignInTxbx() ? 1073741824 : 0);
        // num is an int, and the compound |= narrows the long 2147483648L back to int, leaving bit
        // 31 set and num negative.
        num |= (u.getUseAnsiKerningPairs() ? 2147483648L : 0);
        tw.writeInt(num);
        // Only bit 0 of this word is used, for cached column balance.
        tw.writeInt(u.getCachedColBalance() ? 1 : 0);

        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);

        num = 0;
        num |= (doc.docFlags().hasFlagD() ? 65536 : 0);
        num |= (state.removePersonalInformation ? 8388608 : 0);
        // Bit 27 marks the XML options as present, so the reader applies the four flags that
        // follow.
        num |= 134217728;
        num |= (!state.doNotValidateAgainstSchema ? 268435456 : 0);
        num |= (state.saveInvalidXml ? 536870912 : 0);
        num |= (!state.doNotDemarcateInvalidXml ? 1073741824 : 0);
        num |= (state.alwaysMergeEmptyNamespace ? 2147483648L : 0);

        tw.writeInt(num);

        // This zero int matches the reader's first readInt in the 594 block.
        tw.writeInt(0L);

        // printLayout holds one value, so at most one of these two bits is set.
        boolean flagForty4 = state.printLayout == 3;
        boolean flagForty5 = state.printLayout == 4;

        num = 0;
        num |= (state.doNotEmbedSystemFonts ? 1 : 0);
        num |= (!state.doNotEmbedSmartTags ? 8 : 0);
        num |= (state.flagForty3 ? 16 : 0);
        num |= (flagForty4 ? 64 : 0);
        num |= (flagForty5 ? 128 : 0);
        num |= (state.revisionViewMarkup ? 4096 : 0);
        num |= (state.revisionViewComments ? 8192 : 0);
        num |= (state.revisionViewInsDel ? 16384 : 0);
        num |= (state.revisionViewFormatting ? 32768 : 0);

        tw.writeShort(num);
        tw.writeShort(state.rowCount);
        tw.writeShort(0);
        tw.writeShort((short) state.fontSettings.getFlags());

        // The sheet count is written only for book fold printing (3 and 4). Otherwise it is 0.
        if (flagForty4 || flagForty5) {
            tw.writeShort(state.bookFoldPrintingSheets);
        } else {
            tw.writeShort(0);
        }

        // fieldAG and fieldAF enclose seven zero ints, matching the reader's seven skipped ints.
        tw.writeInt(state.fieldAG);

        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);

        tw.writeInt(state.fieldAF);

        // In the 616 word, bit 0 is read-only, bits 1 and 5 together mean formatting restriction
        // (0x22) and bit 2 is auto-format override, followed by the XML and style-lock flags.
        num = 0;
        num |= (state.documentProtection.getProtectionType() == ProtectionType.READ_ONLY ? 1 : 0);
        num |= (state.documentProtection.isFormattingRestricted() ? 0x22 : 0);
        num |= (state.documentProtection.isAutoFormatOverride() ? 4 : 0);
        num |= (state.saveXmlDataOnly ? 8 : 0);
        num |= (state.useXsltWhenSaving ? 16 : 0);
        num |= (state.ignoreMixedContent ? 128 : 0);
        num |= (state.alwaysShowPlaceholderText ? 256 : 0);
        num |= (state.styleLockTheme ? 2048 : 0);
        num |= (state.styleLockQFSet ? 4096 : 0);
        tw.writeInt(num);

        // In this 16-bit word, bits 0-2 are flags, bit 3 is enforcement, bits 4-6 are a protection
        // code and bit 7 is the lock flag. For example, enforced comments-only protection with no
        // other flags gives 0x08 | 0x10 = 0x18.
        num = 0;
        num |= state.flagO ? 1 : 0;
        num |= state.flagF ? 2 : 0;
        num |= state.flagP ? 4 : 0;
        num |= state.documentProtection.isEnforced() ? 8 : 0;
        switch (state.documentProtection.getProtectionType()) {
            case ProtectionType.ALLOW_ONLY_REVISIONS:
                num |= 0;
                break;
            case ProtectionType.ALLOW_ONLY_COMMENTS:
                num |= 0x10;
                break;
            case ProtectionType.ALLOW_ONLY_FORM_FIELDS:
                num |= 0x20;
                break;
            case ProtectionType.READ_ONLY:
                num |= 0x30;
                break;
            case ProtectionType.NO_PROTECTION:
                // With no protection, the code is 0x30, and it becomes 0x70 when enforcement is
                // still on.
                num = state.documentProtection.isEnforced() ? (num | 0x70) : (num | 0x30);
                break;
            default:
                throw new IllegalStateException("Unknown document protection type.");
        }
        num |= (doc.docFlags().getLockFlag() ? 128 : 0);
        tw.writeShort(num);

        // These zeros match the reader's two shorts, int, two shorts and int that follow this
        // word. The int after them fills the first slot of the 674 block.
        tw.writeShort(0);
        tw.writeShort(0);
        tw.writeInt(0L);
        tw.writeShort(0);
        tw.writeShort(0);
        tw.writeInt(0L);
        tw.writeInt(0L);

        num = 0;
        // This is the inverse of the reader's 674 word: both tracking flags inverted,
        // stylePaneSortMethod mapped by mapHeightRule into bits 5-8, and flagO in bit 9.
        num |= !state.doNotTrackFormatting ? 1 : 0;
        num |= !state.doNotTrackMoves ? 2 : 0;
        num |= MathJcMapper.mapHeightRule(state.stylePaneSortMethod) << 5;
        num |= state.flagO ? 512 : 0;
        tw.writeInt(num);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);
        tw.writeInt(0L);

        // This call must be last, mirroring readAlignment at the end of the reader.
        writeAlignment(tw, doc);

        int finalPosition = (int) tw.getStream().position();
        // The positions are cast to int, so the stream offsets must fit in an int for this length
        // to be correct.
        return finalPosition - startingPosition;
    }

    /**
     * Writes the math settings in the order readAlignment reads them: the packed bit field, the
     * style index, two indents, four zero ints and the page width.
     */
    private static void writeAlignment(BinaryWriter rw, Context doc) throws Exception {
        FormatState state = doc.getPageSetup();
        // fgrpf is a long passed to writeInt. Each field ORed into it must stay inside its bits:
        // spacing 0-3, line rule 0-7, and alignment and list level 0-1.
        long fgrpf = 0;
        fgrpf |= state.mathProperties.getSpacingBefore();
        fgrpf |= state.mathProperties.getSpacingAfter() << 2;
        fgrpf |= state.mathProperties.getLineRule() << 4;
        fgrpf |= state.mathProperties.isKeepTogether() ? 256 : 0;
        fgrpf |= state.mathProperties.getAlignment() << 9;
        fgrpf |= state.mathProperties.getListLevel() << 10;
        fgrpf |= state.mathProperties.isBidi() ? 2048 : 0;
        fgrpf |= state.mathProperties.isAutoSpacing() ? 4096 : 0;
        rw.writeInt(fgrpf);

        // The style name is turned back into an index in doc.getFontLookup() and narrowed to
        // short, the inverse of the getFont lookup in readAlignment.
        rw.writeShort((short) (doc.getFontLookup().indexOfName(state.mathProperties.getStyleName())));
        rw.writeInt(state.mathProperties.getFirstLineIndent());
        rw.writeInt(state.mathProperties.getHangingIndent());
        rw.writeInt(0L);
        rw.writeInt(0L);
        rw.writeInt(0L);
        rw.writeInt(0L);
        rw.writeInt(state.mathProperties.getPageWidth());
    }

    /**
     * Packs the 32 compatibility options into one int, bit 0 first, using the same bit positions
     * as applyFlags. The options at 4096, 8192, 16384, 32768 and 1048576 are stored inverted and
     * set only when the getter returns false. Example: with only noTabHangInd and printColBlack
     * true and every inverted option true, the result is 1 | 16 = 17.
     */
    private static int toFlags(CompatSettings u) {
        int val = 0;
        val |= u.getNoTabHangInd() ? 1 : 0;
        val |= u.getNoSpaceRaiseLower() ? 2 : 0;
        val |= u.getSuppressSpBfAfterPgBrk() ? 4 : 0;
        val |= u.getWrapTrailSpaces() ? 8 : 0;
        val |= u.getPrintColBlack() ? 16 : 0;
        val |= u.getNoColumnBalance() ? 32 : 0;
        val |= u.getConvMailMergeEsc() ? 64 : 0;
        val |= u.getSuppressTopSpacing() ? 128 : 0;
        val |= u.getOrigWordTableRules() ? 256 : 0;
        val |= u.getTransparentMetafiles() ? 512 : 0;
        val |= u.getShowBreaksInFrames() ? 1024 : 0;
        val |= u.getSwapBordersFacingPages() ? 2048 : 0;
        val |= !u.getDoNotLeaveBackslashAlone() ? 4096 : 0;
        val |= !u.getDoNotExpandShiftReturn() ? 8192 : 0;
        val |= !u.getUlTrailSpace() ? 16384 : 0;
        val |= !u.getBalanceSingleByteDoubleByteWidth() ? 32768 : 0;

        val |= u.getSuppressTopSpacingMac5() ? 65536 : 0;
        val |= u.getSpacingInWholePoints() ? 131072 : 0;
        val |= u.getPrintBodyTextBeforeHeader() ? 262144 : 0;
        val |= u.getNoLeading() ? 524288 : 0;
        val |= !u.getSpaceForUL() ? 1048576 : 0;
        val |= u.getMwSmallCaps() ? 2097152 : 0;
        val |= u.getSuppressTopSpacingWP() ? 4194304 : 0;
        val |= u.getTruncateFontHeightsLikeWP6() ? 8388608 : 0;
        val |= u.getSubFontBySize() ? 16777216 : 0;
        val |= u.getLineWrapLikeWord6() ? 33554432 : 0;
        val |= u.getWw6BorderRules() ? 67108864 : 0;
        val |= u.getNoExtraLineSpacing() ? 134217728 : 0;
        val |= u.getSuppressBottomSpacing() ? 268435456 : 0;
        val |= u.getWpSpaceWidth() ? 536870912 : 0;
        val |= u.getWpJustification() ? 1073741824 : 0;
        // The long constant is narrowed back to int by the compound |=, so bit 31 ends up set and
        // val negative.
        val |= u.getUsePrinterMetrics() ? 2147483648L : 0;
        return val;
    }

    /**
     * Sets all 32 compatibility options from val, one bit each, inverting the same five bits that
     * toFlags inverts.
     */
    private static void applyFlags(int val, CompatSettings u) {
        u.setNoTabHangInd((val & 1) != 0);
        u.setNoSpaceRaiseLower((val & 2) != 0);
        u.setSuppressSpBfAfterPgBrk((val & 4) != 0);
        u.setWrapTrailSpaces((val & 8) != 0);
        u.setPrintColBlack((val & 0x10) != 0);
        u.setNoColumnBalance((val & 0x20) != 0);
        u.setConvMailMergeEsc((val & 0x40) != 0);
        u.setSuppressTopSpacing((val & 0x80) != 0);
        u.setOrigWordTableRules((val & 0x100) != 0);
        u.setTransparentMetafiles((val & 0x200) != 0);
        u.setShowBreaksInFrames((val & 0x400) != 0);
        u.setSwapBordersFacingPages((val & 0x800) != 0);
        u.setDoNotLeaveBackslashAlone((val & 0x1000) == 0);
        u.setDoNotExpandShiftReturn((val & 0x2000) == 0);
        u.setUlTrailSpace((val & 0x4000) == 0);
        u.setBalanceSingleByteDoubleByteWidth((val & 0x8000) == 0);
        u.setSuppressTopSpacingMac5((val & 0x10000) != 0);
        u.setSpacingInWholePoints((val & 0x20000) != 0);
        u.setPrintBodyTextBeforeHeader((val & 0x40000) != 0);
        u.setNoLeading((val & 0x80000) != 0);
        u.setSpaceForUL((val & 0x100000) == 0);
        u.setMwSmallCaps((val & 0x200000) != 0);
        u.setSuppressTopSpacingWP((val & 0x400000) != 0);
        u.setTruncateFontHeightsLikeWP6((val & 0x800000) != 0);
        u.setSubFontBySize((val & 0x1000000) != 0);
        u.setLineWrapLikeWord6((val & 0x2000000) != 0);
        u.setWw6BorderRules((val & 0x4000000) != 0);
        u.setNoExtraLineSpacing((val & 0x8000000) != 0);
        u.setSuppressBottomSpacing((val & 0x10000000) != 0);
        u.setWpSpaceWidth((val & 0x20000000) != 0);
        u.setWpJustification((val & 0x40000000) != 0);
        u.setUsePrinterMetrics((val & 0x80000000L) != 0);
    }

    /**
     * Installs a new preset by version range: 274 and up gives level 4, 268-273 level 3, 257-267
     * level 2, 217-256 level 1, and lower versions the empty preset. For example, 270 fails the
     * 274 test and passes 268, giving level 3.
     */
    private static void initFlagsForVersion(FormatState state, int fileVersion) {
        if (fileVersion >= 274) {
            state.compatSettings = CompatSettings.createLevel4();
        } else if (fileVersion >= 268) {
            state.compatSettings = CompatSettings.createLevel3();
        } else if (fileVersion >= 257) {
            state.compatSettings = CompatSettings.createLevel2();
        } else if (fileVersion >= 217) {
            state.compatSettings = CompatSettings.createLevel1();
        } else {
            state.compatSettings = CompatSettings.createEmpty();
        }

        // The defaults-initialized mark is set on whichever preset was chosen, including the empty
        // one.
        state.compatSettings.setDefaultsInitialized(true);
    }
}
