/*
 * Imports the font-face declarations of an ODF document into the document's font lookup. read
 * walks the children of font-face-decls and passes each font-face element to readFontFace. Any
 * other child is skipped. readFontFace reads the element's attributes, then its child elements,
 * and then builds a FontFace through storeFontFace. storeFontFace also records the face name
 * against its family name in the context's bookmark map. Every step reads from the one XML reader
 * held by the context, so each method leaves the reader in place for the caller's next read.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringUtils2;

class FontFaceReader
{
    /**
     * The position in this list is the case number in readFontFace: 0 font-family, 1 name, 2
     * font-family-generic, 3 font-pitch, 4 font-charset. Positions 5 to 37 are the remaining
     * names, which are only reported.
     */
    private static final AttributeIndex knownAttributes = new AttributeIndex("font-family", "name", "font-family-generic",
            "font-pitch", "font-charset", "font-adornments", "accent-height", "alphabetic", "ascent",
            "bbox", "cap-height", "descent", "font-size", "font-stretch", "font-style", "font-variant", "font-weight",
            "hanging", "ideographic", "mathematical", "overline-position", "overline-thickness", "panose-1", "slope",
            "stemh", "stemv", "strikethrough-position", "strikethrough-thickness", "underline-position",
            "underline-thickness", "unicode-range", "units-per-em", "v-alphabetic", "v-hanging", "v-ideographic",
            "v-mathematical", "widths", "x-height" );

    /**
     * Reads font faces collection
     *
     * @param context import context
     */
    static void read(OdfImportContext context) {
        SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("font-face-decls"))
        {
            // Any other child of the declarations is skipped as a whole, so the loop resumes at
            // the next sibling.
            if ("font-face".equals(reader.getName()))
                readFontFace(context);
            else
                reader.skipElement();
        }
    }

    /**
     * Reads font face element
     *
     * @param context import context
     */
    private static void readFontFace(OdfImportContext context)
    {
        SvgPathReader reader = context.getXmlReader();
        String familyBookmark = null;
        String name = null;
        String fontFamily = null;
        String fontPitch = null;
        String fontCharset = null;

        // Attributes are read before children; consuming them here first leaves the reader at the
        // element content that skipFontFaceSrc then walks.
        while (reader.hasAttributesExcludingXmlns())
        {
            String value = reader.getValue();
            switch (knownAttributes.indexOf(reader.getName()))
            {
            case 0:
                // font-family can list several families, and only the first is kept, without
                // quotes; for example "'My Font', serif" gives "My Font".
                familyBookmark = readFontName(reader);
                break;
            case 1:
                name = value;
                break;
            case 2:
                fontFamily = value;
                break;
            case 3:
                fontPitch = value;
                break;
            case 4:
                // font-charset is reported as unsupported but its value is still kept, because
                // storeFontFace maps the value x-symbol onto the face.
                context.reportUnsupportedToken(256, false, "style:font-face");
                fontCharset = value;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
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
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
                context.reportUnsupportedToken(256, false, "style:font-face");
                break;
            default:
                // Names that are not in knownAttributes land here; they are reported and otherwise
                // ignored.
                context.reportUnexpectedTag("font-face", reader.getName());
            }
        }
        skipFontFaceSrc(context);
        storeFontFace(context, name, familyBookmark, fontFamily, fontPitch, fontCharset);
    }

    /**
     * Stores font face to collection
     *
     * @param context      import context
     * @param name         font face name
     * @param bookmark     font family name (bookmark)
     * @param fontFamily   generic font family
     * @param fontPitch    font pitch
     * @param fontCharset  font charset
     */
    private static void storeFontFace(OdfImportContext context, String name,
                                      String bookmark, String fontFamily, String fontPitch, String fontCharset)
    {
        // A face without style:name is dropped, so nothing reaches the bookmark map or the font
        // lookup.
        if (name == null)
            return;
        // The first face seen with a given name keeps its entry; a later duplicate does not
        // overwrite it. The bookmark is stored before the fallback below, so the map can hold a
        // null or empty value.
        if (!context.getBookmarks().containsKey(name))
            context.getBookmarks().put(name, bookmark);
        // When there is no usable family name, the face is keyed by its style name instead.
        if (!Checks.hasText(bookmark))
            bookmark = name;
        FontFace fontFace = new FontFace(bookmark);
        // The generic family code goes into the size slot and the pitch code into the weight slot;
        // FontFaceWriter reads the same slots back on export.
        if (Checks.hasText(fontFamily))
            fontFace.setSize(
                    FormatMappings.fontFamilyCode(fontFamily));
        if (Checks.hasText(fontPitch))
            fontFace.setWeight(
                    FormatMappings.fontPitchCode(fontPitch));
        // Alignment 2 marks a symbol charset; FontFaceWriter writes x-symbol back whenever it sees
        // 2.
        if ("x-symbol".equals(fontCharset))
            fontFace.setAlignment(2);
        context.getDocument().getFontLookup().addFont(fontFace);
    }

    /**
     * Reads the first font family name
     *
     * @param reader xml reader
     * @return font name
     */
    private static String readFontName(SvgPathReader reader)
    {
        // Quotes are stripped before the value is split on commas, so the first token comes out
        // without quotes.
        String[] tokens = StringUtils2.splitOnChar(reader.getValue().replace(
                "'", ""), ',');
        // Returns null when the split yields no tokens; storeFontFace then falls back to the style
        // name.
        if (tokens.length > 0)
            return StringUtils2.trimChar(tokens[0], ' ');
        return null;
    }

    /**
     * Reads the child elements of a font face; font sources are reported
     *
     * @param context import context
     */
    private static void skipFontFaceSrc(OdfImportContext context)
    {
        SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("font-face"))
        {
            // Font source children are reported rather than read; any other child is skipped.
            if ("definition-src".equals(reader.getName()) || "font-face-src".equals(reader.getName()))
            {
                context.reportUnsupportedToken(256, true, "style:font-face");
            }
            else
                context.getXmlReader().skipElement();
        }
    }
}
