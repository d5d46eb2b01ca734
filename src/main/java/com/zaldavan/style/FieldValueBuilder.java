package com.zaldavan.style;

import java.util.Arrays;
import java.util.Locale;

/**
 * The document's field-result values: the result text that text fields and formulas build, the
 * author and the file name, each formatted by the last applied case format (Upper, Lower,
 * FirstCap or Caps).
 */
class FieldValueBuilder {
    private final StringBuilder text = new StringBuilder();
    private String author;
    private String fileName;
    private String format;
    private int listNumber;

    String getText() {
        return text.toString();
    }

    void setText(String value) {
        text.setLength(0);
        if (value != null) {
            text.append(value);
        }
    }

    void appendText(String value) {
        text.append(value);
    }

    String build() {
        return text.toString();
    }

    void setAuthor(String value) {
        author = value;
    }

    String formatAuthor() {
        return applyCase(author != null ? author : "");
    }

    void setFileName(String value) {
        fileName = value;
    }

    String formatFileName() {
        return applyCase(fileName != null ? fileName : "");
    }

    void applyFormat(String value) {
        format = value;
    }

    String format() {
        return applyCase(text.toString());
    }

    String formatDefault() {
        return text.toString();
    }

    /**
     * The next number of the document's list-number sequence, from 1.
     */
    String formatListNumber() {
        return Integer.toString(++listNumber);
    }

    private String applyCase(String value) {
        if (format == null) {
            return value;
        }
        // PathFormatter's case types: 1 upper, 2 lower, 3 caps, 4 first capital.
        String name = format.trim().toUpperCase(Locale.ROOT);
        return PathFormatter.applyCase(value, Arrays.asList("UPPER", "LOWER", "CAPS", "FIRSTCAP").indexOf(name) + 1);
    }
}
