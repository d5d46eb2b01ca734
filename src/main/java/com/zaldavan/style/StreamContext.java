/*
 * Holds the header values of a binary document and moves them between a stream and fields. Reading
 * takes two steps. The constructor with a reader reads the fixed part at fibOffset. initialize,
 * given the same offset, then reads the subdocument lengths, the offset/length pairs and the
 * FibRgFcLcb groups, and reports unsupported content. writeHeader writes the same layout back.
 * locateText and offsetByType convert between absolute text positions and positions within eight
 * subdocuments, taken in the order main, footnote, header, macro, comment, endnote, textbox,
 * header textbox.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteSink;
import imaging.ByteCodec;
import imaging.StringUtils2;

/**
 * Reads and writes the header data of a Word binary document.
 */
class StreamContext
{
    /**
     * For a context made by the default constructor, oneTable stays false, so this returns
     * "0Table".
     */
    String getTableStreamName()
    {
        return this.oneTable ? "1Table" : "0Table";
    }
    
    /**
     * Creates a context filled with default values.
     */
    StreamContext()
    { 
        // Builds a context for writing, not reading. The listener stays null, and fields not set
        // here, such as the eight lengths, sectorCount and oneTable, keep their zero or false
        // defaults.
        this.fibIdent = 0xA5EC;
        this.version = 0x010C;
        this.fibSize = 0xA4;
        this.productCode = 0x6021;
        this.language = 0x0409;
        this.compatibilityMode = true;
        this.extraFlagH = true;
        this.revisionNumber = 0x00BF;
        this.mailMerge = true;
        
        this.writerVersion = 0x000E;
        this.seed = 0x5741;
        this.maxRevision = 0x004E;
        
        // Characters 0 and 2 of the build string go into buildPart1 and characters 4 and 6 into
        // buildPart2; the first of each pair takes the low byte and the second is shifted 8 bits
        // into the high byte.
        this.buildPart1 = "15.8.0.0".charAt(0);
        this.buildPart1 |= "15.8.0.0".charAt(2) << 8;
        this.buildPart2 = "15.8.0.0".charAt(4);
        this.buildPart2 |= "15.8.0.0".charAt(6) << 8;
        this.languageId = 0x0409;
        this.resultCount = 0x0016;
        
        fcFldHdr = 0xFFFFF;
        lcbBkf = 0xFFFFF; 
        fcDop = 0xFFFFF;

        lcbSttbfAssoc = 0xC73E;
        fcSttbfAssoc = 0xC73E;
    }
 
    /**
     * Reads the fixed header data at the given offset.
     */
    StreamContext(BinaryReader reader, ChangeListener problems, int fibOffset) throws Exception
    {
        // The listener has to be set here, because initialize reports its warnings to it.
        this.listener = problems;

        // Only the fixed part is read here. initialize must be called afterwards to fill the
        // lengths and tables and to send warnings.
        readHeader(reader, fibOffset);
    }

    /**
     * Returns whether the document version is below 106.
     */
    boolean isPreWord97()
    {
        return this.version < 106;
    }
    
