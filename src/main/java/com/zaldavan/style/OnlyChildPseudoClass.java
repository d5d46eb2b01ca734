package com.zaldavan.style;

/**
 * Matches a node with no element siblings.
 */
class OnlyChildPseudoClass extends PseudoClassSelector {

    @Override
    boolean matches(Attributes node) {
        // Only element siblings are checked, so text beside the node does not stop a match.
        return node.getPreviousElement() == null && node.getNextElement() == null;
    }

    @Override
    protected String name() {
        return "only-child";
    }
}
