package com.amazon.css.font;

import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS21;

/**
 * Settings of the CSS scan, read from system properties once, and the parser it uses.
 */
final class CssConfig {
    /**
     * Whether a leading byte order mark is removed and font-face aliases are rewritten before a
     * sheet is parsed; on unless the property css.stripBom is "false".
     */
    static final boolean STRIP_BOM = Boolean.parseBoolean(System.getProperty("css.stripBom", "true"));

    private CssConfig() {
    }

    /**
     * @return a new CSS 2.1 parser; parsers are not shared, since they keep state while parsing
     */
    static CSSOMParser createParser() {
        // The parser follows the CSS 2.1 grammar, so syntax from later levels is not understood.
        return new CSSOMParser(new SACParserCSS21());
    }
}
