package com.zaldavan.style;

/**
 * Groups the four margin sides under the "margin-" name prefix.
 */
class MarginValues extends BoxSides {
    MarginValues() {
        super("margin-");
    }

    private MarginValues(MarginValues values) {
        // It is private so that copies go through copy, which keeps the class that setSide casts
        // to.
        super(values);
    }

    @Override
    public Object copy() {
        return new MarginValues(this);
    }

    /**
     * The cast holds because copy always returns this same class.
     */
    MarginValues setSide(int importance, boolean inherited) {
        return (MarginValues) derive(importance, inherited);
    }
}
