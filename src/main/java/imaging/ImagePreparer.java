package imaging;

/**
 * Readies an image for drawing: a metafile is rendered to a bitmap, whose PNG bytes then stand in
 * the image in place of the metafile; raster images stay as they are.
 */
class ImagePreparer {

    private ImagePreparer() {
    }

    static void prepare(EncodedImage image, ByteSink source) throws Exception {
        // Only a known binary format is turned into a bitmap and replaced. Anything else returns
        // with the image unchanged.
        if (!ImageFormats.isKnownBinaryFormat(ImageFormats.detectFormat(source))) {
            return;
        }
        ImageHolder bitmap = new ImageHolder(source, true);
        try {
            ByteBuffer2 png = new ByteBuffer2();
            bitmap.savePng(png);
            image.setData(png.toArray());
        } finally {
            // The bitmap is released even if saving the PNG fails, and in that case the image
            // keeps its old data.
            bitmap.dispose();
        }
    }
}
