package com.zaldavan.style;

/** A value that PairList maps a paragraph to; the list also keeps one as its fallback. */
interface MappedValue {
}
