/*
 * Reads OfficeMath markup from the XmlReader exposed by a ContentWriter2 and turns each structure
 * tag into a property object begun on that writer, so the nesting of objects follows the nesting
 * of tags. writeMathPara and writeOMath are the entry points. writeContainerBody sends structure
 * tags to readers such as writeFraction or writeScript, which call back into writeContainer for
 * their argument slots. Each reader loops with seekElement on its own closing tag name, looks the
 * child's name up in MATH_TAG_NAMES and switches on the index. Readers that begin an object end it
 * with ms.endAll after their loop, while the property readers only set fields on the object their
 * caller began and pass ctrlPr to ms.writeElement.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.NumberFormat2;

/**
 * Writes OfficeMath tag.
 */
class OmmlWriter {
    /**
     * The position of each name in this table is the case number used by every switch below; for
     * example "e" sits at position 25, so a child named e reaches case 25 wherever it appears.
     * Inserting or removing an entry shifts every later index and reroutes every switch that uses
     * it, so new names belong at the end. Several names such as sub, sup, chr and pos are shared
     * by different parent tags, and what an index means depends on which method's switch reaches
     * it.
     */
    private static final AttributeIndex MATH_TAG_NAMES =
            new AttributeIndex(
                    "oMath",//0
                    "oMathParaPr",
                    "jc",
                    "acc",
                    "bar",
                    "borderBox",
                    "box",
                    "d",
                    "eqArr",
                    "f",   //9
                    "func",//10
                    "groupChr", //11
                    "limLow",    //12
                    "limUpp",    //13
                    "m",         //14
                    "nary",      //15
                    "oMathPara",
                    "phant",
                    "rad",       //18
                    "sPre",      //19
                    "sSub",      //20
                    "sSubSup",   //21
                    "sSup",      //22
                    "argPr",         //23
                    "ctrlPr",        //24
                    "e",             //25
                    "fPr",           //26
                    "den",
                    "num",
                    "type",          //29
                    "funcPr",
                    "fName",     //31
                    "lim",
                    "limUppPr",
                    "limLowPr",
                    "mr",  //35
                    "mPr",
                    "baseJc",
                    "cGp",
                    "cGpRule",
                    "cSp",
                    "mcs",
                    "plcHide",
                    "rSp",
                    "rSpRule",
                    "mc",     //45
                    "mcPr",   //46
                    "count",  //47
                    "mcJc",   //48
                    "naryPr",    //49
                    "sub",
                    "sup",
                    "chr",

                    "grow",
                    "limLoc",
                    "subHide",
                    "supHide",
                    "deg",  //57
                    "radPr",//58
                    "degHide",//59
                    "sPrePr", //60
                    "sSubPr", //61
                    "sSubSupPr",//62
                    "sSupPr",   //63
                    "alnScr", //64
                    "argSz",   //65
                    "pos", //66
                    "hideBot", //67
                    "hideLeft", //68
                    "hideRight", //69
                    "hideTop", //70
                    "strikeBLTR",//71
                    "strikeH",//72
                    "strikeTLBR",//73
                    "strikeV",//74
                    "aln", //75
                    "brk",//76
                    "diff",//77
                    "noBreak",//78
                    "opEmu",//79
                    "begChr",//80
                    "endChr",//81
                    "sepChr",//82
                    "shp", //83
                    "maxDist",//84
                    "objDist", //85
                    "vertJc", //86
                    "show",//87
                    "transp",//88
                    "zeroAsc",//89
                    "zeroDesc",//90
                    "zeroWid" //91

            );

