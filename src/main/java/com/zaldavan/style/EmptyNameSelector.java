/*
 * A CssToken whose text is empty and whose type code is 37.
 */
package com.zaldavan.style;

class EmptyNameSelector extends CssToken {
    EmptyNameSelector() {
        super("", 37);
    }
}
