/*
 * Bundles a font lookup, name table, font scheme and change listener as plain fields, set only
 * through create.
 */
package com.zaldavan.style;

class LayoutContext3 {

    NameTable2 content;
    FontScheme settings;
    FontLookup layout;
    ChangeListener context;

    private LayoutContext3() {
    }

    static LayoutContext3 create(FontLookup layout, NameTable2 content, FontScheme settings, ChangeListener context) {
        LayoutContext3 ret = new LayoutContext3();
        ret.content = content;
        ret.layout = layout;
        ret.settings = settings;
        ret.context = context;
        return ret;
    }
}
