/*
 * Shared readers for diagram metadata. ColorsDefReader calls readLangText and readCategories, and
 * DataModelReader calls readLayoutVars for presLayoutVars. VAR_TAGS maps cat and the layout
 * variable names to the case numbers used below. Instances exist only so that readCategory can
 * read attributes from the reader passed to readCategories.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import imaging.NumberFormat2;
import java.util.ArrayList;

class DiagramMetaReader extends BaseXmlParser {
    private XmlReader reader;
    private static final AttributeIndex VAR_TAGS = new AttributeIndex("cat", "orgChart", "chMax", "chPref", "bulletEnabled",
            "dir", "hierBranch", "animOne", "animLvl", "resizeHandles");

    private DiagramMetaReader(XmlReader reader) {
	this.reader = reader;
    }

    /**
     * Both the lang attribute and the text from readString default to the empty string when
     * absent.
     */
    static LangText readLangText(XmlReader xml) {
	LangText lang = new LangText();
	lang.setLang(xml.getAttributeValue("lang", ""));
	lang.setText(xml.readString(""));
	return lang;
    }

    static NamedIndex[] readCategories(XmlReader xml) {
	DiagramMetaReader meta = new DiagramMetaReader(xml);
	ArrayList list = new ArrayList();
	// Each cat child adds one NamedIndex in document order; any other child goes to rejectTag.
	while (xml.seekElement("catLst")) {
	    switch (VAR_TAGS.indexOf(xml.getName())) {
	    case 0:
		ListUtils.addAndGetIndex(list, meta.readCategory());
		continue;
	    default:
		rejectTag(xml);
		continue;
	    }
	}

	return (NamedIndex[]) ListUtils.toTypedArray(list, NamedIndex.class);
    }

    private NamedIndex readCategory() {
	NamedIndex category = new NamedIndex();
	category.setName(reader.getAttributeValue("type", ""));
	// pri defaults to the string 0 and is parsed after trimming, so a missing priority gives 0.
	category.setIndex(NumberFormat2.parseTrimmedInt(reader.getAttributeValue("pri", "0")));
	return category;
    }

    /**
     * Reads until the end of whichever element the reader is on, captured as tag before seeking.
     * Each known variable calls an EffectOptions setter whose name differs from the variable's:
     * for example, chMax goes to setFromColor as an OptionalIndex that is -1 when no value is
     * given, and dir goes to setSize.
     */
    static EffectOptions readLayoutVars(XmlReader xml) {
	EffectOptions options = new EffectOptions();
	String tag = xml.getName();
	while (xml.seekElement(tag)) {
	    switch (VAR_TAGS.indexOf(xml.getName())) {
	    case 1:
		options.setEnabled(xml.readBool(false));
		continue;
	    case 2:
		options.setFromColor(new OptionalIndex(xml.readInt(-1)));
		continue;
	    case 3:
		options.setToColor(new OptionalIndex(xml.readInt(-1)));
		continue;
	    case 4:
		options.setRotateWithShape(xml.readBool(false));
		continue;
	    case 5:
		// The string enumerations default as follows: dir and hierBranch to norm, animOne to one,
		// animLvl to none and resizeHandles to rel; each is then mapped to an int by ValueMaps.
		options.setSize(ValueMaps.parseDirection(xml.readString("norm")));
		continue;
	    case 6:
		options.setSpread(ValueMaps.parseVarAlign(xml.readString("norm")));
		continue;
	    case 7:
		options.setDistanceX(ValueMaps.parseBranchKind(xml.readString("one")));
		continue;
	    case 8:
		options.setDistanceY(ValueMaps.parseLevelKind(xml.readString("none")));
		continue;
	    case 9:
		options.setStyle(ValueMaps.parseMatchKind(xml.readString("rel")));
		continue;
	    default:
		rejectTag(xml);
		continue;
	    }
	}

	return options;
    }
}
