/*
 * Base for the per-side border shorthands, parsed as unordered groups under the given property
 * name.
 */
package com.zaldavan.style;

abstract class SideShorthand extends UnorderedGroupParser {
    protected SideShorthand(String propertyName) {
        super(propertyName, false);
    }
}
