/*
 * Parses a dataModel XML element into a DataModel, reading through the ReaderContext's XmlReader.
 * readDataModel dispatches each child by its index in TAG_NAMES to the point list, connection
 * list, whole, bg and extension readers. Points are either plain pt elements or AlternateContent
 * wrappers whose Choice and Fallback bodies share readPointBody. Every helper reads from the same
 * cursor through xmlReader(), so each must be called while the reader sits on the element it
 * expects. The only state kept across calls is dataRelId, which readExtension sets and
 * readDataModel hands back through the caller's array.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;

class DataModelReader extends BaseXmlParser {
    private ReaderContext source;
    private String dataRelId;
    /**
     * One table serves both element names and prSet attribute names, and every case number below
     * is a position in it, so inserting a name shifts all later cases. For example, 21 is prSet,
     * and 22 to 49 are the prSet attributes that readPointProperties stores under keys 0 to 27.
     */
    private static final AttributeIndex TAG_NAMES = new AttributeIndex("ptLst", "cxnLst", "whole", "bg", "extLst", "noFill",
            "solidFill", "gradFill", "blipFill", "pattFill", "grpFill", "effectDag", "effectLst", "ln", "cxn", "pt",
            "AlternateContent", "Choice", "Fallback", "spPr", "t", "prSet", "presAssocID", "presName", "presStyleLbl",
            "presStyleIdx", "presStyleCnt", "loTypeId", "loCatId", "qsTypeId", "qsCatId", "csTypeId", "csCatId",
            "coherent3DOff", "phldrT", "phldr", "custAng", "custFlipVert", "custFlipHor", "custSzX", "custSzY", "custScaleX",
            "custScaleY", "custT", "custLinFactX", "custLinFactY", "custLinFactNeighborX", "custLinFactNeighborY",
            "custRadScaleRad", "custRadScaleInc", "presLayoutVars", "style", "ext", "dataModelExt");

    private DataModelReader(ReaderContext source) {
	this.source = source;
    }

    /**
     * relIds is an out parameter, so the caller must pass an array of length at least 1. Slot 0
     * receives the relId found in the data model extension. It is null when the element is not
     * dataModel, and also when no matching extension was read, because the field starts null.
     */
    static DataModel readDataModel(ReaderContext context, String[] relIds) throws Exception {
	XmlReader xml = context.getReader();
	if (!"dataModel".equals(xml.getName())) {
	    relIds[0] = null;
	    return null;
	}

	DataModelReader reader = new DataModelReader(context);
	DataModel model = new DataModel();
	// Repeated ptLst or cxnLst children replace the earlier array rather than appending to it.
	while (xml.seekElement("dataModel")) {
	    switch (TAG_NAMES.indexOf(xml.getName())) {
	    case 0:
		model.setPoints(reader.readPoints());
		continue;
	    case 1:
		model.setConnections(reader.readConnections());
		continue;
	    case 2:
		model.setLayout(reader.readWholeStyle());
		continue;
	    case 3:
		model.setBackground(reader.readBackground());
		continue;
	    case 4:
		reader.readExtensionList();
		continue;
	    default:
		rejectTag(xml);
		continue;
	    }
	}

	// Copied only after the loop, because the extension list may appear anywhere among the
	// children.
	relIds[0] = reader.dataRelId;
	return model;
    }

    /**
     * Any of the six fill tags (indices 5 to 10) is handed to FillParser while the reader is still
     * on it, and a later fill replaces an earlier one. effectDag and effectLst are skipped.
     */
    private StyleDefHolder readBackground() throws Exception {
	StyleDefHolder background = new StyleDefHolder();
	while (xmlReader().seekElement("bg")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 5:
	    case 6:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
		background.setStyle(FillParser.parse(source));
		continue;
	    case 11:
	    case 12:
		skipElement(xmlReader());
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}

	return background;
    }

    /**
     * Only ln is kept, parsed by OutlineReader into the style; effectDag and effectLst are
     * skipped.
     */
    private WholeStyle readWholeStyle() throws Exception {
	WholeStyle whole = new WholeStyle();
	while (xmlReader().seekElement("whole")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 11:
	    case 12:
		skipElement(xmlReader());
		continue;
	    case 13:
		whole.setStyle(OutlineReader.readOutline(source));
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}

	return whole;
    }

    private Connection[] readConnections() {
	ArrayList list = new ArrayList();
	while (xmlReader().seekElement("cxnLst")) {
	    // Here rejectTag sits after the switch: cxn continues the loop, and every other name falls
	    // through to the rejection.
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 14:
		ListUtils.addAndGetIndex(list, readConnection());
		continue;
	    }

	    rejectTag(xmlReader());
	}

	return (Connection[]) ListUtils.toTypedArray(list, Connection.class);
    }

    private Connection readConnection() {
	Connection connection = new Connection();
	// Missing modelId, srcId and destId are parsed from the empty string, type defaults to parOf
	// and both ordinals to 0. parTransId and sibTransId default to the string 0.
	connection.setModelId(ValueMaps.parseValue(xmlReader().getAttributeValue("modelId", "")));
	connection.setType(ValueMaps.parseRelType(xmlReader().getAttributeValue("type", "parOf")));
	connection.setSrcId(ValueMaps.parseValue(xmlReader().getAttributeValue("srcId", "")));
	connection.setDestId(ValueMaps.parseValue(xmlReader().getAttributeValue("destId", "")));
	connection.setSrcOrd(xmlReader().getIntAttribute("srcOrd", 0));
	connection.setDestOrd(xmlReader().getIntAttribute("destOrd", 0));
	connection.setParTransId(ValueMaps.parseValue(xmlReader().getAttributeValue("parTransId", "0")));
	connection.setSibTransId(ValueMaps.parseValue(xmlReader().getAttributeValue("sibTransId", "0")));
	connection.setPresId(xmlReader().getAttributeValue("presId", ""));
	return connection;
    }

    private LayoutContext2[] readPoints() throws Exception {
	ArrayList list = new ArrayList();
	// Plain and AlternateContent points share one list, so their document order is kept.
	while (xmlReader().seekElement("ptLst")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 15:
		ListUtils.addAndGetIndex(list, readPlainPoint());
		continue;
	    case 16:
		ListUtils.addAndGetIndex(list, readAlternatePoint());
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}

	return (LayoutContext2[]) ListUtils.toTypedArray(list, LayoutContext2.class);
    }

    private LayoutContext2 readAlternatePoint() throws Exception {
	LayoutContext2 point = new LayoutContext2();
	// Each attribute of AlternateContent is kept in the point's extra store. When getAttributeName
	// has text, the key is that name and getName joined by a colon; otherwise the key is getName
	// alone.
	while (xmlReader().hasAttributes(false)) {
	    String key = Checks.hasText(xmlReader().getAttributeName())
		    ? StringUtils2.format("{0}:{1}", new Object[] { xmlReader().getAttributeName(), xmlReader().getName() })
		    : xmlReader().getName();
	    point.getExtraStore().put(key, xmlReader().getValue());
	}

	// The boolean result of hasNext is ignored; the call only advances the reader before the
	// children are sought.
	xmlReader().hasNext();
	// Choice fills this point itself, while Fallback fills a new point stored as its parent, so
	// both alternatives are kept on one object.
	while (xmlReader().seekElement("AlternateContent")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 17:
		readChoicePoint(point);
		continue;
	    case 18:
		readFallbackPoint(point);
		continue;
	    }

	    rejectTag(xmlReader());
	}

	return point;
    }

    private void readFallbackPoint(LayoutContext2 point) throws Exception {
	// Each call replaces the parent with a new LayoutContext2, so only the last Fallback is kept;
	// its pt body is read into that parent.
	point.setParent(new LayoutContext2());
	while (xmlReader().seekElement("Fallback")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 15:
		readPointBody(point.getParent());
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}

    }

    private void readChoicePoint(LayoutContext2 point) throws Exception {
	while (xmlReader().hasAttributes(false)) {
	    String key = Checks.hasText(xmlReader().getAttributeName())
		    ? StringUtils2.format("{0}:{1}", new Object[] { xmlReader().getAttributeName(), xmlReader().getName() })
		    : xmlReader().getName();
	    // Choice attributes go to getExtraData, a different map from the getExtraStore that holds
	    // the AlternateContent attributes, so the two sets stay apart.
	    point.getExtraData().put(key, xmlReader().getValue());
	}

	xmlReader().hasNext();
	while (xmlReader().seekElement("Choice")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 15:
		readPointBody(point);
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}
    }

    private LayoutContext2 readPlainPoint() throws Exception {
	LayoutContext2 point = new LayoutContext2();
	readPointBody(point);
	return point;
    }

    private void readPointBody(LayoutContext2 point) throws Exception {
	// Attributes are read first, while the reader is still on pt, and then the children. setShape
	// receives the parsed modelId, setDepth the parsed type (default node) and setTextShape the
	// parsed cxnId (default the string 0).
	point.setShape(ValueMaps.parseValue(xmlReader().getAttributeValue("modelId", "")));
	point.setDepth(ValueMaps.parseNodeType(xmlReader().getAttributeValue("type", "node")));
	point.setTextShape(ValueMaps.parseValue(xmlReader().getAttributeValue("cxnId", "0")));
	while (xmlReader().seekElement("pt")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 4:
		skipElement(xmlReader());
		continue;
	    case 19:
		// A new ShapeProperties2 is attached before parsing so that ShapePropsReader fills it in
		// place. The t text body is read the same way into a new ChartModel.
		point.setStyleDef(new ShapeProperties2());
		ShapePropsReader.parseShapeProps(source, point.getStyleDef());
		continue;
	    case 20:
		point.setColorScheme(new ChartModel());
		TextBodyParser.parseTxBody(source, point.getColorScheme(), "t");
		continue;
	    case 21:
		point.setQuickStyle(readPointProperties());
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}

    }

    /**
     * Attributes come first. Each recognized prSet attribute at TAG_NAMES index 22 to 49 is stored
     * under key index minus 22; for example, presStyleIdx at 25 goes to key 3 as an Integer.
     * Depending on the attribute, the value is kept as a parsed id, a string, an Integer or a
     * Boolean. Unknown names go to rejectAttribute.
     */
    private PointProperties readPointProperties() {
	PointProperties props = new PointProperties();
	while (xmlReader().hasAttributesExcludingXmlns()) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 22:
		props.getStore().put(0, ValueMaps.parseValue(xmlReader().getValue()));
		continue;
	    case 23:
		props.getStore().put(1, xmlReader().getValue());
		continue;
	    case 24:
		props.getStore().put(2, xmlReader().getValue());
		continue;
	    case 25:
		props.getStore().put(3, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 26:
		props.getStore().put(4, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 27:
		props.getStore().put(5, xmlReader().getValue());
		continue;
	    case 28:
		props.getStore().put(6, xmlReader().getValue());
		continue;
	    case 29:
		props.getStore().put(7, xmlReader().getValue());
		continue;
	    case 30:
		props.getStore().put(8, xmlReader().getValue());
		continue;
	    case 31:
		props.getStore().put(9, xmlReader().getValue());
		continue;
	    case 32:
		props.getStore().put(10, xmlReader().getValue());
		continue;
	    case 33:
		props.getStore().put(11, Boolean.valueOf(xmlReader().getValueAsBoolean()));
		continue;
	    case 34:
		props.getStore().put(12, xmlReader().getValue());
		continue;
	    case 35:
		props.getStore().put(13, Boolean.valueOf(xmlReader().getValueAsBoolean()));
		continue;
	    case 36:
		props.getStore().put(14, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 37:
		props.getStore().put(15, Boolean.valueOf(xmlReader().getValueAsBoolean()));
		continue;
	    case 38:
		props.getStore().put(16, Boolean.valueOf(xmlReader().getValueAsBoolean()));
		continue;
	    case 39:
		props.getStore().put(17, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 40:
		props.getStore().put(18, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 41:
		props.getStore().put(19, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 42:
		props.getStore().put(20, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 43:
		props.getStore().put(21, Boolean.valueOf(xmlReader().getValueAsBoolean()));
		continue;
	    case 44:
		props.getStore().put(22, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 45:
		props.getStore().put(23, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 46:
		props.getStore().put(24, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 47:
		props.getStore().put(25, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 48:
		props.getStore().put(26, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    case 49:
		props.getStore().put(27, Integer.valueOf(xmlReader().getValueAsInt()));
		continue;
	    default:
		rejectAttribute(xmlReader());
		continue;
	    }
	}

	// Then the children: presLayoutVars becomes the shape through DiagramMetaReader, and style
	// becomes the transform through StyleReader2.
	while (xmlReader().seekElement("prSet")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 50:
		props.setShape(DiagramMetaReader.readLayoutVars(xmlReader()));
		continue;
	    case 51:
		props.setTransform(StyleReader2.readStyle(xmlReader()));
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}

	return props;
    }

    private void readExtensionList() {
	while (xmlReader().seekElement("extLst")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 52:
		// Only ext entries whose uri equals XmlNamespaces.lookupUri(24, false) are parsed for the
		// relId.
		if (StringUtils2.equals(xmlReader().getAttributeValue("uri", ""),
			XmlNamespaces.lookupUri(24, false))) {
		    readExtension();
		} else {
		    skipElement(xmlReader());
		}
		// When the uri does not match, the element is skipped whole.
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}

    }

    private void readExtension() {
	// If several dataModelExt elements appear, the last relId wins. A missing relId attribute
	// stores the empty string, not null.
	while (xmlReader().seekElement("ext")) {
	    switch (TAG_NAMES.indexOf(xmlReader().getName())) {
	    case 53:
		dataRelId = xmlReader().getAttributeValue("relId", "");
		continue;
	    default:
		rejectTag(xmlReader());
		continue;
	    }
	}
    }

    /**
     * The reader is fetched from the context on each call rather than cached.
     */
    private XmlReader xmlReader() {
	return source.getReader();
    }
}
