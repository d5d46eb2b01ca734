package com.zaldavan.style;

import java.util.HashMap;

/**
 * Owns the intern caches of the immutable formatting values; each value kind keeps its own map
 * from a value to the first equal instance that was stored.
 */
class StyleOwner {
    /**
     * Raw maps keyed by the value itself, so interning relies on the equals and hashCode of each
     * value kind.
     */
    final HashMap borderSetCache = new HashMap();
    final HashMap paragraphFormatCache = new HashMap();
    final HashMap marginsCache = new HashMap();
    final HashMap floaterCache = new HashMap();
    final HashMap styleCache = new HashMap();
}