    /**
     * Reads the fixed header fields at the given offset.
     */
    private void readHeader(BinaryReader reader, int fibOffset) throws Exception
    {
        // Fields are read one after another from fibOffset, in the same order writeHeader writes
        // them.
        reader.getStream().setPosition(fibOffset);

        this.fibIdent = reader.readUnsignedShort();
        this.version = reader.readUnsignedShort() & 0xffff;
        this.productCode = reader.readUnsignedShort();
        this.language = reader.readShort();
        this.sectorCount = reader.readShort();

        // The low four bits are separate flags. The high nibble is kept as a number from 0 to 15;
        // for example 0xA3 sets isTemplate and tablesPresent and gives nibbles 10.
        int flags1 = reader.readUnsignedByte() & 0xFF;
        this.isTemplate = (flags1 & 0x01) != 0;
        this.tablesPresent = (flags1 & 0x02) != 0;
        this.compatibilityMode = (flags1 & 0x04) != 0;
        this.autoSaved = (flags1 & 0x08) != 0;
        this.nibbles = (flags1 & 0xF0) >> 4;

        // Bit 0x02 selects the table stream name returned by getTableStreamName.
        int flags2 = reader.readUnsignedByte() & 0xFF;
        this.encrypted = (flags2 & 0x01) != 0;
        this.oneTable = (flags2 & 0x02) != 0;
        this.hasRevisions = (flags2 & 0x04) != 0;
        this.hasDocEvents = (flags2 & 0x08) != 0;
        this.extraFlagH = (flags2 & 0x10) != 0;
        this.loadOverride = (flags2 & 0x20) != 0;
        this.farEastInstall = (flags2 & 0x40) != 0;
        this.xorEncrypted = (flags2 & 0x80) != 0;

        this.revisionNumber = reader.readUnsignedShort();
        this.encryptionKey = reader.readInt();
        this.fileFormat = (byte)reader.readUnsignedByte();

        int flags3 = reader.readUnsignedByte() & 0xFF;
        this.showDocStat = (flags3 & 0x01) != 0;
        this.wrapStyles = (flags3 & 0x02) != 0;
        this.spellingFlag = (flags3 & 0x04) != 0;
        this.grammarFlag = (flags3 & 0x08) != 0;
        this.mailMerge = (flags3 & 0x10) != 0;

        this.minimumVersion = reader.readUnsignedShort();
        this.savedBy = reader.readUnsignedShort();
        this.fcMin = reader.readInt();
        this.fcMac = reader.readInt();
        this.writerVersion = reader.readUnsignedShort();
        this.seed = reader.readUnsignedShort();
        this.maxRevision = reader.readUnsignedShort();
        this.buildPart1 = reader.readUnsignedShort();
        this.buildPart2 = reader.readUnsignedShort();
        // These 18 bytes are skipped without being stored, and writeHeader likewise just seeks
        // past them.
        reader.getStream().seek(18, 1);
        this.languageId = reader.readShort();
        this.resultCount = reader.readUnsignedShort();
        this.fcPlcfBte = reader.readInt();
        // The code page comes from the language word read above, not from languageId.
        this.culture = ByteCodec.fromCodePage(ansiCodePageOf(this.language));
    }

    /**
     * The Windows ANSI code page of a language id (lid), by its primary language; 1252 for any
     * language without its own.
     */
    private static int ansiCodePageOf(int lid)
    {
        // Only the low 10 bits choose the code page; for example, lid 0x0419 gives 0x19 and 1251.
        // Two primary ids also check the upper bits. For 0x1A, the result is 1251 when the top six
        // bits equal 0x0C00, so 0x0C1A gives 1251 and 0x041A gives 1250. For 0x04, the result is
        // 950 for 0x0404, 0x0C04 and 0x1404, and 936 for any other value such as 0x0804.
        switch (lid & 0x3FF)
        {
            case 0x01: case 0x20: case 0x29: return 1256;
            case 0x02: case 0x19: case 0x22: case 0x23: case 0x2F: case 0x3F: case 0x44: case 0x50: return 1251;
            case 0x05: case 0x0E: case 0x15: case 0x18: case 0x1B: case 0x1C: case 0x24: return 1250;
            case 0x1A: return (lid & 0xFC00) == 0x0C00 ? 1251 : 1250;
            case 0x08: return 1253;
            case 0x0D: return 1255;
            case 0x1F: case 0x2C: return 1254;
            case 0x25: case 0x26: case 0x27: return 1257;
            case 0x2A: return 1258;
            case 0x1E: return 874;
            case 0x11: return 932;
            case 0x12: return 949;
            case 0x04: return (lid == 0x0404 || lid == 0x0C04 || lid == 0x1404) ? 950 : 936;
            default: return 1252;
        }
    }

