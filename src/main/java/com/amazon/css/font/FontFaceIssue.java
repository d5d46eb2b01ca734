package com.amazon.css.font;

import java.util.Objects;

/**
 * A problem found in a style: its kind, and the property and value that raised it.
 */
public final class FontFaceIssue {
    private final String kind;
    private final String property;
    private final String value;

    public FontFaceIssue(String kind, String property, String value) {
        this.kind = kind;
        this.property = property;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FontFaceIssue)) {
            return false;
        }
        FontFaceIssue issue = (FontFaceIssue) other;
        // value may be null and is compared null-safely. kind and property are compared directly
        // and need to be non-null.
        return kind.equals(issue.kind) && property.equals(issue.property) && Objects.equals(value, issue.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, property, value);
    }

    @Override
    public String toString() {
        return kind + ": " + property + "=" + value;
    }
}
