/*
 * Translates between the short names of style attributes (highlight colours, margins, alignment,
 * line ends and dashes, text layout, fill patterns, blend modes, 3-D presets, numbering schemes
 * and more) and the integer codes stored for them. Each attribute kind has its own static BiMap,
 * filled once in the static block when the class is initialised. A matching parse/format method
 * pair reads that map in both directions: parse turns a name into a code through getValue, and
 * format turns a code back into a name through getName. Most parse methods pass their own default
 * code and most format methods pass an empty string. Scheme colours add a fixed permutation, so
 * callers work with theme slot numbers rather than the alphabetical codes the map holds.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.BiMap;
import imaging.ColorTable;

/**
 * Package-private holder of lookup tables; every member is static, so callers reach it through the
 * class name without an instance.
 */
class EnumLookup {

    /**
     * Eleven highlight names on codes 0 through 10, each code used once; read by parseHighlight
     * and formatHighlight.
     */
    private static BiMap highlightColors = new BiMap();
    /**
     * Holds the same five name-code pairs as compoundLineTypes below.
     */
    private static BiMap compoundLines = new BiMap();
    /**
     * Holds the same three name-code pairs as penCapTypes below: rnd 0, sq 1, flat 2.
     */
    private static BiMap lineCapTypes = new BiMap();
    /**
     * Codes 0 through 5; this class has a parse method for it but no format method.
     */
    private static BiMap pageMarginTypes = new BiMap();
    /**
     * Same codes as pageMarginTypes for margin, page, insideMargin and outsideMargin, but codes 2
     * and 3 name topMargin and bottomMargin here instead of leftMargin and rightMargin.
     */
    private static BiMap headerFooterMarginTypes = new BiMap();
    /**
     * Codes 0 through 7; parse and format both fall back to 2, which is "column".
     */
    private static BiMap textPositionTypes = new BiMap();
    /**
     * Codes 0 through 7; parse and format both fall back to 2, which is "paragraph".
     */
    private static BiMap paragraphMarginTypes = new BiMap();
    /**
     * Codes 1 through 5; no name is put on code 0, which is the parse default and the value
     * formatHorizontalAlign uses for null.
     */
    private static BiMap horizontalAlignTypes = new BiMap();
    /**
     * Same 1 through 5 numbering idea as horizontalAlignTypes, with top 1 and bottom 3 in the
     * places of left and right.
     */
    private static BiMap verticalAlignTypes = new BiMap();
    private static BiMap wrapSideTypes = new BiMap();
    /**
     * A ColorTable rather than a BiMap: each preset colour name maps straight to an ArgbColor
     * constant instead of an integer code.
     */
    private static ColorTable presetColorMap = new ColorTable();
    /**
     * Codes follow the alphabetical order of the names (accent1 0 through tx2 16);
     * parseSchemeColor and formatSchemeColor translate them to and from the theme slot order.
     */
    private static BiMap themeColorIndexes = new BiMap();      //Preset scheme color indexes
    /**
     * Holds the same eleven name-code pairs as lineDashPresets.
     */
    private static BiMap lineDashStyles = new BiMap();        //0x000-0x00a
    private static BiMap arrowLengths = new BiMap();          //0x0000-0x0002
    private static BiMap arrowWidths = new BiMap();           //0x0000-0x0002
    private static BiMap lineEndTypes = new BiMap();          //0x0000-0x0005
    /**
     * Code 3 for "xy" equals code 1 for "x" plus code 2 for "y".
     */
    private static BiMap connectorSiteTypes = new BiMap();    //0x0000-0x0003
    private static BiMap geometryTypes = new BiMap();         //0x0000-0x0002
    private static BiMap penCapTypes = new BiMap();           //0x0000-0x0002
    private static BiMap compoundLineTypes = new BiMap();     //0x0000-0x0004
    private static BiMap lineDashPresets = new BiMap();       //0x0000-0x000a
    private static BiMap textVerticalTypes = new BiMap();     //0x0000-0x0006
    /**
     * Three modes; "clip" is 2 here but 1 in textOverflowTypes, so the two maps' codes must not be
     * mixed.
     */
    private static BiMap textOverflowModes = new BiMap();     //0x0000-0x0002
    private static BiMap textOverflowTypes = new BiMap();     //0x0000-0x0001
    private static BiMap verticalTextAnchors = new BiMap();   //0x0000-0x0004
    private static BiMap textWrapTypes = new BiMap();         //0x0000-0x0002
    private static BiMap paragraphAlignTypes = new BiMap();   //0x0000-0x0006
    private static BiMap textAnchorPositions = new BiMap();   //0x0000-0x0004
    private static BiMap capsTypes = new BiMap();             //0x0000-0x0002
    private static BiMap strikeTypes = new BiMap();           //0x0000-0x0002
    /**
     * Eighteen underline styles whose codes are not contiguous; see the values set in the static
     * block.
     */
    private static BiMap underlineTypes = new BiMap();
    /**
     * Fifty-three pattern names that fill codes 0 through 52 exactly once each.
     */
    private static BiMap patternTypes = new BiMap();
    private static BiMap anchorPositions = new BiMap();       //0x0000-0x0009
    private static BiMap printModes = new BiMap();            //0x0000-0x0004
    /**
     * Shares only "darken" 0 with blendModesLess; "lighten" is 1 here but 2 there.
     */
    private static BiMap blendModes = new BiMap();            //0x0000-0x0004
    private static BiMap blendModesLess = new BiMap();
    /**
     * Twenty shadow presets numbered in string-sort order of their names, not in numeric order.
     */
    private static BiMap shadowPresets = new BiMap();
    private static BiMap themeFontTypes = new BiMap();
    /**
     * Forty-one warp names on codes 1 through 41; no name is put on code 0.
     */
    private static BiMap warpPresets = new BiMap();
    /**
     * Sixty-two camera names on codes 0 through 61, numbered in the order they are put.
     */
    private static BiMap cameraPresets = new BiMap();
    /**
     * Eight positions with no centre; this shifts "r", "bl", "b" and "br" one lower than in
     * anchorPositions.
     */
    private static BiMap tileAlignments = new BiMap();
    private static BiMap lightRigPresets = new BiMap();
    private static BiMap materialPresets = new BiMap();
    private static BiMap bevelPresets = new BiMap();
    /**
     * Forty-one scheme names on codes 3 through 43; codes 0 to 2 carry no name.
     */
    private static BiMap numberingSchemes = new BiMap();

