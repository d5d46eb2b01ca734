/*
 * Creates webSettings.xml from the document's page setup, writing frames, and divs when asked,
 * only for a single-section document. Boolean settings appear only when true, and pixelsPerInch
 * and targetScreenSz are left out at their default values 96 and 3.
 */
package com.zaldavan.style;

/** Serializes the web settings part. */
class WebSettingsWriter {

    static void writeWebSettings(DmlContext context, boolean includeDivs) throws Exception {
        Document2 doc = context.getDocument();
        FormatState ps = doc.getPageSetup();
        DmlWriter wr = context.createPart("webSettings.xml",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml",
                        context.getRelationshipTypes().getWebSettings());
        wr.startDocument("w:webSettings");
        if (((Context) doc).getSections().getCount() == 1)
            FrameWriter.writeFrames((Context) doc, wr, true, context
                    .getRelationshipTypes().getFramesPrefix());
        if (((Context) doc).getSections().getCount() == 1 && includeDivs)
            DivWriter.writeDivs((Context) doc, wr);
        wr.writeString("w:encoding", ps.encoding);
        if (ps.optimizeForBrowser) {
            wr.writeStartElement("w:optimizeForBrowser");
            // The target attribute is left out under ECMA-376 2006 compliance and when the target
            // is 0.
            if (context.getCompliance() != OoxmlCompliance.ECMA_376_2006 && ps.browserTarget != 0)
                wr.writeAttribute("target", ValueParser.formatHtmlCompat(ps.browserTarget));
            wr.writeEndElement();
        }
        wr.writeFlagIfTrue("w:relyOnVML", ps.relyOnVml);
        wr.writeFlagIfTrue("w:allowPNG", ps.allowPng);
        wr.writeFlagIfTrue("w:doNotRelyOnCSS", ps.doNotRelyOnCss);
        wr.writeFlagIfTrue("w:doNotSaveAsSingleFile", ps.doNotSaveAsSingleFile);
        wr.writeFlagIfTrue("w:doNotOrganizeInFolder", ps.doNotOrganizeInFolder);
        wr.writeFlagIfTrue("w:doNotUseLongFileNames", ps.doNotUseLongFileNames);
        if (ps.dpi != 96)
            wr.writeInt("w:pixelsPerInch", ps.dpi);
        if (ps.targetScreenSize != 3)
            wr.writeString("w:targetScreenSz", MathJcMapper.screenSizeName(ps.targetScreenSize));
        wr.close();
    }
}
