package com.zaldavan.style;

/**
 * The CSS property registry of one parser mode: a single instance of each longhand property,
 * and the groups and shorthands that combine them. A parser mode of 2 also accepts plain numbers
 * as lengths.
 */
class FontContext {
    /**
     * Each longhand exists once per context. The groups and shorthands below reach it through the
     * getters, so they all share that one instance.
     */
    private final BorderTopColor borderTopColor = new BorderTopColor();
    private final BorderRightColor borderRightColor = new BorderRightColor();
    private final BorderBottomColor borderBottomColor = new BorderBottomColor();
    private final BorderLeftColor borderLeftColor = new BorderLeftColor();
    private final BorderTopStyle borderTopStyle = new BorderTopStyle();
    private final BorderRightStyle borderRightStyle = new BorderRightStyle();
    private final BorderBottomStyle borderBottomStyle = new BorderBottomStyle();
    private final BorderLeftStyle borderLeftStyle = new BorderLeftStyle();
    /**
     * These nine properties take lengths. They depend on the parser mode, so they are set in the
     * constructor.
     */
    private final BorderTopWidth borderTopWidth;
    private final BorderRightWidth borderRightWidth;
    private final BorderBottomWidth borderBottomWidth;
    private final BorderLeftWidth borderLeftWidth;
    private final PaddingTopProperty paddingTop;
    private final PaddingRightProperty paddingRight;
    private final PaddingBottomProperty paddingBottom;
    private final PaddingLeftProperty paddingLeft;
    /**
     * Field initializers run before the constructor body. The groups therefore receive this while
     * the four widths and paddings are still null. Their constructors may only keep the reference,
     * not call the getters.
     */
    private final BorderWidthGroup borderWidths = new BorderWidthGroup(this);
    private final BorderStyleGroup borderStyles = new BorderStyleGroup(this);
    private final BorderColorGroup borderColors = new BorderColorGroup(this);
    private final FontStyleProperty fontStyle = new FontStyleProperty();
    private final FontVariantProperty fontVariant = new FontVariantProperty();
    private final FontWeightProperty fontWeight = new FontWeightProperty();
    private final FontSizeProperty fontSize;
    private final LineHeightProperty lineHeight = new LineHeightProperty();
    /**
     * Built before fontSize is set in the constructor and before fontFamily is initialized. Only
     * lineHeight and the fields above it already exist here.
     */
    private final FontSequenceMatcher sizeAndLineHeight = new FontSequenceMatcher(this);
    private final FontFamilyProperty fontFamily = new FontFamilyProperty();

    /**
     * Each length-taking property gets this mode. Mode 2 also accepts plain numbers as lengths.
     */
    FontContext(int parserMode) {
        this.borderTopWidth = new BorderTopWidth(parserMode);
        this.borderRightWidth = new BorderRightWidth(parserMode);
        this.borderBottomWidth = new BorderBottomWidth(parserMode);
        this.borderLeftWidth = new BorderLeftWidth(parserMode);
        this.paddingTop = new PaddingTopProperty(parserMode);
        this.paddingRight = new PaddingRightProperty(parserMode);
        this.paddingBottom = new PaddingBottomProperty(parserMode);
        this.paddingLeft = new PaddingLeftProperty(parserMode);
        this.fontSize = new FontSizeProperty(parserMode);
    }

    BorderTopColor getBorderTopColor() {
        return borderTopColor;
    }

    BorderRightColor getBorderRightColor() {
        return borderRightColor;
    }

    BorderBottomColor getBorderBottomColor() {
        return borderBottomColor;
    }

    BorderLeftColor getBorderLeftColor() {
        return borderLeftColor;
    }

    BorderTopStyle getBorderTopStyle() {
        return borderTopStyle;
    }

    BorderRightStyle getBorderRightStyle() {
        return borderRightStyle;
    }

    BorderBottomStyle getBorderBottomStyle() {
        return borderBottomStyle;
    }

    BorderLeftStyle getBorderLeftStyle() {
        return borderLeftStyle;
    }

    BorderTopWidth getBorderTopWidth() {
        return borderTopWidth;
    }

    BorderRightWidth getBorderRightWidth() {
        return borderRightWidth;
    }

    BorderBottomWidth getBorderBottomWidth() {
        return borderBottomWidth;
    }

    BorderLeftWidth getBorderLeftWidth() {
        return borderLeftWidth;
    }

    PaddingTopProperty getPaddingTop() {
        return paddingTop;
    }

    PaddingRightProperty getPaddingRight() {
        return paddingRight;
    }

    PaddingBottomProperty getPaddingBottom() {
        return paddingBottom;
    }

    PaddingLeftProperty getPaddingLeft() {
        return paddingLeft;
    }

    /** The four border widths, the first part of the "border" shorthand. */
    BorderWidthGroup getEdge() {
        return borderWidths;
    }

    /** The four border styles, the second part of the "border" shorthand. */
    BorderStyleGroup getInheritance() {
        return borderStyles;
    }

    /** The four border colors, the last part of the "border" shorthand. */
    BorderColorGroup getExplicit() {
        return borderColors;
    }

    FontStyleProperty getStyleMatcher() {
        return fontStyle;
    }

    FontVariantProperty getVariantMatcher() {
        return fontVariant;
    }

    FontWeightProperty getWeightMatcher() {
        return fontWeight;
    }

    /** The font size with its optional line height, as the "font" shorthand gives them. */
    FontSequenceMatcher getSizeMatcher() {
        return sizeAndLineHeight;
    }

    FontSizeProperty getLeadMatcher() {
        return fontSize;
    }

    LineHeightProperty getTrailMatcher() {
        return lineHeight;
    }

    /** The font family list that ends the "font" shorthand. */
    FontFamilyProperty getDecorationMatcher() {
        return fontFamily;
    }
}
