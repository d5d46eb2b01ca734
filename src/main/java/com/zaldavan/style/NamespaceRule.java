/*
 * @namespace rule (type 2): an optional prefix token and the URI token. StyleSheetBuilder
 * registers a missing prefix as "".
 */
package com.zaldavan.style;

/**
 * Stores a namespace declaration.
 *
 */
class NamespaceRule extends Rule {
    private CssToken prefix;
    private CssToken uri;

    public NamespaceRule() {
        super(2);
    }

    CssToken getPrefix() {
        return prefix;
    }

    void setPrefix(CssToken prefix) {
        this.prefix = prefix;
    }

    CssToken getUri() {
        return uri;
    }

    void setUri(CssToken uri) {
        this.uri = uri;
    }
}
