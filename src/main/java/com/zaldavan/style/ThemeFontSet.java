package com.zaldavan.style;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A theme's major or minor fonts: the latin, east Asian and complex script faces, and the faces
 * given for single scripts, keyed by script name.
 */
class ThemeFontSet {
    FontFace latin;
    FontFace ea;
    FontFace cs;
    /**
     * A LinkedHashMap, so script fonts come back in the order they were added.
     */
    private final Map<String, ScriptFont> scriptFonts = new LinkedHashMap<String, ScriptFont>();

    Map<String, ScriptFont> getScriptFonts() {
        return scriptFonts;
    }
}
