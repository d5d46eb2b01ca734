/*
 * Marks where a field range begins (node type 11). It holds a position, a code string, an integer
 * result and packed type and format bits. getRange wraps it in a FieldRange, which finds the
 * matching separator by this position, and the ordinal is the position under another name.
 */
package com.zaldavan.style;

public class FieldBegin extends BookmarkElement implements NumberingRef {
    private int position;
    // Low 7 bits hold the type, bits 8-14 the format, bit 15 marks them as set.
    private int flags;
    private String code;
    /**
     * FieldRange reads this as the range length; setting its text zeroes it, and setting its
     * length empties the code.
     */
    private int result;

    FieldBegin(Document2 document) {
        super(document);
    }

    FieldBegin(Document2 document, int position, String code, int result) {
        this(document, position, code, result, 0);
    }

    FieldBegin(Document2 document, int position, String code, int result, int flags) {
        super(document);
        this.position = position;
        this.code = code;
        this.result = result;
        this.flags = flags;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return finish(visitor.visit(this));
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    public FieldRange getRange() {
        return new FieldRange(this);
    }

    @Override
    public int getNodeType() {
        return 11;
    }

    @Override
    @Unstable
    @Deprecated
    public int getOrdinal() {
        return getPosition();
    }

    @Override
    @Unstable
    @Deprecated
    public void setOrdinal(int value) {
        this.position = value;
    }

    int getFlags() {
        return flags;
    }

    String getCode() {
        return code;
    }

    void setCode(String value) {
        this.code = value;
    }

    int getResult() {
        return result;
    }

    void setResult(int value) {
        this.result = value;
    }

    boolean isLocked() {
        // True once setType or setFormat has run, or when the flags given to the constructor had
        // 0x8000 set.
        return (flags & 0x8000) == 32768;
    }

    int getType() {
        return flags & 0x7f;
    }

    void setType(int value) {
        // Example: setType(200) on flags 0 keeps 200 & 0x7f, which is 72, and gives flags 0x8048;
        // the format bits stay as they were.
        flags = flags & 0xFFFFFF80 | value & 0x7f | 0x8000;
    }

    int getFormat() {
        // Example: flags 0x8348 give 0x0300 after the mask, so the format is 3.
        return (flags & 0x7f00) >> 8;
    }

    void setFormat(int value) {
        // Clears bits 8 to 14 only and stores the value masked to 7 bits; bit 7 is left alone by
        // both setters.
        flags = flags & 0xFFFF80FF | (value & 0x7f) << 8 | 0x8000;
    }
}
