package com.zaldavan.style;

/**
 * Matches a node with no sibling element of the same name.
 */
class OnlyOfTypePseudoClass extends PseudoClassSelector {

    @Override
    boolean matches(Attributes node) {
        // Only local names are compared, so elements with the same local name in different
        // namespaces count as the same type.
        String name = node.getLocalName();
        // Both directions are walked, and the first same-named sibling on either side ends the
        // search.
        for (Attributes e = node.getPreviousElement(); e != null; e = e.getPreviousElement()) {
            if (name.equals(e.getLocalName())) {
                return false;
            }
        }
        for (Attributes e = node.getNextElement(); e != null; e = e.getNextElement()) {
            if (name.equals(e.getLocalName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String name() {
        return "only-of-type";
    }
}
