package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;

/**
 * Parses custGeom or prstGeom into a ShapeGeometry. Presets are expanded by parsing the text that
 * the resolver supplies.
 */
class GeometryParser extends BaseXmlParser
{

    static ShapeGeometry parseGeometry(XmlReader xml)
    {
        GeometryParser parser = new GeometryParser(xml);
        return parser.parseGeometry();
    }

    private ShapeGeometry parseGeometry()
    {
        switch (TAGS.indexOf(reader.getName()))
        {
        case 0: // custGeom
            parseBody("custGeom", false);
            break;

        case 1: // prstGeom
            String presetGeometry = reader.getAttributeValue("prst", "");
            result.setPresetName(presetGeometry);
            // The prstGeom's own children, parsed with isPreset false, are read only when the
            // preset resolved. Otherwise only the name is recorded.
            if (parsePreset(presetGeometry))
            {
                parseBody("prstGeom", false);
            }
            break;

        default:
            rejectAttribute(reader);
            break;
        }

        return result;
    }

    private boolean parsePreset(String geom)
    {
        // The reader is replaced with one over the preset text and restored in the finally block,
        // even when parsing throws, so the caller carries on from where it was.
        XmlReader saved = reader;
        try
        {
            String trimmedpreset = getResolver().transform(geom);
            // An unresolvable preset parses nothing and returns false.
            if (!Checks.hasText(trimmedpreset))
            {
                return false;
            }
            // Renames the root so it stays distinct from the rect child that parseBody handles.
            // Five characters are cut from each end, so "<rect>X</rect>" becomes
            // "<rect1>X</rect1>".
            if ("rect".equals(geom))
            {
                trimmedpreset = (new StringBuilder()).append("<rect1").append(trimmedpreset.substring(5, 5 + (trimmedpreset.length() - 10))).append("rect1>").toString();
                geom = "rect1";
            }
            reader = new XmlReader(trimmedpreset, null);
            parseBody(geom, true);
            return true;
        } finally
        {
            reader = saved;
        }
    }

    /**
     * Uses no document reader. If the preset does not resolve, the result carries only its name.
     */
    static ShapeGeometry parsePresetGeometry(String preset)
    {
        GeometryParser parser = new GeometryParser(null);
        parser.parsePreset(preset);
        parser.result.setPresetName(preset);
        return parser.result;
    }

    private void parseBody(String tag, boolean isPreset)
    {
        while (reader.seekElement(tag))
        {
            switch (TAGS.indexOf(reader.getName()))
            {
            case 2: // pathLst
                parsePathList();
                break;

            case 3: // avLst
                // avLst entries are added as adjusts, and gdLst entries as guides.
                parseAdjustList(result.getAvValues(), isPreset, reader);
                break;

            case 4: // gdLst
                parseGuideList(isPreset);
                break;

            case 5: // rect
                result.setRect(parseRect());
                break;

            case 6: // ahLst
                rejectTag(reader);
                break;

            case 7: // cxnLst
                rejectTag(reader);
                break;

            default:
                rejectAttribute(reader);
                break;
            }
        }
    }

    /**
     * Any of l, t, r or b that is absent stays "".
     */
    private ExprRect parseRect()
    {
        String left = "";
        String top = "";
        String right = "";
        String bottom = "";

        while (reader.hasNext())
        {
            switch (TAGS.indexOf(reader.getName()))
            {
            case 8: // l
                left = reader.getValue();
                break;

            case 9: // t
                top = reader.getValue();
                break;

            case 10: // r
                right = reader.getValue();
                break;

            case 11: // b
                bottom = reader.getValue();

            default:
                break;
            }
        }

        for (; reader.seekElement("rect"); rejectAttribute(reader))
        {
            ;
        }

        return new ExprRect(left, top, right, bottom);
    }

    private void parseGuideList(boolean isPreset)
    {
        while (reader.seekElement("gdLst"))
        {
            switch (TAGS.indexOf(reader.getName()))
            {
            case 12: // gd
                parseGuide(false, result.getAvValues(), isPreset, reader);
                break;

            default:
                rejectAttribute(reader);
                break;
            }
        }
    }

    /**
     * An entry missing either name or fmla is dropped without notice.
     */
    private static void parseGuide(boolean adjust, ValueResolver3 resolver, boolean isPreset, XmlReader reader)
    {
        String name = reader.getAttributeValue("name", "");
        String exp = reader.getAttributeValue("fmla", "");
        if ("".equals(exp) || "".equals(name))
        {
            return;
        }
        if (adjust)
        {
            resolver.addAdjust(name, exp, isPreset);
        } else
        {
            resolver.addGuide(name, exp, isPreset);
        }
    }

    static void parseAdjustList(ValueResolver3 resolver, boolean isPreset, XmlReader reader)
    {
        while (reader.seekElement("avLst"))
        {
            switch (TAGS.indexOf(reader.getName()))
            {
            case 12: // gd
                parseGuide(true, resolver, isPreset, reader);
                break;

            default:
                rejectAttribute(reader);
                break;
            }
        }
    }

    private void parsePathList()
    {
        while (reader.seekElement("pathLst"))
        {
            switch (TAGS.indexOf(reader.getName()))
            {
            case 13: // path
                PathData path = PathParser2.parse(reader);
                result.addPath(path);
                break;

            default:
                rejectAttribute(reader);
                break;
            }
        }
    }

    private StringTransform getResolver()
    {
        if (resolver == null)
        {
            resolver = new PresetShapeProvider();
        }
        return resolver;
    }

    private GeometryParser(XmlReader xml)
    {
        reader = xml;
        result = new ShapeGeometry();
    }

    private XmlReader reader;
    private ShapeGeometry result;
    private StringTransform resolver;
    /**
     * The switch cases depend on this order: pathLst is 2, rect is 5, l through b are 8 to 11, gd
     * is 12 and path is 13.
     */
    private static final AttributeIndex TAGS = new AttributeIndex(
        "custGeom",
        "prstGeom",
        "pathLst",
        "avLst",
        "gdLst",
        "rect",
        "ahLst",
        "cxnLst",
        "l",
        "t",
        "r",
        "b",
        "gd",
        "path");
}