    /**
     * Reads oMathPara tag and writes the result.
     *
     * @throws Exception if xml problem
     */
    static void writeMathPara(ContentWriter2 ms) throws Exception {
        // The paragraph-level justification read from oMathParaPr is stored on this object, which
        // is begun on ms before any child is read so that each oMath written below nests inside
        // it.
        IndexProperty props = new IndexProperty();
        ms.beginObject(props);
        XmlReader xr = ms.getOutput();
        xr.hasNext();
        // Children of oMathPara: oMath (index 0) becomes a container, oMathParaPr (index 1) fills
        // props, and any other tag is skipped together with its content.
        while (xr.seekElement("oMathPara")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 0:
                    writeOMath(ms);
                    break;
                case 1:
                    readMathParaPr(xr, props);
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        // Pairs with the beginObject call above; if a call inside the loop throws, this line is
        // not reached.
        ms.endAll();
    }

    /**
     * Reads oMath tag and writes the result.
     *
     * @param ms the math stream writer
     * @throws Exception if xml problem
     */
    static void writeOMath(ContentWriter2 ms) throws Exception {
        // oMath gets an EmptyProperty as its element, so an argPr placed directly inside it has no
        // LevelProperties to receive argSz and that value is dropped by readArgumentProperties.
        writeContainer(ms, new EmptyProperty(), "oMath");
    }

    /**
     * Reads oMathParaPr tag, all the properties are added to the given props.
     *
     * @param xr    the xml reader
     * @param props the paragraph math properties of the reading oMathPara tag
     */
    private static void readMathParaPr(XmlReader xr, IndexProperty props) {
        while (xr.seekElement("oMathParaPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 2:
                    // Only jc is kept; its val goes through parseMathJustification and replaces
                    // any earlier value, so with two jc children the last one wins.
                    props.setIndex(NumberingValues.parseMathJustification(xr.readValString()));
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    /**
     * Writes the e tag.
     *
     * @param ms the math stream writer
     * @throws Exception if xml problem
     */
    private static void writeElement(ContentWriter2 ms) throws Exception {
        // Every e argument becomes a container built on LevelProperties(8); an argPr inside it can
        // then set a level on this object through readArgumentProperties.
        writeContainer(ms, new LevelProperties(8), "e");
    }

    /**
     * Writes an element that wraps contents.
     *
     * @param ms      the math stream writer
     * @param element the math element of the parent tag
     * @param endTag  the end tag to stop reading at
     * @throws Exception if xml problem
     */
    private static void writeContainer(ContentWriter2 ms, StyleProperties2 element, String endTag) throws Exception {
        // inner is true here, so the body begins its own object and closes it; only the recursive
        // call for a nested oMath or oMathPara passes false.
        writeContainerBody(ms, element, endTag, true);
    }

    private static void writeContainerBody(ContentWriter2 ms, StyleProperties2 element, String endTag, boolean inner) throws Exception {
        // Captured before beginObjectWith, so props is what ms held on entry; the same reference
        // goes to beginObjectWith and to every ctrlPr written at this level.
        MathProps props = ms.getCurrent();
        // With inner false no object is begun, and the matching endAll below is skipped too, which
        // keeps begin and end calls balanced across the recursion.
        if (inner) {
            ms.beginObjectWith(element, props);
        }
        XmlReader xr = ms.getOutput();
        // Each pass handles one child of endTag; structure tags are handed to their own readers,
        // which consume that child completely before control returns to this loop.
        while (xr.seekElement(endTag)) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 3:
                    writeNestedElement(ms, new AccentProperties(), "acc");
                    break;
                case 4:
                    writeNestedElement(ms, new IndexProperties(), "bar");
                    break;
                case 0:
                // A nested oMath or oMathPara re-enters this method with the same element and
                // endTag and inner set to false, so no new object is begun for it and its children
                // are written into the object that is already open.
                case 16:
                    writeContainerBody(ms, element, endTag, false);
                    break;
                case 5:
                    writeNestedElement(ms, new FlagProperties(), "borderBox");
                    break;
                case 6:
                    writeNestedElement(ms, new ParagraphProperty(), "box");
                    break;
                case 7:
                    writeNestedElement(ms, new LineProperty(), "d");
                    break;
                case 8:
                    writeNestedElement(ms, new SpacingProperties(), "eqArr");
                    break;
                case 9:
                    writeFraction(ms);
                    break;
                case 10:
                    writeFunction(ms);
                    break;
                case 11:
                    writeNestedElement(ms, new SpacingProperty(), "groupChr");
                    break;
                case 12:
                    writeLimit(ms, new LimitLowerElement(), "limLow");
                    break;
                case 13:
                    writeLimit(ms, new LimitUpperElement(), "limUpp");
                    break;
                case 14:
                    writeMatrix(ms);
                    break;
                case 15:
                    writeNary(ms);
                    break;
                case 17:
                    writeNestedElement(ms, new FrameProperty(), "phant");
                    break;
                case 18:
                    writeRadical(ms);
                    break;
                case 19:
                    writeScript(ms, new ShadowProperty(), "sPre");
                    break;
                case 20:
                    writeScript(ms, new ItalicProperty(), "sSub");
                    break;
                case 21:
                    writeScript(ms, new UnderlineProperty(), "sSubSup");
                    break;
                case 22:
                    writeScript(ms, new BoldProperty(), "sSup");
                    break;
                case 24:
                    // A ctrlPr directly inside a container is written with the props captured on
                    // entry, not with the container's own element.
                    ms.writeElement(props);
                    break;
                case 23:
                    // argPr may set a level on element; it takes effect only when element is a
                    // LevelProperties and the argSz read is non-zero.
                    readArgumentProperties(ms, element);
                    break;
                default:
                    // Unlike every other reader in this class, unmatched children here go to
                    // ms.flushBuffer instead of skipElement; this includes table names that have
                    // no case above, such as jc or e.
                    ms.flushBuffer();
                    break;
            }
        }
        if (inner) {
            ms.endAll();
        }
    }

    /**
     * Writes an elements that wraps text and attributes.
     *
     * @param ms      the math stream writer
     * @param element the math element of the parent tag
     * @param endTag  the end tag to stop reading at
     * @throws Exception if xml problem
     */
    private static void writeNestedElement(ContentWriter2 ms, StyleProperties2 element, String endTag) throws Exception {
        // Shared by acc, bar, borderBox, box, d, eqArr, groupChr and phant: element is the
        // property object writeContainerBody built for that tag, and props is captured before
        // element is begun.
        MathProps props = ms.getCurrent();
        ms.beginObjectWith(element, props);
        XmlReader xr = ms.getOutput();
        while (xr.seekElement(endTag)) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                // Each e child becomes a container, so a tag with several e children such as d
                // produces several of them in order; every other child, including the tag's own
                // property block, goes to writeElementProperties.
                case 25:
                    writeElement(ms);
                    break;
                default:
                    writeElementProperties(ms, element, props);
                    break;
            }
        }
        ms.endAll();
    }

