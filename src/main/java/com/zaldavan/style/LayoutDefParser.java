/*
 * Reads a layoutDef XML element into a DiagramData tree. parseLayoutDef reads the root attributes
 * and top-level children, and the private methods descend recursively. layoutNode, forEach, if and
 * else each collect their child items in document order into a LayoutNodeContent array, and they
 * can nest one another to any depth. Every loop switches on the position of the element name in
 * KEYS and passes names with no case to skipUnknownElement. All methods read through the one
 * ReaderContext given to parseLayoutDef.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;
import imaging.NumberFormat2;
import imaging.XmlStreamReader;
import java.util.ArrayList;

class LayoutDefParser extends Line {
    /**
     * Instances are created only in parseLayoutDef, so every helper shares the context handed in
     * there.
     */
    private LayoutDefParser(ReaderContext context) {
        this.context = context;
    }


    /**
     * Returns null when the reader is not on a layoutDef element; otherwise it fills a DiagramData
     * built with id. The uniqueId, minVer and defStyle attributes go to title, summary and
     * layoutId, and LayoutDefWriter writes them back from the same getters.
     */
    static DiagramData parseLayoutDef(ReaderContext context, String id) throws Exception {
        XmlReader xml = context.getReader();

        if (!"layoutDef".equals(xml.getName())) {
            return null;
        }

        final LayoutDefParser p = new LayoutDefParser(context);
        DiagramData layoutDef = new DiagramData(id);

        layoutDef.setTitle(xml.getAttributeValue("uniqueId", ""));
        layoutDef.setSummary(xml.getAttributeValue("minVer", ""));
        layoutDef.setLayoutId(xml.getAttributeValue("defStyle", ""));

        // title and desc elements may repeat, each giving one LangText. They are gathered here in
        // document order and converted to arrays once the loop ends.
        ArrayList shapes = new ArrayList();
        ArrayList extraShapes = new ArrayList();

        while (xml.seekElement("layoutDef")) {
            // Case numbers are positions in KEYS: 0 title, 1 desc, 2 catLst, 3 to 5 the three data
            // model wrappers, 6 layoutNode and 7 extLst.
            switch (KEYS.indexOf(xml.getName())) {

                case 0: {
                    ListUtils.addAndGetIndex(shapes, DiagramMetaReader.readLangText(xml));
                    break;
                }

                case 1: {
                    ListUtils.addAndGetIndex(extraShapes, DiagramMetaReader.readLangText(xml));
                    break;
                }

                case 2: {
                    // A repeated catLst replaces the earlier one, so only the last one is kept.
                    layoutDef.setPresentations(DiagramMetaReader.readCategories(xml));
                    break;
                }

                case 3: {
                    // sampData, styleData and clrData share parseColorsRef and differ only in the
                    // setter. writeLayoutDef pairs docPoint with sampData, sibTransPoint with
                    // styleData and parTransPoint with clrData.
                    DataModel sampData = p.parseColorsRef();

                    layoutDef.setDocPoint(sampData);
                    break;
                }

                case 4: {
                    DataModel sibTransPoint = p.parseColorsRef();

                    layoutDef.setSibTransPoint(sibTransPoint);
                    break;
                }

                case 5: {
                    DataModel parTransPoint = p.parseColorsRef();

                    layoutDef.setParTransPoint(parTransPoint);
                    break;
                }

                case 6: {
                    // Only one root is kept, so a second layoutNode at this level replaces the
                    // first.
                    GroupShape rootShape = p.parseLayoutNode();

                    layoutDef.setRootShape(rootShape);
                    break;
                }

                case 7: {
                    // Extension lists are skipped and not stored, and writeLayoutDef has nothing
                    // to write back for them.
                    p.skipExtensionList(xml);
                    break;
                }

                default: {
                    p.skipUnknownElement(xml);
                    break;
                }
            }
        }

        // title and desc become shapes and extraShapes, which writeLayoutDef emits again as
        // dgm:title and dgm:desc.
        layoutDef.setShapes((LangText[])ListUtils.toTypedArray(shapes, LangText.class));
        layoutDef.setExtraShapes((LangText[])ListUtils.toTypedArray(extraShapes, LangText.class));

        return layoutDef;
    }


    /**
     * The wrapper name is taken from the reader at entry, so one method serves sampData, styleData
     * and clrData. The result is the dataModel child, or null when there is none. The useDef
     * attribute is read before hasNext moves the reader on, and it becomes the model's enabled
     * flag only when a model was found.
     */
    private DataModel parseColorsRef() throws Exception {
        DataModel obj = null;
        String end = reader().getName();

        boolean enabled = XmlStreamReader.isTrue(reader().getAttributeValue("useDef", ""));
        reader().hasNext();

        while (reader().seekElement(end)) {
            switch (KEYS.indexOf(reader().getName())) {

                case 8: {
                    String link = null;
                    String[] linkRef = {link};

                    // With several dataModel children, each one replaces the last, and the last
                    // one read is returned.
                    obj = DataModelReader.readDataModel(context, linkRef);
                    link = linkRef[0];
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        if (obj != null) {
            obj.setEnabled(enabled);
        }

        return obj;
    }


    /**
     * Builds a GroupShape from the layoutNode attributes, where chOrder falls back to "b" before
     * parseAnchorType converts it. Nested layoutNode elements recurse into this method, so the
     * tree depth follows the XML nesting.
     */
    private GroupShape parseLayoutNode() {
        GroupShape node = new GroupShape();

        node.setLabel(reader().getAttributeValue("name", ""));
        node.setDescription(reader().getAttributeValue("styleLbl", ""));
        node.setOrder(ValueMaps.parseAnchorType(reader().getAttributeValue("chOrder", "b")));
        node.setStyle(reader().getAttributeValue("moveWith", ""));

        ArrayList children = new ArrayList();

        while (reader().seekElement("layoutNode")) {
            // Uses the same dispatch as forEach, if and else, plus case 14 for varLst. Only a
            // layoutNode reads varLst; in the other three methods that name reaches the default
            // and is skipped.
            switch (KEYS.indexOf(reader().getName())) {

                case 6: {
                    LayoutNodeContent tmp = parseLayoutNode();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 7: {
                    skipExtensionList(reader());
                    break;
                }

                case 9: {
                    LayoutNodeContent tmp = parseAlgorithm();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 10: {
                    LayoutNodeContent tmp = parseShape();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 11: {
                    LayoutNodeContent tmp = parsePresOf();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 12: {
                    LayoutNodeContent tmp = parseConstraints();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 13: {
                    LayoutNodeContent tmp = parseRules();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 14: {
                    LayoutNodeContent tmp = DiagramMetaReader.readLayoutVars(reader());

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 15: {
                    LayoutNodeContent tmp = parseForEach();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 16: {
                    LayoutNodeContent tmp = parseChoose();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        // Children keep document order, and writeLayoutNode emits them back in the same order.
        node.setChildren((LayoutNodeContent[])ListUtils.toTypedArray(children, LayoutNodeContent.class));
        return node;
    }


    /**
     * The type attribute goes through parseLayoutType into row, and rev goes into column with a
     * default of 0. Parameters are stored in the insets map, keyed by their type attribute.
     */
    private GridPlacement parseAlgorithm() {
        GridPlacement ret = new GridPlacement();

        ret.setRow(ValueMaps.parseLayoutType(reader().getAttributeValue("type", "")));
        ret.setColumn(reader().getIntAttribute("rev", 0));

        while (reader().seekElement("alg")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 7: {
                    skipExtensionList(reader());
                    break;
                }

                case 17: {
                    Param param = parseParam();

                    // The first param with a given type wins. For example, two params of type "x"
                    // with values "a" then "b" leave "a" in the map.
                    if (!ret.getInsets().containsKey(param.getName())) {
                        ret.getInsets().put(param.getName(), param.getValue());
                    }

                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        return ret;
    }


    /**
     * The name comes from the type attribute, and the value comes from readString with "" as the
     * fallback. writeAlgorithm writes the pair back as type and val.
     */
    private Param parseParam() {
        Param param = new Param();

        param.setName(reader().getAttributeValue("type", ""));
        param.setValue(reader().readString(""));
        return param;
    }


    /**
     * Defaults are type "none", rot 0.0 wrapped by Angle.of, zOrderOff 0 and the three flags
     * false. writeShape omits type again when it equals "none". Without an adjLst child,
     * setAdjustments is not called here.
     */
    private LayoutShape parseShape() {
        LayoutShape shape = new LayoutShape();

        shape.setType(reader().getAttributeValue("type", "none"));
        shape.setRotation(Angle.of(reader().getDoubleAttribute("rot", 0.0)));
        shape.setBlip(reader().getAttributeValue("blip", ""));

        if (Checks.hasText(shape.getBlip())) {
            ;
        }

        shape.setZOrderOff(reader().getIntAttribute("zOrderOff", 0));
        shape.setHideGeom(reader().getBooleanAttribute("hideGeom", false));
        shape.setLkTxEntry(reader().getBooleanAttribute("lkTxEntry", false));
        shape.setBlipPhldr(reader().getBooleanAttribute("blipPhldr", false));

        while (reader().seekElement("shape")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 7: {
                    skipExtensionList(reader());
                    break;
                }

                case 18: {
                    shape.setAdjustments(parseAdjustList());
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        return shape;
    }


    private IndexedValue3[] parseAdjustList() {
        ArrayList obj = new ArrayList();

        while (reader().seekElement("adjLst")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 19: {
                    IndexedValue3 adjust = parseAdj();

                    ListUtils.addAndGetIndex(obj, adjust);
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        return (IndexedValue3[])ListUtils.toTypedArray(obj, IndexedValue3.class);
    }


    /**
     * idx defaults to 0, and readDouble falls back to 0.0 for the value.
     */
    private IndexedValue3 parseAdj() {
        IndexedValue3 adjust = new IndexedValue3();

        adjust.setIndex(reader().getIntAttribute("idx", 0));
        adjust.setValue(reader().readDouble(0.0));
        return adjust;
    }


    /**
     * presOf carries only the axis attributes, which are read into the AxisSpec that the new
     * Scene3dEffect already holds.
     */
    private Scene3dEffect parsePresOf() {
        Scene3dEffect ret = new Scene3dEffect();
        AxisSpec axis = ret.getScene();

        parseAxis(axis);
        return ret;
    }


    /**
     * Shared by presOf, forEach and if. Each fallback string here is the same one writeAxisSpec
     * compares against before deciding to write an attribute.
     */
    private void parseAxis(AxisSpec axis) {
        axis.setAxis(ValueMaps.parsePointAxes(reader().getAttributeValue("axis", "none")));
        axis.setPtType(ValueMaps.parseRuleTypes(reader().getAttributeValue("ptType", "all")));
        axis.setHideLastTrans(ValueMaps.parseBooleans(reader().getAttributeValue("hideLastTrans", "true")));
        axis.setSt(ValueMaps.parseInts(reader().getAttributeValue("st", "1")));
        axis.setCnt(ValueMaps.parseInts(reader().getAttributeValue("cnt", "0")));
        axis.setStep(ValueMaps.parseInts(reader().getAttributeValue("step", "1")));
    }


    /**
     * Each constr child becomes one Bevel in document order, and every other name inside constrLst
     * is skipped.
     */
    private BevelSet parseConstraints() {
        BevelSet ret = new BevelSet();
        ArrayList obj = new ArrayList();

        while (reader().seekElement("constrLst")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 20: {
                    Bevel constr = parseConstraint();

                    ListUtils.addAndGetIndex(obj, constr);
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        ret.setBevels((Bevel[])ListUtils.toTypedArray(obj, Bevel.class));
        return ret;
    }


    /**
     * op goes to count, the value from readDouble goes to min, and fact goes to max with a default
     * of 1.0. writeConstraints leaves fact out when the value is approximately 1.0.
     */
    private Bevel parseConstraint() {
        Bevel constr = new Bevel();

        constr.setCount(ValueMaps.parseComparisonOp(reader().getAttributeValue("op", "none")));
        constr.setMin(reader().readDouble(0.0));
        constr.setMax(reader().getDoubleAttribute("fact", 1.0));
        // parseConstrSource reads the unprefixed type, for, forName and ptType attributes into
        // start. parseParamSource reads the ref-prefixed set into end. The writer uses the same
        // pairing.
        parseConstrSource(constr.getStart());
        parseParamSource(constr.getEnd());
        return constr;
    }


    /**
     * Reads the ref-prefixed attributes, where refType defaults to "none", refFor to "self" and
     * refPtType to "all".
     */
    private void parseParamSource(ValueSpec param) {
        param.setName(reader().getAttributeValue("refType", "none"));
        param.setKind(ValueMaps.parsePointAxis(reader().getAttributeValue("refFor", "self")));
        param.setValue(reader().getAttributeValue("refForName", ""));
        param.setUnit(ValueMaps.parseRuleType(reader().getAttributeValue("refPtType", "all")));
    }


    /**
     * Reads the unprefixed source attributes and also serves a rule's source. Here the type
     * default is "", unlike refType.
     */
    private void parseConstrSource(ValueSpec constr) {
        constr.setName(reader().getAttributeValue("type", ""));
        constr.setKind(ValueMaps.parsePointAxis(reader().getAttributeValue("for", "self")));
        constr.setValue(reader().getAttributeValue("forName", ""));
        constr.setUnit(ValueMaps.parseRuleType(reader().getAttributeValue("ptType", "all")));
    }


    /**
     * Each rule child becomes one LayoutRule in document order, and other names inside ruleLst are
     * skipped.
     */
    private RuleList parseRules() {
        RuleList list = new RuleList();
        ArrayList obj = new ArrayList();

        while (reader().seekElement("ruleLst")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 21: {
                    LayoutRule rule = parseRule();

                    ListUtils.addAndGetIndex(obj, rule);
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        list.setRules((LayoutRule[])ListUtils.toTypedArray(obj, LayoutRule.class));
        return list;
    }


    /**
     * val, fact and max are each optional. parseRuleValue turns a missing one into whatever
     * parseLocalDouble makes of "NaN" and accepts inf for unbounded values.
     */
    private LayoutRule parseRule() {
        LayoutRule rule = new LayoutRule();

        rule.setValue(parseRuleValue("val"));
        rule.setFact(parseRuleValue("fact"));
        rule.setMax(parseRuleValue("max"));
        parseConstrSource(rule.getSource());
        return rule;
    }


    /**
     * "inf" and "-inf" match in any letter case, so "INF", as formatDouble writes it, reads back
     * as positive infinity. Anything else, including the "NaN" fallback, is handed to
     * parseLocalDouble.
     */
    private double parseRuleValue(String attName) {
        String str = reader().getAttributeValue(attName, "NaN");

        if ("inf".equalsIgnoreCase(str)) {
            return Double.POSITIVE_INFINITY;
        }

        if ("-inf".equalsIgnoreCase(str)) {
            return Double.NEGATIVE_INFINITY;
        }

        return NumberFormat2.parseLocalDouble(str);
    }


    /**
     * Keeps name, and ref stored as label, plus the axis attributes. It then reads the same child
     * kinds as layoutNode except varLst.
     */
    private ShapeGroup parseForEach() {
        ShapeGroup ret = new ShapeGroup();

        ret.setName(reader().getAttributeValue("name", ""));
        ret.setLabel(reader().getAttributeValue("ref", ""));

        AxisSpec props = ret.getProperties();

        parseAxis(props);

        ArrayList children = new ArrayList();

        while (reader().seekElement("forEach")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 6: {
                    LayoutNodeContent tmp = parseLayoutNode();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 7: {
                    skipExtensionList(reader());
                    break;
                }

                case 9: {
                    LayoutNodeContent tmp = parseAlgorithm();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 10: {
                    LayoutNodeContent tmp = parseShape();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 11: {
                    LayoutNodeContent tmp = parsePresOf();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 12: {
                    LayoutNodeContent tmp = parseConstraints();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 13: {
                    LayoutNodeContent tmp = parseRules();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 15: {
                    LayoutNodeContent tmp = parseForEach();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 16: {
                    LayoutNodeContent tmp = parseChoose();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        ret.setChildren((LayoutNodeContent[])ListUtils.toTypedArray(children, LayoutNodeContent.class));
        return ret;
    }


    /**
     * Each if is kept in order in parts, while else is held apart. If several else elements
     * appear, the last one is kept; without one, setElse is not called.
     */
    private ResourceNode parseChoose() {
        ResourceNode chest = new ResourceNode();

        chest.setName(reader().getAttributeValue("name", ""));

        ArrayList parts = new ArrayList();

        while (reader().seekElement("choose")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 22: {
                    IfBranch ifThen = parseIf();

                    ListUtils.addAndGetIndex(parts, ifThen);
                    break;
                }

                case 23: {
                    NamedSeries namedSeries = parseElse();

                    chest.setElse(namedSeries);
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        chest.setParts((IfBranch[])ListUtils.toTypedArray(parts, IfBranch.class));
        return chest;
    }


    /**
     * Reads name, the axis attributes, then func, arg and op; func and op fall back to "" and arg
     * to "none" before conversion. Children follow the same dispatch as forEach.
     */
    private IfBranch parseIf() {
        IfBranch ifThen = new IfBranch();

        ifThen.setName(reader().getAttributeValue("name", ""));

        AxisSpec axis = ifThen.getAxis();

        parseAxis(axis);
        ifThen.setFunc(ValueMaps.parsePosition(reader().getAttributeValue("func", "")));
        ifThen.setArg(ValueMaps.parseBoolOption(reader().getAttributeValue("arg", "none")));
        ifThen.setOp(ValueMaps.parseComparator(reader().getAttributeValue("op", "")));
        // The comparison value is the val attribute.
        ifThen.setVal(reader().readString(""));

        ArrayList children = new ArrayList();

        while (reader().seekElement("if")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 6: {
                    LayoutNodeContent tmp = parseLayoutNode();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 7: {
                    skipExtensionList(reader());
                    break;
                }

                case 9: {
                    LayoutNodeContent tmp = parseAlgorithm();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 10: {
                    LayoutNodeContent tmp = parseShape();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 11: {
                    LayoutNodeContent tmp = parsePresOf();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 12: {
                    LayoutNodeContent tmp = parseConstraints();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 13: {
                    LayoutNodeContent tmp = parseRules();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 15: {
                    LayoutNodeContent tmp = parseForEach();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 16: {
                    LayoutNodeContent tmp = parseChoose();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        ifThen.setChildren((LayoutNodeContent[])ListUtils.toTypedArray(children, LayoutNodeContent.class));
        return ifThen;
    }


    /**
     * else has only a name and children. Its items go to setPoints rather than setChildren, and
     * writeElse reads them back through getPoints.
     */
    private NamedSeries parseElse() {
        NamedSeries namedSeries = new NamedSeries();

        namedSeries.setName(reader().getAttributeValue("name", ""));

        ArrayList children = new ArrayList();

        while (reader().seekElement("else")) {
            switch (KEYS.indexOf(reader().getName())) {

                case 6: {
                    LayoutNodeContent tmp = parseLayoutNode();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 7: {
                    skipExtensionList(reader());
                    break;
                }

                case 9: {
                    LayoutNodeContent tmp = parseAlgorithm();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 10: {
                    LayoutNodeContent tmp = parseShape();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 11: {
                    LayoutNodeContent tmp = parsePresOf();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 12: {
                    LayoutNodeContent tmp = parseConstraints();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 13: {
                    LayoutNodeContent tmp = parseRules();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 15: {
                    LayoutNodeContent tmp = parseForEach();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                case 16: {
                    LayoutNodeContent tmp = parseChoose();

                    ListUtils.addAndGetIndex(children, tmp);
                    break;
                }

                default: {
                    skipUnknownElement(reader());
                    break;
                }
            }
        }

        namedSeries.setPoints((LayoutNodeContent[])ListUtils.toTypedArray(children, LayoutNodeContent.class));
        return namedSeries;
    }


    /**
     * Always reads through the context, so each helper sees the reader the context holds at the
     * moment of the call.
     */
    private XmlReader reader() {
        return context.getReader();
    }


    private ReaderContext context;

    /**
     * The case labels in every switch are indexes into this list; for example, "alg" is at 9 and
     * "else" at 23. Inserting or reordering a name shifts every later case.
     */
    private static final AttributeIndex KEYS = new AttributeIndex(
        "title",
        "desc",
        "catLst",
        "sampData",
        "styleData",
        "clrData",
        "layoutNode",
        "extLst",
        "dataModel",
        "alg",
        "shape",
        "presOf",
        "constrLst",
        "ruleLst",
        "varLst",
        "forEach",
        "choose",
        "param",
        "adjLst",
        "adj",
        "constr",
        "rule",
        "if",
        "else"
    );
}
