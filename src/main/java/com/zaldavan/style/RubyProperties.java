package com.zaldavan.style;

/**
 * A run's phonetic guide (w:ruby), kept as run property 885: the guide text above the base text,
 * each with its own run formatting, and the guide's sizes (half-points), alignment and language.
 */
class RubyProperties
{
  /**
   * Sizes are in half-points, so 24 means 12 pt.
   */
  int fontSize;
  int raise;
  int baseTextFontSize;
  int align;
  int languageId;
  String rubyText;
  BorderProperties rubyTextFormat;
  String baseText;
  BorderProperties baseTextFormat;
}
