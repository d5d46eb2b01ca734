package com.zaldavan.style;

/**
 * What the tagged-content builder needs to know of a paragraph: the key its handler is cached
 * under, its style kind (0 to 5 are not list paragraphs), and its list id and level.
 */
interface ParagraphInfo {
  /**
   * Paragraphs with the same key share one cached handler.
   */
  int getCacheKey();

  int getStyleKind();

  int getListId();

  int getLevel();
}
