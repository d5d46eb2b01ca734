package com.zaldavan.style;

/**
 * One <<prefix_KEY_suffix>> token of a field's format text.
 */
class FieldMatch {
    private final String key;
    private final String prefix;
    private final String suffix;

    /**
     * Stored as parsed: the token <<Dear _NAME_,>> gives prefix "Dear ", key NAME and suffix ",".
     */
    FieldMatch(String key, String prefix, String suffix) {
        this.key = key;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    String getKey() {
        return key;
    }

    String getPrefix() {
        return prefix;
    }

    String getSuffix() {
        return suffix;
    }
}
