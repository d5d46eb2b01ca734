/*
 * Writes a diagram data model as dgm XML through the DmlWriter held by the DmlContext.
 * writeDataModel produces a whole document with namespace declarations, and writeNamedDataModel
 * nests the same dgm:dataModel content inside an element whose name the caller gives. Both write
 * the point list, connection list, background and whole in that fixed order. Points with a parent
 * are wrapped in alternate content so that the parent is written as the fallback. Presentation
 * attributes come from an ObjectStore keyed by the integers 0 to 27. Every helper opens and closes
 * its own elements in pairs, so the shared writer ends at the nesting level where it started.
 */
package com.zaldavan.style;

import imaging.Checks;

class DataModelWriter {
    /**
     * Writes a complete document. The namespace attributes must follow startDocument directly,
     * before any child element opens, because attributes belong to the element still open. The
     * extension list is the last child, after dgm:whole, and writeEndDocument closes the root.
     */
    static void writeDataModel(DataModel points, String dataExtensionId, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.startDocument("dgm:dataModel");
        writer.writeAttribute("xmlns:dgm", XmlNamespaces.lookupUri(8, false));
        writer.writeAttribute("xmlns:a", XmlNamespaces.lookupUri(6, false));
        writePoints(points.getPoints(), context);
        writeConnections(points.getConnections(), context);
        writeBackground(points.getBackground(), context);
        writeWhole(points.getLayout(), context);
        writeExtLst(dataExtensionId, context);
        writer.writeEndDocument();
    }

    /**
     * Writes an embedded model with two start elements: the outer one is named by modelName and
     * carries useDef from isEnabled, and the inner one is dgm:dataModel. The two end calls close
     * them in reverse order. No namespaces are declared and no extension list is written, so the
     * dgm and a prefixes must already be declared by the enclosing document.
     */
    static void writeNamedDataModel(String modelName, DataModel dataModel, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement(modelName);
        writer.writeBooleanAttribute("useDef", dataModel.isEnabled());
        writer.writeStartElement("dgm:dataModel");
        writePoints(dataModel.getPoints(), context);
        writeConnections(dataModel.getConnections(), context);
        writeBackground(dataModel.getBackground(), context);
        writeWhole(dataModel.getLayout(), context);
        writer.writeEndElement();
        writer.writeEndElement();
    }

    /**
     * A null array throws in the for-each, so points must not be null. An empty array still yields
     * an empty dgm:ptLst, unlike writeConnections, which writes nothing for null.
     */
    private static void writePoints(LayoutContext2[] points, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dgm:ptLst");
        for (LayoutContext2 point : points) {
            writePoint(point, context);
        }
        writer.writeEndElement();
    }

    // A point with a fallback is written inside mc:AlternateContent, the fallback under mc:Fallback.
    private static void writePoint(LayoutContext2 point, DmlContext context) throws Exception {
        if (point.getParent() == null) {
            writePointBody(point, context);
        } else {
            DmlWriter writer = context.getWriter();

            writer.writeStartElement("mc:AlternateContent");
            // Keys from the extra store become attributes of mc:AlternateContent, and keys from
            // the extra data become attributes of mc:Choice. Each set is written before that
            // element gets any child. The cast assumes getKeys yields strings.
            for (String key : (Iterable<String>) point.getExtraStore().getKeys()) {
                Object extraValue = point.getExtraStore().get(key);
                writer.writeAttribute(key, extraValue);
            }

            writer.writeStartElement("mc:Choice");
            for (String key : (Iterable<String>) point.getExtraData().getKeys()) {
                Object extraValue = point.getExtraData().get(key);
                writer.writeAttribute(key, extraValue);
            }
            writePointBody(point, context);
            writer.writeEndElement();

            writer.writeStartElement("mc:Fallback");
            // The parent goes through writePointBody, not writePoint, so a parent's own parent is
            // never wrapped again and the alternate content stays one level deep.
            writePointBody(point.getParent(), context);
            writer.writeEndElement();

            writer.writeEndElement();
        }
    }