    private static void writeElementProperties(ContentWriter2 ms, StyleProperties2 element, MathProps elementProps) throws Exception {
        XmlReader xr = ms.getOutput();
        // A branch runs only when both the style id of element and the child's tag name match;
        // each cast relies on that id identifying the class the caller built, and a child failing
        // either test is skipped rather than cast.
        if (element.getStyleId() == 2 && "accPr".equals(xr.getName())) {
            writeAccentProperties(ms, (AccentProperties) element, elementProps);
        } else if (element.getStyleId() == 3 && "barPr".equals(xr.getName())) {
            writeBarProperties(ms, (IndexProperties) element, elementProps);
        } else if (element.getStyleId() == 4 && "borderBoxPr".equals(xr.getName())) {
            writeBorderBoxProperties(ms, (FlagProperties) element, elementProps);
        } else if (element.getStyleId() == 5 && "boxPr".equals(xr.getName())) {
            writeBoxProperties(ms, (ParagraphProperty) element, elementProps);
        } else if (element.getStyleId() == 6 && "dPr".equals(xr.getName())) {
            writeDelimiterProperties(ms, (LineProperty) element, elementProps);
        } else if (element.getStyleId() == 9 && "eqArrPr".equals(xr.getName())) {
            writeEqArrayProperties(ms, (SpacingProperties) element, elementProps);
        } else if (element.getStyleId() == 15 && "groupChrPr".equals(xr.getName())) {
            writeGroupCharProperties(ms, (SpacingProperty) element, elementProps);
        } else if (element.getStyleId() == 22 && "phantPr".equals(xr.getName())) {
            writePhantomProperties(ms, (FrameProperty) element, elementProps);
        } else {
            xr.skipElement();
        }
    }

    /**
     * Writes the f tag.
     *
     * @param ms the math stream writer
     * @throws Exception if xml problem
     */
    private static void writeFraction(ContentWriter2 ms) throws Exception {
        // fPr, den and num are accepted in any order; den and num each become a container nested
        // inside this fraction object.
        SizeProperty fraction = new SizeProperty();
        MathProps props = ms.getCurrent();
        ms.beginObjectWith(fraction, props);
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("f")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 26:
                    writeFractionProperties(ms, fraction, props);
                    break;
                case 27:
                    // den and num differ only in the LevelProperties argument, 11 versus 12, which
                    // is all that distinguishes the two calls here.
                    writeContainer(ms, new LevelProperties(11), "den");
                    break;
                case 28:
                    writeContainer(ms, new LevelProperties(12), "num");
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        ms.endAll();
    }

