package imaging;

/**
 * The element and attribute helpers that every XML writer offers, built on its primitive writes.
 * Helpers that end an element by name end the innermost open element; the name only documents
 * which one the caller means.
 */
public abstract class XmlWriterBase {

    public abstract void writeStartElement(String name);

    public abstract void writeEndElement();

    public abstract void writeAttribute(String name, String value);

    public abstract void writeCharacters(String text);

    public void startElement(String name) {
        writeStartElement(name);
    }

    /**
     * Writes a whole empty element whose attributes are given as name/value pairs; null values are
     * left out.
     */
    public void startElement(String name, Object[] attributes) {
        writeStartElement(name);
        // The bound i + 1 < length drops a trailing name with no value, so {"a", 1, "b"} writes
        // only a="1".
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            // A null value skips its pair, so {"a", null, "b", 2} writes only b="2".
            if (attributes[i + 1] != null) {
                writeAttribute(String.valueOf(attributes[i]), String.valueOf(attributes[i + 1]));
            }
        }
        // Unlike startElement(String), this overload closes the element it opens, so no endElement
        // call may follow it.
        writeEndElement();
    }

    public void beginElement(String name) {
        writeStartElement(name);
    }

    public void openElement(String name) {
        writeStartElement(name);
    }

    public void startChild(String name) {
        writeStartElement(name);
    }

    public void startRootElement(String name) {
        writeStartElement(name);
    }

    public void endElement() {
        writeEndElement();
    }

    public void endElement(String name) {
        writeEndElement();
    }

    public void closeElement() {
        writeEndElement();
    }

    public void closeElement(String name) {
        writeEndElement();
    }

    public void writeEndElement(String name) {
        writeEndElement();
    }

    public void endRootElement() {
        writeEndElement();
    }

    public void writeEmptyElement(String name) {
        writeStartElement(name);
        writeEndElement();
    }

    /**
     * Writes an empty element, the form of an on/off property that is on.
     */
    public void writeFlag(String name) {
        writeEmptyElement(name);
    }

    /**
     * Writes an element that holds only text.
     */
    public void writeElement(String name, String text) {
        writeStartElement(name);
        writeCharacters(text);
        writeEndElement();
    }

    /**
     * Writes an element that holds an integer as its text.
     */
    public void writeIntElement(String name, int value) {
        writeElement(name, Integer.toString(value));
    }

    /**
     * A null or empty value writes nothing.
     */
    public void writeAttributeValue(String name, String value) {
        if (value != null && !value.isEmpty()) {
            writeAttribute(name, value);
        }
    }

    /**
     * A null value writes nothing; an empty one writes an empty attribute.
     */
    public void writeOptionalAttribute(String name, String value) {
        if (value != null) {
            writeAttribute(name, value);
        }
    }

    /**
     * A null value writes an empty attribute.
     */
    public void writeAttributeAllowEmpty(String name, String value) {
        writeAttribute(name, value == null ? "" : value);
    }

    public void writeAttributeIfNotDefault(String name, String value, String defaultValue) {
        // A null default never equals a non-null value, so every non-null value is written then.
        if (value != null && !value.equals(defaultValue)) {
            writeAttribute(name, value);
        }
    }

    public void writeObjectAttributeIfNotDefault(String name, Object value, String defaultValue) {
        if (value != null) {
            // The value is compared as text, so the default must be given in the form toString
            // produces.
            writeAttributeIfNotDefault(name, value.toString(), defaultValue);
        }
    }

    public void attributeWithDefault(String name, Object value, Object defaultValue) {
        // Equality follows the objects' own equals, so an Integer 1 does not match a Long 1
        // default and is written.
        if (value != null && !value.equals(defaultValue)) {
            writeAttribute(name, value.toString());
        }
    }

    public void writeBooleanAttribute(String name, boolean value) {
        writeAttribute(name, value ? "true" : "false");
    }

    public void writeBooleanAttribute(String name, boolean value, boolean defaultValue) {
        // Written only when it differs from the default; with value and default both false nothing
        // appears.
        if (value != defaultValue) {
            writeBooleanAttribute(name, value);
        }
    }

    /**
     * A null value writes nothing.
     */
    public void attribute(String name, String value) {
        writeOptionalAttribute(name, value);
    }

    public void attribute(String name, int value) {
        writeAttribute(name, Integer.toString(value));
    }

    public void attribute(String name, double value) {
        writeDoubleAttribute(name, value);
    }

    public void writeIntAttribute(String name, int value) {
        attribute(name, value);
    }

    public void writeIntegerAttribute(String name, int value) {
        attribute(name, value);
    }

    /**
     * Whole numbers are written without a fraction, e.g. 2.0 as "2".
     */
    public void writeDoubleAttribute(String name, double value) {
        // rint of an infinity is that infinity, so infinities are excluded here and written as
        // "Infinity"; NaN never equals itself and is written as "NaN". For example, 2.0 gives "2"
        // and 2.5 gives "2.5".
        writeAttribute(name, value == Math.rint(value) && !Double.isInfinite(value)
                ? Long.toString((long) value) : Double.toString(value));
    }

    public void writeNumberAttribute(String name, double value) {
        writeDoubleAttribute(name, value);
    }
}
