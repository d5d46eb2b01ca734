/*
 * Walks the children of an XML container element, hands each one to the importer for its kind, and
 * decides which document section receives it. convertChildrenFiltered stores each child's decoded
 * style-name as the element name, resolves a master page through getStyleForElement, and calls
 * convertSection. The body that convertSection returns becomes the container for that child and
 * for the later ones. dispatchElement tries frame import, then index import, then a switch on the
 * element's position in indexTitleElements. The section logic reads and writes state kept in
 * OdfImportContext: header and footer flags, the section stack behind getAttributes, pending
 * elements, current index settings and style names.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;
import imaging.StringUtils2;
import java.util.ArrayList;

/**
 * Has only static members and keeps no state of its own; everything that persists between elements
 * lives in the OdfImportContext passed to each call.
 */
class BodyContentDispatcher {

    /**
     * Each name's position is the case label used in dispatchElement (0–31) and in
     * processIndexTitle (32–37). Inserting, removing or reordering a name shifts every later
     * label, so both switches must change with it. Element and attribute names share one lookup,
     * so an attribute named "p" on index-title resolves to 0 and falls to that switch's default.
     */
    private static final AttributeIndex indexTitleElements =
            new AttributeIndex("p",
                               "h",
                               "list",
                               "table",
                               "index-title",
                               "section",
                               "control",
                               "tracked-changes",
                               "change",
                               "change-start",
                               "change-end",
                               "calculation-settings",
                               "consolidation",
                               "content-validations",
                               "database-ranges",
                               "data-pilot-tables",
                               "dde-links",
                               "label-ranges",
                               "named-expressions",
                               "alphabetical-index-auto-mark-file",
                               "dde-connection-decls",
                               "numbered-paragraph",
                               "page-sequence",
                               "sequence-decls",
                               "soft-page-break",
                               "user-field-decls",
                               "variable-decls",
                               "annotation",
                               "cell-range-source",
                               "detective",
                               "dde-source",
                               "section-source",
                               "name",
                               "protected",
                               "protection-key",
                               "protection-key-digest-algorithm",
                               "style-name",
                               "id");

    /* ************************************************************************ */

    static void convertChildren(OdfImportContext context,
                                String containerName,
                                BookmarkSource container) throws Exception {
        // Passes a null filter, so tables reached this way get no SectionStyle.
        convertChildrenFiltered(context, containerName, container,
                null);
    }

    /**
     * Precondition: the shared reader is on the container element, and the loop runs for as long
     * as seekElement(containerName) yields another child. Each child is first given a section and
     * only then dispatched. A child that dispatchElement does not consume is skipped so the loop
     * can move on.
     */
    static void convertChildrenFiltered(OdfImportContext context,
                                        String containerName,
                                        BookmarkSource container,
                                        SectionStyle filter) throws Exception {

        SvgPathReader reader = context.getXmlReader();
        // A child without a style-name attribute is treated as having the "Standard" style.
        while (reader.seekElement(containerName)) {

            // determine the style name
            context.setElementName(AttributeUtil.decodeStyleName(reader
                    .getAttributeValue("style-name", "Standard")));

            // determine the master page
            MasterPageContext page = getStyleForElement(context);
            // The parameter is overwritten on purpose: once convertSection opens a new section,
            // this child and all later siblings go into that section's body. When convertSection
            // passes through with a null container it returns null, so the container stays null.
            container = convertSection(context, page, container);

            // process the body
            if (!dispatchElement(context, container, filter, page, containerName))
                // skip the unknown element
                reader.skipElement();
        }
    }

    /**
     * Dispatches the element the reader is on, once, with no section filter and no section
     * handling. Unlike the loop it does not skip on false, so the caller must do that.
     */
    static boolean convertElement(OdfImportContext context,
                                  BookmarkSource container,
                                  MasterPageContext page,
                                  String containerName) throws Exception {
        return dispatchElement(context, container, null, page, containerName);
    }

