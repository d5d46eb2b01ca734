package com.zaldavan.style;

import imaging.StringUtils2;

/**
 * Writes a w:ruby element. Subclasses supply the preparation, the text runs and the content
 * written after the element.
 */
abstract class RubyWriter
{
  protected void writeRuby(WriteContext paramWriteContext, BaseLayoutEntity paramBaseLayoutEntity)
    throws Exception
  {
    // Property 885 must hold RubyProperties, and it is read before prepareRuby runs.
    RubyProperties localRubyProperties = (RubyProperties)paramBaseLayoutEntity.getAttributesField().getObject(885);
    prepareRuby(paramBaseLayoutEntity);
    
    XmlWriter localXmlWriter = paramWriteContext.getBounds();
    localXmlWriter.writeStartElement("w:ruby");
    
    localXmlWriter.writeStartElement("w:rubyPr");
    localXmlWriter.writeString("w:rubyAlign", WordValueParser.formatRubyAlign(localRubyProperties.align));
    localXmlWriter.writeInt("w:hps", localRubyProperties.fontSize);
    localXmlWriter.writeInt("w:hpsRaise", localRubyProperties.raise);
    localXmlWriter.writeInt("w:hpsBaseText", localRubyProperties.baseTextFontSize);
    localXmlWriter.writeString("w:lid", LanguageCodes.getName(localRubyProperties.languageId, paramWriteContext.isEmpty()));
    localXmlWriter.writeEndElement("w:rubyPr");
    
    // Children follow the rubyPr, rt, rubyBase order of WordprocessingML.
    localXmlWriter.writeStartElement("w:rt");
    writeRubyOptions(new TextElement2(paramWriteContext.getResources(), localRubyProperties.rubyText, localRubyProperties.rubyTextFormat));
    localXmlWriter.writeEndElement("w:rt");
    
    localXmlWriter.writeStartElement("w:rubyBase");
    writeRubyOptions(new TextElement2(paramWriteContext.getResources(), localRubyProperties.baseText, localRubyProperties.baseTextFormat));
    localXmlWriter.writeEndElement("w:rubyBase");
    
    localXmlWriter.writeEndElement("w:ruby");
    
    // This runs after w:ruby is closed, so its output follows the element.
    writeRubyContent(paramBaseLayoutEntity.getAttributesField());
  }
  
  abstract void prepareRuby(BaseLayoutEntity paramBaseLayoutEntity)
    throws Exception;
  
  abstract void writeRubyOptions(BaseLayoutEntity paramBaseLayoutEntity)
    throws Exception;
  
  abstract void writeRubyContent(BorderProperties paramBorderProperties)
    throws Exception;
}