    static {

        // Static initializers run in textual order, so every map field above is already
        // constructed when this block fills it; it runs once, on first use of the class, before
        // any parse or format method can read a table.
        highlightColors.put("auto", 1);
        highlightColors.put("black", 8);
        highlightColors.put("blackGray", 6);
        highlightColors.put("blackWhite", 7);
        highlightColors.put("clr", 0);
        highlightColors.put("gray", 2);
        highlightColors.put("grayWhite", 5);
        highlightColors.put("hidden", 10);
        highlightColors.put("invGray", 4);
        highlightColors.put("ltGray", 3);
        highlightColors.put("white", 9);

        // thickThin is 2 and thinThick 3, as in compoundLineTypes, even though thinThick is put
        // first here.
        compoundLines.put("sng", 0);
        compoundLines.put("dbl", 1);
        compoundLines.put("thinThick", 3);
        compoundLines.put("thickThin", 2);
        compoundLines.put("tri", 4);

        lineCapTypes.put("flat", 2);
        lineCapTypes.put("sq", 1);
        lineCapTypes.put("rnd", 0);

        // Margin kinds for page-relative positions; parsePageMargin falls back to 1, "page".
        pageMarginTypes.put("insideMargin", 4);
        pageMarginTypes.put("leftMargin", 2);
        pageMarginTypes.put("margin", 0);
        pageMarginTypes.put("outsideMargin", 5);
        pageMarginTypes.put("page", 1);
        pageMarginTypes.put("rightMargin", 3);

        // Header and footer margin kinds; parseHeaderMargin falls back to 1, "page".
        headerFooterMarginTypes.put("bottomMargin", 3);
        headerFooterMarginTypes.put("insideMargin", 4);
        headerFooterMarginTypes.put("margin", 0);
        headerFooterMarginTypes.put("outsideMargin", 5);
        headerFooterMarginTypes.put("page", 1);
        headerFooterMarginTypes.put("topMargin", 2);

        // Text-relative position kinds; "column" at 2 is the code both the parse and the
        // null-format paths use.
        textPositionTypes.put("character", 3);
        textPositionTypes.put("column", 2);
        textPositionTypes.put("insideMargin", 6);
        textPositionTypes.put("leftMargin", 4);
        textPositionTypes.put("margin", 0);
        textPositionTypes.put("outsideMargin", 7);
        textPositionTypes.put("page", 1);
        textPositionTypes.put("rightMargin", 5);

        // Paragraph-relative margin kinds; "paragraph" at 2 is the code both the parse and the
        // null-format paths use.
        paragraphMarginTypes.put("bottomMargin", 5);
        paragraphMarginTypes.put("insideMargin", 6);
        paragraphMarginTypes.put("line", 3);
        paragraphMarginTypes.put("margin", 0);
        paragraphMarginTypes.put("outsideMargin", 7);
        paragraphMarginTypes.put("page", 1);
        paragraphMarginTypes.put("paragraph", 2);
        paragraphMarginTypes.put("topMargin", 4);

        horizontalAlignTypes.put("center", 2);
        horizontalAlignTypes.put("inside", 4);
        horizontalAlignTypes.put("left", 1);
        horizontalAlignTypes.put("outside", 5);
        horizontalAlignTypes.put("right", 3);

        verticalAlignTypes.put("bottom", 3);
        verticalAlignTypes.put("center", 2);
        verticalAlignTypes.put("inside", 4);
        verticalAlignTypes.put("outside", 5);
        verticalAlignTypes.put("top", 1);

        // Wrap sides; parseWrapSide falls back to 0, "bothSides".
        wrapSideTypes.put("bothSides", 0);
        wrapSideTypes.put("largest", 3);
        wrapSideTypes.put("left", 1);
        wrapSideTypes.put("right", 2);

        // Keys are the camelCase preset names with dk, lt and med prefixes; "cyan" is stored under
        // the AQUA constant.
        presetColorMap.put("aliceBlue", ArgbColor.ALICE_BLUE);
        presetColorMap.put("antiqueWhite", ArgbColor.ANTIQUE_WHITE);
        presetColorMap.put("aquamarine", ArgbColor.AQUAMARINE);
        presetColorMap.put("azure", ArgbColor.AZURE);
        presetColorMap.put("beige", ArgbColor.BEIGE);
        presetColorMap.put("bisque", ArgbColor.BISQUE);
        presetColorMap.put("black", ArgbColor.BLACK);
        presetColorMap.put("blanchedAlmond", ArgbColor.BLANCHED_ALMOND);
        presetColorMap.put("blue", ArgbColor.BLUE);
        presetColorMap.put("blueViolet", ArgbColor.BLUE_VIOLET);
        presetColorMap.put("brown", ArgbColor.BROWN);
        presetColorMap.put("burlyWood", ArgbColor.BURLYWOOD);
        presetColorMap.put("cadetBlue", ArgbColor.CADET_BLUE);
        presetColorMap.put("chartreuse", ArgbColor.CHARTREUSE);
        presetColorMap.put("chocolate", ArgbColor.CHOCOLATE);
        presetColorMap.put("coral", ArgbColor.CORAL);
        presetColorMap.put("cornflowerBlue", ArgbColor.CORNFLOWER_BLUE);
        presetColorMap.put("cornsilk", ArgbColor.CORNSILK);
        presetColorMap.put("crimson", ArgbColor.CRIMSON);
        presetColorMap.put("cyan", ArgbColor.AQUA);
        presetColorMap.put("deepPink", ArgbColor.DARK_PEACH);
        presetColorMap.put("deepSkyBlue", ArgbColor.DEEP_PINK_RED);
        presetColorMap.put("dimGray", ArgbColor.DIM_GRAY);
        presetColorMap.put("dkBlue", ArgbColor.DARK_CYAN);
        presetColorMap.put("dkCyan", ArgbColor.DARK_TURQUOISE);
        presetColorMap.put("dkGoldenrod", ArgbColor.DARK_GRAY_BLUE);
        presetColorMap.put("dkGray", ArgbColor.DARK_KHAKI);
        presetColorMap.put("dkGreen", ArgbColor.DARK_GREEN);
        presetColorMap.put("dkKhaki", ArgbColor.DARK_GRAY);
        presetColorMap.put("dkMagenta", ArgbColor.DARK_MAGENTA);
        presetColorMap.put("dkOliveGreen", ArgbColor.DARK_OLIVE);
        presetColorMap.put("dkOrange", ArgbColor.DARK_ORANGE);
        presetColorMap.put("dkOrchid", ArgbColor.DARK_ORCHID);
        presetColorMap.put("dkRed", ArgbColor.DARK_RED);
        presetColorMap.put("dkSalmon", ArgbColor.DARK_SALMON);
        presetColorMap.put("dkSeaGreen", ArgbColor.DARK_SEA_GREEN);
        presetColorMap.put("dkSlateBlue", ArgbColor.DARK_SLATE_BLUE);
        presetColorMap.put("dkSlateGray", ArgbColor.DARK_SLATE_GRAY);
        presetColorMap.put("dkTurquoise", ArgbColor.DARK_TEAL);
        presetColorMap.put("dkViolet", ArgbColor.DARK_GOLDENROD);
        presetColorMap.put("dodgerBlue", ArgbColor.DODGER_BLUE);
        presetColorMap.put("firebrick", ArgbColor.FIREBRICK);
        presetColorMap.put("floralWhite", ArgbColor.FLORAL_WHITE);
        presetColorMap.put("forestGreen", ArgbColor.FOREST_GREEN);
        presetColorMap.put("gainsboro", ArgbColor.GAINSBORO);
        presetColorMap.put("ghostWhite", ArgbColor.GHOST_WHITE);
        presetColorMap.put("gold", ArgbColor.GOLD);
        presetColorMap.put("goldenrod", ArgbColor.HOT_PINK);
        presetColorMap.put("gray", ArgbColor.GRAY);
        presetColorMap.put("green", ArgbColor.GREEN_TEAL);
        presetColorMap.put("greenYellow", ArgbColor.HONEYDEW);
        presetColorMap.put("honeydew", ArgbColor.INDIAN_RED);
        presetColorMap.put("hotPink", ArgbColor.IVORY);
        presetColorMap.put("indianRed", ArgbColor.KHAKI);
        presetColorMap.put("indigo", ArgbColor.LAVENDER_DEEP);
        presetColorMap.put("ivory", ArgbColor.LIGHT_CORAL_TINT);
        presetColorMap.put("khaki", ArgbColor.LAVENDER);
        presetColorMap.put("lavender", ArgbColor.LAVENDER_MIST);
        presetColorMap.put("lavenderBlush", ArgbColor.LEMON_CHIFFON);
        presetColorMap.put("lawnGreen", ArgbColor.LIME_OLIVE);
        presetColorMap.put("lemonChiffon", ArgbColor.LIGHT_YELLOW);
        presetColorMap.put("lime", ArgbColor.LIME);
        presetColorMap.put("limeGreen", ArgbColor.LIME_GREEN);
        presetColorMap.put("linen", ArgbColor.LIGHT_GREEN_TINT);
        presetColorMap.put("ltBlue", ArgbColor.LIGHT_BLUE_GRAY);
        presetColorMap.put("ltCoral", ArgbColor.LIGHT_PEACH);
        presetColorMap.put("ltCyan", ArgbColor.LIGHT_CYAN);
        presetColorMap.put("ltGoldenrodYellow", ArgbColor.LIGHT_GOLDENROD);
        presetColorMap.put("ltGray", ArgbColor.LIGHT_PINK);
        presetColorMap.put("ltGreen", ArgbColor.LIGHT_SLATE);
        presetColorMap.put("ltPink", ArgbColor.LIGHT_SAND);
        presetColorMap.put("ltSalmon", ArgbColor.LIGHT_SALMON);
        presetColorMap.put("ltSeaGreen", ArgbColor.LIGHT_STEEL);
        presetColorMap.put("ltSkyBlue", ArgbColor.LIGHT_TEAL);
        presetColorMap.put("ltSlateGray", ArgbColor.LIGHT_VIOLET);
        presetColorMap.put("ltSteelBlue", ArgbColor.LIGHT_ORCHID);
        presetColorMap.put("ltYellow", ArgbColor.LINEN);
        presetColorMap.put("magenta", ArgbColor.MAGENTA);
        presetColorMap.put("maroon", ArgbColor.MAROON);
        presetColorMap.put("medAquamarine", ArgbColor.MEDIUM_AQUAMARINE);
        presetColorMap.put("medBlue", ArgbColor.MEDIUM_BLUE);
        presetColorMap.put("medOrchid", ArgbColor.MEDIUM_ORCHID);
        presetColorMap.put("medPurple", ArgbColor.MEDIUM_PURPLE);
        presetColorMap.put("medSeaGreen", ArgbColor.MEDIUM_SEA_GREEN);
        presetColorMap.put("medSlateBlue", ArgbColor.MEDIUM_SLATE_BLUE);
        presetColorMap.put("medSpringGreen", ArgbColor.MEDIUM_SPRING_GREEN);
        presetColorMap.put("medTurquoise", ArgbColor.MEDIUM_TURQUOISE);
        presetColorMap.put("medVioletRed", ArgbColor.MEDIUM_VIOLET_RED);
        presetColorMap.put("midnightBlue", ArgbColor.MIDNIGHT_BLUE);
        presetColorMap.put("mintCream", ArgbColor.MINT_CREAM);
        presetColorMap.put("mistyRose", ArgbColor.MISTY_ROSE);
        presetColorMap.put("moccasin", ArgbColor.MOCCASIN);
        presetColorMap.put("navajoWhite", ArgbColor.NAVAJO_WHITE);
        presetColorMap.put("navy", ArgbColor.NAVY);
        presetColorMap.put("oldLace", ArgbColor.OLD_LACE);
        presetColorMap.put("olive", ArgbColor.OLIVE);
        presetColorMap.put("oliveDrab", ArgbColor.OLIVE_DRAB);
        presetColorMap.put("orange", ArgbColor.ORANGE);
        presetColorMap.put("orangeRed", ArgbColor.ORANGE_RED);
        presetColorMap.put("orchid", ArgbColor.ORCHID);
        presetColorMap.put("paleGoldenrod", ArgbColor.PALE_GOLDENROD);
        presetColorMap.put("paleGreen", ArgbColor.PALE_GREEN);
        presetColorMap.put("paleTurquoise", ArgbColor.PALE_TURQUOISE);
        presetColorMap.put("paleVioletRed", ArgbColor.PALE_VIOLET_RED);
        presetColorMap.put("papayaWhip", ArgbColor.PAPAYA_WHIP);
        presetColorMap.put("peachPuff", ArgbColor.PEACH_PUFF);
        presetColorMap.put("peru", ArgbColor.PERU);
        presetColorMap.put("pink", ArgbColor.PINK_SHADOW);
        presetColorMap.put("plum", ArgbColor.PINK);
        presetColorMap.put("powderBlue", ArgbColor.PLUM);
        presetColorMap.put("purple", ArgbColor.PURPLE_OLIVE);
        presetColorMap.put("red", ArgbColor.RED);
        presetColorMap.put("rosyBrown", ArgbColor.ROSY_BROWN);
        presetColorMap.put("royalBlue", ArgbColor.ROYAL_BLUE);
        presetColorMap.put("saddleBrown", ArgbColor.SADDLE_BROWN_TINT);
        presetColorMap.put("salmon", ArgbColor.SALMON);
        presetColorMap.put("sandyBrown", ArgbColor.SANDY_BROWN);
        presetColorMap.put("seaGreen", ArgbColor.SEA_GREEN_BLUE);
        presetColorMap.put("seaShell", ArgbColor.SEASHELL);
        presetColorMap.put("sienna", ArgbColor.SIENNA);
        presetColorMap.put("silver", ArgbColor.SILVER);
        presetColorMap.put("skyBlue", ArgbColor.SKY_BLUE);
        presetColorMap.put("slateBlue", ArgbColor.SLATE_BLUE);
        presetColorMap.put("slateGray", ArgbColor.SLATE_GRAY);
        presetColorMap.put("snow", ArgbColor.SNOW);
        presetColorMap.put("springGreen", ArgbColor.SPRING_GREEN);
        presetColorMap.put("steelBlue", ArgbColor.STEEL_BLUE);
        presetColorMap.put("tan", ArgbColor.TAN);
        presetColorMap.put("teal", ArgbColor.TEAL);
        presetColorMap.put("thistle", ArgbColor.THISTLE);
        presetColorMap.put("tomato", ArgbColor.TOMATO);
        presetColorMap.put("turquoise", ArgbColor.TURQUOISE_DARK);
        presetColorMap.put("violet", ArgbColor.VIOLET_LIGHT);
        presetColorMap.put("wheat", ArgbColor.WHEAT);
        presetColorMap.put("white", ArgbColor.WHITE);
        presetColorMap.put("whiteSmoke", ArgbColor.WHITE_SMOKE);
        presetColorMap.put("yellow", ArgbColor.YELLOW);
        presetColorMap.put("yellowGreen", ArgbColor.YELLOW_GREEN_DARK);


        // Alphabetical numbering: for example "bg1" is 6 and "dk1" is 8, although dk1 is slot 0 in
        // theme order.
        themeColorIndexes.put("accent1", 0);
        themeColorIndexes.put("accent2", 1);
        themeColorIndexes.put("accent3", 2);
        themeColorIndexes.put("accent4", 3);
        themeColorIndexes.put("accent5", 4);
        themeColorIndexes.put("accent6", 5);
        themeColorIndexes.put("bg1", 6);
        themeColorIndexes.put("bg2", 7);
        themeColorIndexes.put("dk1", 8);
        themeColorIndexes.put("dk2", 9);
        themeColorIndexes.put("folHlink", 10);
        themeColorIndexes.put("hlink", 11);
        themeColorIndexes.put("lt1", 12);
        themeColorIndexes.put("lt2", 13);
        themeColorIndexes.put("phClr", 14);
        themeColorIndexes.put("tx1", 15);
        themeColorIndexes.put("tx2", 16);

        // The four sys styles take codes 1 through 4, solid takes 0, and the remaining dash and
        // dot styles take 5 through 10.
        lineDashStyles.put("dash", 6);
        lineDashStyles.put("dashDot", 8);
        lineDashStyles.put("dot", 5);
        lineDashStyles.put("lgDash", 7);
        lineDashStyles.put("lgDashDot", 9);
        lineDashStyles.put("lgDashDotDot", 10);
        lineDashStyles.put("solid", 0);
        lineDashStyles.put("sysDash", 1);
        lineDashStyles.put("sysDashDot", 3);
        lineDashStyles.put("sysDashDotDot", 4);
        lineDashStyles.put("sysDot", 2);

        // Line-end shapes; parseLineEnd falls back to 0, "none".
        lineEndTypes.put("arrow", 5);
        lineEndTypes.put("diamond", 3);
        lineEndTypes.put("none", 0);
        lineEndTypes.put("oval", 4);
        lineEndTypes.put("stealth", 2);
        lineEndTypes.put("triangle", 1);

        // Widths and lengths share one numbering, sm 0, med 1, lg 2, and both parse methods fall
        // back to med.
        arrowWidths.put("lg", 2);
        arrowWidths.put("med", 1);
        arrowWidths.put("sm", 0);

        arrowLengths.put("lg", 2);
        arrowLengths.put("med", 1);
        arrowLengths.put("sm", 0);

        // Connector sites; code 0 "none" is the parse default.
        connectorSiteTypes.put("none", 0);
        connectorSiteTypes.put("x", 1);
        connectorSiteTypes.put("y", 2);
        connectorSiteTypes.put("xy", 3);

        // Geometry kinds; parseGeometry falls back to 0, "shape".
        geometryTypes.put("circle", 1);
        geometryTypes.put("rect", 2);
        geometryTypes.put("shape", 0);

        penCapTypes.put("flat", 2);
        penCapTypes.put("rnd", 0);
        penCapTypes.put("sq", 1);

        // Compound line kinds in numeric order; parseCompoundLineType falls back to 0, "sng".
        compoundLineTypes.put("sng", 0);
        compoundLineTypes.put("dbl", 1);
        compoundLineTypes.put("thickThin", 2);
        compoundLineTypes.put("thinThick", 3);
        compoundLineTypes.put("tri", 4);

        // Same pairs as lineDashStyles, put here in a different order; parseLineDash reads this
        // map.
        lineDashPresets.put("solid", 0);
        lineDashPresets.put("dot", 5);
        lineDashPresets.put("dash", 6);
        lineDashPresets.put("lgDash", 7);
        lineDashPresets.put("dashDot", 8);
        lineDashPresets.put("lgDashDot", 9);
        lineDashPresets.put("lgDashDotDot", 10);
        lineDashPresets.put("sysDash", 1);
        lineDashPresets.put("sysDot", 2);
        lineDashPresets.put("sysDashDot", 3);
        lineDashPresets.put("sysDashDotDot", 4);

        // Text direction kinds; parseTextVertical falls back to 0, "horz".
        textVerticalTypes.put("eaVert", 4);
        textVerticalTypes.put("horz", 0);
        textVerticalTypes.put("mongolianVert", 5);
        textVerticalTypes.put("vert", 1);
        textVerticalTypes.put("vert270", 2);
        textVerticalTypes.put("wordArtVert", 3);
        textVerticalTypes.put("wordArtVertRtl", 6);


        // Two overflow kinds; both parseTextOverflow and parseTextOverflowMode fall back to 0,
        // which is "overflow" in each map.
        textOverflowTypes.put("overflow", 0);
        textOverflowTypes.put("clip", 1);

        textOverflowModes.put("overflow", 0);
        textOverflowModes.put("ellipsis", 1);
        textOverflowModes.put("clip", 2);

        // Vertical anchors t 0, ctr 1, b 2, just 3, dist 4; the parse default 0 is "t".
        verticalTextAnchors.put("b", 2);
        verticalTextAnchors.put("ctr", 1);
        verticalTextAnchors.put("dist", 4);
        verticalTextAnchors.put("just", 3);
        verticalTextAnchors.put("t", 0);

        // Only codes 0 and 2 are named; no name is put on code 1.
        textWrapTypes.put("none", 2);
        textWrapTypes.put("square", 0);

        // Paragraph alignments; the parse default 0 is "l".
        paragraphAlignTypes.put("ctr", 1);
        paragraphAlignTypes.put("dist", 5);
        paragraphAlignTypes.put("just", 3);
        paragraphAlignTypes.put("justLow", 4);
        paragraphAlignTypes.put("l", 0);
        paragraphAlignTypes.put("r", 2);
        paragraphAlignTypes.put("thaiDist", 6);

        // The parse default here is 3, "base", not 0.
        textAnchorPositions.put("auto", 0);
        textAnchorPositions.put("base", 3);
        textAnchorPositions.put("b", 4);
        textAnchorPositions.put("ctr", 2);
        textAnchorPositions.put("t", 1);

        // Caps kinds; the parse default 0 is "none".
        capsTypes.put("all", 2);
        capsTypes.put("none", 0);
        capsTypes.put("small", 1);

        // Strike kinds; the parse default 0 is "noStrike".
        strikeTypes.put("dblStrike", 2);
        strikeTypes.put("noStrike", 0);
        strikeTypes.put("sngStrike", 1);

        // Each Heavy variant is its plain code plus 16 (dotted 4 to dottedHeavy 20, dash 7 to 23,
        // wavy 11 to 27); dashLong 39 and wavyDbl 43 are dash 7 and wavy 11 plus 32, and
        // dashLongHeavy 55 is 39 plus 16.
        underlineTypes.put("none", 0);
        underlineTypes.put("words", 2);
        underlineTypes.put("sng", 1);
        underlineTypes.put("dbl", 3);
        underlineTypes.put("heavy", 6);
        underlineTypes.put("dotted", 4);
        underlineTypes.put("dottedHeavy", 20);
        underlineTypes.put("dash", 7);
        underlineTypes.put("dashHeavy", 23);
        underlineTypes.put("dashLong", 39);
        underlineTypes.put("dashLongHeavy", 55);
        underlineTypes.put("dotDash", 9);
        underlineTypes.put("dotDashHeavy", 25);
        underlineTypes.put("dotDotDash", 10);
        underlineTypes.put("dotDotDashHeavy", 26);
        underlineTypes.put("wavy", 11);
        underlineTypes.put("wavyHeavy", 27);
        underlineTypes.put("wavyDbl", 43);

        // The pct fills run 6 to 17 in rising percentage; the other patterns fill the remaining
        // codes, so every code from 0 to 52 appears once.
        patternTypes.put("pct5", 6);
        patternTypes.put("pct10", 7);
        patternTypes.put("pct20", 8);
        patternTypes.put("pct25", 9);
        patternTypes.put("pct30", 10);
        patternTypes.put("pct40", 11);
        patternTypes.put("pct50", 12);
        patternTypes.put("pct60", 13);
        patternTypes.put("pct70", 14);
        patternTypes.put("pct75", 15);
        patternTypes.put("pct80", 16);
        patternTypes.put("pct90", 17);
        patternTypes.put("horz", 0);
        patternTypes.put("vert", 1);
        patternTypes.put("ltHorz", 25);
        patternTypes.put("ltVert", 24);
        patternTypes.put("dkHorz", 29);
        patternTypes.put("dkVert", 28);
        patternTypes.put("narHorz", 27);
        patternTypes.put("narVert", 26);
        patternTypes.put("dashHorz", 32);
        patternTypes.put("dashVert", 33);
        patternTypes.put("cross", 4);
        patternTypes.put("dnDiag", 3);
        patternTypes.put("upDiag", 2);
        patternTypes.put("ltDnDiag", 18);
        patternTypes.put("ltUpDiag", 19);
        patternTypes.put("dkDnDiag", 20);
        patternTypes.put("dkUpDiag", 21);
        patternTypes.put("wdDnDiag", 22);
        patternTypes.put("wdUpDiag", 23);
        patternTypes.put("dashDnDiag", 30);
        patternTypes.put("dashUpDiag", 31);
        patternTypes.put("diagCross", 5);
        patternTypes.put("smCheck", 49);
        patternTypes.put("lgCheck", 50);
        patternTypes.put("smGrid", 48);
        patternTypes.put("dotGrid", 43);
        patternTypes.put("smConfetti", 34);
        patternTypes.put("lgConfetti", 35);
        patternTypes.put("horzBrick", 39);
        patternTypes.put("diagBrick", 38);
        patternTypes.put("solidDmnd", 52);
        patternTypes.put("openDmnd", 51);
        patternTypes.put("dotDmnd", 44);
        patternTypes.put("plaid", 41);
        patternTypes.put("sphere", 47);
        patternTypes.put("weave", 40);
        patternTypes.put("divot", 42);
        patternTypes.put("shingle", 45);
        patternTypes.put("wave", 37);
        patternTypes.put("trellis", 46);
        patternTypes.put("zigZag", 36);


        // The first nine positions are a 3 by 3 grid numbered row by row, code = row * 3 + column;
        // for example "l" is row 1, column 0, so 3, and "b" is row 2, column 1, so 7; "none"
        // follows at 9.
        anchorPositions.put("tl", 0);
        anchorPositions.put("t", 1);
        anchorPositions.put("tr", 2);
        anchorPositions.put("l", 3);
        anchorPositions.put("ctr", 4);
        anchorPositions.put("r", 5);
        anchorPositions.put("bl", 6);
        anchorPositions.put("b", 7);
        anchorPositions.put("br", 8);
        anchorPositions.put("none", 9);

        // Output targets; parsePrintMode falls back to 0, "email".
        printModes.put("email", 0);
        printModes.put("screen", 1);
        printModes.put("print", 2);
        printModes.put("hqprint", 3);
        printModes.put("none", 4);

        // Blend modes; the parse default is 3, "over".
        blendModes.put("darken", 0);
        blendModes.put("lighten", 1);
        blendModes.put("mult", 2);
        blendModes.put("over", 3);
        blendModes.put("screen", 4);

        // "none" is 4 and "norm" is 5 even though norm is put after none; the parse default is 5,
        // "norm".
        blendModesLess.put("darken", 0);
        blendModesLess.put("darkenLess", 1);
        blendModesLess.put("lighten", 2);
        blendModesLess.put("lightenLess", 3);
        blendModesLess.put("norm", 5);
        blendModesLess.put("none", 4);

        // The codes follow string sort, where "shdw10" sorts before "shdw2": shdw1 is 0, shdw10 to
        // shdw19 are 1 to 10, shdw2 is 11, shdw20 is 12, and shdw3 to shdw9 are 13 to 19.
        shadowPresets.put("shdw1", 0);
        shadowPresets.put("shdw10", 1);
        shadowPresets.put("shdw11", 2);
        shadowPresets.put("shdw12", 3);
        shadowPresets.put("shdw13", 4);
        shadowPresets.put("shdw14", 5);
        shadowPresets.put("shdw15", 6);
        shadowPresets.put("shdw16", 7);
        shadowPresets.put("shdw17", 8);
        shadowPresets.put("shdw18", 9);
        shadowPresets.put("shdw19", 10);
        shadowPresets.put("shdw2", 11);
        shadowPresets.put("shdw20", 12);
        shadowPresets.put("shdw3", 13);
        shadowPresets.put("shdw4", 14);
        shadowPresets.put("shdw5", 15);
        shadowPresets.put("shdw6", 16);
        shadowPresets.put("shdw7", 17);
        shadowPresets.put("shdw8", 18);
        shadowPresets.put("shdw9", 19);

        // Theme font slots; the parse default 0 is "major".
        themeFontTypes.put("major", 0);
        themeFontTypes.put("minor", 1);
        themeFontTypes.put("none", 2);


        // Codes are not in name order; for example textNoShape is 1 and textPlain 2, and the parse
        // default 1 is textNoShape.
        warpPresets.put("textArchDown", 11);
        warpPresets.put("textArchDownPour", 15);
        warpPresets.put("textArchUp", 10);
        warpPresets.put("textArchUpPour", 14);
        warpPresets.put("textButton", 13);
        warpPresets.put("textButtonPour", 17);
        warpPresets.put("textCascadeDown", 21);
        warpPresets.put("textCanUp", 20);
        warpPresets.put("textCanDown", 41);
        warpPresets.put("textCascadeUp", 40);
        warpPresets.put("textChevron", 6);
        warpPresets.put("textChevronInverted", 7);
        warpPresets.put("textCircle", 12);
        warpPresets.put("textCirclePour", 16);
        warpPresets.put("textCurveDown", 19);
        warpPresets.put("textCurveUp", 18);
        warpPresets.put("textDeflate", 27);
        warpPresets.put("textDeflateBottom", 29);
        warpPresets.put("textDeflateInflate", 32);
        warpPresets.put("textDeflateInflateDeflate", 33);
        warpPresets.put("textDeflateTop", 31);
        warpPresets.put("textDoubleWave1", 24);
        warpPresets.put("textFadeDown", 37);
        warpPresets.put("textFadeLeft", 35);
        warpPresets.put("textFadeRight", 34);
        warpPresets.put("textFadeUp", 36);
        warpPresets.put("textInflate", 26);
        warpPresets.put("textInflateBottom", 28);
        warpPresets.put("textInflateTop", 30);
        warpPresets.put("textNoShape", 1);
        warpPresets.put("textPlain", 2);
        warpPresets.put("textRingInside", 8);
        warpPresets.put("textRingOutside", 9);
        warpPresets.put("textSlantDown", 39);
        warpPresets.put("textSlantUp", 38);
        warpPresets.put("textStop", 3);
        warpPresets.put("textTriangle", 4);
        warpPresets.put("textTriangleInverted", 5);
        warpPresets.put("textWave1", 22);
        warpPresets.put("textWave2", 23);
        warpPresets.put("textWave4", 25);

        // The eighteen legacy presets repeat a 3 by 3 grid twice, oblique at 0 to 8 and
        // perspective at 9 to 17; for example legacyPerspectiveRight is 9 + 5 = 14. The parse
        // default 18 is orthographicFront.
        cameraPresets.put("legacyObliqueTopLeft", 0);
        cameraPresets.put("legacyObliqueTop", 1);
        cameraPresets.put("legacyObliqueTopRight", 2);
        cameraPresets.put("legacyObliqueLeft", 3);
        cameraPresets.put("legacyObliqueFront", 4);
        cameraPresets.put("legacyObliqueRight", 5);
        cameraPresets.put("legacyObliqueBottomLeft", 6);
        cameraPresets.put("legacyObliqueBottom", 7);
        cameraPresets.put("legacyObliqueBottomRight", 8);
        cameraPresets.put("legacyPerspectiveTopLeft", 9);
        cameraPresets.put("legacyPerspectiveTop", 10);
        cameraPresets.put("legacyPerspectiveTopRight", 11);
        cameraPresets.put("legacyPerspectiveLeft", 12);
        cameraPresets.put("legacyPerspectiveFront", 13);
        cameraPresets.put("legacyPerspectiveRight", 14);
        cameraPresets.put("legacyPerspectiveBottomLeft", 15);
        cameraPresets.put("legacyPerspectiveBottom", 16);
        cameraPresets.put("legacyPerspectiveBottomRight", 17);
        cameraPresets.put("orthographicFront", 18);
        cameraPresets.put("isometricTopUp", 19);
        cameraPresets.put("isometricTopDown", 20);
        cameraPresets.put("isometricBottomUp", 21);
        cameraPresets.put("isometricBottomDown", 22);
        cameraPresets.put("isometricLeftUp", 23);
        cameraPresets.put("isometricLeftDown", 24);
        cameraPresets.put("isometricRightUp", 25);
        cameraPresets.put("isometricRightDown", 26);
        cameraPresets.put("isometricOffAxis1Left", 27);
        cameraPresets.put("isometricOffAxis1Right", 28);
        cameraPresets.put("isometricOffAxis1Top", 29);
        cameraPresets.put("isometricOffAxis2Left", 30);
        cameraPresets.put("isometricOffAxis2Right", 31);
        cameraPresets.put("isometricOffAxis2Top", 32);
        cameraPresets.put("isometricOffAxis3Left", 33);
        cameraPresets.put("isometricOffAxis3Right", 34);
        cameraPresets.put("isometricOffAxis3Bottom", 35);
        cameraPresets.put("isometricOffAxis4Left", 36);
        cameraPresets.put("isometricOffAxis4Right", 37);
        cameraPresets.put("isometricOffAxis4Bottom", 38);
        cameraPresets.put("obliqueTopLeft", 39);
        cameraPresets.put("obliqueTop", 40);
        cameraPresets.put("obliqueTopRight", 41);
        cameraPresets.put("obliqueLeft", 42);
        cameraPresets.put("obliqueRight", 43);
        cameraPresets.put("obliqueBottomLeft", 44);
        cameraPresets.put("obliqueBottom", 45);
        cameraPresets.put("obliqueBottomRight", 46);
        cameraPresets.put("perspectiveFront", 47);
        cameraPresets.put("perspectiveLeft", 48);
        cameraPresets.put("perspectiveRight", 49);
        cameraPresets.put("perspectiveAbove", 50);
        cameraPresets.put("perspectiveBelow", 51);
        cameraPresets.put("perspectiveAboveLeftFacing", 52);
        cameraPresets.put("perspectiveAboveRightFacing", 53);
        cameraPresets.put("perspectiveContrastingLeftFacing", 54);
        cameraPresets.put("perspectiveContrastingRightFacing", 55);
        cameraPresets.put("perspectiveHeroicLeftFacing", 56);
        cameraPresets.put("perspectiveHeroicRightFacing", 57);
        cameraPresets.put("perspectiveHeroicExtremeLeftFacing", 58);
        cameraPresets.put("perspectiveHeroicExtremeRightFacing", 59);
        cameraPresets.put("perspectiveRelaxed", 60);
        cameraPresets.put("perspectiveRelaxedModerately", 61);

        // The 3 by 3 grid without the centre cell, numbered row by row: "r" is 4 and "br" 7, so
        // these codes differ from anchorPositions after "l".
        tileAlignments.put("tl", 0);
        tileAlignments.put("t", 1);
        tileAlignments.put("tr", 2);
        tileAlignments.put("l", 3);
        tileAlignments.put("r", 4);
        tileAlignments.put("bl", 5);
        tileAlignments.put("b", 6);
        tileAlignments.put("br", 7);

        // Light rigs; the parse default 13 is "balanced".
        lightRigPresets.put("legacyFlat1", 0);
        lightRigPresets.put("legacyFlat2", 1);
        lightRigPresets.put("legacyFlat3", 2);
        lightRigPresets.put("legacyFlat4", 3);
        lightRigPresets.put("legacyNormal1", 4);
        lightRigPresets.put("legacyNormal2", 5);
        lightRigPresets.put("legacyNormal3", 6);
        lightRigPresets.put("legacyNormal4", 7);
        lightRigPresets.put("legacyHarsh1", 8);
        lightRigPresets.put("legacyHarsh2", 9);
        lightRigPresets.put("legacyHarsh3", 10);
        lightRigPresets.put("legacyHarsh4", 11);
        lightRigPresets.put("threePt", 12);
        lightRigPresets.put("balanced", 13);
        lightRigPresets.put("soft", 14);
        lightRigPresets.put("harsh", 15);
        lightRigPresets.put("flood", 16);
        lightRigPresets.put("contrasting", 17);
        lightRigPresets.put("morning", 18);
        lightRigPresets.put("sunrise", 19);
        lightRigPresets.put("sunset", 20);
        lightRigPresets.put("chilly", 21);
        lightRigPresets.put("freezing", 22);
        lightRigPresets.put("flat", 23);
        lightRigPresets.put("twoPt", 24);
        lightRigPresets.put("glow", 25);
        lightRigPresets.put("brightRoom", 26);

        // Materials; the parse default 7 is "warmMatte".
        materialPresets.put("legacyMatte", 0);
        materialPresets.put("legacyPlastic", 1);
        materialPresets.put("legacyMetal", 2);
        materialPresets.put("legacyWireframe", 3);
        materialPresets.put("matte", 4);
        materialPresets.put("plastic", 5);
        materialPresets.put("metal", 6);
        materialPresets.put("warmMatte", 7);
        materialPresets.put("translucentPowder", 8);
        materialPresets.put("powder", 9);
        materialPresets.put("dkEdge", 10);
        materialPresets.put("softEdge", 11);
        materialPresets.put("clear", 12);
        materialPresets.put("flat", 13);
        materialPresets.put("softmetal", 14);

        // Bevels; the parse default 1 is "circle".
        bevelPresets.put("relaxedInset", 0);
        bevelPresets.put("circle", 1);
        bevelPresets.put("slope", 2);
        bevelPresets.put("cross", 3);
        bevelPresets.put("angle", 4);
        bevelPresets.put("softRound", 5);
        bevelPresets.put("convex", 6);
        bevelPresets.put("coolSlant", 7);
        bevelPresets.put("divot", 8);
        bevelPresets.put("riblet", 9);
        bevelPresets.put("hardEdge", 10);
        bevelPresets.put("artDeco", 11);

        // Numbering starts at 3; the parse default 11 is "arabicPeriod".
        numberingSchemes.put("alphaLcParenBoth", 3);
        numberingSchemes.put("alphaUcParenBoth", 4);
        numberingSchemes.put("alphaLcParenR", 5);
        numberingSchemes.put("alphaUcParenR", 6);
        numberingSchemes.put("alphaLcPeriod", 7);
        numberingSchemes.put("alphaUcPeriod", 8);
        numberingSchemes.put("arabicParenBoth", 9);
        numberingSchemes.put("arabicParenR", 10);
        numberingSchemes.put("arabicPeriod", 11);
        numberingSchemes.put("arabicPlain", 12);
        numberingSchemes.put("romanLcParenBoth", 13);
        numberingSchemes.put("romanUcParenBoth", 14);
        numberingSchemes.put("romanLcParenR", 15);
        numberingSchemes.put("romanUcParenR", 16);
        numberingSchemes.put("romanLcPeriod", 17);
        numberingSchemes.put("romanUcPeriod", 18);
        numberingSchemes.put("circleNumDbPlain", 19);
        numberingSchemes.put("circleNumWdBlackPlain", 20);
        numberingSchemes.put("circleNumWdWhitePlain", 21);
        numberingSchemes.put("arabicDbPeriod", 22);
        numberingSchemes.put("arabicDbPlain", 23);
        numberingSchemes.put("ea1ChsPeriod", 24);
        numberingSchemes.put("ea1ChsPlain", 25);
        numberingSchemes.put("ea1ChtPeriod", 26);
        numberingSchemes.put("ea1ChtPlain", 27);
        numberingSchemes.put("ea1JpnChsDbPeriod", 28);
        numberingSchemes.put("ea1JpnKorPlain", 29);
        numberingSchemes.put("ea1JpnKorPeriod", 30);
        numberingSchemes.put("arabic1Minus", 31);
        numberingSchemes.put("arabic2Minus", 32);
        numberingSchemes.put("hebrew2Minus", 33);
        numberingSchemes.put("thaiAlphaPeriod", 34);
        numberingSchemes.put("thaiAlphaParenR", 35);
        numberingSchemes.put("thaiAlphaParenBoth", 36);
        numberingSchemes.put("thaiNumPeriod", 37);
        numberingSchemes.put("thaiNumParenR", 38);
        numberingSchemes.put("thaiNumParenBoth", 39);
        numberingSchemes.put("hindiAlphaPeriod", 40);
        numberingSchemes.put("hindiNumPeriod", 41);
        numberingSchemes.put("hindiNumParenR", 42);
        numberingSchemes.put("hindiAlpha1Period", 43);
    }

