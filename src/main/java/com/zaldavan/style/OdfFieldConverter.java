/*
 * Turns ODF text-field elements, read through the import context's XML reader, into Word-style
 * field node sequences appended to a target node. convertField looks up the current element name
 * in the shared attributeNames table and hands off to one writer per field kind, returning false
 * for names it does not handle. Most writers first walk the element's attributes, keeping the few
 * they use and reporting the rest as unsupported or unexpected, then build a field code string
 * such as "SEQ Figure". writeFieldBody and its helpers append the parts in a fixed order
 * (CellField, code text, NestedField, result text, Drawable), registering each with
 * ControlHandler. Attributes have to be read before writeFieldBody runs, because it ends by
 * skipping the reader past the element.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.MathFunctions;
import imaging.MathUtil;
import imaging.StringUtils2;

/// <summary>
/// Converts elements related to fields found in an ODF document.
/// </summary>
class OdfFieldConverter
{
    /**
     * Dispatches on the position of the current element name in attributeNames, so each case label
     * is an index into that table (0 is bookmark-ref, 36 is alphabetical-index-mark). Every
     * handled case returns true after its writer has appended nodes to target; a name outside 0 to
     * 36, or one not in the table at all, reaches the default branch and returns false so the
     * caller can deal with it.
     */
    static boolean convertField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering, BorderProperties docDefaultProps, BookmarkSource currentTarget) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        // The reader is positioned on the element here, so getName gives the element name; inside
        // the writers' attribute loops the same call gives attribute names instead.
        int tagIndex = attributeNames.indexOf(xmlReader.getName());

        switch (tagIndex)
        {
            // name: bookmark-ref.
            case 0:
                writeReferenceField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: editing-cycles.
            case 1:
                // writeFixedFlag reads the text:fixed attribute before writeFieldCode consumes the
                // element, so the order of these two calls matters; the same pairing recurs in the
                // other simple document-property cases.
                writeFixedFlag(importContext, "text:editing-cycles");
                writeFieldCode(importContext, target, FieldType.FIELD_REVISION_NUM, "REVNUM", currentProps, currentNumbering);
                return true;

            // name: editing-duration.
            case 2:
                writeEditTimeField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: keywords.
            case 3:
                writeFixedFlag(importContext, "text:keywords");
                writeFieldCode(importContext, target, FieldType.FIELD_KEYWORD, "KEYWORDS", currentProps, currentNumbering);
                return true;

            // name: subject.
            case 4:
                writeFixedFlag(importContext, "text:subject");
                writeFieldCode(importContext, target, FieldType.FIELD_SUBJECT, "SUBJECT", currentProps, currentNumbering);
                return true;

            // name: description.
            case 5:
                writeFixedFlag(importContext, "text:description");
                writeFieldCode(importContext, target, FieldType.FIELD_COMMENTS, "COMMENTS", currentProps, currentNumbering);
                return true;

            // name: a.
            case 6:
                writeFrameField(importContext, target, docDefaultProps, currentTarget, currentProps, currentNumbering);
                return true;

            // name: database-display.
            case 7:
                writeMergeDisplayField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: database-next.
            case 8:
                writeMergeNextField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: database-row-number.
            case 9:
                writeMergeRecordField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: sequence.
            case 10:
                writeSequenceField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: file-name.
            case 11:
                writeFileNameField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: template-name.
            case 12:
                writeNameFormatField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: variable-set.
            case 13:
                writeSetField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: variable-get.
            case 14:
                writeGetField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: page-number.
            case 15:
                writePageNumberField(importContext, target, FieldType.FIELD_PAGE, "PAGE", currentProps, currentNumbering);
                return true;

            // name: author-name.
            case 16:
                writeFixedFlag(importContext, "text:author-name");
                writeFieldCode(importContext, target, FieldType.FIELD_USER_NAME, "USERNAME", currentProps, currentNumbering);
                return true;

            // name: author-initials.
            case 17:
                writeFixedFlag(importContext, "text:author-initials");
                writeFieldCode(importContext, target, FieldType.FIELD_USER_INITIALS, "USERINITIALS", currentProps, currentNumbering);
                return true;

            // name: initial-creator.
            case 18:
                writeFixedFlag(importContext, "text:initial-creator");
                writeFieldCode(importContext, target, FieldType.FIELD_AUTHOR, "AUTHOR", currentProps, currentNumbering);
                return true;

            // name: date.
            case 19:
                writeDateField(importContext, target, "DATE", currentProps, currentNumbering);
                return true;

            // name: time.
            case 20:
                writeDateField(importContext, target, "TIME", currentProps, currentNumbering);
                return true;

            // name: print-date and print-time.
            case 21:
                // fall through.
            case 22:
                // print-date and print-time share one writer because the field code alone decides
                // the field type; writeDateField still records the real element name for its
                // reports.
                writeDateField(importContext, target, "PRINTDATE", currentProps, currentNumbering);
                return true;

            // name: creation-date and creation-time.
            case 23:
                // fall through.
            case 24:
                writeDateField(importContext, target, "CREATEDATE", currentProps, currentNumbering);
                return true;

            // name: title.
            case 25:
                writeFixedFlag(importContext, "text:title");
                writeFieldCode(importContext, target, FieldType.FIELD_TITLE, "TITLE", currentProps, currentNumbering);
                return true;

            // name: modification-time and modification-date.
            case 26:
                // fall through.
            case 27:
                writeDateField(importContext, target, "SAVEDATE", currentProps, currentNumbering);
                return true;

            // name: creator.
            case 28:
                writeFixedFlag(importContext, "text:creator");
                writeFieldCode(importContext, target, FieldType.FIELD_LAST_SAVED_BY, "LASTSAVEDBY", currentProps, currentNumbering);
                return true;

            // name: paragraph-count.
            case 29:
                // The DOCPROPERTY code with its property name is passed in whole;
                // writeNumberedField may append a number-format switch, but only for NUMPAGES and
                // NUMWORDS.
                writeNumberedField(importContext, target, currentProps, currentNumbering, "paragraph-count", FieldType.FIELD_DOC_PROPERTY,
                    "DOCPROPERTY PARAGRAPHS");
                return true;

            // name: character-count.
            case 30:
                writeNumberedField(importContext, target, currentProps, currentNumbering, "character-count", FieldType.FIELD_DOC_PROPERTY,
                    "DOCPROPERTY CHARACTERSWITHSPACES");
                return true;

            // name: page-count.
            case 31:
                writeNumberedField(importContext, target, currentProps, currentNumbering, "page-count", FieldType.FIELD_NUM_PAGES,
                    "NUMPAGES");
                return true;

            // name: word-count.
            case 32:
                writeNumberedField(importContext, target, currentProps, currentNumbering, "word-count", FieldType.FIELD_NUM_WORDS, "NUMWORDS");
                return true;

            // name: text-input.
            case 33:
                writeTextInputField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: drop-down.
            case 34:
                writeDropDownField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: user-defined.
            case 35:
                writeDocPropertyField(importContext, target, currentProps, currentNumbering);
                return true;

            // name: alphabetical-index-mark.
            case 36:
                writeIndexMark(importContext, target, xmlReader);
                return true;

            // Unknown names come back as false rather than being reported, so reporting them is
            // left to the caller.
            default:
                return false;
        }
    }
    
    /**
     * Emits a TEMPLATE field whose only switch depends on text:display. With display="full" the
     * code is "TEMPLATE \p"; any other value, including the default "name-and-extension", gives
     * "TEMPLATE " with a trailing space and no switch.
     */
    private static void writeNameFormatField(OdfImportContext importContext, Document3 target, 
        BorderProperties currentProps, ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        String mergeFormat = xmlReader.getAttributeValue("display", "name-and-extension");

        String switches = "full".equals(mergeFormat) ? "\\p" : "";

        writeFieldCode(importContext, target, FieldType.FIELD_TEMPLATE, StringUtils2.format("TEMPLATE {0}", switches), currentProps, currentNumbering);
    }

    private static void writeFileNameField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();

        writeFixedFlag(importContext, "text:file-name");
        // The whole field code comes from AttributeUtil.fileNameSwitch, so the keyword and
        // switches both depend on that helper's mapping of the display value.
        String switches = AttributeUtil.fileNameSwitch(xmlReader.getAttributeValue("display", "name-and-extension"));

        writeFieldCode(importContext, target, FieldType.FIELD_FILE_NAME, switches, currentProps, currentNumbering);
    }

    /**
     * Emits a MERGEREC field. Every attribute is only reported: num-format (37) under one report
     * code, and the database and value attributes (38 to 42) under the other. The field result is
     * the text gathered from the element's children.
     */
    private static void writeMergeRecordField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        // Each pass of this loop moves the reader to the next attribute, so getName and getValue
        // inside it refer to that attribute, not to the element.
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            String tag = xmlReader.getName();
            int tagIndex = attributeNames.indexOf(tag);

            switch (tagIndex)
            {
                case 37:
                    // num-format.
                    importContext.reportUnsupportedToken(256, false, "text:database-row-number");
                    break;

                case 38:
                    // fall through.
                case 39:
                    // fall through.
                case 40:
                    // fall through.
                case 41:
                    // fall through.
                case 42:
                    // num-letter-sync, database-name, table-name, table-type, and value.
                    importContext.reportUnsupportedToken(1, false, "text:database-row-number");
                    break;

                default:
                    importContext.reportUnexpectedTag("database-row-number", tag);
                    break;
            }
        }

        // The result text is gathered from child items before writeFieldBody runs, because
        // writeFieldBody skips the rest of the element when it finishes.
        String fieldText = collectText(importContext, "database-row-number");

        // The final false means the field start is never flagged as fixed, whatever the element
        // says.
        writeFieldBody(importContext, target, FieldType.FIELD_MERGE_REC, "MERGEREC", fieldText, currentProps, currentNumbering, false);
    }

    /**
     * Emits a NEXT field with no arguments. The database attributes and condition (39, 40, 41, 43)
     * are reported and otherwise dropped, so the merge condition never reaches the field code.
     */
    private static void writeMergeNextField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            String tag = xmlReader.getName();
            int tagIndex = attributeNames.indexOf(tag);

            switch (tagIndex)
            {
                case 39:
                    // fall through.
                case 40:
                    // fall through.
                case 41:
                    // fall through.
                case 43:
                    // database-name, table-name, table-type, and condition.
                    importContext.reportUnsupportedToken(1, false, "text:database-next");
                    break;

                default:
                    importContext.reportUnexpectedTag("text:database-next", xmlReader.getName());
                    break;
            }
        }

        String fieldText = collectText(importContext, "database-next");

        writeFieldBody(importContext, target, FieldType.FIELD_NEXT, "NEXT", fieldText, currentProps, currentNumbering, false);
    }

    /**
     * Builds a MERGEFIELD from the column-name attribute (index 44), with the child text as the
     * cached result. For column-name="City" the code is "MERGEFIELD City".
     */
    private static void writeMergeDisplayField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        // This stays null when the element has no column-name attribute, and is then passed to the
        // format call unchanged.
        String columnName = null;

        while (xmlReader.hasAttributesExcludingXmlns())
        {
            int tagIndex = attributeNames.indexOf(xmlReader.getName());

            switch (tagIndex)
            {
                case 39:
                    // fall through.
                case 40:
                    // fall through.
                case 41:
                    // fall through.
                case 45:
                    // database-name, table-name, table-type, and data-style-name.
                    importContext.reportUnsupportedToken(1, false, "text:database-display");
                    break;

                case 44:
                    columnName = xmlReader.getValue();
                    break;

                default:
                    importContext.reportUnexpectedTag("text:database-display", xmlReader.getName());
                    break;
            }
        }

        String fieldCode = StringUtils2.format("MERGEFIELD {0}", columnName);

        String fieldText = collectText(importContext, "database-display");

        writeFieldBody(importContext, target, FieldType.FIELD_MERGE_FIELD, fieldCode, fieldText, currentProps, currentNumbering, false);
    }

    /**
     * Walks the child items of the named element, where 7 is the kind argument passed to
     * seekElement. Values of items matching index 46 are appended in document order,
     * connection-resource (47) is reported, and any other child is skipped whole so the walk
     * continues at its next sibling. Returns an empty string when no child matches.
     */
    private static String collectText(OdfImportContext importContext, String element) 
    {
        SvgPathReader xmlReader = importContext.getXmlReader();

        String result = "";
        while (xmlReader.seekElement(element, 7))
        {
            int tagIndex = attributeNames.indexOf(xmlReader.getName());

            switch (tagIndex)
            {
                case 46:
                    // Concatenating through the format helper keeps the order of the pieces:
                    // values "12" and "3" give "123".
                    result = StringUtils2.format("{0}{1}", result, xmlReader.getValue());
                    break;

                case 47:
                    importContext.reportUnsupportedToken(1, true, StringUtils2.format("text:{0}", element));
                    break;

                default:
                    importContext.getXmlReader().skipElement();
                    break;
            }
        }

        return result;
    }

    /**
     * Shared writer for count fields. fieldCode arrives complete (for example "NUMPAGES") and may
     * be extended by one number-format switch taken from num-format (37). num-letter-sync (38) is
     * always reported, and any other attribute is reported as unexpected, using fieldName as
     * context.
     */
    private static void writeNumberedField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering, String fieldName, int fieldType, String fieldCode) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            String tag = xmlReader.getName();
            int tagIndex = attributeNames.indexOf(tag);

            switch (tagIndex)
            {
                case 38:
                    importContext.reportUnsupportedToken(1, false, fieldName);
                    break;

                case 37:
                    // Only page-count and word-count receive the switch; paragraph-count and
                    // character-count, which both use FIELD_DOC_PROPERTY, get num-format reported
                    // instead. The switch is appended straight after the code with no separator
                    // added here, so any leading space has to come from formatSwitch.
                    if (fieldType == FieldType.FIELD_NUM_PAGES || fieldType == FieldType.FIELD_NUM_WORDS)
                        fieldCode = StringUtils2.format("{0}{1}", fieldCode, AttributeUtil.formatSwitch(xmlReader.getValue()));
                    else
                        importContext.reportUnsupportedToken(256, false, fieldName);
                    break;

                default:
                    importContext.reportUnexpectedTag(fieldName, tag);
                    break;
            }
        }

        writeFieldCode(importContext, target, fieldType, fieldCode, currentProps, currentNumbering);
    }

    /**
     * Emits EDITTIME. Attribute names are compared directly instead of through the table, and any
     * name other than the three listed is passed over without a report.
     */
    private static void writeEditTimeField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            String tag = xmlReader.getName();

            if ("data-style-name".equals(tag))
                importContext.reportUnsupportedToken(256, false, "text:editing-duration");
            else if ("duration".equals(tag) || "fixed".equals(tag))
                importContext.reportUnsupportedToken(1, false, "text:editing-duration");
        }

        writeFieldCode(importContext, target, FieldType.FIELD_EDIT_TIME, "EDITTIME", currentProps, currentNumbering);
    }

    /**
     * Emits DOCPROPERTY for a user-defined property named by the name attribute (48), quoted so
     * that names containing spaces survive. For name="Project Code" the code is DOCPROPERTY
     * "Project Code". The stored value and type attributes (42, 45, 49 to 53) are reported and not
     * used.
     */
    private static void writeDocPropertyField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        // Stays empty when there is no name attribute, which produces DOCPROPERTY "" with nothing
        // between the quotes.
        String fieldCode = "";
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            int tagIndex = attributeNames.indexOf(xmlReader.getName());

            switch (tagIndex)
            {
                case 48:
                    fieldCode = xmlReader.getValue();
                    break;

                case 42:
                    // fall through.
                case 45:
                    // fall through.
                case 49:
                    // fall through.
                case 50:
                    // fall through.
                case 51:
                    // fall through.
                case 52:
                    // fall through.
                case 53:
                    importContext.reportUnsupportedToken(1, false, "text:user-defined");
                    break;

                default:
                    importContext.reportUnexpectedTag("text:user-defined", xmlReader.getName());
                    break;
            }
        }

        writeFieldCode(importContext, target, FieldType.FIELD_DOC_PROPERTY, StringUtils2.format("DOCPROPERTY \"{0}\"", fieldCode), currentProps, currentNumbering);
    }

    /**
     * Emits SEQ with the sequence name from the name attribute (48); for name="Figure" the code is
     * "SEQ Figure". num-format and ref-name (37, 54) go to one report code and num-letter-sync and
     * formula (38, 55) to the other, so numbering format and formula are not carried over.
     */
    private static void writeSequenceField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        String fieldCode = "";
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            String tag = xmlReader.getName();
            int tagIndex = attributeNames.indexOf(tag);

            switch (tagIndex)
            {
                case 37:
                    // fall through.
                case 54:
                    importContext.reportUnsupportedToken(256, false, "text:sequence");
                    break;

                case 38:
                    // fall through.
                case 55:
                    importContext.reportUnsupportedToken(1, false, "text:sequence");
                    break;

                case 48:
                    fieldCode = xmlReader.getValue();
                    break;

                default:
                    importContext.reportUnexpectedTag("sequence", xmlReader.getName());
                    break;
            }
        }

        writeFieldCode(importContext, target, FieldType.FIELD_SEQUENCE, StringUtils2.format("SEQ {0}", fieldCode), currentProps, currentNumbering);
    }

    /**
     * Only checks whether a fixed attribute is present, not its value: fixed="false" is reported
     * as unsupported too. tag names the element in the report.
     */
    private static void writeFixedFlag(OdfImportContext importContext, String tag) 
    {
        if (importContext.getXmlReader().getAttributeValue("fixed", null) != null)
            importContext.reportUnsupportedAttribute(1, false, tag, "text:fixed");
    }

    /**
     * Emits an XE index entry made of a CellField, the quoted code text and a Drawable, with no
     * NestedField and no result text. Each part gets a fresh BorderProperties rather than the
     * current formatting, and the XML reader is not advanced past the element here.
     */
    private static void writeIndexMark(OdfImportContext importContext, Document3 target, SvgPathReader xmlReader) 
    {
        // name: alphabetical-index-mark.
        String entry = null;
        // Holds the key1 attribute (index 56), the first level of the entry.
        String entry2 = null;
        // Despite its name, this holds the key2 attribute (index 57), the second level of the
        // entry.
        String phonetic = null;

        while (xmlReader.hasAttributesExcludingXmlns())
        {
            String val = xmlReader.getValue();
            int tagIndex = attributeNames.indexOf(xmlReader.getName());
            switch (tagIndex)
            {
                // string-value (51) is the entry's own text and always goes last in the code.
                case 51:
                    entry = val;
                    break;

                case 56:
                    entry2 = val;
                    break;

                case 57:
                    phonetic = val;
                    break;

                // key1-phonetic, key2-phonetic, main-entry, and string-value-phonetic.
                case 58:
                    // fall through.
                case 59:
                    // fall through.
                case 60:
                    // fall through.
                case 61:
                    importContext.reportUnsupportedToken(256, false, "text:alphabetical-index-mark");
                    break;

                default:
                    importContext.reportUnexpectedTag("alphabetical-index-mark", xmlReader.getName());
                    break;
            }
        }

        // Both keys are optional.
        String fieldCode = StringUtils2.format("XE \"{1}{2}{0}\"", 
            entry,
            entry2 != null ? StringUtils2.format("{0}:", entry2) : "",
            phonetic != null ? StringUtils2.format("{0}:", phonetic) : "");

        target.appendChild(new CellField(importContext.getDocument(), new BorderProperties(), FieldType.FIELD_INDEX_ENTRY));
        target.appendChild(new TextElement2(importContext.getDocument(), fieldCode, new BorderProperties()));
        target.appendChild(new Drawable(importContext.getDocument(), new BorderProperties(), FieldType.FIELD_INDEX_ENTRY, false));
    }

    /**
     * Picks the field from text:reference-format, looked up in the same attributeNames table,
     * which also stores these format values (62 to 68). For ref-name "Intro": "direction" gives
     * "REF Intro \p", "text" or a missing attribute gives "REF Intro", and "page" or "number"
     * gives "PAGEREF Intro".
     */
    private static void writeReferenceField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        String format = xmlReader.getAttributeValue("reference-format", "text");
        // A missing ref-name leaves the bookmark empty, which yields a code such as "REF " with
        // nothing after the keyword.
        String bookmark = xmlReader.getAttributeValue("ref-name", "");

        int tagIndex = attributeNames.indexOf(format);

        switch (tagIndex)
        {
            case 64:
                writeFieldCode(importContext, target, FieldType.FIELD_REF, StringUtils2.format("REF {0} \\p", bookmark), currentProps, currentNumbering);
                break;

            case 65:
                writeFieldCode(importContext, target, FieldType.FIELD_REF, StringUtils2.format("REF {0}", bookmark), currentProps, currentNumbering);
                break;

            case 62:
                // fall through.
            case 63:
                writeFieldCode(importContext, target, FieldType.FIELD_PAGE_REF, StringUtils2.format("PAGEREF {0}", bookmark), currentProps, currentNumbering);
                break;

            // chapter and the two superior-number formats are known values with no mapping, so
            // they are reported as unsupported values and no field is written.
            case 66:
                // fall through.
            case 67:
                // fall through.
            case 68:
                importContext.reportUnsupportedValue(256, "text:bookmark-ref", "text:reference-format", format);
                break;

            // A format missing from the table, or one that maps to a different index, is reported
            // as unexpected, and again no field is written.
            default:
                importContext.reportUnexpectedTag("text:reference-format", format);
                break;
        }
    }

    /**
     * Handles a text:a hyperlink. For kind "text" the span content is framed as a field: CellField
     * start, optional HYPERLINK code, NestedField, the imported content, then a Drawable end, so
     * the link text becomes the field result. For kind "draw" no field parts are written; the href
     * and target frame are instead set on the context while the content is imported. For any other
     * kind only the content is imported.
     */
    private static void writeFrameField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        BookmarkSource currentTarget, BorderProperties docDefaultProps, ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        // Read before the attribute loop, because readFrameAttributes moves the reader across the
        // attributes.
        String outerTag = xmlReader.getAttributeName();

        String fieldCode = "";
        String targetFrame = "";
        // One-element arrays act as out-parameters for readFrameAttributes. Both start empty and
        // stay empty when the matching attribute is absent.
        String[] fieldRef = {fieldCode};
        String[] targetRef = {targetFrame};

        readFrameAttributes(importContext, xmlReader, fieldRef, targetRef);

        String fieldCode2 = fieldRef[0];
        String targetFrame2 = targetRef[0];

        // These three calls, together with writeTextRun after the content, must run in this order
        // so the start part, code, NestedField, result content and end part follow one another in
        // target.
        writeTextFrame(importContext, target, docDefaultProps, currentNumbering, outerTag);
        writeHyperlinkField(importContext, target, docDefaultProps, currentNumbering, outerTag, fieldCode2, targetFrame2);

        // For drawing links the href becomes the anchor id and the target frame name the style
        // prefix, both held on the shared context only while the span content is imported.
        if ("draw".equals(outerTag))
        {
            importContext.setAnchorId(fieldCode2);
            importContext.setStylePrefix(targetFrame2);
        }

        ListItemReader.importSpanContent(importContext, target, "a", currentProps, currentTarget);

        // Clearing both values right after the import stops them leaking onto content imported
        // later from outside this link.
        if ("draw".equals(outerTag))
        {
            importContext.setAnchorId(null);
            importContext.setStylePrefix(null);
        }

        writeTextRun(importContext, target, docDefaultProps, currentNumbering, outerTag);
    }

    /**
     * Fills targetFrame from target-frame-name (69) and fieldCode from href (70), which passes
     * through AttributeUtil.parseHref first. Presentation attributes (title, name, style-name,
     * visited-style-name, actuate, show, type) are reported, and anything else is reported as
     * unexpected under "a".
     */
    private static void readFrameAttributes(OdfImportContext importContext, SvgPathReader xmlReader, String[] fieldCode, String[] targetFrame) 
    {
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            int tagIndex = attributeNames.indexOf(xmlReader.getName());

            switch (tagIndex)
            {
                case 69:
                    targetFrame[0] = xmlReader.getValue();
                    break;

                case 70:
                    fieldCode[0] = AttributeUtil.parseHref(xmlReader.getValue());
                    break;

                // title, name, style-name, visited-style-name, actuate, show, and type.
                case 48:
                    // fall through.
                case 71:
                    // fall through.
                case 72:
                    // fall through.
                case 25:
                    // fall through.
                case 73:
                    // fall through.
                case 75:
                    // fall through.
                case 74:
                    importContext.reportUnsupportedToken(256, false, "a");
                    break;

                default:
                    importContext.reportUnexpectedTag("a", xmlReader.getName());
                    break;
            }
        }
    }

    /**
     * Appends the Drawable end part that closes the hyperlink field opened by writeTextFrame; it
     * does nothing unless frameKind is "text", matching the other two frame writers.
     */
    private static void writeTextRun(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering, String frameKind) throws Exception
    {
        if (!"text".equals(frameKind))
            return;

        boolean isFixed = "true".equals(importContext.getXmlReader().getAttributeValue("fixed", null));

        Drawable textRun = new Drawable(importContext.getDocument(), currentProps, FieldType.FIELD_HYPERLINK, true);
        ControlHandler.register(importContext, textRun);
        writeFieldPart(importContext, target, currentNumbering, textRun, isFixed);
    }

    /**
     * Appends the HYPERLINK code text and then the NestedField that separates it from the imported
     * link text. With an empty href no code text is written, yet the NestedField is still appended
     * so the part sequence stays the same.
     */
    private static void writeHyperlinkField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering, String frameKind, String fieldCode, String targetFrame) throws Exception
    {
        if (!"text".equals(frameKind))
            return;

        if (Checks.hasText(fieldCode))
        {
            String fieldCodeText = StringUtils2.format("HYPERLINK \"{0}\"", fieldCode);
            if (Checks.hasText(targetFrame))
                fieldCodeText = StringUtils2.format("{0} \\t \"{1}\"", fieldCodeText, targetFrame);

            writeInlineField(importContext, (BookmarkSource) target, fieldCodeText, currentProps, currentNumbering);
        }

        boolean isFixed = "true".equals(importContext.getXmlReader().getAttributeValue("fixed", null));

        NestedField textRun = new NestedField(importContext.getDocument(), currentProps, FieldType.FIELD_HYPERLINK);
        ControlHandler.register(importContext, textRun);
        writeFieldPart(importContext, target, currentNumbering, textRun, isFixed);
    }

    /**
     * Appends the CellField start of the hyperlink field when frameKind is "text". This is the
     * only part whose enabled state follows the element's fixed attribute, set to true only when
     * fixed is exactly "true".
     */
    private static void writeTextFrame(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering, String frameKind) throws Exception
    {
        if (!"text".equals(frameKind))
            return;

        CellField innerPart = new CellField(importContext.getDocument(), currentProps, FieldType.FIELD_HYPERLINK);

        boolean isFixed = "true".equals(importContext.getXmlReader().getAttributeValue("fixed", null));

        ControlHandler.register(importContext, innerPart);
        writeFieldPart(importContext, target, currentNumbering, innerPart, isFixed);
    }

    /**
     * Emits two fields for text:variable-set: a SET that stores the value under the variable name
     * with an empty result, then a REF to that name that shows the value. For name="total" with
     * string-value "42" the codes are SET total "42" and REF "total", the second with result 42.
     * Nothing is written when there is no name or display is "none".
     */
    private static void writeSetField(OdfImportContext importContext, Document3 target, BorderProperties currentProps,
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();

        String varName = null;
        String fieldValue = null;
        String displayKind = null;

        String[] varNameRef = {varName};
        String[] fieldValueRef = {fieldValue};
        String[] displayKindRef = {displayKind};
        
        readSetAttributes(importContext, xmlReader, varNameRef, fieldValueRef, displayKindRef);
        
        varName = varNameRef[0];
        fieldValue = fieldValueRef[0];
        displayKind = displayKindRef[0];
        
        // Without a string-value attribute the element's text content is used as the value.
        if (!Checks.hasText(fieldValue))
            fieldValue = xmlReader.getText();

        if (Checks.hasText(varName) && !"none".equals(displayKind))
        {
            // Read after the attribute loop through a separate lookup; only the exact string
            // "true" sets the flag, and both fields share it.
            boolean isFixed = "true".equals(xmlReader.getAttributeValue("fixed", null));

            writeFieldBody(importContext, target, FieldType.FIELD_SET, StringUtils2.format("SET {0} \"{1}\"", varName, fieldValue),
                "", currentProps, currentNumbering, isFixed);

            writeFieldBody(importContext, target, FieldType.FIELD_REF, StringUtils2.format("REF \"{0}\"", varName),
                fieldValue, currentProps, currentNumbering, isFixed);

            // Create bookmark if it was not found.
            Context context = importContext.getDocument();

            // The REF field points to a bookmark named after the variable, so an empty
            // NamedNode/BookmarkEnd pair with that name is appended when the document has no such
            // bookmark; when one exists, the pair is not added again.
            if (context.getBookmarks().indexOf(varName) == -1)
            {
                target.appendChild(new NamedNode(context, varName));
                target.appendChild(new BookmarkEnd(context, varName));
            }
        }
    }

    /**
     * Fills the three out-arrays from name (48), string-value (51) and display (76). The typed
     * value, formula and format attributes in the listed cases are reported and dropped, so only
     * string values are carried over.
     */
    private static void readSetAttributes(OdfImportContext importContext, SvgPathReader xmlReader, String[] varNameRef, 
        String[] fieldValueRef, String[] displayKindRef) 
    {
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            String val = xmlReader.getValue();
            int tagIndex = attributeNames.indexOf(xmlReader.getName());

            switch (tagIndex)
            {
                case 48:
                    varNameRef[0] = val;
                    break;

                case 51:
                    fieldValueRef[0] = val;
                    break;

                case 76:
                    displayKindRef[0] = val;
                    break;

                // value, data-style-name, boolean-value, date-value, time-value, formula, currency, and value-type.
                case 42:
                    // fall through.
                case 45:
                    // fall through.
                case 49:
                    // fall through.
                case 50:
                    // fall through.
                case 52:
                    // fall through.
                case 55:
                    // fall through.
                case 77:
                    // fall through.
                case 78:
                    importContext.reportUnsupportedToken(1, false, "text:variable-set");
                    break;

                default:
                    importContext.reportUnexpectedTag("variable-set", xmlReader.getName());
                    break;
            }
        }
    }

    /**
     * Emits a REF to the named variable, using the element text as the cached result. Attributes
     * other than name, data-style-name and display are passed over without a report. Without a
     * name, nothing is written.
     */
    private static void writeGetField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        String varName = null;

        while (xmlReader.hasAttributesExcludingXmlns())
        {
            String tag = xmlReader.getName();
            if ("name".equals(tag))
                varName = xmlReader.getValue();
            else if ("data-style-name".equals(tag) || "display".equals(tag))
                importContext.reportUnsupportedToken(256, false, "text:variable-get");
        }

        if (!Checks.hasText(varName))
            return;

        boolean isFixed = "true".equals(xmlReader.getAttributeValue("fixed", null));

        writeFieldBody(importContext, target, FieldType.FIELD_REF, StringUtils2.format("REF \"{0}\"", varName),
            xmlReader.getText(), currentProps, currentNumbering, isFixed);
    }

    /**
     * Builds a FORMDROPDOWN field: CellField start, code text, the FormFieldEnd holding the list,
     * then a Drawable end with false as its last argument. The list is filled afterward from the
     * child elements, which works because formField was already appended.
     */
    private static void writeDropDownField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        // Falls back to the target's default properties so every part gets non-null formatting.
        if (currentProps == null)
            currentProps = target.getDefaultProperties();
        
        Context context = importContext.getDocument();
        FormFieldEnd formField = new FormFieldEnd(context, new FormFieldProperties(), currentProps);

        target.appendChild(new CellField(context, currentProps, FieldType.FIELD_FORM_DROP_DOWN));
        writeInlineField(importContext, target, "FORMDROPDOWN", currentProps, currentNumbering);
        target.appendChild(formField);
        target.appendChild(new Drawable(context, currentProps, FieldType.FIELD_FORM_DROP_DOWN, false));

        SvgPathReader xmlReader = importContext.getXmlReader();

        // Walks the drop-down's child items: matches for index 46 go through addListItem, label
        // elements (79) add their value attribute, and any other child is skipped whole.
        while (xmlReader.seekElement("drop-down", 7))
        {
            int tagIndex = attributeNames.indexOf(xmlReader.getName());

            switch (tagIndex)
            {
                case 46:
                    formField.addListItem(xmlReader.getValue());
                    break;

                case 79:
                    // The 25-item limit applies only to label elements. With 30 labels, the first
                    // 25 values are kept and each of the other 5 raises its own error report.
                    if (formField.getListItems().size() < 25)
                    {
                        formField.getListItems().add(xmlReader.getAttributeValue("value", ""));
                    }
                    else
                    {
                        importContext.reportError(255, "The first 25 elements in a dropdown form field have been " +
                            "imported to Aspose.Word model only. There can be a maximum of 25 items in a dropdown form field in OOXML and Aspose.Word model.");
                    }

                    break;

                default:
                    importContext.getXmlReader().skipElement();
                    break;
            }
        }
    }

    /// <summary>
    /// Creates checkbox form field.
    /// </summary>
    static void writeCheckBoxField(OdfImportContext importContext, BookmarkSource target, NamedParameter checkBox,
        BorderProperties currentProps, ListNode2 currentNumbering) throws Exception
    {
        if (currentProps == null)
        {
            currentProps = (target instanceof Document3) ? ((Document3) target).getDefaultProperties() : 
                new BorderProperties();
        }

        FormFieldEnd formField = new FormFieldEnd(importContext.getDocument(), new FormFieldProperties(), currentProps);

        // Only a value equal to "checked" sets the box; any other value, or none, leaves the form
        // field's initial state.
        if (Checks.hasText(checkBox.getValue()) && "checked".equals(checkBox.getValue()))
            formField.setCheckedState(true);

        // Size comes from the larger of the two dimensions, passed through the
        // points-to-half-points helper, while the size mode comes from the width-to-height ratio
        // via MathUtil.ceilingDivide.
        formField.setCheckBoxSize(imaging.Units.pointsToHalfPoints(Math.max(checkBox.getWidth(), checkBox.getHeight())));
        formField.setCheckBoxSizeMode(MathUtil.ceilingDivide(checkBox.getWidth(), checkBox.getHeight()));

        // Part order for the check box: CellField, FORMCHECKBOX code, form field, NestedField,
        // then Drawable end, with no result text between the last two parts.
        target.appendChild(new CellField(importContext.getDocument(), currentProps, FieldType.FIELD_FORM_CHECK_BOX));
        writeInlineField(importContext, target, "FORMCHECKBOX", currentProps, currentNumbering);
        target.appendChild(formField);
        target.appendChild(new NestedField(importContext.getDocument(), currentProps, FieldType.FIELD_FORM_CHECK_BOX));
        target.appendChild(new Drawable(importContext.getDocument(), currentProps, FieldType.FIELD_FORM_CHECK_BOX, true));

        // The name is appended as plain text after the field end, outside the field, and without
        // the current formatting or numbering applied.
        if (Checks.hasText(checkBox.getName()))
            target.appendChild(new TextElement2(importContext.getDocument(), checkBox.getName()));
    }

    /**
     * Builds a FORMTEXT field whose form data holds the description attribute as its text value
     * and a minimum length of 0. The element's text becomes the visible result between the
     * NestedField and the Drawable end, and no text is written when it is empty.
     */
    private static void writeTextInputField(OdfImportContext importContext, Document3 target, BorderProperties currentProps, 
        ListNode2 currentNumbering) throws Exception
    {
        if (currentProps == null)
            currentProps = target.getDefaultProperties();

        FormFieldEnd formField = new FormFieldEnd(importContext.getDocument(), new FormFieldProperties(), currentProps);

        formField.getFormFieldData().setMinLength(0);
        formField.getFormFieldData().setTextValue(importContext.getXmlReader().getAttributeValue("description", null));

        Context context = importContext.getDocument();

        target.appendChild(new CellField(context, currentProps, FieldType.FIELD_FORM_TEXT_INPUT));
        writeInlineField(importContext, target, "FORMTEXT", currentProps, currentNumbering);
        target.appendChild(formField);
        target.appendChild(new NestedField(context, currentProps, FieldType.FIELD_FORM_TEXT_INPUT));
        writeInlineField(importContext, target, importContext.getXmlReader().getText(), currentProps, currentNumbering);
        target.appendChild(new Drawable(context, currentProps, FieldType.FIELD_FORM_TEXT_INPUT, true));
    }

    /**
     * Emits the field given by type and tag (PAGE from convertField). Every recognised attribute
     * is only reported: num-format, page-adjust and select-page (37, 80, 81) under one report
     * code, num-letter-sync and fixed (38, 53) under the other. So a page offset or fixed state is
     * not carried over.
     */
    private static void writePageNumberField(OdfImportContext importContext, Document3 target, int type, String tag,
        BorderProperties currentProps, ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.hasAttributesExcludingXmlns())
        {
            int tagIndex = attributeNames.indexOf(xmlReader.getName());

            switch (tagIndex)
            {
                case 37:
                    // num-format.
                    // fall through.
                case 80:
                    // fall through.
                case 81:
                    // page-adjust and select-page.
                    importContext.reportUnsupportedToken(256, false, "text:page-number");
                    break;

                case 38:
                    // num-letter-sync.
                    // fall through.
                case 53:
                    // fixed.
                    importContext.reportUnsupportedToken(1, false, "text:page-number");
                    break;

                default:
                    importContext.reportUnexpectedTag("page-number", xmlReader.getName());
                    break;
            }
        }

        writeFieldCode(importContext, target, type, tag, currentProps, currentNumbering);
    }

    /**
     * Emits a date or time field whose keyword is tag, with a \@ format switch when the
     * data-style-name attribute names a style known to importContext.getStyles(). For tag DATE and
     * a style whose content is "dd.MM.yyyy" the code is DATE \@ "dd.MM.yyyy". The fixed attribute
     * is honoured only when its value is exactly "true".
     */
    private static void writeDateField(OdfImportContext importContext, Document3 target, String tag, 
        BorderProperties currentProps, ListNode2 currentNumbering) throws Exception
    {
        SvgPathReader xmlReader = importContext.getXmlReader();
        // The element name is captured before the attribute loop because inside it getName returns
        // attribute names; this keeps reports naming the real element, such as text:print-time,
        // even though print-time shares PRINTDATE.
        String context = StringUtils2.format("text:{0}", xmlReader.getName());
        String dateKind = null;
        boolean isFixed = false;

        while (xmlReader.hasAttributesExcludingXmlns())
        {
            int tagIndex = attributeNames.indexOf(xmlReader.getName());

            switch (tagIndex)
            {
                case 45:
                    dateKind = xmlReader.getValue();
                    break;

                case 53:
                    isFixed = "true".equals(xmlReader.getValue());
                    break;

                // date-value and time-value.
                case 50:
                    // fall through.
                case 52:
                    importContext.reportUnsupportedToken(1, false, context);
                    break;

                case 82:
                    // fall through.
                case 83:
                    importContext.reportUnsupportedToken(256, false, context);
                    break;

                default:
                    importContext.reportUnexpectedTag("*-date or *-time", xmlReader.getName());
                    break;
            }
        }

        // Style lookup by the data-style-name value; when no attribute was given dateKind is null,
        // and a null result simply leaves the field without a format switch.
        ContentStyle style = (ContentStyle)importContext.getStyles().find(dateKind, null,
            importContext.isInTable(),
            true);

        String switches = "";
        if (style != null)
        {
            // The style's parent state is applied to currentProps, so the field's text runs take
            // on that style's formatting as well as its format pattern.
            if (style.getParentState() != null)
                style.getParentState().apply(currentProps);

            switches = StringUtils2.format(" \\@ \"{0}\"", style.getContent());
        }

        // The field type is derived from the keyword itself, so PRINTDATE, CREATEDATE and SAVEDATE
        // each get their own type without a separate argument.
        writeFieldBody(importContext, target, FieldType.parseFieldType(tag), StringUtils2.format("{0}{1}", tag, switches),
            xmlReader.getText(), currentProps, currentNumbering, isFixed);
    }

    /**
     * Shortcut for fields whose result is the element's text content and whose start is never
     * fixed.
     */
    private static void writeFieldCode(OdfImportContext importContext, Document3 target, int fieldType, String fieldCode,
        BorderProperties currentProps, ListNode2 currentNumbering) throws Exception
    {
        writeFieldBody(importContext, target, fieldType, fieldCode, importContext.getXmlReader().getText(),
            currentProps, currentNumbering, false);
    }

    /**
     * Appends one complete field in five steps: CellField start, fieldCode text, NestedField,
     * fieldText, Drawable end, all with the same properties and numbering. An empty code or text
     * leaves out only that text run, so the three structural parts are always present.
     */
    private static void writeFieldBody(OdfImportContext importContext, Document3 target, int fieldType, String fieldCode, 
        String fieldText, BorderProperties currentProps, ListNode2 currentNumbering, boolean isFixed) throws Exception
    {
        // A null currentProps would otherwise reach every part; the target's defaults stand in for
        // it.
        if (currentProps == null)
            currentProps = target.getDefaultProperties();

        Context context = importContext.getDocument();
        writeFieldPart(importContext, target, currentNumbering, new CellField(context, currentProps, fieldType), isFixed);
        writeInlineField(importContext, (BookmarkSource) target, fieldCode, currentProps, currentNumbering);
        writeFieldPart(importContext, target, currentNumbering, new NestedField(context, currentProps, fieldType), isFixed);
        writeInlineField(importContext, (BookmarkSource) target, fieldText, currentProps, currentNumbering);
        writeFieldPart(importContext, target, currentNumbering, new Drawable(context, currentProps, fieldType, true), isFixed);

        // Moves the reader past the rest of the current element, so callers must read all
        // attributes and child text before calling this.
        importContext.getXmlReader().skipElement();
    }

    /**
     * Applies numbering, appends the part to target, then registers it with ControlHandler, in
     * that order for every field part.
     */
    private static void writeFieldPart(OdfImportContext importContext, Document3 target, ListNode2 currentNumbering, 
        LinkedElement fieldPart, boolean isFixed) throws Exception
    {
        // Only the field start carries the fixed flag.
        if (fieldPart instanceof CellField)
            fieldPart.setEnabled(isFixed);

        // The same numbering is applied to every part so that start, separator and end follow the
        // surrounding list state.
        OdfImportContext.applyContent(fieldPart, currentNumbering);
        target.appendChild(fieldPart);
        ControlHandler.register(importContext, fieldPart);
    }

    /**
     * Appends text as a formatted, numbered and registered text run, or does nothing when
     * Checks.hasText rejects it; that is how empty codes and results are left out of fields.
     */
    private static void writeInlineField(OdfImportContext importContext, BookmarkSource target, String text, 
        BorderProperties currentProps, ListNode2 currentNumbering) throws Exception
    {
        if (!Checks.hasText(text))
            return;

        TextElement2 textRun = new TextElement2(importContext.getDocument(), text, currentProps);
        OdfImportContext.applyContent(textRun, currentNumbering);
        target.appendChild(textRun);
        ControlHandler.register(importContext, textRun);
    }

    /**
     * One lookup table shared by every switch in the class: positions 0 to 36 are the field
     * element names convertField handles, and 37 to 83 are attribute names plus the
     * reference-format values at 62 to 68. Case labels are hard-coded positions in this list, so
     * inserting, removing or reordering any entry shifts every later index and silently changes
     * what each switch matches.
     */
    private static final AttributeIndex attributeNames = new AttributeIndex("bookmark-ref", "editing-cycles", "editing-duration",
        "keywords", "subject", "description", "a", "database-display", "database-next", "database-row-number", "sequence",
        "file-name", "template-name", "variable-set", "variable-get", "page-number", "author-name", "author-initials",
        "initial-creator", "date", "time", "print-date", "print-time", "creation-date", "creation-time", "title",
        "modification-time", "modification-date", "creator", "paragraph-count", "character-count", "page-count",
        "word-count", "text-input", "drop-down", "user-defined", "alphabetical-index-mark",
        "num-format", "num-letter-sync",
        "database-name", "table-name", "table-type", "value", "condition", "column-name",
        "data-style-name", "", "connection-resource", "name",
        "boolean-value", "date-value", "string-value", "time-value",
        "fixed", "ref-name", "formula",
        "key1", "key2", "key1-phonetic", "key2-phonetic", "main-entry", "string-value-phonetic", "page", "number",
        "direction", "text", "chapter", "number-no-superior", "number-all-superior",
        "target-frame-name", "href", "style-name", "visited-style-name", "actuate", "show", "type", "display",
        "currency", "value-type", "label", "page-adjust", "select-page",
        "time-adjust", "date-adjust");
}
