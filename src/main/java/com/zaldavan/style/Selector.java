package com.zaldavan.style;

/**
 * Stores selector tokens.
 *
 */
class Selector extends SelectorTokens {
}