    /**
     * Turns a highlight name into its code, passing 1 ("auto") as the default; for example "gray"
     * gives 2.
     */
    static int parseHighlight(String val) {
        return highlightColors.getValue(val, 1);
    }

    /**
     * Turns a highlight code back into its name, passing an empty string as the fallback; for
     * example 8 gives "black".
     */
    static String formatHighlight(int val) {
        return highlightColors.getName(val, "");
    }

    /**
     * Passes 2, "column", as the default code for text-relative positions.
     */
    static int parseTextPosition(String val) {
        return textPositionTypes.getValue(val, 2);
    }

    /**
     * A null value is formatted as 2 ("column"), the same code the parse method uses as its
     * default; any non-null value must be an Integer or the cast throws ClassCastException. Unlike
     * the int format methods, getName is called here with no fallback argument.
     */
    static String formatTextPosition(Object value) {
        int val = value != null ? ((Integer) value).intValue() : 2;
        return textPositionTypes.getName(val);
    }

    /**
     * Passes 2, "paragraph", as the default code.
     */
    static int parseParagraphMargin(String val) {
        return paragraphMarginTypes.getValue(val, 2);
    }

    /**
     * Null is formatted as 2, "paragraph", the same code as the parse default; a non-Integer value
     * makes the cast throw ClassCastException. getName is called with no fallback argument.
     */
    static String formatParagraphMargin(Object value) {
        int val = value != null ? ((Integer) value).intValue() : 2;
        return paragraphMarginTypes.getName(val);
    }

