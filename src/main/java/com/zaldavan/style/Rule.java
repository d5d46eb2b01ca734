/*
 * Base of parsed rules; the type code selects the handler in StyleSheetBuilder: 1 import, 2
 * namespace, 3 media, 4 page, 5 style.
 */
package com.zaldavan.style;

abstract class Rule {

    private int type;

    protected Rule(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }
}
