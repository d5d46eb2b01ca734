/*
 * Renders one rule as CSS text by formatting the selector together with the block's own toCss
 * output, passing includeImportance through to the block.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class RuleFormatter {

    private String selector;
    private StyleDeclaration block;

    RuleFormatter(String selector, StyleDeclaration block) {
        this.selector = selector;
        this.block = block;
    }

    String toCss(boolean includeImportance) {
        return StringUtils2.format("{0} {{ {1} }}", new Object[] {
            this.selector,
            this.block.toCss(includeImportance)
        });
    }
}
