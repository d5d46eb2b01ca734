/*
 * A symbol rule for the character 'o', built with its flag set to true.
 */
package com.zaldavan.style;

class OmitSymbol extends SymbolRule {

    OmitSymbol() {
        super('o', true);
    }
}
