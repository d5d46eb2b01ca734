/*
 * Turns numeric record types and raster-operation codes into readable names, with one lookup per
 * table: EMF, EMF+, WMF and raster operations. Each lookup is a single switch on an exact int
 * value with no masking or range check. The three record lookups return an empty string for a
 * value they don't list, and rasterOpName returns the number's text instead. The EMF and WMF
 * constants declared here also serve as case labels elsewhere, as in DibReader's record switch.
 * Nothing is stored, so results depend only on the argument.
 */
package imaging;

/**
 * Maps EMF, EMF+ and WMF record types and raster-operation codes to their names.
 *
 */
class GdiNames
{

    // EMF record types

    /**
     * Converts between record type and the name of the record.
     */
    public static String emfRecordName(int recordType)
    {
        // Starts empty so that a type with no case, such as 123 or any negative value, comes back
        // as "" rather than null; callers can detect an unknown type with isEmpty().
        String name = "";
        // The labels are the UGNEMF_ constants declared after this method. That compiles because
        // they are static final int constant expressions. It also means a new constant reusing an
        // existing value would be rejected as a duplicate case label.
        switch (recordType)
        {
        // Matching is exact on the raw value: emfRecordName(1) gives "EmfHeader", while
        // emfPlusRecordName(1) gives "" because that table starts at 0x4001.
        case UGNEMF_HEADER:
            name = "EmfHeader";
            break;
        // Type 0 has no constant and maps to "None", which keeps it apart from the empty string
        // returned for unlisted types.
        case 0:
            name = "None";
            break;
        case UGNEMF_POLYBEZIER:
            name = "EmfPolyBezier";
            break;
        case UGNEMF_POLYGON:
            name = "EmfPolygon";
            break;
        case UGNEMF_POLYLINE:
            name = "EmfPolyline";
            break;
        case UGNEMF_POLYBEZIERTO:
            name = "EmfPolyBezierTo";
            break;
        case UGNEMF_POLYLINETO:
            name = "EmfPolylineTo";
            break;
        case UGNEMF_POLYPOLYLINE:
            name = "EmfPolyPolyline";
            break;
        // The case order follows the numeric values 1 to 122, but order has no effect on the
        // result, since each value can match only one label.
        case UGNEMF_POLYPOLYGON:
            name = "EmfPolyPolygon";
            break;
        case UGNEMF_SETWINDOWEXTEX:
            name = "EmfSetWindowExtEx";
            break;
        case UGNEMF_SETWINDOWORGEX:
            name = "EmfSetWindowOrgEx";
            break;
        case UGNEMF_SETVIEWPORTEXTEX:
            name = "EmfSetViewportExtEx";
            break;
        case UGNEMF_SETVIEWPORTORGEX:
            name = "EmfSetViewportOrgEx";
            break;
        case UGNEMF_SETBRUSHORGEX:
            name = "EmfSetBrushOrgEx";
            break;
        // UGNEMF_EOF is 14; naming it here doesn't end any loop, because this method only turns
        // the number into text.
        case UGNEMF_EOF:
            name = "EmfEOF";
            break;
        case UGNEMF_SETPIXELV:
            name = "EmfSetPixelV";
            break;
        case UGNEMF_SETMAPPERFLAGS:
            name = "EmfSetMapperFlags";
            break;
        case UGNEMF_SETMAPMODE:
            name = "EmfSetMapMode";
            break;
        case UGNEMF_SETBKMODE:
            name = "EmfSetBkMode";
            break;
        case UGNEMF_SETPOLYFILLMODE:
            name = "EmfSetPolyFillMode";
            break;
        case UGNEMF_SETROP2:
            name = "EmfSetROP2";
            break;
        case UGNEMF_SETSTRETCHBLTMODE:
            name = "EmfSetStretchBltMode";
            break;
        case UGNEMF_SETTEXTALIGN:
            name = "EmfSetTextAlign";
            break;
        case UGNEMF_SETCOLORADJUSTMENT:
            name = "EmfSetColorAdjustment";
            break;
        case UGNEMF_SETTEXTCOLOR:
            name = "EmfSetTextColor";
            break;
        case UGNEMF_SETBKCOLOR:
            name = "EmfSetBkColor";
            break;
        case UGNEMF_OFFSETCLIPRGN:
            name = "EmfOffsetClipRgn";
            break;
        case UGNEMF_MOVETOEX:
            name = "EmfMoveToEx";
            break;
        case UGNEMF_SETMETARGN:
            name = "EmfSetMetaRgn";
            break;
        case UGNEMF_EXCLUDECLIPRECT:
            name = "EmfExcludeClipRect";
            break;
        case UGNEMF_INTERSECTCLIPRECT:
            name = "EmfIntersectClipRect";
            break;
        case UGNEMF_SCALEVIEWPORTEXTEX:
            name = "EmfScaleViewportExtEx";
            break;
        case UGNEMF_SCALEWINDOWEXTEX:
            name = "EmfScaleWindowExtEx";
            break;
        case UGNEMF_SAVEDC:
            name = "EmfSaveDC";
            break;
        case UGNEMF_RESTOREDC:
            name = "EmfRestoreDC";
            break;
        case UGNEMF_SETWORLDTRANSFORM:
            name = "EmfSetWorldTransform";
            break;
        case UGNEMF_MODIFYWORLDTRANSFORM:
            name = "EmfModifyWorldTransform";
            break;
        case UGNEMF_SELECTOBJECT:
            name = "EmfSelectObject";
            break;
        case UGNEMF_CREATEPEN:
            name = "EmfCreatePen";
            break;
        case UGNEMF_CREATEBRUSHINDIRECT:
            name = "EmfCreateBrushIndirect";
            break;
        case UGNEMF_DELETEOBJECT:
            name = "EmfDeleteObject";
            break;
        case UGNEMF_ANGLEARC:
            name = "EmfAngleArc";
            break;
        case UGNEMF_ELLIPSE:
            name = "EmfEllipse";
            break;
        case UGNEMF_RECTANGLE:
            name = "EmfRectangle";
            break;
        case UGNEMF_ROUNDRECT:
            name = "EmfRoundRect";
            break;
        case UGNEMF_ARC:
            name = "EmfArc";
            break;
        case UGNEMF_CHORD:
            name = "EmfChord";
            break;
        case UGNEMF_PIE:
            name = "EmfPie";
            break;
        case UGNEMF_SELECTPALETTE:
            name = "EmfSelectPalette";
            break;
        case UGNEMF_CREATEPALETTE:
            name = "EmfCreatePalette";
            break;
        case UGNEMF_SETPALETTEENTRIES:
            name = "EmfSetPaletteEntries";
            break;
        case UGNEMF_RESIZEPALETTE:
            name = "EmfResizePalette";
            break;
        case UGNEMF_REALIZEPALETTE:
            name = "EmfRealizePalette";
            break;
        case UGNEMF_EXTFLOODFILL:
            name = "EmfExtFloodFill";
            break;
        case UGNEMF_LINETO:
            name = "EmfLineTo";
            break;
        case UGNEMF_ARCTO:
            name = "EmfArcTo";
            break;
        case UGNEMF_POLYDRAW:
            name = "EmfPolyDraw";
            break;
        case UGNEMF_SETARCDIRECTION:
            name = "EmfSetArcDirection";
            break;
        case UGNEMF_SETMITERLIMIT:
            name = "EmfSetMiterLimit";
            break;
        case UGNEMF_BEGINPATH:
            name = "EmfBeginPath";
            break;
        case UGNEMF_ENDPATH:
            name = "EmfEndPath";
            break;
        case UGNEMF_CLOSEFIGURE:
            name = "EmfCloseFigure";
            break;
        case UGNEMF_FILLPATH:
            name = "EmfFillPath";
            break;
        case UGNEMF_STROKEANDFILLPATH:
            name = "EmfStrokeAndFillPath";
            break;
        case UGNEMF_STROKEPATH:
            name = "EmfStrokePath";
            break;
        case UGNEMF_FLATTENPATH:
            name = "EmfFlattenPath";
            break;
        case UGNEMF_WIDENPATH:
            name = "EmfWidenPath";
            break;
        case UGNEMF_SELECTCLIPPATH:
            name = "EmfSelectClipPath";
            break;
        case UGNEMF_ABORTPATH:
            name = "EmfAbortPath";
            break;
        // Value 69 lies between UGNEMF_ABORTPATH (68) and UGNEMF_GDICOMMENT (70) and has no
        // constant, so it is matched as a literal; the number is padded to three digits in the
        // name.
        case 69:                // reserved
            name = "EmfReserved_069";
            break;
        case UGNEMF_GDICOMMENT:
            name = "EmfGdiComment";
            break;
        case UGNEMF_FILLRGN:
            name = "EmfFillRgn";
            break;
        case UGNEMF_FRAMERGN:
            name = "EmfFrameRgn";
            break;
        case UGNEMF_INVERTRGN:
            name = "EmfInvertRgn";
            break;
        case UGNEMF_PAINTRGN:
            name = "EmfPaintRgn";
            break;
        case UGNEMF_EXTSELECTCLIPRGN:
            name = "EmfExtSelectClipRgn";
            break;
        case UGNEMF_BITBLT:
            name = "EmfBitBlt";
            break;
        case UGNEMF_STRETCHBLT:
            name = "EmfStretchBlt";
            break;
        case UGNEMF_MASKBLT:
            name = "EmfMaskBlt";
            break;
        case UGNEMF_PLGBLT:
            name = "EmfPlgBlt";
            break;
        case UGNEMF_SETDIBITSTODEVICE:
            name = "EmfSetDIBitsToDevice";
            break;
        case UGNEMF_STRETCHDIBITS:
            name = "EmfStretchDIBits";
            break;
        // The constant ends in W but the returned name drops it. Code comparing against this
        // string must use exactly "EmfExtCreateFontIndirect".
        case UGNEMF_EXTCREATEFONTINDIRECTW:
            name = "EmfExtCreateFontIndirect";
            break;
        // The A and W variants keep their suffixes, so 83 and 84 give different names; the same
        // holds for the PolyTextOut pair at 96 and 97.
        case UGNEMF_EXTTEXTOUTA:
            name = "EmfExtTextOutA";
            break;
        case UGNEMF_EXTTEXTOUTW:
            name = "EmfExtTextOutW";
            break;
        // Types 85 to 92 keep the 16 suffix in their names, so emfRecordName(86) gives
        // "EmfPolygon16" and emfRecordName(3) gives "EmfPolygon".
        case UGNEMF_POLYBEZIER16:
            name = "EmfPolyBezier16";
            break;
        case UGNEMF_POLYGON16:
            name = "EmfPolygon16";
            break;
        case UGNEMF_POLYLINE16:
            name = "EmfPolyline16";
            break;
        case UGNEMF_POLYBEZIERTO16:
            name = "EmfPolyBezierTo16";
            break;
        case UGNEMF_POLYLINETO16:
            name = "EmfPolylineTo16";
            break;
        case UGNEMF_POLYPOLYLINE16:
            name = "EmfPolyPolyline16";
            break;
        case UGNEMF_POLYPOLYGON16:
            name = "EmfPolyPolygon16";
            break;
        case UGNEMF_POLYDRAW16:
            name = "EmfPolyDraw16";
            break;
        case UGNEMF_CREATEMONOBRUSH:
            name = "EmfCreateMonoBrush";
            break;
        case UGNEMF_CREATEDIBPATTERNBRUSHPT:
            name = "EmfCreateDIBPatternBrushPt";
            break;
        case UGNEMF_EXTCREATEPEN:
            name = "EmfExtCreatePen";
            break;
        case UGNEMF_POLYTEXTOUTA:
            name = "EmfPolyTextOutA";
            break;
        case UGNEMF_POLYTEXTOUTW:
            name = "EmfPolyTextOutW";
            break;
        case UGNEMF_SETICMMODE:
            name = "EmfSetICMMode";
            break;
        case UGNEMF_CREATECOLORSPACE:
            name = "EmfCreateColorSpace";
            break;
        case UGNEMF_SETCOLORSPACE:
            name = "EmfSetColorSpace";
            break;
        case UGNEMF_DELETECOLORSPACE:
            name = "EmfDeleteColorSpace";
            break;
        case UGNEMF_GLSRECORD:
            name = "EmfGLSRecord";
            break;
        case UGNEMF_GLSBOUNDEDRECORD:
            name = "EmfGLSBoundedRecord";
            break;
        case UGNEMF_PIXELFORMAT:
            name = "EmfPixelFormat";
            break;
        case UGNEMF_DRAWESCAPE:
            name = "EmfDrawEscape";
            break;
        case UGNEMF_EXTESCAPE:
            name = "EmfExtEscape";
            break;
        case UGNEMF_STARTDOC:
            name = "EmfStartDoc";
            break;
        case UGNEMF_SMALLTEXTOUT:
            name = "EmfSmallTextOut";
            break;
        case UGNEMF_FORCEUFIMAPPING:
            name = "EmfForceUFIMapping";
            break;
        case UGNEMF_NAMEDESCAPE:
            name = "EmfNamedEscape";
            break;
        case UGNEMF_COLORCORRECTPALETTE:
            name = "EmfColorCorrectPalette";
            break;
        case UGNEMF_SETICMPROFILEA:
            name = "EmfSetICMProfileA";
            break;
        case UGNEMF_SETICMPROFILEW:
            name = "EmfSetICMProfileW";
            break;
        case UGNEMF_ALPHABLEND:
            name = "EmfAlphaBlend";
            break;
        case UGNEMF_SETLAYOUT:
            name = "EmfSetLayout";
            break;
        case UGNEMF_TRANSPARENTBLT:
            name = "EmfTransparentBlt";
            break;
        // Value 117 sits between UGNEMF_TRANSPARENTBLT (116) and UGNEMF_GRADIENTFILL (118) without
        // a constant, and is named the same way as 69.
        case 117: // reserved
            name = "EmfReserved_117";
            break;
        case UGNEMF_GRADIENTFILL:
            name = "EmfGradientFill";
            break;
        case UGNEMF_SETLINKEDUFIS:
            name = "EmfSetLinkedUFIs";
            break;
        case UGNEMF_SETTEXTJUSTIFICATION:
            name = "EmfSetTextJustification";
            break;
        case UGNEMF_COLORMATCHTOTARGETW:
            name = "EmfColorMatchToTargetW";
            break;
        // 122 is the highest listed type; 123 and above fall through to the empty name.
        case UGNEMF_CREATECOLORSPACEW:
            name = "EmfCreateColorSpaceW";
            break;
        }
        // The only exit: every case assigns name and breaks, so the result is either a listed name
        // or the initial "".
        return name;
    }

