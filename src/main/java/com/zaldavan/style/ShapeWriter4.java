/*
 * Writes a Block's custom geometry as a draw:enhanced-geometry element. writeGeometry first
 * rescales the shared export context for the shape's size, then evaluates the shape's formulas
 * into pathMap, which every later lookup of a relative coordinate or handle code indexes. Shape
 * type 2 gets a fixed path built from one modifier. Other types get their attributes (text path,
 * modifiers, view box, path, text areas, mirroring, extrusion, glue points) followed by
 * draw:handle children. All scaled output reads context.getScale(), so the scale set at the start
 * governs the whole element.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

class ShapeWriter4 {
    private XmlWriter writer;
    /**
     * Only ever assigned null in this class, so it contributes a count of zero in
     * formatRangeValue.
     */
    private LayoutFlags[] extraHandles;
    /**
     * Refilled by writeGeometry for each shape. Relative coordinates and handle codes index into
     * it, so no formatting method may run before writeGeometry has filled it for the same shape.
     */
    private int[] pathMap;
    private ExportContext context;

    ShapeWriter4(ExportContext context) {
        this.context = context;
        this.writer = this.context.getXmlWriter();
        extraHandles = null;
    }

    void writeGeometry(Block shape) {
        // The scale is derived from the shape's size and the scale already on the context, then
        // stored back on the shared context. Every scaleValue call below reads it, so it must be
        // set before anything is written.
        context.setScale(StyleIdentifiers.computeScale(shape.getWidth(), shape.getHeight(), context.getScale()));

        XmlWriter writer = this.writer;
        writer.beginElement("draw:enhanced-geometry");

        // Shape type 2 gets a fixed path, but pathMap is still filled for this shape because its
        // text areas may index into it.
        if (shape.getShapeType() == 2) {
            pathMap = ShapeGeometry2.evaluateFormulas(shape);
            writeSimplePath(shape);
        } else {
            pathMap = ShapeGeometry2.evaluateFormulas(shape);
            writeEnhancedProperties(shape);
            writeHandles(shape);
        }

        writer.closeElement("draw:enhanced-geometry");
    }

    /**
     * Must run before writeHandles: handles are child elements, and these attributes have to be
     * written on the open element before any child starts.
     */
    private void writeEnhancedProperties(Block shape) {
        this.writer.writeAttributeValue("draw:type", "non-primitive");
        writeTextPath(shape);
        writeModifiers(shape);
        writeViewBox(shape);
        writePath(shape);
        writeTextAreas(shape);
        writeMirror(shape.getFlip(), 1, "draw:mirror-horizontal");
        writeMirror(shape.getFlip(), 2, "draw:mirror-vertical");
        writeExtrusion(shape.getAttributes());
        writeGluePointType(shape);
        // Key 337 must hold a Point2 array and key 338 an int array; any other type throws
        // ClassCastException at the cast.
        writeGluePoints(shape.getProperty(337));
        writeLeavingDirections(shape.getProperty(338));
    }

    private void writeGluePointType(Block shape) {
        // When present, key 344 must hold an Integer; when absent, the attribute is left out.
        Object value = shape.getAttributes().getObject(344);
        if (value == null)
            return;

        String type = FormatMappings.shapeModeName(((Integer) value).intValue());
        this.writer.writeAttributeValue("draw:glue-point-type", type);
    }

    private void writeTextPath(Block shape) {
        // Written only when key 241 holds Boolean true; false and absence both write nothing.
        Object value = shape.getAttributes().getObject(241);
        if ((value != null) && ((Boolean) value).booleanValue())
            this.writer.writeAttributeValue("draw:text-path", "true");
    }

    /**
     * Writes the attribute when the flip equals expected or 3. A flip of 3 therefore writes both
     * mirror attributes, and 0 writes neither.
     */
    private void writeMirror(int value, int expected, String attribute) {
        if ((value == expected) || (value == 3))
            this.writer.writeAttributeValue(attribute, "true");
    }

    private void writeGluePoints(Object value) {
        if (value == null)
            return;

        // Each point adds a leading space and its two scaled coordinates, and the final trim
        // removes the first space. Points whose scaled coordinates are 10,20 and 30,40 give 10 20
        // 30 40.
        String text = "";
        for (Point2 segment : (Point2[]) value) {
            String first = formatPathCoordinate(segment.getHorizontal());
            String second = formatPathCoordinate(segment.getVertical());
            text = StringUtils2.format("{0} {1} {2}", new Object[]{text, first, second});
        }

        this.writer.writeAttributeValue("draw:glue-points", StringUtils2.trimChar(text, ' '));
    }

    private void writeLeavingDirections(Object value) {
        if (value == null)
            return;

        // Each entry adds a leading comma and space, and trimChars then strips commas and spaces
        // from both ends. Directions formatted as 0 and 90 give 0, 90.
        String text = "";
        for (int direction : (int[]) value) {
            text = StringUtils2.format("{0}, {1}", new Object[]{text, StyleIdentifiers.formatValue(direction)});
        }

        String trimmed = StringUtils2.trimChars(text, ", ".toCharArray());
        this.writer.writeAttributeValue("draw:glue-point-leaving-directions", trimmed);
    }

    private void writeExtrusion(AttributeReader props) {
        Object value = props.get(700);
        // Extrusion output is produced only when key 700 holds Boolean true.
        if ((value == null) || (!((Boolean) value).booleanValue()))
            return;

        // All extrusion keys are gathered in one pass first, so the writes below follow a fixed
        // order whatever the key order in props.
        ShapeDefaults defaults = readExtrusionProperties(props);

        this.writer.writeAttributeValue("draw:extrusion", "true");

        writeRotationCenter(defaults);
        writeLighting(defaults);
        writeExtrusionOrigin(defaults);
        // The viewpoint is written as a parenthesised triple of maxOffset, minOffset and
        // maxHeight, each formatted as a measure.
        writeAttributeTriple("draw:extrusion-viewpoint", StyleIdentifiers.formatMeasure(defaults.maxOffset),
                StyleIdentifiers.formatMeasure(defaults.minOffset), StyleIdentifiers.formatMeasure(defaults.maxHeight));

        // draft is written only for extraFlags 1, and perspective only when visibleFlag is false;
        // the other cases pass an empty value.
        this.writer.writeAttributeValue("dr3d:shade-mode", defaults.extraFlags == 1 ? "draft" : "");
        this.writer.writeAttributeValue("dr3d:projection", defaults.visibleFlag ? "" : "perspective");

        writeRotationAngle(defaults);

        // Skew pairs percentScale, written as a plain integer, with maxWidthEmu, written through
        // formatValue.
        writeAttributePair("draw:extrusion-skew", NumberFormat2.formatInt(defaults.percentScale),
                StyleIdentifiers.formatValue(defaults.maxWidthEmu));

        writeExtrusionDepth(defaults);

        this.writer.writeAttributeValue("draw:extrusion-color", defaults.flipFlag ? "true" : "");
        // A specularity of 0 and a diffusion of 1 pass an empty value; other values go through
        // formatRatio. Brightness is always written, from dpiFactor.
        this.writer.writeAttributeValue("draw:extrusion-specularity", defaults.rotation == 0 ? ""
                : StyleIdentifiers.formatRatio(defaults.rotation));
        this.writer.writeAttributeValue("draw:extrusion-diffusion", defaults.scaleMode == 1 ? ""
                : StyleIdentifiers.formatRatio(defaults.scaleMode));
        this.writer.writeAttributeValue("draw:extrusion-metal", defaults.wrapFlag ? "true" : "");
        this.writer.writeAttributeValue("draw:extrusion-brightness", StyleIdentifiers.formatRatio(defaults.dpiFactor));

        writeShininess(defaults);
    }

    private void writeShininess(ShapeDefaults defaults) {
        // A lineWidth of 5 writes nothing. Otherwise the value is multiplied by 10 and given a
        // percent sign, so 8 gives 80%.
        if (defaults.lineWidth == 5)
            return;

        this.writer.writeAttributeValue("draw:extrusion-shininess",
                StringUtils2.format("{0}%", new Object[]{NumberFormat2.formatInt(defaults.lineWidth * 10)}));
    }

    private void writeExtrusionDepth(ShapeDefaults defaults) {
        // The attribute is skipped only when both values equal this exact pair. The second part is
        // "0.5" whenever fillMode exceeds defaultLineWidth, and otherwise fillMode converted by
        // Units.fromFixed (a 16.16 fraction).
        if ((defaults.defaultLineWidth == 457200) && (defaults.fillMode == 0))
            return;

        writeAttributePair("draw:extrusion-depth", StyleIdentifiers.formatMeasure(defaults.defaultLineWidth),
                defaults.fillMode > defaults.defaultLineWidth ? "0.5"
                        : NumberFormat2.formatDoubleNineDigits(Units.fromFixed(defaults.fillMode)));
    }

    private void writeRotationAngle(ShapeDefaults defaults) {
        // Skipped when both angles are zero; otherwise written as offsetX followed by offsetY.
        if ((defaults.offsetX == 0) && (defaults.offsetY == 0))
            return;

        writeAttributePair("draw:extrusion-rotation-angle", StyleIdentifiers.formatValue(defaults.offsetX),
                StyleIdentifiers.formatValue(defaults.offsetY));
    }

    private void writeExtrusionOrigin(ShapeDefaults defaults) {
        if (isDefaultOrigin(defaults))
            return;

        writeAttributePair("draw:extrusion-origin", StyleIdentifiers.formatValue(defaults.maxAngle),
                StyleIdentifiers.formatValue(defaults.minAngle));
    }

    private static boolean isDefaultOrigin(ShapeDefaults defaults) {
        // The origin is left out only for exactly 32768 and -32768; any other pair is written as
        // maxAngle followed by minAngle.
        return (defaults.maxAngle == 32768) && (defaults.minAngle == -32768);
    }

    private void writeLighting(ShapeDefaults defaults) {
        // The light face gets false when printFlag is false and an empty value when it is true.
        // Both harsh attributes are always written as true or false.
        this.writer.writeAttributeValue("draw:extrusion-light-face", defaults.printFlag ? "" : "false");
        this.writer.writeAttributeValue("draw:extrusion-first-light-harsh",
                defaults.anchorFlag ? "true" : "false");
        this.writer.writeAttributeValue("draw:extrusion-first-light-level",
                StyleIdentifiers.formatRatio(defaults.adjustValue));

        writeAttributeTriple("draw:extrusion-first-light-direction", StyleIdentifiers.formatValue(defaults.shapeScale),
                StyleIdentifiers.formatValue(defaults.zeroOffset), StyleIdentifiers.formatValue(defaults.maxPercent));

        this.writer.writeAttributeValue("draw:extrusion-second-light-harsh",
                defaults.cropFlag ? "true" : "false");
        this.writer.writeAttributeValue("draw:extrusion-second-light-level",
                StyleIdentifiers.formatRatio(defaults.adjustValue2));

        writeAttributeTriple("draw:extrusion-second-light-direction", StyleIdentifiers.formatValue(defaults.minPercent),
                StyleIdentifiers.formatValue(defaults.shiftOffset), StyleIdentifiers.formatValue(defaults.fullPercent));
    }

    private void writeAttributePair(String name, String first, String second) {
        this.writer.writeAttributeValue(name, StringUtils2.format("{0} {1}", new Object[]{first, second}));
    }

    private void writeAttributeTriple(String name, String first, String second, String third) {
        // Wraps the three values in parentheses, separated by spaces, for example (1 2 3).
        this.writer.writeAttributeValue(name,
                StringUtils2.format("({0} {1} {2})", new Object[]{first, second, third}));
    }

    private void writeRotationCenter(ShapeDefaults defaults) {
        if (!hasRotationCenter(defaults))
            return;

        writeAttributeTriple("draw:extrusion-rotation-center", StyleIdentifiers.formatValue(defaults.lockFlag),
                StyleIdentifiers.formatValue(defaults.hideFlag),
                StyleIdentifiers.formatValue(defaults.clipFlag));
    }

    private static boolean hasRotationCenter(ShapeDefaults defaults) {
        // A centre is written only when lockAspectFlag is false and at least one of the three
        // components is non-zero.
        return (!defaults.lockAspectFlag) && ((defaults.lockFlag != 0) || (defaults.hideFlag != 0) || (defaults.clipFlag != 0));
    }

    private static ShapeDefaults readExtrusionProperties(AttributeReader props) {
        // Fields keep their ShapeDefaults initial values for keys absent from props.
        ShapeDefaults defaults = new ShapeDefaults();

        for (int index = 0; index < props.size(); index++) {
            int key = props.keyAt(index);
            Object value = props.valueAt(index);

            // A key stored with a null value is skipped, so it also keeps the initial value.
            if (value == null)
                continue;

            // The rotation and light helpers are tried in turn and claim their keys first. A key
            // for which one returns true never reaches the switch.
            if (readRotation(defaults, key, value))
                continue;
            if (readFirstLight(defaults, key, value))
                continue;
            if (readSecondLight(defaults, key, value))
                continue;

            // Each value is cast to the type its field needs, so a key holding another type throws
            // ClassCastException. Unlisted keys are ignored.
            switch (key) {
                case 640:
                    defaults.rotation = ((Integer) value).intValue();
                    break;
                case 641:
                    defaults.scaleMode = ((Integer) value).intValue();
                    break;
                case 642:
                    defaults.lineWidth = ((Integer) value).intValue();
                    break;
                case 644:
                    defaults.fillMode = ((Integer) value).intValue();
                    break;
                case 645:
                    defaults.defaultLineWidth = ((Integer) value).intValue();
                    break;
                case 647:
                    // Key 647 sets flipFlag to true for any non-null value; the value itself is
                    // not read.
                    defaults.flipFlag = true;
                    break;
                case 701:
                    defaults.wrapFlag = ((Boolean) value).booleanValue();
                    break;
                case 705:
                    defaults.offsetX = ((Integer) value).intValue();
                    break;
                case 704:
                    defaults.offsetY = ((Integer) value).intValue();
                    break;
                case 765:
                    defaults.visibleFlag = ((Boolean) value).booleanValue();
                    break;
                case 713:
                    defaults.extraFlags = ((Integer) value).intValue();
                    break;
                case 715:
                    defaults.maxOffset = ((Integer) value).intValue();
                    break;
                case 716:
                    defaults.minOffset = ((Integer) value).intValue();
                    break;
                case 717:
                    defaults.maxHeight = ((Integer) value).intValue();
                    break;
                case 718:
                    defaults.maxAngle = ((Integer) value).intValue();
                    break;
                case 719:
                    defaults.minAngle = ((Integer) value).intValue();
                    break;
                case 720:
                    defaults.maxWidthEmu = ((Integer) value).intValue();
                    break;
                case 721:
                    defaults.percentScale = ((Integer) value).intValue();
                    break;
                case 722:
                    defaults.dpiFactor = ((Integer) value).intValue();
            }

        }

        return defaults;
    }

    /**
     * Returns true once a second-light key has been stored, and false so the caller can try the
     * next reader.
     */
    private static boolean readSecondLight(ShapeDefaults options, int index, Object value) {
        switch (index) {
            case 730:
                options.adjustValue2 = ((Integer) value).intValue();
                break;
            case 728:
                options.shiftOffset = ((Integer) value).intValue();
                break;
            case 729:
                options.fullPercent = ((Integer) value).intValue();
                break;
            case 727:
                options.minPercent = ((Integer) value).intValue();
                break;
            case 767:
                options.cropFlag = ((Boolean) value).booleanValue();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Same contract as readSecondLight, for the first light's direction, level, face and harsh
     * keys.
     */
    private static boolean readFirstLight(ShapeDefaults options, int index, Object value) {
        switch (index) {
            case 723:
                options.shapeScale = ((Integer) value).intValue();
                break;
            case 724:
                options.zeroOffset = ((Integer) value).intValue();
                break;
            case 725:
                options.maxPercent = ((Integer) value).intValue();
                break;
            case 726:
                options.adjustValue = ((Integer) value).intValue();
                break;
            case 703:
                options.printFlag = ((Boolean) value).booleanValue();
                break;
            case 766:
                options.anchorFlag = ((Boolean) value).booleanValue();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Same contract, for the three rotation-centre components and the flag that suppresses them.
     */
    private static boolean readRotation(ShapeDefaults options, int index, Object value) {
        switch (index) {
            case 710:
                options.lockFlag = ((Integer) value).intValue();
                break;
            case 711:
                options.hideFlag = ((Integer) value).intValue();
                break;
            case 712:
                options.clipFlag = ((Integer) value).intValue();
                break;
            case 764:
                options.lockAspectFlag = ((Boolean) value).booleanValue();
                break;
            default:
                return false;
        }

        return true;
    }

    private void writeHandles(Block shape) {
        // A null handle array writes no handle children; otherwise each handle becomes one
        // draw:handle element.
        HandleSpec[] handles = shape.getHandles();
        if (handles == null) {
            return;
        }

        XmlWriter writer = this.writer;
        for (int index = 0; index < handles.length; index++) {
            HandleSpec handle = handles[index];
            writer.beginElement("draw:handle");

            // leftIndent and rightIndent serve as the x and y position codes of the handle.
            String position = formatHandlePosition(shape, handle.leftIndent, handle.rightIndent);
            this.writer.writeAttributeValue("draw:handle-position", position);
            // The mirror and switched attributes are written only when true.
            if (handle.suppressLineNumbers) {
                this.writer.writeBooleanAttribute("draw:handle-mirror-horizontal", handle.suppressLineNumbers);
            }

            if (handle.justifyLastLine) {
                this.writer.writeBooleanAttribute("draw:handle-mirror-vertical", handle.justifyLastLine);
            }

            if (handle.widowControl) {
                this.writer.writeBooleanAttribute("draw:handle-switched", handle.widowControl);
            }

            // Range attributes are written only when keepNext is set. Each bound is left out when
            // it equals Integer.MIN_VALUE for a minimum or Integer.MAX_VALUE for a maximum.
            if (handle.keepNext) {
                if (handle.leftBorder.getValue() != -2147483648) {
                    writeHandleRange("draw:handle-range-x-minimum", shape, handle.leftBorder, true);
                }

                if (handle.rightBorder.getValue() != 2147483647) {
                    writeHandleRange("draw:handle-range-x-maximum", shape, handle.rightBorder, true);
                }

                if (handle.betweenBorder.getValue() != -2147483648) {
                    writeHandleRange("draw:handle-range-y-minimum", shape, handle.betweenBorder, false);
                }

                if (handle.barBorder.getValue() != 2147483647) {
                    writeHandleRange("draw:handle-range-y-maximum", shape, handle.barBorder, false);
                }

            }

            writer.closeElement("draw:handle");
        }
    }

    private void writeHandleRange(String name, Block shape, Coordinate coordinate, boolean horizontal) {
        this.writer.writeAttributeValue(name, formatRangeValue(shape, coordinate, horizontal));
    }

    private String formatHandlePosition(Block shape, IndexCode x, IndexCode y) {
        String first = formatHandleValue(shape, x, true);
        String second = formatHandleValue(shape, y, false);

        return StringUtils2.format("{0} {1}", new Object[]{first, second});
    }

    /**
     * Absolute coordinates are written as plain integers. Relative ones map 0 and 1 to edge
     * keywords, 2 to the centre, 256 and above to an ODF modifier reference, and the rest to a
     * formula result from pathMap.
     */
    private String formatRangeValue(Block shape, Coordinate coordinate, boolean horizontal) {
        int value = coordinate.getValue();
        if (!coordinate.isRelative()) {
            return NumberFormat2.formatInt(value);
        }

        switch (value) {
            case 0:
                return horizontal ? "left" : "top";

            case 1:
                return horizontal ? "right" : "bottom";

            case 2:
                // The centre is the origin plus half the display size, using integer division, so
                // origin 0 and width 21599 give 10799.
                return NumberFormat2
                        .formatInt(horizontal ? shape.getOriginX() + shape.getDisplayWidth() / 2 : shape.getOriginY() + shape.getDisplayHeight() / 2);
        }

        if (value >= 256) {
            // Values from 256 upward become modifier references; for example, 258 gives $2.
            return StringUtils2.format("${0}", new Object[]{NumberFormat2.formatInt(value - 256)});
        }

        int extraCount = this.extraHandles == null ? 0 : this.extraHandles.length;

        // This null is passed straight to writeAttributeValue by writeHandleRange.
        if (shape.getFormulas() == null)
            return null;

        // Formula references start at 3, so value 5 with four formulas reads pathMap[2]. Value 9
        // with four formulas fails the bound (6 is not below 4) and is written as 9.
        return NumberFormat2.formatInt(value - 3 < extraCount + shape.getFormulas().length ? this.pathMap[(value - 3)]
                : value);
    }

    private String formatHandleValue(Block shape, IndexCode code, boolean horizontal) {
        // Codes 1 to 3 produce the same output as relative range values 0 to 2. Code 4 reads a
        // formula result from pathMap at the extra value, code 5 writes a modifier reference from
        // it, and any other code writes the extra value itself.
        switch (code.getCode()) {
            case 1:
                return horizontal ? "left" : "top";

            case 2:
                return horizontal ? "right" : "bottom";

            case 3:
                return NumberFormat2
                        .formatInt(horizontal ? shape.getOriginX() + shape.getDisplayWidth() / 2 : shape.getOriginY() + shape.getDisplayHeight() / 2);

            case 4:
                return NumberFormat2.formatInt(pathMap[code.getExtra()]);

            case 5:
                return StringUtils2.format("${0}", new Object[]{NumberFormat2.formatInt(code.getExtra())});
        }

        return NumberFormat2.formatInt(code.getExtra());
    }

    private void writeTextAreas(Block shape) {
        Bounds[] areas = shape.getTextRects();
        if ((areas == null) || (areas.length <= 0)) {
            return;
        }

        // A single rectangle is used as is. With two or more, only the second (index 1) is
        // written, so three rectangles write areas[1].
        Bounds area = areas[(areas.length == 1 ? 0 : 1)];
        // The four values are scaled path coordinates in the order start, end, control1, control2.
        String text = StringUtils2.format("{0} {1} {2} {3}",
                new Object[]{formatPathCoordinate(area.start), formatPathCoordinate(area.end), formatPathCoordinate(area.control1), formatPathCoordinate(area.control2)});

        this.writer.writeAttributeValue("draw:text-areas", text);
    }

    private void writeModifiers(Block shape) {
        String text = "";
        // Modifiers come from keys 327 to 336 in order. A key missing on the shape falls back to
        // the cached defaults for its shape type.
        for (int index = 0; index < 10; index++) {
            Object value = shape.getAttributes().getObject(327 + index);
            if (value == null) {
                AttributeReader fallback = ShapeTypeCache.loadShapeType(shape.getShapeType());
                if (fallback != null) {
                    value = fallback.get(327 + index);
                }
            }
            // A key missing in both places is dropped rather than written as a placeholder, so
            // later modifiers move one position earlier in the list.
            if (value == null)
                continue;

            int scaled = StyleIdentifiers.scaleValue(((Integer) value).intValue(), this.context.getScale());

            text = StringUtils2.format("{0} {1}",
                    new Object[]{text, NumberFormat2.formatInt(scaled)});
        }

        // The trim removes the space added before the first value; with no modifiers, an empty
        // value is written.
        this.writer.writeAttributeValue("draw:modifiers", StringUtils2.trim(text));
    }

    private void writeViewBox(Container container) {
        // The view box always starts at 0 0, and its size is the container's width and height
        // under the current scale.
        this.writer.writeAttributeValue("svg:viewBox",
                StringUtils2.format("{0} {1} {2} {3}",
                        new Object[]{Integer.valueOf(0), Integer.valueOf(0),
                                Integer.valueOf(StyleIdentifiers.scaleValue(container.getWidth(), this.context.getScale())),
                                Integer.valueOf(StyleIdentifiers.scaleValue(container.getHeight(), this.context.getScale()))}));
    }

    private void writePath(Block shape) {
        Point2[] segments = shape.getVertices();
        if (segments == null) {
            return;
        }
        // Commands and vertices run in parallel: index walks the vertex array, and each command
        // consumes totalPoints vertices from it.
        PathCommand[] commands = shape.getSegments();

        String text = "";
        String previous = "";

        int index = 0;
        for (int commandIndex = 0; commandIndex < commands.length; commandIndex++) {
            PathCommand command = commands[commandIndex];
            int type = command.getPathType();
            // Commands of type -1, or with no family letter, are skipped without advancing index.
            if (type == -1)
                continue;

            String familyCode = FormatMappings.familyCharFromCode(type);
            if (!Checks.hasText(familyCode)) {
                continue;
            }
            int count = command.totalPoints();
            // The letter is written only when it differs from the previous command's, and is also
            // left out when X and Y alternate. Two L commands in a row share one L, and a run X,
            // Y, X is written with a single X.
            if (!StringUtils2.equals(previous, familyCode)) {
                if (!isAxisPair(familyCode, previous)) {
                    text = StringUtils2.format("{0} {1}", new Object[]{text, familyCode});
                }

            }

            for (int pointIndex = index; pointIndex < index + count; pointIndex++) {
                Point2 segment = segments[pointIndex];
                // Within commands of type 161 or 162, every third point from index is flagged: of
                // offsets 0, 1 and 2, only offset 2 is, then offset 5.
                boolean flag = isArcSegment(type, pointIndex, index);
                text = StringUtils2.format("{0} {1} {2}",
                        new Object[]{text, formatPathCoordinate(segment.getHorizontal(), flag), formatPathCoordinate(segment.getVertical(), flag)});
            }

            index += count;
            previous = familyCode;
        }

        this.writer.writeAttributeValue("draw:enhanced-path", StringUtils2.trim(text));
    }

    private static boolean isArcSegment(int command, int segmentIndex, int start) {
        return (((command == 162) || (command == 161)) && ((segmentIndex - start + 1) % 3 == 0));
    }

    private static boolean isAxisPair(String first, String second) {
        return (("X".equals(first)) || ("Y".equals(first))) && (("X".equals(second)) || ("Y".equals(second)));
    }

    private String formatPathCoordinate(Coordinate coordinate, boolean flag) {
        // A relative coordinate holds a pathMap index; an absolute one is its own value.
        int value = coordinate.isRelative() ? pathMap[coordinate.getValue()] : coordinate.getValue();
        int result;
        // Flagged values are divided by 65536 with integer truncation instead of being scaled, so
        // 5898240 gives 90 and -98304 gives -1.
        if (flag)
            result = value / 65536;
        else {
            result = StyleIdentifiers.scaleValue(value, this.context.getScale());
        }

        return NumberFormat2.formatInt(result);
    }

    private String formatPathCoordinate(Coordinate coordinate) {
        return formatPathCoordinate(coordinate, false);
    }

    /**
     * Unlike the other branch, this writes no mirror, extrusion, glue point or handle output.
     */
    private void writeSimplePath(Block shape) {
        XmlWriter writer = this.writer;
        writer.writeAttributeValue("draw:type", "non-primitive");

        // Key 327 supplies the single modifier; without it the modifier is 0.
        Object value = shape.getAttributes().getObject(327);
        int modifier = value == null ? 0 : StyleIdentifiers.scaleValue(((Integer) value).intValue(), this.context.getScale());

        // The side length is 21600 under the current scale, and the path insets each corner by the
        // modifier. For a scaled modifier of 3600 and size of 21600, the path begins M 3600 0 X 0
        // 3600 L 0 18000.
        int size = StyleIdentifiers.scaleValue(21600, this.context.getScale());
        String path = StringUtils2.format("M {0} 0 X 0 {0} L 0 {1} Y {0} {2} L {1} {2} X {2} {1} L {2} {0} Y {1} 0 Z N",
                new Object[]{Integer.valueOf(modifier), Integer.valueOf(size - modifier), Integer.valueOf(size)});

        writer.writeIntegerAttribute("draw:modifiers", modifier);
        writer.writeAttributeValue("svg:viewBox", StringUtils2.format("0 0 {0} {0}", new Object[]{Integer.valueOf(size)}));
        writer.writeAttributeValue("draw:enhanced-path", path);
        writeTextAreas(shape);
    }
}