    /**
     * Page-margin names to codes; the default passed is 1, "page".
     */
    static int parsePageMargin(String val) {
        return pageMarginTypes.getValue(val, 1);
    }

    /**
     * Header and footer margin names to codes, using their own map, where 2 and 3 are topMargin
     * and bottomMargin; the default passed is 1, "page".
     */
    static int parseHeaderMargin(String val) {
        return headerFooterMarginTypes.getValue(val, 1);
    }

    /**
     * Passes 0 as the default; no horizontal alignment name is put on 0.
     */
    static int parseHorizontalAlign(String val) {
        return horizontalAlignTypes.getValue(val, 0);
    }

    /**
     * Null is formatted as code 0, the same code as the parse default; a non-Integer value makes
     * the cast throw ClassCastException, and getName gets no fallback argument.
     */
    static String formatHorizontalAlign(Object value) {
        int val = value != null ? ((Integer) value).intValue() : 0;
        return horizontalAlignTypes.getName(val);
    }

    /**
     * Passes 0 as the default; no vertical alignment name is put on 0.
     */
    static int parseVerticalAlign(String val) {
        return verticalAlignTypes.getValue(val, 0);
    }

    /**
     * Null is formatted as code 0, matching parseVerticalAlign's default; non-Integer values make
     * the cast throw ClassCastException.
     */
    static String formatVerticalAlign(Object value) {
        int val = value != null ? ((Integer) value).intValue() : 0;
        return verticalAlignTypes.getName(val);
    }

