/*
 * Parses a theme part into a FontScheme. readTheme and writeTheme find the part, give the theme
 * the root brush's color map and the part, and load each internal relationship target into the
 * theme's part map under its relationship id before walking the XML. writeThemeRoot skips the
 * lookup and parses from the reader as it stands. An instance wraps the ReaderContext, so every
 * step reads through that context's current reader, descending from the theme through
 * themeElements into the font, color and format schemes. Known but unhandled tags go to rejectTag,
 * and unlisted ones go to rejectAttribute.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.Part;
import imaging.Relationship;

class ThemeParser2 extends BaseXmlParser {
    /**
     * The fill and outline parsers receive this context as well, not just the reader.
     */
    private ReaderContext      source;
    /**
     * Case labels below are positions in this list, shared by all levels. extLst (2) is rejected
     * as a tag at every level whose switch lists it.
     */
    private final static AttributeIndex themeTags = new AttributeIndex("themeElements", "custClrLst", "extLst",
            "extraClrSchemeLst", "objectDefaults", "fontScheme", "clrScheme", "fmtScheme", "bgFillStyleLst",
            "fillStyleLst", "lnStyleLst", "effectStyleLst", "accent1", "accent2", "accent3", "accent4", "accent5",
            "accent6", "dk1", "dk2", "folHlink", "hlink", "lt1", "lt2", "majorFont", "minorFont", "cs", "ea", "latin",
            "font", "charset", "panose", "pitchFamily", "typeface", "script");

    private ThemeParser2(ReaderContext source) {
        this.source = source;
    }

    /**
     * Returns without changes when resolveStoryPart finds no theme part. Otherwise the theme is
     * set as the root's layout before parsing, so it is attached even if parsing throws.
     */
    static void writeTheme(MainStoryBuilder story) throws Exception {
        XmlCursor cursor = story.resolveStoryPart(story.getResourceCache().getThemePart());
        if (cursor == null)
            return;
        FontScheme theme = new FontScheme();
        story.getRoot()
                .setLayout(theme);
        theme.setColorMap(story.getRoot()
                .getBrush().colorMap);
        theme.setPart(cursor.getPart());

        for (Relationship rel : cursor.getPart()
                .getRelationships()) {
            // External relationships are skipped, so the part map holds only targets inside the
            // package.
            if (!rel.isExternal()) {
                Part loaded = story.openPart(cursor.getPart()
                        .resolveTarget(rel)).getPart();
                theme.getParts()
                        .put(rel.getId(), loaded);
            }
        }
        new ThemeParser2(story).readThemeChildren(theme);
        story.getPartWriter();
    }

    /**
     * Unlike writeTheme, this sets no part, loads no relationships, and returns the theme instead
     * of attaching it.
     */
    static FontScheme writeThemeRoot(MainStoryBuilder story) throws Exception {
        FontScheme theme = new FontScheme();
        theme.setColorMap(story.getRoot()
                .getBrush().colorMap);
        new ThemeParser2(story).readThemeChildren(theme);
        story.getPartWriter();
        return theme;
    }

    /**
     * Returns null when the context is unavailable or the theme name resolves to no part from the
     * current reader's part. The cast requires the current reader to be an XmlCursor. A cursor on
     * the theme part is entered before parsing.
     */
    static FontScheme readTheme(ReaderContext d) throws Exception {
        if (!d.isAvailable())
            return null;
        String name = d.getResourceCache()
                .getThemePart();
        Part part = d.resolveRelated(((XmlCursor) d.getReader())
                .getPart(), name);
        if (part == null)
            return null;
        XmlCursor cursor = new XmlCursor(part, d.getContext()
                .getResourceOptions(), 2, d.getOptions());
        d.enterCursor(cursor);
        FontScheme theme = new FontScheme();
        theme.setColorMap(d.getRoot().getContext()
                .getBrush().colorMap);
        theme.setPart(cursor.getPart());

        for (Relationship rel : cursor.getPart()
                .getRelationships()) {
            if (!rel.isExternal()) {
                Part loaded = d.openPart(cursor.getPart()
                        .resolveTarget(rel)).getPart();
                theme.getParts()
                        .put(rel.getId(), loaded);
            }
        }

        // Reads the root "name" attribute, then the child elements of the theme.
        new ThemeParser2(d).readThemeChildren(theme);
        d.getPartWriter();
        return theme;
    }

    private void readThemeChildren(FontScheme theme) throws Exception {
        theme.setName(getReader().getAttributeValue("name", ""));

        while (getReader().seekElement("theme")) {
            switch (themeTags.indexOf(getReader().getName())) {
            case 0:
                readThemeElements(theme);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                rejectTag(getReader());
                break;
            default:
                rejectAttribute(getReader());
            }
        }
    }

    /**
     * The loop is bounded by the element name captured on entry. extLst is rejected, and the font,
     * color and format schemes are dispatched to their readers.
     */
    private void readThemeElements(FontScheme theme) throws Exception {
        String tag = getReader().getName();

        while (getReader().seekElement(tag)) {
            switch (themeTags.indexOf(getReader().getName())) {
            case 2:
                rejectTag(getReader());
                break;
            case 5:
                readFontScheme(theme);
                break;
            case 6:
                readColorScheme(theme);
                break;
            case 7:
                readFormatScheme(theme);
                break;
            default:
                rejectAttribute(getReader());
            }
        }
    }

    /**
     * Background fills go to the primary list, fills to the secondary and lines to the tertiary
     * list of the format list; effectStyleLst is rejected.
     */
    private void readFormatScheme(FontScheme theme) throws Exception {
        theme.getFormatList()
                .setName(getReader().getAttributeValue("name", ""));

        while (getReader().seekElement("fmtScheme")) {
            switch (themeTags.indexOf(getReader().getName())) {
            case 8:
                readBgFillStyles(theme.getFormatList());
                break;
            case 9:
                readFillStyles(theme.getFormatList());
                break;
            case 10:
                readLnStyles(theme.getFormatList());
                break;
            case 11:
                rejectTag(getReader());
                break;
            default:
                rejectAttribute(getReader());
            }
        }
    }

    /**
     * A null fill is dropped, so the list keeps only the parsed fills, in document order.
     */
    private void readBgFillStyles(DocumentLists lists) throws Exception {
        while (getReader().seekElement("bgFillStyleLst")) {
            ShapeFill fill = FillParser.parse(source);
            if (fill != null)
                lists.addPrimary(fill);
        }
    }

    private void readFillStyles(DocumentLists lists) throws Exception {
        while (getReader().seekElement("fillStyleLst")) {
            ShapeFill fill = FillParser.parse(source);
            if (fill != null)
                lists.addSecondary(fill);
        }
    }

    private void readLnStyles(DocumentLists lists) throws Exception {
        while (getReader().seekElement("lnStyleLst")) {
            TextLabel lineStyle = OutlineReader.readOutline(source);
            if (lineStyle != null)
                lists.addTertiary(lineStyle);
        }
    }

    /**
     * The slot name is taken before the color is read, because reading a color moves the reader
     * into the slot's child. The twelve slots from accent1 to lt2 each yield one color, stored
     * under the scheme color parsed from that name.
     */
    private void readColorScheme(FontScheme theme) {
        theme.getColorScheme()
                .setName(getReader().getAttributeValue("name", ""));

        while (getReader().seekElement("clrScheme")) {
            FillSource color = null;
            String slot = getReader().getName();
            switch (themeTags.indexOf(getReader().getName())) {
            case 2:
                rejectTag(getReader());
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                color = reportUnsupportedTag(getReader());
                break;
            default:
                rejectAttribute(getReader());
                break;
            }

            // Nothing is stored for a rejected child or a slot with no child color.
            if (color != null)
                theme.getColorScheme()
                        .setColor(color, EnumLookup.parseSchemeColor(slot));
        }
    }

    /**
     * Moves to the slot's first child and reads one color from it. It returns null when
     * seekElement finds no child.
     */
    private static FillSource reportUnsupportedTag(XmlReader reader) {

        if (!reader.seekElement(reader.getName()))
            return null;
        return ColorReader.readSingleColor(reader);
    }

    /**
     * majorFont and minorFont are each read by readFontSet; extLst is rejected and any other child
     * goes to rejectAttribute.
     */
    private void readFontScheme(FontScheme theme) {
        theme.setFontSchemeName(getReader().getAttributeValue("name", ""));

        while (getReader().seekElement("fontScheme")) {
            switch (themeTags.indexOf(getReader().getName())) {
            case 2:
                rejectTag(getReader());
                break;
            case 24:
                theme.setMajorFont(readFontSet());
                break;
            case 25:
                theme.setMinorFont(readFontSet());
                break;
            default:
                rejectAttribute(getReader());
            }
        }
    }

    /**
     * The loop is bounded by the majorFont or minorFont name captured on entry. cs, ea and latin
     * each set their field, and font children add script fonts.
     */
    private ThemeFontSet readFontSet() {
        ThemeFontSet fonts = new ThemeFontSet();
        String tag = getReader().getName();

        while (getReader().seekElement(tag)) {
            switch (themeTags.indexOf(getReader().getName())) {
            case 2:
                rejectTag(getReader());
                break;
            case 26:
                fonts.cs = readFontFace();
                break;
            case 27:
                fonts.ea = readFontFace();
                break;
            case 28:
                fonts.latin = readFontFace();
                break;
            case 29:
                readScriptFont(fonts);
                break;
            default:
                rejectAttribute(getReader());
            }
        }
        return fonts;
    }

    /**
     * Only attributes are read. charset goes to setAlignment, panose fills a fresh 10-byte array
     * from offset 0, pitchFamily goes to setWeight and typeface goes to setName. Other attributes
     * are ignored.
     */
    private FontFace readFontFace() {
        FontFace face = new FontFace();

        while (getReader().hasAttributesExcludingXmlns()) {
            switch (themeTags.indexOf(getReader().getName())) {
            case 30:
                face.setAlignment(getReader().getValueAsInt());
                break;
            case 31:
                face.setPanose(new byte[10]);
                BorderTypeMapper.parsePanoseAt(getReader().getValue(), face.getPanose(), 0);
                break;
            case 32:
                face.setWeight(getReader().getValueAsInt());
                break;
            case 33:
                face.setName(getReader().getValue());
                break;
            }
        }
        return face;
    }

    /**
     * A font without script text is dropped, while the typeface may stay null. Entries are keyed
     * by their script.
     */
    private void readScriptFont(ThemeFontSet fonts) {
        String script = null;
        String typeface = null;

        while (getReader().hasAttributesExcludingXmlns()) {
            switch (themeTags.indexOf(getReader().getName())) {
            case 33:
                typeface = getReader().getValue();
                break;
            case 34:
                script = getReader().getValue();
                break;
            }
        }

        if (Checks.hasText(script)) {
            ScriptFont font = new ScriptFont(script, typeface);
            fonts.getScriptFonts()
                    .put(font.getScript(), font);
        }
    }

    private XmlReader getReader() {
        return source.getReader();
    }
}
