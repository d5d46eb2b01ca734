/*
 * Holds one font's identity, style bits and metrics, filled through setters and loadNames, and
 * turns them into scaled measurements, glyph-encoded text, a cache key, a file name and a
 * renderer. Every scaled measurement goes through scaleValue, which divides by xMin, so xMin and
 * the glyph table must be set before anything is measured. The cmap source must be set before
 * mapText is called. familyName and fullName must be set before a file name is synthesized. The
 * flags word drives the symbolic and fixed-pitch tests and also feeds the cache key and the
 * synthesized file name.
 */
package imaging;

import java.util.Iterator;

public class Font2 {

    private String familyName, subfamilyName, fullName, postScriptName;

    private boolean italic, bold, cff;

    /**
     * Bit 1 marks a symbolic font and bit 2 fixed pitch. FontFamily.addFont also uses the whole
     * word as this font's key.
     */
    private int flags;

    /**
     * xMin is the divisor behind every scaled value; see scaleValue.
     */
    private int xMin, ascender, descender, xMax, xHeight;

    private int unitsPerEm, yMin, yMax;

    private int winAscent, winDescent;

    private int typoAscender, typoDescender;

    private int typoLineGap;

    private int weightClass;

    private float pixelSize;

    private int lineGap;

    private int italicAngle;

    private int stemWidth;

    private int capHeight;

    private int underlineThickness;

    private int underlinePosition;

    private int glyphCount;

    private GlyphMapper glyphTable;

    /**
     * Read only by mapText, which dereferences it before checking the text, so it must be non-null
     * there.
     */
    private CmapTable tableSource;

    private CharsetMap kerning;

    private ItemSource source;

    private boolean embedded;

    private ObjectIntHashMap hintTable;

    private boolean hasOpticalSize;

    /**
     * Starts true, and only setEnabled changes it.
     */
    private boolean enabled = true;

    /**
     * Built lazily by getCacheKey and reused while it has text.
     */
    private String cacheKey;

    public String getFamilyName() {
        return familyName;
    }

