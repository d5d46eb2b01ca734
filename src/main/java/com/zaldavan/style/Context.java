package com.zaldavan.style;

import imaging.ByteSink;
import imaging.FileUtils2;
import imaging.FlatXmlPackage;
import imaging.PackageBase;
import imaging.Part;
import imaging.StreamUtils;
import imaging.ZipPackage;
import java.io.File;
import java.io.InputStream;

/**
 * The document: node type 1, whose children are the sections. It opens from a file or stream
 * through the reader for the detected or given load format, and saves through the saver for the
 * save format of its options, or of the output name's extension.
 */
public class Context extends Document2<ElementWrapper> {

    /**
     * Creates a blank document.
     */
    public Context() {
        this(true);
    }

    /**
     * @param blank whether the document gets one empty section; readers load into a document
     * without it.
     */
    Context(boolean blank) {
        if (blank) {
            ensureMinimum();
        }
    }

    public Context(String fileName) throws Exception {
        this(fileName, new ResourceLoadOptions());
    }

    public Context(String fileName, ResourceLoadOptions options) throws Exception {
        this(false);
        ByteSink stream = FileUtils2.openMode(fileName);
        try {
            load(stream, options);
        } finally {
            stream.close();
        }
    }

    public Context(ByteSink stream) throws Exception {
        this(stream, new ResourceLoadOptions());
    }

    public Context(ByteSink stream, ResourceLoadOptions options) throws Exception {
        this(false);
        load(stream, options);
    }

    public Context(InputStream stream) throws Exception {
        this(StreamUtils.readAll(stream), new ResourceLoadOptions());
    }

    /**
     * With load format AUTO the format comes from the detector; the stream is then read by the
     * reader for that format.
     */
    private void load(ByteSink stream, ResourceLoadOptions options) throws Exception {
        if (options == null) {
            options = new ResourceLoadOptions();
        }
        FormatDetector detector = new FormatDetector();
        FormatOptions detected = detector.detect(stream);
        int format = options.getResourceType() == LoadFormat.AUTO ? detected.getMaxLevel() : options.getResourceType();
        if (detected.isEnabled()) {
            throw new IllegalStateException("The document is encrypted and cannot be opened.");
        }
        try {
            switch (format) {
                case LoadFormat.DOC:
                case LoadFormat.DOT:
                case LoadFormat.DOC_PRE_WORD_97:
                    new DocumentConverter(detector.getStorage(), null, this, options).convert();
                    break;
                case LoadFormat.DOCX:
                case LoadFormat.DOCM:
                case LoadFormat.DOTX:
                case LoadFormat.DOTM:
                case LoadFormat.FLAT_OPC:
                case LoadFormat.FLAT_OPC_MACRO_ENABLED:
                case LoadFormat.FLAT_OPC_TEMPLATE:
                case LoadFormat.FLAT_OPC_TEMPLATE_MACRO_ENABLED:
                    PackageBase pkg = format >= LoadFormat.FLAT_OPC ? new FlatXmlPackage(stream) : new ZipPackage(stream);
                    Part main = pkg.getRelatedPart(null, XmlNamespaces.lookupUri(0, false) + "/officeDocument");
                    if (main == null) {
                        main = pkg.requireRelatedPart(null, "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument");
                    }
                    new MainStoryBuilder(pkg, main, this, options, new CellContext()).buildDocument();
                    break;
                case LoadFormat.RTF:
                    new RtfDocumentReader(stream, this, options).readDocument();
                    break;
                case LoadFormat.WORD_ML:
                    new WordDocumentParser(stream, this, options).parseDocument();
                    break;
                case LoadFormat.HTML:
                    new HtmlImporter(LoadFormat.HTML, new ResourceLoader(options.getFileOptions())).importHtml(stream, detected.getCulture(), new Section(this));
                    break;
                case LoadFormat.MHTML:
                    new MhtmlPartParser(options).load(stream, this);
                    break;
                case LoadFormat.ODT:
                case LoadFormat.OTT:
                    new OdfImportContext(stream, this, options.getResourceOptions()).runPostProcessors();
                    break;
                case LoadFormat.TEXT:
                    readText(stream, detected);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported file format: " + LoadFormat.toName(format) + ".");
            }
        } catch (Exception ex) {
            throw ImageFormatMapper.wrapException(ex);
        }
        setOriginalLoadFormat(format);
    }

    /**
     * Each line of the text becomes a paragraph of the last section's body.
     */
    private void readText(ByteSink stream, FormatOptions detected) throws Exception {
        ensureMinimum();
        byte[] bytes = new byte[(int) (stream.getLength() - stream.getPosition())];
        stream.read(bytes, 0, bytes.length);
        String text = new String(bytes, detected.getCharset() != null ? detected.getCharset() : java.nio.charset.StandardCharsets.UTF_8);
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        Body body = getLastSection().getBody();
        body.removeAllChildren();
        for (String line : text.split("\r\n|\r|\n", -1)) {
            Paragraph paragraph = new Paragraph(this);
            if (line.length() > 0) {
                paragraph.appendChild(new TextElement2(this, line));
            }
            body.appendChild(paragraph);
        }
    }

    /**
     * Saves in the format that the file name's extension names.
     */
    public Geometry save(String fileName) throws Exception {
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        int saveFormat = dot < 0 ? 0 : ImageFormatMapper.fromFileExtension(name.substring(dot).toLowerCase());
        if (saveFormat == 0) {
            throw new IllegalArgumentException("Cannot tell the save format from the file name '" + fileName + "'.");
        }
        return save(fileName, saveFormat);
    }

    public Geometry save(String fileName, int saveFormat) throws Exception {
        return save(fileName, ExportSource.forSaveFormat(saveFormat));
    }

    public Geometry save(String fileName, ExportSource options) throws Exception {
        ByteSink stream = FileUtils2.open(fileName);
        try {
            return save(stream, fileName, options);
        } finally {
            stream.close();
        }
    }

    public Geometry save(ByteSink stream, int saveFormat) throws Exception {
        return save(stream, ExportSource.forSaveFormat(saveFormat));
    }

    public Geometry save(ByteSink stream, ExportSource options) throws Exception {
        return save(stream, "", options);
    }

    /**
     * Hands the save context to the saver that the options' save format names.
     */
    private Geometry save(ByteSink stream, String fileName, ExportSource options) throws Exception {
        ImageOptions context = new ImageOptions(this, stream, fileName, options);
        switch (options.getFormat()) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return new DocxSaver().save(context);
            case 40:
                return new PdfExporter().save(context);
            case 43:
                return new FlashImageHandler().save(context);
            case 44:
                return new SvgImageHandler().save(context);
            case 45:
                return new HtmlWriterHandler().save(context);
            case 42:
                return new XmlDocumentWriter().save(context);
            case 47:
                return new PostScriptWriter().save(context);
            case 50:
                return new HtmlHandler().convert(context);
            case 51:
                return new MhtmlSaver().save(context);
            case 52:
                return new EpubWriter().export(context);
            case 60:
            case 61:
                return new ExportContext().begin(context);
            case 70:
                return new PlainTextVisitor().convert(context);
            case 100:
            case 101:
            case 102:
            case 104:
                return new PageSaver().save(context);
            default:
                throw new IllegalArgumentException("Saving in " + ImageFormatMapper.getSaveFormatName(options.getFormat()) + " format is not supported.");
        }
    }

    @Override
    public int getNodeType() {
        return 1;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return visitNode(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception {
        return visitor.leave(this);
    }

    @Override
    boolean acceptChild(BookmarkElement child) {
        return child.getNodeType() == 2;
    }
}
