package imaging;

/**
 * Chains through the constructors: stream to InputDocument, then to SvgExporter, then to a writer
 * that shares that exporter.
 */
public class TiffDocument extends ContentVisitor
{
    private SvgExporter exporter;

    /**
     * Creates document using given options.
     *
     * @param options Options to use for writing
     */
    public TiffDocument(ByteSink reader, SvgOptions options) throws Exception
    {
        this(new XmlTextWriter(reader, options.isEnabled()), options);
    }

    private TiffDocument(XmlTextWriter font, SvgOptions options)
    {
        this(new SvgExporter(font, options));
    }

    private TiffDocument(SvgExporter exporter)
    {
        super(exporter, new SvgDocumentWriter(exporter));
        this.exporter = exporter;
    }

    /** The exporter that writes the SVG and names its resources. */
    SvgExporter getOutput()
    {
        return exporter;
    }


}
