/*
 * Imports a table of contents or an alphabetical index. importIndex creates an IndexSettings and
 * stores it as the context's current list, and the helpers read and update it through
 * context.getCurrentList(). The steps run in order: type check, optional section setup (pushing a
 * section and entering header mode), attribute reading, body conversion, then appending an index
 * field. A section pushed earlier is popped at the end. Other index kinds are reported as
 * unsupported, still have their body converted, and make importIndex return false.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringUtils2;

class TocIndexImporter {

    /**
     * Positions 0–6 are the index kinds switched on in handleIndexType, 7–14 the index element's
     * attributes in processIndexAttributes, and 15–20 the source element's attributes in
     * processLevels. Changing the order shifts those case labels.
     */
    private static final AttributeIndex tocAttributes =
            new AttributeIndex("table-of-content",
                               "alphabetical-index",
                               "illustration-index",
                               "table-index",
                               "object-index",
                               "user-index",
                               "bibliography",
                               "style-name",
                               "name",
                               "protected",
                               "protection-key",
                               "display",
                               "condition",
                               "protection-key-digest-algorithm",
                               "id",
                               "outline-level",
                               "use-outline-level",
                               "use-index-marks",
                               "use-index-source-styles",
                               "index-scope",
                               "relative-tab-stop-position");

    /**
     * Returns false when handleIndexType rejects the kind; dispatchElement passes that on, so the
     * caller skips the element. endTagName is the caller's container name and is used only for
     * reporting. The source and entry-template names are formed from the element name, e.g.
     * table-of-content-source and table-of-content-entry-template.
     */
    static boolean importIndex(OdfImportContext context,
                               BookmarkSource container,
                               MasterPageContext page,
                               String endTagName) throws Exception {

        // create the settings for this index
        context.setCurrentList(new IndexSettings());
        // The helpers below reach these settings only through context.getCurrentList(), which
        // later also drives needsBreakFlag.
        IndexSettings settings = context.getCurrentList();
        settings.setIndexName(context.getXmlReader().getName());
        settings.setSourceName(StringUtils2.format("{0}-source",
                                               new Object[]{settings.getIndexName()}));
        settings.setEntryTemplate(StringUtils2.format("{0}-entry-template",
                                                  new Object[]{settings.getIndexName()}));

        // check the index type
        if (!handleIndexType(context, container, endTagName))
            return false;

        // then process the section
        enterSection(context, page);

        // process the attributes and the body
        processIndexAttributes(context);
        // Children are converted into the original container, which may be null.
        processIndexBody(context, container);

        // add the field
        if (container == null)
            container = context.getDocument().getLastSection().getBody();
        // With no container the field goes into the last section's body. The last range returned
        // by createRange receives it, and when there is none a new Document3 is used.
        NodeList4 rangeDecls = container.createRange(8,
                false);
        Document3 range;
        if (rangeDecls.getCount() == 0)
            range = new Document3(context.getDocument());
        else
            range = (Document3) rangeDecls.get(rangeDecls.getCount() - 1);
        range.appendChild(new Drawable(context.getDocument(),
                new BorderProperties(), settings.getIndexType(),
                true));

        // if we got a new section, reset it
        if (Checks.hasText(settings.getStyleName())) {
            // A style name means enterSection pushed a section, so it is popped here and footer
            // mode is set. That keeps needsSectionBreak true until convertSection clears both
            // flags on the next element that reaches section handling.
            context.setInFooter(true);
            context.getAttributes().pop();
        }

        return true;
    }

    /**
     * Without a non-empty style-name, nothing is pushed and header mode is not entered. Otherwise
     * a section is built from the page style, with break type 0 and an empty RangeHolder body. If
     * the named section style has a page, its properties replace the section's, and the earlier
     * copy is then applied over them with copyTo. The pushed section becomes the parent for
     * enterParentSection, and header mode forces section breaks until convertSection clears it.
     */
    private static void enterSection(OdfImportContext context,
                                     MasterPageContext page) throws Exception {
        IndexSettings settings = context.getCurrentList();
        settings.setStyleName(AttributeUtil.decodeStyleName(context.getXmlReader()
                .getAttributeValue("style-name", (String) null)));
        if (!Checks.hasText(settings.getStyleName()))
            // no section
            return;

        // start a new section
        ElementWrapper section = page.getPageStyle().newSection();
        section.getProperties().setBreakType(0);
        section.setBody(new RangeHolder(context.getDocument()));

        // apply section properties
        PageRef ref = (PageRef) context.getStyles()
                .findSectionStyle(settings.getStyleName(),
                        "section", context.isInTable());
        if (ref != null && ref.getPage() != null) {
            DataStyle props = section.getProperties()
                    .copyAttributes();
            section.setProperties(ref
                    .getPage().copyAttributes());
            props.copyTo((PropertyCollection) section.getProperties());
        }

        // switch to header mode
        context.getAttributes().push(section);
        context.setInHeader(true);
    }

    /**
     * Only table-of-content (FIELD_TOC, title "TOC") and alphabetical-index (FIELD_INDEX, "INDEX")
     * are imported, and processLevels later extends the title. The other five kinds are marked
     * titled and reported with code 1 against endTagName. Their body is still converted, and they
     * return false so importIndex stops before any section is entered.
     */
    private static boolean handleIndexType(OdfImportContext context,
                                           BookmarkSource container,
                                           String endTagName) throws Exception {
        switch (tocAttributes
                .indexOf(context.getCurrentList()
.getIndexName())) {
        case 0:
            // table-of-content
            context.getCurrentList().setIndexType(FieldType.FIELD_TOC);
            context.getCurrentList().setTitle("TOC");
            break;

        case 1:
            // alphabetical-index
            context.getCurrentList().setIndexType(FieldType.FIELD_INDEX);
            context.getCurrentList().setTitle("INDEX");
            break;

        case 2:
            // illustration-index
        case 3:
            // table-index
        case 4:
            // object-index
        case 5:
            // user-index
        case 6:
            // bibliography
            context.getCurrentList().setTitled(true);
            context.reportUnsupportedToken(
                    1,
                    true, endTagName);
            processIndexBody(context, container);
            return false;

        default:
            return false;
        }
        return true;
    }

    private static void processIndexAttributes(OdfImportContext context) {
        SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            switch (tocAttributes.indexOf(reader.getName())) {
            // Stores the raw attribute value, replacing the decoded name enterSection stored.
            case 7:
                // style-name
                context.getCurrentList().setStyleName(reader.getValue());
                break;

            // Known attributes 8–14 are reported as unsupported with code 256 and flag false,
            // naming the index element.
            case 8:
                // name
            case 9:
                // protected
            case 10:
                // protection-key
            case 11:
                // display
            case 12:
                // condition
            case 13:
                // protection-key-digest-algorithm
            case 14:
                // id
                context.reportUnsupportedToken(
                        256,
                        false, context.getCurrentList().getIndexName());
                break;

            default:
                // we have an unknown tag
                context.reportUnexpectedTag(
                        context.getCurrentList().getIndexName(),
                        reader.getName());
                break;
            }
        }
    }

    /**
     * Loops over the index element's children: the source child feeds processIndexSettings,
     * index-body is converted into the container, and anything else is skipped. Afterwards the
     * style-name (default "Standard") becomes the element name and convertSection picks the
     * section. An index field is appended to that section's trailing Document3, or to a new one
     * when the last child is not a Document3.
     */
    private static void processIndexBody(OdfImportContext context,
                                         BookmarkSource container) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        String indexName = context.getCurrentList().getIndexName();
        while (reader.seekElement(indexName)) {
            if (StringUtils2.equals(reader.getName(),
                    context.getCurrentList().getSourceName())) {
                // process the declarations
                if ("alphabetical-index".equals(indexName))
                    context.reportUnsupportedToken(
                            256,
                            true, indexName);
                processIndexSettings(context);
            }

            else if ("index-body".equals(reader.getName()))
                // process an index body
                BodyContentDispatcher.convertChildren(context, "index-body",
                        container);

            else {
                // we have an unknown tag
                reader.skipElement();
            }
        }

        // check the section style
        context.setElementName(AttributeUtil.decodeStyleName(context.getXmlReader()
                .getAttributeValue("style-name", "Standard")));
        BookmarkSource section = BodyContentDispatcher
                .convertSection(context, BodyContentDispatcher.getStyleForElement(context), container);

        // add an index field
        Drawable range = new Drawable(
                context.getDocument(), new BorderProperties(),
                context.getCurrentList().getIndexType(), true);
        Document3 frame = (Document3) (section.getLastChild() instanceof Document3 ? section
                .getLastChild()
                : section.appendChild(new Document3(context.getDocument())));
        frame
                .appendChild(range);
    }

    /**
     * The source element's attributes are read first, before processSourceStyles moves the reader
     * on into its children.
     */
    private static void processIndexSettings(OdfImportContext context) {
        // levels
        processLevels(context);

        // skip all source styles
        processSourceStyles(context);
    }

    /**
     * An outline-level value is appended to the title as a switch; e.g. title "TOC" with value 3
     * becomes TOC \o "1-3". Attributes 16–20 are reported as unsupported against the source name.
     */
    private static void processLevels(OdfImportContext context) {
        SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            switch (tocAttributes.indexOf(reader.getName())) {
            case 15:
                // outline-level
                context.getCurrentList().setTitle(StringUtils2.format(
                        "{0} \\o \"1-{1}\"", new Object[]{context.getCurrentList().getTitle(),
                        reader.getValue()}));
                break;

            case 16:
                // use-outline-level
            case 17:
                // use-index-marks
            case 18:
                // use-index-source-styles
            case 19:
                // index-scope
            case 20:
                // relative-tab-stop-position
                context.reportUnsupportedToken(
                        256,
                        false, context.getCurrentList().getSourceName());
                break;

            default:
                // we have an unknown tag
                context.reportUnexpectedTag(context.getCurrentList()
                .getSourceName(), reader.getName());
                break;
            }
        }
    }

    /**
     * Children named index-title-template, the entry-template name or index-source-styles are each
     * reported as unsupported with code 256 and flag true. Any other child is skipped without a
     * report.
     */
    private static void processSourceStyles(OdfImportContext context) {
        SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement(context.getCurrentList().getSourceName())) {
            String element = reader.getName();
            if (!"index-title-template".equals(element) &&
                    !StringUtils2.equals(element,
                            context.getCurrentList().getEntryTemplate()) &&
                    !"index-source-styles".equals(element)) {
                // an unknown tag, ignore
                reader.skipElement();
                continue;
            }

            // report the unsupported template
            context.reportUnsupportedToken(
                    256, true,
                    context.getCurrentList().getSourceName());
        }
    }
}
