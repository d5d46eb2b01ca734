package imaging;

import java.util.Map;

/**
 * The characters that XML text and attribute values must have replaced, with their replacements.
 */
public final class XmlEscapes {
    /**
     * Map.of makes these maps immutable, so the shared defaults can't be altered by a caller that
     * receives them.
     */
    private static final Map<Character, String> TEXT = Map.of('&', "&amp;", '<', "&lt;", '>', "&gt;");
    /**
     * The apostrophe is not escaped, so attribute values written with these escapes must be quoted
     * with double quotes.
     */
    private static final Map<Character, String> ATTRIBUTE = Map.of('&', "&amp;", '<', "&lt;", '>', "&gt;",
            '"', "&quot;", '\t', "&#x9;", '\n', "&#xA;", '\r', "&#xD;");

    private XmlEscapes() {
    }

    public static Map<Character, String> textEscapes() {
        return TEXT;
    }

    /**
     * Besides markup and quotes, tabs and line breaks are escaped so that they survive attribute
     * value normalization.
     */
    public static Map<Character, String> attributeEscapes() {
        return ATTRIBUTE;
    }
}
