package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Run formatting under int property ids. An id that is not set falls back to the built-in defaults:
 * toggles off, sizes of 20 half-points, the Times New Roman fonts, the Default Paragraph Font style
 * (index 10), automatic colours and 0 for the other numbers.
 */
public class BorderProperties extends ElementContainer implements MathProps
{
    private static final String DEFAULT_FONT_NAME = "Times New Roman";
    private static final BorderProperties DEFAULTS = new BorderProperties();
    private int charCode;
    private FontSupport fontSupport = FontSupport.FALSE;
    private String stringValue;
    // Null until set: null equals null, so BaseLayoutEntity.isLayoutSafe takes its plain path.
    private Object currentValue;
    private Object originalValue;

    static
    {
        for (int id : new int[] { 60, 70, 80, 90, 100, 110, 120, 130, 132, 170, 180, 250, 260, 265, 268, 300, 440 })
            DEFAULTS.setValue(id, FontSupport.of(false));
        for (int id : new int[] { 45, 140, 150, 200, 210, 220, 290, 310, 340, 380, 390, 400, 770 })
            DEFAULTS.setValue(id, 0);
        for (int id : new int[] { 230, 235, 240, 270 })
            DEFAULTS.setValue(id, FontRef.create(DEFAULT_FONT_NAME));
        for (int id : new int[] { 20, 160, 450 })
            DEFAULTS.setValue(id, ArgbColor.TRANSPARENT);
        DEFAULTS.setValue(190, 20);
        DEFAULTS.setValue(350, 20);
        DEFAULTS.setValue(50, 10);
        DEFAULTS.setValue(360, LineFormat2.DEFAULT);
    }

    @Override
    protected PropertyCollection getDefaults()
    {
        return DEFAULTS;
    }

