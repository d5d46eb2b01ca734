package com.zaldavan.style;

/**
 * What a page draws when its element is closed, over its content: the bars beside the marked
 * paragraphs.
 */
class ClosingPainter {
  static void paint(RenderElement element, RenderStack stack) throws Exception {
    // The marker pass is the only thing drawn when an element closes.
    ParagraphMarkerPass.annotateDocument(element, stack);
  }
}
