/*
 * Serializes a shape's text into DrawingML XML through the single DmlWriter held by the
 * DmlContext, so output order is exactly call order. write picks the wrapper from the node kind,
 * then the text frame emits body properties, the list style and each paragraph; a paragraph emits
 * its paragraph properties, its runs and optional end-of-paragraph run properties. Runs are
 * matched by runtime type to breaks, fields, text runs and math groups, and math groups recurse
 * with the "m" prefix. Property writers read sparse bags by integer id and skip null entries,
 * writing all attributes before the first child element of the same tag.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Has only static methods and no fields; every method takes the writer from the context it is
 * given, so all output lands in one stream in call order.
 */
class RunPropsWriter {

	/**
	 * Writes nothing when the node has no geometry. Kind 0 wraps the text body in a:txSp and adds
	 * a:useSpRect after it; kind 8 writes only the body properties as wps:bodyPr; any other kind
	 * throws IllegalArgumentException.
	 */
	static void write(RenderOptions node, DmlContext context) throws Exception {
		DmlWriter writer = context.getWriter();

		TextShape shape = node.getGeometry();

		if (shape == null)
			return;

		switch (node.getKind()) {
		case 0:
			writer.writeStartElement("a:txSp");

			// A null text body writes nothing here, leaving a:txSp with at most the a:useSpRect
			// child.
			writeTextFrame("a:txBody", shape.getTextBody(), context);

			if (shape.isUseSpRect())
				writer.writeEmptyElement("a:useSpRect");

			writer.writeEndElement();

			break;
		case 8:
			writeBodyProps("wps:bodyPr", shape.getTextBody().getProperties(), context);
			break;
		default:
			throw new IllegalArgumentException("Unexpected Dml node type.");
		}

	}

	/**
	 * A null body writes nothing. Otherwise the children follow a fixed order: body properties,
	 * the list style, then one a:p for each entry of getSeries() in list order. The txBody
	 * argument is the element name, so callers choose the wrapper tag.
	 */
	static void writeTextFrame(String txBody, ChartModel textBody, DmlContext context)
			throws Exception {

		if (textBody == null)
			return;

		DmlWriter writer = context.getWriter();

		writer.writeStartElement(txBody);

		writeBodyProps("a:bodyPr", textBody.getProperties(), context);
		// The list style is always written and dereferenced here, so the body's style must be
		// non-null.
		writeListStyle(textBody.getStyle(), context);

		for (Iterator<ElementGroup> iterator = textBody.getSeries().iterator(); iterator.hasNext();)
			writeParagraph(iterator.next(), context);

		writer.writeEndElement();
	}

	/**
	 * Paragraph properties come first, then the runs under the "a" prefix, then a:endParaRPr only
	 * when the getScene3d() bag is non-empty.
	 */
	static void writeParagraph(ElementGroup paragraph, DmlContext context) throws Exception {
		DmlWriter writer = context.getWriter();

		writer.writeStartElement("a:p");

		writeParagraphProps("a:pPr", paragraph.getShape3d(), context);
		writeRuns("a", paragraph.getChildren(), context);

		if (!paragraph.getScene3d().isEmpty())
			writeRunProps("a:endParaRPr", paragraph.getScene3d(), context);

		writer.writeEndElement();

	}

