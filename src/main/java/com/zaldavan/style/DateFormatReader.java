/*
 * Imports a date or time number-format element into a ContentStyle and registers the style with
 * the importer's style collection. The start element's attributes set the name and an optional
 * language-country locale. Each child element then appends a pattern token (d, M, yy, g, H, m, s,
 * am/pm) or literal text to the style's content string. Attributes must be read before the child
 * loop, because seekElement moves the cursor off the start element. Unsupported attributes and
 * children are reported to the importer rather than rejected.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringUtils2;

class DateFormatReader {
    /**
     * Positions 0 to 13 are matched against child element names in readDateParts, and positions 14
     * to 26 against attribute names in readDateStyle. The case labels in both switches are these
     * positions, so inserting or reordering a name shifts every label after it.
     */
    private static final AttributeIndex DATE_FORMAT_ELEMENTS = new AttributeIndex("text-properties", "text", "day",
            "month", "year", "era", "day-of-week", "hours", "am-pm", "minutes", "seconds", "week-of-year", "quarter",
            "map", "language", "country", "automatic-order", "format-source", "rfc-language-tag", "script", "title",
            "transliteration-country", "transliteration-format", "transliteration-language", "transliteration-style",
            "truncate-on-overflow", "volatile");

    /**
     * tagName is captured before any child is visited, so seekElement knows which element's end
     * stops the child loop. volatileFormat is only passed through to the style collection.
     */
    static void readDateFormat(OdfImportContext importer, boolean volatileFormat) throws Exception {
        XmlStreamReader cursor = importer.getXmlReader();

        String tagName = cursor.getName();

        ContentStyle content = new ContentStyle();
        readDateStyle(importer, content, tagName);
        readDateParts(importer, cursor, tagName, content);
        importer.getStyles().add(content, importer.isInTable(),
                volatileFormat);
    }

    /**
     * Builds the pattern by appending one token per child in document order after the content the
     * style already holds. For example, day (long), text "/", month (textual, short), text "/",
     * year (long) append dd/MMM/yyyy.
     */
    private static void readDateParts(OdfImportContext importer, XmlStreamReader cursor, String tagName, ContentStyle content)
            throws Exception {
        boolean ampm = false;

        String text = content.getContent();
        while (cursor.seekElement(tagName)) {
            switch (DATE_FORMAT_ELEMENTS.indexOf(cursor.getName())) {
                case 0:
                    readNestedElement(importer, content);
                    break;
                case 1:
                    text = StringUtils2.format("{0}{1}", new Object[]{text, cursor.getText()});
                    break;
                case 2:
                    text = StringUtils2.format("{0}{1}", new Object[]{text, doubleIfLong(cursor, "d")});
                    break;
                case 3:
                    text = StringUtils2.format("{0}{1}", new Object[]{text, doubleIfLong(cursor, "M")});
                    // A textual month adds MM after the numeric token, so a short month gives MMM
                    // and a long month gives MMMM.
                    if (isTextualMonth(cursor))
                        text = StringUtils2.format("{0}MM", new Object[]{text});
                    break;
                case 4:
                    text = StringUtils2.format("{0}{1}", new Object[]{text, doubleIfLong(cursor, "yy")});
                    break;
                case 5:
                    // Era always adds a single g; its style attribute is not consulted.
                    text = StringUtils2.format("{0}g", new Object[]{text});
                    break;
                case 6:
                    // Day-of-week reuses the day letter plus dd, giving ddd for short and dddd for
                    // long.
                    text = StringUtils2.format("{0}{1}dd", new Object[]{text, doubleIfLong(cursor, "d")});
                    break;
                case 7:
                    text = StringUtils2.format("{0}{1}", new Object[]{text, doubleIfLong(cursor, "H")});
                    break;
                case 8:
                    // Besides the literal am/pm, this case sets a flag that makes the step after
                    // the loop turn the hours letters H into h.
                    text = StringUtils2.format("{0}am/pm", new Object[]{text});
                    ampm = true;
                    break;
                case 9:
                    text = StringUtils2.format("{0}{1}", new Object[]{text, doubleIfLong(cursor, "m")});
                    break;
                case 10:
                    text = StringUtils2.format("{0}{1}", new Object[]{text, doubleIfLong(cursor, "s")});
                    break;
                case 11:
                case 12:
                case 13:
                    // Week-of-year, quarter and map children are reported, not converted. In these
                    // readers the second argument is true for child elements and false for
                    // attributes.
                    importer.reportUnsupportedToken(256, true, tagName);
                    break;
                default:
                    // Any other child is skipped whole, including names at positions 14 and above.
                    cursor.skipElement();
            }
            // Runs after every child, so each handled child's attributes are scanned for the three
            // reported names.
            skipIgnoredAttributes(importer, cursor);
        }

        // The replacement covers the whole accumulated string, so an uppercase H inside literal
        // text also becomes h. For example, hours (long), text ":", minutes (long) and am-pm give
        // HH:mmam/pm, which becomes hh:mmam/pm.
        if (ampm) text = text.replace("H", "h");
        content.setContent(text);
    }

    /**
     * Reads a text-properties child into a fresh BorderProperties; an empty result leaves the
     * parent state untouched. Otherwise the current parent state's values are copied into the new
     * set, which then becomes the parent state.
     */
    private static void readNestedElement(OdfImportContext importer, ContentStyle content) throws Exception {
        BorderProperties border = ListStyleFactory.readTextProperties(importer, content);
        if (border.size() > 0) {
            if (content.getParentState() != null) {
                content.getParentState().copyTo(border);
            }
            content.setParentState(border);
        }
    }

    /**
     * Reports only the attributes calendar, possessive-form and decimal-places on the current
     * child; every other attribute is passed over silently. tagName is taken before the loop
     * because getName yields attribute names inside it.
     */
    private static void skipIgnoredAttributes(OdfImportContext importer, XmlStreamReader cursor) {
        String tagName = cursor.getName();

        while (cursor.hasAttributesExcludingXmlns()) {
            String name = cursor.getName();
            if (!("calendar".equals(name) || "possessive-form".equals(name) || "decimal-places".equals(name))) {
                continue;
            }
            importer.reportUnsupportedToken(256, false, tagName);
        }
    }

    /**
     * Name attributes go to importNameAttributes first, and language and country are collected.
     * Attributes at positions 16 to 26 are reported, and anything else, including positions 0 to
     * 13, is ignored.
     */
    private static void readDateStyle(OdfImportContext importer, ContentStyle content, String tagName) {
        XmlStreamReader cursor = importer.getXmlReader();

        // begin restarts the attribute iteration. Attributes claimed by importNameAttributes never
        // reach the switch.
        cursor.rewind();

        String language = "";
        String country = "";

        while (cursor.hasAttributesExcludingXmlns()) {
            if (OdfImportContext.importNameAttributes((SvgPathReader) cursor, content)) {
                continue;
            }
            switch (DATE_FORMAT_ELEMENTS.indexOf(cursor.getName())) {
                case 14:
                    language = cursor.getValue();
                    break;
                case 15:
                    country = cursor.getValue();
                    break;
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
                    importer.reportUnsupportedToken(256, false, tagName);
                    break;
                default:
                    break;
            }

        }

        // Applied after the loop, so language and country may arrive in either order.
        applyLanguageCountry(content, language, country);
    }

    /**
     * Does nothing when both parts are blank. Otherwise it creates the parent state if needed and
     * stores, under key 380, the id LanguageCodes gives for the joined string. The hyphen is
     * always inserted, so language en alone passes en- and country US alone passes -US.
     */
    private static void applyLanguageCountry(ContentStyle content, String language, String country) {
        if ((!Checks.hasText(language)) && (!Checks.hasText(country))) {
            return;
        }
        if (content.getParentState() == null) {
            content.setParentState(new BorderProperties());
        }
        content.getParentState().setValue(380, Integer
                .valueOf(LanguageCodes.getId(StringUtils2.format("{0}-{1}", new Object[]{language, country}), true)));
    }

    private static boolean isLongStyle(XmlStreamReader cursor) {
        // Compares case-insensitively and treats a missing style attribute as short, so only an
        // explicit long value (any case) doubles a token.
        return "long".equals(cursor.getAttributeValue("style", "short").toLowerCase());
    }

    private static boolean isTextualMonth(XmlStreamReader cursor) {
        return "true".equals(cursor.getAttributeValue("textual", "false").toLowerCase());
    }

    /**
     * For long style the token is repeated once, so d becomes dd and yy becomes yyyy; otherwise it
     * is returned unchanged.
     */
    private static String doubleIfLong(XmlStreamReader cursor, String text) {
        return isLongStyle(cursor) ? StringUtils2.format("{0}{1}", new Object[]{text, text}) : text;
    }
}
