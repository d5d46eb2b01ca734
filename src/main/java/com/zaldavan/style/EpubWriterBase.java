/*
 * Base for EPUB package writers: it opens an XML writer over a package entry's content and keeps
 * that entry, the OPF name and the image options. It also offers helpers for metadata elements,
 * the book language and the OEBPS paths of the OPF, HTML and NCX files, which subclasses reach
 * through the package-private getters.
 */
package com.zaldavan.style;

import imaging.Base64Encoder;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.StringUtils2;

abstract class EpubWriterBase extends XmlWriter {
  private PackageEntry source;
  private String opfName;
  private ImageOptions book;
  /**
   * One shared encoder, built with false, is handed to the XML writer of every instance.
   */
  private static ByteCodec DEFAULT_FLAG = new Base64Encoder(false);

  protected EpubWriterBase(String name, String opfName, ImageOptions book) throws Exception {
    this(new PackageEntry(name), opfName, book);
  }

  protected EpubWriterBase(PackageEntry source, String opfName, ImageOptions book) throws Exception {
    // Indenting of the XML output follows the pretty-print setting of the options' kind.
    super(source.getContent(), DEFAULT_FLAG, book.kind.isPrettyPrint(), true);
    this.source = source;
    this.opfName = opfName;
    this.book = book;
  }

  protected void writeMetaElement(String tag, String attrName, String attrValue, String content) {
    // Content without text writes nothing at all, not even an empty element.
    if (Checks.hasText(content)) {
      this.writeStartElement(tag);
      this.writeAttribute(attrName, attrValue);
      this.writeCharacters(content);
      this.writeEndElement();
    }

  }

  protected void writeMetaTag(String name, String content) {
    this.writeStartElement("meta");
    this.writeAttribute("name", name);
    this.writeAttribute("content", content);
    this.writeEndElement();
  }

  protected static String getNamespacePrefix(String title) {
    return Checks.hasText(title) ? title : "Untitled";
  }

  protected String getLanguage() throws Exception {
    // Stays en-US when the first style is null, its locale id is 1024 or the looked-up name has no
    // text; otherwise underscores become hyphens, so a name en_GB yields en-GB.
    String language = "en-US";
    ListNode2 node = this.book.owner.getStyles().get(0);
    if (node != null) {
      int langCode = node.getNumbering().getLocaleId();
      if (langCode != 1024) {
        String langName = LanguageCodes.getName(langCode, false);
        if (Checks.hasText(langName)) {
          language = langName.replace('_', '-');
        }
      }
    }

    return language;
  }

  PackageEntry getSource() {
    return this.source;
  }

  String getOpfName() {
    return this.opfName;
  }

  DocumentExportSource getDocumentInfo() {
    return (DocumentExportSource) this.book.kind;
  }

  Context getContext() {
    return this.book.owner;
  }

  String getOpfPath() {
    return opfPath(this.opfName);
  }

  static String opfPath(String name) {
    return StringUtils2.format("OEBPS/{0}.opf", new Object[]{name});
  }

  static String htmlPath(String name, boolean rootLevel) {
    // With rootLevel the name stands bare, so htmlPath("ch1", true) is ch1.html and
    // htmlPath("ch1", false) is OEBPS/ch1.html.
    return StringUtils2.format(rootLevel ? "{0}.html" : "OEBPS/{0}.html", new Object[]{name});
  }

  static String ncxPath(String name, boolean rootLevel) {
    return StringUtils2.format(rootLevel ? "{0}.ncx" : "OEBPS/{0}.ncx", new Object[]{name});
  }
}
