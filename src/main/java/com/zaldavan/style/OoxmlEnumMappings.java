package com.zaldavan.style;

/**
 * Border line styles of WordprocessingML 2003 (w:val of a border), indexed by the border type code
 * (0 none, 1 single, 3 double, ... 27 inset; 4 has no name).
 */
class OoxmlEnumMappings {
    private static final String[] BORDER_STYLES = {
        "none", "single", "thick", "double", null, "hairline", "dotted", "dashed", "dot-dash",
        "dot-dot-dash", "triple", "thin-thick-small-gap", "thick-thin-small-gap",
        "thin-thick-thin-small-gap", "thin-thick-medium-gap", "thick-thin-medium-gap",
        "thin-thick-thin-medium-gap", "thin-thick-large-gap", "thick-thin-large-gap",
        "thin-thick-thin-large-gap", "wave", "double-wave", "dash-small-gap", "dash-dot-stroked",
        "three-d-emboss", "three-d-engrave", "outset", "inset"};

    private OoxmlEnumMappings() {
    }

    /**
     * The border type code of a style name; "nil" and unknown names give 0, no border.
     */
    static int formatBorderStyle(String name) {
        for (int i = 0; i < BORDER_STYLES.length; i++) {
            if (BORDER_STYLES[i] != null && BORDER_STYLES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The style name of a border type code; codes without a name give "none".
     */
    static String formatBorderStyle(int type) {
        if (type < 0 || type >= BORDER_STYLES.length || BORDER_STYLES[type] == null) {
            return "none";
        }
        return BORDER_STYLES[type];
    }
}
