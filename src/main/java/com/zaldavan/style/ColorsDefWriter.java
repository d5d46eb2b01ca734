package com.zaldavan.style;

class ColorsDefWriter {
    /**
     * Namespace declarations precede the other attributes. Style labels must not be null, since
     * they are iterated without a check.
     */
    static void writeColorsDef(ColorsDef colorsDef, DmlContext context) {
	DmlWriter writer = context.writer();
	writer.startElement("dgm:colorsDef");
	writer.attr("xmlns:dgm", XmlNamespaces.lookupUri(8, false));
	writer.attr("xmlns:a", XmlNamespaces.lookupUri(6, false));
	writer.writeAttrDefault("uniqueId", colorsDef.getUniqueId(), "");
	writer.writeAttrDefault("minVer", colorsDef.getMinVer(), "");
	LayoutVarsWriter.writeLangText("dgm:title", colorsDef.getTitles(), context);
	LayoutVarsWriter.writeLangText("dgm:desc", colorsDef.getDescs(), context);
	LayoutVarsWriter.writeCategories(colorsDef.getCategories(), context);
	writeStyleLabels(colorsDef.getStyleLabels(), context);
	writer.endElement();
    }

    private static void writeStyleLabels(ColorSchemeSet[] labels, DmlContext context) {
	DmlWriter writer = context.writer();
	for (ColorSchemeSet label : labels) {
	    writer.beginTag("dgm:styleLbl");
	    writer.attr("name", label.getName());
	    writeColorList("dgm:fillClrLst", label.getColorSlot1(), context);
	    writeColorList("dgm:linClrLst", label.getColorSlot2(), context);
	    writeColorList("dgm:effectClrLst", label.getColorSlot3(), context);
	    writeColorList("dgm:txLinClrLst", label.getColorSlot4(), context);
	    writeColorList("dgm:txFillClrLst", label.getColorSlot5(), context);
	    writeColorList("dgm:txEffectClrLst", label.getColorSlot6(), context);
	    writer.endTag("dgm:styleLbl");
	}

    }

    private static void writeColorList(String tag, ColorTransformInfo info, DmlContext context) {
	DmlWriter writer = context.writer();
	writer.beginTag(tag);
	// An attribute equal to its default, span or cw, is not written.
	writer.writeAttrDefault("meth", ValueMaps.formatCycleKind(info.getMethod()), "span");
	writer.writeAttrDefault("hueDir", ValueMaps.formatRotation(info.getHueDir()), "cw");
	FillSource[] colors = info.getColors();
	// Colors must not be null; the reader always supplies an array, possibly empty.
	for (FillSource color : colors) {
	    ColorWriter.write(color, context);
	}

	writer.endTag(tag);
    }
}
