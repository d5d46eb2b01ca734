package imaging;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;

/**
 * Writes XML or HTML elements to a character stream; an element with no content is closed as an
 * empty tag.
 */
public class ElementWriter {
    private final Writer out;
    private final ArrayDeque<String> openElements = new ArrayDeque<String>();
    /**
     * True only while the last start tag still lacks its ">". Attributes are allowed only then,
     * and endElement then closes with "/>".
     */
    private boolean startTagOpen;

    public ElementWriter(Writer out) {
        this.out = out;
    }

    public void startElement(String name) {
        // Closes the parent's pending start tag first, so a child comes after the parent's ">".
        closeStartTag();
        write("<" + name);
        // The stack lets endElement write the matching name without the caller repeating it.
        openElements.push(name);
        startTagOpen = true;
    }

    public void writeAttribute(String name, String value) {
        if (!startTagOpen)
            throw new IllegalStateException("Attribute '" + name + "' outside a start tag.");
        // A null value is written as an empty attribute.
        write(" " + name + "=\"" + escape(value == null ? "" : value, true) + "\"");
    }

    public void writeText(String text) {
        writeContent(text, false);
    }

    /** Raw content is written as it is, for example a style sheet; other text is escaped. */
    public void writeContent(String text, boolean raw) {
        // The start tag is closed even for null text. So startElement("a"), writeText(null),
        // endElement() gives "<a></a>" rather than "<a/>".
        closeStartTag();
        if (text != null)
            write(raw ? text : escape(text, false));
    }

    public void writeRaw(String text) {
        writeContent(text, true);
    }

    public void writeTextElement(String name, String text) {
        startElement(name);
        writeText(text);
        endElement();
    }

    /** A text element holding a number, a string or a date; dates are written in ISO 8601 form. */
    public void writeValueElement(String name, Object value) {
        // Other values use String.valueOf, so null is written as the text "null".
        writeTextElement(name, value instanceof DateTimeValue
                ? NumberFormat2.formatIsoZoned((DateTimeValue) value) : String.valueOf(value));
    }

    public void endElement() {
        // Throws NoSuchElementException when no element is open.
        String name = openElements.pop();
        if (startTagOpen) {
            write("/>");
            startTagOpen = false;
        } else {
            write("</" + name + ">");
        }
    }

    private void closeStartTag() {
        if (startTagOpen) {
            write(">");
            startTagOpen = false;
        }
    }

    private void write(String text) {
        try {
            out.write(text);
        } catch (IOException e) {
            // Write errors are rethrown unchecked, so callers need no throws clauses.
            throw new UncheckedIOException(e);
        }
    }

    private static String escape(String text, boolean attribute) {
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                // A double quote is escaped only inside attributes, whose values are delimited by
                // double quotes. Apostrophes are never escaped.
                case '"': sb.append(attribute ? "&quot;" : "\""); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
