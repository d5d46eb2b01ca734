package com.zaldavan.style;

/**
 * Stands in an attribute map for "the default value": AnchorNode drops every key that holds it.
 */
final class DefaultMarker {
    /**
     * Compared by identity; a plain Object equals only itself, so no real value can match it.
     */
    static final Object VALUE = new Object();

    private DefaultMarker() {
    }
}
