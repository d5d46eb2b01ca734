package com.zaldavan.style;

import imaging.ByteSink;
import imaging.Checks;
import imaging.Part;
import imaging.Relationship;
import java.util.HashMap;
import java.util.Map;

/**
 * A document theme: its colour scheme, its major and minor font sets and its format scheme
 * (background fills, fills and line styles), with the theme part it was read from and the parts
 * that part links to.
 */
class FontScheme implements FontTable {
    /**
     * Both names start empty, never null.
     */
    private String name = "";
    private String fontSchemeName = "";
    private Map<Object, FillSource> colorMap = new HashMap<Object, FillSource>();
    private Part part;
    private HashMap<String, Part> parts = new HashMap<String, Part>();
    private DocumentLists formatList = new DocumentLists();
    private ColorScheme colorScheme = new ColorScheme();
    /**
     * Both font sets stay null until set. getFontName gives null for their codes meanwhile.
     */
    private ThemeFontSet majorFont;
    private ThemeFontSet minorFont;

    /**
     * The twelve colour slots of a theme, indexed like the scheme colours (dk1 0, lt1 1, dk2 2,
     * lt2 3, accent1..6 4..9, hlink 10, folHlink 11). tx1/tx2/bg1/bg2 (12..15) map onto
     * dk1/dk2/lt1/lt2 as the default colour map does.
     */
    static class ColorScheme {
        private String name = "";
        /**
         * There are 17 slots. getColor never reads 12 to 15 from here, since it maps them, so
         * values stored there are not returned. Slot 16 is read directly.
         */
        private FillSource[] colors = new FillSource[17];

        String getName() {
            return name;
        }

        void setName(String value) {
            name = value;
        }

        void setColor(FillSource color, int index) {
            // There is no bounds check: an index below 0 or above 16 throws.
            colors[index] = color;
        }

        FillSource getColor(int index) {
            // These map bg1 (14) to lt1, bg2 (15) to lt2, tx1 (12) to dk1 and tx2 (13) to dk2. An
            // out-of-range index gives null rather than throwing.
            switch (index) {
                case 14:
                    return colors[1];
                case 15:
                    return colors[3];
                case 12:
                    return colors[0];
                case 13:
                    return colors[2];
                default:
                    return index >= 0 && index < colors.length ? colors[index] : null;
            }
        }

        /**
         * Each colour is copied through its own copy, so edits to the copy leave this scheme
         * alone.
         */
        ColorScheme copy() {
            ColorScheme result = new ColorScheme();
            result.name = name;
            for (int i = 0; i < colors.length; i++)
                result.colors[i] = colors[i] != null ? colors[i].copy() : null;
            return result;
        }
    }

    String getName() {
        return name;
    }

    void setName(String value) {
        name = value;
    }

    String getFontSchemeName() {
        return fontSchemeName;
    }

    void setFontSchemeName(String value) {
        fontSchemeName = value;
    }

    Map<Object, FillSource> getColorMap() {
        return colorMap;
    }

    void setColorMap(Map<Object, FillSource> value) {
        colorMap = value;
    }

    Part getPart() {
        return part;
    }

    void setPart(Part value) {
        part = value;
    }

    /**
     * The parts the theme part links to, keyed by relationship id.
     */
    HashMap<String, Part> getParts() {
        return parts;
    }

    /**
     * Returns the same map as getParts, not a copy. Changes show through both.
     */
    HashMap<String, Part> getLinkedParts() {
        return parts;
    }

    /**
     * The relationship type of each linked part, keyed by relationship id, as the theme part's
     * relationships give them.
     */
    HashMap<String, String> getLinkedPartTypes() {
        HashMap<String, String> types = new HashMap<String, String>();
        if (part != null) {
            for (Relationship rel : part.getRelationships()) {
                // Only relationships whose id is a linked part are kept. A linked part without a
                // relationship gets no type.
                if (parts.containsKey(rel.getId()))
                    types.put(rel.getId(), rel.getType());
            }
        }
        return types;
    }

    /**
     * The theme part's own content, written back unchanged; null for a theme read without a part.
     */
    ByteSink getData() {
        return part != null ? part.getStream() : null;
    }

    DocumentLists getFormatList() {
        return formatList;
    }

    ColorScheme getColorScheme() {
        return colorScheme;
    }

    ThemeFontSet getMajorFont() {
        return majorFont;
    }

    void setMajorFont(ThemeFontSet value) {
        majorFont = value;
    }

    ThemeFontSet getMinorFont() {
        return minorFont;
    }

    void setMinorFont(ThemeFontSet value) {
        minorFont = value;
    }

    /**
     * The parts map and the colour scheme are new. The colour map, part, format list and font sets
     * are shared with this theme, so changing them affects both.
     */
    FontScheme copy() {
        FontScheme result = new FontScheme();
        result.name = name;
        result.fontSchemeName = fontSchemeName;
        result.colorMap = colorMap;
        result.part = part;
        result.parts = new HashMap<String, Part>(parts);
        result.formatList = formatList;
        result.colorScheme = colorScheme.copy();
        result.majorFont = majorFont;
        result.minorFont = minorFont;
        return result;
    }

    /**
     * A theme font code is (1 major | 2 minor) << 16 | (1 latin, 2 complex script, 3 east Asian,
     * 4 high ANSI, which is the latin face too). Null when the theme has no such font.
     */
    @Override
    public String getFontName(int code) {
        // Any high word other than 1, including 0, selects the minor fonts.
        ThemeFontSet fonts = (code >> 16) == 1 ? majorFont : minorFont;
        if (fonts == null)
            return null;
        FontFace face;
        switch (code & 0xFFFF) {
            case 2:
                face = fonts.cs;
                break;
            case 3:
                face = fonts.ea;
                break;
            // Code 1 (latin), code 4 (high ANSI) and any other low word give the latin face.
            default:
                face = fonts.latin;
                break;
        }
        return face != null ? face.getName() : null;
    }

    @Override
    public FillSource getFontAt(int index) {
        // Goes through ColorScheme.getColor, so tx1/tx2/bg1/bg2 (12 to 15) give their dark or
        // light colours.
        return colorScheme.getColor(index);
    }

    @Override
    public ShapeFill getGlyphAt(int index) {
        return formatList.getPrimary(index);
    }

    @Override
    public ShapeFill getAdvanceAt(int index) {
        return formatList.getSecondary(index);
    }

    @Override
    public TextLabel getFlagsAt(int index) {
        return formatList.getTertiary(index);
    }

    /**
     * True when both themes give the same name to each of the six theme fonts (or both are null).
     */
    static boolean sameFonts(FontScheme first, FontScheme second) {
        if (first == second)
            return true;
        if (first == null || second == null)
            return false;
        // These are 0x10001 to 0x10003 and 0x20001 to 0x20003: latin, complex script and east
        // Asian of each set. High ANSI (4) is left out because it gives the latin face.
        for (int code : new int[] { 65537, 65538, 65539, 131073, 131074, 131075 }) {
            if (!Checks.areEqual(first.getFontName(code), second.getFontName(code)))
                return false;
        }
        return true;
    }

    /**
     * Replaces each theme font reference among the four run fonts with the font the theme names,
     * so the properties keep their fonts under another theme.
     */
    static void applyFonts(FontScheme theme, BorderProperties props) {
        for (int id : new int[] { 230, 235, 240, 270 }) {
            Object value = props.getObject(id);
            // Plain font names and non-themed references are left as they are.
            if (value instanceof FontRef && ((FontRef) value).isThemed())
                props.setValue(id, FontRef.create(FontRef.resolveName(value, theme)));
        }
    }
}
