/*
 * Resolves one side's border from style declarations into a style index, width, thickness and
 * color, then writes them into a LineFormat2. forSide picks that side's three property names, and
 * fromProperties looks them up and fills in defaults. load then turns the values into fields, and
 * it runs only when a style is declared. compareTo ranks two specs by the doubleStyle flag, then
 * by none style, then by thickness, then by style name. The unset flag stays true until load sees
 * a usable value, and callers check it before calling write.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.MathUtil;

class BorderSpec {
    /**
     * Line type code passed to LineFormat2.setType; 0 means no border, which is what isNone tests.
     */
    private int styleIndex = 0;
    /**
     * Width written to the line format; it equals thickness until scaleForPrecision divides it.
     */
    private double width = 0.0;
    /**
     * Unscaled width that compareTo uses.
     */
    private double thickness = 0.0;
    /**
     * Stays transparent unless load reads a color value.
     */
    private ArgbColor color = ArgbColor.TRANSPARENT;
    /**
     * Set only when the declared style is hidden; compareTo ranks such a spec above any other, and
     * isVisible treats it as not visible.
     */
    private boolean doubleStyle = false;
    /**
     * Lower-cased style keyword, or "none"; styleRank looks it up when two thicknesses tie.
     */
    private String styleName = "";
    /**
     * Cleared by load for hidden, for none, or for a drawn style with nonzero width; callers skip
     * write while it is true.
     */
    private boolean unset = true;

    private BorderSpec() {
    }

    /**
     * Maps a side code to that side's property names: 3 top, 2 right, 1 left, 0 bottom. Any other
     * code returns null, so callers that dereference the result must pass one of these four.
     */
    static BorderSpec forSide(StyleDeclarations definitions, int side) {
        BorderSpec spec = null;
        switch (side) {
            case 3: // top
                spec = fromProperties(definitions, "border-top-style",
                        "border-top-width", "border-top-color");
                break;

            case 2: // right
                spec = fromProperties(definitions, "border-right-style",
                        "border-right-width", "border-right-color");
                break;

            case 1: // left
                spec = fromProperties(definitions, "border-left-style",
                        "border-left-width", "border-left-color");
                break;

            case 0: // bottom
                spec = fromProperties(definitions, "border-bottom-style",
                        "border-bottom-width", "border-bottom-color");
                break;
        }
        return spec;
    }

    static BorderSpec create() {
        return new BorderSpec();
    }

    /**
     * Double-flagged specs rank first, then any non-none style over none, then the greater
     * thickness, then styleRank. E.g. two drawn specs with thicknesses 3.0 and 1.5 compare as 1
     * from the thicker one's side.
     */
    int compareTo(BorderSpec border) {
        if (this.doubleStyle && !border.isDouble())
            return 1;

        if (this.doubleStyle && border.isDouble())
            return 0;

        if (!this.doubleStyle && border.isDouble())
            return -1;

        if (!isNone() && border.isNone())
            return 1;

        if (isNone() && border.isNone())
            return 0;

        if (isNone() && !border.isNone())
            return -1;

        if (this.thickness > border.getThickness())
            return 1;

        if (this.thickness < border.getThickness())
            return -1;

        // Equal thickness and equal line type compare as equal, whatever the style names are.
        if (this.styleIndex == border.getStyleIndex())
            return 0;
        else {
            // Same thickness but different styles: rank the styles.
            int thisStyleRank = styleRank(this.styleName);
            int otherStyleRank = styleRank(border.getStyleName());
            // E.g. solid (rank 9) against dotted (rank 7) gives a positive result; equal ranks
            // fall through to 0.
            if (thisStyleRank != otherStyleRank)
                return Integer.compare(thisStyleRank, otherStyleRank);
        }

        return 0;
    }

    /**
     * Copies the style index, the scaled width and the color; thickness is not written.
     */
    void write(LineFormat2 format) throws Exception {
        format.setType(this.styleIndex);
        format.setWidth(this.width);
        format.setFill(this.color);
    }

    /**
     * Ranks a style name by its position in STYLE_NAMES, from double at 10 down to inset at 3. Any
     * index the switch doesn't list, such as one for "none", ranks 0.
     */
    private static int styleRank(String styleName) {
        // used to determine ordering of different styleIndex subtypes

        switch (STYLE_NAMES.indexOf(styleName.toLowerCase())) {
            case 0: // double
                return 10;
            case 1: // solid
                return 9;
            case 2: // dashed
                return 8;
            case 3: // dotted
                return 7;
            case 4: // ridge
                return 6;
            case 5: // outset
                return 5;
            case 6: // groove
                return 4;
            case 7: // inset
                return 3;
        }

        return 0;
    }

    /**
     * Looks up the three declarations and returns an unset spec when the style is absent. A
     * missing width defaults to medium and a missing color to transparent, each wrapped as a
     * single-value matcher.
     */
    private static BorderSpec fromProperties(StyleDeclarations definitions,
                                             String borderStyle, String borderWidth, String borderColor) {
        BorderSpec spec = new BorderSpec();
        Declaration2 styleDefinition = definitions.getDeclaration(borderStyle);
        Declaration2 widthDefinition = definitions.getDeclaration(borderWidth);
        Declaration2 colorDefinition = definitions.getDeclaration(borderColor);
        if (styleDefinition != null) // style was required.
        {
            CssValue defaultWidth = CssValue.MEDIUM;
            PropertyMatcher widthMatcher = (widthDefinition != null) ? widthDefinition.getValue() : new SingleSelectorWrapper(defaultWidth);
            PropertyMatcher colorMatcher = (colorDefinition != null) ? colorDefinition.getValue() : new SingleSelectorWrapper(ColorParser.colorValue(ArgbColor.TRANSPARENT));
            spec.load(styleDefinition.getValue(), widthMatcher, colorMatcher);
        }
        return spec;
    }

    /**
     * Each matcher must hold exactly one value, otherwise the spec stays unset. Hidden sets the
     * doubleStyle flag and none only clears unset; any other style needs a nonzero width to count.
     */
    private void load(PropertyMatcher style, PropertyMatcher width, PropertyMatcher color) {
        if (style.size() != 1 || width.size() != 1 || color.size() != 1)
            return;

        if (style.getValue().isEqualTo(CssValue.HIDDEN)) {
            this.doubleStyle = true;
            this.unset = false;
            return;
        }

        if (style.getValue().isEqualTo(CssValue.NONE)) {
            this.unset = false;
            return;
        }

        loadStyle(style.getValue());
        loadWidth(width.getValue());
        // E.g. solid with medium width gives styleIndex 1 and width 3.0, so the spec becomes set.
        // Solid with a zero width keeps unset true and takes the else branch.
        if (this.styleIndex != 0 && !MathUtil.isZero(this.width)) {
            scaleForPrecision();
            this.unset = false;

            // A type-2 value is read as a ColorTerm, and the transparent keyword is written as
            // WHITE_NO_ALPHA; anything else keeps the transparent default.
            if (color.getValue().getType() == 2)
                this.color = ((ColorTerm) color.getValue()).getColor();
            else if (color.getValue().isEqualTo(CssValue.TRANSPARENT))
                this.color = ArgbColor.WHITE_NO_ALPHA;
        } else {
            // Without a style or a width there is no border.
            this.styleIndex = 0;
            this.width = 0;
        }
    }

    /**
     * Maps thin, medium and thick to 1.5, 3.0 and 4.5; any other value goes through
     * CssHelper.resolveLength. Thickness and width both start from the same result.
     */
    private void loadWidth(CssValue value) {
        double newThickness = 0.0;
        if (value.isEqualTo(CssValue.THIN))
            newThickness = 1.5;
        else if (value.isEqualTo(CssValue.MEDIUM))
            newThickness = 3.0;
        else if (value.isEqualTo(CssValue.THICK))
            newThickness = 4.5;
        else {
            double newTmp = CssHelper.resolveLength(value);
            // A result that MathUtil.isMaxNegative flags is treated as zero, so load then sees no
            // border.
            if (MathUtil.isMaxNegative(newTmp))
                newTmp = 0.0;
            newThickness = newTmp;
        }
        this.thickness = newThickness;
        this.width = newThickness;
    }

    private void scaleForPrecision() {
        // Divide the width by the style's base line width when that exceeds one.
        float factor = LineFormat2.getBaseWidth(this.styleIndex,
                (float) 1.0);
        // E.g. a base width of 3 turns a width of 4.5 into 1.5, while factors of 1 or less leave
        // the width unchanged. Thickness stays unscaled for compareTo.
        if (factor > 1.0)
            this.width /= factor;
    }

    /**
     * Maps each border keyword to its line type code; none, hidden and unrecognised keywords give
     * 0.
     */
    private void loadStyle(CssValue border) {
        if (border.isEqualTo(CssValue.NONE) || border.isEqualTo(CssValue.HIDDEN))
            this.styleIndex = 0;
        else if (border.isEqualTo(CssValue.DOTTED))
            this.styleIndex = 6;
        else if (border.isEqualTo(CssValue.DASHED))
            this.styleIndex = 22;
        else if (border.isEqualTo(CssValue.DOUBLE))
            this.styleIndex = 3;
        else if (border.isEqualTo(CssValue.GROOVE))
            this.styleIndex = 24;
        else if (border.isEqualTo(CssValue.RIDGE))
            this.styleIndex = 25;
        else if (border.isEqualTo(CssValue.SOLID))
            this.styleIndex = 1;
        else if (border.isEqualTo(CssValue.INSET))
            this.styleIndex = 27;
        else if (border.isEqualTo(CssValue.OUTSET))
            this.styleIndex = 26;
        else
            this.styleIndex = 0;
        // For a nonzero code the name comes from the keyword's text, cast to StringValue2; zero
        // codes store "none" instead.
        this.styleName = this.styleIndex != 0 ? ((StringValue2) border).getText().toLowerCase() : "none";
    }

    int getStyleIndex() {
        return this.styleIndex;
    }

    String getStyleName() {
        return this.styleName;
    }

    double getThickness() {
        return this.thickness;
    }

    boolean isDouble() {
        return this.doubleStyle;
    }

    boolean isNone() {
        return this.styleIndex == 0;
    }

    boolean isUnset() {
        return this.unset;
    }

    boolean isVisible() {
        // A border is visible when it is not double style, not unset, and not having a styleIndex of "none"
        return !this.unset && !this.doubleStyle && !isNone();
    }

    /**
     * The order here fixes styleRank's indexes: index 0 is double and index 7 is inset.
     */
    private static final AttributeIndex STYLE_NAMES = new AttributeIndex(
            "double", "solid", "dashed", "dotted",
            "ridge", "outset", "groove", "inset");
}