    static int parseWrapSide(String val) {
        return wrapSideTypes.getValue(val, 0);
    }

    static String formatWrapSide(int val) {
        return wrapSideTypes.getName(val, "");
    }

    /**
     * Reads arrowLengths with 1, "med", as the default; arrowWidths uses the same numbering.
     */
    static int parseArrowLength(String val) {
        return arrowLengths.getValue(val, 1);
    }

    static String formatArrowLength(int val) {
        return arrowLengths.getName(val, "");
    }

    static int parseArrowWidth(String val) {
        return arrowWidths.getValue(val, 1);
    }

    static String formatArrowWidth(int val) {
        return arrowWidths.getName(val, "");
    }

    static int parseLineEnd(String val) {
        return lineEndTypes.getValue(val, 0);
    }

    static String formatLineEnd(int val) {
        return lineEndTypes.getName(val, "");
    }

    static int parseConnectorSite(String val) {
        return connectorSiteTypes.getValue(val, 0);
    }

    static String formatConnectorSite(int val) {
        return connectorSiteTypes.getName(val, "");
    }

    static int parseGeometry(String val) {
        return geometryTypes.getValue(val, 0);
    }

    static String formatGeometry(int val) {
        return geometryTypes.getName(val, "");
    }

    static int parsePenCap(String val) {
        return penCapTypes.getValue(val, 2);
    }

