/*
 * Converts rendered pages into a single HTML document. begin builds HtmlOptions and opens the
 * HtmlDocument on the output stream, writePage visits each page into it, and finish closes it and
 * reports text/html. begin must run first, since writer is null until then.
 */
package com.zaldavan.style;

import imaging.DocumentInfo;
import imaging.Drawable;
import imaging.HtmlDocument;
import imaging.HtmlOptions;
import imaging.Surface;

class HtmlWriterHandler extends AbstractNodeConverter {

    private HtmlDocument writer;

    @Override
    protected void begin(ImageOptions options, DocumentInfo info) throws Exception {
        HtmlOptions settings = ((TextSaveOptions) options.kind).createSaveOptions(options.owner);
        settings.setTitle(info.getAuthor());
        settings.setAuthor(info.getCreator());
        applySettings(settings, options.name);
        this.writer = new HtmlDocument(options.stream, settings);
        this.writer.begin();
    }

    @Override
    protected void writePage(Surface page) throws Exception {
        this.writer.visit((Drawable) page);
    }

    @Override
    protected Geometry finish() throws Exception {
        this.writer.end();
        return new Geometry("text/html");
    }

    @Override
    protected RenderVisitor createVisitor(ImageOptions options) {
        return new RenderVisitor(true);
    }

}