    /**
     * Values run 1 to 122 without gaps except 69 and 117. Those two have no constant and appear
     * only as literals in emfRecordName. Each constant here has a case in that switch.
     */
    public static final int
            UGNEMF_HEADER = 1, UGNEMF_POLYBEZIER = 2, UGNEMF_POLYGON = 3, UGNEMF_POLYLINE = 4,
            UGNEMF_POLYBEZIERTO = 5, UGNEMF_POLYLINETO = 6, UGNEMF_POLYPOLYLINE = 7,
            UGNEMF_POLYPOLYGON = 8, UGNEMF_SETWINDOWEXTEX = 9, UGNEMF_SETWINDOWORGEX = 10,
            UGNEMF_SETVIEWPORTEXTEX = 11, UGNEMF_SETVIEWPORTORGEX = 12, UGNEMF_SETBRUSHORGEX = 13,
            UGNEMF_EOF = 14, UGNEMF_SETPIXELV = 15, UGNEMF_SETMAPPERFLAGS = 16, UGNEMF_SETMAPMODE = 17,
            UGNEMF_SETBKMODE = 18, UGNEMF_SETPOLYFILLMODE = 19, UGNEMF_SETROP2 = 20,
            UGNEMF_SETSTRETCHBLTMODE = 21, UGNEMF_SETTEXTALIGN = 22, UGNEMF_SETCOLORADJUSTMENT = 23,
            UGNEMF_SETTEXTCOLOR = 24, UGNEMF_SETBKCOLOR = 25, UGNEMF_OFFSETCLIPRGN = 26,
            UGNEMF_MOVETOEX = 27, UGNEMF_SETMETARGN = 28, UGNEMF_EXCLUDECLIPRECT = 29,
            UGNEMF_INTERSECTCLIPRECT = 30, UGNEMF_SCALEVIEWPORTEXTEX = 31, UGNEMF_SCALEWINDOWEXTEX = 32,
            UGNEMF_SAVEDC = 33, UGNEMF_RESTOREDC = 34, UGNEMF_SETWORLDTRANSFORM = 35,
            UGNEMF_MODIFYWORLDTRANSFORM = 36, UGNEMF_SELECTOBJECT = 37, UGNEMF_CREATEPEN = 38,
            UGNEMF_CREATEBRUSHINDIRECT = 39, UGNEMF_DELETEOBJECT = 40, UGNEMF_ANGLEARC = 41,
            UGNEMF_ELLIPSE = 42, UGNEMF_RECTANGLE = 43, UGNEMF_ROUNDRECT = 44,
            UGNEMF_ARC = 45, UGNEMF_CHORD = 46, UGNEMF_PIE = 47,
            UGNEMF_SELECTPALETTE = 48, UGNEMF_CREATEPALETTE = 49, UGNEMF_SETPALETTEENTRIES = 50,
            UGNEMF_RESIZEPALETTE = 51, UGNEMF_REALIZEPALETTE = 52, UGNEMF_EXTFLOODFILL = 53,
            UGNEMF_LINETO = 54, UGNEMF_ARCTO = 55, UGNEMF_POLYDRAW = 56,
            UGNEMF_SETARCDIRECTION = 57, UGNEMF_SETMITERLIMIT = 58, UGNEMF_BEGINPATH = 59,
            UGNEMF_ENDPATH = 60, UGNEMF_CLOSEFIGURE = 61, UGNEMF_FILLPATH = 62,
            UGNEMF_STROKEANDFILLPATH = 63, UGNEMF_STROKEPATH = 64, UGNEMF_FLATTENPATH = 65,
            UGNEMF_WIDENPATH = 66, UGNEMF_SELECTCLIPPATH = 67, UGNEMF_ABORTPATH = 68,
            UGNEMF_GDICOMMENT = 70, UGNEMF_FILLRGN = 71, UGNEMF_FRAMERGN = 72,
            UGNEMF_INVERTRGN = 73, UGNEMF_PAINTRGN = 74, UGNEMF_EXTSELECTCLIPRGN = 75,
            UGNEMF_BITBLT = 76, UGNEMF_STRETCHBLT = 77, UGNEMF_MASKBLT = 78,
            UGNEMF_PLGBLT = 79, UGNEMF_SETDIBITSTODEVICE = 80, UGNEMF_STRETCHDIBITS = 81,
            UGNEMF_EXTCREATEFONTINDIRECTW = 82,
            UGNEMF_EXTTEXTOUTA = 83, UGNEMF_EXTTEXTOUTW = 84,
            UGNEMF_POLYBEZIER16 = 85, UGNEMF_POLYGON16 = 86, UGNEMF_POLYLINE16 = 87,
            UGNEMF_POLYBEZIERTO16 = 88, UGNEMF_POLYLINETO16 = 89, UGNEMF_POLYPOLYLINE16 = 90,
            UGNEMF_POLYPOLYGON16 = 91, UGNEMF_POLYDRAW16 = 92, UGNEMF_CREATEMONOBRUSH = 93,
            UGNEMF_CREATEDIBPATTERNBRUSHPT = 94,
            UGNEMF_EXTCREATEPEN = 95, UGNEMF_POLYTEXTOUTA = 96, UGNEMF_POLYTEXTOUTW = 97,
            UGNEMF_SETICMMODE = 98, UGNEMF_CREATECOLORSPACE = 99, UGNEMF_SETCOLORSPACE = 100,
            UGNEMF_DELETECOLORSPACE = 101, UGNEMF_GLSRECORD = 102, UGNEMF_GLSBOUNDEDRECORD = 103,
            UGNEMF_PIXELFORMAT = 104, UGNEMF_DRAWESCAPE = 105, UGNEMF_EXTESCAPE = 106,
            UGNEMF_STARTDOC = 107, UGNEMF_SMALLTEXTOUT = 108, UGNEMF_FORCEUFIMAPPING = 109,
            UGNEMF_NAMEDESCAPE = 110, UGNEMF_COLORCORRECTPALETTE = 111, UGNEMF_SETICMPROFILEA = 112,
            UGNEMF_SETICMPROFILEW = 113, UGNEMF_ALPHABLEND = 114, UGNEMF_SETLAYOUT = 115,
            UGNEMF_TRANSPARENTBLT = 116, UGNEMF_GRADIENTFILL = 118,
            UGNEMF_SETLINKEDUFIS = 119, UGNEMF_SETTEXTJUSTIFICATION = 120,
            UGNEMF_COLORMATCHTOTARGETW = 121,
            UGNEMF_CREATECOLORSPACEW = 122;