    /**
     * Reads the subdocument lengths and the offset tables that follow the fixed header.
     */
    void initialize(BinaryReader reader, int fibOffset) throws Exception
    {
        // readHeader consumes exactly 68 bytes (17 ints), so this resumes where it stopped.
        // writeHeader also places these values right after the fixed part.
        reader.getStream().setPosition(fibOffset + 4 * 17);
        this.fcSttbfAssoc = reader.readInt();
        this.lcbSttbfAssoc = reader.readInt();
        this.mainTextLength = reader.readInt();
        this.footnoteLength = reader.readInt();
        this.headerLength = reader.readInt();
        this.macroLength = reader.readInt();
        this.commentLength = reader.readInt();
        this.endnoteLength = reader.readInt();
        this.textboxLength = reader.readInt();
        this.headerTextboxLength = reader.readInt();

        this.fcDop = reader.readInt();
        this.lcbDop = reader.readInt(); 
        this.fcBkf = reader.readInt();
        this.lcbBkf = reader.readInt();
        this.fcBkl = reader.readInt();
        this.lcbBkl = reader.readInt();
        this.fcFldHdr = reader.readInt();
        this.lcbFldHdr = reader.readInt();
        this.fcFldMain = reader.readInt();
        this.lcbFldMain = reader.readInt();

        this.fcSpare = reader.readInt();

        // fibSize counts 8-byte offset/length entries. It decides which groups are read, and the
        // group area is taken to span 8 * fibSize bytes from posBeforeGroups.
        this.fibSize = reader.readUnsignedShort();

        int posBeforeGroups = (int)reader.getStream().position();

        this.sttb.read(reader);

        // Each group is read only when fibSize reaches its threshold (108, 136, 164 or 183). Each
        // read starts where the previous one stopped, so the order of these reads matters.
        if ((this.fibSize & 0xFFFF) >= 108)
            this.smallGroup.read(reader);

        if ((this.fibSize & 0xFFFF) >= 136)
            this.flagGroup.read(reader);

        if ((this.fibSize & 0xFFFF) >= 164)
            this.fullGroup.read(reader);

        if ((this.fibSize & 0xFFFF) >= 183)
            this.blockReader.read(reader);

        if ((this.fibSize & 0xFFFF) >= 108)
        {
            // A count word sits just past the group area. When it is 2 or more, the next two words
            // replace the version and nibbles taken from readHeader. Example: fibSize 164 puts the
            // count 1312 bytes after the fibSize field.
            reader.getStream().setPosition(posBeforeGroups + 8 * (this.fibSize & 0xFFFF));
            if ((reader.readUnsignedShort() & 0xFFFF) >= 2)
            {
                this.version = reader.readUnsignedShort() & 0xFFFF;
                this.nibbles = reader.readUnsignedShort() & 0xFFFF;
            }
        }

        // The sum of all eight lengths plus one, doubled when extraFlagH is set. Example: a main
        // length of 100 with all others 0 gives 101, or 202 with the flag.
        textLength = this.mainTextLength + this.footnoteLength + this.headerLength + this.macroLength + this.commentLength + this.endnoteLength + this.textboxLength + this.headerTextboxLength + 1;
        if (this.extraFlagH)
            textLength *= 2;

        // Version 0xC1 files whose lengths do not cover the text get the whole text as main text
        int fcFootnote = fcMac - 0x800;
        // Example: fcMac 0x1000 makes fcFootnote 2048. A textLength of 202 is smaller, so
        // mainTextLength becomes 2048 and every other length becomes 0.
        if (this.version == 0xC1 && textLength < fcFootnote)
        {
            this.mainTextLength = fcFootnote;
            this.footnoteLength = 0;
            this.headerLength = 0;
            this.macroLength = 0;
            this.commentLength = 0;
            this.commentLength = 0;
            this.endnoteLength = 0;
            this.textboxLength = 0;
            this.headerTextboxLength = 0;
        }
        
        // Runs last because it inspects the groups read above and sends warnings to the listener
        // set by the reading constructor.
        reportUnsupported();
    }

