/*
 * Matches only nodes whose local name is exactly html, compared case-sensitively, and prints
 * itself as :root.
 */
package com.zaldavan.style;

class RootPseudoClass extends PseudoClassSelector {

    @Override
    boolean matches(Attributes node) {
        return "html".equals(node.getLocalName());
    }

    @Override
    protected String name() {
        return "root";
    }

    @Override
    protected String toCss() {
        return ":root";
    }
}
