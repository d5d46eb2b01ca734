package com.zaldavan.style;

/**
 * What a page draws when its element is opened, before its content: the tiled background, then
 * the bars beside the marked paragraphs.
 */
class OpeningPainter {
  static void paint(RenderElement element, RenderStack stack) throws Exception {
    PatternFill.fillPattern(element, stack);
    ParagraphMarkerPass.annotateDocument(element, stack);
  }
}
