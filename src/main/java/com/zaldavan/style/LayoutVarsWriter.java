/*
 * Writes diagram metadata out through a DmlWriter: layout variables, localized text elements and
 * category lists. writeLayoutVars emits the wrapper element and calls writeLayoutVar for each of
 * the nine EffectOptions slots 0 to 8 in order. The slot number picks both the child element name
 * and how the stored value is formatted. Null options, and null or empty arrays, write nothing.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class LayoutVarsWriter {
    static void writeLayoutVars(String tag, EffectOptions options, DmlContext context) {
	if (options == null) {
	    return;
	}

	DmlWriter writer = context.getWriter();
	// The part of tag before the first colon is reused as the prefix of every child, so
	// dgm:presLayoutVars yields children such as dgm:chMax.
	String prefix = StringUtils2.splitOnChar(tag, ':')[0];
	writer.writeStartElement(tag);
	writeLayoutVar(0, options, writer, prefix);
	writeLayoutVar(1, options, writer, prefix);
	writeLayoutVar(2, options, writer, prefix);
	writeLayoutVar(3, options, writer, prefix);
	writeLayoutVar(4, options, writer, prefix);
	writeLayoutVar(5, options, writer, prefix);
	writeLayoutVar(6, options, writer, prefix);
	writeLayoutVar(7, options, writer, prefix);
	writeLayoutVar(8, options, writer, prefix);
	writer.writeEndElement();
    }

    private static void writeLayoutVar(int index, EffectOptions options, DmlWriter writer, String prefix) {
	// Slots whose getValue returns null are skipped, so only the variables that were set are
	// written.
	Object value = options.getValue(index);
	if (value == null) {
	    return;
	}

	// Slots 1 and 2 unwrap an OptionalIndex to its int, slots 4 to 8 hold Integers that ValueMaps
	// formats back to strings, and slots 0 and 3 write the value as it is. Each becomes a single
	// val attribute.
	switch (index) {
	case 0:
	    writer.writeGroup(StringUtils2.format("{0}:orgChart", new Object[] { prefix }), new Object[] { "val", value });
	    break;
	case 1:
	    writer.writeGroup(StringUtils2.format("{0}:chMax", new Object[] { prefix }),
		    new Object[] { "val", Integer.valueOf(((OptionalIndex) value).getValue()) });
	    break;
	case 2:
	    writer.writeGroup(StringUtils2.format("{0}:chPref", new Object[] { prefix }),
		    new Object[] { "val", Integer.valueOf(((OptionalIndex) value).getValue()) });
	    break;
	case 3:
	    writer.writeGroup(StringUtils2.format("{0}:bulletEnabled", new Object[] { prefix }),
		    new Object[] { "val", value });
	    break;
	case 4:
	    writer.writeGroup(StringUtils2.format("{0}:dir", new Object[] { prefix }),
		    new Object[] { "val", ValueMaps.formatDirection(((Integer) value).intValue()) });
	    break;
	case 5:
	    writer.writeGroup(StringUtils2.format("{0}:hierBranch", new Object[] { prefix }),
		    new Object[] { "val", ValueMaps.formatVarAlign(((Integer) value).intValue()) });
	    break;
	case 6:
	    writer.writeGroup(StringUtils2.format("{0}:animOne", new Object[] { prefix }),
		    new Object[] { "val", ValueMaps.formatBranchKind(((Integer) value).intValue()) });
	    break;
	case 7:
	    writer.writeGroup(StringUtils2.format("{0}:animLvl", new Object[] { prefix }),
		    new Object[] { "val", ValueMaps.formatLevelKind(((Integer) value).intValue()) });
	    break;
	case 8:
	    writer.writeGroup(StringUtils2.format("{0}:resizeHandles", new Object[] { prefix }),
		    new Object[] { "val", ValueMaps.formatMatchKind(((Integer) value).intValue()) });
	}

    }

    /**
     * Writes one element per entry, and the text goes out as the val attribute rather than as
     * element content.
     */
    static void writeLangText(String tag, LangText[] langs, DmlContext context) {
	if (langs == null || langs.length == 0) {
	    return;
	}

	DmlWriter writer = context.getWriter();
	for (LangText lang : langs) {
	    writer.writeStartElement(tag);
	    writer.writeAttribute("lang", lang.getLang());
	    writer.writeAttribute("val", lang.getText());
	    writer.writeEndElement();
	}

    }

    static void writeCategories(NamedIndex[] categories, DmlContext context) {
	// With no categories, even the catLst wrapper is omitted. Otherwise each category becomes a
	// dgm:cat with type and pri, with pri written as an Integer.
	if (categories == null || categories.length == 0) {
	    return;
	}

	DmlWriter writer = context.getWriter();
	writer.writeStartElement("dgm:catLst");
	for (NamedIndex category : categories) {
	    writer.writeGroup("dgm:cat", new Object[] { "type", category.getName(), "pri",
		    Integer.valueOf(category.getIndex()) });
	}

	writer.writeEndElement();
    }
}
