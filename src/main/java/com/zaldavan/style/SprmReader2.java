/*
 * Decodes a DOC character-formatting modifier stream into a keyed property set and, optionally, a
 * CharToken that holds per-run flags. A load method stores the destination set, plus either the
 * token or a stylesheet, in fields. It then has the SprmReader it owns read the buffer, with this
 * instance given as its visitor. onPixelVisit receives an opcode, a size, a version and a reader,
 * reads the operand, and writes it under a numbered key or onto the token. Because the target set,
 * token and input all live in fields, one instance serves one buffer at a time, and load calls
 * must not interleave.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.DateTimeValue;

class SprmReader2 extends SprmReader3
        implements PixelVisitor {
    /**
     * Owned parser that reads the buffer; it was built with this instance as its visitor.
     */
    private SprmReader parser;

    /**
     * Font name table from the parse context, used to look up font-index operands.
     */
    private FontLookup textDecoder;
    /**
     * Destination for run flags. Only loadWithFlags assigns it, and flag opcodes do nothing while
     * it is null.
     */
    private CharToken flags;

    SprmReader2(ParseContext2 parseContext)
            throws Exception {
        super(parseContext);

        SprmReader2 newReader = this;

        this.textDecoder = parseContext.charsets;
        this.parser = new SprmReader(newReader, null);
    }

    /**
     * flags may be null, in which case the flag-only opcodes below ignore their operands.
     */
    void loadWithFlags(byte[] sprmBuffer, BorderProperties charProperties, CharToken flags)
            throws Exception {
        this.properties = charProperties;
        this.flags = flags;

        parser.readSprms(sprmBuffer);
    }

    /**
     * Sets the stylesheet resolver and targets that stylesheet's character properties. flags keeps
     * whatever an earlier loadWithFlags stored.
     */
    void loadWithDocument(byte[] sprmBuffer, Sheet styles)
            throws Exception {
        this.styleResolver = styles;
        this.properties = styles.getCharProps();

        parser.readSprms(sprmBuffer);
    }

    @Override
    public boolean onPixelVisit(int opcode, int size, int version, BinaryReader reader)
            throws Exception {
        // Any size other than 2 is reported as handled without reading the operand.
        if (size != 2)
            return true;

        // The helper methods read from this.input, so the reader must be stored before the switch
        // runs.
        this.input = reader;

        switch (opcode) {
            // These opcodes are accepted with no effect, and nothing is read.
            case 0:
            case 0x0802:
            case 0x486B:
                break;

            case 0x0800:
                // A nonzero byte applies an IndexedClone to the set: 1 for 0x0800 and 0 for
                // 0x0801. A zero byte leaves the set unchanged.
                if ((this.input.readUnsignedByte() & 0xFF) != 0)
                    getProperties().apply(new IndexedClone(1));
                break;

            case 0x0801:
                if ((this.input.readUnsignedByte() & 0xFF) != 0)
                    getProperties().apply(new IndexedClone(0));
                break;

            case 0x0806:
                // Flag opcodes write to the CharToken instead of the set and do nothing when no
                // token was supplied. An operand of exactly 1 gives true, and any other byte gives
                // false.
                if (flags == null) {
                    break;
                }

                this.flags.isMarked = (this.input.readUnsignedByte() == 1);
                break;

            case 0x080A:
                if (flags == null) {
                    break;
                }

                this.flags.isPinned = (this.input.readUnsignedByte() == 1);
                break;

            case 0x0811:
                // Boolean-style operands go through codeForFlag, so the values 128 and 129 stay
                // distinct instead of being folded into true or false.
                properties.put(132, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0818:
                properties.put(10, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0835:
                properties.put(60, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0836:
                properties.put(70, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0837:
                properties.put(80, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0838:
                properties.put(90, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0839:
                properties.put(100, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x083A:
                properties.put(110, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x083B:
                properties.put(120, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x083C:
                properties.put(130, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0854:
                properties.put(180, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0855:
                if (flags == null) {
                    break;
                }

                this.flags.isSpecial = (this.input.readUnsignedByte() == 1);
                break;

            case 0x0856:
                if (flags == null) {
                    break;
                }

                this.flags.isHidden = (this.input.readUnsignedByte() == 1);
                break;

            case 0x0858:
                properties.put(170, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x085A:
                properties.put(265, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x085C:
                properties.put(250, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x085D:
                properties.put(260, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0868:
                properties.put(330, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0875:
                properties.put(440, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x0882:
                properties.put(268, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x2859:
                // These operands are stored as plain ints with no validation.
                properties.put(310, this.input.readUnsignedByte() & 0xFF);
                break;

            case 0x286F:
                properties.put(400, this.input.readUnsignedByte() & 0xFF);
                break;

            case 0x2879:
                properties.put(45, this.input.readUnsignedByte() & 0xFF);
                break;

            case 0x2A0C: {
                // The byte is a palette index, which ColorPalette turns into a color before it is
                // stored.
                int colorIndex = this.input.readUnsignedByte() & 0xFF;
                properties.put(20, ColorPalette.toColor(colorIndex));
                break;
            }

            case 0x2A34:
                properties.put(770, this.input.readUnsignedByte() & 0xFF);
                break;

            case 0x2A3E:
                // Underline codes outside the accepted list are stored as 0.
                properties.put(140, validateUnderline(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x2A42:
                // Key 160 is also written by 0x6870, from a packed ARGB int instead of a palette
                // index.
                properties.put(160, ColorPalette.toColor(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x2A48:
                properties.put(210, this.input.readUnsignedByte() & 0xFF);
                break;

            case 0x2A53:
                properties.put(300, codeForFlag(this.input.readUnsignedByte() & 0xFF));
                break;

            case 0x2A83:
                // The byte is read and discarded; nothing is stored.
                this.input.readUnsignedByte();
                break;

            case 0x2A86:
                // Unsupported opcodes are logged and accepted by returning true, without reading
                // their operand.
                logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
                        new Object[]{Integer.valueOf(opcode)});
                break;

            case 0x2A90:
            case 0x4807:
            case 0x4A60:
            case 0xCA62:
                logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
                        new Object[]{Integer.valueOf(opcode)});
                break;

            case 0x4804:
                // 0x4804 and 0x4863 read a short index into the secondary and primary parts
                // respectively. The operand is read even when that part is null.
                applyIndexedValue(getProperties().getSecondary());
                break;

            case 0x4845:
                // The operand is read as a signed short, so negative values are kept; the
                // neighbouring 0x484B is read unsigned.
                properties.put(200, (int) this.input.readShort());
                break;

            case 0x484B:
                properties.put(220, this.input.readUnsignedShort() & 0xFFFF);
                break;

            case 0x484E:
                // One opcode carries two bytes, stored in order under 460 and then 470.
                properties.put(460, this.input.readUnsignedByte() & 0xFF);
                properties.put(470, this.input.readUnsignedByte() & 0xFF);
                break;

            case 0x4852:
                properties.put(290, this.input.readUnsignedShort() & 0xFFFF);
                break;

            case 0x485F:
                properties.put(340, this.input.readUnsignedShort() & 0xFFFF);
                break;

            case 0x4863:
                applyIndexedValue(getProperties().getPrimary());
                break;

            case 0x4866:
                // Keys 370 and 360 are each filled by two opcodes through different inherited
                // readers: 0x4866 and 0xCA71 for 370, 0x6865 and 0xCA72 for 360.
                readStyleProperty(370);
                break;

            case 0x4867:
                logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
                        new Object[]{Integer.valueOf(opcode)});
                break;

            case 0x486D: {
                int value = this.input.readUnsignedShort() & 0xFFFF;
                // 0x486D and 0x486E skip the value 1024, while 0x4873 and 0x4874 store the same
                // keys with no such check.
                if (value != 1024) {
                    properties.put(380, value);
                }
                break;
            }

            case 0x486E: {
                int value = this.input.readUnsignedShort() & 0xFFFF;
                if (value != 1024) {
                    properties.put(390, value);
                }
                break;
            }

            case 0x4873:
                properties.put(380, this.input.readUnsignedShort() & 0xFFFF);
                break;

            case 0x4874:
                properties.put(390, this.input.readUnsignedShort() & 0xFFFF);
                break;

            case 0x4888:
                properties.put(490, (int) this.input.readShort());
                break;

            case 0x4A30:
                // A second 0x4A30 in one buffer discards everything collected so far. For example,
                // with keys 50, 60 and 190 already set, clear() empties the set and only the new
                // 50 remains.
                if (properties.containsKey(50))
                    properties.clear();

                properties.put(50, (int) this.input.readShort());
                break;

            case 0x4A3D: {
                // One font index fills all four font keys with a plain String. By contrast,
                // 0x4A4F, 0x4A50, 0x4A51 and 0x4A5E each set a single key with a FontRef.
                String fontName = this.textDecoder.nameAt(this.input.readShort());
                properties.put(230, fontName);
                properties.put(270, fontName);
                properties.put(235, fontName);
                properties.put(240, fontName);
                break;
            }

            case 0x4A41: {
                int value = this.input.readUnsignedShort() & 0xFFFF;
                // One value is copied to the three keys that 0x4873, 0x485F and 0x4874 set
                // separately.
                properties.put(380, value);
                properties.put(340, value);
                properties.put(390, value);
                break;
            }

            case 0x4A43:
            case 0xCA49:
                // Both opcodes store under key 190.
                properties.put(190, this.input.readUnsignedShort() & 0xFFFF);
                break;

            case 0x4A4F:
                addStringProperty(230, this.input.readShort());
                break;

            case 0x4A50:
                addStringProperty(235, this.input.readShort());
                break;

            case 0x4A51:
                addStringProperty(240, this.input.readShort());
                break;

            case 0x4A5E:
                addStringProperty(270, this.input.readShort());
                break;

            case 0x4A61:
                properties.put(350, this.input.readUnsignedShort() & 0xFFFF);
                break;

            case 0x6805:
                applyColorValue(getProperties().getSecondary());
                break;

            case 0x680E:
                if (flags == null) {
                    break;
                }

                // 0x680E only sets the index, whereas 0x6A03 also marks the token special.
                this.flags.index = this.input.readInt();
                break;

            case 0x6815:
                properties.put(30, this.input.readInt());
                break;

            case 0x6816:
                properties.put(40, this.input.readInt());
                break;

            case 0x6817:
                logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
                        new Object[]{Integer.valueOf(opcode)});
                break;

            case 0x6864:
                applyColorValue(getProperties().getPrimary());
                break;

            case 0x6865:
                readNodeProperty(360);
                break;

            case 0x6870:
                properties.put(160, ColorPalette.unpackArgb(this.input.readInt()));
                break;

            case 0x6877:
                properties.put(450, ColorPalette.unpackArgb(this.input.readInt()));
                break;

            case 0x6887:
                properties.put(480, this.input.readInt());
                break;

            case 0x6A03:
                if (flags == null) {
                    break;
                }

                this.flags.index = this.input.readInt();
                this.flags.isSpecial = true;
                break;

            case 0x6A09:
                if (flags == null) {
                    break;
                }

                // The first short is a font index resolved to a name; the second is taken as a
                // UTF-16 char.
                this.flags.text = this.textDecoder.nameAt(this.input.readUnsignedShort() & 0xFFFF);
                this.flags.ch = ((char)(this.input.readUnsignedShort() & 0xFFFF));
                this.flags.isSpecial = true;
                break;

            case 0x8840:
                properties.put(150, (int) this.input.readShort());
                break;

            case 0xC81A:
                logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
                        new Object[]{Integer.valueOf(opcode)});
                break;

            case 0xCA47:
            case 0xCA4C:
                logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
                        new Object[]{Integer.valueOf(opcode)});
                break;

            case 0xCA57:
                logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
                        new Object[]{Integer.valueOf(opcode)});
                break;

            case 0xCA71:
                readOverrideProperty(370);
                break;

            case 0xCA72:
                readBorderLine(360);
                break;

            case 0xCA76: {
                int first = this.input.readInt();
                int second = this.input.readInt();
                if (first > 0) {
                    // Both ints are always read, but the pair is stored only when the first is
                    // positive, so a first value of 0 or below drops it.
                    properties.put(880, new Point3(first, second));
                }
                break;
            }

            case 0xCA78:
                // readLayoutModifier reads its own six bytes from the same input: a flag word
                // followed by an int.
                readLayoutModifier(this.input);
                break;

            case 0xCA85:
                // The nested data is handed to readNestedStory along with this reader, the input
                // and the caller's version.
                readNestedStory(this, this.input, version, 0);
                break;

            case 0xCA89:
                // The property revision mark: later properties go into a fresh set.
                readSubdocument(new BorderProperties());
                break;

            default:
                // Only unknown opcodes return false; every handled or logged opcode returns true.
                logWarning("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.",
                        new Object[]{Integer.valueOf(opcode)});
                return false;
        }
        return true;
    }

    /**
     * Resolves one font index and stores it under a single key, wrapped in a FontRef.
     */
    private void addStringProperty(int propertyId, int fontIndex) {
        // Inside nested modifiers (a table style's conditional overrides) the index is resolved in the
        // document's table too: it is the only font table the reader has while the stylesheet is read.
        String fontName = this.textDecoder.nameAt(fontIndex);
        this.properties.put(propertyId, FontRef.create(fontName));
    }

    private void readLayoutModifier(BinaryReader reader) throws Exception {
        PageState pageState = new PageState();

        // Bit 0 gives visible, bit 1 enabled, bits 8-10 priority and bit 12 pinned; other bits are
        // ignored. For example, 0x1203 gives visible, enabled, priority 2 and pinned.
        int code = reader.readUnsignedShort() & 0xFFFF;
        pageState.setVisible((code & 1) != 0);
        pageState.setEnabled((code & 0x2) != 0);
        // Bits 8-10 hold the bracket type (0 none, 1 round, 2 square, 3 angle, 4 curly).
        pageState.setPriority((code & 0x700) >> 8);
        pageState.setPinned((code & 0x1000) != 0);

        // The 32-bit value after the flag word becomes lastAccess, and the finished state goes
        // under key 780.
        pageState.setLastAccess(reader.readInt());
        this.properties.put(780, pageState);
    }

    /**
     * The short index is looked up in the context's name table and set as the author.
     */
    private void applyIndexedValue(IndexedClone value)
            throws Exception {
        short index = this.input.readShort();

        if ((value != null)) {
            value.setAuthor(this.context.nameAt(index));
        }
    }

    private void applyColorValue(IndexedClone value)
            throws Exception {
        // The date is read first, so the operand is consumed even when value is null.
        DateTimeValue color = DateCodec.readDate(this.input);

        if ((value != null))
            value.setDate(color);
    }

    /**
     * Maps the four accepted byte values. Any other byte, such as 2 or 255, logs a warning and
     * yields TRUE.
     */
    private FontSupport codeForFlag(int byteVal) {
        switch (byteVal) {

            case 0:
                return FontSupport.FALSE;

            case 1:
                return FontSupport.TRUE;

            case 128:
                return FontSupport.REF;

            case 129:
                return FontSupport.NEG_REF;

        }

        logWarning("Invalid BoolEx value occurred, ignored.", new Object[0]);
        return FontSupport.TRUE;
    }

    /**
     * Accepts only the listed codes; for example, 5 or 8 falls back to 0 with a warning.
     */
    private int validateUnderline(int value) {
        switch (value) {

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 20:
            case 23:
            case 25:
            case 26:
            case 27:
            case 39:
            case 43:
            case 55:
                return value;

        }
        logWarning("Invalid underline type read, used defaults.", new Object[0]);
        return 0;
    }

    /**
     * Narrows the inherited properties field, which holds whatever the last load method assigned.
     */
    private BorderProperties getProperties() {
        return (BorderProperties) this.properties;
    }
}
