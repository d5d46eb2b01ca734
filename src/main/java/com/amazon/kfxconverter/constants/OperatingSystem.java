package com.amazon.kfxconverter.constants;

/**
 * The operating systems that the tool runs on; each value is the text that the lower-cased
 * os.name property contains on that system.
 */
public enum OperatingSystem {
    /**
     * Values are lower case, to be matched against the lower-cased os.name.
     */
    WIN("win"),
    MAC("mac"),
    LINUX("linux"),
    UNDEFINED("");

    private final String value;

    OperatingSystem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
