package com.zaldavan.style;

import com.zaldavan.style.imaging.StringUtil;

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
        this.metrics = metrics.copy();
    }

    String getText() {
        return text;
    }

    boolean hasText() {
        return StringUtil.hasText(text);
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
