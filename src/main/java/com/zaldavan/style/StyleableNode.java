package com.zaldavan.style;

/**
 * A document node or style that an ODF automatic style can name as its parent: a style itself, or
 * a node whose style is found through its frame or revision properties.
 */
interface StyleableNode {
}