    /**
     * modelId is always written. type and cxnId go through writeStringIfChanged with the defaults
     * "node" and "0". getDepth is formatted as a node type code, so 2 gives "node", which is the
     * default, and 0 gives "asst". The children follow in a fixed order: the property set, then
     * the shape properties, then the dgm:t text.
     */
    private static void writePointBody(LayoutContext2 point, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dgm:pt");
        writer.writeAttribute("modelId", ValueMaps.formatValue(point.getShape()));

        writer.writeStringIfChanged("type", ValueMaps.formatNodeType(point.getDepth()), "node");

        writer.writeStringIfChanged("cxnId", ValueMaps.formatValue(point.getTextShape()), "0");
        writePrSet(point.getQuickStyle(), context);
        ShapePropertiesWriter.writeProperties("dgm", point.getStyleDef(), context);
        RunPropsWriter.writeTextFrame("dgm:t", point.getColorScheme(), context);
        writer.writeEndElement();
    }

    /**
     * A null quickStyle writes no dgm:prSet at all. All 28 attribute codes are tried before
     * presLayoutVars and the style child are opened, because attributes can only be added while
     * dgm:prSet has no children yet.
     */
    private static void writePrSet(PointProperties quickStyle, DmlContext context) {
        if (quickStyle == null) return;
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dgm:prSet");
        ObjectStore presAttrs = quickStyle.getStore();
        // The codes run 0 to 27 in code order, so the attribute order in the output follows this
        // numbering, whatever order the store holds them in.
        writePresAttr(0, presAttrs, writer);
        writePresAttr(1, presAttrs, writer);
        writePresAttr(2, presAttrs, writer);
        writePresAttr(3, presAttrs, writer);
        writePresAttr(4, presAttrs, writer);
        writePresAttr(5, presAttrs, writer);
        writePresAttr(6, presAttrs, writer);
        writePresAttr(7, presAttrs, writer);
        writePresAttr(8, presAttrs, writer);
        writePresAttr(9, presAttrs, writer);
        writePresAttr(10, presAttrs, writer);
        writePresAttr(11, presAttrs, writer);
        writePresAttr(12, presAttrs, writer);
        writePresAttr(13, presAttrs, writer);
        writePresAttr(14, presAttrs, writer);
        writePresAttr(15, presAttrs, writer);
        writePresAttr(16, presAttrs, writer);
        writePresAttr(17, presAttrs, writer);
        writePresAttr(18, presAttrs, writer);
        writePresAttr(19, presAttrs, writer);
        writePresAttr(20, presAttrs, writer);
        writePresAttr(21, presAttrs, writer);
        writePresAttr(22, presAttrs, writer);
        writePresAttr(23, presAttrs, writer);
        writePresAttr(24, presAttrs, writer);
        writePresAttr(25, presAttrs, writer);
        writePresAttr(26, presAttrs, writer);
        writePresAttr(27, presAttrs, writer);
        LayoutVarsWriter.writeLayoutVars("dgm:presLayoutVars", quickStyle.getShape(), context);
        StyleRefWriter.writeStyle("dgm", quickStyle.getTransform(), context);
        writer.writeEndElement();
    }

    /**
     * Writes nothing when the store has no value for the code. A code outside 0 to 27 matches no
     * case and also writes nothing. Every value except code 0 goes to writeAttribute as stored.
     */
    private static void writePresAttr(int attrName, ObjectStore presAttrs, DmlWriter writer) {
        Object value = presAttrs.get(attrName);
        if (value == null) return;
        switch (attrName) {
            case 0:
                // The value at code 0 must be a ModelId or the cast throws ClassCastException.
                // formatValue prints an IntKey as plain digits and an ObjectKey upper-cased inside
                // braces.
                writer.writeAttribute("presAssocID", ValueMaps.formatValue((ModelId) value));
                break;
            case 1:
                writer.writeAttribute("presName", value);
                break;
            case 2:
                writer.writeAttribute("presStyleLbl", value);
                break;
            case 3:
                writer.writeAttribute("presStyleIdx", value);
                break;
            case 4:
                writer.writeAttribute("presStyleCnt", value);
                break;
            case 5:
                writer.writeAttribute("loTypeId", value);
                break;
            case 6:
                writer.writeAttribute("loCatId", value);
                break;
            case 7:
                writer.writeAttribute("qsTypeId", value);
                break;
            case 8:
                writer.writeAttribute("qsCatId", value);
                break;
            case 9:
                writer.writeAttribute("csTypeId", value);
                break;
            case 10:
                writer.writeAttribute("csCatId", value);
                break;
            case 11:
                writer.writeAttribute("coherent3DOff", value);
                break;
            case 12:
                writer.writeAttribute("phldrT", value);
                break;
            case 13:
                writer.writeAttribute("phldr", value);
                break;
            case 14:
                writer.writeAttribute("custAng", value);
                break;
            case 15:
                writer.writeAttribute("custFlipVert", value);
                break;
            case 16:
                writer.writeAttribute("custFlipHor", value);
                break;
            case 17:
                writer.writeAttribute("custSzX", value);
                break;
            case 18:
                writer.writeAttribute("custSzY", value);
                break;
            case 19:
                writer.writeAttribute("custScaleX", value);
                break;
            case 20:
                writer.writeAttribute("custScaleY", value);
                break;
            case 21:
                writer.writeAttribute("custT", value);
                break;
            case 22:
                writer.writeAttribute("custLinFactX", value);
                break;
            case 23:
                writer.writeAttribute("custLinFactY", value);
                break;
            case 24:
                writer.writeAttribute("custLinFactNeighborX", value);
                break;
            case 25:
                writer.writeAttribute("custLinFactNeighborY", value);
                break;
            case 26:
                writer.writeAttribute("custRadScaleRad", value);
                break;
            case 27:
                writer.writeAttribute("custRadScaleInc", value);
                break;
        }
    }