	/**
	 * Each element is tested against four types with Cast.as, and an element matching none of them
	 * writes nothing. The prefix sets the namespace of text runs and their t elements: top level
	 * passes "a", a math group recurses with "m".
	 */
	private static void writeRuns(String prefix, ArrayList<BaseLayer> elements, DmlContext context)
			throws Exception {
		DmlWriter writer = context.getWriter();

		for (BaseLayer run : elements) {

			DefaultSpan span = Cast.as(run, DefaultSpan.class);

			// A span becomes a:br holding only its run properties and no text.
			if (span != null) {
				writer.writeStartElement("a:br");
				writeRunProps("a:rPr", span.getProps(), context);
				writer.writeEndElement();
			}

			TextRunProps field = Cast.as(run, TextRunProps.class);
			if (field != null) {
				writer.writeStartElement("a:fld");

				// The id text is the fill value formatted with "B" and then upper-cased.
				writer.writeAttributeValue("id", field.getFill().format("B").toUpperCase());

				// A field's children go rPr, pPr, then a:t; the pPr step writes nothing when its
				// bag is null or empty.
				writeRunProps("a:rPr", field.getProps(), context);

				writeParagraphProps("a:pPr", field.getAttributes(), context);

				writeText("a", field.getLabel(), writer);

				writer.writeEndElement();
			}

			TextNode3 text = Cast.as(run, TextNode3.class);
			if (text != null) {
				// Prefix "a" yields "a:r"; prefix "m" yields "m:r", with "m:t" inside.
				String r = StringUtils2.format("{0}:r", prefix);

				writer.writeStartElement(r);

				writeRunProps("a:rPr", text.getProps(), context);
				writeText(prefix, text.getText(), writer);

				writer.writeEndElement();
			}

			ParagraphGroup group = Cast.as(run, ParagraphGroup.class);
			if (group != null) {

				// With the flag set, the math output is wrapped in a14:m, which declares the a14
				// and m namespaces on itself so the m-prefixed elements below resolve.
				if (group.isParaFlag()) {

					writer.writeStartElement("a14:m");
					writer.writeAttributeString("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
					writer.writeAttributeString("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
				}

				// writeMath opens the math element and closeElement ends it, so the recursive
				// writeRuns call must stay between them; the a14:m wrapper closes after, keeping
				// nesting balanced.
				MathMlWriter.writeMath(group.getElement(), group.getProps(), context);

				writeRuns("m", group.getChildren(), context);

				MathMlWriter.closeElement(writer);

				if (group.isParaFlag())
					writer.writeEndElement();
			}

		}
	}

	/**
	 * Wraps the label in a prefixed t element; prefix "a" gives a:t.
	 */
	private static void writeText(String prefix, String label, DmlWriter writer) {
		String t = StringUtils2.format("{0}:t", prefix);
		writer.writeStartElement(t);
		writer.writeText(label);
		writer.writeEndElement();
	}

	/**
	 * Always writes a:lstStyle with the default slot and then levels one to nine in order; each
	 * null or empty slot writes nothing, so the element can be empty.
	 */
	private static void writeListStyle(ListStyles style, DmlContext context) throws Exception {
		XmlWriter xg = context.getWriter();

		xg.writeStartElement("a:lstStyle");

		writeParagraphProps("a:defPPr", style.getMasterStyle(), context);
		writeParagraphProps("a:lvl1pPr", style.getLevel1Style(), context);
		writeParagraphProps("a:lvl2pPr", style.getLevel2Style(), context);
		writeParagraphProps("a:lvl3pPr", style.getLevel3Style(), context);
		writeParagraphProps("a:lvl4pPr", style.getLevel4Style(), context);
		writeParagraphProps("a:lvl5pPr", style.getLevel5Style(), context);
		writeParagraphProps("a:lvl6pPr", style.getLevel6Style(), context);
		writeParagraphProps("a:lvl7pPr", style.getLevel7Style(), context);
		writeParagraphProps("a:lvl8pPr", style.getLevel8Style(), context);
		writeParagraphProps("a:lvl9pPr", style.getLevel9Style(), context);

		xg.writeEndElement("a:lstStyle");
	}

	/**
	 * A null bag writes nothing, and the second guard returns when there are no property entries,
	 * no default-run-properties flag and no default run property entries.
	 */
	private static void writeParagraphProps(String tag, MarkerSettings props, DmlContext context) throws Exception {
		if (props == null)
			return;

		if (!(props.getPropCount() != 0 || props.hasDefaultRunProps() || props.getDefaultRunProps().getPropertyCount() != 0))
			return;

		DmlWriter writer = context.getWriter();

		writer.writeStartElement(tag);

		// The calls down to id 5 (hangingPunct) write attributes and the calls from id 12 on write
		// child elements, so any new attribute id must be placed above id 12.
		writeParagraphProp(8, props, context); // marL

		writeParagraphProp(9, props, context); // marR
		writeParagraphProp(0, props, context); // lvl
		writeParagraphProp(6, props, context); // indent
		writeParagraphProp(1, props, context); // algn
		writeParagraphProp(2, props, context); // defTabSz
		writeParagraphProp(10, props, context); // rtl
		writeParagraphProp(3, props, context); // eaLnBrk
		writeParagraphProp(4, props, context); // fontAlgn
		writeParagraphProp(7, props, context); // latinLnBrk
		writeParagraphProp(5, props, context); // hangingPunct
		writeParagraphProp(12, props, context); // lnSpc
		writeParagraphProp(14, props, context); // spcBef
		writeParagraphProp(13, props, context); // spcAft
		writeParagraphProp(17, props, context); // bullet color
		writeParagraphProp(16, props, context); // bullet size
		writeParagraphProp(18, props, context); // bullet font
		writeParagraphProp(15, props, context); // bullet

		// a:defRPr is the last child, after every bullet element.
		if (props.hasDefaultRunProps())
			writeRunProps("a:defRPr", props.getDefaultRunProps(), context);

		writer.writeEndElement();
	}

	/**
	 * Null spacing writes nothing. A ScaleSetting becomes a:spcPct converted with
	 * PercentUtils.scaleToEmu, a ShapeProperties3 becomes a:spcPts with its raw value, and any
	 * other type leaves the wrapper empty.
	 */
	private static void writeSpacing(String tag, ShapeBase property, DmlWriter writer) {
		if (property == null)
			return;

		writer.writeStartElement(tag);

		ScaleSetting scale = Cast.as(property, ScaleSetting.class);
		if (scale != null)
			writer.writeGroup("a:spcPct", "val", PercentUtils.scaleToEmu(scale.getScale()));

		ShapeProperties3 perc = Cast.as(property, ShapeProperties3.class);
		if (perc != null)
			writer.writeElement("a:spcPts", "val", perc.getProperties().getValue());

		writer.writeEndElement();

	}

	/**
	 * The bag must be non-null. Plain writeAttribute calls pass getValue results straight through;
	 * ids guarded by getRaw are written only when that entry exists, then read through a typed
	 * getter or named via EnumLookup. Child elements follow all attributes.
	 */
	static void writeRunProps(String tag, ChartValues props, DmlContext context) throws Exception {
		DmlWriter writer = context.getWriter();

		writer.writeStartElement(tag);

		writer.writeAttribute("kumimoji", props.getValue(9));
		writer.writeAttribute("lang", props.getValue(10));
		writer.writeAttribute("altLang", props.getValue(0));

		// getSize() is consulted only when raw id 17 exists.
		if (props.getRaw(17) != null)
			writer.writeAttribute("sz", props.getSize().getValue());

		writer.writeAttribute("b", props.getValue(1));
		writer.writeAttribute("i", props.getValue(7));

		if (props.getRaw(18) != null)
			writer.writeAttributeString("u", EnumLookup.formatUnderlineType(props.getUnderline()));

		if (props.getRaw(16) != null)
			writer.writeAttributeString("strike", EnumLookup.formatStrikeType(props.getStrike()));

		if (props.getRaw(8) != null)
			writer.writeAttribute("kern", props.getKerning().getValue());

		if (props.getRaw(4) != null)
			writer.writeAttributeString("cap", EnumLookup.formatCapsType(props.getCaps()));

		if (props.getRaw(15) != null)
			writer.writeAttribute("spc", props.getSpacing().getValue());

		writer.writeAttribute("normalizeH", props.getValue(12));

		if (props.getRaw(2) != null)
			writer.writeAttribute("baseline", PercentUtils.scaleToEmu(props.getBaseline()));

		writer.writeAttribute("noProof", props.getValue(11));
		writer.writeAttribute("dirty", props.getValue(5));
		writer.writeAttribute("err", props.getValue(6));
		writer.writeAttribute("smtClean", props.getValue(13));
		writer.writeAttribute("smtId", props.getValue(14));
		writer.writeAttribute("bmk", props.getValue(3));

		// objects
		OutlineWriter.writeOutline((TextLabel) props.getValue(20), context, false);
		// Outline, fill, effects, the highlight and then the font references is the child order
		// the run properties element expects.
		FillWriter.writeFill((ShapeFill) props.getValue(19), context, false);
		EffectWriter.writeEffectList(props.getExtras(), context);
		// Highlight is the only child checked for null here; outline, fill and effect values are
		// passed on as they are.
		if (props.getValue(21) != null) {
			writer.writeStartElement("a:highlight");
			ColorWriter.write((FillSource) props.getValue(21), context);
			writer.writeEndElement();
		}

		// Font references are written in latin, ea, cs, sym order, each skipped when null.
		writeFontRef("a:latin", (ShapeDescriptor) props.getValue(22), writer);
		writeFontRef("a:ea", (ShapeDescriptor) props.getValue(23), writer);
		writeFontRef("a:cs", (ShapeDescriptor) props.getValue(25), writer);
		writeFontRef("a:sym", (ShapeDescriptor) props.getValue(24), writer);

		writer.writeEndElement();
	}

	/**
	 * A null font writes nothing. charset is written only when the scale differs from 1, so a
	 * scale of 1 writes no charset while 0 writes charset="0"; pitchFamily goes through
	 * writeNonZeroInt.
	 */
	private static void writeFontRef(String fontTag, ShapeDescriptor font, DmlWriter writer) {
		if (font == null)
			return;

		writer.writeStartElement(fontTag);

		writer.writeAttributeString("typeface", font.getTitle());
		writer.writeAttributeString("panose", font.getAltText());

		writer.writeNonZeroInt("pitchFamily", font.getOffset());
		if (font.getScale() != 1)
			writer.writeAttribute("charset", font.getScale());

		writer.writeEndElement();
	}

	// Write body properties

	static void writeBodyProps(String tag, ChartProperties2 props, DmlContext context) {
		// Every attribute comes first: six ids, the four insets, then nine more ids. Only then
		// come the children a:prstTxWarp, the autofit element, and the 3D scene and text, because
		// attributes cannot follow child content.
		DmlWriter writer = context.getWriter();

		writer.writeStartElement(tag);

		writeBodyProp(8, props, writer); // rot
		writeBodyProp(2, props, writer); // spcFirstLastPara
		writeBodyProp(11, props, writer); // vertOverflow
		writeBodyProp(10, props, writer); // horzOverflow
		writeBodyProp(12, props, writer); // vert
		writeBodyProp(13, props, writer); // wrap

		PageMargins margins = props.getGrid();

		// The four insets are written together only when the margins are not the default; there is
		// no per-side check.
		if (!margins.isDefault()) {

			writer.writeAttribute("lIns", margins.getMarginTop());
			writer.writeAttribute("tIns", margins.getMarginBottom());
			writer.writeAttribute("rIns", margins.getMarginRight());
			writer.writeAttribute("bIns", margins.getMarginLeft());
		}

		writeBodyProp(3, props, writer); // numCol
		writeBodyProp(9, props, writer); // spcCol
		writeBodyProp(4, props, writer); // rtlCol
		writeBodyProp(6, props, writer); // fromWordArt
		writeBodyProp(0, props, writer); // anchor
		writeBodyProp(1, props, writer); // anchorCtr
		writeBodyProp(5, props, writer); // forceAA
		writeBodyProp(7, props, writer); // upright
		writeBodyProp(14, props, writer); // compatLnSpc

		// preset text warp
		if (props.getLayout().getPresetType() != 0) {
			// A preset type of 0 writes no warp; any other value writes the preset name and an
			// a:avLst of the geometry's adjust values.
			writer.writeStartElement("a:prstTxWarp");

			writer.writeAttributeString("prst", EnumLookup.formatWarpPreset(props.getLayout().getPresetType()));

			GeometryWriter.writeGuides(props.getLayout().getGeometry().getAdjustValues(), writer, "a:avLst");

			writer.writeEndElement();
		}

		// autofit
		if (props.getAxis() instanceof EmptyNodeStub)
			writer.writeEmptyElement("a:spAutoFit");

		// An EmptyNodeStub axis writes a:spAutoFit, a ScaleTransform writes a:normAutofit with
		// fontScale from the scale and lnSpcReduction from the offset, and any other axis writes
		// no autofit element.
		ScaleTransform autoFit = Cast.as(props.getAxis(), ScaleTransform.class);
		if (autoFit != null) {

			writer.writeGroup("a:normAutofit", "fontScale", PercentUtils.formatPercent(autoFit.getScale()), "lnSpcReduction",
					PercentUtils.formatPercent(autoFit.getOffset()));
		}

		// The 3D scene and 3D text come last, after autofit.
		SceneWriter.writeShape(props.getScene3d(), context, false);
		SceneWriter.writeText3d(props.getTitle(), context, false);

		writer.writeEndElement();
	}

	// Write paragraph properties

	private static void writeParagraphProp(int propId, MarkerSettings props, DmlContext context) throws Exception {

		// A null raw value writes nothing. Ids 12 to 18 write child elements and the rest write
		// attributes; ids 1 and 4 are named through typed getters and EnumLookup, the others pass
		// obj as is. An id with no case, such as 11, writes nothing.
		DmlWriter writer = context.getWriter();

		Object obj = props.getRawValue(propId);

		if (obj == null)
			return;

		switch (propId) {
		case 12:
			writeSpacing("a:lnSpc", (ShapeBase) obj, writer);
			break;
		case 14:
			writeSpacing("a:spcBef", (ShapeBase) obj, writer);
			break;
		case 13:
			writeSpacing("a:spcAft", (ShapeBase) obj, writer);
			break;
		case 18:
			writeBulletFont((RefSlot) obj, writer);
			break;
		case 16:
			writeBulletSize((LengthSpec) obj, writer);
			break;
		case 17:
			writeBulletColor((OptionalShapes) obj, context);
			break;
		case 15:
			writeBullet((ValueSource) obj, context);
			break;
		// enum
		case 1:
			writer.writeAttributeString("algn", EnumLookup.formatParagraphAlign(props.getAlignment()));
			break;
		case 4:
			writer.writeAttributeString("fontAlgn", EnumLookup.formatTextAnchorPosition(props.getFontAlignment()));
			break;
		case 5:
			writer.writeAttribute("hangingPunct", obj);
			break;
		case 7:
			writer.writeAttribute("latinLnBrk", obj);
			break;
		case 3:
			writer.writeAttribute("eaLnBrk", obj);
			break;
		case 10:
			writer.writeAttribute("rtl", obj);
			break;
		case 2:
			writer.writeAttribute("defTabSz", obj);
			break;
		case 6:
			writer.writeAttribute("indent", obj);
			break;
		case 8:
			writer.writeAttribute("marL", obj);
			break;
		case 9:
			writer.writeAttribute("marR", obj);
			break;
		case 0:
			writer.writeAttribute("lvl", obj);
			break;
		}

	}

	/**
	 * At most one branch runs: unset writes a:buNone, a font name writes a:buChar with that text,
	 * isOther writes a:buAutoNum, isColor writes a:buBlip; if no check holds, nothing is written.
	 */
	private static void writeBullet(ValueSource bullet, DmlContext context) throws Exception {
		DmlWriter writer = context.getWriter();

		if (!bullet.isSet()) {
			writer.writeEmptyElement("a:buNone");

		} else if (bullet.isFontName()) {
			writer.writeGroup("a:buChar", "char", bullet.getFontName());
		} else if (bullet.isOther()) {

			writer.writeStartElement("a:buAutoNum", "type", EnumLookup.formatNumberingScheme(bullet.getKind()));

			// startAt is left out when the scale is 1; a scale of 3 writes startAt="3".
			if (bullet.getScale() != 1)
				writer.writeAttribute("startAt", bullet.getScale());

			writer.writeEndElement();
		} else if (bullet.isColor()) {
			writer.writeStartElement("a:buBlip");

			FillWriter.writeBlip(bullet.getColorValue(), context);

			writer.writeEndElement();
		}

	}

	/**
	 * An empty slot writes a:buFontTx; otherwise the font is written as a:buFont through
	 * writeFontRef.
	 */
	private static void writeBulletFont(RefSlot bulletFont, DmlWriter writer) {

		if (bulletFont.isEmpty())
			writer.writeEmptyElement("a:buFontTx");
		else
			writeFontRef("a:buFont", bulletFont.getValue(), writer);
	}

	/**
	 * Mode 0 writes a:buSzTx, 1 writes a:buSzPts and 2 writes a:buSzPct, both with the unconverted
	 * value; any other mode writes nothing.
	 */
	private static void writeBulletSize(LengthSpec value, DmlWriter writer) {
		switch (value.getMode()) {
		case 0:
			writer.writeEmptyElement("a:buSzTx");
			break;
		case 1:
			writer.writeGroup("a:buSzPts", "val", value.getValue());
			break;
		case 2:
			writer.writeGroup("a:buSzPct", "val", value.getValue());
			break;
		}

	}

	/**
	 * An empty fill writes a:buClrTx; otherwise the color is written inside a:buClr.
	 */
	private static void writeBulletColor(OptionalShapes fill, DmlContext context) {
		DmlWriter writer = context.getWriter();

		if (fill.isEmpty())
			writer.writeEmptyElement("a:buClrTx");
		else {
			writer.writeStartElement("a:buClr");

			ColorWriter.write(fill.getValue(), context);

			writer.writeEndElement();
		}

	}

	// Write body props

	private static void writeBodyProp(int propId, ChartProperties2 props, DmlWriter writer) {

		// A null raw value writes nothing. Id 8 rounds the rotation in degrees, so 44.5 becomes 45
		// and 44.4 becomes 44; id 4 writes rtlCol true only when the column direction is 1; id 7
		// goes through writeTrueOnly.
		Object obj = props.getRawValue(propId);

		if (obj == null)
			return;

		switch (propId) {
		case 8:
			writer.writeAttribute("rot", (int) Math.round(props.getRotation().getDegrees()));
			break;
		case 1:
			writer.writeAttribute("anchorCtr", obj);
			break;
		case 2:
			writer.writeAttribute("spcFirstLastPara", obj);
			break;
		case 4:
			writer.writeAttribute("rtlCol", props.getColumnDirection() == 1);
			break;
		case 6:
			writer.writeAttribute("fromWordArt", obj);
			break;
		case 3:
			writer.writeAttribute("numCol", obj);
			break;
		case 9:
			writer.writeAttribute("spcCol", obj);
			break;
		case 12:
			writer.writeAttributeString("vert", EnumLookup.formatTextVertical(props.getVerticalType()));
			break;
		case 13:
			writer.writeAttributeString("wrap", EnumLookup.formatTextWrap(props.getWrapType()));
			break;
		case 0:
			writer.writeAttributeString("anchor", EnumLookup.formatVerticalTextAnchor(props.getAnchor()));
			break;
		case 10:
			writer.writeAttributeString("horzOverflow", EnumLookup.formatTextOverflow(props.getHorizontalOverflow()));
			break;
		case 11:
			writer.writeAttributeString("vertOverflow", EnumLookup.formatTextOverflowMode(props.getOverflowBehavior()));
			break;
		case 7:
			writer.writeTrueOnly("upright", props.getUpright());
			break;
		case 5:
			writer.writeAttribute("forceAA", obj);
			break;
		case 14:
			writer.writeAttribute("compatLnSpc", obj);
			break;
		}

	}
}
