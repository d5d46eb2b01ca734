package imaging;

/**
 * Turns a font's map of character codes to glyph ids around: glyph id to character code. Where
 * several codes share a glyph the lowest code is kept.
 */
class CodeMapUtil {

    static CharsetMap invert(CharsetMap codeMap) {
        CharsetMap inverted = new CharsetMap(codeMap.size());
        for (int i = 0; i < codeMap.size(); i++) {
            // Every value of the code map must be an Integer, or this cast throws.
            int glyphId = (Integer) codeMap.valueAt(i);
            // A glyph reached again by a later entry keeps the code it got first.
            if (!inverted.containsKey(glyphId)) {
                inverted.put(glyphId, Integer.valueOf(codeMap.keyAt(i)));
            }
        }
        return inverted;
    }
}
