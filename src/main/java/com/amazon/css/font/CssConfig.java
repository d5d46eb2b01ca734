package com.amazon.css.font;

/**
 * Settings of the CSS scan, read from system properties once.
 */
final class CssConfig {
    /**
     * Whether a leading byte order mark is removed and font-face aliases are rewritten before a
     * sheet is parsed; on unless the property css.stripBom is "false".
     */
    static final boolean STRIP_BOM = Boolean.parseBoolean(System.getProperty("css.stripBom", "true"));

    private CssConfig() {
    }
}
