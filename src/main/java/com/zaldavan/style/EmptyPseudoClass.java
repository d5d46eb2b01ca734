/*
 * Implements the :empty pseudo-class, which matches a node only when it has no child element and
 * its text has zero length.
 */
package com.zaldavan.style;

class EmptyPseudoClass extends PseudoClassSelector {
    @Override
    boolean matches(Attributes node) {
        return node.getFirstChildElement() == null && node.getText().length() == 0;
    }
    @Override
    protected String name() {
        return "empty";
    }
    @Override
    protected String toCss() {
        return ":empty";
    }
}
