package com.zaldavan.style;

/**
 * A theme font given for one script (a:font): the script name and its typeface, which may be null.
 */
class ScriptFont {
    private final String script;
    final String typeface;

    /**
     * The typeface may be null; both values are kept as given.
     */
    ScriptFont(String script, String typeface) {
        this.script = script;
        this.typeface = typeface;
    }

    String getScript() {
        return script;
    }
}
