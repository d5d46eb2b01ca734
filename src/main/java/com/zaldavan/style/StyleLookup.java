package com.zaldavan.style;

/**
 * Reads the declarations of an element's style attribute, as the body of a style sheet rule is
 * read: declarations of unknown properties or with invalid values are dropped.
 */
class StyleLookup {
    private CssParser parser;
    private RuleBuilder builder;

    StyleLookup(CssParser parser, RuleBuilder builder) {
        this.parser = parser;
        this.builder = builder;
    }

    StyleDeclarations parse(String style) {
        // A style attribute holds a bare declaration block, with no selector or braces, so it is
        // parsed as one.
        return this.builder.buildDeclarations(this.parser.parseDeclarationBlock(style));
    }
}
