/*
 * Reads VML drawing markup from the context's XmlReader into Block and Columns containers, mapping
 * attribute and child-element names through one shared keyword table onto numbered shape
 * properties. The entry points readBackground, readBackgroundPict, readShapeData and
 * readChildShapes create or collect containers and pass each drawable element to
 * readShapeProperties. That method reads the element's attributes, works out ids, shape type and
 * from/to geometry from them, then dispatches each child element to a reader for fill, stroke,
 * image data, shadow, extrusion, path, formulas, handles, text boxes and similar parts. Most
 * readers consume the current element's attributes first and then, where children matter, loop
 * with seekElement until the element ends. The DocPartContext is the shared state: it supplies the
 * reader and root, loads parts and relations, registers shapetype templates and shapes by id, and
 * carries a finished flag that readShapeProperties raises around nested child reads.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.ByteCodec;
import imaging.Checks;
import imaging.Conversions;
import imaging.ListUtils;
import imaging.MathUtil;
import imaging.MatchList;
import imaging.PackedDimension;
import imaging.PackedPoint;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

import java.util.ArrayList;

class VmlElementReader {
    /**
     * Split characters for setPathVertices, the only place they are used, so a list such as
     * "0,0;10,10" breaks at both the commas and the semicolon.
     */
    private static char[] listSeparators = new char[]{',', ';'};
    // The position of a name in this table is the case label the switches below use for it.
    private static final AttributeIndex keywordTable = new AttributeIndex("color", "themeColor", "themeShade", "themeTint", "background", "binData", "bgcolor", "shapetype", "group", "shape", "polyline", "image", "rect", "roundrect", "line", "oval", "scriptAnchor", "arc", "curve", "ocx", "control", "OLEObject", "language", "args", "scriptText", "id", "spid", "spt", "type", "editas", "alt", "style", "ole", "bordertopcolor", "borderleftcolor", "borderbottomcolor", "borderrightcolor", "allowincell", "allowoverlap", "coordorigin", "coordsize", "adj", "path", "points", "preferrelative", "fill", "filled", "fillcolor", "dgmlayout", "dgmnodekind", "connectortype", "stroked", "strokecolor", "strokeweight", "insetpen", "href", "target", "title", "bullet", "button", "oleicon", "bwmode", "bwpure", "bwnormal", "hr", "hrstd", "hrnoshade", "hrpct", "hralign", "from", "to", "arcsize", "wrapcoords", "equationxml", "gfxdata", "ink", "stroke", "imagedata", "imageData", "signatureline", "shadow", "extrusion", "formulas", "textpath", "handles", "lock", "textbox", "diagram", "callout", "wrap", "anchorlock", "bordertop", "borderleft", "borderbottom", "borderright", "addlxml", "allowcomments", "ext", "issignatureline", "provid", "showsigndate", "signinginstructions", "signinginstructionsset", "sigprovurl", "suggestedsigner", "suggestedsigner2", "suggestedsigneremail", "text-align", "top", "margin-top", "left", "margin-left", "width", "height", "rotation", "flip", "visibility", "z-index", "mso-wrap-edited", "mso-wrap-distance-left", "mso-wrap-distance-top", "mso-wrap-distance-right", "mso-wrap-distance-bottom", "mso-position-horizontal", "mso-position-horizontal-relative", "mso-position-vertical", "mso-position-vertical-relative", "mso-wrap-style", "position", "v-text-anchor", "mso-left-percent", "mso-top-percent", "mso-width-percent", "mso-height-percent", "mso-width-relative", "mso-height-relative", "i", "annotation", "src", "opacity", "color2", "opacity2", "aspect", "origin", "size", "recolor", "rotate", "angle", "colors", "focusposition", "focussize", "method", "focus", "detectmouseclick", "althref", "on", "gradientCenter", "gradientUnscaled", "joinstyle", "dashstyle", "linestyle", "endcap", "startarrow", "startarrowwidth", "startarrowlength", "endarrow", "endarrowwidth", "endarrowlength", "filltype", "pict", "croptop", "cropbottom", "cropleft", "cropright", "chromakey", "gain", "blacklevel", "gamma", "grayscale", "bilevel", "embosscolor", "recolortarget", "offset", "offset2", "matrix", "obscured", "specularity", "diffusity", "shininess", "edge", "foredepth", "backdepth", "plane", "metal", "lightface", "rotationangle", "orientation", "orientationangle", "rotationcenter", "render", "facet", "viewpoint", "viewpointorigin", "skewangle", "skewamt", "brightness", "lightposition", "lightlevel", "lightposition2", "lightlevel2", "colormode", "lockrotationcenter", "autorotationcenter", "lightharsh", "lightharsh2", "f", "xcenter", "ycenter", "xlimo", "ylimo", "lineDrawn", "pixelLineWidth", "pixelWidth", "pixelHeight", "emuWidth", "emuHeight", "emuWidth2", "emuHeight2", "arrowok", "fillok", "strokeok", "shadowok", "extrusionok", "gradientshapeok", "textpathok", "limo", "connecttype", "connectlocs", "connectangles", "textboxrect", "v", "fitshape", "trim", "fitpath", "xscale", "string", "font-family", "font-size", "font-style", "font-weight", "font-variant", "text-decoration", "mso-text-shadow", "v-text-align", "v-text-spacing-mode", "v-text-spacing", "v-text-kern", "v-text-reverse", "v-same-letter-heights", "v-rotate-letters", "underline", "line-through", "h", "switch", "polar", "map", "radiusrange", "xrange", "yrange", "topLeft", "bottomRight", "center", "aspectratio", "verticies", "text", "grouping", "inset", "txbxContent", "layout-flow", "mso-layout-flow-alt", "mso-fit-shape-to-text", "mso-next-textbox", "dgmstyle", "dgmscalex", "dgmscaley", "dgmfontsize", "constrainbounds", "autoformat", "reverse", "relationtable", "rel", "idsrc", "iddest", "idcntr", "gap", "drop", "distance", "length", "accentbar", "textborder", "minusx", "minusy", "dropauto", "lengthspecified", "side", "anchorx", "anchory", "t", "true", "false");

    /**
     * Builds a Block created with argument 1, appends it to the root, maps the current element's
     * color and theme attributes onto it, and then hands each "background" child to
     * readShapeProperties on that same block, so the child's fill and other settings land on the
     * appended background.
     */
    static void readBackground(DocPartContext context) throws Exception {
        Block block = new Block(context.getRoot(), 1);
        context.getRoot().appendChild(block);
        XmlReader reader = context.getReader();

        ArgbColor color;
        while (reader.hasAttributesExcludingXmlns()) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 0:
                    color = PathFormat.parseColor(reader.getValue());
                    // A color equal to ArgbColor.WHITE is treated as no color: property 385 stays
                    // unset, while any other parsed color is stored.
                    if (!ArgbColor.sameColor(color, ArgbColor.WHITE)) {
                        block.setProperty(385, color);
                    }
                    break;
                case 1:
                    // The three theme attributes are stored as raw strings in 4147, 4148 and 4149;
                    // no parsing happens here.
                    block.setProperty(4147, reader.getValue());
                    break;
                case 2:
                    block.setProperty(4148, reader.getValue());
                    break;
                case 3:
                    block.setProperty(4149, reader.getValue());
            }
        }

        // Only "background" children are read; every other child is skipped, so the reader always
        // moves past the whole element.
        while (reader.seekElement("background")) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 4:
                    readShapeProperties(context, block);
                    break;
                default:
                    reader.skipElement();
            }
        }

    }

    /**
     * Creates and appends a background Block like readBackground but reads only child elements. A
     * "background" child goes to readImageFill when getAttributeName returns "w" and to
     * readShapeProperties when it returns "v", both writing to the same block. A binData child
     * makes the context flush its output.
     */
    static void readBackgroundPict(DocPartContext context) throws Exception {
        Block block = new Block(context.getRoot(), 1);
        context.getRoot().appendChild(block);
        XmlReader reader = context.getReader();

        while (reader.seekElement("bgPict")) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 4:
                    if ("w".equals(reader.getAttributeName())) {
                        readImageFill(context, block);
                    } else if ("v".equals(reader.getAttributeName())) {
                        readShapeProperties(context, block);
                    }
                    break;
                case 5:
                    context.flushOutput();
            }
        }

    }

    /**
     * Maps the current element's own attributes onto shape: "background" loads the named part and
     * stores its bytes in 4111 without normalizing them, and "bgcolor" sets 385 unless the value
     * is exactly the string "white". That is a plain string test, unlike the parsed color
     * comparison in readBackground.
     */
    private static void readImageFill(DocPartContext context, Container shape) throws Exception {
        XmlReader reader = context.getReader();

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 4:
                    shape.setProperty(4111, context.loadPart(value));
                    break;
                case 6:
                    if (!"white".equals(value)) {
                        shape.setProperty(385, PathFormat.parseColor(value));
                    }
            }
        }

    }

    /**
     * Reads the current element into a Block that this method does not attach to the root and
     * returns only its attribute set. readChildElement stores that set as a shapetype template,
     * and readShapeProperties later copies its 4155 value into shapes whose type attribute finds
     * that template.
     */
    static AttributeReader readShapeData(DocPartContext context) throws Exception {
        Block block = new Block(context.getRoot());
        readShapeProperties(context, block);
        return block.getAttributes();
    }

    /**
     * hasNext moves to the first element, and that element's name bounds the loop, so every child
     * of it is passed to readChildElement. The returned list holds containers in reading order.
     */
    static ArrayList readChildShapes(DocPartContext context) throws Exception {
        XmlReader reader = context.getReader();
        ArrayList shapes = new ArrayList();
        reader.hasNext();
        String elementName = reader.getName();

        while (reader.seekElement(elementName)) {
            Container shape = readChildElement(context);
            // Null results are dropped (shapetype, binData, OLEObject, arc, curve and unknown
            // names yield none), and a container already in the list is not added a second time.
            if (shape != null && !shapes.contains(shape)) {
                ListUtils.addAndGetIndex(shapes, shape);
            }
        }

        return shapes;
    }

    private static Container readChildElement(DocPartContext context) throws Exception {
        Container shape = null;
        XmlReader reader = context.getReader();
        switch (keywordTable.indexOf(reader.getName())) {
            case 5:
                context.flushOutput();
                break;
            case 7:
                // The shapetype's attribute set is stored under its id attribute; when the id is
                // missing, the null default is passed as the key.
                context.registerFrame(reader.getAttributeValue("id", (String) null), readShapeData(context));
                break;
            case 8:
                shape = new Columns(context.getRoot());
                readShapeProperties(context, shape);
                break;
            case 9:
            case 10:
            case 11:
                shape = new Block(context.getRoot());
                readShapeProperties(context, shape);
                break;
            case 12:
                shape = new Block(context.getRoot(), 1);
                readShapeProperties(context, shape);
                break;
            case 13:
                shape = new Block(context.getRoot(), 2);
                readShapeProperties(context, shape);
                break;
            case 14:
                shape = new Block(context.getRoot(), 20);
                readShapeProperties(context, shape);
                break;
            case 15:
                shape = new Block(context.getRoot(), 3);
                readShapeProperties(context, shape);
                break;
            case 16:
                // A scriptAnchor is not read through readShapeProperties; readAnchoredShape builds
                // its Block from child element text instead.
                shape = readAnchoredShape(context);
                break;
            case 17:
            case 18:
                reader.skipElement();
                break;
            case 19:
                shape = OleObjectReader.readOleObject(context);
                break;
            case 20:
                shape = OleObjectReader.readControl(context);
                break;
            case 21:
                OleObjectReader.readOleLink(context);
                break;
            default:
                reader.skipElement();
        }

        return shape;
    }

    /**
     * Seeds fixed defaults before reading anything: shape type 75, 4097 and 4096 set to 0, 4103
     * set to "Normal", and several boolean flags. A script anchor therefore carries these values
     * even when it has no children. The values read afterwards come from each child's text, not
     * from its attributes.
     */
    private static Block readAnchoredShape(DocPartContext context) {
        Block block = new Block(context.getRoot());
        block.setShapeType(75);
        block.setProperty(959, false);
        block.setProperty(508, false);
        block.setProperty(4097, 0);
        block.setProperty(127, true);
        block.setProperty(4096, 0);
        block.setProperty(4103, "Normal");
        block.setProperty(958, true);
        block.setProperty(951, false);
        block.setProperty(952, true);
        XmlReader reader = context.getReader();

        while (reader.seekElement("scriptAnchor")) {
            // The text is fetched before the switch for every child, including children that match
            // no case and are then ignored.
            String text = reader.getText();
            switch (keywordTable.indexOf(reader.getName())) {
                case 22:
                    block.setProperty(922, text);
                    // The language text is always kept in 922; 920 is set only when parseLanguage
                    // recognizes it, that is when it returns something other than -1.
                    int anchorIndex = FormulaNames.parseLanguage(text);
                    if (anchorIndex != -1) {
                        block.setProperty(920, anchorIndex);
                    }
                    break;
                case 23:
                    block.setProperty(919, text);
                    break;
                case 24:
                    block.setProperty(910, text);
                    break;
            }
        }

        return block;
    }

    // Sets the extent up to the given end; when the end lies before the start, the two are swapped.
    private static void applyWidthLimit(MeasureValue limit, Container shape) {
        // Works on the vertical axis: the extent runs from getTop to the limit and becomes the
        // height. With top 20 and limit 80 the height is 60; with top 80 and limit 20, top moves
        // to 20 and the height is still 60. A limit with no number leaves the shape unchanged.
        if (limit.hasNumber()) {
            double extent = limit.getNumber() - shape.getTop();
            if (shape.getTop() > limit.getNumber()) {
                extent = shape.getTop() - limit.getNumber();
                shape.setTop(limit.getNumber());
            }

            shape.setHeight(extent);
        }

    }

    /**
     * Horizontal counterpart that measures from getLeft and sets the width. With left 100 and
     * limit 40, left moves to 40 and the width is 60; with limit 250 the width is 150 and left
     * stays at 100.
     */
    private static void applyHeightLimit(MeasureValue limit, Container shape) {
        if (limit.hasNumber()) {
            double extent = limit.getNumber() - shape.getLeft();
            if (limit.getNumber() < shape.getLeft()) {
                extent = shape.getLeft() - limit.getNumber();
                shape.setLeft(limit.getNumber());
            }

            shape.setWidth(extent);
        }

    }

    /**
     * Shared reader for drawable VML elements, working in three phases on the current element. One
     * pass maps the attributes, holding id, spid, spt, type, from and to in locals. Those held
     * values are then applied, because they depend on each other or on registered templates. Last,
     * child elements are dispatched by name. The element name is captured first because the child
     * loop needs it once the attribute pass has moved on.
     */
    private static void readShapeProperties(DocPartContext context, Container shape) throws Exception {
        XmlReader reader = context.getReader();
        String elementName = reader.getName();
        String shapeId = null;
        String spid = null;
        String spt = null;
        String shapeType = null;
        // These stay null unless the shape type is 20 (the number readChildElement passes when it
        // builds a Block for a line) and the element carries from or to.
        MeasureValue[] fromValues = null;
        MeasureValue[] toValues = null;

        String value;
        while (reader.hasAttributesExcludingXmlns()) {
            value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 25:
                    shapeId = value;
                    break;
                case 26:
                    spid = value;
                    break;
                case 27:
                    spt = value;
                    break;
                case 28:
                    shapeType = value;
                    break;
                case 29:
                    shape.setProperty(1280, FormulaNames.parseDiagramType(value));
                    break;
                case 30:
                    shape.setProperty(897, value);
                    break;
                case 31:
                    // The style is applied inside the attribute loop, so its top and left can
                    // later be replaced by from and to, which are applied after the loop ends.
                    readStyleProperties(shape, value, context, reader);
                    break;
                case 32:
                    break;
                // Each border color attribute stores a new LineFormat2 holding only the fill
                // color. The matching border child element (bordertop, borderleft and so on) later
                // edits that same object through readLineStyleAttributes.
                case 33:
                    shape.setProperty(4106, createLineColor(value));
                    break;
                case 34:
                    shape.setProperty(4107, createLineColor(value));
                    break;
                case 35:
                    shape.setProperty(4108, createLineColor(value));
                    break;
                case 36:
                    shape.setProperty(4109, createLineColor(value));
                    break;
                case 37:
                    setBooleanFromString(shape, 944, value);
                    break;
                case 38:
                    setBooleanFromString(shape, 950, value);
                    break;
                case 39:
                    if (Checks.hasText(value)) {
                        int[] origin = parseIntList(value);
                        // coordorigin "-100,50" packs (-100, 50), and a single value "-100" gives
                        // (-100, 0); each number is rounded by parseIntList first.
                        shape.setLocation(PackedPoint.pack(origin.length > 0 ? origin[0] : 0, origin.length > 1 ? origin[1] : 0));
                    }
                    break;
                case 40:
                    // An empty coordsize does not leave the size unset: it falls back to 1000 by
                    // 1000 in the else branch.
                    long size;
                    if (Checks.hasText(value)) {
                        int[] sizeValues = parseIntList(value);
                        size = PackedDimension.pack(sizeValues.length > 0 ? sizeValues[0] : 0, sizeValues.length > 1 ? sizeValues[1] : 0);
                    } else {
                        size = PackedDimension.pack(1000, 1000);
                    }

                    shape.setCoordinateSize(size);
                    break;
                case 41:
                    // adj values land in consecutive properties from 327 upward; 327 is also the
                    // slot that arcsize writes through setOpacityValue.
                    setIndexedInts(shape, value);
                    break;
                case 42:
                    // path here and points below both write properties 325 and 326 (through
                    // setPairProperties and setPointPairs), so when both have text, the one read
                    // last decides those values.
                    setPairProperties(shape, value);
                    break;
                case 43:
                    setPointPairs(shape, value);
                    break;
                case 44:
                    setBooleanFromString(shape, 827, value);
                    break;
                case 45:
                case 46:
                    // fill and filled share property 443, and the "on" attribute of a fill child
                    // writes it again later, so that child overrides both attributes.
                    setBooleanFromString(shape, 443, value);
                    break;
                case 47:
                    shape.setProperty(385, PathFormat.parseColor(value));
                    break;
                case 48:
                    // getValueAsInt converts the attribute directly instead of using the cached
                    // value string.
                    shape.setProperty(777, reader.getValueAsInt());
                    break;
                case 49:
                    shape.setProperty(778, reader.getValueAsInt());
                    break;
                case 50:
                    shape.setProperty(771, FormulaNames.parseConnectorStyle(value));
                    break;
                case 51:
                    setBooleanFromString(shape, 508, value);
                    break;
                case 52:
                    shape.setProperty(448, PathFormat.parseColor(value));
                    break;
                case 53:
                    setStrokeWeight(shape, value);
                    break;
                case 54:
                    setBooleanFromString(shape, 505, value);
                    break;
                case 55:
                    shape.setProperty(898, value);
                    break;
                case 56:
                    shape.setProperty(4120, value);
                    break;
                case 57:
                    shape.setProperty(909, value);
                    break;
                case 58:
                    setBooleanFromString(shape, 945, value);
                    break;
                case 59:
                    setBooleanFromString(shape, 956, value);
                    break;
                case 60:
                    setBooleanFromString(shape, 826, value);
                    break;
                case 61:
                    shape.setProperty(772, FormulaNames.parseColorMode(value));
                    break;
                case 62:
                    shape.setProperty(773, FormulaNames.parseColorMode(value));
                    break;
                case 63:
                    shape.setProperty(774, FormulaNames.parseColorMode(value));
                    break;
                case 64:
                    setBooleanFromString(shape, 948, value);
                    break;
                case 65:
                    setBooleanFromString(shape, 946, value);
                    break;
                case 66:
                    setBooleanFromString(shape, 947, value);
                    break;
                case 67:
                    setIntFromLookup(shape, 915, value);
                    break;
                case 68:
                    shape.setProperty(916, FormulaNames.parseAlignment(value));
                    break;
                case 69:
                    // from and to are kept only for line shapes (type 20); on any other element
                    // the values are read and discarded.
                    if (shape.getShapeType() == 20) {
                        fromValues = parseValueList(value);
                    }
                    break;
                case 70:
                    if (shape.getShapeType() == 20) {
                        toValues = parseValueList(value);
                    }
                    break;
                case 71:
                    setOpacityValue(shape, value);
                    break;
                case 72:
                    // wrapcoords goes through parsePointPairs. When fewer than two integers are
                    // found it returns null, and property 899 is left untouched.
                    Point2[] wrapPoints = parsePointPairs(reader.getValue());
                    if (wrapPoints != null) {
                        shape.setProperty(899, wrapPoints);
                    }
                    break;
                case 73:
                    // equationxml is stored as UTF-8 bytes rather than as a string.
                    shape.setProperty(780, ByteCodec.getUtf8().encode(value));
                    break;
                case 74:
                    // gfxdata is reported, not imported. Any attribute name without a case also
                    // produces a minor formatting-loss warning under SHAPES that names it.
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, "Import of element 'gfxdata' is not supported upon VML import by Aspose.Words.");
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

        // The from and to values are applied only after every attribute has been read, because
        // attribute order in the element is arbitrary. The from entries must be set first, since
        // the to limits measure extents from them. fromValues[0] feeds the left and fromValues[1]
        // feeds the top, so both lists must have at least two entries.
        if (fromValues != null) {
            if (fromValues[0].hasNumber()) {
                shape.setLeft(fromValues[0].getNumber());
            }

            if (fromValues[1].hasNumber()) {
                shape.setTop(fromValues[1].getNumber());
            }
        }

        if (toValues != null) {
            // Example: from="10,20" and to="110,70" give left 10 and top 20 from the block above,
            // then width 100 and height 50 from the two limits.
            applyHeightLimit(toValues[0], shape);
            applyWidthLimit(toValues[1], shape);
        }

        // spt takes priority over type. A type for which findFrame returns a template holding 4155
        // copies that value. Otherwise the type text itself is parsed by setIntegerProperty, which
        // stores nothing when the parse fails.
        if (Checks.hasText(spt)) {
            setIntegerProperty(shape, 4155, spt);
        } else if (Checks.hasText(shapeType)) {
            AttributeReader template = context.findFrame(shapeType);
            if (template != null && template.containsKey(4155)) {
                shape.setProperty(4155, template.getOrDefault(4155));
            } else {
                setIntegerProperty(shape, 4155, shapeType);
            }
        }

        // With spid present, spid supplies the 4124 number and id is kept as the identifier
        // string. Without spid, the id is parsed into 4124 and no identifier is set here.
        if (Checks.hasText(spid)) {
            setIntegerProperty(shape, 4124, spid);
            if (Checks.hasText(shapeId)) {
                shape.setIdentifier(shapeId);
            }
        } else if (Checks.hasText(shapeId)) {
            setIntegerProperty(shape, 4124, shapeId);
        }

        // Registration under the id does not depend on which value became 4124 above, so later
        // lookups by id find this container either way.
        if (Checks.hasText(shapeId)) {
            context.registerNode(shapeId, shape);
        }

        // Child elements are read only after the attribute-derived state above is settled, because
        // readers such as the imagedata branch check getShapeType.
        while (reader.seekElement(elementName)) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 5:
                    context.flushOutput();
                    break;
                case 42:
                    readPathAttributes(shape, reader);
                    break;
                case 45:
                    readFillAttributes(shape, context);
                    break;
                case 75:
                    readLayoutFlags(shape, context);
                    break;
                case 76:
                    readStrokeAttributes(shape, context);
                    break;
                case 77:
                case 78:
                    // Image data is read only for non-group containers, and the cast requires
                    // every such container reaching this point to be a Block.
                    if (!shape.isGroup()) {
                        Block image = (Block) shape;
                        readImageAttributes(image, context);
                        // A locked image on a shape whose type is still 0 (nothing came from spt
                        // or type) gets 4155 parsed from the string "100".
                        if (image.isLocked() && shape.getShapeType() == 0) {
                            setIntegerProperty(shape, 4155, "100");
                        }
                    }
                    break;
                case 79:
                    readTextboxAttributes(shape, reader);
                    break;
                case 80:
                    readShadowAttributes(shape, reader);
                    break;
                case 81:
                    readThreeDAttributes(shape, reader);
                    break;
                case 82:
                    readFormulas(shape, reader);
                    break;
                case 83:
                    readTextPathAttributes(shape, reader);
                    break;
                case 84:
                    readHandles(shape, reader);
                    break;
                case 85:
                    readRotationAttributes(shape, reader);
                    break;
                case 86:
                    readTextboxContent(context, shape);
                    break;
                case 87:
                    readOleAttributes(shape, reader);
                    break;
                case 88:
                    readCropAttributes(shape, reader);
                    break;
                case 89:
                    readInsetAttributes(shape, reader);
                    break;
                case 90:
                    // anchorlock's attributes are not read; the element's presence alone sets 4099
                    // to true.
                    shape.setProperty(4099, true);
                    break;
                case 91:
                    readLineStyleAttributes(shape, 4106, reader);
                    break;
                case 92:
                    readLineStyleAttributes(shape, 4107, reader);
                    break;
                case 93:
                    readLineStyleAttributes(shape, 4108, reader);
                    break;
                case 94:
                    readLineStyleAttributes(shape, 4109, reader);
                    break;
                default:
                    // Unknown children are read as nested shapes only when this container's type
                    // is -1. While the finished flag is true, applyStyleProperty stops adding a px
                    // unit to unitless lengths, so the nested child's positions keep their bare
                    // numbers. The flag is then set back to false. Containers of any other type
                    // skip such children.
                    if (shape.getShapeType() == -1) {
                        context.setFinished(true);
                        Container child = readChildElement(context);
                        if (child != null) {
                            shape.addChild(child);
                        }

                        context.setFinished(false);
                    } else {
                        reader.skipElement();
                    }
            }
        }

        // finish runs last, so the container has every attribute and child in place when it is
        // finalized.
        if (shape.needsFinalize()) {
            shape.finish();
        }

    }

    private static void setStrokeWeight(Container shape, String value) {
        MeasureValue weight = new MeasureValue(value);
        // A whole-number weight is stored as is. Any other weight goes through the MeasureValue
        // path, which may store nothing when no number is present.
        if (weight.isWholeNumber()) {
            // The cast truncates, which loses nothing for a value that isWholeNumber has already
            // accepted.
            shape.setProperty(459, (int) weight.getNumber());
        } else {
            setIntIfPresent(shape, 459, weight);
        }

    }

    /**
     * Reads a signatureline child. 1980 is set to true up front, so the element's presence enables
     * it unless its issignatureline attribute turns it off. ext is read and ignored, and the
     * remaining attributes are stored as strings or booleans in 1921 to 1983.
     */
    private static void readTextboxAttributes(Container shape, XmlReader reader) {
        shape.setProperty(1980, true);

        while (reader.hasAttributesExcludingXmlns()) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 25:
                    shape.setProperty(1921, reader.getValue());
                    break;
                case 95:
                    shape.setProperty(1927, reader.getValue());
                    break;
                case 96:
                    shape.setProperty(1981, reader.getValueAsBoolean());
                    break;
                case 97:
                    break;
                case 98:
                    shape.setProperty(1983, reader.getValueAsBoolean());
                    break;
                case 99:
                    shape.setProperty(1922, reader.getValue());
                    break;
                case 100:
                    shape.setProperty(1980, reader.getValueAsBoolean());
                    break;
                case 101:
                    shape.setProperty(1926, reader.getValue());
                    break;
                case 102:
                    shape.setProperty(1982, reader.getValueAsBoolean());
                    break;
                case 103:
                    shape.setProperty(1928, reader.getValue());
                    break;
                case 104:
                    shape.setProperty(1923, reader.getValue());
                    break;
                case 105:
                    shape.setProperty(1924, reader.getValue());
                    break;
                case 106:
                    shape.setProperty(1925, reader.getValue());
                    break;
                default:
                    reader.skipElement();
            }
        }

    }

    /**
     * Pulls every run of an optional minus sign and digits out of the value, whatever the
     * separators, and pairs the runs in order: "10,20 30,-40" yields (10,20) and (30,-40). An odd
     * final number is dropped, and fewer than two numbers return null instead of an empty array.
     */
    private static Point2[] parsePointPairs(String value) {
        MatchList matches = (new RegexPattern("-?\\d+")).matchAll(value);
        String[] numbers = new String[matches.size()];

        for (int i = 0; i < matches.size(); ++i) {
            numbers[i] = matches.get(i).group();
        }

        Point2[] points = new Point2[numbers.length / 2];

        for (int i = 0; i < numbers.length / 2; ++i) {
            points[i] = new Point2(CoordinatePair.parse(numbers[2 * i]), CoordinatePair.parse(numbers[2 * i + 1]));
        }

        return points.length != 0 ? points : null;
    }

    /**
     * Stores the number from VmlIdParser.parseBorderType only when it is not Integer.MIN_VALUE,
     * the marker for no result, so a failed parse keeps any earlier value.
     */
    private static void setIntegerProperty(Container shape, int property, String value) {
        int parsed = VmlIdParser.parseBorderType(value);
        if (parsed != Integer.MIN_VALUE) {
            shape.setProperty(property, parsed);
        }
    }

    /**
     * Splits a CSS-like style into declarations and applies them in order, so a later duplicate
     * overrides an earlier one. position is checked here because applyStyleProperty ignores it:
     * "position:absolute" sets 4097 to 3. Any style without it resets 4097 to 0 after the loop,
     * replacing whatever was set before.
     */
    private static void readStyleProperties(Container shape, String style, DocPartContext context, XmlReader reader) {
        KeyValuePair[] declarations = parseStyleList(style);
        boolean notAbsolute = true;

        for (int i = 0; i < declarations.length; ++i) {
            String name = declarations[i].getKey();
            String value = declarations[i].getValue();
            if ("position".equals(name) && "absolute".equals(value)) {
                shape.setProperty(4097, 3);
                notAbsolute = false;
            }

            applyStyleProperty(shape, name, value, context, reader);
        }

        if (notAbsolute) {
            shape.setProperty(4097, 0);
        }

    }

    /**
     * Maps one declaration by name. Length properties pass !context.isFinished() as
     * defaultToPixels, so unitless numbers count as pixels except during a nested read in
     * readShapeProperties. A value with no number falls back to 0 for top and left and to 50.25
     * for width and height.
     */
    private static void applyStyleProperty(Container shape, String name, String value, DocPartContext context, XmlReader reader) {
        switch (keywordTable.indexOf(name)) {
            case 107:
            case 128:
                break;
            case 108:
            case 109:
                // top and margin-top set the same coordinate, as left and margin-left do below, so
                // the later declaration wins.
                shape.setTop(parseLengthValue(value, 0.0D, !context.isFinished()));
                break;
            case 110:
            case 111:
                shape.setLeft(parseLengthValue(value, 0.0D, !context.isFinished()));
                break;
            case 112:
                shape.setWidth(parseLengthValue(value, 50.25D, !context.isFinished()));
                break;
            case 113:
                shape.setHeight(parseLengthValue(value, 50.25D, !context.isFinished()));
                break;
            case 114:
                // rotation is stored through parsePixelValue, which yields 0 when MeasureValue
                // finds no count.
                shape.setProperty(4, parsePixelValue(value));
                break;
            case 115:
                shape.setProperty(4096, FormulaNames.parseLayoutAxis(value));
                break;
            case 116:
                setBooleanFromChoice(shape, 958, "hidden", "visible", value);
                break;
            case 117:
                // A negative z-index also sets property 954. Only a WordDocumentParser keeps the raw
                // value; inside other contexts, the value is decoded together with the shape's
                // flag before it is stored.
                int zIndex = NumberFormat2.parseTrimmedInt(value);
                if (zIndex < 0) {
                    shape.setProperty(954, true);
                }

                shape.setZIndex(context instanceof WordDocumentParser ? zIndex : OfficeValueFormat.decodeOffset(zIndex, shape.isBehindText()));
                // Each z-index declaration registers the shape with the context as a deferred
                // node, after its z-index has been set.
                context.addDeferredNode(shape);
                break;
            case 118:
                setBooleanFromString(shape, 953, value);
                break;
            case 119:
                setIntFromValue(shape, 900, value);
                break;
            case 120:
                setIntFromValue(shape, 901, value);
                break;
            case 121:
                setIntFromValue(shape, 902, value);
                break;
            case 122:
                setIntFromValue(shape, 903, value);
                break;
            case 123:
                shape.setProperty(911, MathJcMapper.parseHorizontalAlignment(value));
                break;
            case 124:
                shape.setProperty(912, MathJcMapper.parseHorizontalRelative(value));
                break;
            case 125:
                shape.setProperty(913, MathJcMapper.parseVerticalAlignment(value));
                break;
            case 126:
                // parseVerticalRelativeOr gets 2 as its fallback argument, unlike the other three
                // positioning parsers, which take only the value.
                shape.setProperty(914, MathJcMapper.parseVerticalRelativeOr(value, 2));
                break;
            case 127:
                shape.setProperty(133, FormulaNames.parseWrapType(value));
                break;
            case 129:
                shape.setProperty(135, FormulaNames.parseTextAnchor(value));
                break;
            case 130:
                shape.setProperty(1986, NumberFormat2.parseTrimmedInt(value));
                break;
            case 131:
                shape.setProperty(1987, NumberFormat2.parseTrimmedInt(value));
                break;
            case 132:
                shape.setProperty(1984, NumberFormat2.parseTrimmedInt(value));
                break;
            case 133:
                shape.setProperty(1985, NumberFormat2.parseTrimmedInt(value));
                break;
            case 134:
                shape.setProperty(1988, MathJcMapper.parseHorizontalAnchor(value));
                break;
            case 135:
                shape.setProperty(1989, MathJcMapper.parseVerticalAnchor(value));
                break;
            default:
                reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
        }

    }

    /**
     * Reads the ink child. i is converted with Conversions.toBytes into 1792. annotation is true
     * in 1855 only for exactly "t", so any other value, including "true", stores false. Other
     * attributes are ignored without a warning.
     */
    private static void readLayoutFlags(Container shape, DocPartContext context) {
        XmlReader reader = context.getReader();

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 136:
                    shape.setProperty(1792, Conversions.toBytes(value));
                    break;
                case 137:
                    shape.setProperty(1855, "t".equals(value));
                    break;
            }
        }

    }

    /**
     * Reads a fill child onto shape. A type of gradient or gradientRadial is noted, and after all
     * attributes are read the fill's children are scanned for a type of gradientCenter or
     * gradientUnscaled, which replaces 384 with 5 or 10. Without a gradient type this method does
     * not examine the children.
     */
    private static void readFillAttributes(Container shape, DocPartContext context) throws Exception {
        XmlReader reader = context.getReader();
        boolean isGradient = false;

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 0:
                    shape.setProperty(385, PathFormat.parseColor(value));
                    break;
                case 25:
                case 138:
                    // id and src both load the named part, but unlike readImageFill the bytes pass
                    // through ImageResource.normalizeBytes before being stored in 4111.
                    shape.setProperty(4111, ImageResource.normalizeBytes(context.loadPart(value)));
                    break;
                case 28:
                    shape.setProperty(384, FormulaNames.parseFillStyle(value));
                    if ("gradientRadial".equals(value) || "gradient".equals(value)) {
                        isGradient = true;
                    }
                    break;
                case 55:
                    // href in a fill is reported under DATA_LOSS_CATEGORY instead of the minor
                    // category used by the default branch; althref is handled the same way.
                    reader.report(WarningType.DATA_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
                    break;
                case 57:
                    shape.setProperty(391, value);
                    break;
                case 128:
                    // position fills 410 and 411 through setPositiveIntIfPresent; a missing second
                    // value leaves 411 unset.
                    setTwoIntsFromList(shape, 410, 411, value);
                    break;
                case 139:
                    setPositiveIntFromValue(shape, 386, value);
                    break;
                case 140:
                    shape.setProperty(387, PathFormat.parseColor(value));
                    break;
                case 141:
                    setPositiveIntFromValue(shape, 388, value);
                    break;
                case 142:
                    shape.setProperty(405, FormulaNames.parseMeasureRule(value));
                    break;
                case 143:
                    setTwoIntsFromList(shape, 408, 409, value);
                    break;
                case 144:
                case 150:
                    break;
                case 145:
                    setBooleanFromString(shape, 441, value);
                    break;
                case 146:
                    setBooleanFromString(shape, 442, value);
                    break;
                case 147:
                    setPositiveIntFromValue(shape, 395, value);
                    break;
                case 148:
                    // colors such as "0 black;32768 white" become one LabeledValue per entry;
                    // parseGradientStops explains when the whole list becomes null.
                    shape.setProperty(407, parseGradientStops(value));
                    break;
                case 149:
                    setTwoIntsFromList(shape, 397, 398, value);
                    break;
                case 151:
                    // method is compared as an exact string: only "linear sigma" gives 1073741835,
                    // and any other value, including "linear", stores 0.
                    if ("linear sigma".equals(value)) {
                        shape.setProperty(412, 1073741835);
                    } else {
                        shape.setProperty(412, 0);
                    }
                    break;
                case 152:
                    // focus is stored only when MeasureValue reads it as a percentage, so "50%" is
                    // kept and a value that is not a percentage stores nothing.
                    setLengthFromValue(shape, 396, value);
                    break;
                case 153:
                    setBooleanFromString(shape, 447, value);
                    break;
                case 154:
                    reader.report(WarningType.DATA_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
                    break;
                case 155:
                    shape.setProperty(443, reader.getValueAsBoolean());
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

        if (isGradient) {
            while (reader.seekElement("fill")) {
                // The type attribute defaults to "", so a child without it matches no case and
                // changes nothing.
                String fillType = reader.getAttributeValue("type", "");
                switch (keywordTable.indexOf(fillType)) {
                    case 156:
                        shape.setProperty(384, 5);
                        break;
                    case 157:
                        shape.setProperty(384, 10);
                }
            }
        }

    }

    /**
     * Reads a stroke child: colors, arrowheads, joins and caps go through FormulaNames parsers
     * into 448 to 471, and id or src load the part into 4110 without normalizing it. "on" writes
     * 508, the property the parent's stroked attribute set earlier, so the child's value replaces
     * it.
     */
    private static void readStrokeAttributes(Container shape, DocPartContext context) throws Exception {
        XmlReader reader = context.getReader();

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 0:
                    shape.setProperty(448, PathFormat.parseColor(value));
                    break;
                case 25:
                case 138:
                    shape.setProperty(4110, context.loadPart(value));
                    break;
                case 57:
                    shape.setProperty(454, value);
                    break;
                case 139:
                    setPositiveIntFromValue(shape, 449, value);
                    break;
                case 140:
                    shape.setProperty(450, PathFormat.parseColor(value));
                    break;
                case 155:
                    shape.setProperty(508, reader.getValueAsBoolean());
                    break;
                case 158:
                    shape.setProperty(470, FormulaNames.parseLineJoin(value));
                    break;
                case 159:
                    shape.setProperty(462, FormulaNames.parseDashStyle(value));
                    break;
                case 160:
                    shape.setProperty(461, FormulaNames.parseCompoundLine(value));
                    break;
                case 161:
                    shape.setProperty(471, FormulaNames.parseLineCap(value));
                    break;
                case 162:
                    // startarrow and endarrow share parseArrowType, and their widths and lengths
                    // share parsers too; only the target properties differ (464/466/467 for the
                    // start, 465/468/469 for the end).
                    shape.setProperty(464, FormulaNames.parseArrowType(value));
                    break;
                case 163:
                    shape.setProperty(466, FormulaNames.parseArrowWidth(value));
                    break;
                case 164:
                    shape.setProperty(467, FormulaNames.parseArrowLength(value));
                    break;
                case 165:
                    shape.setProperty(465, FormulaNames.parseArrowType(value));
                    break;
                case 166:
                    shape.setProperty(468, FormulaNames.parseArrowWidth(value));
                    break;
                case 167:
                    shape.setProperty(469, FormulaNames.parseArrowLength(value));
                    break;
                case 168:
                    shape.setProperty(452, FormulaNames.parseFillType(value));
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

    }

    /**
     * Reads imagedata onto an image Block. id and src are looked up before the loop because pict
     * is used only when neither exists, and pict may come before them in attribute order. Crop
     * values go to 256 to 259 and picture adjustments to 263 through 318.
     */
    private static void readImageAttributes(Block image, DocPartContext context) throws Exception {
        XmlReader reader = context.getReader();
        boolean hasId = reader.getAttributeValue("id", (String) null) != null;
        boolean hasSrc = reader.getAttributeValue("src", (String) null) != null;

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 25:
                case 138:
                    readImageSource(context, value, image);
                    break;
                case 55:
                    // href resolves the relation straight into 4104. id and src go through
                    // readImageSource, which also writes 4104 for relations, so the later of the
                    // two decides.
                    image.setProperty(4104, context.resolveRelation(value));
                    break;
                case 57:
                    image.setProperty(4103, value);
                    break;
                case 169:
                    if (!hasId && !hasSrc) {
                        readImageSource(context, value, image);
                    }
                    break;
                case 170:
                    setPositiveIntFromValue(image, 256, value);
                    break;
                case 171:
                    setPositiveIntFromValue(image, 257, value);
                    break;
                case 172:
                    setPositiveIntFromValue(image, 258, value);
                    break;
                case 173:
                    setPositiveIntFromValue(image, 259, value);
                    break;
                case 174:
                    image.setProperty(263, PathFormat.parseColor(value));
                    break;
                case 175:
                    setPositiveIntFromValue(image, 264, value);
                    break;
                case 176:
                    setPositiveIntFromValue(image, 265, value);
                    break;
                case 177:
                    setPositiveIntFromValue(image, 266, value);
                    break;
                case 178:
                    setBooleanFromString(image, 317, value);
                    break;
                case 179:
                    setBooleanFromString(image, 318, value);
                    break;
                case 180:
                    ArgbColor embossColor = PathFormat.parseColor(value);
                    // The channels are packed with red in the low byte, green next and blue above,
                    // then 268435456 is added: red 255, green 0 and blue 0 give 268435456 + 255 =
                    // 268435711.
                    image.setProperty(268, 268435456 + (embossColor.blue() << 16) + (embossColor.green() << 8) + embossColor.red());
                    break;
                case 181:
                    ArgbColor recolorTarget = PathFormat.parseColor(value);
                    // Same packing as embosscolor but without the added constant: red 3, green 2
                    // and blue 1 give 65536 + 512 + 3 = 66051.
                    image.setProperty(282, (recolorTarget.blue() << 16) + (recolorTarget.green() << 8) + recolorTarget.red());
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

    }

    /**
     * Linked sources (external relationships) keep their target in 4104. Any other source is
     * loaded from its part and placed in the image holder.
     */
    private static void readImageSource(DocPartContext context, String source, Block image) throws Exception {
        if (context.hasRelation(source)) {
            image.setProperty(4104, context.resolveRelation(source));
        } else {
            image.getImageData().setBytes(context.loadPart(source));
        }

    }

    /**
     * Reads a shadow child into properties from 512 to 575. offset and offset2 go through
     * setIntPairFromList, which accepts any number, while opacity and origin need an integer
     * reading. matrix is split into its parts by setConnectorValues.
     */
    private static void readShadowAttributes(Container shape, XmlReader reader) {
        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 0:
                    shape.setProperty(513, PathFormat.parseColor(value));
                    break;
                case 28:
                    shape.setProperty(512, FormulaNames.parseShadowType(value));
                    break;
                case 139:
                    setPositiveIntFromValue(shape, 516, value);
                    break;
                case 140:
                    shape.setProperty(514, PathFormat.parseColor(value));
                    break;
                case 143:
                    setTwoIntsFromList(shape, 528, 529, value);
                    break;
                case 155:
                    setBooleanFromString(shape, 574, value);
                    break;
                case 182:
                    setIntPairFromList(shape, 517, 518, value);
                    break;
                case 183:
                    setIntPairFromList(shape, 519, 520, value);
                    break;
                case 184:
                    setConnectorValues(shape, value);
                    break;
                case 185:
                    setBooleanFromString(shape, 575, value);
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

    }

    /**
     * Reads an extrusion child into properties from 640 to 767. type acts only on "perspective",
     * which sets 765 to false, and any other type leaves it alone. ext and colormode are read
     * without effect or warning. Lists such as rotationangle, orientation and viewpoint fill two
     * or three properties each.
     */
    private static void readThreeDAttributes(Container shape, XmlReader reader) {
        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 0:
                    shape.setProperty(647, PathFormat.parseColor(value));
                    break;
                case 28:
                    if ("perspective".equals(value)) {
                        shape.setProperty(765, false);
                    }
                    break;
                case 97:
                case 210:
                    break;
                case 155:
                    setBooleanFromString(shape, 700, value);
                    break;
                case 186:
                    setPositiveIntFromValue(shape, 640, value);
                    break;
                case 187:
                    setPositiveIntFromValue(shape, 641, value);
                    break;
                case 188:
                    shape.setProperty(642, reader.getValueAsInt());
                    break;
                case 189:
                    setIntFromValue(shape, 643, value);
                    break;
                case 190:
                    setIntFromValue(shape, 644, value);
                    break;
                case 191:
                    setIntFromValue(shape, 645, value);
                    break;
                case 192:
                    shape.setProperty(646, FormulaNames.parseRotationAxis(value));
                    break;
                case 193:
                    setBooleanFromString(shape, 701, value);
                    break;
                case 194:
                    setBooleanFromString(shape, 703, value);
                    break;
                case 195:
                    // rotationangle fills 705 from its first value and 704 from its second, the
                    // reverse of the ascending order the other pairs use.
                    setTwoIntsFromList(shape, 705, 704, value);
                    break;
                case 196:
                    // orientation parts go through setIntFromLookup, so each non-empty part is
                    // parsed with parseTrimmedInt and an empty part leaves its property unset.
                    setFieldsFromList(shape, 706, 707, 708, value);
                    break;
                case 197:
                    setPositiveIntFromValue(shape, 709, value);
                    break;
                case 198:
                    setDimensionValues(shape, value);
                    break;
                case 199:
                    shape.setProperty(713, FormulaNames.parseExtrusionType(value));
                    break;
                case 200:
                    setPositiveIntFromValue(shape, 714, value);
                    break;
                case 201:
                    setThreeIntsFromList(shape, 715, 716, 717, value);
                    break;
                case 202:
                    setTwoIntsFromList(shape, 718, 719, value);
                    break;
                case 203:
                    setPositiveIntFromValue(shape, 720, value);
                    break;
                case 204:
                    setLengthFromValue(shape, 721, value);
                    break;
                case 205:
                    setPositiveIntFromValue(shape, 722, value);
                    break;
                case 206:
                    setFieldsFromList(shape, 723, 724, 725, value);
                    break;
                case 207:
                    setPositiveIntFromValue(shape, 726, value);
                    break;
                case 208:
                    setFieldsFromList(shape, 727, 728, 729, value);
                    break;
                case 209:
                    setPositiveIntFromValue(shape, 730, value);
                    break;
                case 211:
                    setBooleanFromString(shape, 763, value);
                    break;
                case 212:
                    setBooleanFromString(shape, 764, value);
                    break;
                case 213:
                    setBooleanFromString(shape, 766, value);
                    break;
                case 214:
                    setBooleanFromString(shape, 767, value);
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

    }

    /**
     * Collects one LayoutFlags per f child whose eqn attribute has text; children with an empty
     * eqn add nothing, and other children are skipped. The array is stored in 342 even when empty,
     * replacing any earlier formulas.
     */
    private static void readFormulas(Container shape, XmlReader reader) {
        ArrayList formulas = new ArrayList();

        while (reader.seekElement("formulas")) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 215:
                    String equation = reader.getAttributeValue("eqn", "");
                    if (Checks.hasText(equation)) {
                        ListUtils.addAndGetIndex(formulas, parseFormula(equation));
                    }
                    break;
                default:
                    reader.skipElement();
            }
        }

        shape.setProperty(342, (LayoutFlags[]) ListUtils.toTypedArray(formulas, LayoutFlags.class));
    }

    // Operands that are not plain integers are references; a flag bit marks each such operand.
    private static LayoutFlags parseFormula(String equation) {
        // Example "sum @0 #1 10": parts[0] gives startPos through parseFormulaOp; "@0" is not an
        // integer, so flag 32 is set and endPos becomes 1024; "#1" sets flag 64 and length becomes
        // 328; "10" is an integer stored through charCodeMasked with no flag. flags ends as 96.
        String[] parts = StringUtils2.splitOnChar(equation, ' ');
        LayoutFlags formula = new LayoutFlags();
        formula.startPos = FormulaNames.parseFormulaOp(parts[0]);
        String operand;
        // Missing operands keep the LayoutFlags defaults, and parts after the fourth are ignored.
        if (parts.length > 1) {
            operand = parts[1];
            if (!NumberFormat2.isInteger(operand)) {
                formula.flags |= 32;
                formula.endPos = parseFormulaOperand(operand);
            } else {
                formula.endPos = NumberFormat2.charCodeMasked(operand);
            }
        }

        if (parts.length > 2) {
            operand = parts[2];
            if (!NumberFormat2.isInteger(operand)) {
                formula.flags |= 64;
                formula.length = parseFormulaOperand(operand);
            } else {
                formula.length = NumberFormat2.charCodeMasked(operand);
            }
        }

        if (parts.length > 3) {
            operand = parts[3];
            if (!NumberFormat2.isInteger(operand)) {
                formula.flags |= 128;
                formula.index = parseFormulaOperand(operand);
            } else {
                formula.index = NumberFormat2.charCodeMasked(operand);
            }
        }

        return formula;
    }

    private static int parseFormulaOperand(String operand) {
        switch (keywordTable.indexOf(operand)) {
            case 112:
                return 322;
            case 113:
                return 323;
            case 216:
                return 320;
            case 217:
                return 321;
            case 218:
                return 339;
            case 219:
                return 340;
            case 220:
                return 508;
            case 221:
                return 1271;
            case 222:
                return 1272;
            case 223:
                return 1273;
            case 224:
                return 1276;
            case 225:
                return 1277;
            case 226:
                return 1278;
            case 227:
                return 1279;
            default:
                if (operand.startsWith("@")) {
                    return NumberFormat2.parseTrimmedInt(StringUtils2.trimLeftChar(operand, '@')) + 1024;
                } else if (operand.startsWith("#")) {
                    return NumberFormat2.parseTrimmedInt(StringUtils2.trimLeftChar(operand, '#')) + 327;
                } else {
                    // Any other operand ends the read with IllegalStateException, which propagates
                    // through readFormulas and readShapeProperties.
                    throw new IllegalStateException("Unrecognized operand value in the formula.");
                }
        }
    }

    /**
     * Reads a path child. The flags from arrowok to textpathok go to 507 and 378 to 383, limo to
     * 339 and 340, connection data to 337, 338 and 344, and textboxrect to 343. v goes through
     * setPairProperties into the same 325/326 pair that the path and points attributes write.
     */
    private static void readPathAttributes(Container shape, XmlReader reader) {
        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 228:
                    setBooleanFromString(shape, 507, value);
                    break;
                case 229:
                    setBooleanFromString(shape, 383, value);
                    break;
                case 230:
                    setBooleanFromString(shape, 380, value);
                    break;
                case 231:
                    setBooleanFromString(shape, 378, value);
                    break;
                case 232:
                    setBooleanFromString(shape, 379, value);
                    break;
                case 233:
                    setBooleanFromString(shape, 382, value);
                    break;
                case 234:
                    setBooleanFromString(shape, 381, value);
                    break;
                case 235:
                    // limo "10800,5400" sets 339 to 10800 and 340 to 5400; a missing second value
                    // stores 0 rather than leaving 340 unset.
                    int[] limits = parseIntList(value);
                    int limitX = limits.length > 0 ? limits[0] : 0;
                    int limitY = limits.length > 1 ? limits[1] : 0;
                    shape.setProperty(339, limitX);
                    shape.setProperty(340, limitY);
                    break;
                case 236:
                    shape.setProperty(344, FormulaNames.parseGeometry(value));
                    break;
                case 237:
                    setPathVertices(shape, value);
                    break;
                case 238:
                    setPathInts(shape, value);
                    break;
                case 239:
                    setPathSegments(shape, value);
                    break;
                case 240:
                    setPairProperties(shape, value);
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

    }

    /**
     * connectlocs such as "10800,0;0,10800" splits at both separators into four parts and yields
     * the points (10800,0) and (0,10800). A trailing odd part is dropped.
     */
    private static void setPathVertices(Container shape, String value) {
        String[] parts = StringUtils2.splitOnChars(value, listSeparators);
        Point2[] vertices = new Point2[parts.length / 2];

        for (int i = 0; i < parts.length / 2; ++i) {
            vertices[i] = new Point2(CoordinatePair.toCoordinate(parts[2 * i]), CoordinatePair.toCoordinate(parts[2 * i + 1]));
        }

        shape.setProperty(337, vertices);
    }

    /**
     * connectangles "270,180" gives [270, 180] through parsePixelValue; a part without a count
     * becomes 0 instead of being skipped.
     */
    private static void setPathInts(Container shape, String value) {
        String[] parts = StringUtils2.splitOnChar(value, ',');
        int[] values = new int[parts.length];

        for (int i = 0; i < parts.length; ++i) {
            values[i] = parsePixelValue(parts[i]);
        }

        shape.setProperty(338, values);
    }

    /**
     * Each ';' entry needs exactly four comma parts to fill a Bounds. An entry with any other
     * count still takes its slot as a default Bounds, so "0,0,10,10;1,2" gives two entries and the
     * second keeps its defaults.
     */
    private static void setPathSegments(Container shape, String value) {
        String[] parts = StringUtils2.splitOnChar(value, ';');
        Bounds[] rects = new Bounds[parts.length];

        for (int i = 0; i < rects.length; ++i) {
            String[] coords = StringUtils2.splitOnChar(parts[i], ',');
            Bounds rect = new Bounds();
            if (coords.length == 4) {
                rect.start = CoordinatePair.toCoordinate(coords[0]);
                rect.end = CoordinatePair.toCoordinate(coords[1]);
                rect.control1 = CoordinatePair.toCoordinate(coords[2]);
                rect.control2 = CoordinatePair.toCoordinate(coords[3]);
            }

            rects[i] = rect;
        }

        shape.setProperty(343, rects);
    }

    /**
     * Sets 241 and 245 to true before reading, so a textpath child is on and fits its shape unless
     * on or fitshape turn these off. style is decoded by applyTextPathStyle, and string is stored
     * unchanged in 192.
     */
    private static void readTextPathAttributes(Container shape, XmlReader reader) {
        shape.setProperty(241, true);
        shape.setProperty(245, true);

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 31:
                    applyTextPathStyle(shape, value);
                    break;
                case 155:
                    setBooleanFromString(shape, 241, value);
                    break;
                case 241:
                    setBooleanFromString(shape, 245, value);
                    break;
                case 242:
                    setBooleanFromString(shape, 246, value);
                    break;
                case 243:
                    setBooleanFromString(shape, 247, value);
                    break;
                case 244:
                    setBooleanFromString(shape, 249, value);
                    break;
                case 245:
                    shape.setProperty(192, value);
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

    }

    private static void applyTextPathStyle(Container shape, String style) {
        KeyValuePair[] declarations = parseStyleList(style);

        for (int i = 0; i < declarations.length; ++i) {
            String value = declarations[i].getValue();
            switch (keywordTable.indexOf(declarations[i].getKey())) {
                case 246:
                    // Surrounding double and single quotes are trimmed, so "'My Font'" is stored
                    // as My Font.
                    shape.setProperty(197, StringUtils2.trimChars(value, new char[]{'"', '\''}));
                    break;
                case 247:
                    // font-size falls back to 36 when no number is found and is converted with
                    // Units.toFixed; unitless sizes are not turned into pixels here, because false
                    // is passed.
                    shape.setProperty(195, Units.toFixed(parseLengthValue(value, 36.0D, false)));
                    break;
                case 248:
                    setBooleanFromChoice(shape, 251, "italic", "normal", value);
                    break;
                case 249:
                    setBooleanFromChoice(shape, 250, "bold", "normal", value);
                    break;
                case 250:
                    setBooleanFromChoice(shape, 254, "small-caps", "normal", value);
                    break;
                case 251:
                    // text-decoration sets 252 for underline and 255 for line-through. The whole
                    // value is looked up, so a combined value such as "underline line-through"
                    // matches neither.
                    switch (keywordTable.indexOf(value)) {
                        case 260:
                            shape.setProperty(252, true);
                            break;
                        case 261:
                            shape.setProperty(255, true);
                    }
                    break;
                case 252:
                    setBooleanFromChoice(shape, 253, "auto", "normal", value);
                    break;
                case 253:
                    shape.setProperty(194, FormulaNames.parseJustification(value));
                    break;
                case 254:
                    // v-text-spacing-mode: "tightening" gives true, "tracking" gives false, and
                    // anything else leaves 244 unchanged.
                    setBooleanFromChoice(shape, 244, "tightening", "tracking", value);
                    break;
                case 255:
                    setPositiveIntFromValue(shape, 196, value);
                    break;
                case 256:
                    setBooleanFromString(shape, 243, value);
                    break;
                case 257:
                    setBooleanFromString(shape, 240, value);
                    break;
                case 258:
                    setBooleanFromString(shape, 248, value);
                    break;
                case 259:
                    setBooleanFromString(shape, 242, value);
            }
        }

    }

    /**
     * Builds one HandleSpec per h child and stores them as an array in 341, even when there are
     * none.
     */
    private static void readHandles(Container shape, XmlReader reader) {
        ArrayList handles = new ArrayList();

        while (reader.seekElement("handles")) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 262:
                    ListUtils.addAndGetIndex(handles, readHandle(reader));
                    break;
                default:
                    reader.skipElement();
            }
        }

        shape.setProperty(341, (HandleSpec[]) ListUtils.toTypedArray(handles, HandleSpec.class));
    }

    /**
     * Range borders start at Integer.MIN_VALUE and MAX_VALUE, so a handle without a range keeps
     * the widest int bounds. Fields are shared: polar and map both fill topBorder and bottomBorder
     * and differ only in the flag they raise, radiusrange and xrange both fill leftBorder and
     * rightBorder, and yrange fills betweenBorder and barBorder while raising keepNext as xrange
     * does.
     */
    private static HandleSpec readHandle(XmlReader reader) {
        HandleSpec handle = new HandleSpec();
        handle.leftBorder = new Coordinate(-2147483648);
        handle.rightBorder = new Coordinate(2147483647);
        handle.betweenBorder = new Coordinate(-2147483648);
        handle.barBorder = new Coordinate(2147483647);

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 128:
                    IndexCode[] position = parseHandlePosition(value);
                    handle.leftIndent = position[0];
                    handle.rightIndent = position[1];
                    break;
                case 263:
                    // switch raises its flag on presence alone; its value is not read.
                    handle.widowControl = true;
                    break;
                case 264:
                    handle.pageBreakBefore = true;
                    Point2 polar = parseHandleRange(value);
                    handle.topBorder = polar.getHorizontal();
                    handle.bottomBorder = polar.getVertical();
                    break;
                case 265:
                    handle.keepTogether = true;
                    Point2 map = parseHandleRange(value);
                    handle.topBorder = map.getHorizontal();
                    handle.bottomBorder = map.getVertical();
                    break;
                case 266:
                    handle.rightToLeft = true;
                    Point2 radiusRange = parseHandleRange(value);
                    handle.leftBorder = radiusRange.getHorizontal();
                    handle.rightBorder = radiusRange.getVertical();
                    break;
                case 267:
                    handle.keepNext = true;
                    Point2 xRange = parseHandleRange(value);
                    handle.leftBorder = xRange.getHorizontal();
                    handle.rightBorder = xRange.getVertical();
                    break;
                case 268:
                    handle.keepNext = true;
                    Point2 yRange = parseHandleRange(value);
                    handle.betweenBorder = yRange.getHorizontal();
                    handle.barBorder = yRange.getVertical();
            }
        }

        return handle;
    }

    /**
     * Expects at least two comma parts: "topLeft,#1" gives IndexCode(1,0) and IndexCode(5,1).
     */
    private static IndexCode[] parseHandlePosition(String value) {
        String[] parts = StringUtils2.splitOnChar(value, ',');
        return new IndexCode[] {parseHandleValue(parts[0]), parseHandleValue(parts[1])};
    }

    private static Point2 parseHandleRange(String value) {
        String[] parts = StringUtils2.splitOnChar(value, ',');
        return new Point2(parseHandleCoordinate(parts[0]), parseHandleCoordinate(parts[1]));
    }

    private static Coordinate parseHandleCoordinate(String value) {
        switch (keywordTable.indexOf(value)) {
            case 269:
                return new Coordinate(0, true);
            case 270:
                return new Coordinate(1, true);
            case 271:
                return new Coordinate(2, true);
            default:
                if (value.startsWith("@")) {
                    return new Coordinate(NumberFormat2.parseTrimmedInt(StringUtils2.trimLeftChar(value, '@')) + 3, true);
                } else {
                    return value.startsWith("#") ? new Coordinate(NumberFormat2.parseTrimmedInt(StringUtils2.trimLeftChar(value, '#')) + 256, true) : new Coordinate(NumberFormat2.parseTrimmedInt(value), false);
                }
        }
    }

    private static IndexCode parseHandleValue(String value) {
        switch (keywordTable.indexOf(value)) {
            case 269:
                return new IndexCode(1, 0);
            case 270:
                return new IndexCode(2, 0);
            case 271:
                return new IndexCode(3, 0);
            default:
                if (value.startsWith("@")) {
                    return new IndexCode(4, NumberFormat2.parseTrimmedInt(StringUtils2.trimLeftChar(value, '@')));
                } else {
                    return value.startsWith("#") ? new IndexCode(5, NumberFormat2.parseTrimmedInt(StringUtils2.trimLeftChar(value, '#'))) : new IndexCode(6, NumberFormat2.parseTrimmedInt(value));
                }
        }
    }

    /**
     * Reads the lock child: each listed attribute sets one boolean (shapetype 828, aspectratio
     * 120, verticies 124, text 125, grouping 127), and anything else is ignored without warning.
     * Property 127 may already be true from readAnchoredShape's defaults.
     */
    private static void readRotationAttributes(Container shape, XmlReader reader) {
        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 7:
                    setBooleanFromString(shape, 828, value);
                    break;
                case 272:
                    setBooleanFromString(shape, 120, value);
                    break;
                case 273:
                    setBooleanFromString(shape, 124, value);
                    break;
                case 274:
                    setBooleanFromString(shape, 125, value);
                    break;
                case 275:
                    setBooleanFromString(shape, 127, value);
                    break;
            }
        }
    }

    /**
     * Reads the textbox attributes first, then hands each txbxContent child to
     * context.readContainer with shape as the target; other children are skipped.
     */
    private static void readTextboxContent(DocPartContext context, Container shape) throws Exception {
        XmlReader reader = context.getReader();

        while (reader.hasAttributesExcludingXmlns()) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 31:
                    setTextboxStyle(shape, reader.getValue());
                    break;
                case 276:
                    setTextboxInsets(shape, reader.getValue());
            }
        }

        while (reader.seekElement("textbox")) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 277:
                    context.readContainer(shape);
                    break;
                default:
                    reader.skipElement();
            }
        }

    }

    /**
     * layout-flow and mso-layout-flow-alt are collected before use because they only matter
     * together and may come in either order. "vertical" with "bottom-to-top" stores 2 in 136, any
     * other layout-flow goes through parseTextFlow, and an alt value without layout-flow stores
     * nothing.
     */
    private static void setTextboxStyle(Container shape, String style) {
        KeyValuePair[] declarations = parseStyleList(style);
        String layoutFlow = null;
        String layoutFlowAlt = null;

        for (int i = 0; i < declarations.length; ++i) {
            String value = declarations[i].getValue();
            switch (keywordTable.indexOf(declarations[i].getKey())) {
                case 278:
                    layoutFlow = value;
                    break;
                case 279:
                    layoutFlowAlt = value;
                    break;
                case 280:
                    setBooleanFromString(shape, 190, value);
                    break;
                case 281:
                    // mso-next-textbox has '#' trimmed, so "#tb2" is stored as "tb2".
                    shape.setProperty(142, StringUtils2.trimChar(value, '#'));
            }
        }

        if (layoutFlow != null) {
            if ("vertical".equals(layoutFlow) && "bottom-to-top".equals(layoutFlowAlt)) {
                shape.setProperty(136, 2);
            } else {
                shape.setProperty(136, FormulaNames.parseTextFlow(layoutFlow));
            }
        }

    }

    /**
     * Reads the diagram child: style, scales and font size as ints, constrainbounds as a rounded
     * int list, and autoformat and reverse as booleans. Each relationtable child is then passed to
     * readDiagramRelations.
     */
    private static void readOleAttributes(Container shape, XmlReader reader) {
        while (reader.hasAttributesExcludingXmlns()) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 97:
                    break;
                case 282:
                    shape.setProperty(1281, reader.getValueAsInt());
                    break;
                case 283:
                    shape.setProperty(1285, reader.getValueAsInt());
                    break;
                case 284:
                    shape.setProperty(1286, reader.getValueAsInt());
                    break;
                case 285:
                    shape.setProperty(1287, reader.getValueAsInt());
                    break;
                case 286:
                    shape.setProperty(1288, parseIntList(reader.getValue()));
                    break;
                case 287:
                    setBooleanFromString(shape, 1340, reader.getValue());
                    break;
                case 288:
                    setBooleanFromString(shape, 1341, reader.getValue());
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

        while (reader.seekElement("diagram")) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 289:
                    readDiagramRelations(shape, reader);
                    break;
            }
        }

    }

    /**
     * Builds one ShapeRelation per rel child and stores the array in 1284, empty when there are
     * none.
     */
    private static void readDiagramRelations(Container shape, XmlReader reader) {
        ArrayList relations = new ArrayList();

        while (reader.seekElement("relationtable")) {
            switch (keywordTable.indexOf(reader.getName())) {
                case 290:
                    ListUtils.addAndGetIndex(relations, readRelation(reader));
            }
        }

        shape.setProperty(1284, (ShapeRelation[]) ListUtils.toTypedArray(relations, ShapeRelation.class));
    }

    /**
     * idsrc, iddest and idcntr are each converted with OfficeValueFormat.encodeStringBytes into
     * start, end and length; any that are absent keep ShapeRelation's defaults.
     */
    private static ShapeRelation readRelation(XmlReader reader) {
        ShapeRelation relation = new ShapeRelation();

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 291:
                    relation.start = OfficeValueFormat.encodeStringBytes(value);
                    break;
                case 292:
                    relation.end = OfficeValueFormat.encodeStringBytes(value);
                    break;
                case 293:
                    relation.length = OfficeValueFormat.encodeStringBytes(value);
            }
        }

        return relation;
    }

    /**
     * Reads a callout child: type, angle and drop use FormulaNames parsers, gap, distance and
     * length go through setIntFromValue, and the remaining flags map to 889 to 895.
     */
    private static void readCropAttributes(Container shape, XmlReader reader) {
        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 28:
                    shape.setProperty(832, FormulaNames.parseConnectorType(value));
                    break;
                case 97:
                    break;
                case 147:
                    shape.setProperty(834, FormulaNames.parseRotation(value));
                    break;
                case 155:
                    setBooleanFromString(shape, 889, value);
                    break;
                case 294:
                    setIntFromValue(shape, 833, value);
                    break;
                case 295:
                    shape.setProperty(835, FormulaNames.parseVerticalAlignment(value));
                    break;
                case 296:
                    setIntFromValue(shape, 836, value);
                    break;
                case 297:
                    setIntFromValue(shape, 837, value);
                    break;
                case 298:
                    setBooleanFromString(shape, 890, value);
                    break;
                case 299:
                    setBooleanFromString(shape, 891, value);
                    break;
                case 300:
                    setBooleanFromString(shape, 892, value);
                    break;
                case 301:
                    setBooleanFromString(shape, 893, value);
                    break;
                case 302:
                    setBooleanFromString(shape, 894, value);
                    break;
                case 303:
                    setBooleanFromString(shape, 895, value);
                    break;
                default:
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.SHAPES, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getName()}));
            }
        }

    }

    /**
     * Each ';' entry is read as "position color" and needs both tokens. If any position has no
     * integer reading, the method returns null for the whole list, even when earlier entries
     * parsed, and property 407 then receives that null.
     */
    private static LabeledValue[] parseGradientStops(String value) {
        String[] entries = StringUtils2.splitOnChar(value, ';');
        LabeledValue[] stops = new LabeledValue[entries.length];

        for (int i = 0; i < entries.length; ++i) {
            String[] parts = StringUtils2.splitOnChar(entries[i], ' ');
            MeasureValue position = new MeasureValue(parts[0]);
            if (!position.hasInteger()) {
                return null;
            }

            LabeledValue stop = new LabeledValue();
            stop.count = position.getInteger();
            stop.styleRef = PathFormat.parseColor(parts[1]);
            stops[i] = stop;
        }

        return stops;
    }

    /**
     * Reads the wrap child. type overwrites 4097 unless it parses to WrapType.INLINE and 4097
     * already exists. Because readStyleProperties always writes 4097 when a style is present, an
     * inline wrap keeps the style's value while any other wrap type replaces it. side goes to
     * 4098.
     */
    private static void readInsetAttributes(Container shape, XmlReader reader) {
        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 28:
                    int wrapType = FormulaNames.parseWrapStyle(value);
                    if (wrapType != WrapType.INLINE || !shape.getAttributes().containsKey(4097)) {
                        shape.setProperty(4097, wrapType);
                    }
                    break;
                case 304:
                    shape.setProperty(4098, FormulaNames.parseWrapSide(value));
            }
        }

    }

    private static void readLineStyleAttributes(Container shape, int property, XmlReader reader) throws Exception {
        // Expects property to hold the LineFormat2 that the matching border color attribute
        // created, because the cast result is used directly.
        LineFormat2 border = (LineFormat2) shape.getAttributes().getObject(property);

        while (reader.hasAttributesExcludingXmlns()) {
            String value = reader.getValue();
            switch (keywordTable.indexOf(reader.getName())) {
                case 28:
                    border.setType(FormulaNames.parseBorderStyle(value));
                    break;
                case 80:
                    border.setSmooth("t".equals(value));
                    break;
                case 112:
                    // The width is divided by 8, so "12" becomes 1.5.
                    border.setWidthUnchecked(NumberFormat2.parseDoubleOrZero(value) / 8.0D);
            }
        }

    }

    /**
     * "t" and "true" set true, "f" and "false" set false, and anything else, such as "on" or "1",
     * leaves the property as it was.
     */
    private static void setBooleanFromString(Container shape, int property, String value) {
        switch (keywordTable.indexOf(value)) {
            case 215:
            case 309:
                shape.setProperty(property, false);
                break;
            case 307:
            case 308:
                shape.setProperty(property, true);
        }

    }

    /**
     * visibility uses this with "hidden" giving true for 958 and "visible" giving false; "inherit"
     * or any other text changes nothing.
     */
    private static void setBooleanFromChoice(Container shape, int property, String trueValue, String falseValue, String value) {
        if (StringUtils2.equals(value, trueValue)) {
            shape.setProperty(property, true);
        } else if (StringUtils2.equals(value, falseValue)) {
            shape.setProperty(property, false);
        }

    }

    /**
     * The new border holds only its fill color; its type, shadow and width are added later by
     * readLineStyleAttributes when a border child element is present.
     */
    private static LineFormat2 createLineColor(String value) throws Exception {
        LineFormat2 border = new LineFormat2();
        border.setFill(PathFormat.parseColor(value));
        return border;
    }

    private static void setIntFromValue(Container shape, int property, String value) {
        setIntIfPresent(shape, property, new MeasureValue(value));
    }

    /**
     * Stores getWholeNumber whenever the MeasureValue has any number. setPositiveIntIfPresent
     * below needs hasInteger and stores getInteger, so the two helpers accept different inputs and
     * swapping one for the other can change results.
     */
    private static void setIntIfPresent(Container shape, int property, MeasureValue value) {
        if (value.hasNumber()) {
            shape.setProperty(property, value.getWholeNumber());
        }

    }

    private static void setPositiveIntFromValue(Container shape, int property, String value) {
        setPositiveIntIfPresent(shape, property, new MeasureValue(value));
    }

    private static void setPositiveIntIfPresent(Container shape, int property, MeasureValue value) {
        if (value.hasInteger()) {
            shape.setProperty(property, value.getInteger());
        }

    }

    private static void setLengthFromValue(Container shape, int property, String value) {
        MeasureValue length = new MeasureValue(value);
        // Only a percentage is stored; any other form leaves the property unset.
        if (length.isPercent()) {
            shape.setProperty(property, length.getPercent());
        }

    }

    private static void setIntFromLookup(Container shape, int property, String value) {
        // Empty text stores nothing; non-empty text goes through NumberFormat2.parseTrimmedInt.
        if (Checks.hasText(value)) {
            shape.setProperty(property, NumberFormat2.parseTrimmedInt(value));
        }

    }

    /**
     * Splits on commas and rounds each number with Math.rint, which rounds halves to the even
     * neighbour: "2.5,3.5,-1.5" gives [2, 4, -2].
     */
    private static int[] parseIntList(String value) {
        String[] parts = StringUtils2.splitOnChar(value, ',');
        int[] values = new int[parts.length];

        for (int i = 0; i < parts.length; ++i) {
            values[i] = (int) Math.rint(NumberFormat2.parseDoubleOrZero(parts[i]));
        }

        return values;
    }

    /**
     * Empty parts are skipped but still use up their slot: "10800,,5400" sets 327 to 10800 and 329
     * to 5400, leaving 328 as it was.
     */
    private static void setIndexedInts(Container shape, String value) {
        if (Checks.hasText(value)) {
            String[] parts = StringUtils2.splitOnChar(value, ',');

            for (int i = 0; i < parts.length; ++i) {
                String part = parts[i];
                if (!"".equals(part)) {
                    shape.setProperty(327 + i, NumberFormat2.parseTrimmedInt(part));
                }
            }

        }
    }

    /**
     * Parses the whole text as one CoordinatePair; the first value goes to 326 and the second to
     * 325, and empty text changes neither.
     */
    private static void setPairProperties(Container shape, String value) {
        if (Checks.hasText(value)) {
            CoordinatePair pair = new CoordinatePair(value);
            shape.setProperty(326, pair.getFirst());
            shape.setProperty(325, pair.getSecond());
        }
    }

    /**
     * Pairs the comma-separated values into points for 325, then builds 2n+1 commands for 326: a
     * (2,0) first, (172,0) at odd indexes, (0,1) at even inner ones and (4,0) last. Three points
     * give (2,0), (172,0), (0,1), (172,0), (0,1), (172,0), (4,0). A trailing odd value is dropped.
     */
    private static void setPointPairs(Container shape, String value) {
        if (Checks.hasText(value)) {
            MeasureValue[] values = parseValueList(value);
            Point2[] points = new Point2[values.length / 2];

            for (int i = 0; i < points.length; ++i) {
                points[i] = new Point2(values[2 * i].toCoordinate(), values[2 * i + 1].toCoordinate());
            }

            shape.setProperty(325, points);
            PathCommand[] commands = new PathCommand[points.length * 2 + 1];
            commands[0] = new PathCommand(2, 0);

            for (int i = 1; i < commands.length - 1; ++i) {
                if (Checks.isOdd((long) i)) {
                    commands[i] = new PathCommand(172, 0);
                } else {
                    commands[i] = new PathCommand(0, 1);
                }
            }

            commands[commands.length - 1] = new PathCommand(4, 0);
            shape.setProperty(326, commands);
        }
    }

    /**
     * Fills up to six properties from the matrix list in order and returns as soon as the parts
     * run out. The first four go to 521 to 524 through setPositiveIntFromValue. Parts five and six
     * go to 525 and 526 through OfficeValueFormat.parseFixedPoint, and an empty one there is
     * skipped. "1,0,0,1" sets only 521 to 524.
     */
    private static void setConnectorValues(Container shape, String value) {
        String[] parts = StringUtils2.splitOnChar(value, ',');
        int index = 0;
        int last = parts.length - 1;

        int property;
        for (property = 521; property <= 524; ++property) {
            setPositiveIntFromValue(shape, property, parts[index]);
            ++index;
            if (index > last) {
                return;
            }
        }

        for (property = 525; property <= 526; ++property) {
            String part = parts[index];
            if (!"".equals(part)) {
                shape.setProperty(property, OfficeValueFormat.parseFixedPoint(part));
            }

            ++index;
            if (index > last) {
                return;
            }
        }

    }

    /**
     * Up to four parts fill 129, 130, 131 and 132 in order, stopping when the list ends, so
     * "0.1in,0.05in" sets only 129 and 130. Each goes through setIntFromValue, so a part without a
     * number stores nothing but still takes its slot.
     */
    private static void setTextboxInsets(Container shape, String value) {
        String[] parts = StringUtils2.splitOnChar(value, ',');
        int index = 0;
        int last = parts.length - 1;

        for (int property = 129; property <= 132; ++property) {
            setIntFromValue(shape, property, parts[index]);
            ++index;
            if (index > last) {
                return;
            }
        }

    }

    /**
     * The first two values need an integer reading (710 and 711), while the third needs only a
     * number (712). The first value is always read.
     */
    private static void setDimensionValues(Container shape, String value) {
        MeasureValue[] values = parseValueList(value);
        setPositiveIntIfPresent(shape, 710, values[0]);
        if (values.length > 1) {
            setPositiveIntIfPresent(shape, 711, values[1]);
        }

        if (values.length > 2) {
            setIntIfPresent(shape, 712, values[2]);
        }

    }

    /**
     * parts[0] is always read; the second and third parts are used only when present.
     */
    private static void setFieldsFromList(Container shape, int first, int second, int third, String value) {
        String[] parts = StringUtils2.splitOnChar(value, ',');
        setIntFromLookup(shape, first, parts[0]);
        if (parts.length > 1) {
            setIntFromLookup(shape, second, parts[1]);
        }

        if (parts.length > 2) {
            setIntFromLookup(shape, third, parts[2]);
        }

    }

    private static void setThreeIntsFromList(Container shape, int first, int second, int third, String value) {
        MeasureValue[] values = parseValueList(value);
        // All three values go through setIntIfPresent, so any number is accepted, unlike
        // setTwoIntsFromList.
        setIntIfPresent(shape, first, values[0]);
        if (values.length > 1) {
            setIntIfPresent(shape, second, values[1]);
        }

        if (values.length > 2) {
            setIntIfPresent(shape, third, values[2]);
        }

    }

    private static void setIntPairFromList(Container shape, int first, int second, String value) {
        MeasureValue[] values = parseValueList(value);
        // Like setThreeIntsFromList but for two values; shadow offsets use it, so a value with any
        // number is kept.
        setIntIfPresent(shape, first, values[0]);
        if (values.length > 1) {
            setIntIfPresent(shape, second, values[1]);
        }

    }

    private static void setTwoIntsFromList(Container shape, int first, int second, String value) {
        MeasureValue[] values = parseValueList(value);
        // Both values need an integer reading; a list with one entry leaves the second property
        // unset.
        setPositiveIntIfPresent(shape, first, values[0]);
        if (values.length > 1) {
            setPositiveIntIfPresent(shape, second, values[1]);
        }

    }

    // Values without a unit are taken as pixels when the flag is set.
    private static double parseLengthValue(String value, double defaultValue, boolean defaultToPixels) {
        MeasureValue length = new MeasureValue(value);
        if (defaultToPixels && !Checks.hasText(length.getUnit())) {
            length.setUnit("px");
        }

        // A value with no number returns the caller's default, for example 50.25 for a width or 36
        // for a font size.
        return length.hasNumber() ? length.getNumber() : defaultValue;
    }

    private static int parsePixelValue(String value) {
        MeasureValue length = new MeasureValue(value);
        // Returns the MeasureValue count, or 0 when there is none, so callers always receive a
        // number.
        return length.hasCount() ? length.getCount() : 0;
    }

    private static MeasureValue[] parseValueList(String value) {
        // One MeasureValue per comma part, including empty parts, so each index matches its
        // position in the input.
        String[] parts = StringUtils2.splitOnChar(value, ',');
        MeasureValue[] values = new MeasureValue[parts.length];

        for (int i = 0; i < parts.length; ++i) {
            values[i] = new MeasureValue(parts[i]);
        }

        return values;
    }

    private static KeyValuePair[] parseStyleList(String style) {
        // Splits at every ';' and lets KeyValuePair.parse read each declaration; compactStyleList
        // then removes the null results, so callers never see a null entry.
        String[] parts = StringUtils2.splitOnChar(style, ';');
        KeyValuePair[] declarations = new KeyValuePair[parts.length];

        for (int i = 0; i < parts.length; ++i) {
            declarations[i] = KeyValuePair.parse(parts[i]);
        }

        return compactStyleList(declarations);
    }

    // Moves the non-null entries to the front and returns them as a new array.
    private static KeyValuePair[] compactStyleList(KeyValuePair[] declarations) {
        // Example: [a, null, b] becomes [a, b]. The input array's first slots are overwritten
        // while compacting, and only the counted prefix is copied out.
        int count = 0;

        int i;
        for (i = 0; i < declarations.length; ++i) {
            if (declarations[i] != null) {
                declarations[count++] = declarations[i];
            }
        }

        KeyValuePair[] result = new KeyValuePair[count];

        for (i = 0; i < result.length; ++i) {
            result[i] = declarations[i];
        }

        return result;
    }

    private static void setOpacityValue(Container shape, String value) {
        MeasureValue length = new MeasureValue(value);
        double fraction;
        // A percentage is divided by 100, so "50%" gives 0.5. A plain or "f" number is a 16.16
        // fraction (fromFixed). The fraction is then scaled by the shape's scale and rounded, and a value
        // with neither form is ignored.
        if (length.isPercent()) {
            fraction = length.getPercent() / 100.0D;
        } else if (length.hasInteger()) {
            // A whole-number reading of 32768 gives 0.5 through fromFixed, the same fraction as
            // "50%".
            fraction = Units.fromFixed(length.getInteger());
        } else {
            return;
        }

        // "50%" with a display width of 200 stores 0.5 * 200 = 100 in 327, the first slot that adj
        // also fills.
        shape.setProperty(327, MathUtil.roundToInt(fraction * shape.getDisplayWidth()));
    }
}
