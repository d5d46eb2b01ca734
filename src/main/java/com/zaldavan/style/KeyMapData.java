/*
 * Unpacked fields of one key assignment, filled from and read by KeyMapEntry.
 */
package com.zaldavan.style;

class KeyMapData {
    int unused0;

    int unused1;

    int keyCode;

    int modifier;

    int type;

    int tabIndex;

    int charIndex;

    int fontIndex;

    String text;

    int data;

    KeyMapData() {}
}
