package imaging;

class ImageObject2 extends CmykColorSpace {

    private ImageStream imageData;
    private SoftMaskObject softMask;
    private ContentStream colorSpace;
    private int paletteSize;

    ImageObject2(Document3 doc, byte[] image, TransformUtil props) throws Exception {
        super(doc);
        imageData = ImageStream.createFromImage(doc, image, props);
    }

    public void applyDecodeParams(Matrix matrix) {
        imageData.addRenderable(matrix);
    }

    /**
     * On any failure, logs a warning and writes an empty image instead, so one bad image does not
     * stop the document.
     */
    @Override
    public void write(PdfSerializer out) throws Exception {
        try {
            writeImage(out);
        } catch (Exception e) {
            getDoc().putStringAt(2, "Unsupported image format.");
            imageData = ImageStream.createFromImage(getDoc(), Checks.emptyBytes(), null);
            writeImage(out);
        }
    }

    /**
     * The palette and soft mask must exist before super.write because writeEntries references
     * them. Both are written after the image and then cleared.
     */
    private void writeImage(PdfSerializer out) throws Exception {
        imageData.writeTo(getData());
        if (imageData.getPalette() != null && imageData.getPalette().length > 0) {
            writePalette(imageData.getPalette());
        }
        if (imageData.getRawData() != null && imageData.getRawData().length > 0) {
            softMask = new SoftMaskObject(getDoc(), imageData.getRawData(), imageData.getDescriptor().getWidth(), imageData.getDescriptor().getHeight(), imageData.isConverted());
        }
        super.write(out);
        if (colorSpace != null) {
            colorSpace.write(out);
            colorSpace = null;
        }
        if (softMask != null) {
            softMask.write(out);
            softMask = null;
        }
    }

    /**
     * Three bytes per entry (red, green, blue), with alpha dropped. Four entries give 12 bytes.
     */
    private void writePalette(ArgbColor[] palette) throws Exception {
        colorSpace = new ContentStream(getDoc());
        paletteSize = palette.length;
        for (int i = 0; i < paletteSize; ++i) {
            colorSpace.writeByte((byte)palette[i].red());
            colorSpace.writeByte((byte)palette[i].green());
            colorSpace.writeByte((byte)palette[i].blue());
        }
    }

    @Override
    StreamFilter getFilter() {
        return imageData.createFilter();
    }

    @Override
    void writeEntries(PdfSerializer out) throws Exception {
        out.writeNameValue("/Type", "/XObject");
        out.writeNameValue("/Subtype", "/Image");
        out.writeNameInt("/Width", imageData.getDescriptor().getWidth());
        out.writeNameInt("/Height", imageData.getDescriptor().getHeight());
        if (imageData.getFilterType() == ImageFilterType.getIndexed()) {
            // The highest palette index is paletteSize - 1; for example, 256 entries give 255.
            out.writeNameValue("/ColorSpace", StringUtils2.format("[{0}/DeviceRGB {1} {2}]", new Object[] { imageData.getFilterType().getPdfName(), paletteSize - 1, colorSpace.getReference() }));
        } else {
            out.writeNameValue("/ColorSpace", imageData.getFilterType().getPdfName());
        }
        out.writeNameInt("/BitsPerComponent", imageData.getBitsPerComponent());
        if (softMask != null) {
            out.writeNameValue("/SMask", softMask.getReference());
        }
    }

}
