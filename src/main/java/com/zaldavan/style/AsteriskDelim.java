package com.zaldavan.style;

/**
 * A CharDelimiter whose delimiter character is '*'.
 */
class AsteriskDelim extends CharDelimiter {
    AsteriskDelim() {
        super('*');
    }
}
