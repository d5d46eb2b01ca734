/*
 * Imports the document body from the package's content.xml into the import context's document.
 * read walks the root's children: font faces, automatic styles and the body, reporting scripts as
 * unsupported and skipping anything else. It then gives empty required section bodies a child and
 * applies form protection. The body path reads office:text, sends each child through
 * BodyContentDispatcher, and parses office:forms into form definitions added to the drawing state.
 * A separate path (readNested, readContent, readElement) walks block content through a
 * ParseContext, dispatching by element name and starting a new section when a paragraph ends one.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import java.util.ArrayList;

class ContentReader {
    /**
     * One shared index serves every switch in this class, so a name maps to the same case in each
     * context. For example, "text" is 4 both as a body child and as a form child, and "name" (26)
     * is both a form attribute and a checkbox attribute.
     */
    private static final AttributeIndex attributeIndex = new AttributeIndex("font-face-decls", "automatic-styles", "body", "scripts", "text", "chart", "database", "drawing", "image", "presentation", "spreadsheet", "allow-deletes", "allow-inserts", "allow-updates", "apply-filter", "command", "command-type", "control-implementation", "datasource", "detail-fields", "enctype", "escape-processing", "filter", "ignore-result", "master-fields", "method", "name", "navigation-mode", "order", "tab-cycle", "target-frame", "actuate", "href", "type", "checkbox", "button", "combobox", "connection-resource", "date", "file", "fixed-text", "form", "formatted-text", "frame", "generic-control", "grid", "hidden", "image-frame", "listbox", "number", "password", "properties", "radio", "textarea", "time", "value-range", "event-listeners", "id", "current-state", "label", "data-field", "disabled", "image-align", "image-position", "is-tristate", "linked-cell", "printable", "state", "tab-index", "tab-stop", "title", "value", "visual-effect", "bind");

    static void read(final OdfImportContext importContext) throws Exception {
        importContext.setInGroup(true);
        final PackageEntry packageEntry = importContext.getZipPackage().getEntry("/content.xml");
        // Without content.xml nothing is read and neither attachFrames nor applyProtection runs,
        // though the in-group flag is already set.
        if (packageEntry == null) {
            return;
        }
        final SvgPathReader xmlReader = new SvgPathReader(packageEntry.getContent());
        importContext.setXmlReader(xmlReader);
        importContext.rejectVersionAttributes(importContext, "document-content");
        while (xmlReader.seekElement("document-content")) {
            switch (ContentReader.attributeIndex.indexOf(xmlReader.getName())) {
                case 0: {
                    FontFaceReader.read(importContext);
                    continue;
                }
                case 1: {
                    AutomaticStylesReader.parseAutomaticStyles(importContext);
                    continue;
                }
                case 2: {
                    readBody(importContext);
                    continue;
                }
                case 3: {
                    // Scripts are reported as unsupported; every other unknown child of
                    // document-content is skipped whole.
                    importContext.reportUnsupportedToken(1, true, "office:document-content");
                    continue;
                }
                default: {
                    xmlReader.skipElement();
                    continue;
                }
            }
        }
        // These run only after the whole document is read, so they see every section the body
        // created.
        attachFrames(importContext);
        applyProtection(importContext);
    }

    private static void attachFrames(final OdfImportContext importContext) {
        for (final ElementWrapper elementWrapper : importContext.getDocument().getSections()) {
            // A section whose body is required but was left empty gets one new Document3, so no
            // required body stays without a child.
            if (!elementWrapper.isBodyOptional() && !elementWrapper.getBody().hasChildren()) {
                elementWrapper.getBody().getChildNodes().add(new Document3(importContext.getDocument()));
            }
        }
    }

    private static void applyProtection(final OdfImportContext importContext) {
        for (final ElementWrapper elementWrapper : importContext.getDocument().getSections()) {
            // Only sections with no value under key 2390 are marked protected for forms; sections
            // that have one keep it unchanged.
            if (importContext.isKeepLayout() && elementWrapper.getProperties().getObject(2390) == null) {
                elementWrapper.getProperties().setProtectedForForms(true);
            }
        }
        final DocumentProtection protection = importContext.getDocument().getSettings().documentProtection;
        // With keepLayout set, document protection is also enforced with protection type 2, on top
        // of the per-section flag.
        if (importContext.isKeepLayout()) {
            protection.setEnforced(true);
            protection.setProtectionType(2);
        }
    }

    private static void readBody(final OdfImportContext importContext) throws Exception {
        importContext.applyPercentWidths(false, true);
        while (importContext.getXmlReader().seekElement("body")) {
            switch (attributeIndex.indexOf(importContext.getXmlReader().getName())) {
                // Only office:text is read; chart, database, drawing, image, presentation and
                // spreadsheet bodies are reported as unsupported.
                case 4: {
                    readText(importContext);
                    continue;
                }
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    importContext.reportUnsupportedToken(1, true, "office:body");
                    continue;
                }
                default: {
                    importContext.getXmlReader().skipElement();
                    continue;
                }
            }
        }
        // With no collected elements there is nothing to place, so no fallback section is created.
        if (importContext.getElements().size() < 1) {
            return;
        }
        ElementWrapper elementWrapper = importContext.getDocument().getLastSection();
        // When no section exists yet, one is made from the page style of the "Standard" entry
        // found in the fonts. It is given an empty RangeHolder body and added to the document.
        if (elementWrapper == null) {
            elementWrapper = importContext.getFonts().findByName("Standard").getPageStyle().newSection();
            elementWrapper.setBody(new RangeHolder(importContext.getDocument()));
            importContext.getDocument().getSections().add(elementWrapper);
        }
        // Elements that were not placed anywhere go to the body of the last section.
        for (final Document3 document3 : (ArrayList<Document3>) importContext.getElements()) {
            if (document3.getParent() == null) {
                elementWrapper.getBody().appendChild(document3);
            }
        }
    }

    private static void readText(final OdfImportContext importContext) throws Exception {
        final SvgPathReader xmlReader = importContext.getXmlReader();
        BookmarkSource bookmarkSource = null;
        // Reads office:text's own attributes before the loop moves into its children.
        readGlobalSettings(importContext);
        while (xmlReader.seekElement("text")) {
            // Each child's style-name, or "Standard" when it is absent, is decoded and set as the
            // current element name before its master page context is looked up.
            importContext.setElementName(AttributeUtil.decodeStyleName(importContext.getXmlReader().getAttributeValue("style-name", "Standard")));
            final MasterPageContext masterPage = BodyContentDispatcher.getStyleForElement(importContext);
            // Non-structural children pass through convertSection, which may return a new
            // BookmarkSource. The result is carried to later children, so consecutive elements
            // share it until it changes.
            if (!StyleIdentifiers.isStructuralElement(xmlReader.getName())) {
                bookmarkSource = BodyContentDispatcher.convertSection(importContext, masterPage, bookmarkSource);
            }
            // convertElement returns true when it has handled the element; only unhandled children
            // reach the forms check or are skipped.
            if (BodyContentDispatcher.convertElement(importContext, bookmarkSource, masterPage, "office:text")) {
                continue;
            }
            if ("forms".equals(xmlReader.getName())) {
                readForms(importContext);
            } else {
                xmlReader.skipElement();
            }
        }
    }

    private static void readGlobalSettings(final OdfImportContext importContext) {
        final SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.hasAttributesExcludingXmlns()) {
            // Only these two attributes are reported; any other attribute on office:text is passed
            // over without a report.
            if ("global".equals(xmlReader.getName()) || "use-soft-page-breaks".equals(xmlReader.getName())) {
                importContext.reportUnsupportedToken(65536, false, "office:text");
            }
        }
    }

    private static void readForms(final OdfImportContext importContext) {
        final SvgPathReader xmlReader = importContext.getXmlReader();
        // Form-level attributes other than these two are passed over. Children are then read: each
        // form is parsed and anything else is skipped.
        while (xmlReader.hasAttributesExcludingXmlns()) {
            if ("apply-design-mode".equals(xmlReader.getName()) || "automatic-focus".equals(xmlReader.getName())) {
                importContext.reportUnsupportedToken(256, false, "office:forms");
            }
        }
        while (xmlReader.seekElement("forms")) {
            if ("form".equals(xmlReader.getName())) {
                readForm(importContext);
            } else {
                xmlReader.skipElement();
            }
        }
    }

    private static void readForm(final OdfImportContext importContext) {
        // The definition is filled by readFormControls, which also hands it to the drawing state;
        // the form's own attributes are only reported, not stored.
        final FormDefinition list = new FormDefinition();
        readFormAttributes(importContext);
        readFormControls(importContext, list);
    }

    private static void readFormAttributes(final OdfImportContext importContext) {
        final SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.hasAttributesExcludingXmlns()) {
            // Cases 11 to 33 cover the form attributes from "allow-deletes" through "type". Each
            // is reported as unsupported, and any other name is reported as unexpected.
            switch (attributeIndex.indexOf(xmlReader.getName())) {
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
                case 33: {
                    importContext.reportUnsupportedToken(256, false, "office:form");
                    continue;
                }
                default: {
                    importContext.reportUnexpectedTag("form", xmlReader.getName());
                    continue;
                }
            }
        }
    }

    private static void readFormControls(final OdfImportContext importContext, final FormDefinition list) {
        final SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.seekElement("form")) {
            switch (ContentReader.attributeIndex.indexOf(xmlReader.getName())) {
                // Only checkbox controls are built. Case 4 ("text"), case 8 ("image") and cases 35
                // to 56 ("button" through "event-listeners") are reported as unsupported, and
                // other names are skipped.
                case 34: {
                    ListUtils.addAllList(list.getControls(), readControl(importContext));
                    continue;
                }
                case 4:
                case 8:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56: {
                    importContext.reportUnsupportedToken(1, true, "office:form");
                    continue;
                }
                default: {
                    xmlReader.skipElement();
                    continue;
                }
            }
        }
        // The definition goes to the drawing state after every control is read, even when no
        // checkbox was found.
        ListUtils.addAllList(importContext.getDrawingState(), list);
    }

    private static NamedParameter readControl(final OdfImportContext importContext) {
        final NamedParameter wc = new NamedParameter();
        // Attributes are read into the parameter before the children. Children are only reported
        // or skipped, so the result holds at most id, current-state and label.
        readControlAttributes(importContext, wc);
        readControlChildren(importContext);
        return wc;
    }

    private static void readControlAttributes(final OdfImportContext importContext, final NamedParameter wc) {
        final SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.hasAttributesExcludingXmlns()) {
            switch (attributeIndex.indexOf(xmlReader.getName())) {
                case 57: {
                    // The id is kept only when getAttributeName() returns "form"; any other "id"
                    // attribute is reported as unsupported.
                    if ("form".equals(xmlReader.getAttributeName())) {
                        wc.setParameterName(xmlReader.getValue());
                        continue;
                    }
                    importContext.reportUnsupportedToken(1, false, "form:checkbox");
                    continue;
                }
                case 58: {
                    wc.setValue(xmlReader.getValue());
                    continue;
                }
                case 59: {
                    wc.setName(xmlReader.getValue());
                    continue;
                }
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                // control-implementation (17) and name (26) are reported here too, because the
                // shared index gives them those slots.
                case 17:
                case 26: {
                    importContext.reportUnsupportedToken(256, false, "form:checkbox");
                    continue;
                }
                default: {
                    importContext.reportUnexpectedTag("checkbox", xmlReader.getName());
                    continue;
                }
            }
        }
    }

    private static void readControlChildren(final OdfImportContext importContext) {
        final SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.seekElement("checkbox")) {
            if ("properties".equals(xmlReader.getName()) || "event-listeners".equals(xmlReader.getName())) {
                importContext.reportUnsupportedToken(1, true, "form:checkbox");
            }
            else {
                xmlReader.skipElement();
            }
        }
    }

    /**
     * Index order matches readElement's case labels: 0 is "p", 1 is "tbl", and so on up to 15,
     * which is "br".
     */
    private static final AttributeIndex contentKeys = new AttributeIndex("p", "tbl", "bookmarkStart", "bookmarkEnd",
            "commentRangeStart", "commentRangeEnd", "permStart", "permEnd", "moveFromRangeStart", "moveFromRangeEnd",
            "moveToRangeStart", "moveToRangeEnd", "sdt", "customXml", "altChunk", "br");

    static void readNested(ParseContext c, BookmarkSource node) throws Exception
    {
        // The caller's current node is saved, so content read by readContent is attached under
        // node and the caller's node is restored afterwards.
        BookmarkSource oldParent = c.currentNode();
        c.setCurrentNode(node);
        readContent(c);
        c.setCurrentNode(oldParent);
    }

    static void readContent(ParseContext c) throws Exception
    {
        XmlReader r = c.getReader();
        // The container's name is taken after hasNext and bounds the child loop, so readContent
        // returns when that element ends.
        r.hasNext();
        String containerName = r.getName();
        while (r.seekElement(containerName))
        {
            readElement(c);
        }
    }

    static void readElement(ParseContext c) throws Exception
    {
        boolean isEndOfSection = false;
        XmlReader r = c.getReader();

        switch (contentKeys.indexOf(r.getName()))
        {
            case 0:
                // Only a paragraph can end a section; its reader's return value is the flag
                // checked after the switch.
                isEndOfSection = ParagraphReader.read(c);
                break;
            case 1:
                TableParser.writeTable(c);
                break;
            case 2:
                BookmarkReader.addRange(c);
                break;
            case 3:
                BookmarkReader.removeRange(c);
                break;
            case 4:
                NewInstanceFactory.readCommentRangeStart(c);
                break;
            case 5:
                NewInstanceFactory.readCommentRangeEnd(c);
                break;
            case 6:
                FormFieldReader.readFormField(c);
                break;
            case 7:
                FormFieldReader.readFormFieldEnd(c);
                break;
            case 8:
                // The boolean separates move-from ranges (true) from move-to ranges (false), for
                // both starts and ends.
                RevisionHandler.readRangeStart(c, true);
                break;
            case 9:
                RevisionHandler.readRangeEnd(c, true);
                break;
            case 10:
                RevisionHandler.readRangeStart(c, false);
                break;
            case 11:
                RevisionHandler.readRangeEnd(c, false);
                break;
            case 12:
                SdtReader reader = SdtReader.createRun();
                reader.read(c);
                break;
            case 13:
                CustomXmlReader s = CustomXmlReader.getInstance();
                s.read(c);
                break;
            case 14:
                AltChunkReader.readAltChunk(c);
                break;

            case 15: // a break element directly inside block content
                RunReader.readRunContent(c, new BorderProperties());
                break;

            // An unknown element is not skipped: its children are read as if they belonged to the
            // current node, which flattens the wrapper away.
            default:
                readContent(c);
                break;
        }

        if (isEndOfSection)
        {
            // A section break is honored only when the current node has type 3. The type-3 and
            // type-2 nodes are closed in that order, then a new ElementWrapper and a RangeHolder
            // body are opened, so later content starts a new section. Otherwise the break is
            // logged and dropped.
            if (c.currentNode().getNodeType() == 3)
            {
                c.endNode(3);
                c.endNode(2);
                c.advanceTo(new ElementWrapper(c.getRoot()));
                c.advanceTo(new RangeHolder(c.getRoot()));
            } else
                c.logWarning("Unexpected section break, ignored.");
        }
    }
}
