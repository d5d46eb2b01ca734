package com.zaldavan.style;

/**
 * Parses a "path" element into PathData: the attributes h, w and stroke, then one child element
 * per segment.
 */
class PathParser2 extends BaseXmlParser {

    private XmlReader reader;
    private PathData result;
    /**
     * The switch cases index into this list: h=0, w=1, stroke=2, close=3, lnTo=4, moveTo=5,
     * arcTo=6, cubicBezTo=7, quadBezTo=8, pt=9. Reordering the names breaks every switch in this
     * class.
     */
    private static final imaging.AttributeIndex TAG_NAMES = new imaging.AttributeIndex(
            "h", //$NON-NLS-1$
            "w", //$NON-NLS-1$
            "stroke", //$NON-NLS-1$
            "close", //$NON-NLS-1$
            "lnTo", //$NON-NLS-1$
            "moveTo", //$NON-NLS-1$
            "arcTo", //$NON-NLS-1$
            "cubicBezTo", //$NON-NLS-1$
            "quadBezTo", //$NON-NLS-1$
            "pt"); //$NON-NLS-1$

    /**
     * Private constructor.
     */
    private PathParser2(XmlReader reader) {
        this.reader = reader;
        this.result = new PathData();
    }

    /**
     * Returns null unless the reader is on a "path" element. Otherwise it consumes that element's
     * attributes and children.
     */
    static PathData parse(XmlReader reader) {

        // Reject any element that is not the path tag.
        if (!"path".equals(reader.getName())) return null; //$NON-NLS-1$

        // Create the shape path parser.
        final PathParser2 pathParser2 = new PathParser2(reader);

        // Parse the contents of the path
        pathParser2.parseContent();

        // Return the contents of the newly parsed path.
        return pathParser2.result;
    }

    /**
     * The fill mode is read first, while the reader is still on the path element and before the
     * attribute scan moves it. An absent fill attribute is passed on as an empty string.
     */
    private void parseContent() {

        // Load the fill mode.
        this.result.setMode(parseFillMode());

        // Scan all attributes
        while (this.reader.hasAttributesExcludingXmlns()) {
            switch (TAG_NAMES.indexOf(this.reader.getName())) {

                case 0:
                    this.result.setWidth(this.reader.getValueAsDouble());
                    break;
                case 1:
                    this.result.setHeight(this.reader.getValueAsDouble());
                    break;
                // The "stroke" attribute feeds the flag PathData names fill.
                case 2:
                    this.result.setFill(this.reader.getValueAsBoolean());
                    break;

                // An unknown attribute is reported and skipped; parsing goes on.
                default:
                    reportUnexpectedTag(this.reader);
                    break;

            }
        }

        // Scan the contents of the path.
        while (this.reader.seekElement("path")) { //$NON-NLS-1$

            switch (TAG_NAMES.indexOf(this.reader.getName())) {

                case 3:
                    this.result.addSegment(parseClose());
                    break;
                case 4:
                    this.result.addSegment(parseLine());
                    break;
                case 5:
                    this.result.addSegment(parseMove());
                    break;
                case 6:
                    this.result.addSegment(parseArc());
                    break;
                case 7:
                    this.result.addSegment(parseCubicBez());
                    break;
                case 8:
                    this.result.addSegment(parseQuadBez());
                    break;

                // An unknown child element is rejected and skipped. The segments parsed so far are
                // kept.
                default:
                    rejectAttribute(this.reader);
                    break;

            }
        }

    }

    /**
     * Parse the fill mode.
     *
     * @return The parsed fill mode.
     */
    private int parseFillMode() {

        // Read and translate the fill mode.
        return EnumLookup.parseBlendModeLess(this.reader.getAttributeValue("fill", "")); //$NON-NLS-1$ //$NON-NLS-2$

    }

    /**
     * Parse the quadBez.
     *
     * @return the parsed quad bez.
     */
    private PathPart parseQuadBez() {

        // At most two points are kept, and extra pt children are rejected. With fewer than two,
        // the missing entries stay null.
        final PathPoint[] envelope = new PathPoint[2];
        int count = 0;

        while (this.reader.seekElement("quadBezTo")) { //$NON-NLS-1$

            switch (TAG_NAMES.indexOf(this.reader.getName())) {

                case 9:
                    if (count < envelope.length) {
                        envelope[count++] = parsePoint();
                    } else {
                        rejectAttribute(this.reader);
                    }
                    break;

                default:
                    rejectAttribute(this.reader);
                    break;


            }

        }

        return new ShapeSlotPair(envelope);

    }

