package com.zaldavan.style;

import imaging.Checks;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.NumberFormat2;

class TextRunReader extends RubyWriter {

  private DmlContext output;
  private int noteType = 0;
  private static RegexPattern symbolPattern = new RegexPattern("",0);
  

  TextRunReader(DmlContext output) {
    this.output = output;
  }

  @Override
  void writeRubyOptions(BaseLayoutEntity node) throws Exception {
    String content = node.getTextContent();
    if (node.getAttributesField().containsKey(885)) {
      this.writeRuby(this.output, node);
      return;
    } 
    if (!Checks.hasText(content)) {
      return;
    } 

    if (content.charAt(0) == '\u0001') {
      return;
    } 

    if (node.isSymbolRun()) {
      for (int i = 0; i < content.length(); i++) {
        prepareRuby(node);
        DmlWriter writer = output.getWriter();
        String fontName = node.getAttributesField().getAsciiFont().resolveName(output.getDocument().getLayout());
        writer.writeGroup("", "w:font", fontName, "w:char", NumberFormat2.formatIntPad4(content.charAt(i)));
        writeRubyContent(node.getAttributesField());
      }
      return;
    }

    prepareRuby(node);

    for (RegexMatch match : symbolPattern.matchAll(content)) {

      String fieldInstruction = match.getGroups().getGroup(10).getText();
      if (Checks.hasText(fieldInstruction)) {
        writeInstrText(fieldInstruction, node.isDeleted());
        continue;
      }
      if (Checks.hasText(match.getGroups().getGroup(1).getText())) {
        writeFootnoteRef();
        continue;
      }

      if (Checks.hasText(match.getGroups().getGroup(2).getText())) {
        output.getWriter().writeEmptyElement("w:separator");
        continue;
      }

      if (Checks.hasText(match.getGroups().getGroup(3).getText())) {
        output.getWriter().writeEmptyElement("w:continuationSeparator");
        continue;
      }

      if (Checks.hasText(match.getGroups().getGroup(4).getText())) {
        output.getWriter().writeEmptyElement("w:annotationRef");
        continue;
      }

      if (Checks.hasText(match.getGroups().getGroup(5).getText())) {
        writeTab();
        continue;
      }

      if (Checks.hasText(match.getGroups().getGroup(6).getText())) {
        output.getWriter().writeEmptyElement("");
        continue;
      }

      String character = match.getGroups().getGroup(7).getText();
      if (Checks.hasText(character)) {
        writeSymbol(character.charAt(0), node.getAttributesField().getClearType());
        continue;
      }

      if (Checks.hasText(match.getGroups().getGroup(9).getText())) {
        if (!content.startsWith(TextPatterns.STR_1F)) {
          writeRubyContent(node.getAttributesField());
          prepareRuby(node);
        }
        output.getWriter().writeEmptyElement("w:softHyphen");
        continue;
      }
      if (Checks.hasText(match.getGroups().getGroup(8).getText())) {
        if (!content.startsWith(TextPatterns.STR_1E)) {
          writeRubyContent(node.getAttributesField());
          prepareRuby(node);
        }
        output.getWriter().writeEmptyElement("w:noBreakHyphen");
        continue;
      }

    }
    writeRubyContent(node.getAttributesField());
  }

  @Override
  void prepareRuby(BaseLayoutEntity node) throws Exception {
    writeRunProperties(node.getAttributesField(), node, true);
  }

  void writeRunProperties(BorderProperties props, IndexedStore store, boolean frenchOnly)
  throws Exception {
    DmlWriter writer = output.getWriter();

    if (props.hasDeleteRevision()) {

      writer.writeRevisionStart(props.getPrimary(), output.getExportOptions());
    }

    if (props.hasInsertRevision()) {
      writer.writeRevisionStart(props.getSecondary(), output.getExportOptions());
    }

    if (props.hasMoveFromRevision()) {
      writer.writeRevisionStart(props.getMoveFromRevision(), output.getExportOptions());
    }

    if (props.hasMoveToRevision()) {
      writer.writeRevisionStart(props.getMoveToRevision(), output.getExportOptions());
    }

    writer.writeStartElement(writer.isInElement() ? "" : "");

    if (frenchOnly) {
      writer.writeAttributeValue("", BorderTypeMapper.formatRsid(props.getObject(30)));
      if (props.containsKey(40)) {
        String rsid = BorderTypeMapper.formatRsid(props.getObject(40));
        if (!imaging.StringUtils2.equals(rsid, writer.getCurrentRsid())) {

          writer.writeAttribute("w:rsidR", rsid);
        }
      }
    }
    MathRunWriter.writeRunProperties(props, store, false, output);
  }

  @Override
  void writeRubyContent(BorderProperties props) throws Exception {
    DmlWriter writer = output.getWriter();
    writer.writeEndElement();
    if (props.hasInsertRevision()) {
      writer.endRevision();
    }

    if (props.hasDeleteRevision()) {
      writer.endRevision();
    }

    if (props.hasMoveFromRevision()) {
      writer.endRevision();
    }

    if (props.hasMoveToRevision()) {
      writer.endRevision();
    }
  }

  private void writeFootnoteRef() {
    String element = (this.noteType == 0) ? "w:footnoteRef" : "w:endnoteRef";
    output.getWriter().writeEmptyElement(element);
  }

  private void writeInstrText(String instruction, boolean placeholderTag) {
    DmlWriter writer = output.getWriter();
    String element;
    if (output.isInFieldCode()) {
      element = (placeholderTag) ? "w:delInstrText" : "w:instrText";
    } else {
      if (placeholderTag && !writer.isInElement()) {
        element = "w:delText";
      } else {
        element = (writer.isInElement() ? "" : "");
      }
    }
    writer.writeStartElement(element);

    if (instruction.charAt(0) == ' ' || instruction.charAt(instruction.length() - 1) == ' ') {
      writer.writeAttribute("xml:space", "preserve");
    }
    writer.writeCharacters(instruction);
    writer.writeEndElement();
  }

  private void writeTab() {
    output.getWriter().writeEmptyElement("w:tab");
  }

  private void writeSymbol(char symbol, int code) {

    String code2 = null;
    if (symbol == '\u000b' && code != 0) {
      code2 = XmlValueMapper.formatClearType(code);
    }

    if (symbol == '\u000b' && code == 0) {
      output.getWriter().writeEmptyElement("");
    } else {
      output.getWriter().writeGroup("", "w:type", XmlValueMapper.formatBreakType(symbol, true), "w:clear", code2);
    }
  }

  void setNoteType(int noteType) {
    this.noteType = noteType;
  }

}
