package imaging;

import java.text.Normalizer;

/**
 * Maps a character to its compatibility form (NFKC) where that is a single character, e.g. a
 * fullwidth letter to the plain one; any other character maps to itself.
 */
class CharMapper {

    private CharMapper() {
    }

    static char map(char c) {
        if (c < 0xA0) {
            return c;
        }
        String mapped = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFKC);
        return mapped.length() == 1 ? mapped.charAt(0) : c;
    }
}
