package com.zaldavan.style;

/**
 * A shape outline (a DrawingML line, TextLabel) that sets no value of its own: its width, join,
 * dash and paint all come from OutlineDefaults. ShapeConverter2 gives it to a converted shape.
 */
class DefaultOutline extends TextLabel {
}
