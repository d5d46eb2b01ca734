package imaging;

import java.util.Iterator;
import java.util.Map;

/**
 * XMP metadata to serialize.
 */
public class XmpMetadata extends ContentStream {

    private boolean skipDublinCore;

    public XmpMetadata(Document3 doc) throws Exception {
        super(doc);
    }

    /**
     * Null or empty content yields "", so empty fields drop their whole element. Nested markup
     * gets surrounding newlines. Example: xmlElement("a", "x") gives "<a>x</a>" plus a newline.
     */
    static String xmlElementWithAttrs(String name, String attributes, String content) {
        return !Checks.hasText(content) ? "" : "<" + name + (StringUtils2.equals(attributes, "") ? "" : " " + attributes) + ">" + (content.startsWith("<") ? "\n" : "") + content + (content.endsWith(">") ? "\n" : "") + "</" + name + ">\n";
    }

    static String xmlElement(String name, String content) {
        return xmlElementWithAttrs(name, "", content);
    }

    /**
     * Unset dates produce no element; set dates use the "s" format with a literal Z appended.
     */
    static String xmpDateElement(String elementName, DateTimeValue value) {
        return DateTimeValue.areEqual(value, DateTimeValue.MIN_VALUE) ? "" : xmlElementWithAttrs(elementName, "", value.format("s") + "Z");
    }

    /**
     * Ampersands are replaced first so the entities added by later replacements are not escaped
     * again. Null or empty input is returned unchanged.
     */
    private static String escapeXml(String str) {
        if (!Checks.hasText(str)) {
            return str;
        }
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void write(PdfSerializer out) throws Exception {
        String startTag = StringUtils2.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", new Object[] { ByteCodec.getUtf8().decode(new byte[] { -17, -69, -65 }) });
        String endTag = "<?xpacket end=\"w\"?>\n";
        DocumentInfo info = getDoc().getImages();
        String rdfXml = xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"", xmpDateElement("xmp:CreateDate", info.getPageMode()) + xmpDateElement("xmp:ModifyDate", info.getDisplayMode()) + xmlElementWithAttrs("xmp:CreatorTool", "", escapeXml(info.getSubject())));
        String customPropsXml = XmpMetadata.customPropsXml(info);
        String dcXml = "";
        String pdfXml = "";
        String pdfaidXml = "";
        // Skipping Dublin Core also drops the pdf and pdfaid descriptions; the xmp and
        // custom-property descriptions are still written.
        if (!skipDublinCore) {
            dcXml = xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"", XmpMetadata.xmlElement("dc:format", "application/pdf") + XmpMetadata.xmlElement("dc:title", XmpMetadata.xmlElement("rdf:Alt", XmpMetadata.xmlElementWithAttrs("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getAuthor())))) + XmpMetadata.xmlElement("dc:creator", XmpMetadata.xmlElement("rdf:Seq", XmpMetadata.xmlElement("rdf:li", escapeXml(info.getCreator())))) + XmpMetadata.xmlElement("dc:description", XmpMetadata.xmlElement("rdf:Alt", XmpMetadata.xmlElementWithAttrs("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getProducer())))));
            pdfXml = xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"", XmpMetadata.xmlElement("pdf:Keywords", escapeXml(info.getKeywords())) + XmpMetadata.xmlElement("pdf:Producer", escapeXml(info.getTitle())));
            // For PDF/A levels other than 1 and 2, both child elements are empty, so this whole
            // description collapses to "".
            pdfaidXml = xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"", XmpMetadata.xmlElement("pdfaid:part", getPdfaPart()) + XmpMetadata.xmlElement("pdfaid:conformance", getPdfaConformance()));
        }
        String rdfDescriptionsXml = xmlElementWithAttrs("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"", rdfXml + dcXml + pdfXml + pdfaidXml + customPropsXml);
        String value = startTag + xmlElementWithAttrs("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdfDescriptionsXml) + endTag;
        // The packet bytes go into the stream body before super.write, which then serializes the
        // stream.
        byte[] utf8bytes = ByteCodec.getUtf8().encode(value);
        writeByteRange(utf8bytes, 0, utf8bytes.length);
        super.write(out);
    }

    /**
     * Levels 1 and 2 both report part 1 and differ only in conformance, A versus B.
     */
    private String getPdfaPart() {
        switch (getDoc().getWriter().getConformanceLevel()) {
            case 1: 
            case 2: {
                return "1";
            }
        }
        return "";
    }

    private String getPdfaConformance() {
        switch (getDoc().getWriter().getConformanceLevel()) {
            case 1: {
                return "A";
            }
            case 2: {
                return "B";
            }
        }
        return "";
    }

    /**
     * Properties are numbered from 1. If there are no fields, index stays 1 and no description is
     * emitted. Keys and values go through toString, so null entries throw.
     */
    private static String customPropsXml(DocumentInfo info) {
        StringBuilder buf = new StringBuilder();
        int index = 1;
        Iterator iterator = info.getCustomFields().iterator();
        while (iterator.hasNext()) {
            Map.Entry kvp = (Map.Entry) iterator.next();
            TextBuilders.appendIfNotNull(buf, xmlElement("custprops:Property" + index, xmlElement("rdf:Description", xmlElement("custprops:Name", escapeXml(kvp.getKey().toString())) + xmlElement("custprops:Value", escapeXml(kvp.getValue().toString())))));
            ++index;
        }
        return index == 1 ? "" : xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:custprops=\"http://custprops.example/\"", buf.toString());
    }

    @Override
    void writeEntries(PdfSerializer out) throws Exception {
        out.writeNameValue("/Type", "/Metadata");
        out.writeNameValue("/Subtype", "/XML");
    }

    @Override
    StreamFilter getFilter() throws Exception {
        if (getDoc().isCompressed()) {
            return null;
        }
        return super.getFilter();
    }

    public void setSkipDublinCore(boolean value) {
        this.skipDublinCore = value;
    }

}
