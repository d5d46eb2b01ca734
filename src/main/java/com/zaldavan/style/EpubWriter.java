/*
 * Builds an EPUB package from a document, in the fixed order that save runs. It picks a base file
 * name, converts the body into XHTML pages and resources, writes the container, text-body and
 * navigation parts, and zips everything with the EPUB MIME type. Converted items go into shared
 * lists: manifestItems holds every file copied under OEBPS, contentItems only the pages, and
 * resources the other files keyed by path. convertBody must fill these lists and navItems before
 * writeTextBody and writeNav read them.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ByteBuffer2;
import imaging.FormatRegistry;
import imaging.ImageFormats;
import imaging.Intent;
import imaging.ListUtils;
import imaging.PdfDict;
import imaging.RegexPattern;
import imaging.StringDecoder;
import imaging.StringUtils2;
import java.util.ArrayList;

//Converts the document to EPUB format.

class EpubWriter implements DocumentSaver {
    private ImageOptions document;
    private DocumentExportSource packager;
    private PackageWriter zipWriter;
    private String baseName;
    /**
     * Every item that addItems writes into the package, in the order it was added.
     */
    private ArrayList manifestItems = new ArrayList();
    /**
     * XHTML pages only; EpubTextBodyWriter receives this list.
     */
    private ArrayList contentItems = new ArrayList();
    private PdfDict resources = new PdfDict();
    private boolean hasCover;
    /**
     * Navigation entries taken from the collector at the end of convertBody; they stay null until
     * convertBody runs.
     */
    private ArrayList navItems;

    /**
     * Matches characters other than letters, digits, space, hyphen and underscore, so replaceAll
     * removes them from the title.
     */
    private static RegexPattern NAME_PATTERN = new RegexPattern("[^-_a-zA-Z0-9 ]*", 0);

    @Override
    public Geometry save(ImageOptions document) throws Exception {
        this.document = document;

        zipWriter = new PackageWriter();

        // Order matters here: every later writer uses baseName, and the text-body and navigation
        // writers read the lists that convertBody fills.
        prepareBaseName();
        convertBody();
        writeContent();
        writeTextBody();
        writeNav();

        zipWriter.writePackage(document.stream, "application/epub+zip");
        return new Geometry("application/epub+zip");
    }

    private void prepareBaseName() throws Exception {
        // After normalization, characters such as & and : are dropped, so a title like Q&A: Part 1
        // yields QA Part 1. If nothing is left, the base name of the document's own name is used,
        // and "document" is the last fallback.
        String baseName = NAME_PATTERN.replaceAll(StringUtils2.normalize(document.owner.getBuiltInProperties().getTitle()), "");
        if (Checks.hasText(baseName)) {
            this.baseName = baseName;
        } else if (Checks.hasText(document.name)) {
            this.baseName = StringDecoder.getBaseName(document.name);
        } else {
            this.baseName = "document";
        }
    }

    private void writeContent() throws Exception {
        ContainerXmlWriter writer = new ContainerXmlWriter(baseName, document);
        writer.writeContainer();

        zipWriter.getEntries().addPart(writer.getSource());
    }

    private void writeTextBody() throws Exception {
        EpubTextBodyWriter ncWriter = new EpubTextBodyWriter(baseName, document, contentItems, resources.values(), hasCover);
        ncWriter.write();

        zipWriter.getEntries().addPart(ncWriter.getSource());
    }

    private void writeNav() throws Exception {
        NcxWriter writer = new NcxWriter(baseName, document, navItems);
        writer.writeDocument();

        zipWriter.getEntries().addPart(writer.getSource());
    }

    private void convertBody() throws Exception {
        packager = ((DocumentExportSource) document.kind).copyOptions();
        // Sets the exporter to produce XHTML pages with their resources, navigation, relative
        // paths and EPUB mode, using the XHTML MIME type.
        packager.setExportXhtml(true);
        packager.setExportResources(true);
        packager.setMimeType("application/xhtml+xml");

        packager.setExportNavigation(true);
        packager.setUseRelativePaths(true);
        packager.setEpubMode(true);

        // A cover buffer is created only when the document is not split. It is handed to the
        // converter, and addCoverPage later turns its bytes into an extra page; a null buffer
        // skips that page.
        ByteBuffer2 coverBuffer = (packager.getSplitCriteria() == DocumentSplitCriteria.NONE) ? new ByteBuffer2() : null;

        NavPointCollector writer = new NavPointCollector(packager.getEpubNavigationMapLevel());

        ElementList listWriter = new ElementList();
        TagNameMapper converter = new TagNameMapper(document.owner, coverBuffer, null, packager, document.tableState, listWriter, writer);
        // The converter is given the collector, and the collector gets the converter as its TOC
        // sink before convert runs.
        writer.setTocSink(converter);
        converter.convert();

        // The cover image and cover page are added before the converted items, so when a thumbnail
        // exists they come first in manifestItems and contentItems.
        addCoverImage();
        collectItems(listWriter.getItems());
        addCoverPage(coverBuffer);

        navItems = writer.getEntries();

        addItems();
    }

    private void addCoverImage() throws Exception {
        byte[] thumbnail = document.owner.getBuiltInProperties().getThumbnail();
        // Without thumbnail data, hasCover stays false and nothing is added; the flag is later
        // passed to the text-body writer.
        hasCover = Intent.hasData(thumbnail);
        if (hasCover) {
            int format = ImageFormats.detectFormat(thumbnail);
            // Only format codes 5, 6 and 9 pass, so a thumbnail in any other format aborts the
            // whole save.
            checkThumbnailFormat(format);

            String extension = FormatRegistry.getExtension(format);
            String fileName = "cover-image." + extension;
            addCoverImageItem(fileName, extension, thumbnail);
            writeCoverPage(fileName);
        }
    }

    private void collectItems(ArrayList items) {
        // Every item goes into the manifest. XHTML items also become content pages, and all other
        // items are registered as resources under their path.
        for (ResourceRef item : (ArrayList<ResourceRef>) items) {
            ListUtils.addAndGetIndex(manifestItems, item);
            if ("application/xhtml+xml".equals(item.getMimeType())) {
                ListUtils.addAndGetIndex(contentItems, item);
            } else {
                resources.put(item.getPath(), item);
            }
        }
    }

    private void addCoverPage(ByteBuffer2 coverBuffer) throws Exception {
        if (coverBuffer != null) {
            // The page is named through EpubWriterBase.htmlPath with the base name, and its bytes
            // come from the buffer that the converter received.
            DataResource coverPageItem = new DataResource(packager.getEncodingSetting(), packager.getMimeType(), EpubWriterBase.htmlPath(baseName, true), Checks.toByteArray(coverBuffer));
            ListUtils.addAndGetIndex(manifestItems, coverPageItem);
            ListUtils.addAndGetIndex(contentItems, coverPageItem);
        }
    }

    private void addItems() throws Exception {
        for (ResourceRef item : (ArrayList<ResourceRef>) manifestItems) {
            // Each manifest path is placed under OEBPS/, and the item's data is loaded at this
            // point.
            PackageEntry pkgItem = new PackageEntry("OEBPS/" + item.getPath(), item.load());
            zipWriter.getEntries().addPart(pkgItem);
        }
    }

    private void addCoverImageItem(String fileName, String extension, byte[] data) {
        // The image and cover/cover-page.html share the cover/ folder, so the cover page's img src
        // can be the bare file name.
        String coverPath = "cover/" + fileName;
        DataResource coverItem = new DataResource("image/" + extension, coverPath, data);
        ListUtils.addAndGetIndex(manifestItems, coverItem);
        resources.put(coverPath, coverItem);
    }

    private void writeCoverPage(String coverName) throws Exception {
        ByteBuffer2 coverBuffer = new ByteBuffer2();
        try {
            XhtmlDocument writer = new XhtmlDocument(coverBuffer, packager);
            writer.startDocument("html");
            writer.startElement("head");
            writer.writeElement("title", "Cover");
            writer.startElement("style");
            writer.writeAttribute("type", "text/css");
            writer.writeText("body { text-align: center; padding:0pt; margin: 0pt; }");
            writer.endElement("style");
            writer.endElement("head");
            writer.startElement("body");
            writer.startElement("img");
            writer.writeAttribute("src", coverName);
            writer.writeAttribute("alt", "Cover Image");
            writer.writeAttribute("style", "height: 100%");
            writer.endElement("img");
            writer.endElement("body");
            writer.endDocument();

            DataResource coverItem = new DataResource(packager.getEncodingSetting(), packager.getMimeType(), "cover/cover-page.html", Checks.toByteArray(coverBuffer));
            ListUtils.addAndGetIndex(manifestItems, coverItem);
            ListUtils.addAndGetIndex(contentItems, coverItem);
        } finally {
            // The buffer is closed even when building the page throws.
            if (coverBuffer != null) coverBuffer.close();
        }
    }

    /**
     * Code 0 throws IllegalStateException, and any code not listed throws
     * UnsupportedOperationException.
     */
    private static void checkThumbnailFormat(int format) {
        switch (format) {
            case 5:
            case 6:
            case 9:
                break;
            case 0:
                throw new IllegalStateException("Thumbnail data is in unknown format.");
            default:
                throw new UnsupportedOperationException("Only Gif, Jpeg and Png " + "thumbnails are supported for ePub.");
        }
    }
}