    private static void writeFractionProperties(ContentWriter2 ms, SizeProperty fraction, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("fPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 29:
                    // The type val goes through parseFractionType; a second type child replaces
                    // the first.
                    fraction.setSize(NumberingValues.parseFractionType(xr.readValString()));
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    /**
     * Writes the func tag.
     *
     * @param ms the math stream writer
     * @throws Exception if xml problem
     */
    private static void writeFunction(ContentWriter2 ms) throws Exception {
        // func keeps three child kinds: e as the argument container, funcPr for its ctrlPr only,
        // and fName as a container built on LevelProperties(14).
        RowProperty func = new RowProperty();
        MathProps props = ms.getCurrent();
        ms.beginObjectWith(func, props);
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("func")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 25:
                    writeElement(ms);
                    break;
                case 30:
                    // funcPr contributes nothing but ctrlPr here, so the generic control reader is
                    // used instead of a dedicated one.
                    writeControlProperties(ms, props, "funcPr");
                    break;
                case 31:
                    writeContainer(ms, new LevelProperties(14), "fName");
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        ms.endAll();
    }

    /**
     * Shared by limLow and limUpp; element is the LimitLowerElement or LimitUpperElement chosen by
     * writeContainerBody, and endTag is the matching tag name.
     */
    private static void writeLimit(ContentWriter2 ms, StyleProperties2 element, String endTag) throws Exception {
        MathProps props = ms.getCurrent();
        ms.beginObjectWith(element, props);
        XmlReader xr = ms.getOutput();
        while (xr.seekElement(endTag)) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                // limUppPr and limLowPr are both accepted under either element, and either one
                // only contributes ctrlPr.
                case 33:
                    writeControlProperties(ms, props, "limUppPr");
                    break;
                case 34:
                    writeControlProperties(ms, props, "limLowPr");
                    break;
                case 25:
                    writeElement(ms);
                    break;
                case 32:
                    writeContainer(ms, new LevelProperties(16), "lim");
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        ms.endAll();
    }

    private static void writeMatrix(ContentWriter2 ms) throws Exception {
        // Layout values from mPr are set on this MathMatrix, and rows come from mr children, each
        // of which begins its own nested object.
        MathMatrix matrix = new MathMatrix();
        MathProps props = ms.getCurrent();
        ms.beginObjectWith(matrix, props);
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("m")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 35:
                    // Each mr is read as it is met, so row order on ms follows document order.
                    writeMatrixRows(ms);
                    break;
                case 36:
                    writeMatrixProperties(ms, matrix, props);
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        ms.endAll();
    }

    private static void writeMatrixRows(ContentWriter2 ms) throws Exception {
        // Rows are begun with beginObject and no MathProps, unlike the other structures; only e
        // children become cells, and anything else in the row is skipped.
        ms.beginObject(new FlagProperty());
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("mr")) {
            if ("e".equals(xr.getName())) {
                writeElement(ms);
            } else {
                xr.skipElement();
            }
        }
        ms.endAll();
    }

    private static void writeMatrixProperties(ContentWriter2 ms, MathMatrix matrix, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("mPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 37:
                    matrix.setBaseJc(readVerticalJustification(xr));
                    break;
                case 38:
                    // cGp, cSp and rSp are stored exactly as read, while cGpRule and rSpRule pass
                    // through readClampedInt and always end up between 0 and 4.
                    matrix.setColumnGap(xr.readInt());
                    break;
                case 39:
                    matrix.setColumnGapRule(readClampedInt(xr));
                    break;
                case 40:
                    matrix.setColumnSpacing(xr.readInt());
                    break;
                case 41:
                    // Column definitions are added to matrix.getColumns() rather than begun on ms,
                    // so they add no objects to the stream.
                    writeColumns(ms, matrix.getColumns());
                    break;
                case 42:
                    matrix.setPlaceholderHide(xr.readBool());
                    break;
                case 43:
                    matrix.setRowSpacing(xr.readInt());
                    break;
                case 44:
                    matrix.setRowSpacingRule(readClampedInt(xr));
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeColumns(ContentWriter2 ms, MathColumns columns) {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("mcs")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 45:
                    // Each mc is handed to writeColumn; an mc that holds no mcPr adds nothing to
                    // columns.
                    writeColumn(ms, columns);
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeColumn(ContentWriter2 ms, MathColumns columns) {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("mc")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 46:
                    // Each mcPr adds its own entry, so an mc with two mcPr children adds to
                    // columns twice.
                    writeColumnProperties(ms, columns);
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeColumnProperties(ContentWriter2 ms, MathColumns columns) {
        // count starts at 1 so an mcPr without a count child still adds one column; without an
        // mcJc the column keeps whatever alignment a new MathColumn has.
        int count = 1;
        MathColumn column = new MathColumn();
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("mcPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 47:
                    // readCount clamps the value: a count of 0 becomes 1, 300 becomes 255, and 3
                    // stays 3.
                    count = readCount(xr);
                    break;
                case 48:
                    column.setAlignment(MathJcMapper.parseHorizontalAlignment(xr.readValString()));
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        // Runs after the loop so count and alignment are both applied whatever order the children
        // came in; the single column object and the final count go to addCopies together.
        columns.addCopies(column, count);
    }

    private static void writeNary(ContentWriter2 ms) throws Exception {
        // The operator character and flags from naryPr are set on this WrapProperty, while e, sub
        // and sup each become a container inside it.
        WrapProperty nary = new WrapProperty();
        MathProps props = ms.getCurrent();
        ms.beginObjectWith(nary, props);
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("nary")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 25:
                    writeElement(ms);
                    break;
                case 49:
                    writeNaryProperties(ms, nary, props);
                    break;
                case 50:
                    // sub and sup use LevelProperties(24) and LevelProperties(25), the same
                    // arguments writeScript passes for its sub and sup children.
                    writeContainer(ms, new LevelProperties(24), "sub");
                    break;
                case 51:
                    writeContainer(ms, new LevelProperties(25), "sup");
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        ms.endAll();
    }

    private static void writeNaryProperties(ContentWriter2 ms, WrapProperty nary, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("naryPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 52:
                    // chr keeps only the first char of its val; an empty val gives 0.
                    nary.setChar(readChar(xr));
                    break;
                case 53:
                    // grow is stored through setWrapped, limLoc through setCount after
                    // parseLimitLocation, and subHide and supHide through setBold and setItalic,
                    // each read with readBool.
                    nary.setWrapped(xr.readBool());
                    break;
                case 54:
                    nary.setCount(NumberingValues.parseLimitLocation(xr.readValString()));
                    break;
                case 55:
                    nary.setBold(xr.readBool());
                    break;
                case 56:
                    nary.setItalic(xr.readBool());
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeRadical(ContentWriter2 ms) throws Exception {
        // rad reads e as its base, deg as a container built on LevelProperties(7), and radPr,
        // whose degHide flag is stored through setStrike.
        StrikeProperty rad = new StrikeProperty();
        MathProps props = ms.getCurrent();
        ms.beginObjectWith(rad, props);
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("rad")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 25:
                    writeElement(ms);
                    break;
                case 57:
                    writeContainer(ms, new LevelProperties(7), "deg");
                    break;
                case 58:
                    writeRadicalProperties(ms, rad, props);
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        ms.endAll();
    }

    private static void writeRadicalProperties(ContentWriter2 ms, StrikeProperty rad, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("radPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 59:
                    rad.setStrike(xr.readBool());
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    /**
     * Shared by sPre, sSub, sSubSup and sSup; which sub, sup or property children are kept depends
     * on element.getStyleId(), so one reader serves all four script tags.
     */
    private static void writeScript(ContentWriter2 ms, StyleProperties2 element, String endTag) throws Exception {
        MathProps props = ms.getCurrent();
        ms.beginObjectWith(element, props);
        XmlReader xr = ms.getOutput();
        while (xr.seekElement(endTag)) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 50:
                    // When the style id is 29 the sub child is skipped with all its content; any
                    // other id writes it as a LevelProperties(24) container.
                    if (element.getStyleId() == 29) {
                        xr.skipElement();
                    } else {
                        writeContainer(ms, new LevelProperties(24), "sub");
                    }
                    break;
                case 51:
                    // In the same way a sup child is dropped when the id is 27 and written as a
                    // LevelProperties(25) container otherwise.
                    if (element.getStyleId() == 27) {
                        xr.skipElement();
                    } else {
                        writeContainer(ms, new LevelProperties(25), "sup");
                    }
                    break;
                case 25:
                    writeElement(ms);
                    break;
                case 62:
                    // sSubSupPr is parsed only when the id is 28, and the cast to
                    // UnderlineProperty depends on that check; under any other id the block is
                    // skipped.
                    if (element.getStyleId() == 28) {
                        writeSubSupProperties(ms, (UnderlineProperty) element, props);
                    } else {
                        xr.skipElement();
                    }
                    break;
                // The other three script property tags are accepted under any script element and
                // contribute only ctrlPr.
                case 63:
                    writeControlProperties(ms, props, "sSupPr");
                    break;
                case 60:
                    writeControlProperties(ms, props, "sPrePr");
                    break;
                case 61:
                    writeControlProperties(ms, props, "sSubPr");
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        ms.endAll();
    }

    private static void writeSubSupProperties(ContentWriter2 ms, UnderlineProperty element, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("sSubSupPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 64:
                    // alnScr is read with readBool and stored through setUnderline.
                    element.setUnderline(xr.readBool());
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void readArgumentProperties(ContentWriter2 ms, StyleProperties2 element) {
        // level starts at 0, and 0 means either that no argSz was seen or that it was 0; in both
        // cases nothing is set.
        int level = 0;
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("argPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 65:
                    level = xr.readInt();
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
        // Example: argSz 2 inside an e sets level 2 on its LevelProperties; the same argPr
        // directly in oMath is ignored because EmptyProperty is not a LevelProperties; -1 is still
        // applied since only 0 is filtered out.
        if (level != 0 && element instanceof LevelProperties) {
            ((LevelProperties) element).setLevel(level);
        }
    }

    /**
     * Generic reader for property blocks whose only kept child is ctrlPr; name is the closing tag
     * that ends the loop, and every other child is skipped.
     */
    private static void writeControlProperties(ContentWriter2 ms, MathProps props, String name) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement(name)) {
            if ("ctrlPr".equals(xr.getName())) {
                ms.writeElement(props);
            } else {
                xr.skipElement();
            }
        }
    }

    /**
     * Only ctrlPr and chr are kept for an accent; chr supplies the accent character through
     * readChar.
     */
    private static void writeAccentProperties(ContentWriter2 ms, AccentProperties acc, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("accPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 52:
                    acc.setAccent(readChar(xr));
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeBarProperties(ContentWriter2 ms, IndexProperties bar, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("barPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 66:
                    // The pos val is mapped by parsePosition and stored through setIndex.
                    bar.setIndex(readJustification(xr));
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeBorderBoxProperties(ContentWriter2 ms, FlagProperties borderBox, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("borderBoxPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 67:
                    // Each of the eight flags is read on its own with readBool, so a flag whose
                    // tag is absent keeps whatever value FlagProperties starts with.
                    borderBox.setHideBottom(xr.readBool());
                    break;
                case 68:
                    borderBox.setHideLeft(xr.readBool());
                    break;
                case 69:
                    borderBox.setHideRight(xr.readBool());
                    break;
                case 70:
                    borderBox.setHideTop(xr.readBool());
                    break;
                case 71:
                    borderBox.setStrikeBottomLeftToTopRight(xr.readBool());
                    break;
                case 72:
                    borderBox.setStrikeHorizontal(xr.readBool());
                    break;
                case 73:
                    borderBox.setStrikeTopLeftToBottomRight(xr.readBool());
                    break;
                case 74:
                    borderBox.setStrikeVertical(xr.readBool());
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeBoxProperties(ContentWriter2 ms, ParagraphProperty box, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("boxPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 75:
                    // aln, diff, noBreak and opEmu are stored as booleans, while brk is parsed by
                    // readAlignment from its alnAt attribute rather than from a val.
                    box.setKeepTogether(xr.readBool());
                    break;
                case 76:
                    box.setTabStops(readAlignment(xr));
                    break;
                case 77:
                    box.setJustified(xr.readBool());
                    break;
                case 78:
                    box.setIndented(xr.readBool());
                    break;
                case 79:
                    box.setHeading(xr.readBool());
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeDelimiterProperties(ContentWriter2 ms, LineProperty d, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("dPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 80:
                    // begChr, endChr and sepChr each keep the first char of their val; grow goes
                    // to setLineVisible, and shp goes to setLineWidth through parseDelimiterShape.
                    d.setStartChar(readChar(xr));
                    break;
                case 81:
                    d.setEndChar(readChar(xr));
                    break;
                case 53:
                    d.setLineVisible(xr.readBool());
                    break;
                case 82:
                    d.setFillChar(readChar(xr));
                    break;
                case 83:
                    d.setLineWidth(NumberingValues.parseDelimiterShape(xr.readValString()));
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeEqArrayProperties(ContentWriter2 ms, SpacingProperties spacing, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("eqArrPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 37:
                    // Indexes 37, 43 and 44 are the same tags the matrix reader handles; rSpRule
                    // is clamped to 0..4 as in mPr, while rSp is stored unchanged.
                    spacing.setBaseJustification(readVerticalJustification(xr));
                    break;
                case 44:
                    spacing.setRowSpacingRule(readClampedInt(xr));
                    break;
                case 43:
                    spacing.setRowSpacing(xr.readInt());
                    break;
                case 84:
                    // maxDist and objDist are read with readBool and stored as flags.
                    spacing.setGapFlagA(xr.readBool());
                    break;
                case 85:
                    spacing.setGapFlagB(xr.readBool());
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writeGroupCharProperties(ContentWriter2 ms, SpacingProperty chr, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("groupChrPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 52:
                    // chr sets the fill character, pos passes through parsePosition as in the bar
                    // reader, and vertJc is mapped by parseVerticalJc.
                    chr.setFill(readChar(xr));
                    break;
                case 66:
                    chr.setGap(readJustification(xr));
                    break;
                case 86:
                    chr.setPadding(NumberingValues.parseVerticalJc(xr.readValString()));
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    private static void writePhantomProperties(ContentWriter2 ms, FrameProperty phantom, MathProps props) throws Exception {
        XmlReader xr = ms.getOutput();
        while (xr.seekElement("phantPr")) {
            switch (MATH_TAG_NAMES.indexOf(xr.getName())) {
                case 24:
                    ms.writeElement(props);
                    break;
                case 87:
                    // Five independent booleans; any tag other than show, transp, zeroAsc,
                    // zeroDesc and zeroWid is skipped.
                    phantom.setFramed(xr.readBool());
                    break;
                case 88:
                    phantom.setBordered(xr.readBool());
                    break;
                case 89:
                    phantom.setShaded(xr.readBool());
                    break;
                case 90:
                    phantom.setFilled(xr.readBool());
                    break;
                case 91:
                    phantom.setOutlined(xr.readBool());
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    /**
     * Reads the alnAt attribute of the current tag, not a val; a missing or blank attribute yields
     * 0, and otherwise parseLegacyInt converts the text.
     */
    static MathBreak readAlignment(XmlReader xr) {
        MathBreak alignment = new MathBreak();
        String at = xr.getAttributeValue("alnAt", (String) null);
        alignment.setValue(Checks.hasText(at) ? NumberFormat2.parseLegacyInt(at) : 0);
        return alignment;
    }

    private static int readCount(XmlReader xr) {
        int count = xr.readInt();
        // Clamps to 1..255 so a column entry always gets at least one copy; for example -5 gives 1
        // and 256 gives 255.
        return count < 1 ? 1 : count > 0xFF ? 0xFF : count;
    }

    private static int readJustification(XmlReader xr) {
        // Used for the pos child of both bar and groupChr properties.
        return NumberingValues.parsePosition(xr.readValString());
    }

    private static int readClampedInt(XmlReader xr) {
        int i = xr.readInt();
        // Limits rule values to 0..4: 7 becomes 4, -2 becomes 0, and 3 stays 3.
        return i < 0 ? 0 : i > 4 ? 4 : i;
    }

    private static int readVerticalJustification(XmlReader xr) {
        // Used for baseJc in both matrix and equation-array properties.
        return NumberingValues.parseBaseJustification(xr.readValString());
    }

    private static char readChar(XmlReader xr) {
        String s = xr.readValString();
        // An empty val yields char 0, and a character outside the Basic Multilingual Plane yields
        // only its high surrogate because charAt returns a single UTF-16 unit.
        return s.length() > 0 ? s.charAt(0) : 0;
    }


}
