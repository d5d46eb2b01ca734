/*
 * Writes a drawing element's non-visual properties as XML through the context's writer.
 * writeNonVisualProps chooses a wrapper layout from the prefix, then writes the cNvPr block and a
 * kind-specific properties element, and each properties element may hold a locks child. The
 * content node's kind selects both the properties element and the locks element name, and the
 * owner's type selects the wrapper name. All three switches must therefore stay aligned on the
 * codes 0 to 5. Lock attributes come from a property bag indexed 0 to 13 and are written in index
 * order.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class NonVisualWriter
{
    static void writeNonVisualProps(String prefix, DmlNode node, DmlContext context)
    {
        // Elements without an owner reference produce no output.
        if (node.getOwnerRef() == null)
        {
            return;
        }

        // For these three prefixes no wrapper element is written. cNvPr appears only when the
        // node's layout has node type 17, and the holder element goes directly into the current
        // parent.
        if ("wpg".equals(prefix) || "wpc".equals(prefix) || "wps".equals(prefix))
        {
            if (node.getLayout() != null && node.getLayout().getNodeType() == 17)
            {
                writeCNvPr(prefix, node.getOwnerRef().getNonVisualProps(), context);
            }

            writeNonVisualHolder(prefix, node.getOwnerRef().getHolder(), context);
        }
        else
        {
            DmlWriter writer = context.getWriter();
            // The wrapper name comes from the owner's type code; for example, prefix pic and type
            // 3 give pic:nvPicPr. A type outside 0 to 5 throws before any element is started.
            String elementName = StringUtils2.format("{0}:{1}", prefix, getHolderElementName(node.getOwnerRef().getType()));
            writer.writeStartElement(elementName);

            // Type 5, which maps to nvContentPartPr, is written without a cNvPr child.
            if (node.getOwnerRef().getType() != 5)
            {
                writeCNvPr(prefix, node.getOwnerRef().getNonVisualProps(), context);
            }

            writeNonVisualHolder(prefix, node.getOwnerRef().getHolder(), context);
            writer.writeEndElement();
        }
    }

    /**
     * Writes cNvPr with the id, name, descr and hidden attributes, and nests any hyperlink before
     * closing the element.
     */
    private static void writeCNvPr(String prefix, NonVisualDrawingProps props, DmlContext context)
    {
        DmlWriter writer = context.getWriter();
        String elementName = StringUtils2.format("{0}:cNvPr", prefix);
        writer.writeStartElement(elementName);
        writer.writeAttribute("id", props.getId());
        writer.writeAttribute("name", props.getName());
        writer.writeAttributeString("descr", props.getDescription());
        writer.writeTrueOnly("hidden", props.isHidden());
        writeHyperlink(props, context);
        writer.writeEndElement();
    }

    private static void writeHyperlink(NonVisualDrawingProps props, DmlContext context)
    {
        DmlWriter writer = context.getWriter();

        // A null hyperlink writes nothing, while any non-null one always writes hlinkClick.
        if (props.getHyperlink() == null)
        {
            return;
        }

        writer.writeStartElement("a:hlinkClick");
        String id = "";

        // A relationship id is requested from the context only when the hyperlink has text;
        // otherwise r:id keeps its initial value.
        if (Checks.hasText(props.getHyperlink()))
        {
            id = context.getRelationshipId(props.getHyperlink());
        }

        writer.writeAttribute("r:id", id);
        writer.writeAttributeString("tgtFrame", props.getTargetFrame());
        writer.writeAttributeString("tooltip", props.getTooltip());
        // The r prefix used by r:id is declared on this same element.
        writer.writeAttributeString("xmlns:r", XmlNamespaces.lookupUri(0, false));
        writer.writeEndElement();
    }

    /**
     * Dispatches on the holder's kind and casts the holder to the matching node class. A kind
     * outside 0 to 5 throws IllegalArgumentException, and a null holder fails on getKind.
     */
    private static void writeNonVisualHolder(String prefix, ContentNode holder, DmlContext context)
    {
        switch (holder.getKind())
        {
            case 0:
                writeConnectorLocks(prefix, (BorderNode) holder, context);
                break;

            case 1:
                writeGraphicFrameLocks(prefix, (TextNode4) holder, context);
                break;

            case 2:
                writeGroupLocks(prefix, (LineNode) holder, context);
                break;

            case 3:
                writePictureLocks(prefix, (FrameNode2) holder, context);
                break;

            case 4:
                writeShapeLocks(prefix, (BoolFlagNode) holder, context);
                break;

            case 5:
                writeContentPartLocks(prefix, (ImageNode) holder, context);
                break;

            default:
                throw new IllegalArgumentException("Unexpected non-visual properties holder.");
        }
    }

    private static void writeContentPartLocks(String prefix, ImageNode node, DmlContext context)
    {
        DmlWriter writer = context.getWriter();
        String elementName = StringUtils2.format("{0}:cNvContentPartPr", prefix);
        writer.writeStartElement(elementName);
        writeLocks(node, context);

        if (!node.isVisible())
        {
            writer.writeBool("isComment", node.isVisible());
        }

        writer.writeEndElement();
    }

    private static void writeConnectorLocks(String prefix, BorderNode node, DmlContext context)
    {
        DmlWriter writer = context.getWriter();
        // The wps prefix uses the element name cNvCnPr; every other prefix uses cNvCxnSpPr.
        String elementName = "wps".equals(prefix) ? "wps:cNvCnPr" : StringUtils2.format("{0}:cNvCxnSpPr", prefix);
        writer.writeStartElement(elementName);
        writeLocks(node, context);

        // The start and end connections are each optional. Each is written as stCxn or endCxn,
        // carrying the id and index of getFirst or getSecond.
        if (node.getFirst() != null)
        {
            writer.writeGroup("stCxn", "id", node.getFirst().getId(), "idx", node.getFirst().getIndex());
        }

        if (node.getSecond() != null)
        {
            writer.writeGroup("endCxn", "id", node.getSecond().getId(), "idx", node.getSecond().getIndex());
        }

        writer.writeEndElement();
    }

    private static void writeGraphicFrameLocks(String prefix, TextNode4 node, DmlContext context)
    {
        DmlWriter writer = context.getWriter();
        String elementName = StringUtils2.format("{0}:cNvGraphicFramePr", prefix);
        writer.writeStartElement(elementName);
        writeLocks(node, context);
        writer.writeEndElement();
    }

    private static void writeGroupLocks(String prefix, LineNode node, DmlContext context)
    {
        DmlWriter writer = context.getWriter();
        String elementName = StringUtils2.format("{0}:cNvGrpSpPr", prefix);
        writer.writeStartElement(elementName);
        writeLocks(node, context);
        writer.writeEndElement();
    }

    private static void writePictureLocks(String prefix, FrameNode2 node, DmlContext context)
    {
        DmlWriter writer = context.getWriter();
        String elementName = StringUtils2.format("{0}:cNvPicPr", prefix);
        writer.writeStartElement(elementName);
        writeLocks(node, context);
        writer.writeEndElement();
    }

    private static void writeShapeLocks(String prefix, BoolFlagNode node, DmlContext context)
    {
        DmlWriter writer = context.getWriter();
        String elementName = StringUtils2.format("{0}:cNvSpPr", prefix);
        writer.writeStartElement(elementName);
        // The txBox value comes from the node's isEnabled and is written before the spLocks child.
        writer.writeTrueOnly("txBox", node.isEnabled());
        writeLocks(node, context);
        writer.writeEndElement();
    }

    /**
     * Writes a locks child named after the node's kind. An empty settings bag writes nothing, so a
     * node without locks gets no empty locks element.
     */
    private static void writeLocks(ContentNode node, DmlContext context)
    {
        if (node.getSettings().size() == 0)
        {
            return;
        }

        DmlWriter writer = context.getWriter();
        String elementName = StringUtils2.format("a:{0}", getLocksElementName(node.getKind()));
        writer.writeStartElement(elementName);

        // All 14 indexes are tried in a fixed order, so attribute order stays stable. Indexes with
        // a null value are omitted, and any bag index above 13 is never written.
        writeLockAttribute(0, node.getSettings(), writer);
        writeLockAttribute(1, node.getSettings(), writer);
        writeLockAttribute(2, node.getSettings(), writer);
        writeLockAttribute(3, node.getSettings(), writer);
        writeLockAttribute(4, node.getSettings(), writer);
        writeLockAttribute(5, node.getSettings(), writer);
        writeLockAttribute(6, node.getSettings(), writer);
        writeLockAttribute(7, node.getSettings(), writer);
        writeLockAttribute(8, node.getSettings(), writer);
        writeLockAttribute(9, node.getSettings(), writer);
        writeLockAttribute(10, node.getSettings(), writer);
        writeLockAttribute(11, node.getSettings(), writer);
        writeLockAttribute(12, node.getSettings(), writer);
        writeLockAttribute(13, node.getSettings(), writer);

        writer.writeEndElement();
    }

    /**
     * The attribute name comes from getLockName, and the value object goes to the writer as is.
     */
    private static void writeLockAttribute(int index, PropertyBag2 locks, DmlWriter writer)
    {
        Object value = locks.getValue(index);

        if (value == null)
        {
            return;
        }

        writer.writeAttribute(getLockName(index), value);
    }

    /**
     * Maps the owner's type code to the wrapper element name; codes outside 0 to 5 throw.
     */
    private static String getHolderElementName(int type)
    {
        switch (type)
        {
            case 0:
                return "nvCxnSpPr";

            case 1:
                return "nvGraphicFramePr";

            case 2:
                return "nvGrpSpPr";

            case 3:
                return "nvPicPr";

            case 4:
                return "nvSpPr";

            case 5:
                return "nvContentPartPr";

            default:
                throw new IllegalArgumentException("Unexpected non-visual properties holder.");
        }
    }

    /**
     * Uses the same 0 to 5 codes as writeNonVisualHolder; for example, kind 3 gives picLocks,
     * which is written as a:picLocks.
     */
    private static String getLocksElementName(int type)
    {
        switch (type)
        {
            case 0:
                return "cxnSpLocks";

            case 1:
                return "graphicFrameLocks";

            case 2:
                return "grpSpLocks";

            case 3:
                return "picLocks";

            case 4:
                return "spLocks";

            case 5:
                return "cpLocks";

            default:
                throw new IllegalArgumentException("Unexpected non-visual properties holder.");
        }
    }

    /**
     * Maps a bag index to its lock attribute name; the 14 cases cover exactly the indexes that
     * writeLocks asks for.
     */
    private static String getLockName(int index)
    {
        switch (index)
        {
            case 0:
                return "noGrp";

            case 1:
                return "noSelect";

            case 2:
                return "noRot";

            case 3:
                return "noChangeAspect";

            case 4:
                return "noMove";

            case 5:
                return "noResize";

            case 6:
                return "noEditPoints";

            case 7:
                return "noAdjustHandles";

            case 8:
                return "noChangeArrowheads";

            case 9:
                return "noChangeShapeType";

            case 10:
                return "noDrilldown";

            case 11:
                return "noUngrp";

            case 12:
                return "noCrop";

            case 13:
                return "noTextEdit";

            default:
                throw new IllegalArgumentException("Unexpected lock type.");
        }
    }
}