    void setFamilyName(String name) {
        this.familyName = name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    public String getFileName() {
        // Gives null with no source, the entry's path for a FileEntry source, and otherwise a name
        // synthesized from the family, flags and full name.
        return getSource() == null ? null : ((getSource() instanceof FileEntry) ? ((FileEntry) getSource()).getPath() : buildFileName());
    }

    public GlyphMapper getGlyphTable() {
        return glyphTable;
    }

    public void setGlyphTable(GlyphMapper v) {
        this.glyphTable = v;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int v) {
        this.flags = v;
    }

    public boolean isSymbolic() {
        // For example, flags 3 make the font both symbolic and fixed pitch, and flags 2 make it
        // only fixed pitch.
        return (flags & 1) != 0;
    }

    public boolean isFixedPitch() {
        return (flags & 2) != 0;
    }

    public int getXMin() {
        return xMin;
    }

    public void setXMin(int v) {
        this.xMin = v;
    }

    public int getAscender() {
        return ascender;
    }

    public void setAscender(int v) {
        this.ascender = v;
    }

    public int getXMax() {
        return xMax;
    }

    public void setXMax(int v) {
        this.xMax = v;
    }

    public int getDescender() {
        return descender;
    }

    public void setDescender(int v) {
        this.descender = v;
    }

    public int getXHeight() {
        return xHeight;
    }

    public void setXHeight(int v) {
        this.xHeight = v;
    }

    public int getLineHeight() { return ascender + descender; }

    public int getGlyphCount() {
        return glyphCount;
    }

    public void setGlyphCount(int v) {
        this.glyphCount = v;
    }

    public int getLineGap() {
        return lineGap;
    }

    public void setLineGap(int v) {
        this.lineGap = v;
    }

    public void setUnderlinePosition(int v) { this.underlinePosition = v; }

    public int getUnitsPerEm() { return unitsPerEm; }

    public void setUnitsPerEm(int v) { this.unitsPerEm = v; }

    public int getYMin() { return yMin; }

    public void setYMin(int v) { this.yMin = v; }

    public int getYMax() { return yMax; }

    public void setYMax(int v) { this.yMax = v; }

    public int getCapHeight() { return capHeight; }

    public void setCapHeight(int v) { this.capHeight = v; }

    public int getStemV() { return stemWidth; }

    public void setStemWidth(int v) { this.stemWidth = v; }

    public void setItalicAngle(int v) { this.italicAngle = v; }

    public void setTypoAscender(int v) { this.typoAscender = v; }

    public void setUnderlineThickness(int v) { this.underlineThickness = v; }

    public int getWinAscent() {
        return winAscent;
    }

    public void setWinAscent(int winAscent) {
        this.winAscent = winAscent;
    }

    public int getWinDescent() {
        return winDescent;
    }

    public void setWinDescent(int winDescent) {
        this.winDescent = winDescent;
    }

    public int getTypoDescender() {
        return typoDescender;
    }

    public void setTypoDescender(int typoDescender) {
        this.typoDescender = typoDescender;
    }

    public int getTypoLineGap() {
        return typoLineGap;
    }

    public void setTypoLineGap(int typoLineGap) {
        this.typoLineGap = typoLineGap;
    }

    public int getWeightClass() {
        return weightClass;
    }

    public void setWeightClass(int weightClass) {
        this.weightClass = weightClass;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public float measureString(String text, float pixelSize, boolean isRightToLeft) {
        // Right-to-left text sums right bearings, while other text sums the advance widths that
        // getLeftBearing returns. Both sums are in font units until scaleValue converts them.
        return scaleValue(isRightToLeft ? sumRightBearings(text) : sumLeftBearings(text), pixelSize);
    }


    /**
     * The advance width of the character's glyph (the .notdef glyph for a character the font
     * lacks), scaled to the pixel size as measureString scales.
     */
    public float getCharWidth(char c, float pixelSize) {
        Glyph glyph = getGlyphTable().getGlyph(c);
        if (glyph == null)
            glyph = getGlyphTable().getNotdefGlyph();
        return glyph == null ? 0 : scaleValue(glyph.getAdvanceWidth(), pixelSize);
    }

    /** The advance width of the .notdef glyph in font units: the advance of a glyph the font lacks. */
    public int getDefaultWidth() {
        Glyph glyph = getGlyphTable().getNotdefGlyph();
        return glyph == null ? 0 : glyph.getAdvanceWidth();
    }

    public float scaleLeftBearing(int glyphIndex, float pixelSize) {
        return scaleValue(getLeftBearing(glyphIndex), pixelSize);
    }

    public float scaleRightBearing(int glyphIndex, float pixelSize) {
        return scaleValue(getRightBearing(glyphIndex), pixelSize);
    }

    /**
     * Returns the advance width from the metrics at this index, which scaleLeftBearing and
     * left-to-right measureString use.
     */
    private int getLeftBearing(int glyphIndex) {
        return glyphTable.getMetrics(glyphIndex).getAdvanceWidth();
    }

    private int getRightBearing(int glyphIndex) {
        return glyphTable.getMetrics(glyphIndex).getRightBearing();
    }

    public float scaleHalfEm(float pixelSize) {
        // Because scaleValue divides by xMin/pixelSize, the result is pixelSize/2 for any nonzero
        // xMin. For example, pixel size 12 gives 6.
        return scaleValue(getXMin() / 2.0F, pixelSize);
    }

    public float scaleValue(float value, float pixelSize) {
        // Computes value × pixelSize / xMin. For example, 500 at pixel size 12 with xMin 1000
        // gives 500 / (1000/12) = 6. An xMin of 0 makes the divisor 0, which gives an infinite or
        // NaN float.
        return value / (getXMin() / pixelSize);
    }

    public void loadNames(NameTable2 nameTable) {
        // Name IDs 1, 2 and 4 come through getName, and ID 6 comes through readName.
        familyName = nameTable.getName(1);
        subfamilyName = nameTable.getName(2);
        fullName = nameTable.getName(4);
        postScriptName = nameTable.readName(6);
    }

    CmapTable getTableSource() {
        return tableSource;
    }

    void setTableSource(CmapTable source) {
        this.tableSource = source;
    }

    boolean isItalic() {
        return italic;
    }

    void setItalic(boolean isItalic) {
        this.italic = isItalic;
    }

    boolean isCff() {
        return cff;
    }

    void setCff(boolean isCff) {
        this.cff = isCff;
    }

    boolean isBold() {
        return bold;
    }

    void setBold(boolean isBold) {
        this.bold = isBold;
    }

    /** Style bits: 1 for bold, 2 for italic. */
    public int getStyle() {
        // A bold italic font gives 3, and a plain one gives 0.
        return (bold ? 1 : 0) | (italic ? 2 : 0);
    }

    CharsetMap getKerning() {
        return kerning;
    }

    void setKerning(CharsetMap t) {
        this.kerning = t;
    }

    public ItemSource getSource() {
        return source;
    }

    public void setSource(ItemSource source) {
        this.source = source;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    void setHintTable(ObjectIntHashMap table) {
        hintTable = table;
    }

    boolean hasOpticalSizeFlag() {
        return hasOpticalSize;
    }

    void setOpticalSizeFlag(boolean flag) {
        this.hasOpticalSize = flag;
    }

    public String getCacheKey() {
        // The key is computed once, so changing the names or flags later does not refresh it
        // unless the stored key has no text.
        if (!Checks.hasText(cacheKey))
            cacheKey = joinWithDash(new String[]{getFullName(), getFamilyName(), NumberFormat2.formatInt(getFlags())});
        return cacheKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    /**
     * A symbol font keeps its glyphs at U+F020..U+F0FF; single-byte characters of the text are
     * moved there. Text for other fonts is returned as is.
     */
    public String mapText(String text) {
        // tableSource must be set here, because the null-text check runs only after isSymbol.
        if (!tableSource.isSymbol() || text == null)
            return text;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Only codes 0x20..0xFF move. For example, 'A' (0x41) becomes 0xF041, while control
            // characters below 0x20 and characters above 0xFF stay as they are.
            if (chars[i] >= 0x20 && chars[i] <= 0xFF)
                chars[i] += 0xF000;
        }
        return new String(chars);
    }

    public String encodeToGlyphs(String text) {
        // Each code point is replaced by its glyph id turned back into characters. A code point
        // with no glyph is written as itself, so the output mixes glyph ids and raw code points.
        StringBuilder b = new StringBuilder();
        for (Iterator<Integer> iterator = new CodePointIterator(text).iterator(); iterator.hasNext(); ) {
            int codePoint = iterator.next();

            Glyph glyph = getGlyphTable().getGlyph(codePoint);
            TextBuilders.appendIfNotNull(b, CodePointUtil.fromCodePoint(glyph == null ? codePoint : glyph.getGlyphId()));
        }
        return b.toString();
    }

    private String buildFileName() {
        // Bytes 0..3 hold the family name's hash, 4..7 the flags and 8..11 the full name's hash,
        // and 12..15 stay zero. Either name being null throws here.
        byte[] nameData = new byte[16];
        Checks.writeInt(getFamilyName().hashCode(), nameData, 0);
        Checks.writeInt(getFlags(), nameData, 4);
        Checks.writeInt(fullName.hashCode(), nameData, 8);
        String encoded = (new ByteEncoder(nameData)).format("D");
        // CFF outlines get "otf" and all others "ttf".
        String extension = (this.cff) ? "otf" : "ttf";
        return StringUtils2.format("{0}.{1}", new Object[]{encoded, extension});
    }

    public FontWriter3 createRenderer(boolean fast, boolean softEm, boolean sharedSubset) {
        // fast overrides everything and ignores softEm and sharedSubset. Otherwise a CFF font gets
        // PostScriptFontWriter2 with softEm, and any other font gets HintedRenderer with
        // sharedSubset.
        if (fast)
            return new FastRenderer(this);
        return isCff() ? (FontWriter3)new PostScriptFontWriter2(this, softEm) : (FontWriter3)new HintedRenderer(this, sharedSubset);
    }

    public FontWriter3 createDefaultRenderer(boolean fast) { return createRenderer(fast, false, false); }

    /**
     * The CFF branch always passes false. The other branch hands softEm to HintedRenderer in the
     * position where createRenderer passes sharedSubset.
     */
    public FontWriter3 createHintedRenderer(boolean softEm) { return isCff() ? (FontWriter3)new PostScriptFontWriter2(this, false) : (FontWriter3)new HintedRenderer(this, softEm); }

    static String joinWithDash(String[] parts) {
        String separator = "-";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            TextBuilders.appendIfNotNull(builder, parts[i]);
            // The separator is placed between every pair of parts whatever each part is, so three
            // parts always yield exactly two dashes.
            if (i < parts.length - 1)
                TextBuilders.appendIfNotNull(builder, separator);
        }
        return builder.toString();
    }

    private int sumRightBearings(String text) {
        int result = 0;
        // Each code point from the iterator is passed as the glyph index, and the loop body is
        // empty because the summing happens in the update clause.
        for (CodePointIterator it = new CodePointIterator(text); it.hasNext(); result += getRightBearing(it.getCodePoint()));
        return result;
    }

    private int sumLeftBearings(String text) {
        int result = 0;
        for (CodePointIterator it = new CodePointIterator(text); it.hasNext(); result += getLeftBearing(it.getCodePoint()));
        return result;
    }

}
