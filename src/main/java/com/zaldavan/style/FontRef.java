/*
 * Refers to a font either by an explicit name or by a theme index, and exactly one of the two is
 * meant to be set. resolveName turns either form into a concrete font name, using a font scheme
 * for theme indexes and a default name as the fallback. Equality and hashing use both fields, and
 * the accessors throw when asked for the form the reference does not hold.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ObjectUtils;
import imaging.StringUtils2;

class FontRef implements Attribute2, Cloneable {

    /**
     * Rejects names without text, so a name-based reference always has a usable name.
     */
    private FontRef(String str) {
        if (!Checks.hasText(str)) {
            throw new IllegalStateException("Empty name.");
        }
        name = str;
    }

    /**
     * A theme index of 0 with no name is not treated as themed by isThemed, so getName on it
     * returns null.
     */
    private FontRef(int n) {
        theme = n;
    }

    static FontRef create(String str) {
        return new FontRef(str);
    }

    static FontRef create(int n) {
        return new FontRef(n);
    }

    String resolveName(FontScheme resolver) {
        return resolveName(this, resolver);
    }

    /**
     * Accepts any Object but casts it to FontRef, so a non-null value of another type throws
     * ClassCastException.
     */
    static String resolveName(Object value, FontScheme resolver) {
        if (value == null) {
            return null;
        }
        FontRef ref = (FontRef) value;
        if (!ref.isThemed()) {
            return ref.getName();
        }
        // With no scheme available, a themed reference falls back to the default theme font name.
        if (resolver == null) {
            return BorderProperties.getDefaultFontName(); // default theme font
        }
        String result = resolver.getFontName(ref.getTheme());
        // A scheme that returns an empty or blank name for this index also leads to the default.
        if (Checks.hasText(result)) {
            return result;
        }
        return BorderProperties.getDefaultFontName(); // default theme font
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FontRef)) {
            return false;
        }
        return equalFonts(this, (FontRef) obj);
    }

    public static boolean equalFonts(FontRef leftRef, FontRef rightRef) {
        if (ObjectUtils.isSameReference(leftRef, rightRef)) {
            return true;
        }
        if (ObjectUtils.isSameReference(null, leftRef)) {
            return false;
        }
        if (ObjectUtils.isSameReference(null, rightRef)) {
            return false;
        }
        // Two references are equal only when both the name and the theme index match.
        return StringUtils2.equals(leftRef.name, rightRef.name) && leftRef.theme == rightRef.theme;
    }

    
    @Override
    public int hashCode() {
        // Hashes the concatenated name and theme, so equal references give equal text and thus
        // equal hash codes.
        return StringUtils2.format("{0}{1}", new Object[] {name, theme}).hashCode();
    }

    @Override
    public String toString() {
        if (isThemed()) {
            return FontNameConverter.getName(theme);
        }
        else {
            return name;
        }
    }

    /**
     * Returns a shallow clone, not this object, and hasNext reports false.
     */
    @Override
    public Attribute2 next() {
        return (FontRef) copy();
    }

    String getName() {
        if (isThemed()) {
            throw new IllegalStateException("Inaccessible because font is defined by theme font.");
        }
        return name;
    }

    int getTheme() {
        if (!isThemed()) {
            throw new IllegalStateException("Inaccessible because font is defined by font name.");
        }
        return theme;
    }

    /**
     * A reference counts as themed only when the index is non-zero and no name text is present.
     */
    boolean isThemed() {
        return theme != 0 && !Checks.hasText(name);
    }

    // ***
    // implement Attribute2...
    // ***
    @Override
    public boolean hasNext() { return false; }

    /**
     * Wraps the checked clone exception in an unchecked one.
     */
    protected Object copy() {
        try {
            return clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private String name;
    private int theme = 0;
};
