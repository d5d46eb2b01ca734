package com.zaldavan.style;

import imaging.TextBuilders;

/**
 * The "," separator token, as between the families of "font-family: Arial, serif".
 */
class CommaTerm extends CssValue {

    CommaTerm() {
        // Type 7 marks the separator token; its value is always ",".
        super(7, ",");
    }

    @Override
    void appendTo(StringBuilder target) {
        TextBuilders.appendIfNotNull(target, ",");
    }
}