    static String formatPenCap(int val) {
        return penCapTypes.getName(val, "");
    }

    static int parseCompoundLineType(String val) {
        return compoundLineTypes.getValue(val, 0);
    }

    static String formatCompoundLineType(int val) {
        return compoundLineTypes.getName(val, "");
    }

    /**
     * The only parse method here that calls the one-argument getValue, so it passes no default
     * code.
     */
    static int parseLineDash(String val) {
        return lineDashPresets.getValue(val);
    }

    static String formatLineDash(int val) {
        return lineDashPresets.getName(val, "");
    }

    static int parseTextVertical(String val) {
        return textVerticalTypes.getValue(val, 0);
    }

    static String formatTextVertical(int val) {
        return textVerticalTypes.getName(val, "");
    }

    static int parseTextOverflow(String val) {
        return textOverflowTypes.getValue(val, 0);
    }

    static String formatTextOverflow(int val) {
        return textOverflowTypes.getName(val, "");
    }

    static int parseTextOverflowMode(String val) {
        return textOverflowModes.getValue(val, 0);
    }

    static String formatTextOverflowMode(int val) {
        return textOverflowModes.getName(val, "");
    }

    static int parseVerticalTextAnchor(String val) {
        return verticalTextAnchors.getValue(val, 0);
    }

