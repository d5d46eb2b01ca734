package com.zaldavan.style;

/**
 * Holds one warning raised during conversion.
 */
public class WarningInfo
{
    private int type;
    private int source;
    private String description;

    WarningInfo(int type, int source, String description)
    {
        this.type = type;
        this.source = source;
        this.description = description;
    }

    /// <summary>
    /// Maps an internal warning code to the corresponding WarningType flag.
    /// </summary>
    static int toTypeFlag(int type)
    {
        switch(type)
        {
        case 0:
                return WarningType.DATA_LOSS;
        case 1:
                return WarningType.MAJOR_FORMATTING_LOSS;
        case 2:
                return WarningType.MINOR_FORMATTING_LOSS;
        case 3:
                return WarningType.FONT_SUBSTITUTION;
        case 4:
                return WarningType.UNEXPECTED_CONTENT;
        }
        return WarningType.MINOR_FORMATTING_LOSS;
    }

    /// <summary>
    /// Maps an internal warning source code to the corresponding WarningSource value.
    /// </summary>
    static int toSourceCode(int source)
    {
        switch(source)
        {
        case 1:
                return WarningSource.SHAPES;
        case 2:
                return WarningSource.DRAWING_ML;
        case 3:
                return WarningSource.METAFILE;
        case 4:
                return WarningSource.SWF;
        case 5:
                return WarningSource.XPS;
        case 6:
                return WarningSource.PDF;
        case 7:
                return WarningSource.IMAGE;
        }
        return WarningSource.UNKNOWN;
    }

    /// <summary>
    /// Returns the name of warning source.
    /// </summary>
    static String toSourceName(int source)
    {
        switch(source)
        {
        case 0: //Unknown
                return "Unknown";
        case 1: //Layout
                return "Layout";
        case 2: //DrawingML
                return "DrawingML";
        case 3: //OfficeMath
                return "OfficeMath";           
        case 4: //Shapes
                return "Shapes";
        case 5: //Metafile
                return "Metafile";
        case 6: //Swf
                return "Swf";
        case 7: //Xps
                return "Xps";
        case 8: //Pdf
                return "Pdf";
        case 9: //Image
                return "Image";
        case 10: //Docx
                    return "Docx";
        case 11: //Doc
                    return "Doc";
        case 12: //Text
                    return "Text";
        case 13: //Rtf
                    return "Rtf";
        case 14: //WordML
                    return "WordML";
        case 15: //Nrx
                    return "Nrx";
        case 16: //Odt
                    return "Odt";
        case 17: //Html
                    return "Html";
        default:
            throw new IllegalArgumentException("Parameter name: warningSource");
        }
    }

    /// <summary>
    /// Returns warning type.
    /// </summary>
    public int getType()
    {
        return type;
    }

    /// <summary>
    /// Returns warning description.
    /// </summary>
    public String getDescription()
    {
        return description;
    }

    /// <summary>
    /// Returns warning source. See <c>WarningSource</c> for more information.
    /// </summary>
    public int getSource()
    {
        return source;
    }
}
