/*
 * Writes a CharacterFormat as CSS declarations on a StyleDeclaration. An index of 2 selects the
 * complex-script size, bold and italic values and the matching attribute ids. For weight, style,
 * variant, transform, spacing and color, a FontState records whether a neutral value (normal, none
 * or black) was last written. The neutral value is then emitted only when that record is unset or
 * an explicit attribute calls for it. Mode bits 1, 2 and 4 suppress border, background and
 * text-decoration output respectively.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Cast;
import imaging.ListUtils;

class FontStyleWriter {
    static void writeFontProperties(StyleDeclaration style, CharacterFormat cf, int index, int
                                    mode, FontLookup fontLookup, ColorLookup colorLookup, FontState state) throws
            Exception {
        // With a fontLookup, the family is written as the quoted name followed by its generic
        // family. Without one, it is written through putKeywordLower.
        String name = cf.getFontNameForType(index);
        double size;
        if (fontLookup != null) {
            // resolveGenericFamily falls back to the name itself, so an unknown font appears
            // twice: once quoted and once as a keyword.
            String lineage = resolveGenericFamily(name, fontLookup);
            ValueList list = new ValueList();
            ListUtils.addAndGetIndex(list, CssPropertyValue.quotedString(name));
            ListUtils.addAndGetIndex(list, CssPropertyValue.keyword(lineage));
            style.putCommaList("font-family", list);
        } else {
            style.putKeywordLower("font-family", name);
        }
        size = (index == 2) ? cf.getFontSizeComplex() : cf.getFontSize();
        // A non-zero underline style scales the size by two thirds; for example, 12 becomes 8.
        if (cf.getUnderlineStyle() != 0) {
            size *= 0.6666666666666666;
        }
        style.putLength("font-size", size, 4);
        boolean b = (index == 2) ? cf.isBoldComplex() : cf.isBold();
        // Outline, emboss and engrave also produce bold, even when the bold flag is off.
        if (b || cf.isOutline() || cf.isEmboss() || cf.isEngrave()) {
            style.putKeyword("font-weight", "bold");
            // Clearing the flag lets the next non-bold run write normal again.
            state.weightNormalSet = false;
        } else {
            // write "normal" only when it differs from what the document would otherwise inherit
            boolean check = false;
            // Normal is written whenever state does not record it. Otherwise it is written only
            // when the first child of a TextElement2 sets or resolves attribute 60 (250 for
            // complex script), 90, 170 or 180, or when its style's numbering format is bold,
            // outline, emboss or engrave.
            if (!state.weightNormalSet) {
                check = true;
            } else if (cf.getDocumentElement() instanceof TextElement2) {
                Document3 doc = ((TextElement2)cf.getDocumentElement()).getFirstChild();
                if (doc != null) {
                    // A resolved value counts only if isSupported is true. A raw attribute present
                    // directly on the node counts regardless.
                    FontSupport font2 = (index == 2) ? Cast.cast(
                        ValueResolver.getProperty((IndexedStore)doc, 250),
                        FontSupport.class) :
                        Cast.cast(ValueResolver.getProperty((IndexedStore)doc,
                                      60),
                                  FontSupport.class);
                    FontSupport font3 = Cast.cast(ValueResolver.getProperty((IndexedStore)doc,
                                  90),
                              FontSupport.class);
                    FontSupport font4 = Cast.cast(ValueResolver.getProperty((IndexedStore)doc,
                                                                      170),
                                                  FontSupport.class);
                    FontSupport font5 = Cast.cast(ValueResolver.getProperty((IndexedStore)doc,
                                                                      180),
                                                  FontSupport.class);
                    Object attr2 = (index == 2) ? doc.getAttribute(250) :
                                   doc.getAttribute(60);
                    if (font2 != null && font2.isSupported() ||
                        attr2 != null ||
                        font3 != null && font3.isSupported() ||
                        doc.getAttribute(90) != null ||
                        font4 != null && font4.isSupported() ||
                        doc.getAttribute(170) != null ||
                        font5 != null && font5.isSupported() ||
                        doc.getAttribute(180) != null ||
                        doc.hasAttributes() &&
                        (doc.getStyle().getNumbering().isBold() ||
                         doc.getStyle().getNumbering().isOutline() ||
                         doc.getStyle().getNumbering().isEmboss()
                         ||
                         doc.getStyle().getNumbering().isEngrave())) {
                        check = true;
                    }
                }
            }
            if (check) {
                style.putKeyword("font-weight", "normal");
                state.weightNormalSet = true;
            }
        }
        boolean b2 = (index == 2) ? cf.isItalicComplex() : cf.isItalic();
        if (b2) {
            style.putKeyword("font-style", "italic");
            state.styleNormalSet = false;
        } else {
            // Without italic, normal is written when state does not record it, or when the format
            // carries attribute 70 (260 for complex script).
            b2 = (index == 2) ? cf.hasProperty(260) :
                 cf.hasProperty(70);
            if (!state.styleNormalSet || b2) {
                style.putKeyword("font-style", "normal");
                state.styleNormalSet = true;
            }
        }
        // Variant and transform follow the same pattern as style, using attributes 110 and 120.
        if (cf.isSmallCaps()) {
            style.putKeyword("font-variant", "small-caps");
            state.variantNormalSet = false;
        } else if (!state.variantNormalSet || cf.hasProperty(110)) {
            style.putKeyword("font-variant", "normal");
            state.variantNormalSet = true;
        }
        if (cf.isAllCaps()) {
            style.putKeyword("text-transform", "uppercase");
            state.transformNoneSet = false;
        } else if (!state.transformNoneSet || cf.hasProperty(120)) {
            style.putKeyword("text-transform", "none");
            state.transformNoneSet = true;
        }
        // Line-through and underline can both be added; underline follows getFontSizeIndex being
        // non-zero. None is added only when neither applies and attribute 80, 300 or 140 is set.
        // An empty list is still passed to putSpaceList.
        if ((mode & 4) == 0) {
            ValueList list = new ValueList();
            if (cf.isDoubleStrike() || cf.isStrikethrough()) {
                ListUtils.addAndGetIndex(list, CssPropertyValue.keyword("line-through"));
            }
            if (cf.getFontSizeIndex() != 0) {
                ListUtils.addAndGetIndex(list, CssPropertyValue.keyword("underline"));
            }
            if (list.size() == 0 &&
                (cf.hasProperty(80) ||
                 cf.hasProperty(300) ||
                 cf.hasProperty(140))) {
                ListUtils.addAndGetIndex(list, CssPropertyValue.keyword("none"));
            }
            style.putSpaceList("text-decoration", list);
        }
        // A zero scaling writes normal once; the next non-zero value clears the flag again.
        if (cf.getScaling() != 0) {
            style.putLength("letter-spacing", cf.getScaling(), 4);
            state.spacingNormalSet = false;
        } else if (!state.spacingNormalSet) {
            style.putKeyword("letter-spacing", "normal");
            state.spacingNormalSet = true;
        }
        // Priority order: numeric position, then sub, then super, then an explicit baseline.
        // Nothing is written otherwise.
        if (cf.getPosition() != 0) {
            style.putLength("vertical-align", cf.getPosition(), 4);
        } else if (cf.isSubscript()) {
            style.putKeyword("vertical-align", "sub");
        } else if (cf.isSuperscript()) {
            style.putKeyword("vertical-align", "super");
        } else if (cf.hasProperty(210)) {
            style.putKeyword("vertical-align", "baseline");
        }
        // Without a colorLookup, color is skipped entirely. Black is treated as the default and is
        // written only when state does not already record it.
        if (colorLookup != null) {
            ArgbColor color = colorLookup.resolveColor(cf.getColorValue());
            if (!ArgbColor.sameColor(color, ArgbColor.BLACK)) {
                style.putColor("color", color);
                state.colorDefaultSet = false;
            } else if (!state.colorDefaultSet) {
                style.putColor("color", ArgbColor.BLACK);
                state.colorDefaultSet = true;
            }
        }
        // requiresLayout takes precedence, so display none is written even when attribute 130 is
        // also set.
        if (cf.requiresLayout()) {
            style.putKeyword("display", "none");
        } else if (cf.hasProperty(130)) {
            style.putKeyword("display", "inline");
        }
        // A transparent highlight defers to the shading value for the background.
        if ((mode & 2) == 0) {
            // The highlight is run key 20 (RTF \highlight), which CharacterFormat reads as getHighlightColorValue.
            if (!cf.getHighlightColorValue().isTransparent()) {
                style.putColor("background-color", cf.getHighlightColorValue());
            } else {
                BackgroundColorResolver.apply(cf.getShading(), style);
            }
        }
        // The border is taken from the shadow value.
        if ((mode & 1) == 0) {
            BorderShorthands.writeBorder(cf.getShadow(), style);
        }
    }
    /**
     * Each call gets a new FontState, so no state carries over from earlier calls.
     */
    static void writeFontProperties(StyleDeclaration style, CharacterFormat cf, int index, int
                                    mode, FontLookup fontLookup, ColorLookup colorLookup) throws Exception {
        writeFontProperties(style, cf, index, mode, fontLookup, colorLookup, new FontState());
    }
    /**
     * Maps the getSize code 1 to 5 of the looked-up FontFace onto serif, sans-serif, monospace,
     * cursive and fantasy. Any other code, or no face, falls back to GenericFontFamilies, and
     * failing that, the name itself is returned.
     */
    static String resolveGenericFamily(String name, FontLookup fontLookup) {
        String genericFontFamily = null;
        FontFace ff = fontLookup.findFont(name);
        if (ff != null) {
            switch (ff.getSize()) {
                case 1:
                    genericFontFamily = "serif";
                    break;
                case 2:
                    genericFontFamily = "sans-serif";
                    break;
                case 3:
                    genericFontFamily = "monospace";
                    break;
                case 4:
                    genericFontFamily = "cursive";
                    break;
                case 5:
                    genericFontFamily = "fantasy";
                    break;
                default:
            }
        }
        if (genericFontFamily == null) {
            genericFontFamily = GenericFontFamilies.lookupGenericFamily(name);
        }
        return genericFontFamily != null ? genericFontFamily : name;
    }
}