    /**
     * Writes the header, the subdocument lengths and the offset tables.
     */
    void writeHeader(ByteSink destination) throws Exception
    {
        // Values are written in the order readHeader and then initialize read them, and the fixed
        // part again ends 68 bytes in.
        BinaryWriter writer = new BinaryWriter(destination, ByteCodec.getUnicode());

        writer.writeShort(this.fibIdent);
        // The fixed version slot always receives 0xC1, while this.version goes into the pair
        // written at the very end.
        writer.writeShort(0xC1);
        writer.writeShort(this.productCode);
        writer.writeShort(this.language);
        writer.writeShort(this.sectorCount);

        // flags1 is written as 16 bits. The first flag set takes the low byte and encrypted
        // through extraFlagH take the high byte.
        int flags1 = 0;
        if (this.isTemplate) flags1 |= 0x01;
        if (this.tablesPresent) flags1 |= 0x02;
        if (this.compatibilityMode) flags1 |= 0x04;
        if (this.autoSaved) flags1 |= 0x08;
        flags1 |= 0xF0 & (this.nibbles << 4);
        if (this.encrypted) flags1 |= 0x0100;
        if (this.oneTable) flags1 |= 0x0200;
        if (this.hasRevisions) flags1 |= 0x0400;
        if (this.hasDocEvents) flags1 |= 0x0800;
        if (this.extraFlagH) flags1 |= 0x1000;
        writer.writeShort(flags1);
        writer.writeShort(this.revisionNumber);
        writer.writeInt(this.encryptionKey);
        writer.writeByte(this.fileFormat);

        byte flags2 = 0;
        if (this.showDocStat) flags2 |= 0x01;
        if (this.wrapStyles) flags2 |= 0x02;
        if (this.spellingFlag) flags2 |= 0x04;
        if (this.grammarFlag) flags2 |= 0x08;
        if (this.mailMerge) flags2 |= 0x10;
        writer.writeByte(flags2);

        writer.writeShort(this.minimumVersion);
        writer.writeShort(this.savedBy);
        writer.writeInt(this.fcMin);
        writer.writeInt(this.fcMac);
        writer.writeShort(this.writerVersion);
        writer.writeShort(this.seed);
        writer.writeShort(this.maxRevision);
        writer.writeShort(this.buildPart1);
        writer.writeShort(this.buildPart2);
        writer.seek(18, 1);
        writer.writeShort(this.languageId);
        writer.writeShort(this.resultCount);
        writer.writeInt(this.fcPlcfBte);

        writer.writeInt(this.fcSttbfAssoc);
        writer.writeInt(this.lcbSttbfAssoc);
        writer.writeInt(this.mainTextLength);
        writer.writeInt(this.footnoteLength);
        writer.writeInt(this.headerLength);
        writer.writeInt(this.macroLength);
        writer.writeInt(this.commentLength);
        writer.writeInt(this.endnoteLength);
        writer.writeInt(this.textboxLength);
        writer.writeInt(this.headerTextboxLength);

        writer.writeInt(this.fcDop);
        writer.writeInt(this.lcbDop);

        writer.writeInt(this.fcBkf);
        writer.writeInt(this.lcbBkf);
        writer.writeInt(this.fcBkl);
        writer.writeInt(this.lcbBkl);
        writer.writeInt(this.fcFldHdr);
        writer.writeInt(this.lcbFldHdr);
        writer.writeInt(this.fcFldMain);
        writer.writeInt(this.lcbFldMain);
        writer.writeInt(this.fcSpare);

        writer.writeShort(this.fibSize);

        int posBeforeGroups = (int)writer.getStream().position();

        this.sttb.write(writer);
        this.smallGroup.write(writer);
        this.flagGroup.write(writer);
        // Empty pairs of fullGroup point at the end of the piece table, so sttb must be written first.
        this.fullGroup.write(writer, this.sttb.clx.first + this.sttb.clx.second);

        int bytesToAlign = ((int)writer.getStream().position() - posBeforeGroups) / 8;
        bytesToAlign = (this.fibSize & 0xFFFF) - (bytesToAlign);
        // The writer moves to posBeforeGroups + 8 * fibSize, where initialize looks for the
        // trailing count, however many bytes the groups actually took.
        writer.seek(posBeforeGroups + 8 * (this.fibSize & 0xFFFF) - (int)writer.getStream().position(), 1);

        // A count of 2 followed by two values. initialize reads these back as version and
        // nibbles, so nibbles comes back as 0.
        writer.writeShort(2);
        writer.writeShort(this.version);
        writer.writeShort(0);
    }

    /**
     * Maps the given offset to a position within its subdocument.
     */
    int locateText(int offset)
    {
        // Subtracts the lengths in order until the remainder falls inside one subdocument, then
        // returns that remainder without saying which subdocument it was. Example: main 100,
        // footnote 20, offset 110 gives 10, the 11th footnote position. Offsets at or past the sum
        // of all eight lengths throw.
        int startPos = offset;
        if (startPos < this.mainTextLength)
            return startPos;

        startPos -= this.mainTextLength;
        if (startPos < this.footnoteLength)
            return  startPos;

        startPos -= this.footnoteLength;
        if (startPos < this.headerLength)
            return startPos;

        startPos -= this.headerLength;
        if (startPos < this.macroLength)
            return startPos;

        startPos -= this.macroLength;
        if (startPos < this.commentLength)
            return startPos;

        startPos -= this.commentLength;
        if (startPos < this.endnoteLength)
            return startPos;

        startPos -= this.endnoteLength;
        if (startPos < this.textboxLength)
            return startPos;

        startPos -= this.textboxLength;
        if (startPos < this.headerTextboxLength)
            return startPos;

        throw new IllegalStateException(StringUtils2.format("Attempted to aim {0} characters past the end of the text. ",
                startPos));
    }

