/*
 * Writes META-INF/container.xml: a container element with the container namespace and version 1.0,
 * holding one rootfile whose full-path is the OPF path and whose media type names an OEBPS
 * package.
 */
package com.zaldavan.style;

class ContainerXmlWriter extends EpubWriterBase {

    ContainerXmlWriter(String filePath, ImageOptions options) throws Exception {
        super("META-INF/container.xml", filePath, options);
    }

    void writeContainer() {
        this.startDocument();
        this.startElement("container");
        this.writeAttribute("xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
        this.writeAttribute("version", "1.0");

        this.startElement("rootfiles");
        this.startElement("rootfile");
        this.writeAttribute("full-path", this.getOpfPath());
        this.writeAttribute("media-type", "application/oebps-package+xml");
        this.endElement();
        this.endElement();
        this.endDocument();
    }
}
