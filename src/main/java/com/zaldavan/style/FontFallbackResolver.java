/*
 * Resolves a family name and style to a font and caches the result per family and style.
 * createFace tries the cache first, then the system font by name, then the family's faces from the
 * document font table with the style loosened step by step, then the family's alternate name, and
 * last the system default. Only that last step counts as a fallback and posts a font substitution
 * warning to the document's print options. resolve and getFont both go through createFace.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class FontFallbackResolver extends imaging.TextStyleFactory {

    /**
     * Font table entries by family name, filled once in the constructor.
     */
    private imaging.FontCache sourceFaces = new imaging.FontCache(false);
    private Document2 document;
    /**
     * Resolved faces, one FontFamily per requested name, each holding faces by style.
     */
    private imaging.FontCache families = new imaging.FontCache(false);

    public FontFallbackResolver(ArrayList fontTable, Document2 document) {
        this.document = document;
        for (FontFace fi : (ArrayList<FontFace>) fontTable) {
            sourceFaces.put(fi.getName(), fi);
        }
    }

    @Override
    public imaging.Font2 createFace(String familyName, int style, String alternateName) throws Exception {

        // A cached fallback face is returned here again without a second warning.
        imaging.Font2 fi = getCachedFont(familyName, style);
        if (fi != null) {
            return fi;
        }

        boolean usingFallback = false;

        FontFace sourceFace = (FontFace) sourceFaces.get(familyName);

        fi = imaging.FontFactory.getInstance().findFontByName(familyName, style);
        if (fi == null) {
            fi = findFontInFamily(sourceFace, style);
        }

        String newName = sourceFace == null ? "" : sourceFace.getAlternates();
        if (fi == null && imaging.Checks.hasText(newName)) {
            fi = imaging.FontFactory.getInstance().findFontByName(newName, style);
        }

        if (fi == null) {
            usingFallback = true;
            fi = getDefaultFont(style);
        }

        cacheFont(familyName, style, fi, usingFallback);

        return fi;
    }

    /**
     * How text in the family's face is written: a symbol face moves single-byte characters to its
     * private-use glyphs. A null style is the regular face.
     */
    StringTransform resolve(String familyName, String alternateName, Integer style) throws Exception {
        imaging.Font2 face = createFace(familyName, style == null ? 0 : style.intValue(), alternateName);
        return face::mapText;
    }

    /** The regular face of the family at the size, found as createFace finds it. */
    imaging.FontSettings getFont(String familyName, float size, String alternateName) throws Exception {
        return new imaging.FontSettings(size, 0, createFace(familyName, 0, alternateName));
    }

    /**
     * Loosens the style in a fixed order. For style 3 it tries 3, then 1 (3 & ~2), then 2 (3 &
     * ~1), then 0. For style 1 the sequence is 1, 1, 0, 0.
     */
    private static imaging.Font2 findFontInFamily(FontFace family, int style) throws Exception {
        if (family == null) {
            return null;
        }

        imaging.Font2 fi = findFontByStyle(family, style);
        if (fi != null) {
            return fi;
        }

        fi = findFontByStyle(family, style & ~2);
        if (fi != null) {
            return fi;
        }

        fi = findFontByStyle(family, style & ~1);
        if (fi != null) {
            return fi;
        }

        fi = findFontByStyle(family, 0);
        return fi;
    }

    private static imaging.Font2 findFontByStyle(FontFace family, int style) throws Exception {
        FontEntry2 stl = family.getPreferredValue(styleToFlags(style));

        return stl != null ? stl.getFont() : null;
    }

    /**
     * Keeps only bits 1 and 2 of the style, so 7 maps to 3 and 4 maps to 0.
     */
    private static int styleToFlags(int value) {
        if ((value & 2) != 0 && (value & 1) != 0) {
            return 3;
        } else if ((value & 2) != 0) {
            return 2;
        } else if ((value & 1) != 0) {
            return 1;
        }

        return 0;
    }

    private static imaging.Font2 getDefaultFont(int style) throws Exception {
        imaging.Font2 result = imaging.FontFactory.getInstance().findDefaultFont(style);

        if (result == null) {
            result = imaging.FontFactory.getInstance().getFallbackFont();
        }

        // Thrown only when neither a default for the style nor a general fallback font exists.
        if (result == null) {
            throw new IllegalStateException("Cannot find any fonts installed on the system.");
        }

        return result;
    }

    private imaging.Font2 getCachedFont(String fontFamily, int style) {
        imaging.FontFamily fam = (imaging.FontFamily) families.get(fontFamily);
        if (fam == null) {
            return null;
        }

        return fam.findFont(style, true);
    }

    private void cacheFont(String fontFamily, int style, imaging.Font2 font, boolean fallback) {
        imaging.FontFamily fam = (imaging.FontFamily) families.get(fontFamily);
        if (fam == null) {
            fam = new imaging.FontFamily(fontFamily);
            families.put(fontFamily, fam);
        }

        imaging.Font2 existing = fam.findFont(style, true);
        // Stores the face and warns only when the family has no face for this style or a different
        // one.
        if (existing == null || existing != font) {
            fam.putFont(font, style);

            if (fallback) {
                warnFontSubstitution(fontFamily, font.getFamilyName());
            }
        }
    }

    private void warnFontSubstitution(String fontName, String substitutedName) {
        if (!(document == null || document.getPrintOptions() == null)) {

            document.getPrintOptions().onChange(new WarningInfo(WarningType.FONT_SUBSTITUTION, WarningSource.LAYOUT,
                    imaging.StringUtils2.format("Font '{0}' has not been found. Using '{1}' font instead.", new Object[]{fontName, substitutedName})));
        }

    }
}
