/*
 * Reads the web settings part, if the package has one, and stores its values on the document's
 * page setup state. Each child element is matched by its index in the name table; frameset and
 * divs are handed to FrameReader and DivReader, while the others set one page setup field each.
 * Unknown children are skipped whole.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

/** Parses the web settings part and folds its values into page setup state. */
class WebSettingsReader {

    private static final AttributeIndex elementNames = new AttributeIndex(
            "frameset", "divs", "encoding", "optimizeForBrowser", "relyOnVML",
            "allowPNG", "doNotRelyOnCSS", "doNotSaveAsSingleFile",
            "doNotOrganizeInFolder", "doNotUseLongFileNames", "pixelsPerInch",
            "targetScreenSz");

    static void readWebSettings(ReaderContext context) throws Exception {
        XmlReader xr = context.resolveStoryPart(context.getResourceCache()
                .getWebSettingsPath());
        // A missing part leaves page setup and frames unchanged.
        if (xr == null)
            return;
        Document2 doc = context.getRoot();
        FormatState ps = doc.getPageSetup();
        while (xr.seekElement("webSettings"))
            switch (elementNames.indexOf(xr.getName())) {
            case 0:
                ArchiveEntry entry = new ArchiveEntry();
                // A new entry with priority 2 becomes the document's root frame before FrameReader
                // fills it.
                entry.setPriority(2);
                ((Context) doc).setRootFrame(entry);
                FrameReader.readFrameset(context, entry, true);
                break;
            case 1:
                DivReader.readDivs(context);
                break;
            case 2:
                ps.encoding = xr.readValString();
                break;
            case 3:
                ps.optimizeForBrowser = xr.readBool();
                // After the flag value, only a target attribute is used; it marks the reader
                // options hidden and sets the browser target.
                while (xr.hasAttributesExcludingXmlns())
                    if ("target".equals(xr.getName())) {
                        context.getOptions().setHidden(true);
                        ps.browserTarget = ValueParser.parseHtmlCompat(xr.getValue());
                    }
                break;
            case 4:
                ps.relyOnVml = xr.readBool();
                break;
            case 5:
                ps.allowPng = xr.readBool();
                break;
            case 6:
                ps.doNotRelyOnCss = xr.readBool();
                break;
            case 7:
                ps.doNotSaveAsSingleFile = xr.readBool();
                break;
            case 8:
                ps.doNotOrganizeInFolder = xr.readBool();
                break;
            case 9:
                ps.doNotUseLongFileNames = xr.readBool();
                break;
            case 10:
                ps.dpi = xr.readInt();
                break;
            case 11:
                // The name is turned into a number by MathJcMapper, the reverse of screenSizeName
                // in WebSettingsWriter.
                ps.targetScreenSize = MathJcMapper.parseScreenSize(xr.readValString());
                break;
            default:
                xr.skipElement();
            }
        context.getPartWriter();
    }
}
