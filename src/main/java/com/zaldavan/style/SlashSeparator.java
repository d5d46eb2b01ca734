/*
 * A CssValue of type 8 whose text and appended output are both a slash.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

class SlashSeparator extends CssValue {

    SlashSeparator() {
        super(8, "/");
    }

    @Override
    void appendTo(StringBuilder target) {
        TextBuilders.appendIfNotNull(target, "/");
    }
}