    /**
     * Returns true only when a handler consumed the element; false means the caller must skip it.
     * The order matters: anything importElement accepts never reaches the index check or the
     * switch. An index element returns importIndex's result without reaching the switch.
     */
    private static boolean dispatchElement(OdfImportContext context,
                                           BookmarkSource container,
                                           SectionStyle filter,
                                           MasterPageContext page,
                                           String containerName) throws Exception {
        // Captured before importElement runs, so the later checks all use this element's name.
        String element = context.getXmlReader().getName();

        // possibly it is a frame element
        if (OdfImportContext.importElement(context, container, null, null,
                containerName))
            return true;

        // check if we have an index
        if (AttributeUtil.isIndexElement(element))
            return TocIndexImporter.importIndex(context,
                    container, page, containerName);

        // dispatch to the element handler
        switch (indexTitleElements.indexOf(element)) {
        // p and h share one importer, which receives the name to tell them apart.
        case 0:
            // p
        case 1:
            // h
            ListItemReader.importParagraph(context,
                    element, container);
            break;

        case 2:
            // list
            ListReader.readList(context,
                    container, null);
            break;

        // The only place the filter is used; it is null when reached through convertChildren or
        // convertElement.
        case 3:
            // table
            TableContentWriter.writeTable(context,
                    container, filter);
            break;

        case 4:
            // index-title
            processIndexTitle(context, container);
            break;

        case 5:
            // section
            SectionProtectionHandler.writeSectionOrCell(context, page,
                    container, containerName);
            break;

        case 6:
            // control
            TrackedChangesHandler.process(context,
                    container, null, null);
            break;

        case 7:
            // tracked-changes
            ControlHandler.process(context);
            break;

        // The tracked-change node is appended to the container before it is filled, so container
        // must not be null here or appendChild throws NullPointerException.
        case 8:
            // change
            Document3 track = new Document3(context.getDocument());
            container.appendChild(track);
            TrackedChangeHandler.applyChanges(context,
                    track);
            break;

        case 9:
            // change-start
            TrackedChangeHandler
                    .insertChange(context);
            break;

        case 10:
            // change-end
            TrackedChangeHandler.removeChange(context);
            break;

        // Positions 11–31 are recognised but not imported. Each is reported as unsupported with
        // code 1 and flag true against the container name. Returning false then makes
        // convertChildrenFiltered skip the whole element.
        case 11:
            // calculation-settings
        case 12:
            // consolidation
        case 13:
            // content-validations
        case 14:
            // database-ranges
        case 15:
            // data-pilot-tables
        case 16:
            // dde-links
        case 17:
            // label-ranges
        case 18:
            // named-expressions
        case 19:
            // alphabetical-index-auto-mark-file
        case 20:
            // dde-connection-decls
        case 21:
            // numbered-paragraph
        case 22:
            // page-sequence
        case 23:
            // sequence-decls
        case 24:
            // soft-page-break
        case 25:
            // user-field-decls
        case 26:
            // variable-decls
        case 27:
            // annotation
        case 28:
            // cell-range-source
        case 29:
            // detective
        case 30:
            // dde-source
        case 31:
            // section-source
            context.reportUnsupportedToken(
                    1,
                    true, containerName);
            return false;

        // Unknown elements are not reported at all, unlike 11–31, but the caller skips them the
        // same way.
        default:
            // we have an unknown element
            return false;
        }
        // Reached only after one of the handlers for positions 0–10 has run.
        return true;
    }

