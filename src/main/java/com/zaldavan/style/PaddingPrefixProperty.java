/*
 * The "padding-" side group of BoxSides. copy builds a new instance through the private copy
 * constructor.
 */
package com.zaldavan.style;

class PaddingPrefixProperty extends BoxSides {
    PaddingPrefixProperty() {
        super("padding-");
    }

    private PaddingPrefixProperty(PaddingPrefixProperty property) {
        super(property);
    }

    @Override
    public Object copy() {
        return new PaddingPrefixProperty(this);
    }

    PaddingPrefixProperty withCascade(int importance, boolean inherited) {
        // The cast requires derive to return a PaddingPrefixProperty.
        return (PaddingPrefixProperty) derive(importance, inherited);
    }
}