    // EMF+ record types

    /**
     * Converts between EMF+ record type and the name of the record.
     */
    public static String emfPlusRecordName(int recordType)
    {
        // Has no constants: the hex codes appear only as literals, and each case returns directly
        // rather than assigning a variable.
        switch (recordType)
        {
        // The codes run without gaps from 0x4001 to 0x403A, 58 values in all, each with its own
        // name.
        case 0x4001:
            return "EmfPlusHeader";
        case 0x4002:
            return "EmfPlusEndOfFile";
        case 0x4003:
            return "EmfPlusComment";
        case 0x4004:
            return "EmfPlusGetDC";
        case 0x4005:
            return "EmfPlusMultiFormatStart";
        case 0x4006:
            return "EmfPlusMultiFormatSection";
        case 0x4007:
            return "EmfPlusMultiFormatEnd";
        case 0x4008:
            return "EmfPlusObject";
        case 0x4009:
            return "EmfPlusClear";
        case 0x400A:
            return "EmfPlusFillRects";
        case 0x400B:
            return "EmfPlusDrawRects";
        case 0x400C:
            return "EmfPlusFillPolygon";
        case 0x400D:
            return "EmfPlusDrawLines";
        case 0x400E:
            return "EmfPlusFillEllipse";
        case 0x400F:
            return "EmfPlusDrawEllipse";
        case 0x4010:
            return "EmfPlusFillPie";
        case 0x4011:
            return "EmfPlusDrawPie";
        case 0x4012:
            return "EmfPlusDrawArc";
        case 0x4013:
            return "EmfPlusFillRegion";
        case 0x4014:
            return "EmfPlusFillPath";
        case 0x4015:
            return "EmfPlusDrawPath";
        case 0x4016:
            return "EmfPlusFillClosedCurve";
        case 0x4017:
            return "EmfPlusDrawClosedCurve";
        case 0x4018:
            return "EmfPlusDrawCurve";
        case 0x4019:
            return "EmfPlusDrawBeziers";
        case 0x401A:
            return "EmfPlusDrawImage";
        case 0x401B:
            return "EmfPlusDrawImagePoints";
        case 0x401C:
            return "EmfPlusDrawString";
        case 0x401D:
            return "EmfPlusSetRenderingOrigin";
        case 0x401E:
            return "EmfPlusSetAntiAliasMode";
        case 0x401F:
            return "EmfPlusSetTextRenderingHint";
        case 0x4020:
            return "EmfPlusSetTextContrast";
        case 0x4021:
            return "EmfPlusSetInterpolationMode";
        case 0x4022:
            return "EmfPlusSetPixelOffsetMode";
        case 0x4023:
            return "EmfPlusSetCompositingMode";
        case 0x4024:
            return "EmfPlusSetCompositingQuality";
        case 0x4025:
            return "EmfPlusSave";
        case 0x4026:
            return "EmfPlusRestore";
        case 0x4027:
            return "EmfPlusBeginContainer";
        case 0x4028:
            return "EmfPlusBeginContainerNoParams";
        case 0x4029:
            return "EmfPlusEndContainer";
        case 0x402A:
            return "EmfPlusSetWorldTransform";
        case 0x402B:
            return "EmfPlusResetWorldTransform";
        case 0x402C:
            return "EmfPlusMultiplyWorldTransform";
        case 0x402D:
            return "EmfPlusTranslateWorldTransform";
        case 0x402E:
            return "EmfPlusScaleWorldTransform";
        case 0x402F:
            return "EmfPlusRotateWorldTransform";
        case 0x4030:
            return "EmfPlusSetPageTransform";
        case 0x4031:
            return "EmfPlusResetClip";
        case 0x4032:
            return "EmfPlusSetClipRect";
        case 0x4033:
            return "EmfPlusSetClipPath";
        case 0x4034:
            return "EmfPlusSetClipRegion";
        case 0x4035:
            return "EmfPlusOffsetClip";
        case 0x4036:
            return "EmfPlusDrawDriverString";
        case 0x4037:
            return "EmfPlusStrokeFillPath";
        case 0x4038:
            return "EmfPlusSerializableObject";
        case 0x4039:
            return "EmfPlusSetTSGraphics";
        case 0x403A:
            return "EmfPlusSetTSClip";
        // Unlike emfRecordName, 0 gets no "None" here; it returns "" like any other unlisted
        // value.
        default:
            return "";
        }
    }


