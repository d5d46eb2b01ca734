/*
 * Parses a styleDef element into a ThemeRef. parseStyleDef reads the uniqueId and minVer
 * attributes, then walks the children. Titles, descriptions and style labels accumulate in lists
 * that become arrays at the end, while catLst and scene3d each replace any earlier value. A parser
 * instance is created so that style labels and their text properties can be read through instance
 * methods that share the same reader.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import imaging.NumberFormat2;
import java.util.ArrayList;

class SolidPattern
    extends BaseXmlParser
{

    /**
     * The case labels in the parsing switches are indexes into this list; sp3d at 8 is shared by
     * the style label reader and the text property reader.
     */
    private static final AttributeIndex TAGS = new AttributeIndex(
        "title",
        "desc",
        "catLst",
        "styleLbl",
        "scene3d",
        "extLst",
        "style",
        "txPr",
        "sp3d",
        "flatTx");

    private XmlReader reader;

    private SolidPattern(XmlReader xml)
    {
        reader = xml;
    }

    static ThemeRef parseStyleDef(XmlReader xml)
    {
        // Any other element yields null without being parsed.
        if (!"styleDef".equals(xml.getName()))
        {
            return null;
        }

        SolidPattern parser = new SolidPattern(xml);
        ThemeRef theme = new ThemeRef();
        theme.setUniqueId(xml.getAttributeValue("uniqueId", ""));
        // Missing attributes become empty strings.
        theme.setMinVer(xml.getAttributeValue("minVer", ""));

        ArrayList labels = new ArrayList();
        ArrayList titles = new ArrayList();
        ArrayList descs = new ArrayList();

        while (xml.seekElement("styleDef"))
        {
            switch (TAGS.indexOf(xml.getName()))
            {
                case 0: // title
                    ListUtils.addAndGetIndex(titles, DiagramMetaReader.readLangText(xml));
                    break;

                case 1: // desc
                    ListUtils.addAndGetIndex(descs, DiagramMetaReader.readLangText(xml));
                    break;

                case 2: // catLst
                    theme.setCategories(DiagramMetaReader.readCategories(xml));
                    break;

                case 3: // styleLbl
                    ListUtils.addAndGetIndex(labels, parser.parseStyleLabel());
                    break;

                case 4: // scene3d
                    theme.setScene3d(Scene3dReader.readScene3d(xml));
                    break;

                case 5: // extLst
                    rejectTag(xml);
                    break;

                default:
                    rejectAttribute(xml);
                    break;
            }
        }

        // The lists are converted only after the loop, keeping the order in which the children
        // appeared.
        theme.setStyleLabels((SeriesDefinition[])ListUtils.toTypedArray(labels, SeriesDefinition.class));
        theme.setTitles((LangText[])ListUtils.toTypedArray(titles, LangText.class));
        theme.setDescs((LangText[])ListUtils.toTypedArray(descs, LangText.class));
        return theme;
    }

    private SeriesDefinition parseStyleLabel()
    {
        SeriesDefinition label = new SeriesDefinition();
        // Each styleLbl child fills one field of the label, so a repeated child replaces the
        // earlier value.
        label.setName(reader.getAttributeValue("name", ""));

        while (reader.seekElement("styleLbl"))
        {
            switch (TAGS.indexOf(reader.getName()))
            {
                case 4: // scene3d
                    label.setSeries(Scene3dReader.readScene3d(reader));
                    break;

                case 5: // extLst
                    rejectTag(reader);
                    break;

                case 6: // style
                    label.setTitle(StyleReader2.readStyle(reader));
                    break;

                case 7: // txPr
                    // txPr has its own reader, parseTextProps, which accepts only sp3d and flatTx.
                    label.setLegend(parseTextProps());
                    break;

                case 8: // sp3d
                    label.setAxis(Scene3dReader.readShape3d(reader));
                    break;

                default:
                    rejectAttribute(reader);
                    break;
            }
        }

        return label;
    }

    private AnchorContext parseTextProps()
    {
        AnchorContext frame = new AnchorContext();
        while (reader.seekElement("txPr"))
        {
            switch (TAGS.indexOf(reader.getName()))
            {
                case 8: // sp3d
                    frame.setStyle(Scene3dReader.readShape3d(reader));
                    break;

                case 9: // flatTx
                    frame.setFrame(parseTextColor());
                    break;

                default:
                    rejectAttribute(reader);
                    break;
            }
        }

        return frame;
    }

    private NumericValue2 parseTextColor()
    {
        NumericValue2 value = new NumericValue2();
        // z is parsed as an integer and defaults to 0 when the attribute is absent.
        value.setValue(NumberFormat2.parseTrimmedInt(reader.getAttributeValue("z", "0")));
        return value;
    }
}
