/*
 * Holds label text with optional run properties and optional list counter metrics, as stored per
 * field node by ListWriter and read back by FieldValues.
 */
package com.zaldavan.style;

import imaging.Checks;


class LayoutResult {
    private String text;
    private BorderProperties property;
    private ListCounter metrics;

    LayoutResult(String text, BorderProperties property) {
        this.text = text;
        this.property = property;
    }

    LayoutResult(String text, BorderProperties property, ListCounter metrics) {
        this(text, property);
        // This form stores metrics.copy(), so metrics must not be null; the two-argument form
        // leaves metrics null.
        this.metrics = metrics.copy();
    }

    String getText() {
        return text;
    }

    /**
     * FieldValues treats false here as no stored layout for the node.
     */
    boolean hasText() {
        return Checks.hasText(text);
    }

    BorderProperties getProperty() {
        return property;
    }

    boolean hasProperty() {
        return property != null;
    }

    ListCounter getMetrics() {
        return metrics;
    }

}