    // WMF record types

    /**
     * Converts between WMF record type and the name of the record.
     */
    public static String wmfRecordName(int recordType)
    {
        // Same pattern as emfRecordName: "" for any unlisted value and "None" only for 0.
        String name = "";
        switch (recordType)
        {
        // The same number can name different records in each table: 0x001E (30) is "WmfSaveDC"
        // here, but emfRecordName(30) is "EmfIntersectClipRect". Callers must choose the lookup by
        // the metafile format.
        case 0:
            name = "None";
            break;
        // Capitalisation of the returned names varies, for example "WmfSetBkColor" next to
        // "WmfSETROP2", "WmfSTRETCHBLT", "WmfBITBLT" and "WmfPATBLT". Exact string comparisons
        // must use these spellings as written.
        case WMR_SETBKCOLOR:
            name = "WmfSetBkColor";
            break;
        case WMR_SETROP2:
            name = "WmfSETROP2";
            break;
        case WMR_SETRELABS:
            name = "WmfSETRELABS";
            break;
        case WMR_SETMAPMODE:
            name = "WmfSetMapMode";
            break;
        case WMR_SETBKMODE:
            name = "WmfSetBkMode";
            break;
        case WMR_SETLAYOUT:
            name = "WmfSETLAYOUT";
            break;
        case WMR_DELETEOBJECT:
            name = "WmfDeleteObject";
            break;
        case WMR_SETMAPPERFLAGS:
            name = "WmfSetMapperFlags";
            break;
        case WMR_SELECTPALETTE:
            name = "WmfSelectPalette";
            break;
        case WMR_SETPOLYFILLMODE:
            name = "WmfSetPolyFillMode";
            break;
        case WMR_SETSTRETCHBLTMODE:
            name = "WmfSetStretchBltMode";
            break;
        case WMR_OFFSETVIEWPORTORG:
            name = "WmfOffsetViewportOrg";
            break;
        case WMR_SCALEVIEWPORTEXT:
            name = "WmfScaleViewportExt";
            break;
        case WMR_OFFSETWINDOWORG:
            name = "WmfOffsetWindowOrg";
            break;
        case WMR_SCALEWINDOWEXT:
            name = "WmfScaleWindowExt";
            break;
        case WMR_SAVEDC:
            name = "WmfSaveDC";
            break;
        // DibReader's processRecord accepts WMR_SETWINDOWORG and WMR_SETWINDOWEXT by returning
        // true and returns false for every other type.
        case WMR_SETWINDOWORG:
            name = "WmfSetWindowOrg";
            break;
        case WMR_SETWINDOWEXT:
            name = "WmfSetWindowExt";
            break;
        case WMR_SETVIEWPORTORG:
            name = "WmfSetViewportOrg";
            break;
        case WMR_SETVIEWPORTEXT:
            name = "WmfSetViewportExt";
            break;
        case WMR_RESTOREDC:
            name = "WmfRestoreDC";
            break;
        case WMR_REALIZEPALETTE:
            name = "WmfRealizePalette";
            break;
        case WMR_ANIMATEPALETTE:
            name = "WmfAnimatePalette";
            break;
        case WMR_SETPALENTRIES:
            name = "WmfSetPalEntries";
            break;
        case WMR_POLYGON:
            name = "WmfPolygon";
            break;
        case WMR_POLYLINE:
            name = "WmfPolyline";
            break;
        case WMR_SETTEXTCOLOR:
            name = "WmfSetTextColor";
            break;
        case WMR_SETTEXTALIGN:
            name = "WmfSetTextAlign";
            break;
        case WMR_SETTEXTCHAREXTRA:
            name = "WmfSetTextCharExtra";
            break;
        case WMR_SETTEXTJUSTIFICATION:
            name = "WmfSetTextJustification";
            break;
        case WMR_POLYPOLYGON:
            name = "WmfPolyPolygon";
            break;
        case WMR_EXTTEXTOUT:
            name = "WmfExtTextOut";
            break;
        case WMR_STRETCHBLT:
            name = "WmfSTRETCHBLT";
            break;
        case WMR_DIBSTRETCHBLT:
            name = "WmfDibStretchBlt";
            break;
        // WMR_STRETCHDIB is the only type from which DibReader extracts bitmap bytes, after
        // skipping the record's first 22 bytes.
        case WMR_STRETCHDIB:
            name = "WmfStretchDib";
            break;
        case WMR_SETDIBTODEV:
            name = "WmfSetDibToDev";
            break;
        case WMR_DIBBITBLT:
            name = "WmfDibBitBlt";
            break;
        case WMR_DIBCREATEPATTERNBRUSH:
            name = "WmfDibCreatePatternBrush";
            break;
        case WMR_BITBLT:
            name = "WmfBITBLT";
            break;
        case WMR_EXTFLOODFILL:
            name = "WmfExtFloodFill";
            break;
        case WMR_RESIZEPALETTE:
            name = "WmfResizePalette";
            break;
        case WMR_CREATEPALETTE:
            name = "WmfCreatePalette";
            break;
        case WMR_CREATEPATTERNBRUSH:
            name = "WmfCreatePatternBrush";
            break;
        case WMR_CREATEPENINDIRECT:
            name = "WmfCreatePenIndirect";
            break;
        case WMR_CREATEFONTINDIRECT:
            name = "WmfCreateFontIndirect";
            break;
        case WMR_CREATEBRUSHINDIRECT:
            name = "WmfCreateBrushIndirect";
            break;
        case WMR_CREATEREGION:
            name = "WmfCreateRegion";
            break;
        case WMR_SELECTOBJECT:
            name = "WmfSelectObject";
            break;
        case WMR_ESCAPE:
            name = "WmfEscape";
            break;
        case WMR_MOVETO:
            name = "WmfMoveTo";
            break;
        case WMR_LINETO:
            name = "WmfLineTo";
            break;
        case WMR_ELLIPSE:
            name = "WmfEllipse";
            break;
        case WMR_RECTANGLE:
            name = "WmfRectangle";
            break;
        case WMR_EXCLUDECLIPRECT:
            name = "WmfExcludeClipRect";
            break;
        case WMR_INTERSECTCLIPRECT:
            name = "WmfIntersectClipRect";
            break;
        case WMR_OFFSETCLIPRGN:
            name = "WmfOffsetClipRgn";
            break;
        case WMR_ROUNDRECT:
            name = "WmfRoundRect";
            break;
        case WMR_FILLREGION:
            name = "WmfFillRegion";
            break;
        case WMR_FRAMEREGION:
            name = "WmfFrameRegion";
            break;
        case WMR_SETPIXEL:
            name = "WmfSetPixel";
            break;
        case WMR_INVERTREGION:
            name = "WmfInvertRegion";
            break;
        case WMR_PAINTREGION:
            name = "WmfPaintRegion";
            break;
        case WMR_ARC:
            name = "WmfArc";
            break;
        case WMR_PIE:
            name = "WmfPie";
            break;
        case WMR_CHORD:
            name = "WmfChord";
            break;
        case WMR_TEXTOUT:
            name = "WmfTextOut";
            break;
        // The returned name leaves out the "Ext" in the constant: WMR_EXTSELECTCLIPRGN gives
        // "WmfSelectClipRegion".
        case WMR_EXTSELECTCLIPRGN:
            name = "WmfSelectClipRegion";
            break;
        case WMR_FLOODFILL:
            name = "WmfFloodFill";
            break;
        case WMR_PATBLT:
            name = "WmfPATBLT";
            break;
        }
        // Single exit, as in emfRecordName: either a case's name or the initial empty string.
        return name;
    }

