// Stands in for the outside suffix-list library's entry type (obfuscated package com.e.f.a): a
// listed domain suffix is either a registry suffix or a private one, and the trie encoding writes
// each kind with one character for inner nodes and one for leaves.
package com.e.f.a;

public enum LookupValue {
    PRIVATE(':', ','),
    REGISTRY('!', '?');

    private final char innerNodeCode;
    private final char leafNodeCode;

    LookupValue(char innerNodeCode, char leafNodeCode) {
        this.innerNodeCode = innerNodeCode;
        this.leafNodeCode = leafNodeCode;
    }

    static LookupValue fromCode(char code) {
        for (LookupValue value : values()) {
            if (value.innerNodeCode == code || value.leafNodeCode == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("No suffix type for code " + code);
    }
}
