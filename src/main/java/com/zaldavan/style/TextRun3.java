/*
 * A run of text with an optional key; hasKey relies on Checks.hasText, so a key that fails that
 * check counts as absent.
 */
package com.zaldavan.style;

import imaging.Checks;

class TextRun3 {

    private String text;
    private String key;

    TextRun3(String s) {
        this(s, null);
    }

    TextRun3(String s, String key) {
        this.text = s;
        this.key = key;
    }

    String getText() {
        return this.text;
    }

    String getKey() {
        return this.key;
    }

    boolean hasKey() {
        return Checks.hasText(this.key);
    }

}