    /**
     * Listed in no numeric order and with gaps between values, so lookups go through the switch
     * above rather than by array index. DibReader uses three of these constants as case labels.
     * Every constant here has a case in wmfRecordName.
     */
    public static final int
            WMR_SETBKCOLOR = 0x0201,
            WMR_SETROP2 = 0x0104,
            WMR_SETRELABS = 0x0105,
            WMR_SETMAPMODE = 0x0103,
            WMR_SETBKMODE = 0x0102,
            WMR_SETLAYOUT = 0x0149,
            WMR_DELETEOBJECT = 0x01f0,
            WMR_SETMAPPERFLAGS = 0x0231,
            WMR_SELECTPALETTE = 0x0234,
            WMR_SETPOLYFILLMODE = 0x0106,
            WMR_SETSTRETCHBLTMODE = 0x0107,
            WMR_OFFSETVIEWPORTORG = 0x0211,
            WMR_SCALEVIEWPORTEXT = 0x0412,
            WMR_OFFSETWINDOWORG = 0x020f,
            WMR_SCALEWINDOWEXT = 0x0410,
            WMR_SAVEDC = 0x001e,
            WMR_SETWINDOWORG = 0x020b,
            WMR_SETWINDOWEXT = 0x020c,
            WMR_SETVIEWPORTORG = 0x020d,
            WMR_SETVIEWPORTEXT = 0x020e,
            WMR_RESTOREDC = 0x0127,
            WMR_REALIZEPALETTE = 0x0035,
            WMR_ANIMATEPALETTE = 0x0436,
            WMR_SETPALENTRIES = 0x0037,
            WMR_POLYGON = 0x0324,
            WMR_POLYLINE = 0x0325,
            WMR_SETTEXTCOLOR = 0x0209,
            WMR_SETTEXTALIGN = 0x012e,
            WMR_SETTEXTCHAREXTRA = 0x0108,
            WMR_SETTEXTJUSTIFICATION = 0x020a,
            WMR_POLYPOLYGON = 0x0538,
            WMR_EXTTEXTOUT = 0x0a32,
            WMR_STRETCHBLT = 0x0b23,
            WMR_DIBSTRETCHBLT = 0x0b41,
            WMR_STRETCHDIB = 0x0f43,
            WMR_SETDIBTODEV = 0x0d33,
            WMR_DIBBITBLT = 0x0940,
            WMR_DIBCREATEPATTERNBRUSH = 0x0142,
            WMR_BITBLT = 0x0922,
            WMR_EXTFLOODFILL = 0x0548,
            WMR_RESIZEPALETTE = 0x0139,
            WMR_CREATEPALETTE = 0x00f7,
            WMR_CREATEPATTERNBRUSH = 0x01f9,
            WMR_CREATEPENINDIRECT = 0x02fa,
            WMR_CREATEFONTINDIRECT = 0x02fb,
            WMR_CREATEBRUSHINDIRECT = 0x02fc,
            WMR_CREATEREGION = 0x06ff,
            WMR_SELECTOBJECT = 0x012d,
            WMR_ESCAPE = 0x0626,
            WMR_MOVETO = 0x0214,
            WMR_LINETO = 0x0213,
            WMR_ELLIPSE = 0x0418,
            WMR_RECTANGLE = 0x041b,
            WMR_EXCLUDECLIPRECT = 0x0415,
            WMR_INTERSECTCLIPRECT = 0x0416,
            WMR_OFFSETCLIPRGN = 0x0220,
            WMR_ROUNDRECT = 0x061c,
            WMR_FILLREGION = 0x0228,
            WMR_FRAMEREGION = 0x0429,
            WMR_SETPIXEL = 0x041f,
            WMR_INVERTREGION = 0x012a,
            WMR_PAINTREGION = 0x012b,
            WMR_ARC = 0x0817,
            WMR_PIE = 0x081a,
            WMR_CHORD = 0x0830,
            WMR_TEXTOUT = 0x0521,
            WMR_EXTSELECTCLIPRGN = 0x012c,
            WMR_FLOODFILL = 0x0419,
            WMR_PATBLT = 0x061d;


