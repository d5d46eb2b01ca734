package com.zaldavan.style;

final class WrapperNodes {

    private WrapperNodes() {
    }

    /** True when the part's parent view is a wrapper, which resolves the part before it is rendered. */
    static boolean isWrapped(DocumentPart part) {
        // part must not be null, and only its direct parent is checked.
        return part.getParent() instanceof WrapperNode;
    }
}
