package com.zaldavan.style;

/**
 * A SpecialCharacter whose bullet character is '*'.
 */
class AsteriskDelim extends SpecialCharacter {
    AsteriskDelim() {
        super('*');
    }
}