    // Ternary raster-operation codes

    /**
     * Converts between ternary raster operation code and the name of the code.
     */
    public static String rasterOpName(int code)
    {
        // No initial value is needed because every branch, default included, assigns name before
        // the return. Removing the default would leave name not definitely assigned, and the
        // method would no longer compile.
        String name;
        // Codes are compared as whole 32-bit values, so a code with extra bits set matches no
        // named case. For example, 0x40CC0020 is neither "SrcCopy" nor "CaptureBlt" and falls to
        // the default.
        switch (code)
        {
        // As an int literal, 0x80000000 is Integer.MIN_VALUE, so a code read into an int with its
        // top bit set still matches this case.
        case 0x80000000:
            name = "NoMirrorBitmap";
            break;
        // RenderContext2.getBrush tests the same literal and paints with black for it.
        case 0x00000042:
            name = "Blackness";
            break;
        case 0x001100A6:
            name = "NotSrcErase";
            break;
        case 0x00330008:
            name = "NotSrcCopy";
            break;
        case 0x00440328:
            name = "SrcErase";
            break;
        case 0x00550009:
            name = "DstInvert";
            break;
        case 0x005A0049:
            name = "PatInvert";
            break;
        case 0x00660046:
            name = "SrcInvert";
            break;
        case 0x008800C6:
            name = "SrcAnd";
            break;
        // Returns "D" as written; callers comparing names get that one-letter string.
        case 0x00AA0029:
            name = "D";
            break;
        case 0x00BB0226:
            name = "MergePaint";
            break;
        case 0x00C000CA:
            name = "MergeCopy";
            break;
        case 0x00CC0020:
            name = "SrcCopy";
            break;
        case 0x00EE0086:
            name = "SrcPaint";
            break;
        case 0x00F00021:
            name = "PatCopy";
            break;
        case 0x00FB0A09:
            name = "PatPaint";
            break;
        // RenderContext2.getBrush also tests this literal and paints with white for it; for every
        // other code it uses the selected brush.
        case 0x00FF0062:
            name = "Whiteness";
            break;
        // The second single-bit value, besides 0x80000000; both appear out of numeric order among
        // the other codes.
        case 0x40000000:
            name = "CaptureBlt";
            break;
        default:
            // Unlisted codes, such as 0, get whatever text StringUtils2.format makes of the
            // number, so this method, unlike the record lookups, returns a non-empty string.
            name = StringUtils2.format("{0}", code);
            break;
        }
        return name;
    }
}
