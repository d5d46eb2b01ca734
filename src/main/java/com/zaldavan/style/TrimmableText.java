/*
 * Holds text as a list of characters, each paired with the format it came with. Whitespace can
 * then be trimmed from either end, and leading characters dropped, while the remaining characters
 * keep their own formats.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.RegexPattern;
import java.util.ArrayList;

class TrimmableText {
    private ArrayList chars;
    private static RegexPattern WHITESPACE;

    static {
        TrimmableText.WHITESPACE = new RegexPattern("\\s", 0);
    }

    TrimmableText() {
        this.chars = new ArrayList();
    }

    /**
     * Every character of the text gets the same format. An empty string gives an empty instance.
     */
    static TrimmableText of(final String text, final BorderProperties format) {
        final TrimmableText result = new TrimmableText();
        result.appendAll(text, format);
        return result;
    }

    CharEntry getEntry(final int index) {
        return (CharEntry) this.chars.get(index);
    }

    void append(final char ch, final BorderProperties format) {
        ListUtils.addAndGetIndex(this.chars, new CharEntry(ch, format));
    }

    void appendAll(final String text, final BorderProperties format) {
        for (int i = 0; i < text.length(); ++i) {
            this.append(text.charAt(i), format);
        }
    }

    void append(final CharEntry ch) {
        ListUtils.addAndGetIndex(this.chars, ch);
    }

    /**
     * Removes at most count entries. When count exceeds the length, removal stops at empty, and
     * zero or negative counts remove nothing.
     */
    void removeFirst(final int count) {
        for (int i = 0; i < count; ++i) {
            if (this.length() > 0) {
                this.chars.remove(0);
            }
        }
    }

    /**
     * For " ab " both sides go, leaving "ab" with the original formats of a and b.
     */
    void trim() {
        this.trimStart();
        this.trimEnd();
    }

    private void trimStart() {
        // Each character is tested as a one-character string against the \s pattern. The length
        // check keeps charAt within range.
        while (this.length() > 0 && TrimmableText.WHITESPACE.isMatch(this.charAt(0))) {
            this.chars.remove(0);
        }
    }

    private void trimEnd() {
        while (this.length() > 0 && TrimmableText.WHITESPACE.isMatch(this.charAt(this.length() - 1))) {
            this.chars.remove(this.length() - 1);
        }
    }

    /**
     * Returns an empty string past the end instead of throwing.
     */
    private String charAt(final int index) {
        if (index >= this.length()) {
            return "";
        }
        return Character.toString(((CharEntry) this.chars.get(index)).character);
    }

    int length() {
        return this.chars.size();
    }
}