    /**
     * Translates a subdocument type and a position in the subdocument to
     an absolute position in the text.
     */
    int offsetByType(int subdocumentType, int offset)
    {
        // Adds the lengths of every subdocument before the requested one. Example: main 100,
        // offset 5, type 1 gives 105. Type 3 skips the header and macro lengths together, and
        // types above 6 throw, so no type starts at the macro text or at the header textbox.
        int pos = offset;

        if (subdocumentType == 0)
            return pos;

        pos += this.mainTextLength;
        if (subdocumentType == 1)
            return pos;

        pos += this.footnoteLength;
        if (subdocumentType == 2)
            return pos;

        pos += this.headerLength + this.macroLength;
        if (subdocumentType == 3)
            return pos;

        pos += this.commentLength;
        if (subdocumentType == 4)
            return pos;

        pos += this.endnoteLength;
        if (subdocumentType == 5)
            return pos;

        pos += this.textboxLength;
        if (subdocumentType == 6) 
            return pos;

        throw new IllegalStateException("Unknown subdocument type specified.");
    }

    /**
     * Tags all items that are either unparsed or not fully parsed with a
     warning.
     */
    private void reportUnsupported()
    {
        // Each query that returns true adds one warning, passed by warnIf to ReportLogger with
        // source DOC and the listener.
        warnIf(loadOverride, "LoadOverride flag is not supported in DOC format by Aspose.Words.");
        warnIf(farEastInstall, "Installation language is FarEast language.");
        warnIf(this.sttb.hasPrinterDriverInfo(), "Printer driver information is not supported by Aspose.Words.");
        warnIf(this.sttb.hasLastSelectionInfo(), "Last selection information is not supported by Aspose.Words.");
        warnIf(this.isTemplate && this.sttb.hasAutoCaptions(), "Captions/AutoCaptions are not supported, ignored.");
        warnIf(this.sttb.hasSpellCheckerInfo(), "Spell checker information is not supported by Aspose.Words.");
        warnIf(this.sttb.hasGrammarCheckerInfo(), "Grammar checker information is not supported by Aspose.Words.");
        warnIf(this.sttb.hasRouteSlip(), "RouteSlip information is DOC format only feature and lost if saved to another format.");
        warnIf(this.sttb.hasSaveHistory(), "Word97/2000 save history is not supported by Aspose.Words.");
        warnIf(this.sttb.hasVersions(), "Document versioning is not supported by Aspose.Words.");
        warnIf(this.sttb.hasActiveXInfo(), "Pre-Word2003 additional information for ActiveX is not supported by Aspose.Words.");
        warnIf(this.sttb.hasAutoSummaryPriorities(), "Priority of a text ranges for AutoSummary is not supported, ignored.");
        warnIf(this.smallGroup.hasThreadingInfo(), "Threading information is not supported by Aspose.Words.");
        warnIf(this.smallGroup.hasHybridListFormats(), "Hybrid multilevel lists numbering formats is not supported by Aspose.Words.");
        warnIf(this.smallGroup.hasEnvelopeInfo(), "MSO Envelope information is not supported by Aspose.Words.");
        warnIf(this.smallGroup.hasLanguageAutoDetectData(), "Language auto-detect data is not supported by Aspose.Words.");
        warnIf(this.smallGroup.hasGrammarCheckerOptions(), "Grammar checker options is not supported is not supported by Aspose.Words.");
        warnIf(this.flagGroup.hasGrammarCheckerCookies(), "Grammar checker cookies is not supported is not supported by Aspose.Words.");
        warnIf(this.flagGroup.hasTextFrameworkData(), "Microsoft Text Framework data is not supported by Aspose.Words.");
        warnIf(this.flagGroup.hasSmartTagRecognizerData(), "Smart tag recognizer data is not supported by Aspose.Words.");
        warnIf(this.flagGroup.hasRepairBookmarks(), "Repair bookmarks are not supported by Aspose.Words.");
        warnIf(this.flagGroup.hasConsistencyCheckerBookmarks(), "Consistency checker bookmarks are not supported, ignored.");
        warnIf(this.flagGroup.hasRsidTable(), "Revision state identifiers table is not supported in DOC format by Aspose.Words.");
        warnIf(this.fullGroup.hasSavedAuthorSelection(), "Saved revision author selection is not supported, ignored.");
    }

