/*
 * Writes a DiagramData tree back out as a dgm:layoutDef document, in the same shape
 * LayoutDefParser reads. writeLayoutDef writes the root attributes and top-level parts, then
 * writeLayoutNode and writeNode recurse. writeNode picks a writer from the item's getKind, and
 * each container writes its children through writeNode again. Many attributes are written only
 * when they differ from the fallback the parser uses, so an attribute absent on read stays absent
 * on write.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.NumberFormat2;
import java.util.Map;

class LayoutDefWriter {
    /**
     * Root attributes and children come in a fixed order: the two namespace declarations,
     * uniqueId, minVer and defStyle. After those come title, desc, catLst, the three data models
     * and the root layoutNode.
     */
    static void writeLayoutDef(DiagramData layoutDef, DmlContext context) throws Exception {
        DmlWriter w = context.getWriter();

        w.startDocument("dgm:layoutDef");
        w.writeAttribute("xmlns:dgm", XmlNamespaces.lookupUri(8, false));
        w.writeAttribute("xmlns:a", XmlNamespaces.lookupUri(6, false));
        w.writeAttribute("uniqueId", layoutDef.getTitle());
        w.writeAttribute("minVer", layoutDef.getSummary());
        w.writeAttribute("defStyle", layoutDef.getLayoutId());

        LayoutVarsWriter.writeLangText("dgm:title", layoutDef.getShapes(), context);
        LayoutVarsWriter.writeLangText("dgm:desc", layoutDef.getExtraShapes(), context);

        LayoutVarsWriter.writeCategories(layoutDef.getPresentations(), context);

        DataModelWriter.writeNamedDataModel("dgm:sampData", layoutDef.getDocPoint(), context);
        DataModelWriter.writeNamedDataModel("dgm:styleData", layoutDef.getSibTransPoint(), context);
        DataModelWriter.writeNamedDataModel("dgm:clrData", layoutDef.getParTransPoint(), context);

        // There is a single root layoutNode, and all nested content is written inside it.
        writeLayoutNode(layoutDef.getRootShape(), context);

        w.writeEndDocument();
    }


    /**
     * chOrder is written only for a nonzero order, and children are written in array order.
     */
    private static void writeLayoutNode(GroupShape item, DmlContext context) {
        DmlWriter w = context.getWriter();

        w.writeStartElement("dgm:layoutNode");
        w.writeAttribute("name", item.getLabel());
        w.writeAttribute("styleLbl", item.getDescription());

        if (item.getOrder() != 0) {
            w.writeAttribute("chOrder", ValueMaps.formatAnchorType(item.getOrder()));
        }

        w.writeAttribute("moveWith", item.getStyle());

        for (final LayoutNodeContent node : item.getChildren()) {
            writeNode(node, context);
        }

        w.writeEndElement();
    }


    /**
     * Kinds 0 to 8 map to alg, choose, constrLst, layoutNode, shape, forEach, varLst, ruleLst and
     * presOf. Each cast relies on the kind matching the class, and any other kind throws
     * IllegalArgumentException.
     */
    private static void writeNode(final LayoutNodeContent node, DmlContext context) {
        switch (node.getKind()) {
        case 0:
            writeAlgorithm((GridPlacement)node, context);
            break;

        case 1:
            writeChoose((ResourceNode)node, context);
            break;

        case 2:
            writeConstraints((BevelSet)node, context);
            break;

        case 3:
            writeLayoutNode((GroupShape)node, context);
            break;

        case 4:
            writeShape((LayoutShape)node, context);
            break;

        case 5:
            writeForEach((ShapeGroup)node, context);
            break;

        case 6:
            LayoutVarsWriter.writeLayoutVars("dgm:varLst", (EffectOptions)node, context);
            break;

        case 7:
            writeRules((RuleList)node, context);
            break;

        case 8:
            writePresOf((Scene3dEffect)node, context);
            break;

        default:
            throw new IllegalArgumentException("Unexpected Diagram Layout Node Content Item Type");
        }
    }


    /**
     * rev is always written, even when 0. Each insets entry becomes one dgm:param with type and
     * val, in the map's iteration order.
     */
    private static void writeAlgorithm(GridPlacement item, DmlContext context) {
        DmlWriter w = context.getWriter();

        w.writeStartElement("dgm:alg");
        w.writeAttribute("type", ValueMaps.formatLayoutType(item.getRow()));
        w.writeAttribute("rev", item.getColumn());

        for (Map.Entry entry : (Iterable<Map.Entry>)item.getInsets()) {
            w.writeElement("dgm:param", "type", entry.getKey(), "val", entry.getValue());
        }

        w.writeEndElement();
    }


    /**
     * All if branches come first, in array order, and then one else element.
     */
    private static void writeChoose(ResourceNode item, DmlContext context) {
        DmlWriter w = context.getWriter();

        w.writeStartElement("dgm:choose");
        w.writeAttribute("name", item.getName());

        writeIfs(item.getParts(), context);
        writeElse(item.getElse(), context);

        w.writeEndElement();
    }


    /**
     * Each branch opens dgm:if, writes name, the axis attributes, func, arg, op and val, then
     * writes its children. It closes before the next branch starts.
     */
    private static void writeIfs(final IfBranch[] items, DmlContext context) {
        DmlWriter w = context.getWriter();

        for (final IfBranch item : items) {
            w.writeStartElement("dgm:if");
            w.writeAttribute("name", item.getName());

            writeAxisSpec(item.getAxis(), w);
            w.writeAttribute("func", ValueMaps.formatPosition(item.getFunc()));
            w.writeAttribute("arg", ValueMaps.formatBoolOption(item.getArg()));
            w.writeAttribute("op", ValueMaps.formatComparator(item.getOp()));
            w.writeAttribute("val", item.getVal());

            for (final LayoutNodeContent child : item.getChildren()) {
                writeNode(child, context);
            }

            w.writeEndElement();
        }
    }


    private static void writeElse(NamedSeries item, DmlContext context) {
        DmlWriter w = context.getWriter();

        w.writeStartElement("dgm:else");
        w.writeAttribute("name", item.getName());

        for (final LayoutNodeContent child : item.getPoints()) {
            writeNode(child, context);
        }

        w.writeEndElement();
    }


    /**
     * For each Bevel, start supplies type, for, forName and ptType, and end supplies the
     * ref-prefixed set, matching what parseConstraint read. op is left out when it formats to
     * "none" and fact when it is approximately 1.0. val, taken from min, is always written.
     */
    private static void writeConstraints(BevelSet item, DmlContext context) {
        DmlWriter w = context.getWriter();

        w.writeStartElement("dgm:constrLst");

        for (final Bevel constraint : item.getBevels()) {
            w.writeStartElement("dgm:constr");
            writeParamSource(constraint.getStart(), w);
            writeConstrSource(constraint.getEnd(), w);

            w.writeStringIfChanged("op", ValueMaps.formatComparisonOp(constraint.getCount()), "none");
            w.writeDoubleAttribute("val", constraint.getMin());

            if (!MathUtil.isApproximatelyEqual(constraint.getMax(), 1.0)) {
                w.writeDoubleAttribute("fact", constraint.getMax());
            }

            w.writeEndElement();
        }

        w.writeEndElement();
    }


    /**
     * type is skipped when it is "none", and xmlns:r is declared on every shape element for the
     * r:blip attribute. zOrderOff and the three flags always go through their typed writer calls.
     */
    private static void writeShape(LayoutShape item, DmlContext context) {
        DmlWriter w = context.getWriter();

        w.writeStartElement("dgm:shape");
        w.writeDoubleAttribute("rot", item.getRotation().getSine());
        w.writeStringIfChanged("type", item.getType(), "none");
        w.writeAttribute("xmlns:r", XmlNamespaces.lookupUri(0, false));
        w.writeOptionalAttribute("r:blip", item.getBlip());
        w.writeIntAttribute("zOrderOff", item.getZOrderOff());
        w.writeBooleanAttribute("hideGeom", item.getHideGeom());
        w.writeBooleanAttribute("lkTxEntry", item.getLkTxEntry());
        w.writeBooleanAttribute("blipPhldr", item.getBlipPhldr());

        // Only a null array skips adjLst; an empty array still produces an empty dgm:adjLst
        // element. Each entry becomes one dgm:adj with idx and val.
        if (item.getAdjustments() != null) {
            w.writeStartElement("dgm:adjLst");

            for (final IndexedValue3 adjustment : item.getAdjustments()) {
                w.writeElement("dgm:adj", "idx", adjustment.getIndex(), "val", adjustment.getValue());
            }

            w.writeEndElement();
        }

        w.writeEndElement();
    }


    /**
     * Writes name, ref taken from label, the axis attributes, and then the children in order.
     */
    private static void writeForEach(ShapeGroup item, DmlContext context) {
        DmlWriter w = context.getWriter();

        w.writeStartElement("dgm:forEach");
        w.writeAttribute("name", item.getName());
        w.writeAttribute("ref", item.getLabel());

        writeAxisSpec(item.getProperties(), w);

        for (final LayoutNodeContent child : item.getChildren()) {
            writeNode(child, context);
        }

        w.writeEndElement();
    }


    /**
     * Each rule's source goes through writeParamSource, which emits the unprefixed names that
     * parseRule reads through parseConstrSource. val, fact and max are always written, infinities
     * included.
     */
    private static void writeRules(RuleList item, DmlContext context) {
        DmlWriter w = context.getWriter();

        w.writeStartElement("dgm:ruleLst");

        for (final LayoutRule rule : item.getRules()) {
            w.writeStartElement("dgm:rule");
            writeParamSource(rule.getSource(), w);
            w.writeAttribute("val", formatDouble(rule.getValue()));
            w.writeAttribute("fact", formatDouble(rule.getFact()));
            w.writeAttribute("max", formatDouble(rule.getMax()));
            w.writeEndElement();
        }

        w.writeEndElement();
    }


    /**
     * Infinities become "INF" and "-INF", which parseRuleValue reads back in any letter case.
     * Every other value, NaN included, goes to formatDoubleNineDigits.
     */
    private static String formatDouble(double value) {
        if (value == Double.POSITIVE_INFINITY) {
            return "INF";
        }

        if (value == Double.NEGATIVE_INFINITY) {
            return "-INF";
        }

        return NumberFormat2.formatDoubleNineDigits(value);
    }


    private static void writePresOf(Scene3dEffect item, DmlContext context) {
        DmlWriter w = context.getWriter();
        w.writeStartElement("dgm:presOf");
        writeAxisSpec(item.getScene(), w);

        w.writeEndElement();
    }


    /**
     * Each attribute is compared to the fallback string the parser uses and skipped when equal.
     * For example, a step that formats to "1" is not written.
     */
    private static void writeAxisSpec(AxisSpec item, DmlWriter w) {
        w.writeStringIfChanged("axis", ValueMaps.formatPointAxes(item.getAxis()), "none");
        w.writeStringIfChanged("ptType", ValueMaps.formatRuleTypes(item.getPtType()), "all");
        w.writeStringIfChanged("hideLastTrans", ValueMaps.formatBooleans(item.getHideLastTrans()), "true");
        w.writeStringIfChanged("st", ValueMaps.formatInts(item.getSt()), "1");
        w.writeStringIfChanged("cnt", ValueMaps.formatInts(item.getCnt()), "0");
        w.writeStringIfChanged("step", ValueMaps.formatInts(item.getStep()), "1");
    }


    /**
     * Writes the unprefixed attribute set. type and forName are always written, while for and
     * ptType are written only when they are not "self" or "all".
     */
    private static void writeParamSource(ValueSpec item, DmlWriter w) {
        w.writeAttribute("type", item.getName());
        w.writeStringIfChanged("for", ValueMaps.formatPointAxis(item.getKind()), "self");
        w.writeAttribute("forName", item.getValue());
        w.writeStringIfChanged("ptType", ValueMaps.formatRuleType(item.getUnit()), "all");
    }


    /**
     * Writes the ref-prefixed set with the same fallbacks as parseParamSource: refType "none",
     * refFor "self" and refPtType "all". refForName is always written.
     */
    private static void writeConstrSource(ValueSpec item, DmlWriter w) {
        w.writeStringIfChanged("refType", item.getName(), "none");
        w.writeStringIfChanged("refFor", ValueMaps.formatPointAxis(item.getKind()), "self");
        w.writeAttribute("refForName", item.getValue());
        w.writeStringIfChanged("refPtType", ValueMaps.formatRuleType(item.getUnit()), "all");
    }
}
