package imaging;

import java.security.MessageDigest;

/**
 * The PDF file being written: the catalog with its page tree, outlines and form, the resources
 * that pages share, the link annotations, the Info dictionary and the encryption. The header goes
 * out on creation, each page as it is finished (writePage), and close writes the rest, the
 * cross-reference table and the trailer.
 */
public class PdfDocument
{
    private PdfSerializer serializer;
    private Document3 doc;
    private PdfResources2 resources;
    private DocumentCatalog catalog;
    private AnnotationList annotations = new AnnotationList();
    private DocumentInfo documentInfo = new DocumentInfo();
    private StandardEncryption encryption;
    private byte[] fileId;
    private ChainLink stream;

    PdfDocument(ByteSink output, PdfWriterOptions options) throws Exception
    {
        options.validate();
        serializer = new PdfSerializer(output);
        doc = new Document3(this, options);
        // The resources come first: the catalog's objects name themselves through them.
        resources = new PdfResources2(doc);
        catalog = new DocumentCatalog(doc);
        // The id must exist before the encryption, which is built from it.
        fileId = createFileId();
        if (options.hasEncryption())
        {
            encryption = new StandardEncryption(doc, fileId);
        }
        // PDF/A-1 is based on PDF 1.4; everything else is written as 1.7 (OpenType font files).
        serializer.writeTokenLine(options.isPdfA() ? "%PDF-1.4" : "%PDF-1.7");
        // A comment of bytes above 127 marks the file as binary for transfer programs.
        serializer.writeTokenLine("%\u00e2\u00e3\u00cf\u00d3");
    }

    private static byte[] createFileId() throws Exception
    {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Both clock readings go in as ASCII digits. nanoTime adds spread for files made within
        // the same millisecond.
        digest.update(Long.toString(System.currentTimeMillis()).getBytes("US-ASCII"));
        digest.update(Long.toString(System.nanoTime()).getBytes("US-ASCII"));
        return digest.digest();
    }

    Document3 getDoc()
    {
        return doc;
    }

    /** Opens a page of the given size in points and lists it in the page tree. */
    PdfPage2 addPage(float width, float height) throws Exception
    {
        PdfPage2 page = new PdfPage2(doc, width, height);
        // Pages are listed when they are opened, so the page tree follows the order pages were
        // added, not the order they are written.
        catalog.getPageTree().addKid(page.getReference());
        return page;
    }

    /** Writes a finished page and its content stream. */
    void writePage(PdfPage2 page) throws Exception
    {
        page.write(serializer);
    }

    /**
     * Writes the shared resources, links, catalog, Info and encryption dictionaries, then the
     * cross-reference table and the trailer. In tagged mode the structure tree is built from the
     * attached content link first.
     */
    void close() throws Exception
    {
        if (doc.isTagged())
        {
            // Set before catalog.write, so the catalog written below includes the structure tree.
            catalog.setStructTree(new StructTreeBuilder(doc).buildTree(stream));
        }
        resources.writeResources(serializer);
        annotations.write(serializer);
        catalog.write(serializer);
        DocInfoWriter info = new DocInfoWriter(doc);
        info.write(serializer);
        // Encryption is switched off here, so the encryption dictionary and the trailer are
        // written in the clear, as PDF requires for both.
        serializer.setEncryptor(null);
        if (encryption != null)
        {
            encryption.write(serializer);
        }
        // The returned value is what startxref repeats below.
        int xref = serializer.writeXref();
        serializer.writeTokenLine("trailer");
        serializer.beginDict();
        // Read only after every object has been registered, so the count covers them all.
        serializer.writeNameInt("/Size", serializer.getObjectCount());
        serializer.writeNameValue("/Root", catalog.getReference());
        serializer.writeNameValue("/Info", info.getReference());
        if (encryption != null)
        {
            serializer.writeNameValue("/Encrypt", encryption.getReference());
        }
        String id = StringUtils2.format("<{0}>", Checks.toHexString(fileId));
        // The same 16-byte id fills both entries, each as 32 hex digits.
        serializer.writeNameValue("/ID", StringUtils2.format("[{0}{1}]", id, id));
        serializer.endDict();
        serializer.writeNewline();
        serializer.writeTokenLine("startxref");
        serializer.writeTokenLine(NumberFormat2.intToString(xref));
        serializer.writeTokenLine("%%EOF");
        serializer.flush();
    }

    PdfResources2 getResources()
    {
        return resources;
    }

    PageTree getPageTree()
    {
        return catalog.getPageTree();
    }

    AnnotationList getAnnotations()
    {
        return annotations;
    }

    OutlineTree getOutlines()
    {
        return catalog.getOutlines();
    }

    DocumentInfo getDocumentInfo()
    {
        return documentInfo;
    }

    public void setInfo(DocumentInfo info)
    {
        // A null argument becomes an empty DocumentInfo, so the field is never null.
        this.documentInfo = info == null ? new DocumentInfo() : info;
    }

    AcroForm getAcroForm()
    {
        return catalog.getAcroForm();
    }

    StandardEncryption getEncryption()
    {
        return encryption;
    }

    public String getLanguage()
    {
        return catalog.getLanguage();
    }

    public void setLanguage(String language)
    {
        catalog.setLanguage(language);
    }

    /** The content link the structure tree is built from in tagged mode. */
    public void setStream(ChainLink stream)
    {
        this.stream = stream;
    }
}
