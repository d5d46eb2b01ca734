/*
 * Writes a ruby annotation as a WordprocessingML w:ruby element. Its properties come first, then
 * the ruby text and the base text, each rendered through a subclass hook. The attributes'
 * remaining content follows after the element closes.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

abstract class RubyWriter
{
  protected void writeRuby(WriteContext context, BaseLayoutEntity entity)
    throws Exception
  {
    RubyProperties ruby = (RubyProperties)entity.getAttributesField().getObject(885);
    // Runs after the properties are fetched and before any markup is written.
    prepareRuby(entity);
    
    XmlWriter writer = context.getBounds();
    writer.writeStartElement("w:ruby");
    
    writer.writeStartElement("w:rubyPr");
    writer.writeString("w:rubyAlign", WordValueParser.formatRubyAlign(ruby.align));
    writer.writeInt("w:hps", ruby.fontSize);
    writer.writeInt("w:hpsRaise", ruby.raise);
    writer.writeInt("w:hpsBaseText", ruby.baseTextFontSize);
    writer.writeString("w:lid", LanguageCodes.getName(ruby.languageId, context.isEmpty()));
    writer.writeEndElement("w:rubyPr");
    
    writer.writeStartElement("w:rt");
    writeRubyOptions(new TextElement2(context.getResources(), ruby.rubyText, ruby.rubyTextFormat));
    writer.writeEndElement("w:rt");
    
    writer.writeStartElement("w:rubyBase");
    writeRubyOptions(new TextElement2(context.getResources(), ruby.baseText, ruby.baseTextFormat));
    writer.writeEndElement("w:rubyBase");
    
    writer.writeEndElement("w:ruby");
    
    // Called only after w:ruby is closed, so whatever it emits follows the ruby element.
    writeRubyContent(entity.getAttributesField());
  }
  
  abstract void prepareRuby(BaseLayoutEntity entity)
    throws Exception;
  
  abstract void writeRubyOptions(BaseLayoutEntity entity)
    throws Exception;
  
  abstract void writeRubyContent(BorderProperties props)
    throws Exception;
}
