/*
 * Saves one or more pages of a laid-out document as an image. save stores the options, pages,
 * layout state and print options in fields that the helper methods share. It then works out the
 * page count, checks the range, writes either a multi-page TIFF or a single page, and returns the
 * format's MIME type. Each page is turned into a surface by a new RenderVisitor before it is
 * rendered or saved.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.ImageHolder;
import imaging.Surface;
import imaging.TiffWriter;

class PageSaver implements DocumentSaver {

    @Override
    public Geometry save(ImageOptions options) throws Exception {
        pageSet = (ImageSaveOptions) options.kind;

        Context context = options.owner;
        owner = context;
        pageStore = context.getPages();
        renderer = context.getLayoutState();
        format = context.getPrintOptions();


        int actualPageCount = 1;

        if (pageSet.getSaveFormat() == 100) { //TIFF
            // Only TIFF can hold several pages. A limit of Integer.MAX_VALUE means the document's
            // full page count, and any other limit is used as is; other formats always write one
            // page.
            actualPageCount = pageSet.getPageLimit() == Integer.MAX_VALUE ? pageStore.getPageCount() : pageSet.getPageLimit();
        }

        validateRange(pageSet.getFrameIndex(), actualPageCount);

        if (pageSet.getSaveFormat() == 100 && actualPageCount > 1) {// TIFF MULTIPAGE
            writeMultiPage(actualPageCount, options.stream);
        } else {
            writeSinglePage(options.stream);
        }

        return new Geometry(formatName(pageSet.getSaveFormat()));
    }

    /**
     * Starts the file with the first page through write, appends each later page, then finishes.
     * Each page image is disposed after use, and the writer is flushed even if a page fails.
     */
    private void writeMultiPage(int pageCount, ByteSink stream) throws Exception {
        if (pageCount < 2) {
            throw new IllegalArgumentException("Parameter name: actualPageCount");
        }

        // endIndex is exclusive: frame index 2 with count 3 writes pages 2, 3 and 4.
        int pageNumber = pageSet.getFrameIndex();
        int endIndex = pageNumber + pageCount;

        ImageHolder first = loadPage(pageNumber++);

        try {
            TiffWriter stream2 = new TiffWriter();

            try {
                stream2.write(first.getImage(), stream, pageSet.getPngFilterValue(), pageSet.getOrientationValue(), true);

                while (pageNumber < endIndex) {
                    ImageHolder image = loadPage(pageNumber++);

                    try {
                        stream2.appendImage(image);
                    }
                    finally {
                        if (image != null) {
                            image.dispose();
                        }
                    }
                }

                stream2.finish();
            } finally {
                if (stream2 != null) {
                    stream2.flush();
                }
            }
        }
        finally {
            if (first != null) {
                first.dispose();
            }
        }
    }

    /**
     * Saves the frame-index page straight from its surface, without first rendering it to an
     * image.
     */
    private void writeSinglePage(ByteSink output) throws Exception {
        Surface model = getPageModel(pageSet.getFrameIndex());
        ImageSaver.save(model, model.getBounds(), output, pageSet, format);
    }

    private ImageHolder loadPage(int index) throws Exception {
        Surface model = getPageModel(index);
        return ImageSaver.render(model, model.getBounds(), pageSet, format);
    }

    private Surface getPageModel(int index) throws Exception {
        RenderElement item = new RenderElement(owner, pageStore.getPage(index));
        return new RenderVisitor().beginPage(item, renderer);
    }

    /**
     * firstPage must be a valid index, and firstPage plus the count must not exceed the page
     * total. Example: with 10 pages, first 2 and count 4 covers pages 2 to 5, while count 9 fails
     * because 11 > 10.
     */
    private void validateRange(int firstPage, int actualPageCount) {
        int pageCount = pageStore.getPageCount();
        if (firstPage < 0 || firstPage > pageCount - 1) {
            throw new IllegalArgumentException("Parameter name: pageIndex");
        }
        if (actualPageCount < 1 || (firstPage + actualPageCount) > pageCount) {
            throw new IllegalArgumentException("Parameter name: pageCount");
        }
    }

    /**
     * Only the four listed formats are known; any other value throws, after the image has already
     * been written.
     */
    private static String formatName(int saveFormat) {
        switch (saveFormat) {
            case 100:
                return "image/tiff";
            case 101:
                return "image/png";
            case 104:
                return "image/jpeg";
            case 102:
                return "image/bmp";
            default:
                throw new IllegalStateException("Unknown save format requested.");
        }
    }

    /**
     * Set by save and read by the helpers, so the helpers only work during a save call.
     */
    private ImageSaveOptions pageSet;
    private Context owner;
    private PageList pageStore;
    private RenderContext2 renderer;
    private ChangeListener format;
}
