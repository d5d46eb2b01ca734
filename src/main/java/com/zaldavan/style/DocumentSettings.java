package com.zaldavan.style;

import imaging.FontFactory;
import imaging.FontSettings;
import java.util.HashMap;
import java.util.Objects;
import org.apache.commons.lang3.mutable.MutableBoolean;

/**
 * The layout context of a text run: its resolved font, language, spacing and text effects. Runs
 * that look alike share one instance (canonical), so a run compares and caches by it.
 */
class DocumentSettings implements Cloneable {
    /**
     * Keyed by equality. Entries are never removed here, so index (set to the table size right
     * after insertion) stays unique: the first shared settings get 1, the second 2.
     */
    private static final HashMap<DocumentSettings, DocumentSettings> SHARED = new HashMap<>();
    /**
     * One clear shading serves every run without its own, so getApsProperty never returns null.
     */
    private static final Shading NO_SHADING = new Shading(null, true);

    private String fontName;
    private float fontSize;
    /** Font style bits as FontFactory takes them (1 bold, 2 italic). */
    private int style;
    private int languageId;
    /**
     * Resolved on first use from fontName, fontSize and style; setFontName drops it so the next
     * call resolves the new font.
     */
    private transient FontSettings fontMetrics;
    /** The number the shared table gave these settings (canonical), from 1; 0 for a copy not yet shared. */
    private int index;
    /** Added space per character. */
    int charSpacing;
    /** Horizontal text scale in percent. */
    int scale = 100;
    /** Nonzero for all caps or small caps. */
    int capsMode;
    /** Raised (negative) or lowered (positive) baseline. */
    int leadingOffset;
    /** Width of the run's character border (w:bdr), which the run keeps clear on its bordered sides; 0 without one. */
    int borderWidth;
    /** The run's character shading (w:shd, run property 370) as laid out; null for a run without one. */
    Shading shading;
    /**
     * The width the run's text is fitted into (w:fitText, \fittext: run property 880, whose
     * first value is the width in twips); Integer.MIN_VALUE for a run without one.
     */
    int width = Integer.MIN_VALUE;
    /** Special display modes (hidden text, field codes); 0 in normal text. */
    int modeFlags;
    boolean defaultSetting;
    /** East Asian punctuation may be compressed. */
    boolean compression;
    /** Text effects: outline style, fill, 3-D arc, glow and reflection; null where unset. */
    TextLabel textOutline;
    ShapeFill textFill;
    ArcStyle arc;
    GlowEffect glow;
    GlowStyle reflection;

