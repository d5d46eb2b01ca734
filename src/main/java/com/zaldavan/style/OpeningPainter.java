package com.zaldavan.style;

/**
 * What a page draws when its element is opened, before its content: the tiled background.
 */
class OpeningPainter {
  static void paint(RenderElement element, RenderStack stack) throws Exception {
    // Runs before the content is drawn, so the content paints over the background.
    PatternFill.fillPattern(element, stack);
  }
}
