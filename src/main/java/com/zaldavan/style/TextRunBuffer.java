/*
 * Joins consecutive appended strings that share a key into TextRun3 runs, starting a new run
 * whenever the key changes.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.StringUtils2;
import imaging.TextBuilders;

import java.util.ArrayList;

class TextRunBuffer {

    private ArrayList runs;
    private StringBuilder text;
    private String lastKey;

    TextRunBuffer() {
        this.runs = new ArrayList();
        this.text = new StringBuilder();
    }

    void append(String s, String key) {
        // Example: append("a","x"), append("b","x"), append("c","y") yields the runs ab with key x
        // and c with key y.
        if (!StringUtils2.equals(this.lastKey, key)) {
            flushRun();
        }
        // A null string adds no text but still sets lastKey.
        TextBuilders.appendIfNotNull(this.text, s);
        this.lastKey = key;
    }

    TextRun3[] toRuns() {
        flushRun();
        return (TextRun3[]) ListUtils.toTypedArray(this.runs, TextRun3.class);
    }

    private void flushRun() {
        // Empty pending text makes no run.
        if (this.text.length() > 0) {
            ListUtils.addAndGetIndex(this.runs, new TextRun3(this.text.toString(), this.lastKey));
            this.text.setLength(0);
        }
    }

}
