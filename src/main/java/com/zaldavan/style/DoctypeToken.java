package com.zaldavan.style;

/**
 * Represents a DOCTYPE token.
 */
class DoctypeToken extends HtmlToken {
    private String name;
    private String publicId;
    private String systemId;
    private boolean forceQuirks;

    /**
     * Initializes a new instance of the DoctypeToken class.
     *
     * @param name        Doctype name.
     * @param publicId    Doctype public identifier.
     * @param systemId    Doctype system identifier.
     * @param forceQuirks Doctype quirks.
     */
    DoctypeToken(String name, String publicId, String systemId, boolean forceQuirks) {
        // Passes the token kind code to the base token.
        super(2);
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
        this.forceQuirks = forceQuirks;
    }

    /**
     * Gets the name of the doctype.
     *
     * @return value of the name string.
     */
    String getName() {
        return name;
    }

    /**
     * Gets the publicId of the doctype.
     *
     * @return value of the publicId string.
     */
    String getPublicId() {
        return publicId;
    }

    /**
     * Gets the systemId of the doctype.
     *
     * @return value of the systemId string.
     */
    String getSystemId() {
        return systemId;
    }

    /**
     * Gets a value indicating whether forceQuirks is on or off.
     *
     * @return true if force quirks is on; otherwise off.
     */
    boolean isForceQuirks() {
        return forceQuirks;
    }
}