    static String formatVerticalTextAnchor(int val) {
        return verticalTextAnchors.getName(val, "");
    }

    static int parseTextWrap(String val) {
        return textWrapTypes.getValue(val, 0);
    }

    static String formatTextWrap(int val) {
        return textWrapTypes.getName(val, "");
    }

    static int parseParagraphAlign(String val) {
        return paragraphAlignTypes.getValue(val, 0);
    }

    static String formatParagraphAlign(int val) {
        return paragraphAlignTypes.getName(val, "");
    }

    /**
     * The default passed is 3, "base", unlike the neighbouring text methods that pass 0.
     */
    static int parseTextAnchorPosition(String val) {
        return textAnchorPositions.getValue(val, 3);
    }

    static String formatTextAnchorPosition(int val) {
        return textAnchorPositions.getName(val, "");
    }

    static int parseCapsType(String val) {
        return capsTypes.getValue(val, 0);
    }

    static String formatCapsType(int val) {
        return capsTypes.getName(val, "");
    }

    static int parseStrikeType(String val) {
        return strikeTypes.getValue(val, 0);
    }

    static String formatStrikeType(int val) {
        return strikeTypes.getName(val, "");
    }

    static int parseUnderlineType(String val) {
        return underlineTypes.getValue(val, 0);
    }

