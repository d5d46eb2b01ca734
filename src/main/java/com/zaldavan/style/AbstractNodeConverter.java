package com.zaldavan.style;

import imaging.Checks;
import imaging.DocumentInfo;
import imaging.DocumentSettings;
import imaging.StringDecoder;
import imaging.Surface;

/**
 * Base of the exporters that write a laid-out document page by page: begin once, writePage for each
 * page, then finish, which gives the result.
 */
abstract class AbstractNodeConverter implements DocumentSaver {
    protected abstract void begin(ImageOptions options, DocumentInfo info) throws Exception;

    protected abstract void writePage(Surface page) throws Exception;

    protected abstract Geometry finish() throws Exception;

    /**
     * Begins with the document's properties, renders each page of its layout with this exporter's
     * visitor and hands it to writePage, then finishes.
     */
    @Override
    public Geometry save(ImageOptions options) throws Exception {
        // options.owner is the document that is saved, and it must be set.
        Context document = options.owner;
        Builder properties = document.getBuiltInProperties();
        DocumentInfo info = new DocumentInfo();
        info.setAuthor(properties.getTitle());
        info.setCreator(properties.getAuthor());
        info.setProducer(properties.getSubject());
        info.setKeywords(properties.getKeywords());
        // begin runs before the visitor is made and before any page.
        begin(options, info);
        RenderVisitor visitor = createVisitor(options);
        PageList pages = document.getPages();
        // Pages are written in order through one visitor. With no pages, none are written and
        // finish still runs.
        for (int i = 0; i < pages.getPageCount(); i++) {
            writePage(visitor.beginPage(new RenderElement(document, pages.getPage(i)), document.getLayoutState()));
        }
        // An exception from begin or from a page skips finish.
        return finish();
    }

    /**
     * The visitor that renders the pages for this exporter; by default one that is not strict.
     */
    protected RenderVisitor createVisitor(ImageOptions options) {
        // Subclasses override this for a strict visitor or other settings.
        return new RenderVisitor(false);
    }

    /**
     * When the document is saved to a file and no resource folder is set, the resources (images,
     * fonts) are written beside that file.
     */
    protected static void applySettings(DocumentSettings settings, String fileName) {
        String folder = StringDecoder.getDirectoryName(fileName);
        // A name already set wins. When the file name has no folder, nothing is set.
        if (!Checks.hasText(settings.getName()) && Checks.hasText(folder))
            settings.setName(folder);
    }

    /**
     * Whether this exporter handles the source; every source by default.
     */
    protected boolean accepts(ExportSource source) {
        return true;
    }
}