    /**
     * Parse a cubic element.
     *
     * @return The newly parsed bezier element.
     */
    private PathPart parseCubicBez() {

        // At most three points are kept, and extra pt children are rejected. With fewer than
        // three, the missing entries stay null.
        PathPoint[] vectorGraphicsArt = new PathPoint[3];
        int packet = 0;

        while (this.reader.seekElement("cubicBezTo")) { //$NON-NLS-1$

            switch (TAG_NAMES.indexOf(this.reader.getName())) {

                case 9:
                    if (packet < vectorGraphicsArt.length) {
                        vectorGraphicsArt[packet++] = parsePoint();
                    } else {
                        rejectAttribute(this.reader);
                    }
                    break;

                default:
                    rejectAttribute(this.reader);
                    break;

            }

        }

        return new TripleStyle(vectorGraphicsArt);

    }

    /**
     * Parse an arc in the path segment.
     *
     * @return The newly parsed arc.
     */
    private PathPart parseArc() {

        // An arc takes its values from attributes, not child points. A missing attribute becomes
        // an empty expression string.
        GradientStops arcSegment = new GradientStops();

        arcSegment.setStartOffset(new ExpressionLength(this.reader.getAttributeValue("hR", ""))); //$NON-NLS-1$ //$NON-NLS-2$
        arcSegment.setEndOffset(new ExpressionLength(this.reader.getAttributeValue("wR", ""))); //$NON-NLS-1$ //$NON-NLS-2$
        arcSegment.setStartExtent(new ExpressionText(this.reader.getAttributeValue("stAng", ""))); //$NON-NLS-1$ //$NON-NLS-2$
        arcSegment.setEndExtent(new ExpressionText(this.reader.getAttributeValue("swAng", ""))); //$NON-NLS-1$ //$NON-NLS-2$

        return arcSegment;

    }

    /**
     * Parse the close tag.
     *
     * @return The constructed close tag.
     */
    private PathPart parseClose() {

        return new UnitSource();

    }

    /**
     * Parse a line segment.
     *
     * @return The parsed line.
     */
    private PathPart parseLine() {

        // When several pt children are present, the last one wins.
        WrapperThree line = new WrapperThree();

        while (this.reader.seekElement("lnTo")) { //$NON-NLS-1$

            switch (TAG_NAMES.indexOf(this.reader.getName())) {

                case 9:
                    line.setOwner(parsePoint());
                    break;

                default:
                    rejectAttribute(this.reader);
                    break;

            }

        }

        // Return the parsed line segment.
        return line;

    }

    /**
     * Parse a point.
     *
     * @return The parsed path point.
     */
    private PathPoint parsePoint() {

        // The expected tag is pt.
        if (!"pt".equals(this.reader.getName())) { //$NON-NLS-1$
            // Callers reach this only for index 9. Any other element throws.
            throw new IllegalStateException("Cannot read a point from the '{0}' tag. The 'pt' tag is required."); //$NON-NLS-1$
        }

        // Read the x and y coordinates of the point and create the representative path point.
        return new PathPoint(

                // The X coordinate is an expression value.
                this.reader.getAttributeValue("x", ""), //$NON-NLS-1$ //$NON-NLS-2$

                // The Y coordinate is also an expression value.
                this.reader.getAttributeValue("y", "")); //$NON-NLS-1$ //$NON-NLS-2$

    }

    /**
     * Parse a move segment.
     *
     * @return The parsed move.
     */
    private PathPart parseMove() {

        // Create the result item.
        WrapperFour move = new WrapperFour();

        // Returns at the first pt. Any children after it are left unread by this loop.
        while (this.reader.seekElement("moveTo")) { //$NON-NLS-1$

            switch (TAG_NAMES.indexOf(this.reader.getName())) {

                case 9:
                    move.setOwner(parsePoint());
                    return move;
                default:
                    rejectAttribute(this.reader);
                    break;

            }

        }

        // Return back the result.
        return move;

    }

}