    static String formatUnderlineType(int val) {
        return underlineTypes.getName(val, "");
    }

    /**
     * A null val fails the equals test and goes on to the table lookup. Because "lgGrid" is never
     * put in patternTypes, formatPatternType cannot return it; a parsed lgGrid formats back as the
     * name stored for 4.
     */
    static int parsePatternType(String val) {
        // "lgGrid" is not in the table and is read as "cross"
        return "lgGrid".equals(val) ? 4 : patternTypes.getValue(val, 0);
    }

    static String formatPatternType(int val) {
        return patternTypes.getName(val, "");
    }

    static int parseAnchorPosition(String val) {
        return anchorPositions.getValue(val, 0);
    }

    static String formatAnchorPosition(int val) {
        return anchorPositions.getName(val, "");
    }

    static int parsePrintMode(String val) {
        return printModes.getValue(val, 0);
    }

    static String formatPrintMode(int val) {
        return printModes.getName(val, "");
    }

    static int parseBlendMode(String val) {
        return blendModes.getValue(val, 3);
    }

    static String formatBlendMode(int val) {
        return blendModes.getName(val, "");
    }

    static int parseBlendModeLess(String val) {
        return blendModesLess.getValue(val, 5);
    }

    static String formatBlendModeLess(int val) {
        return blendModesLess.getName(val, "");
    }

    static int parseShadowPreset(String val) {
        return shadowPresets.getValue(val, 0);
    }

    static String formatShadowPreset(int val) {
        return shadowPresets.getName(val, "");
    }

    /**
     * The scheme colour's slot as the theme and the chart style tables number them: dk1 0, lt1 1,
     * dk2 2, lt2 3, accent1..6 4..9, hlink 10, folHlink 11, tx1 12, tx2 13, bg1 14, bg2 15,
     * phClr 16 (themeColorIndexes is alphabetical).
     */
    static int parseSchemeColor(String val) {
        // Looks up the alphabetical code, with 0 (accent1) as the default, then indexes the
        // permutation by it to get the slot. For example "lt2" is code 13, and entry 13 of the
        // array is 3. Every code in the table, and the default, is in 0..16, so the index stays
        // inside the 17-entry array.
        return new int[] { 4, 5, 6, 7, 8, 9, 14, 15, 0, 2, 11, 10, 1, 3, 16, 12, 13 }[themeColorIndexes.getValue(val, 0)];
    }

    /**
     * Inverse of parseSchemeColor: maps a slot back to its alphabetical code and then to the name,
     * so formatSchemeColor(parseSchemeColor(n)) returns n for any name in themeColorIndexes.
     */
    static String formatSchemeColor(int val) {
        // The range test keeps the array index inside 0..16; anything outside gives the empty
        // string. For example slot 3 maps to code 13, which is "lt2", and slot 14 maps to code 6,
        // which is "bg1".
        return val >= 0 && val <= 16 ? themeColorIndexes.getName(new int[] { 8, 12, 9, 13, 0, 1, 2, 3, 4, 5, 11, 10, 15, 16, 6, 7, 14 }[val], "") : "";
    }

    static int parseThemeFontType(String val) {
        return themeFontTypes.getValue(val, 0);
    }

    static String formatThemeFontType(int val) {
        return themeFontTypes.getName(val, "");
    }

    /**
     * The default passed is 1, "textNoShape", because no warp name is put on code 0.
     */
    static int parseWarpPreset(String val) {
        return warpPresets.getValue(val, 1);
    }

    static String formatWarpPreset(int val) {
        return warpPresets.getName(val, "");
    }

    /**
     * The default passed is 18, "orthographicFront", the first non-legacy camera preset.
     */
    static int parseCameraPreset(String val) {
        return cameraPresets.getValue(val, 18);
    }

    static String formatCameraPreset(int val) {
        return cameraPresets.getName(val, "");
    }

    /**
     * The default passed is 13, "balanced".
     */
    static int parseLightRigPreset(String val) {
        return lightRigPresets.getValue(val, 13);
    }

    static String formatLightRigPreset(int val) {
        return lightRigPresets.getName(val, "");
    }

    /**
     * The default passed is 1, "t".
     */
    static int parseTileAlignment(String val) {
        return tileAlignments.getValue(val, 1);
    }

    static String formatTileAlignment(int val) {
        return tileAlignments.getName(val, "");
    }

    /**
     * The default passed is 7, "warmMatte".
     */
    static int parseMaterialPreset(String val) {
        return materialPresets.getValue(val, 7);
    }

    static String formatMaterialPreset(int val) {
        return materialPresets.getName(val, "");
    }

    /**
     * The default passed is 1, "circle".
     */
    static int parseBevelPreset(String val) {
        return bevelPresets.getValue(val, 1);
    }

    static String formatBevelPreset(int val) {
        return bevelPresets.getName(val, "");
    }

    /**
     * The default passed is 11, "arabicPeriod"; codes below 3 carry no name in this map.
     */
    static int parseNumberingScheme(String val) {
        return numberingSchemes.getValue(val, 11);
    }

    /**
     * Codes 0 to 2 have no entry in numberingSchemes, so they can only yield the empty-string
     * fallback passed here.
     */
    static String formatNumberingScheme(int val) {
        return numberingSchemes.getName(val, "");
    }

}
