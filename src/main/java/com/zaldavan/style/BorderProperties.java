package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Run formatting under int property ids. An id that is not set falls back to the built-in defaults:
 * toggles off, sizes of 20 half-points, the Times New Roman fonts, the Default Paragraph Font style
 * (index 10), automatic colours and 0 for the other numbers.
 */
public class BorderProperties extends ElementContainer
{
    private static final String DEFAULT_FONT_NAME = "Times New Roman";
    private static final BorderProperties DEFAULTS = new BorderProperties();

    static
    {
        for (int id : new int[] { 60, 70, 80, 90, 100, 110, 120, 130, 170, 180, 250, 260, 265, 268, 300, 440 })
            DEFAULTS.setValue(id, FontSupport.of(false));
        for (int id : new int[] { 140, 150, 200, 210, 220, 290, 310, 340, 380, 390, 400 })
            DEFAULTS.setValue(id, 0);
        for (int id : new int[] { 230, 235, 240, 270 })
            DEFAULTS.setValue(id, FontRef.create(DEFAULT_FONT_NAME));
        for (int id : new int[] { 20, 160, 450 })
            DEFAULTS.setValue(id, ArgbColor.TRANSPARENT);
        DEFAULTS.setValue(190, 20);
        DEFAULTS.setValue(350, 20);
        DEFAULTS.setValue(50, 10);
    }

    @Override
    protected PropertyCollection getDefaults()
    {
        return DEFAULTS;
    }

    /**
     * The built-in default of the property id, or null where it has none.
     */
    static Object defaultValue(int id)
    {
        return DEFAULTS.getObject(id);
    }

    static String getDefaultFontName()
    {
        return DEFAULT_FONT_NAME;
    }

    /**
     * Marks the run as inserted (revision index 0, id 14) or deleted (any other index, id 12).
     */
    void apply(IndexedClone revision)
    {
        setValue(revision.getIndex() == 0 ? 14 : 12, revision);
    }

    /**
     * Copies these properties into the result, over what it already holds.
     */
    void apply(BorderProperties result) throws Exception
    {
        copyTo(result);
    }

    boolean hasInsertRevision()
    {
        return hasSecondary();
    }

    boolean hasDeleteRevision()
    {
        return hasPrimary();
    }

    boolean hasFormatting()
    {
        return size() > 0;
    }

    /**
     * Name of the ASCII font (id 230), falling back to the default.
     */
    String getFontFamily()
    {
        return FontRef.resolveName(getOrDefault(230), null);
    }

    /**
     * Name of the high-ANSI font (id 240), falling back to the default.
     */
    String getAltFontFamily()
    {
        return FontRef.resolveName(getOrDefault(240), null);
    }
}
