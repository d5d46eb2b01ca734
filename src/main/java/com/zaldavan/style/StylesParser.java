/*
 * Reads the styles part of an ODF package: it finds /styles.xml, walks the children of
 * document-styles and hands each known section to its reader, then makes sure a master page named
 * Standard exists. The readers work through the import context, which holds the XML reader set
 * here, so they can only run after setXmlReader. When the package has no /styles.xml, parsing
 * stops early and no default is added.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;

class StylesParser
{
    private static final AttributeIndex STYLE_SECTIONS;
    
    static {
        // The order of these names fixes the case numbers in parse, from 0 to 3.
        STYLE_SECTIONS = new AttributeIndex("font-face-decls", "styles", "automatic-styles", "master-styles");
    }
    
    static void parse(final OdfImportContext context) throws Exception {
        context.setInGroup(false);
        final PackageEntry entry = context.getZipPackage().getEntry("/styles.xml");
        if (entry == null) {
            return;
        }
        final SvgPathReader reader = new SvgPathReader(entry.getContent());
        context.setXmlReader(reader);
        // Version attributes are checked on document-styles before any child is read.
        context.rejectVersionAttributes(context, "document-styles");
        // Each pass positions the reader on the next child of document-styles; any name not in
        // STYLE_SECTIONS falls to the default branch and is skipped whole.
        while (reader.seekElement("document-styles")) {
            switch (StylesParser.STYLE_SECTIONS.indexOf(reader.getName())) {
                case 0: {
                    FontFaceReader.read(context);
                    continue;
                }
                case 1: {
                    StylesImporter.readStyles(context);
                    continue;
                }
                case 2: {
                    AutomaticStylesReader.parseAutomaticStyles(context);
                    continue;
                }
                case 3: {
                    MasterStylesReader.readMasterStyles(context);
                    continue;
                }
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
        // The fallback runs only when no master page named Standard was read.
        if (context.getFonts().findByName("Standard") == null) {
            addDefaultStandard(context);
        }
    }
    
    /**
     * Adds a page layout named pm0 with a new DataStyle as its columns, then a Standard master
     * page that refers to it by that name and wraps the document as its page style.
     */
    private static void addDefaultStandard(final OdfImportContext context) {
        final StyleReference style = new StyleReference();
        style.setName("pm0");
        style.setColumns(new DataStyle());
        context.getStyles().add(style, false, true);
        final MasterPageContext master = new MasterPageContext();
        master.setName("Standard");
        master.setPageLayoutName(style.getName());
        master.setPageStyle(new ElementWrapper(context.getDocument()));
        ListUtils.addAndGetIndex(context.getFonts(), master);
    }
}
