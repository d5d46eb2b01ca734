/*
 * Turns a shape block into a new Block that carries its geometry, stroke and fill as numbered
 * properties. convertShape builds the target, copies attributes, borders and cloned children, and
 * calls applyGeometry, which looks up the preset name in the static presetIds table. An id of 0
 * comes from an unknown name or an entry mapped to 0, and it produces custom path data on a
 * 21600-unit grid. Any other id sets the shape type, then adds that id's presetAdjusts values and,
 * for the six ids listed in applyLockFlag, property 443. The helpers all write through the
 * shapeTarget field rather than taking it as a parameter.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.ColorBrush;
import imaging.DictStore;
import imaging.KeywordIdMap;
import imaging.Pen;

class ShapeConverter2
{
    /**
     * Set by convertShape and written by every helper, so two overlapping conversions on one
     * instance would write into the same target.
     */
    private Block shapeTarget;
    /**
     * Both tables are static, filled once in the initializer below and afterwards only read in
     * this class.
     */
    private static KeywordIdMap presetIds = new KeywordIdMap();
    private static DictStore presetAdjusts = new DictStore();

    static
    {
        // Keys are the names returned by getPresetName; values are the ids passed to setShapeType
        // and used to look up presetAdjusts and applyLockFlag.
        presetIds.put("accentBorderCallout1", 50);
        presetIds.put("accentBorderCallout2", 51);
        presetIds.put("accentBorderCallout3", 52);
        presetIds.put("accentCallout1", 44);
        presetIds.put("accentCallout2", 45);
        presetIds.put("accentCallout3", 46);
        presetIds.put("actionButtonBackPrevious", 194);
        presetIds.put("actionButtonBeginning", 196);
        presetIds.put("actionButtonBlank", 189);
        presetIds.put("actionButtonDocument", 198);
        presetIds.put("actionButtonEnd", 195);
        presetIds.put("actionButtonForwardNext", 193);
        presetIds.put("actionButtonHelp", 191);
        presetIds.put("actionButtonHome", 190);
        presetIds.put("actionButtonInformation", 192);
        presetIds.put("actionButtonMovie", 200);
        presetIds.put("actionButtonReturn", 197);
        presetIds.put("actionButtonSound", 199);
        // An explicit 0 behaves exactly like a missing name: applyGeometry sends it down the
        // custom-geometry branch, so the shape is written as path commands instead of a shape
        // type.
        presetIds.put("arc", 0);
        presetIds.put("bentArrow", 0);
        presetIds.put("bentConnector2", 33);
        presetIds.put("bentConnector3", 34);
        presetIds.put("bentConnector4", 35);
        presetIds.put("bentConnector5", 36);
        presetIds.put("bentUpArrow", 0);
        presetIds.put("bevel", 84);
        presetIds.put("blockArc", 0);
        presetIds.put("borderCallout1", 47);
        presetIds.put("borderCallout2", 48);
        presetIds.put("borderCallout3", 49);
        presetIds.put("bracePair", 186);
        presetIds.put("bracketPair", 185);
        presetIds.put("callout1", 41);
        presetIds.put("callout2", 42);
        presetIds.put("callout3", 43);
        presetIds.put("can", 22);
        presetIds.put("chartPlus", 0);
        presetIds.put("chartStar", 0);
        presetIds.put("chartX", 0);
        presetIds.put("chevron", 55);
        presetIds.put("chord", 0);
        presetIds.put("circularArrow", 0);
        presetIds.put("cloud", 0);
        presetIds.put("cloudCallout", 106);
        presetIds.put("corner", 0);
        presetIds.put("cornerTabs", 0);
        presetIds.put("cube", 16);
        presetIds.put("curvedConnector2", 37);
        presetIds.put("curvedConnector3", 38);
        presetIds.put("curvedConnector4", 39);
        presetIds.put("curvedConnector5", 40);
        presetIds.put("curvedDownArrow", 105);
        presetIds.put("curvedLeftArrow", 103);
        presetIds.put("curvedRightArrow", 102);
        presetIds.put("curvedUpArrow", 104);
        presetIds.put("decagon", 0);
        presetIds.put("diagStripe", 0);
        presetIds.put("diamond", 4);
        presetIds.put("dodecagon", 0);
        presetIds.put("donut", 23);
        presetIds.put("doubleWave", 188);
        presetIds.put("downArrow", 67);
        presetIds.put("downArrowCallout", 80);
        presetIds.put("ellipse", 3);
        presetIds.put("ellipseRibbon", 107);
        presetIds.put("ellipseRibbon2", 108);
        presetIds.put("flowChartAlternateProcess", 176);
        presetIds.put("flowChartCollate", 125);
        presetIds.put("flowChartConnector", 120);
        presetIds.put("flowChartDecision", 110);
        presetIds.put("flowChartDelay", 135);
        presetIds.put("flowChartDisplay", 134);
        presetIds.put("flowChartDocument", 114);
        presetIds.put("flowChartExtract", 127);
        presetIds.put("flowChartInputOutput", 111);
        presetIds.put("flowChartInternalStorage", 113);
        presetIds.put("flowChartMagneticDisk", 132);
        presetIds.put("flowChartMagneticDrum", 133);
        presetIds.put("flowChartMagneticTape", 131);
        presetIds.put("flowChartManualInput", 118);
        presetIds.put("flowChartManualOperation", 119);
        presetIds.put("flowChartMerge", 128);
        presetIds.put("flowChartMultidocument", 115);
        presetIds.put("flowChartOfflineStorage", 129);
        presetIds.put("flowChartOffpageConnector", 177);
        presetIds.put("flowChartOnlineStorage", 130);
        presetIds.put("flowChartOr", 124);
        presetIds.put("flowChartPredefinedProcess", 112);
        presetIds.put("flowChartPreparation", 117);
        presetIds.put("flowChartProcess", 109);
        presetIds.put("flowChartPunchedCard", 121);
        presetIds.put("flowChartPunchedTape", 122);
        presetIds.put("flowChartSort", 126);
        presetIds.put("flowChartSummingJunction", 123);
        presetIds.put("flowChartTerminator", 116);
        presetIds.put("foldedCorner", 65);
        presetIds.put("frame", 0);
        presetIds.put("funnel", 0);
        presetIds.put("gear6", 0);
        presetIds.put("gear9", 0);
        presetIds.put("halfFrame", 0);
        presetIds.put("heart", 0);
        presetIds.put("heptagon", 0);
        presetIds.put("hexagon", 9);
        presetIds.put("homePlate", 15);
        presetIds.put("horizontalScroll", 98);
        presetIds.put("irregularSeal1", 71);
        presetIds.put("irregularSeal2", 72);
        presetIds.put("leftArrow", 66);
        presetIds.put("leftArrowCallout", 77);
        presetIds.put("leftBrace", 87);
        presetIds.put("leftBracket", 85);
        presetIds.put("leftCircularArrow", 0);
        presetIds.put("leftRightArrow", 69);
        presetIds.put("leftRightArrowCallout", 81);
        presetIds.put("leftRightCircularArrow", 0);
        presetIds.put("leftRightRibbon", 0);
        presetIds.put("leftRightUpArrow", 0);
        presetIds.put("leftUpArrow", 0);
        presetIds.put("lightningBolt", 73);
        presetIds.put("line", 20);
        presetIds.put("lineInv", 0);
        presetIds.put("mathDivide", 0);
        presetIds.put("mathEqual", 0);
        presetIds.put("mathMinus", 0);
        presetIds.put("mathMultiply", 0);
        presetIds.put("mathNotEqual", 0);
        presetIds.put("mathPlus", 0);
        presetIds.put("moon", 184);
        presetIds.put("nonIsoscelesTrapezoid", 0);
        presetIds.put("noSmoking", 57);
        presetIds.put("notchedRightArrow", 94);
        presetIds.put("octagon", 10);
        presetIds.put("parallelogram", 7);
        presetIds.put("pentagon", 56);
        presetIds.put("pie", 0);
        presetIds.put("pieWedge", 0);
        presetIds.put("plaque", 21);
        presetIds.put("plaqueTabs", 0);
        presetIds.put("plus", 11);
        presetIds.put("quadArrow", 0);
        presetIds.put("quadArrowCallout", 0);
        // rect (1) is replaced by 202 in applyGeometry when the source has a text box; 202 has no
        // adjust entry and no lock flag, so only the shape type is set.
        presetIds.put("rect", 1);
        presetIds.put("ribbon", 53);
        presetIds.put("ribbon2", 54);
        presetIds.put("rightArrow", 13);
        presetIds.put("rightArrowCallout", 78);
        presetIds.put("rightBrace", 88);
        presetIds.put("rightBracket", 86);
        presetIds.put("round1Rect", 0);
        presetIds.put("round2DiagRect", 0);
        presetIds.put("round2SameRect", 0);
        presetIds.put("roundRect", 0);
        presetIds.put("rtTriangle", 0);
        presetIds.put("smileyFace", 96);
        presetIds.put("snip1Rect", 0);
        presetIds.put("snip2DiagRect", 0);
        presetIds.put("snip2SameRect", 0);
        presetIds.put("snipRoundRect", 0);
        presetIds.put("squareTabs", 0);
        presetIds.put("star10", 0);
        presetIds.put("star12", 0);
        presetIds.put("star16", 59);
        presetIds.put("star32", 60);
        presetIds.put("star4", 187);
        presetIds.put("star5", 0);
        presetIds.put("star6", 0);
        presetIds.put("star7", 0);
        presetIds.put("star8", 58);
        presetIds.put("straightConnector1", 32);
        presetIds.put("stripedRightArrow", 93);
        presetIds.put("sun", 183);
        presetIds.put("swooshArrow", 0);
        presetIds.put("teardrop", 0);
        presetIds.put("trapezoid", 0);
        presetIds.put("triangle", 5);
        presetIds.put("upArrow", 68);
        presetIds.put("upArrowCallout", 79);
        presetIds.put("upDownArrow", 70);
        presetIds.put("upDownArrowCallout", 82);
        presetIds.put("uturnArrow", 0);
        presetIds.put("verticalScroll", 97);
        presetIds.put("wave", 64);
        presetIds.put("wedgeEllipseCallout", 63);
        presetIds.put("wedgeRectCallout", 61);
        presetIds.put("wedgeRoundRectCallout", 62);

        // Keyed by id, not name; entry i becomes property 327 + i, and zero entries are skipped,
        // so a 0 leaves that slot unset instead of writing 0. Ids without an entry get no adjust
        // properties at all.
        presetAdjusts.put(52, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
        presetAdjusts.put(46, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
        presetAdjusts.put(190, new int[]{1350});
        presetAdjusts.put(192, new int[]{1350});
        presetAdjusts.put(200, new int[]{1350});
        presetAdjusts.put(197, new int[]{1350});
        presetAdjusts.put(49, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
        presetAdjusts.put(43, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
        // For example chevron maps to 55, whose single value puts 10800 into property 327.
        presetAdjusts.put(55, new int[]{10800});
        presetAdjusts.put(106, new int[]{6300, 24300});
        presetAdjusts.put(38, new int[]{10800});
        presetAdjusts.put(39, new int[]{10800, 10800});
        presetAdjusts.put(40, new int[]{10800, 10800, 10800});
        presetAdjusts.put(105, new int[]{10800, 18900, 16200});
        presetAdjusts.put(103, new int[]{10800, 18900, 5400});
        presetAdjusts.put(102, new int[]{10800, 18900, 16200});
        presetAdjusts.put(104, new int[]{10800, 18900, 5400});
        presetAdjusts.put(188, new int[]{1350});
        presetAdjusts.put(67, new int[]{10800});
        // downArrowCallout (80): 14035 goes to 327 and 16200 to 329, while the middle 0 leaves 328
        // unset.
        presetAdjusts.put(80, new int[]{14035, 0, 16200});
        presetAdjusts.put(65, new int[]{18000});
        presetAdjusts.put(15, new int[]{10800});
        presetAdjusts.put(66, new int[]{10800});
        presetAdjusts.put(77, new int[]{7565, 0, 5400});
        presetAdjusts.put(69, new int[]{10800});
        presetAdjusts.put(81, new int[]{5603, 0, 5400});
        presetAdjusts.put(57, new int[]{4050});
        presetAdjusts.put(94, new int[]{10800});
        // ribbon (53) writes only property 328 = 3600, since its first slot is 0.
        presetAdjusts.put(53, new int[]{0, 3600});
        presetAdjusts.put(54, new int[]{0, 18000});
        presetAdjusts.put(13, new int[]{10800});
        presetAdjusts.put(78, new int[]{14035, 0, 16200});
        presetAdjusts.put(58, new int[]{2700});
        presetAdjusts.put(93, new int[]{10800});
        presetAdjusts.put(68, new int[]{10800});
        presetAdjusts.put(79, new int[]{7565, 0, 5400});
        presetAdjusts.put(70, new int[]{0, 10800});
        presetAdjusts.put(82, new int[]{5603, 0, 5400});
        presetAdjusts.put(64, new int[]{2700});
        presetAdjusts.put(63, new int[]{6300, 24300});
        presetAdjusts.put(61, new int[]{6300, 24300});
        presetAdjusts.put(62, new int[]{6300, 24300});
    }

    /**
     * With isLastPara false the result gets a DefaultOutline; the source's children are
     * deep-cloned through cloneNode(true) rather than moved.
     */
    Block convertShape(Block source, boolean isLastPara) throws Exception
    {
        AttributeReader properties = source.getAttributes();
        // The target must be assigned before applyGeometry runs, since applyGeometry and its
        // helpers write through this field.
        shapeTarget = new Block(source.getDocument());
        shapeTarget.setAttributes(properties);
        if (shapeTarget != null)
            shapeTarget.setBorderProperties(source.getBorderProperties());

        applyGeometry(source);

        for (BookmarkElement child : source.getChildren())
            shapeTarget.appendChild(child.cloneNode(true));

        if (!isLastPara)
            shapeTarget.setOutline(new DefaultOutline());

        // Extras are carried over only when their value is non-null; otherwise property 4102 stays
        // unset.
        if (source.getExtras().getValue() != null)
            shapeTarget.setProperty(4102, source.getExtras().getValue());

        return shapeTarget;
    }

    /**
     * Expects the source's DML node to be a RenderOptions; the cast throws ClassCastException for
     * any other node type.
     */
    private void applyGeometry(Block source) throws Exception
    {
        RenderOptions options = (RenderOptions)source.getDmlNode();
        ThemeContext styleFactory = new ThemeContext(source.getDocument(), new RenderContext4());
        RenderSettings settings = options.getColor();
        // A missing color setting is replaced with an empty RenderSettings so ShapeContext is
        // built with a non-null value.
        if (settings == null)
            settings = new RenderSettings();

        ShapeContext shapeContext = new ShapeContext(options, styleFactory, settings);
        int presetId = presetIdOf(options.getBox().getPresetName());
        // Only the plain rect id is swapped to 202 for text boxes; every other preset keeps its
        // id.
        if (source.hasTextbox() && presetId == 1)
            presetId = 202;

        if (presetId == 0)
        {
            // Custom geometry is written as paths on a 21600 x 21600 coordinate space.
            int size = 21600;
            FillOptions opts = new FillOptions(size, size, options.getFont(), options.getFill(), shapeContext, options.getBox().getAvValues());
            PathCommandCollector paths = new PathCommandCollector(source, opts);
            // The command list and point pairs from one collector go to 326 and 325, and the grid
            // size to 4127 and 4128, so the four properties describe the same path space.
            shapeTarget.setProperty(326, paths.getCommands());
            shapeTarget.setProperty(325, paths.getPointPairs());
            shapeTarget.setProperty(4127, Integer.valueOf(size));
            shapeTarget.setProperty(4128, Integer.valueOf(size));
        }
        else
        {
            // Shape type first, then adjust values, then the lock flag; the last two only add
            // properties and do nothing for ids absent from their tables.
            shapeTarget.setShapeType(presetId);
            applyAdjustValues(presetId);
            applyLockFlag(presetId);
        }

        if (options.getFont() != null)
        {
            // If render returns null, no stroke width or color is written.
            Pen pen = options.getFont().render(shapeContext);
            if (pen != null)
            {
                // The int cast truncates the width, so 1.75 becomes 1 and any width below 1
                // becomes 0.
                shapeTarget.setProperty(459, Integer.valueOf((int)pen.getWidth()));
                // Only a ColorBrush supplies a stroke color; with any other brush type property
                // 448 stays unset while the width is still written.
                ColorBrush brush = Cast.as(pen.getBrush(), ColorBrush.class);
                if (brush != null)
                    shapeTarget.setProperty(448, brush.getColor());
            }
        }

        // The fill is resolved against the same ShapeContext as the stroke, so both use the same
        // theme and color settings.
        if (options.getFill() != null)
            shapeTarget.setProperty(385, options.getFill().resolve(shapeContext));
    }

    private void applyAdjustValues(int presetId)
    {
        // Returns early for ids with no table entry; the cast holds because the initializer stores
        // only int arrays.
        int[] values = (int[])presetAdjusts.get(presetId);
        if (values == null)
            return;

        for (int i = 0; i < values.length; i++)
        {
            if (values[i] != 0)
                shapeTarget.setProperty(327 + i, values[i]);
        }
    }

    private void applyLockFlag(int presetId)
    {
        // These are the ids of bracePair, bracketPair, leftBrace, leftBracket, rightBrace and
        // rightBracket.
        if (presetId == 186 ||
                presetId == 185 ||
                presetId == 87 ||
                presetId == 85 ||
                presetId == 88 ||
                presetId == 86)
        {
            shapeTarget.setProperty(443, Boolean.valueOf(true));
        }
    }

    static int presetIdOf(String s)
    {
        // Names not in the table map to 0, so the shape is written as custom geometry.
        return !presetIds.containsKey(s) ? 0 : presetIds.get(s);
    }
}
