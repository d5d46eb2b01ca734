package com.zaldavan.style;

/**
 * One switch of a field code: its label (such as \* or \@) and the argument that follows it, if
 * any.
 */
class Property2 {
    private final String label;
    /**
     * Null when the switch has no argument; hasDetail tests for that.
     */
    private final FieldArgument detail;

    Property2(String label, FieldArgument detail) {
        this.label = label;
        this.detail = detail;
    }

    String getLabel() {
        return label;
    }

    FieldArgument getDetail() {
        return detail;
    }

    boolean hasDetail() {
        return detail != null;
    }

    /**
     * The switch as written in a field code: the label, then the argument's raw text after a space.
     */
    String toDisplayString() throws Exception {
        // A switch without an argument is written as its label alone, with no trailing space.
        return hasDetail() ? label + " " + detail.formatValue(false, false) : label;
    }
}