    DocumentSettings(String fontName, float fontSize, int style, int languageId) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.style = style;
        this.languageId = languageId;
    }

    /**
     * The clone is shallow: shading and the effect objects are shared with the original. Resetting
     * index to 0 marks the copy as not yet shared, so canonical numbers it when it enters the
     * table.
     */
    static DocumentSettings copyOf(DocumentSettings settings) {
        try {
            DocumentSettings copy = (DocumentSettings) settings.clone();
            copy.index = 0;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    /** The shared instance equal to settings; settings itself becomes it when none exists yet. */
    static DocumentSettings canonical(DocumentSettings settings) {
        synchronized (SHARED) {
            // putIfAbsent returns the equal instance already there, or null when settings was just
            // added. Settings must not change once they are in the table, since they are its key.
            DocumentSettings shared = SHARED.putIfAbsent(settings, settings);
            if (shared == null) {
                settings.index = SHARED.size();
            }
            return shared != null ? shared : settings;
        }
    }

    /** Runs laid out with equal settings share one index (canonical). */
    int getIndex() {
        return index;
    }

    /** The settings' shared number (getIndex): consecutive blocks with one identifier are built together. */
    int getIdentifier() {
        return getIndex();
    }

    String getFontName() {
        return fontName;
    }

    void setFontName(String fontName) {
        this.fontName = fontName;
        this.fontMetrics = null;
    }

    float getFontSize() {
        return fontSize;
    }

    int getLanguageId() {
        return languageId;
    }

    /** The run's font at its size and style, resolved once. */
    FontSettings getFontMetrics() {
        // Resolved once and kept until setFontName clears it.
        if (fontMetrics == null) {
            fontMetrics = FontFactory.getInstance().getFont(fontName, fontSize, style);
        }
        return fontMetrics;
    }

    int getDescent() {
        return Math.round(getFontMetrics().getDescent());
    }

    int getCharSpacing() {
        return charSpacing;
    }

    /** Scales a width of count characters, adding the character spacing when withSpacing. */
    int applySpacing(int width, int count, boolean withSpacing) {
        // Integer arithmetic: width 200 at scale 150 gives 300, and with charSpacing 3 over 4
        // characters gives 312. Division truncates, so 101 at scale 50 gives 50.
        int scaled = scale == 100 ? width : width * scale / 100;
        return withSpacing ? scaled + count * charSpacing : scaled;
    }

    /**
     * The laid-out width of count characters whose glyphs measure width in the run's font: scaled,
     * and with the character spacing unless they are measured compact.
     */
    int measureText(int width, int count, boolean compact) {
        // Compact measurement leaves out the per-character spacing and keeps only the scale.
        return applySpacing(width, count, !compact);
    }

    int getCapsMode() {
        return capsMode;
    }

    int getLeadingOffset() {
        return leadingOffset;
    }

    int getBorderWidth() {
        return borderWidth;
    }

    /** The character shading drawn behind the run's text; the clear default where the run has none. */
    Shading getApsProperty() {
        return shading != null ? shading : NO_SHADING;
    }

    int getWidth() {
        return width;
    }

    int getModeFlags() {
        return modeFlags;
    }

    boolean isDefaultSetting() {
        return defaultSetting;
    }

    /**
     * The default-setting flag as a boolean holder: blocks laid out with default settings are
     * built together in text mode (ShapeBuilder3).
     */
    MutableBoolean getSettings() {
        return new MutableBoolean(defaultSetting);
    }

    boolean allowsCompression() {
        return compression;
    }

    /** Text effects need a text layout of their own (ElementLayout). */
    boolean usesTextMetrics() {
        return textOutline != null || textFill != null || arc != null || glow != null || reflection != null;
    }

    /** The key under which the owner document caches the text layout of these effects. */
    String getCacheKey() {
        // fontSize appears in its float text form, e.g. 12.0. The effects enter only as one
        // combined hash.
        return fontName + '|' + fontSize + '|' + style + '|' + Objects.hash(textOutline, textFill, arc, glow, reflection);
    }

    TextLabel getDefaultFont() {
        return textOutline;
    }

    ShapeFill getDefaultSize() {
        return textFill;
    }

    ArcStyle getDefaultStyle() {
        return arc;
    }

    GlowEffect getDefaultColor() {
        return glow;
    }

    GlowStyle getDefaultEffects() {
        return reflection;
    }

    @Override
    public boolean equals(Object o) {
        // Every layout field takes part. Effects compare by identity, so equal-looking effects in
        // separate objects make the settings unequal; shading compares with equals.
        if (!(o instanceof DocumentSettings)) {
            return false;
        }
        DocumentSettings s = (DocumentSettings) o;
        return Objects.equals(fontName, s.fontName) && fontSize == s.fontSize && style == s.style && languageId == s.languageId
                && charSpacing == s.charSpacing && scale == s.scale && capsMode == s.capsMode && leadingOffset == s.leadingOffset && borderWidth == s.borderWidth && width == s.width
                && modeFlags == s.modeFlags && defaultSetting == s.defaultSetting && compression == s.compression
                && textOutline == s.textOutline && textFill == s.textFill && arc == s.arc && glow == s.glow && reflection == s.reflection
                && Objects.equals(shading, s.shading);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal settings always hash alike.
        return Objects.hash(fontName, fontSize, style, languageId, charSpacing, scale, capsMode, leadingOffset, modeFlags);
    }
}
