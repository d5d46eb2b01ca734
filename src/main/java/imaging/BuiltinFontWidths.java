/*
 * Provides width data for a font that is not embedded: the widths span the whole WinAnsi range,
 * and the descriptor gets no font-file entry.
 */
package imaging;

import java.util.Iterator;

public class BuiltinFontWidths extends FontWidths {

  BuiltinFontWidths(Font2 font) {
    super(font);
  }

  boolean isEmbedded() {
    return false;
  }

  boolean hasMissingGlyph(String text) {
    for (Iterator iterator = new CodePointIterator(text).iterator(); iterator.hasNext(); ) {
      int ch = ((Integer) iterator.next()).intValue();
      // Returns true at the first code point that has no glyph in the font's own glyph table.
      if (getFontSource().getGlyphTable().getGlyph(ch) == null) {
        return true;
      }
    }
    return false;
  }

  void writeWidths(PdfSerializer serializer) throws Exception {
    serializer.writeNameInt("/FirstChar", WinAnsiEncoding.firstChar());
    serializer.writeNameInt("/LastChar", WinAnsiEncoding.lastChar());
    // The width array covers every code from the first to the last WinAnsi character, whether or
    // not the text uses it.
    serializer.writeNameValue("/Widths", buildWidths(WinAnsiEncoding.firstChar(), WinAnsiEncoding.lastChar()));
  }

  void writeDescriptor(PdfSerializer serializer) {

  }


}
