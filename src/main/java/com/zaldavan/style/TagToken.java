package com.zaldavan.style;

/**
 * Token of kind 3: a start or end tag with its name, self-closing flag and attributes.
 */
class TagToken extends HtmlToken {
    private final String name;
    private final boolean startTag;
    private final boolean selfClosing;
    private final AttributeMap2 attributes;

    TagToken(String name, boolean startTag, boolean selfClosing, AttributeMap2 attributes) {
        // Kind 3 marks tag tokens, as kind 0 marks text (TextToken).
        super(3);
        this.name = name;
        this.startTag = startTag;
        this.selfClosing = selfClosing;
        this.attributes = attributes;
    }

    /**
     * The tag name.
     */
    String getText() {
        // The name is returned as given to the constructor.
        return name;
    }

    /**
     * True for a start tag, false for an end tag.
     */
    boolean isClosing() {
        return startTag;
    }

    boolean isSelfClosing() {
        return selfClosing;
    }

    AttributeMap2 getAttributes() {
        return attributes;
    }
}