    /**
     * Reports an unsupported feature that has been ignored.
     */
    private void warnIf(boolean condition, String description)
    {
        if (condition)
            ReportLogger.addTypedMessage(listener, WarningSource.DOC, description);
    }

    private int fibIdent;

    /**
     * Set by readHeader and possibly replaced by the trailing pair in initialize. isPreWord97 and
     * the 0xC1 check in initialize test it.
     */
    int version;

    private int productCode;

    /**
     * Used only to choose culture, through ansiCodePageOf.
     */
    private short language;

    /** The encoding of the document's 8-bit text: the ANSI code page of its language. */
    ByteCodec culture;

    /** pnNext: where the glossary document's FIB starts, in 512-byte sectors. */
    short sectorCount;
     
    boolean isTemplate;
    
    /** fGlsy: the document is a glossary (AutoText) document, whose entry tables TableStreams reads. */
    boolean tablesPresent;

    boolean compatibilityMode;
    
    boolean encrypted;

    /**
     * Either the high nibble of the first flag byte (0 to 15) or the second trailing value read by
     * initialize. writeHeader keeps only its low four bits, in bits 4-7 of flags1.
     */
    int nibbles;

    boolean autoSaved;
    
    /**
     * A flag that identifies whether the main stream table is in the "0Table" or "1Table" stream in the compound file.
     */
    boolean oneTable;

    boolean hasRevisions;

    boolean hasDocEvents; 

    /**
     * When set, initialize doubles textLength.
     */
    private boolean extraFlagH;
    
    private boolean loadOverride;
    
    private boolean farEastInstall;
    
    boolean xorEncrypted; 

    int revisionNumber; 

    int encryptionKey;

    private byte fileFormat;
    
    private boolean showDocStat;

    private boolean wrapStyles;

    private boolean spellingFlag;

    private boolean grammarFlag;

    private boolean mailMerge;

    private int minimumVersion;

    private int savedBy;

    int fcMin; 

    /**
     * initialize derives the version 0xC1 fallback from it as fcMac - 0x800.
     */
    int fcMac;
    /** The byte length of all the text, as summed in initialize. */
    int textLength;

    private int writerVersion;

    private int seed;

    private int maxRevision;

    private int buildPart1;
    
    private int buildPart2;

    private short languageId;
    
    private int resultCount;
    
    int fcPlcfBte;

    private int fcSttbfAssoc;
    private int lcbSttbfAssoc;

    /**
     * The eight lengths from here to headerTextboxLength are used in this order by initialize,
     * writeHeader, locateText and offsetByType. For version 0xC1, initialize may set all but
     * mainTextLength to 0.
     */
    int mainTextLength; 

    int footnoteLength; 

    int headerLength;
    
    private int macroLength; 

    int commentLength;

    int endnoteLength; 
    
    int textboxLength; 

    int headerTextboxLength; 

    private int fcDop;

    private int lcbDop;

    private int fcBkf;
    
    private int lcbBkf;

    private int fcBkl;
    
    private int lcbBkl;

    private int fcFldHdr;

    private int lcbFldHdr;

    private int fcFldMain;
    
    private int lcbFldMain;

    private int fcSpare;

    /**
     * Read and written as an unsigned 16-bit count. The default 0xA4 (164) makes writeHeader
     * reserve 1312 bytes for the groups.
     */
    private int fibSize;


    /**
     * initialize always reads sttb, but reads each later group only when fibSize is large enough.
     * writeHeader writes sttb, smallGroup, flagGroup and fullGroup every time.
     */
    FibRgFcLcb97 sttb = new FibRgFcLcb97();

    FibRgFcLcb2000 smallGroup = new FibRgFcLcb2000();

    FibRgFcLcb2002 flagGroup = new FibRgFcLcb2002();

    FibRgFcLcb2003 fullGroup = new FibRgFcLcb2003();

    FibRgFcLcb2007 blockReader = new FibRgFcLcb2007();

    /**
     * Set only by the reading constructor and passed by warnIf to ReportLogger.
     */
    private ChangeListener listener;

    static boolean debug = false;

}
