package com.amazon.css.font;

import java.util.Set;

/**
 * The CSS media types, and which of them a reading device takes.
 */
final class MediaQueries {
    static final Set<String> MEDIA_TYPES = Set.of("all", "aural", "braille", "embossed", "handheld", "print",
            "projection", "screen", "speech", "tty", "tv");

    private MediaQueries() {
    }

    /**
     * @return whether a reading device leaves out rules for the media type: in strict mode all but
     *         all and screen, else all but the visual types
     */
    static boolean matches(boolean strict, String mediaType) {
        // Matching is case-sensitive: "Screen" falls to default and is left out. Example: "print"
        // is left out in strict mode and kept otherwise; "speech" is always left out.
        switch (mediaType) {
            case "all":
            case "screen":
                return false;
            case "handheld":
            case "print":
            case "projection":
            case "tv":
                return strict;
            default:
                return true;
        }
    }
}
