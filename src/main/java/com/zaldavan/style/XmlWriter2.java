/*
 * Writes the XML parts of an ODF package. Each root method opens its document element, declares
 * namespaces in nested groups, and leaves the element open for the caller. The groups are the
 * version attributes, then Dublin Core and meta, then the style, text, table, drawing and other
 * content namespaces. The raw helpers build tags from literal strings, so a tag opened by
 * getNamespacePrefix stays open until writeOpenTag, writeEmptyTag or a raw "/>" closes it.
 */
package com.zaldavan.style;

import imaging.Base64Encoder;
import imaging.StringUtils2;

class XmlWriter2 extends XmlWriter {

    XmlWriter2(PackageEntry entry, boolean option) throws Exception {
        // Writes into the content of the given package entry.
        super(entry.getContent(), new Base64Encoder(Boolean.valueOf(false)), option, false);
    }

    void writeContentRoot(ExportContext context) {
        writeStartElement("office:document-content");
        writeCommonNamespaces(context);
    }

    void writeStylesRoot(ExportContext context) {
        writeStartElement("office:document-styles");
        writeCommonNamespaces(context);
    }

    void writeMetaRoot(ExportContext context) {
        writeStartElement("office:document-meta");
        writeDcNamespaces(context);
    }

    void writeSettingsRoot(ExportContext context) {
        writeStartElement("office:document-settings");
        writeVersionNamespaces(context);
        // A settings document takes only the version namespaces plus config.
        writeAttribute("xmlns:config", "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
    }

    /**
     * The manifest root declares only the manifest namespace and no office:version.
     */
    void writeManifestRoot() {
        writeStartElement("manifest:manifest");
        writeAttribute("xmlns:manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
    }

    private void writeCommonNamespaces(ExportContext context) {
        writeDcNamespaces(context);
        writeAttribute("xmlns:style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
        writeAttribute("xmlns:text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        writeAttribute("xmlns:table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
        writeAttribute("xmlns:draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
        writeAttribute("xmlns:fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
        writeAttribute("xmlns:number", "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
        writeAttribute("xmlns:svg", "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
        writeAttribute("xmlns:chart", "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
        writeAttribute("xmlns:dr3d", "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
        writeAttribute("xmlns:math", "http://www.w3.org/1998/Math/MathML");
        writeAttribute("xmlns:form", "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
        writeAttribute("xmlns:script", "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
        writeAttribute("xmlns:ooow", "http://openoffice.org/2004/writer");
        writeAttribute("xmlns:oooc", "http://openoffice.org/2004/calc");
        writeAttribute("xmlns:dom", "http://www.w3.org/2001/xml-events");
    }

    private void writeDcNamespaces(ExportContext context) {
        writeVersionNamespaces(context);
        writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        writeAttribute("xmlns:meta", "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
    }

    private void writeVersionNamespaces(ExportContext context) {
        // Writes "1.1" when the font table reports ODF 1.1, otherwise "1.2".
        writeAttribute("office:version", context.getFontTable().isOdf11() ? "1.1" : "1.2");
        writeAttribute("xmlns:office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        writeAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
        writeAttribute("xmlns:ooo", "http://openoffice.org/2004/office");
    }

    /**
     * Writes "<name " and leaves the tag open for raw attributes.
     */
    void getNamespacePrefix(String name) throws Exception {
        writeRaw(StringUtils2.format("<{0} ", new Object[] {
            name
        }));
    }

    void writeEndTag(String name) throws Exception {
        writeRaw(StringUtils2.format("</{0}>", new Object[] {
            name
        }));
    }

    void writeRawAttribute(String name, String value) {
        // A null value writes nothing. & is replaced before < so the & in &lt; is not escaped
        // again, and double quotes are dropped, so a<"b is written as a&lt;b.
        if (value != null)
            writeRaw(StringUtils2.format("{0}=\"{1}\" ", new Object[] {
                name, value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "")
            }));
    }

    /**
     * Adds one attribute to a tag already opened with getNamespacePrefix and closes the start tag;
     * writeEmptyTag closes it as an empty element instead.
     */
    void writeOpenTag(String name, String value) throws Exception {
        writeRawAttribute(name, value);
        writeRaw(">");
    }

    void writeEmptyTag(String name, String value) throws Exception {
        writeRawAttribute(name, value);
        writeRaw("/>");
    }

    void writeStyleName(String name) {
        String styleName = name;
        // A display name is added only when decoding changes the name.
        String displayName = AttributeUtil.decodeStyleName(name);
        writeAttributeString("style:name", styleName);
        if (!StringUtils2.equals(displayName, styleName))
            writeAttributeString("style:display-name", displayName);
    }

    /**
     * The text without the characters that XML 1.0 cannot carry (control characters other than
     * tab, line feed and carriage return, lone surrogates, U+FFFE and U+FFFF).
     */
    String filterText(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                sb.append(c).append(text.charAt(++i));
            } else if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xFFFD && !Character.isSurrogate(c))) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
