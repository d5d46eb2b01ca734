/*
 * Writes XML with rules for leaving out empty values. Element helpers put one value in a val
 * attribute carrying the element's namespace prefix, attribute helpers skip null and usually empty
 * values, and grouped writers open an element only when at least one of their values is present.
 * Objects are dispatched by runtime type to string, integer, double, boolean, color or date
 * formatting, and useOnOffStyle picks on/off over true/false for booleans. A nesting counter is
 * kept for callers through enter and exit calls.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.DateTimeValue;
import imaging.MathUtil;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.XmlTextWriter;

class XmlWriter extends XmlTextWriter {
    /**
     * Set once; chooses on/off over true/false in writeBool and writeTrueOnly.
     */
    private boolean useOnOffStyle;
    private int nestingLevel;

    public XmlWriter(ByteSink stream, ByteCodec encoding, boolean flag, boolean useOnOffStyle) throws Exception {
        super(stream, encoding, flag);
        this.useOnOffStyle = useOnOffStyle;
    }

    /**
     * Element form by runtime type: Boolean through writeOnOff, and String, Integer and ArgbColor
     * as a val attribute. Null writes nothing; any other type, Double included, throws.
     */
    void writeValue(String name, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Boolean) {
            writeOnOff(name, ((Boolean) value).booleanValue());
        } else if (value instanceof String) {
            writeString(name, (String) value);
        } else if (value instanceof Integer) {
            writeInt(name, ((Integer) value).intValue());
        } else if (value instanceof ArgbColor) {
            writeEnumValue(name, (ArgbColor) value);
        } else {
            throw new IllegalStateException("Unknown object type in the WriteVal method.");
        }
    }

    void writeString(String name, String value) {
        // Null or empty writes no element at all. The val attribute takes the element's prefix:
        // "w:sz", "24" gives <w:sz w:val="24"/>.
        if (Checks.hasText(value)) {
            writeStartElement(name);
            writeAttribute(getNamespacePrefix(name) + "val", value);
            writeEndElement();
        }
    }

    /**
     * An element with one attribute, named as given: "c:lblOffset", "val", 100 gives
     * <c:lblOffset val="100"/>.
     */
    void writeElement(String name, String attribute, String value) {
        writeStartElement(name);
        writeAttribute(attribute, value);
        writeEndElement();
    }

    void writeElement(String name, String attribute, int value) {
        writeElement(name, attribute, NumberFormat2.formatInt(value));
    }

    void writeElement(String name, String attribute, double value) {
        writeElement(name, attribute, NumberFormat2.formatDoubleRoundTrip(value));
    }

    void writeElement(String name, String attribute, boolean value) {
        // Writes 1 or 0, unlike writeOnOff and writeOnOffFlag.
        writeElement(name, attribute, value ? "1" : "0");
    }

    /**
     * Unlike writeString, an empty string still writes the element, with val="".
     */
    void writeIfNotNull(String name, String value) {
        if (value != null) {
            writeStartElement(name);
            writeAttribute(getNamespacePrefix(name) + "val", value);
            writeEndElement();
        }
    }

    void writeRequiredString(String name, String value) {
        if (!Checks.hasText(value)) {
            throw new IllegalStateException("Attempted to write a null or empty value, but it is required according to the schema.");
        }
        writeString(name, value);
    }

    void writeEnumValue(String name, ArgbColor color) {
        writeString(name, BorderTypeMapper.colorToString(color));
    }

    void writeInt(String name, int value) {
        writeString(name, NumberFormat2.formatInt(value));
    }

    void writeBytes(String name, byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            writeString(name, BorderTypeMapper.bytesToHex(bytes));
        }
    }

    /**
     * Zero and negative values write nothing.
     */
    void writeIntIfPositive(String name, int value) {
        if (value > 0) {
            writeString(name, NumberFormat2.formatInt(value));
        }
    }

    void writeOnOffFlag(String name, boolean flag) {
        writeString(name, flag ? "on" : "off");
    }

    /**
     * true writes the bare element, which XmlReader.readBool reads back as on; false writes
     * val="off".
     */
    void writeOnOff(String name, boolean flag) {
        if (flag) {
            writeEmptyElement(name);
        } else {
            writeString(name, "off");
        }
    }

    void writeFlagIfTrue(String name, boolean flag) {
        if (flag) {
            writeEmptyElement(name);
        }
    }

    void writeIntIfChanged(String name, int value, int other) {
        if (value != other) {
            writeInt(name, value);
        }
    }

    /**
     * Leaves the element open for the caller to close; a null value adds no attribute.
     */
    void writeStartElement(String name, String attributeName, String value) {
        writeStartElement(name);
        writeAttribute(attributeName, value);
    }

    /**
     * Closes only what writeAttributesIfAny opened, so when every value is empty nothing is
     * written.
     */
    void writeGroup(String name, Object... values) {
        if (writeAttributesIfAny(name, values)) {
            writeEndElement();
        }
    }

    // an empty element with the attribute name/value pairs, as writeGroup writes it; a single
    // (non-String) value is the element's text, as meta:editing-cycles is written
    void writeElement(String name, Object... attributes) {
        // Three arguments whose third is a String, int, double or boolean bind to the fixed
        // writeElement overloads instead. No values write nothing, and a null single value writes
        // the element without text.
        if (attributes.length == 1) {
            writeStartElement(name);
            if (attributes[0] != null)
                writeText(String.valueOf(attributes[0]));
            writeEndElement();
            return;
        }
        writeGroup(name, attributes);
    }

    // an empty element that is always written; null values are left out
    void writeEmptyElement(String name, Object... attributes) {
        startElement(name, attributes);
    }

    // values are name/value pairs; the element is only started if some value is non-empty
    boolean writeAttributesIfAny(String name, Object... values) {
        // An odd trailing value is ignored. A pair counts only when its value is non-null and not
        // ""; once started, every pair goes through writeAttribute, which drops null and empty
        // values, and the element is left open. ("w:shd", "w:val", null, "w:fill", "") returns
        // false and writes nothing.
        int pairCount = values.length / 2;
        int found = 0;
        for (int index = 0; index < pairCount; index++) {
            Object value = values[index * 2 + 1];
            if (value != null && (!(value instanceof String) || !"".equals((String) value))) {
                found = 1;
                break;
            }
        }

        if (found == 0) {
            return false;
        }
        writeStartElement(name);
        for (int index = 0; index < pairCount; index++) {
            writeAttribute((String) values[index * 2], values[index * 2 + 1]);
        }
        return true;
    }

    void writeValueIfChanged(String name, Object value, Object other) {
        // A null value is never written; other may be null since equals is called on value.
        if (value != null && !value.equals(other)) {
            writeObjectValue(name, value);
        }
    }

    /**
     * Booleans go out as t and f regardless of useOnOffStyle, and colors use PathFormat rather
     * than the BorderTypeMapper form of writeAttribute.
     */
    void writeObjectValue(String name, Object value) {
        if (value instanceof Boolean) {
            writeAttributeString(name, (((Boolean) value).booleanValue() ? "t" : "f"));
        } else if (value instanceof ArgbColor) {
            writeAttributeString(name, PathFormat.formatColor((ArgbColor) value));
        } else {
            writeAttribute(name, value);
        }
    }

    /**
     * Always t or f, ignoring useOnOffStyle.
     */
    void writeBoolIfChanged(String name, boolean flag, boolean other) {
        if (flag != other) {
            writeAttribute(name, flag ? "t" : "f");
        }
    }

    /**
     * Null writes nothing and empty strings are dropped; Integer goes through formatInt, Double
     * through formatDoubleTwoDigits, Boolean follows useOnOffStyle, and ArgbColor and
     * DateTimeValue become strings. Other types, Long included, throw.
     */
    void writeAttribute(String name, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            writeAttributeString(name, (String) value);
        } else if (value instanceof Integer) {
            writeIntAttr(name, ((Integer) value).intValue());
        } else if (value instanceof Double) {
            writeDouble(name, ((Double) value).doubleValue());
        } else if (value instanceof Boolean) {
            writeBool(name, ((Boolean) value).booleanValue());
        } else if (value instanceof ArgbColor) {
            writeAttributeString(name, BorderTypeMapper.colorToString((ArgbColor) value));
        } else if (value instanceof DateTimeValue) {
            writeAttributeString(name, NumberFormat2.formatIsoZoned((DateTimeValue) value));
        } else {
            throw new IllegalStateException("Unknown object type in WriteAttribute method.");
        }
    }

    /** A String value binds here rather than to writeAttribute(String, Object); null writes nothing there too. */
    @Override
    public void writeAttribute(String name, String value) {
        if (value != null) {
            super.writeAttribute(name, value);
        }
    }

    /**
     * Null falls back to defaultValue; if both are null nothing is written.
     */
    void writeWithDefault(String name, Object value, Object defaultValue) {
        if (value == null) {
            value = defaultValue;
        }
        writeAttribute(name, value);
    }

    void writeAttributeString(String name, String value) {
        if (Checks.hasText(value)) {
            writeAttribute(name, value);
        }
    }

    /**
     * Written only when the strings differ and value has text.
     */
    void writeStringIfChanged(String name, String value, String other) {
        if (!StringUtils2.equals(value, other)) {
            writeAttributeString(name, value);
        }
    }

    void writeIntAttr(String name, int value) {
        writeAttribute(name, NumberFormat2.formatInt(value));
    }

    void writeBytesAttr(String name, byte[] bytes) {
        writeAttribute(name, BorderTypeMapper.bytesToHex(bytes));
    }

    void writeDouble(String name, double value) {
        writeAttribute(name, NumberFormat2.formatDoubleTwoDigits(value));
    }

    void writeHexValue(String name, ByteEncoder value) {
        writeAttribute(name, value.format("B"));
    }

    /**
     * Skips values MathUtil.isZero reports as zero.
     */
    void writeDoubleIfNotNaN(String name, double value) {
        if (!MathUtil.isZero(value)) {
            writeDouble(name, value);
        }
    }

    void writeNonZeroInt(String name, int value) {
        if (value != 0) {
            writeIntAttr(name, value);
        }
    }

    /**
     * true writes "on" with useOnOffStyle, otherwise "true"; false writes "off" or "false".
     */
    void writeBool(String name, boolean flag) {
        if (useOnOffStyle) {
            writeAttribute(name, flag ? "on" : "off");
        } else {
            writeAttribute(name, flag ? "true" : "false");
        }
    }

    void writeTrueOnly(String name, boolean flag) {
        if (flag) {
            writeAttribute(name, useOnOffStyle ? "on" : "true");
        }
    }

    /**
     * Turns false into null, which writeAttribute and writeAttributesIfAny leave out, so a false
     * flag in a group neither opens the element nor writes an attribute.
     */
    protected static Object boxIfTrue(boolean flag) {
        if (flag) return Boolean.valueOf(flag);
        else return null;
    }

    /**
     * Prefix with its colon: "w:sz" gives "w:". No colon, or a colon at position 0, gives "".
     */
    private static String getNamespacePrefix(String name) {
        int indexOf = name.indexOf(':');

        if (indexOf > 0) {
            return name.substring(0, 0 + (indexOf + 1));
        }
        return "";
    }

    /**
     * Values are name and LineFormat2 pairs; the wrapper opens only if some border is non-null
     * with no parent, then every pair goes through writeElement(String, LineFormat2), which skips
     * the rest. A value of another type throws ClassCastException.
     */
    void writeElementGroup(String name, Object... values) throws Exception {
        int pairCount = values.length / 2;
        int found = 0;
        for (int index = 0; index < pairCount; index++) {
            LineFormat2 nested = (LineFormat2) values[index * 2 + 1];
            if (nested != null && !nested.hasParent()) {
                found = 1;
                break;
            }
        }
        if (found == 0) {
            return;
        }
        writeStartElement(name);
        for (int index = 0; index < pairCount; index++) {
            writeElement((String) values[index * 2], (LineFormat2) values[index * 2 + 1]);
        }
        writeEndElement();
    }

    void writeElement(String name, LineFormat2 node) throws Exception {
        // Null borders and those with a parent write nothing; an automatic border is written as
        // w:val="nil", any other through writeNested, whose body is empty in this class.
        if (node != null && !node.hasParent()) {
            if (node.isAutomatic()) {
                writeGroup(name, new Object[]{"w:val", "nil"});
            } else {
                writeNested(name, node);
            }
        }
    }

    protected void writeNested(String name, LineFormat2 node) throws Exception {
    }

    void writeShadingProps(BackgroundInfo background) throws Exception {
    }

    /**
     * Null or empty value writes nothing; otherwise the type is always dxa.
     */
    void writeTwipsAttr(String name, String value) {
        if (Checks.hasText(value)) {
            writeWidthAttr(name, value, "dxa");
        }
    }

    /**
     * Through writeGroup, so the element appears only if value or type has text.
     */
    protected void writeWidthAttr(String name, String value, String type) {
        writeGroup(name, new Object[]{"w:w", value, "w:type", type});
    }

    /**
     * The wrapper appears when any side has text, and only sides with text go inside: top "100"
     * alone gives <name><w:top w:w="100" w:type="dxa"/></name>.
     */
    void writeBorderSides(String name, String top, String left, String bottom, String right) {
        if (Checks.hasText(top) || Checks.hasText(left) || Checks.hasText(bottom) || Checks.hasText(right)) {
            writeStartElement(name);
            writeTwipsAttr("w:top", top);
            writeTwipsAttr("w:left", left);
            writeTwipsAttr("w:bottom", bottom);
            writeTwipsAttr("w:right", right);
            writeEndElement();
        }
    }

    /**
     * Trailing commas are trimmed but leading ones are kept: "5","" gives "5" and "","7" gives
     * ",7".
     */
    void writePair(String name, String first, String second) {
        writeAttributeString(name, 
            StringUtils2.trimRightChar(StringUtils2.format("{0},{1}", new Object[]{first, second}), ','));
    }

    void writeTriple(String name, String first, String second, String third) {
        writeAttributeString(name, 
            StringUtils2.trimRightChar(StringUtils2.format("{0},{1},{2}", new Object[]{first, second, third}), ','));
    }

    /**
     * Null writes nothing; the raw value and the type's name go out as w:w and w:type.
     */
    void writeMeasure(String name, PreferredWidth width) {
        if (width == null) {
            return;
        }
        writeWidthAttr(name, NumberFormat2.formatInt(width.getRawValue()), MathJcMapper.tableWidthTypeName(width.getType()));
    }

    void writeRange(RevisionProperties props, String name, int index) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeNode(IndexedClone node, int index) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeRange(CloneableNode range, int index) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeBody() throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeField(TableStyleState state, int index) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeNodeChildren(IndexedClone node, int index) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    boolean isDeferred() {
        return false;
    }

    /**
     * Pairs with exitElement; isInElement is true while enters outnumber exits. The counter is
     * independent of writeStartElement and writeEndElement.
     */
    void enterElement() {
        nestingLevel++;
    }

    void exitElement() {
        nestingLevel--;
    }

    boolean isInElement() {
        return nestingLevel > 0;
    }
}
