/*
 * Serializes a ColorsDef to a dgm:colorsDef element through the DmlContext's DmlWriter. It writes,
 * in order, the namespace declarations, the attributes, the titles, the descriptions, the
 * categories and then one dgm:styleLbl per ColorSchemeSet. Each style label writes its six color
 * lists in a fixed order through writeColorList.
 */
package com.zaldavan.style;

class ColorsDefWriter {
    static void writeColorsDef(ColorsDef colorsDef, DmlContext context) {
	DmlWriter writer = context.getWriter();
	writer.writeStartElement("dgm:colorsDef");
	// Both the dgm and a prefixes used by the nested elements are declared on the root, with URIs
	// looked up in XmlNamespaces by numeric key.
	writer.writeAttribute("xmlns:dgm", XmlNamespaces.lookupUri(8, false));
	writer.writeAttribute("xmlns:a", XmlNamespaces.lookupUri(6, false));
	// Attributes equal to the empty-string default are left out, matching the defaults the reader
	// uses.
	writer.writeStringIfChanged("uniqueId", colorsDef.getUniqueId(), "");
	writer.writeStringIfChanged("minVer", colorsDef.getMinVer(), "");
	LayoutVarsWriter.writeLangText("dgm:title", colorsDef.getTitles(), context);
	LayoutVarsWriter.writeLangText("dgm:desc", colorsDef.getDescs(), context);
	LayoutVarsWriter.writeCategories(colorsDef.getCategories(), context);
	writeStyleLabels(colorsDef.getStyleLabels(), context);
	writer.writeEndElement();
    }

    private static void writeStyleLabels(ColorSchemeSet[] labels, DmlContext context) {
	DmlWriter writer = context.getWriter();
	// The label array and each label's six color lists must be non-null, because they are
	// dereferenced without checks.
	for (ColorSchemeSet label : labels) {
	    writer.writeStartElement("dgm:styleLbl");
	    writer.writeAttribute("name", label.getName());
	    writeColorList("dgm:fillClrLst", label.getFillColors(), context);
	    writeColorList("dgm:linClrLst", label.getLineColors(), context);
	    writeColorList("dgm:effectClrLst", label.getEffectColors(), context);
	    writeColorList("dgm:txLinClrLst", label.getTextLineColors(), context);
	    writeColorList("dgm:txFillClrLst", label.getTextFillColors(), context);
	    writeColorList("dgm:txEffectClrLst", label.getTextEffectColors(), context);
	    writer.writeEndElement();
	}

    }

    private static void writeColorList(String tag, ColorTransformInfo info, DmlContext context) {
	DmlWriter writer = context.getWriter();
	writer.writeStartElement(tag);
	// meth and hueDir are dropped when they format to span and cw, the same defaults the reader
	// assumes, so a round trip does not add these attributes.
	writer.writeStringIfChanged("meth", ValueMaps.formatCycleKind(info.getMethod()), "span");
	writer.writeStringIfChanged("hueDir", ValueMaps.formatRotation(info.getHueDir()), "cw");
	FillSource[] colors = info.getColors();
	for (FillSource color : colors) {
	    ColorWriter.write(color, context);
	}

	writer.writeEndElement();
    }
}
