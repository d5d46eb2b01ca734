/*
 * Parses a colorsDef XML element into a ColorsDef. readColorsDef checks the element name, reads
 * its attributes, then walks the child elements with seekElement and dispatches on each child's
 * position in TAGS. styleLbl children go to readStyleLabel, which hands each color-list child to
 * readColorList. The private instance only carries the shared XmlReader, so the helpers read from
 * the same cursor position as the caller. extLst is skipped and unknown children go to rejectTag.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import java.util.ArrayList;

class ColorsDefReader extends BaseXmlParser {
    private XmlReader reader;
    /**
     * Every switch here uses positions in this list: 0 to 4 are colorsDef children and 5 to 10 the
     * color lists inside styleLbl. Inserting or reordering a name shifts those case numbers.
     */
    private static final AttributeIndex TAGS = new AttributeIndex("title", "desc", "catLst", "styleLbl", "extLst",
        "fillClrLst", "linClrLst", "effectClrLst", "txLinClrLst", "txFillClrLst", "txEffectClrLst");

    private ColorsDefReader(XmlReader reader) {
	this.reader = reader;
    }

    public static ColorsDef readColorsDef(XmlReader xml) {
	// Returns null when the reader is not on a colorsDef element.
	if (!"colorsDef".equals(xml.getName())) {
	    return null;
	}

	ColorsDefReader colorsReader = new ColorsDefReader(xml);
	ColorsDef colors = new ColorsDef();
	colors.setUniqueId(xml.getAttributeValue("uniqueId", ""));
	colors.setMinVer(xml.getAttributeValue("minVer", ""));
	ArrayList styleLabelList = new ArrayList();
	ArrayList titleList = new ArrayList();
	ArrayList descList = new ArrayList();
	while (xml.seekElement("colorsDef")) {
	    switch (TAGS.indexOf(xml.getName())) {
	    case 0:
		ListUtils.addAndGetIndex(titleList, DiagramMetaReader.readLangText(xml));
		continue;
	    case 1:
		ListUtils.addAndGetIndex(descList, DiagramMetaReader.readLangText(xml));
		continue;
	    case 2:
		// Categories stay null when no catLst appears; if there are several, the last one read
		// replaces the earlier ones.
		colors.setCategories(DiagramMetaReader.readCategories(xml));
		continue;
	    case 3:
		ListUtils.addAndGetIndex(styleLabelList, colorsReader.readStyleLabel());
		continue;
	    case 4:
		skipElement(xml);
		continue;
	    default:
		rejectTag(xml);
		continue;
	    }
	}

	// The lists become typed arrays only after the loop, once every child has been read.
	colors.setStyleLabels((ColorSchemeSet[]) ListUtils.toTypedArray(styleLabelList, ColorSchemeSet.class));
	colors.setTitles((LangText[]) ListUtils.toTypedArray(titleList, LangText.class));
	colors.setDescs((LangText[]) ListUtils.toTypedArray(descList, LangText.class));
	return colors;
    }

    private ColorSchemeSet readStyleLabel() {
	ColorSchemeSet label = new ColorSchemeSet();
	label.setName(reader.getAttributeValue("name", ""));
	// Each color list is stored through its own setter, so a repeated list of the same kind
	// replaces the earlier one.
	while (reader.seekElement("styleLbl")) {
	    switch (TAGS.indexOf(reader.getName())) {
	    case 4:
		skipElement(reader);
		continue;
	    case 5:
		label.setFillColors(readColorList());
		continue;
	    case 6:
		label.setLineColors(readColorList());
		continue;
	    case 7:
		label.setEffectColors(readColorList());
		continue;
	    case 8:
		label.setTextLineColors(readColorList());
		continue;
	    case 9:
		label.setTextFillColors(readColorList());
		continue;
	    case 10:
		label.setTextEffectColors(readColorList());
		continue;
	    default:
		rejectTag(reader);
		continue;
	    }
	}

	return label;
    }

    private ColorTransformInfo readColorList() {
	// The tag is captured before the loop because seekElement moves the reader, and the loop must
	// stop at this list's own end tag.
	String tag = reader.getName();
	ColorTransformInfo info = new ColorTransformInfo();
	// Missing meth and hueDir default to the strings span and cw before ValueMaps turns them into
	// ints; the writer omits them again when they format back to those strings.
	info.setMethod(ValueMaps.parseCycleKind(reader.getAttributeValue("meth", "span")));
	info.setHueDir(ValueMaps.parseRotation(reader.getAttributeValue("hueDir", "cw")));
	ArrayList colorList = new ArrayList();
	while (reader.seekElement(tag)) {
	    FillSource color = ColorReader.readSingleColor(reader);
	    // Children that readSingleColor returns as null are dropped, so the array holds only the
	    // parsed colors.
	    if (color != null) {
		ListUtils.addAndGetIndex(colorList, color);
	    }
	}

	info.setColors((FillSource[]) ListUtils.toTypedArray(colorList, FillSource.class));
	return info;
    }
}
