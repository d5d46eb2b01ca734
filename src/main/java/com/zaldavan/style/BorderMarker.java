/*
 * Rewrites text so that a base character followed by a combining mark becomes one precomposed
 * character taken from a static table. write walks the source one char at a time. It remembers the
 * latest char whose tertiary joining property is zero, and the output position where that char
 * went. On a table hit it rewrites the output from that position through writeRange. The
 * replacement then becomes the new base, so a second mark can compose again: 05E9+05BC gives FB49,
 * then FB49+05C1 gives FB2C. Output is flushed once, after the loop.
 */
package com.zaldavan.style;

/**
 * BorderMarker class. Composes Hebrew letter and point pairs into their presentation forms.
 */
class BorderMarker extends CharWriter
{
  /**
   * Keys are two chars packed into one int by packKey. A miss returns a value that
   * CharMap.isMissingValue recognises.
   */
  private static imaging.CharMap LIGATURE_MAP = new imaging.CharMap();

  static
  {
    LIGATURE_MAP.put(packKey('\u05E9', '\u05C1'), '\uFB2A');
    LIGATURE_MAP.put(packKey('\u05E9', '\u05C2'), '\uFB2B');
    // These entries are keyed on FB49, itself a result of the 05E9+05BC entry, so a letter that
    // has already taken one mark can take a second.
    LIGATURE_MAP.put(packKey('\uFB49', '\u05C1'), '\uFB2C');
    LIGATURE_MAP.put(packKey('\uFB49', '\u05C2'), '\uFB2D');

    LIGATURE_MAP.put(packKey('\u05D0', '\u05B7'), '\uFB2E');
    LIGATURE_MAP.put(packKey('\u05D0', '\u05B8'), '\uFB2F');
    LIGATURE_MAP.put(packKey('\u05D0', '\u05BC'), '\uFB30');

    LIGATURE_MAP.put(packKey('\u05D1', '\u05BC'), '\uFB31');
    LIGATURE_MAP.put(packKey('\u05D2', '\u05BC'), '\uFB32');
    LIGATURE_MAP.put(packKey('\u05D3', '\u05BC'), '\uFB33');
    LIGATURE_MAP.put(packKey('\u05D4', '\u05BC'), '\uFB34');
    LIGATURE_MAP.put(packKey('\u05D5', '\u05BC'), '\uFB35');
    LIGATURE_MAP.put(packKey('\u05D6', '\u05BC'), '\uFB36');

    LIGATURE_MAP.put(packKey('\u05D8', '\u05BC'), '\uFB38');
    LIGATURE_MAP.put(packKey('\u05D9', '\u05BC'), '\uFB39');

    LIGATURE_MAP.put(packKey('\u05DA', '\u05BC'), '\uFB3A');
    LIGATURE_MAP.put(packKey('\u05DB', '\u05BC'), '\uFB3B');
    LIGATURE_MAP.put(packKey('\u05DC', '\u05BC'), '\uFB3C');

    LIGATURE_MAP.put(packKey('\u05DE', '\u05BC'), '\uFB3E');

    LIGATURE_MAP.put(packKey('\u05E0', '\u05BC'), '\uFB40');
    LIGATURE_MAP.put(packKey('\u05E1', '\u05BC'), '\uFB41');

    LIGATURE_MAP.put(packKey('\u05E3', '\u05BC'), '\uFB43');
    LIGATURE_MAP.put(packKey('\u05E4', '\u05BC'), '\uFB44');

    LIGATURE_MAP.put(packKey('\u05E6', '\u05BC'), '\uFB46');
    LIGATURE_MAP.put(packKey('\u05E7', '\u05BC'), '\uFB47');
    LIGATURE_MAP.put(packKey('\u05E8', '\u05BC'), '\uFB48');
    LIGATURE_MAP.put(packKey('\u05E9', '\u05BC'), '\uFB49');
    LIGATURE_MAP.put(packKey('\u05EA', '\u05BC'), '\uFB4A');

    LIGATURE_MAP.put(packKey('\u05D5', '\u05B9'), '\uFB4B');

    LIGATURE_MAP.put(packKey('\u05D1', '\u05BF'), '\uFB4C');
    LIGATURE_MAP.put(packKey('\u05DB', '\u05BF'), '\uFB4D');
    LIGATURE_MAP.put(packKey('\u05E4', '\u05BF'), '\uFB4E');
  }

  BorderMarker(SearchContext context)
  {
    super(context);
  }

  @Override
  void write()
  {
    // No table key has 0xFFFF as its first char, so nothing composes until a base char has been
    // seen.
    char last = (char)0xFFFF, ch;
    int lastPos = 0;
    for (int i = 0; i < this.source.length(); i++)
    {
      ch = this.source.charAt(i);
      
      // A base char replaces last before the lookup, and its output position is recorded before it
      // is written, so lastPos points at the slot it will occupy.
      if (imaging.JoiningTypes.getTertiaryProperty(ch) == 0)
      {
        last = ch;
        lastPos = this.output.getPosition();
      }
      // For a base char the key is (ch, ch), which has no entry, so the char falls through to a
      // plain write.
      char rep = LIGATURE_MAP.get(packKey(last, ch));
      if (imaging.CharMap.isMissingValue(rep))
      {
        this.output.writeChar(ch, i);
      }
      else
      {
        // Assigning the replacement to last lets a following mark combine with the composed char
        // instead of the original base.
        writeRange(last = rep, lastPos, i);
      }
    }
    this.output.flush();
  }

  private static int packKey(char first, char second)
  {
    return (first | (second << 16));
  }
}