    /**
     * Reports every attribute of the index-title element and applies none of them. It then
     * converts the children with "index-title" as the container name, so they take the same
     * dispatch and section path as top-level content.
     */
    private static void processIndexTitle(OdfImportContext context,
                                          BookmarkSource container)
            throws Exception {
        // report all attributes, none of them is supported
        SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            // Known attributes (positions 32–37) are reported as unsupported with code 256 and
            // flag false; any other name goes to reportUnexpectedTag.
            switch (indexTitleElements.indexOf(reader.getName())) {
            case 32:
                // name
            case 33:
                // protected
            case 34:
                // protection-key
            case 35:
                // protection-key-digest-algorithm
            case 36:
                // style-name
            case 37:
                // id
                context.reportUnsupportedToken(
                        256,
                        false, "text:index-title");
                break;

            default:
                // we have an unknown tag
                context.reportUnexpectedTag("text:index-title",
                        reader.getName());
                break;
            }
        }

        // handle all children
        convertChildren(context, "index-title", container);
    }

    /* ************************************************************************ */

    static BookmarkSource convertSection(OdfImportContext context,
                                               MasterPageContext page,
                                               BookmarkSource container) throws Exception {

        // process any frame children
        if (isPassThrough(context, container))
            return attachFrames(context, container);

        // apply any section styles to the section
        ElementWrapper section = createSectionContainer(context, page,
                container);

        // Must follow createSectionContainer, because inheritColumns works on the document's last
        // section, which that step may just have added.
        inheritColumns(context.getDocument());

        // switch out of any header or footer context
        context.setInFooter(false);
        // Clearing both flags ends the header mode set by enterSection and the footer mode set at
        // the end of importIndex. While either flag is set, needsSectionBreak returns true and
        // every element would force a section break.
        context.setInHeader(false);

        // Pending elements from getElements are moved into the section body unless already
        // parented there. The list is cleared afterwards so the next call does not append them
        // again.
        for (Document3 altContext : (ArrayList<Document3>) context.getElements())
            if (altContext.getParent() != section.getBody())
                section.getBody().appendChild(altContext);
        context.getElements().clear();
        // The body, not the section, is returned; it becomes the container for the following
        // children in convertChildrenFiltered.
        return section.getBody();
    }

    /**
     * True when the element is not a frame element, or when there is a container that is not a
     * RangeHolder. Only frame elements with a null or RangeHolder container go on to section
     * handling. For example, a p at top level (null container) creates or reuses a section, while
     * a p inside another container type passes through.
     */
    private static boolean isPassThrough(OdfImportContext context,
                                         BookmarkSource container) {
        return !isFrameElement(context) ||
                container != null &&
                        !(container instanceof RangeHolder);
    }

    /**
     * With a null container nothing is attached and null is returned. Otherwise only elements
     * still without a parent are appended, and the pending list is left as it is for a later
     * convertSection to clear.
     */
    private static BookmarkSource attachFrames(OdfImportContext context,
                                                     BookmarkSource container) {
        if (container == null)
            return null;

        for (Document3 frame : (ArrayList<Document3>) context.getElements()) {
            if (frame.getParent() == null)
                container.appendChild(frame);
        }
        return container;
    }

    /**
     * Starts from the document's last section and replaces it only when needsSection is true.
     * inSection (page style changed) is computed first because needsSectionBreak and
     * needsBreakFlag both depend on it.
     */
    private static ElementWrapper createSectionContainer(OdfImportContext context,
                                                       MasterPageContext page,
                                                       BookmarkSource container)
            throws Exception {

        // it might be that we don't need a new section
        ElementWrapper section = context.getDocument().getLastSection();
        boolean inSection = needsNewSection(context, page);
        boolean inBreak = needsSectionBreak(context, inSection);

        // we need a new section if an explicit break is needed
        // or if we are at the top level
        if (needsSection(context, container,
                inBreak)) {
            // An empty section stack means no index section is open. A non-empty one means
            // enterSection pushed a section, and that section becomes the parent of the new one.
            if (context.getAttributes().getCount() == 0)
                // enter a new section
                section = prepareSection(context, page, inBreak,
                        section);
            else
                // use the parent as the root for all additional layers
                section = enterParentSection(context, page);

            // see if we need "break before" or "break after"
            section.getProperties().setBreakType(
                    needsBreakFlag(context, inSection) ? 2 : 0);

            // The break type set above is 2 when needsBreakFlag holds and 0 otherwise. For
            // example, with inBreak false the last section is reused and, since inSection is then
            // false too, its break type is reset to 0. Margins are then applied to whichever
            // section was chosen.
            applyBodyMargins(context, page, section);

            // for a paragraph style, take its data style name as
            // the style name
            StyleBase base = context.getStyles().find(context.getElementName(),
                    null, context.isInTable(), true);
            // A StyleReference for the element returns early, so the style name and in-note flag
            // keep the values from earlier elements.
            if (base instanceof StyleReference)
                return section;
            else {
                InheritingStyle para = (InheritingStyle) base;
                // With no style found, the current style name becomes "Standard"; otherwise it is
                // the style's data style name. needsNewSection and getStyleForElement read this
                // name for the next element.
                context.setStyleName(para != null ? para
                        .getDataStyleName() : "Standard");

                // In-note is set only for a non-"Standard" element whose style is a ParagraphStyle
                // with a non-empty data style name. needsNewSection treats the flag as a reason to
                // start a new section for the next element.
                context.setInNote(!"Standard".equals(context.getElementName()) &&
                        para instanceof ParagraphStyle &&
                        Checks.hasText(para.getDataStyleName()));
            }
        }

        return section;
    }

    /**
     * Example: with inBreak false, a null container and an empty section stack, the result is true
     * and the last section is reused. The same element inside a container gets false, and no
     * section work is done.
     */
    private static boolean needsSection(OdfImportContext context,
                                        BookmarkSource container,
                                        boolean inBreak) {
        // a new section is needed for an explicit break,
        // or without a container at the top level
        return inBreak ||
                container == null && context.getAttributes().getCount() == 0;
    }

    /**
     * Applies only when the page style changed. The flag is then set when there is no current
     * index, when the current index is titled, or when the first section's field-begin node has
     * children. Once an index has been imported the current list is non-null, so the flag then
     * depends on the other two checks.
     */
    private static boolean needsBreakFlag(OdfImportContext context,
                                          boolean inSection) {
        return inSection &&
                (context.getCurrentList() == null || context
                        .getCurrentList().isTitled() || context
                        .getDocument().getFirstSection().getBody().getFieldBegin().getChildNodes().getCount() != 0);
    }

    /**
     * The last check makes the very first element in a document with no sections create one.
     */
    private static boolean needsSectionBreak(OdfImportContext context,
                                             boolean inSection) {
        // a break is needed in header or footer mode, on a
        // page style change or if there is no section yet
        return context.isInFooter() || context.isInHeader() ||
                inSection ||
                context.getDocument().getSections().size() == 0;
    }

    /**
     * Peeks without popping: the pushed index section stays on the stack until importIndex pops
     * it. The new section takes the page style's properties first, then the parent's column
     * settings. copySectionProps copies those only when the parent has columns.
     */
    private static ElementWrapper enterParentSection(OdfImportContext context,
                                                   MasterPageContext page) throws Exception {
        ElementWrapper parent = (ElementWrapper) context.getAttributes()
                .peek();
        ElementWrapper section = parent.newSection();
        page.getPageStyle().getProperties().copyTo((PropertyCollection) section.getProperties());
        copySectionProps(parent.getProperties()
                .copyAttributes(), section.getProperties());
        section.setBody(new RangeHolder(context.getDocument()));
        context.getDocument().getSections().add(section);
        return section;
    }

    /**
     * With no break, the given section (the document's last) is returned unchanged. Otherwise a
     * new section is made from the page style, given an empty RangeHolder body and appended to the
     * document's sections, which makes it the last section.
     */
    private static ElementWrapper prepareSection(OdfImportContext context,
                                               MasterPageContext page,
                                               boolean inBreak,
                                               ElementWrapper section) throws Exception {
        if (!inBreak)
            // no break needed, we keep the current section
            return section;

        section = page.getPageStyle().newSection();
        section.setBody(new RangeHolder(context.getDocument()));
        context.getDocument().getSections().add(section);
        return section;
    }

    /**
     * Decides whether the element changes the master page, and returns false whenever
     * hasMasterPage fails. Otherwise it is true when any of these holds: the current style name
     * differs from the master page's name; in-note is set; the page found for the style name has
     * properties unequal to masterPage's; or the style is a ParagraphStyle with orphans control.
     * Example: masterPage "Standard" with style name "Landscape" gives true.
     */
    private static boolean needsNewSection(OdfImportContext context,
                                           MasterPageContext masterPage) {
        MasterPageContext page = null;
        // The current style name, set by createSectionContainer for the previous element, is
        // compared here, not the element's own data style name.
        String styleName = context.getStyleName();

        // look up the master page of the style
        StyleBase base = context.getStyles().find(context.getElementName(),
                null, context.isInTable(), true);
        if (!(base instanceof StyleReference))
            page = findStyle(context.getFonts(), styleName);

        // no page available ?
        if (!hasMasterPage(context, base))
            return false;

        // compare both styles
        DataStyle properties = masterPage.getPageStyle().getProperties();
        // otherProps is null only when neither the style name nor "Standard" names a master page,
        // and then the properties comparison is left out.
        DataStyle otherProps = page != null ? page
                .getPageStyle().getProperties() : null;

        // return if we need a new master page
        return isDifferentStyle(masterPage, styleName) ||
                context.isInNote() ||
                otherProps != null && !properties.equals(otherProps) ||
                base instanceof ParagraphStyle &&
                        ((ParagraphStyle) base)
                                .isOrphansControl();
    }

    /**
     * A column count of 0 means the source defines no columns, and the target keeps its own column
     * settings. Otherwise count, columns, gap, separator and equal-width flag are copied together.
     */
    private static void copySectionProps(DataStyle source,
                                         DataStyle section) {
        if (source.getColumnCount() == 0)
            return;

        section.setColumnCount(
                source.getColumnCount());
        section.setColumns(source.getColumns());
        section.setColumnGap(source.getColumnGap());
        section
                .setColumnSeparator(source.getColumnSeparator());
        section.setColumnsEqual(
                source.isColumnsEqual());
    }

    /**
     * Precondition: the document has at least one section. When the last section's shape has fill
     * type 0 and an earlier section exists, it takes left, top and the four insets from its
     * previous sibling, which is cast to ElementWrapper.
     */
    private static void inheritColumns(Context context) {
        // without a fill type, take over the shape properties
        // of another section
        ShapeProperties shape = context.getLastSection().getShape();
        if (shape.getFillType() == 0 &&
                context.getSections().size() > 1) {
            ShapeProperties source = ((ElementWrapper) context.getLastSection()
.getPrevSibling())
                    .getShape();
            shape.setLeft(source
                    .getLeft());
            shape.setTop(source
                    .getTop());
            shape.setInsetRight(source
                    .getInsetRight());
            shape.setInsetBottom(
                    source.getInsetBottom());
            shape.setInsetLeft(source
                    .getInsetLeft());
            shape.setInsetTop(source
                    .getInsetTop());
        }
    }

    /**
     * Decides which elements go through section handling in convertSection. p, h, table, list and
     * the change elements count alongside the drawing shapes and index elements. An "a" element
     * counts only when getAttributeName() returns "draw".
     */
    private static boolean isFrameElement(OdfImportContext context) {
        SvgPathReader reader = context.getXmlReader();
        String element = reader.getName();
        return "draw".equals(reader.getAttributeName()) && "a".equals(element) ||
                AttributeUtil.isIndexElement(element) ||
                "g".equals(element) ||
                "line".equals(element) ||
                "connector".equals(element) ||
                "rect".equals(element) ||
                "circle".equals(element) ||
                "ellipse".equals(element) ||
                "polyline".equals(element) ||
                "polygon".equals(element) ||
                "regular-polygon".equals(element) ||
                "path".equals(element) ||
                "page-thumbnail".equals(element) ||
                "measure".equals(element) ||

                "caption".equals(element) ||
                "scene".equals(element) ||
                "custom-shape".equals(element) ||

                "p".equals(element) ||
                "h".equals(element) ||
                "table".equals(element) ||
                "list".equals(element) ||
                "line".equals(element) ||
                "change".equals(element) ||
                "change-end".equals(element) ||
                "change-start".equals(element);
    }

    /**
     * The section's spacing is set from its own insets even when no page layout style is found.
     * The header's rows (0 when landscape) plus its columns are added to the page right margin,
     * and the footer's to the header offset. For example, a non-landscape header with rows 10 and
     * columns 5 raises a right margin of 20 to 35.
     */
    private static void applyBodyMargins(OdfImportContext context,
                                         MasterPageContext page,
                                         ElementWrapper section) {
        // copy the insets to the spacing ...
        StyleReference sp = Cast
                .as(context.getStyles().find(page.getPageLayoutName(),
                        null, context.isInTable(), true),
                        StyleReference.class);
        ShapeProperties shape = section.getShape();
        shape.setSpacingLeft(shape.getInsetRight());
        shape.setSpacingRight(shape.getInsetBottom());

        if (sp == null)
            return;

        // ... and add the header and footer heights to the top and bottom margins
        PageLayoutStyle left = sp.getHeader();
        if (left != null)
            section.getProperties().setPageMarginRight(section.getProperties().getPageMarginRight() + (
                       left
                            .isLandscape() ? 0 : left.getRows()) +
                    left.getColumns());
        PageLayoutStyle right = sp.getFooter();
        if (right != null)
            section.getProperties().setHeaderOffset(section.getProperties()
                    .getHeaderOffset() + (
                       right
                            .isLandscape() ? 0 : right.getRows()) +
                    right.getColumns());
    }

    /* ************************************************************************ */

    static MasterPageContext getStyleForElement(OdfImportContext context) {
        // Maps the element's style to a master page. A non-StyleReference style uses its data
        // style name, a missing style uses the context's current style name, and findStyle falls
        // back to "Standard" for an unknown name. A StyleReference goes straight to "Standard".
        // The result is null when the pool has no "Standard" page either.
        StyleBase base = context.getStyles().find(context.getElementName(),
                null, context.isInTable(), true);
        if (!(base instanceof StyleReference)) {
            InheritingStyle para = (InheritingStyle) base;
            String style = para != null ? para.getDataStyleName()
                    : context.getStyleName();
            return findStyle(context.getFonts(), style);
        }
        return context.getFonts().findByName(
                "Standard");
    }

    /* ************************************************************************ */

    static MasterPageContext findStyle(MasterPageList pool, String name) {
        // At most two lookups, the given name and then "Standard"; null is returned only when both
        // miss.
        MasterPageContext page = pool.findByName(name);
        return page != null ? page : pool.findByName(
                "Standard");
    }

    /**
     * True only when the style exists, is not a StyleReference, and its data style name names a
     * known master page; needsNewSection returns false otherwise.
     */
    private static boolean hasMasterPage(OdfImportContext context,
                                         StyleBase base) {
        return base != null &&
                !(base instanceof StyleReference) &&
                context.getFonts().findByName(((InheritingStyle) base)
                        .getDataStyleName()) != null;
    }

    /**
     * A null style name never counts as different. For example, page "Standard" with style
     * "Standard" gives false, and with "Landscape" gives true.
     */
    private static boolean isDifferentStyle(MasterPageContext pageStyle,
                                            String styleName) {
        return !StringUtils2.equals(pageStyle.getName(), styleName) &&
                styleName != null;
    }

}
