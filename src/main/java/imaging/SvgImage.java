/*
 * Holds one image resource's name and bytes, reads its format and pixel size from the bytes when
 * constructed, and writes one image element that other markup references by that name.
 */
package imaging;

class SvgImage extends ContextHolder {

    private String name;
    private int format;
    private byte[] data;
    private ImageFrame dimensions;

    public SvgImage(String name, byte[] data, SvgExporter exporter) throws Exception {
        super(exporter);
        this.name = name;
        this.data = data;
        format = ImageFormats.detectFormat(data);
        dimensions = ImageFormats.readInfo(data);
    }

    void writeImage() throws Exception {
        String href;
        // Unless embedding is on, the bytes go to a separate file named from the image name and
        // format extension, and the href is whatever writeResourceFile returns; otherwise the
        // bytes are inlined as a base64 data URI.
        if (!((SvgExporter) getContext()).checkResourceFolder().isEmbedImages()) {
            String fileName = StringUtils2.format("{0}.{1}", name, FormatRegistry.getExtension(format));
            href = getContext().writeResourceFile(fileName, data, false);
        } else {
            href = StringUtils2.format("data:{0};base64,{1}", FormatRegistry.getMimeType(format), Conversions.bytesToString(data));
        }

        getLayout().writeStartElement("image");
        getLayout().writeAttribute("id", name);
        getLayout().writeAttribute("xlink:href", href);
        getLayout().writeAttribute("width", NumberFormat2.formatFloat((float) dimensions.getWidth()));
        getLayout().writeAttribute("height", NumberFormat2.formatFloat((float) dimensions.getHeight()));
        getLayout().writeEndElement();
    }

    String getName() {
        return name;
    }
}
