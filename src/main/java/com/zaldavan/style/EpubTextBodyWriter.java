package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Writes the package document (the .opf file) of an EPUB: the book's metadata, the manifest of
 * the NCX, the content documents and the resources, the spine in reading order and, with a cover,
 * the guide entry for the cover page.
 */
class EpubTextBodyWriter extends EpubWriterBase {
    /**
     * Content documents in reading order; the position of each gives both its manifest id and its
     * place in the spine.
     */
    private ArrayList contentItems;
    private Collection resources;
    private boolean hasCover;

    EpubTextBodyWriter(String opfName, ImageOptions options, ArrayList contentItems, Collection resources, boolean hasCover) throws Exception {
        super(opfPath(opfName), opfName, options);
        this.contentItems = contentItems;
        this.resources = resources;
        this.hasCover = hasCover;
    }

    void write() throws Exception {
        writeDeclaration();
        startElement("package");
        writeAttribute("xmlns", "http://www.idpf.org/2007/opf");
        writeAttribute("unique-identifier", "BookId");
        writeAttribute("version", "2.0");

        startElement("metadata");
        writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        writeAttribute("xmlns:opf", "http://www.idpf.org/2007/opf");
        writeElement("dc:title", getNamespacePrefix(getContext().getBuiltInProperties().getTitle()));
        writeMetaElement("dc:creator", "opf:role", "aut", getContext().getBuiltInProperties().getAuthor());
        writeElement("dc:language", getLanguage());
        // The NCX names its book "uid" too (dtb:uid), so the two files agree.
        writeMetaElement("dc:identifier", "id", "BookId", "uid");
        if (hasCover)
            writeMetaTag("cover", "cover-image");
        endElement();

        startElement("manifest");
        // The id "ncx" is what the spine's toc attribute names below, so the two must stay equal.
        writeItem("ncx", ncxPath(getOpfName(), true), "application/x-dtbncx+xml");
        // Ids content1 to contentN come from contentId, as in the spine, so every itemref resolves
        // to an item.
        for (int i = 0; i < contentItems.size(); i++) {
            ResourceRef item = (ResourceRef) contentItems.get(i);
            writeItem(contentId(i), item.getPath(), item.getMimeType());
        }
        // Counts only resources that are not the cover image, so with the cover among three
        // resources the others are resource1 and resource2.
        int index = 0;
        for (Object value : resources) {
            ResourceRef item = (ResourceRef) value;
            // The cover image is the one resource named by the cover meta above.
            String id = hasCover && item.getPath().startsWith("cover/cover-image.") ? "cover-image" : "resource" + (++index);
            writeItem(id, item.getPath(), item.getMimeType());
        }
        endElement();

        // Only content documents are in the reading order; resources and the NCX are not.
        startElement("spine");
        writeAttribute("toc", "ncx");
        for (int i = 0; i < contentItems.size(); i++) {
            startElement("itemref");
            writeAttribute("idref", contentId(i));
            endElement();
        }
        endElement();

        if (hasCover) {
            startElement("guide");
            startElement("reference");
            writeAttribute("type", "cover");
            writeAttribute("title", "Cover");
            writeAttribute("href", "cover/cover-page.html");
            endElement();
            endElement();
        }
        endElement();
        writeEndDocument();
    }

    /**
     * One-based: index 0 gives content1.
     */
    private static String contentId(int index) {
        return "content" + (index + 1);
    }

    private void writeItem(String id, String href, String mediaType) {
        startElement("item");
        writeAttribute("id", id);
        writeAttribute("href", href);
        writeAttribute("media-type", mediaType);
        endElement();
    }
}
