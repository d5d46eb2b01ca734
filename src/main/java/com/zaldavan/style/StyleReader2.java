/*
 * Parses a style element into a RenderSettings holding up to four indexed references, each with an
 * optional color. readStyle returns null unless the reader is on a style element. It then sends
 * each child, by its name's position in styleRefNames, to one of the private readers, which share
 * the parser's reader and collect colors through readChildren. Children with any other name go to
 * rejectTag.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class StyleReader2 extends BaseXmlParser
{
    private XmlReader reader;
    private static final AttributeIndex styleRefNames = new AttributeIndex("effectRef", "fillRef", "fontRef", "lnRef");

    private StyleReader2(XmlReader reader)
    {
        this.reader = reader;
    }

    static RenderSettings readStyle(XmlReader xmlReader)
    {
        if (!"style".equals(xmlReader.getName()))
            return null;

        StyleReader2 parser = new StyleReader2(xmlReader);
        RenderSettings settings = new RenderSettings();
        while (xmlReader.seekElement("style"))
        {
            switch (styleRefNames.indexOf(xmlReader.getName()))
            {
                case 3:
                    // lnRef is stored as tab settings, fillRef as font settings, fontRef as border
                    // settings and effectRef as layout settings.
                    settings.setTabSettings(parser.readLineRef());
                    break;
                case 1:
                    settings.setFontSettings(parser.readFillRef());
                    break;
                case 2:
                    settings.setBorderSettings(parser.readFontRef());
                    break;
                case 0:
                    settings.setLayoutSettings(parser.readEffectRef());
                    break;
                default:
                    rejectTag(xmlReader);
                    break;
            }
        }
        return settings;
    }

    private LineReference readLineRef()
    {
        LineReference lineRef = new LineReference();
        lineRef.setIndex(reader.getIntAttribute("idx", 0));
        readChildren(lineRef);
        return lineRef;
    }

    private IndexedRef readFontRef()
    {
        IndexedRef fontRef = new IndexedRef();
        // fontRef's idx is text parsed by EnumLookup, with an empty string when absent, unlike the
        // integer idx of the other three.
        fontRef.setIndex(EnumLookup.parseThemeFontType(reader.getAttributeValue("idx", "")));
        readChildren(fontRef);
        return fontRef;
    }

    private FillReference readFillRef()
    {
        FillReference fillRef = new FillReference();
        fillRef.setIndex(reader.getIntAttribute("idx", 0));
        readChildren(fillRef);
        return fillRef;
    }

    private EffectReference readEffectRef()
    {
        EffectReference effectRef = new EffectReference();
        effectRef.setIndex(reader.getIntAttribute("idx", 0));
        readChildren(effectRef);
        return effectRef;
    }

    private void readChildren(StyleBase2 target)
    {
        String name = reader.getName();
        while (reader.seekElement(name))
        {
            // Children for which readSingleColor returns null are skipped; if several yield
            // colors, setStyle is called for each in turn.
            FillSource color = ColorReader.readSingleColor(reader);
            if (color != null)
                target.setStyle(color);
        }
    }
}