    /** Word run properties, not DrawingML run values. */
    @Override
    public boolean isDml()
    {
        return false;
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
     * The properties as an IndexedStore for a CharacterFormat: keys by position, direct values,
     * values with the built-in defaults, and removal by id (CharsetMap's own removeAt takes a
     * position, so BorderProperties cannot implement IndexedStore itself).
     */
    IndexedStore asIndexedStore()
    {
        return new IndexedStore()
        {
            public int getLengthAt(int index) { return keyAt(index); }
            public Object readAt(int key) { return getObject(key); }
            public int readCount() { return size(); }
            public Object fetchAt(int key) { return getDefault(key); }
            public void storeAt(int key, Object value) { setValue(key, value); }
            public void removeAt(int key) { removeKey(key); }
            public void reset() { clearAttributes(); }
        };
    }

    /**
     * An integer property, falling back to the built-in default.
     */
    int getInt(int id)
    {
        return (Integer) getOrDefault(id);
    }

    /**
     * Sets the property to its built-in default, so two runs treated alike then agree on it.
     */
    void setPropertyValue(int id)
    {
        setValue(id, getDefault(id));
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

    /** The insertion mark (id 14), or null. */
    IndexedClone getFirst()
    {
        return (IndexedClone) getObject(14);
    }

    void setFirst(IndexedClone value)
    {
        setValue(14, value);
    }

    /** The deletion mark (id 12), or null. */
    IndexedClone getLast()
    {
        return (IndexedClone) getObject(12);
    }

    void setLast(IndexedClone value)
    {
        setValue(12, value);
    }

    boolean hasInsertRevision()
    {
        return hasSecondary();
    }

    boolean hasDeleteRevision()
    {
        return hasPrimary();
    }

    boolean hasMoveFromRevision()
    {
        return hasBorderX();
    }

    /**
     * The move-from revision (id 13), or null.
     */
    CloneableNode getMoveFromRevision()
    {
        return getBorderX();
    }

    boolean hasMoveToRevision()
    {
        return hasBorderY();
    }

    /**
     * The move-to revision (id 15), or null.
     */
    CloneableNode getMoveToRevision()
    {
        return getBorderY();
    }

    /** The east Asian layout of the run (id 780), or null. */
    PageState getPageState()
    {
        return (PageState) getObject(780);
    }

    void setPageState(PageState value)
    {
        setValue(780, value);
    }

    /** The language id of Latin text (id 380). */
    int getLanguage()
    {
        return getInt(380);
    }

    /** The language id of east Asian text (id 390). */
    int getLanguageAsian()
    {
        return getInt(390);
    }

    /** The language id of complex script text (id 340). */
    int getLanguageComplex()
    {
        return getInt(340);
    }

    /** Sets the language id of complex script text (id 340), such as 1054 for Thai. */
    void setLanguageComplex(int language)
    {
        setValue(340, language);
    }

    /** The underline kind (id 140): 1 single, 3 double. */
    void setStyle(int underline)
    {
        setValue(140, underline);
    }

    /**
     * The underline type (id 140); 0 for none.
     */
    int getUnderline()
    {
        return getInt(140);
    }

    /** The underline colour (id 450), apart from the text colour. */
    void setBorderColor(ArgbColor color)
    {
        setValue(450, color);
    }

    /** Bold (id 60). */
    void setFlagA(FontSupport value)
    {
        setValue(60, value);
    }

    /**
     * Bold (id 60, w:b), falling back to the built-in default.
     */
    FontSupport getBold()
    {
        return (FontSupport) getOrDefault(60);
    }

    /**
     * Italic (id 70, w:i), falling back to the built-in default.
     */
    FontSupport getItalic()
    {
        return (FontSupport) getOrDefault(70);
    }

    /**
     * Right-to-left text (id 265, w:rtl; 440 is w:noProof).
     */
    boolean isBidi()
    {
        return ((FontSupport) getOrDefault(265)).toBoolean();
    }

    void setBidi(boolean value)
    {
        setValue(265, FontSupport.of(value));
    }

    /** Hidden text (id 130, w:vanish, RTF \v). */
    boolean isHidden()
    {
        return getBoolean(130);
    }

    /** A toggle property, with its built-in default: on only where it holds a true FontSupport. */
    boolean getBoolean(int id)
    {
        Object value = getOrDefault(id);
        return value instanceof FontSupport && ((FontSupport) value).toBoolean();
    }

    /** Italic (id 70). */
    void setFlagB(FontSupport value)
    {
        setValue(70, value);
    }

    /** Strikethrough (id 80). */
    void setFlagC(FontSupport value)
    {
        setValue(80, value);
    }

    /** Hidden text (id 130). */
    void setFlagD(FontSupport value)
    {
        setValue(130, value);
    }

    /** Bold of complex script text (id 250). */
    void setFlagE(FontSupport value)
    {
        setValue(250, value);
    }

    /** Italic of complex script text (id 260). */
    void setFlagF(FontSupport value)
    {
        setValue(260, value);
    }

    /** Double strikethrough (id 300). */
    void setFlagI(FontSupport value)
    {
        setValue(300, value);
    }

    /**
     * Where the text resumes after a text-wrapping break of the run (id 45, w:br clear, RTF \lbr):
     * 0 none, 1 left, 2 right, 3 all.
     */
    int getClearType()
    {
        return getInt(45);
    }

    /** Right-to-left text (id 265, w:rtl), as a bidi text run of odd level gets. */
    void setFlag(FontSupport value)
    {
        setValue(265, value);
    }

    /** The font hint (id 400, w:rFonts hint): 0 default, 1 eastAsia, 2 cs. */
    void setFontSize(int hint)
    {
        setValue(400, hint);
    }

    /**
     * The kind of text of the run: its font hint (id 400), 0 default, 1 east Asian, 2 complex script.
     */
    int getKind()
    {
        return getInt(400);
    }

    /** The character code the run stands for, as the ODF import sets it (160 for a no-break space). */
    void setCharCode(int code)
    {
        charCode = code;
    }

    /** Whether the run's text holds no-break characters, as the ODF import marks it. */
    FontSupport getFontSupport()
    {
        return fontSupport;
    }

    void setSupportValue(FontSupport value)
    {
        fontSupport = value;
    }

    /** The value the run holds now, as against its original value. */
    Object getCurrentValue()
    {
        return currentValue;
    }

    void setCurrentValue(Object value)
    {
        currentValue = value;
    }

    /** The value the run held at first. */
    Object getOriginalValue()
    {
        return originalValue;
    }

    void setOriginalValue(Object value)
    {
        originalValue = value;
    }

    /**
     * Ends the formatting change pending on these properties: drops the recorded properties from
     * before the change (id 10010).
     */
    void finish()
    {
        clearFirst();
    }

    /**
     * Brings the properties up to date with the defaults: drops every value equal to its default.
     */
    void refresh()
    {
        removeUnchanged();
    }

    String getStringValue()
    {
        return stringValue;
    }

    void setStringValue(String value)
    {
        stringValue = value;
    }

    /**
     * The properties to apply under the resolving flags: with flag 8 and a recorded formatting
     * change (id 10010), the run's properties before the change; else these.
     */
    BorderProperties resolveVariant(int flags)
    {
        return (flags & 8) != 0 && hasContent() ? (BorderProperties) getRevisionProps().getRevisionProps() : this;
    }

    boolean hasFormatting()
    {
        return size() > 0;
    }

    /**
     * Whether no property is set of its own, so that the defaults stand.
     */
    boolean isDefault()
    {
        return !hasFormatting();
    }

    /**
     * Name of the ASCII font (id 230), falling back to the default.
     */
    String getFontFamily()
    {
        return FontRef.resolveName(getOrDefault(230), null);
    }

    /**
     * Sets all four font slots (ids 230, 235, 240 and 270) to one font name.
     */
    void setFontName(String name)
    {
        for (int id : new int[] { 230, 235, 240, 270 })
            setValue(id, FontRef.create(name));
    }

    /**
     * Name of the high-ANSI font (id 240), falling back to the default.
     */
    String getAltFontFamily()
    {
        return FontRef.resolveName(getOrDefault(240), null);
    }

    FontRef getAsciiFont()
    {
        return (FontRef) getOrDefault(230);
    }

    FontRef getEastAsiaFont()
    {
        return (FontRef) getOrDefault(235);
    }

    FontRef getHAnsiFont()
    {
        return (FontRef) getOrDefault(240);
    }

    FontRef getComplexFont()
    {
        return (FontRef) getOrDefault(270);
    }

    void setAsciiFont(String name)
    {
        setValue(230, FontRef.create(name));
    }

    void setEastAsiaFont(String name)
    {
        setValue(235, FontRef.create(name));
    }

    void setHighAnsiFont(String name)
    {
        setValue(240, FontRef.create(name));
    }

    void setComplexFont(String name)
    {
        setValue(270, FontRef.create(name));
    }

    /**
     * The character scale (id 290, w:w): the run's horizontal text scale in percent.
     */
    int getListLevel()
    {
        return getInt(290);
    }

    /**
     * Font size in half-points (id 190).
     */
    int getSize()
    {
        return (Integer) getOrDefault(190);
    }

    void setSize(int halfPoints)
    {
        setValue(190, halfPoints);
    }

    /**
     * Font size of complex script text in half-points (id 350).
     */
    int getSizeComplex()
    {
        return getInt(350);
    }

    /**
     * Font size in points.
     */
    float getFontSize()
    {
        return getSize() / 2.0F;
    }

    /**
     * Text colour (id 160); transparent stands for automatic.
     */
    ArgbColor getColor()
    {
        return (ArgbColor) getOrDefault(160);
    }

    void setColor(ArgbColor color)
    {
        setValue(160, color);
    }

    /**
     * Highlight colour behind the text (id 20).
     */
    ArgbColor getBackColor()
    {
        return (ArgbColor) getOrDefault(20);
    }

    /**
     * Index of the character style (id 50).
     */
    int getStyleIndex()
    {
        return (Integer) getOrDefault(50);
    }

    void setStyleIndex(int index)
    {
        setValue(50, index);
    }

    /**
     * Whether the run sets its own text colour.
     */
    boolean hasFontColor()
    {
        return containsKey(160);
    }

    /**
     * Whether the run sets its own highlight.
     */
    boolean hasHighlight()
    {
        return containsKey(20);
    }

    /**
     * The math run properties (m:rPr): literal (id 15350), normal text (15360), script (15370),
     * style (15380), the break (15150) and alignment (15140) of the math property ids.
     */
    boolean isTracked()
    {
        for (int id : new int[] { 15350, 15360, 15370, 15380, 15150, 15140 })
            if (containsKey(id))
                return true;
        return false;
    }

    boolean literal()
    {
        return Boolean.TRUE.equals(getObject(15350));
    }

    void setLiteral(boolean value)
    {
        setValue(15350, value);
    }

    boolean normal()
    {
        return Boolean.TRUE.equals(getObject(15360));
    }

    void setMathNormal(boolean value)
    {
        setValue(15360, value);
    }

    /** The math script (m:scr); 0, roman, when not set. */
    int scriptLevel()
    {
        return containsKey(15370) ? (Integer) getObject(15370) : 0;
    }

    void setMathScriptLevel(int value)
    {
        setValue(15370, value);
    }

    /** The math style (m:sty); 2, italic, when not set. */
    int styleIndex()
    {
        return containsKey(15380) ? (Integer) getObject(15380) : 2;
    }

    void setMathStyle(int value)
    {
        setValue(15380, value);
    }

    /** The manual break of the math run (m:brk), or null. */
    MathBreak breakProps()
    {
        return (MathBreak) getObject(15150);
    }

    void setAlignment(MathBreak value)
    {
        setValue(15150, value);
    }

    boolean alignment()
    {
        return Boolean.TRUE.equals(getObject(15140));
    }

    void setAligned(boolean value)
    {
        setValue(15140, value);
    }

    /** Whether the run is math text (m:oMath in w:rPr, id 15390). */
    void setOfficeMath(boolean value)
    {
        setValue(15390, value);
    }

    /** Marks the run as inserted (key 14) by the enclosing insertion. */
    void applyOpening(IndexedClone mark)
    {
        setSecondary(mark);
    }

    /** Marks the run as moved here (key 15) by the enclosing move-to. */
    void applyOpening(CloneableNode mark)
    {
        setBorderY(mark);
    }

    /** Marks the run as deleted (key 12) by the enclosing deletion. */
    void applyClosing(IndexedClone mark)
    {
        setPrimary(mark);
    }

    /** Marks the run as moved away (key 13) by the enclosing move-from. */
    void applyClosing(CloneableNode mark)
    {
        setBorderX(mark);
    }
}