    /**
     * A null array writes no dgm:cxnLst, while an empty array writes an empty one.
     */
    private static void writeConnections(Connection[] connections, DmlContext context) {
        if (connections == null) return;
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dgm:cxnLst");
        for (Connection connection : connections) {
            writeConnection(connection, context);
        }
        writer.writeEndElement();
    }

    /**
     * modelId, srcId, destId, srcOrd and destOrd are always written. type, parTransId, sibTransId
     * and presId go through writeStringIfChanged with the defaults "parOf", "0", "0" and "". Type
     * code 0 formats to "parOf", and a code missing from the map formats to "".
     */
    private static void writeConnection(Connection connection, DmlContext context) {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dgm:cxn");
        writer.writeAttribute("modelId", ValueMaps.formatValue(connection.getModelId()));
        writer.writeStringIfChanged("type", ValueMaps.formatRelType(connection.getType()), "parOf");
        writer.writeAttribute("srcId", ValueMaps.formatValue(connection.getSrcId()));
        writer.writeAttribute("destId", ValueMaps.formatValue(connection.getDestId()));
        writer.writeAttribute("srcOrd", connection.getSrcOrd());
        writer.writeAttribute("destOrd", connection.getDestOrd());
        writer.writeStringIfChanged("parTransId", ValueMaps.formatValue(connection.getParTransId()), "0");
        writer.writeStringIfChanged("sibTransId", ValueMaps.formatValue(connection.getSibTransId()), "0");
        writer.writeStringIfChanged("presId", connection.getPresId(), "");
        writer.writeEndElement();
    }

    /**
     * dgm:bg is always written. When the style's type code is 6 the fill is skipped, which leaves
     * an empty element. bg and its style must not be null.
     */
    private static void writeBackground(StyleDefHolder bg, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dgm:bg");
        if (bg.getStyle().getType() != 6)
            FillWriter.writeFill(bg.getStyle(), context, false);
        writer.writeEndElement();
    }

    /**
     * dgm:whole always holds the outline written from the style of wholeStyle, and wholeStyle must
     * not be null.
     */
    private static void writeWhole(WholeStyle wholeStyle, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dgm:whole");
        OutlineWriter.writeOutline(wholeStyle.getStyle(), context, false);
        writer.writeEndElement();
    }

    /**
     * Returns without writing anything unless dataExtensionId has text. Otherwise it writes
     * dgm:extLst holding an a:ext whose uri is namespace entry 24. Inside that goes a
     * dsp:dataModelExt declaring the same namespace under the dsp prefix, with relId set to the id
     * and minVer set to namespace entry 8. The arguments after the tag alternate names and values.
     */
    private static void writeExtLst(String dataExtensionId, DmlContext context) {
        if (!Checks.hasText(dataExtensionId)) return;
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dgm:extLst");
        writer.writeStartElement("a:ext");
        writer.writeAttribute("uri", XmlNamespaces.lookupUri(24, false));
        writer.writeGroup("dsp:dataModelExt",
                "xmlns:dsp", XmlNamespaces.lookupUri(24, false),
                "relId", dataExtensionId,
                "minVer", XmlNamespaces.lookupUri(8, false));
        // Closes a:ext, then dgm:extLst, so the writer is back at dgm:dataModel for
        // writeEndDocument.
        writer.writeEndElement();
        writer.writeEndElement();
    }
}
