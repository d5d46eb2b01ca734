/*
 * Turns a Container shape into VML markup through an XmlWriter. writeShapeBody handles ordinary
 * shapes and, when the background flag is set, a document background. It first sorts the shape's
 * attribute ids. Whole 64-id groups go to helper writers for fill, stroke, image data, path,
 * shadow and the rest, and single ids are normalised into a DictStore of final properties. Images
 * are then written through the ImageSource to get ids, and the shape element is opened with its
 * id, style and flag attributes. The helpers then emit nested elements in a fixed order, and the
 * shape element is left open on return. writeWrap separately writes w10 wrap and anchor-lock
 * markup.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.DictStore;
import imaging.ListUtils;
import imaging.PackedPoint;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

class VmlShapeWriter
{
	/**
	 * Gives the same output as writeShapeBody with the background flag off.
	 */
	static void writeShape(Container element, XmlWriter w, ImageSource imageWriter) throws Exception
	{
		writeShapeBody(element, false, w, imageWriter);
	}

	/**
	 * Attribute values must have the types cast below (Integer, Boolean, String, byte[],
	 * LineFormat2, Point2[]), or a ClassCastException stops the write partway through the element.
	 */
	static void writeShapeBody(Container element, boolean background, XmlWriter writer, ImageSource context) throws Exception
	{
		String tagName = "v:shape";
		String typeRef = null;
		boolean writeShapeType = false;
		// Named VML primitives get their own tag, and -1 becomes a group. Every other type,
		// including 100, keeps v:shape and refers to a predefined shapetype, e.g. type 5 gives the
		// ref #_x0000_t5. -2 uses the ref built from 75.
		switch (element.getShapeType())
		{
			case -2:
				typeRef = StringUtils2.format("#_x0000_t{0}", new Object[] { 75 });
				writeShapeType = true;
				break;
			case -1:
				tagName = "v:group";
				break;
			case 0:
				tagName = "v:shape";
				break;
			case 1: // rectangle
				tagName = "v:rect";
				break;
			case 20: // line
				tagName = "v:line";
				break;
			case 2: // rounded rectangle
				tagName = "v:roundrect";
				break;
			case 3: // ellipse
				tagName = "v:oval";
				break;
			default:
				typeRef = StringUtils2.format("#_x0000_t{0}", new Object[] { element.getShapeType() });
				writeShapeType = true;
				break;
		}
		// A background overrides whatever tag the type chose, but typeRef and writeShapeType still
		// follow the shape type.
		if (background)
			tagName = "v:background";

		// Each helper collects its properties during the attribute loop and writes later, so all
		// of their write calls must come after that loop.
		VmlFill vmlFill = new VmlFill(element, writer, context);
		VmlStroke vmlStroke = new VmlStroke(writer, context);
		ImageDataWriter imageData = new ImageDataWriter(element, writer, context);
		ShadowWriter shadowWriter = new ShadowWriter(writer);
		VmlExtensionWriter vmlExt = new VmlExtensionWriter(writer);
		PathWriter path = new PathWriter(element, writer);
		TextPathWriter textPath = new TextPathWriter(writer);
		ShapeLockWriter shapeLock = new ShapeLockWriter(writer);
		DiagramWriter diagram = new DiagramWriter(context, writer);
		CalloutWriter callout = new CalloutWriter(writer);
		VmlSignatureLine signatureLine = new VmlSignatureLine(writer);

		// final attributes
		String diagramLayout = null;
		String nodeKind = null;
		// Holds ids not owned by a helper, keyed by property id and often already converted to
		// output strings, e.g. 900-903 to points and 133 to a wrap-style name. Everything after
		// the loop reads it by id.
		DictStore finalProps = new DictStore();

		// hand each attribute to its writer by property group, or collect it
		AttributeReader attrs = element.getAttributes();
		for (int i = 0; i < attrs.size(); i++)
		{
			int id = attrs.keyAt(i);
			Object value = attrs.valueAt(i);
			// Clearing the low six bits picks the 64-id group: id 449 gives 0x1c0 (ids 448-511,
			// stroke), and id 260 gives 0x100 (image data). Ids with no group case fall through to
			// the per-id switch.
			switch (id & ~0x3f)
			{
				case 0x100:
					imageData.apply(id, value);
					break;

				case 0xc0:
					textPath.apply(id, value);
					break;

				case 0x140:
					path.apply(id, value);
					break;

				case 0x1c0:
					// 507 lies in the stroke group but is handed to the path writer instead.
					if (id == 507)
						path.apply(id, value);
					else
						vmlStroke.setProperty(id, value);
					break;

				case 0x200:
					shadowWriter.applyAttribute(id, value);
					break;

				case 0x0280:
				case 0x02c0:
					vmlExt.apply(id, value);
					break;

				case 0x0180:
					vmlFill.setAttribute(id, value);
					break;

				case 0x0340:
					callout.setProperty(id, value);
					break;

				case 0x0500:
					diagram.setAttribute(id, value);
					break;

				case 0x40:
					shapeLock.apply(id, value);
					break;

				default:
					// Each case uses continue to move on to the next attribute. Unlisted ids are
					// stored raw, so the code below casts them directly.
					switch (id)
					{
						case 133:
							finalProps.put(id, FormulaNames.formatWrapType((Integer)value));
							continue;

						case 135:
							finalProps.put(id, FormulaNames.formatTextAnchor((Integer)value));
							continue;

						case 190:
							// Stored as "t" only when true, so a false value leaves
							// mso-fit-shape-to-text unset.
							if ((Boolean)value)
								finalProps.put(id, "t");
							continue;

						case 771:
							finalProps.put(id, FormulaNames.formatConnectorStyle((Integer)value));
							continue;

						case 772:
						case 773:
						case 774:
							finalProps.put(id, FormulaNames.formatColorMode((Integer)value));
							continue;

						case 777:
							// Layout and node kind are kept out of finalProps and written later as
							// o:dgmlayout and o:dgmnodekind.
							diagramLayout = NumberFormat2.formatInt((Integer)value);
							continue;

						case 778:
							nodeKind = NumberFormat2.formatInt((Integer)value);
							continue;

						case 828:
							shapeLock.apply(id, value);
							continue;

						case 900:
						case 901:
						case 902:
						case 903:
							finalProps.put(id, Units.emuToPoints((Integer)value));
							continue;

						case 911:
							{
								// 911-914 and 916 are stored only when they differ from their
								// defaults (0 for alignments, 2 for relative-to), so the matching
								// style keys stay absent otherwise.
								int a = (Integer)value;
								if (a != 0)
									finalProps.put(id, MathJcMapper.horizontalAlignmentName(a));
							}
							continue;

						case 912:
							{
								int r = (Integer)value;
								if (r != 2)
									finalProps.put(id, MathJcMapper.horizontalRelativeName(r));
							}
							continue;

						case 913:
							{
								int a = (Integer)value;
								if (a != 0)
									finalProps.put(id, MathJcMapper.verticalAlignmentName(a));
							}
							continue;

						case 914:
							{
								int r = (Integer)value;
								if (r != 2)
									finalProps.put(id, MathJcMapper.verticalRelativeName(r));
							}
							continue;

						case 916:
							{
								int align = (Integer)value;
								if (align != 0)
									finalProps.put(id, FormulaNames.formatAlignment(align));
							}
							continue;

						case 1921:
						case 1922:
						case 1923:
						case 1924:
						case 1925:
						case 1926:
						case 1927:
						case 1928:
						case 1980:
						case 1981:
						case 1982:
						case 1983:
							// Signature-line ids go to VmlSignatureLine, whose element is written
							// only if at least one of them arrives here.
							signatureLine.setProperty(id, value);
							continue;

						case 1984:
						case 1985:
						case 1986:
						case 1987:
							// Stored as strings because the legacy percent style keys below read
							// them with a String cast.
							finalProps.put(id, NumberFormat2.intToString((Integer)value));
							continue;

						case 1988:
							finalProps.put(id, MathJcMapper.horizontalAnchorName((Integer)value));
							continue;

						case 1989:
							finalProps.put(id, MathJcMapper.verticalAnchorName((Integer)value));
							continue;

						case 4096:
							finalProps.put(id, FormulaNames.formatLayoutAxis((Integer)value));
							continue;

						case 4102:
						case 4103:
						case 4104:
							// 4102-4104 sit outside the helpers' groups but still belong to image
							// data. In the same way, 4110 (stroke picture bytes) goes to the
							// stroke helper and 4111 to the fill helper.
							imageData.apply(id, value);
							continue;

						case 4110:
							vmlStroke.setProperty(id, value);
							continue;

						case 4111:
							vmlFill.setAttribute(id, value);
							continue;

						case 4125:
						case 4126:
						case 4127:
						case 4128:
							// Kept as raw Integers for writeCoordPair. For type 100, 4127 and 4128
							// may receive display-size defaults later.
							finalProps.put(id, value);
							continue;

						default:
							finalProps.put(id, value);
							continue;
					}
			}
		}


		// Outside legacy mode, a shape whose 952 is true is written as a w:scriptAnchor instead.
		// The language comes from 922 as given, or else from 920 formatted. The method returns
		// here, so none of the shape markup below is produced and the started element is not
		// closed.
		if ((!context.isLegacy()) && (finalProps.get(952) != null && (Boolean)finalProps.get(952)))
		{
			String lang;
			if(finalProps.get(922)!=null)
				lang = Cast.cast(finalProps.get(922), String.class);
			else
				lang=FormulaNames.formatLanguageValue(finalProps.get(920)) ;
			writer.writeStartElement("w:scriptAnchor");
			writer.writeValue("w:language", lang);
			writer.writeValue("w:args", Cast.cast(finalProps.get(919), String.class));
			writer.writeValue("w:scriptText", Cast.cast(finalProps.get(910), String.class));
			return;
		}

		// shapetype cache
		if (writeShapeType && !context.getItems().contains(typeRef))
		{
			// The ref is recorded in the context's items, so the shapetype definition is written
			// at most once per context and later shapes of the same type only reference it.
			ListUtils.addAndGetIndex(context.getItems(), typeRef);
			String shapeTypeName = ShapeTypeCache.getShapeTypeName(element.getShapeType());
			// When there is no definition text for this type, the ref is still recorded, so
			// nothing is emitted for it later in this context either.
			if (Checks.hasText(shapeTypeName))
			{
				writer.writeRaw("\r\n");
				writer.writeRaw(shapeTypeName);
				writer.writeRaw("\r\n");
			}
		}

		// Image data/title
		if (imageData.getImageData() != null)
		{
			// The image bytes are written through the context to get the id. A title is then
			// resolved as a URL unless it equals that id. Without bytes, a title alone becomes the
			// id as a resolved URL.
			imageData.setImageId(context.writeImage(imageData.getImageData()));
			if (Checks.hasText(imageData.getImageTitle())
				&& !StringUtils2.equals(imageData.getImageTitle(), imageData.getImageId()))
				imageData.setImageTitle(context.resolveUrl(imageData.getImageTitle()));
		}
		else if (Checks.hasText(imageData.getImageTitle()))
			imageData.setImageId(context.resolveUrl(imageData.getImageTitle()));

		// Fill picture
		if (vmlFill.getPictureData() != null)
			vmlFill.setIdentifier(context.writeImage(vmlFill.getPictureData()));

		// Stroke picture
		if (vmlStroke.getImageData() != null)
			vmlStroke.setStrokeValue(context.writeImage(vmlStroke.getImageData()));

		// Fill and stroke picture ids are already stored in their helpers by now. Every attribute
		// call below lands on this element, and nothing in this method closes it.
		writer.writeStartElement(tagName);
		// Type 100 takes its id from 896 when present and writes no type attribute. It also gets
		// defaults: a miter joinstyle, which also makes VmlStroke write its element, and a
		// coordsize equal to the display size when 4127/4128 are absent.
		if (element.getShapeType() == 100)
		{
		    String spid = (String)finalProps.get(896);
		    if (Checks.hasText(spid))
		    {
		    	writer.writeObjectValue("id", spid);
		    	writer.writeObjectValue("o:spid", OfficeValueFormat.formatShapeId(element));
		    }
		    else
		    	writer.writeObjectValue("id", OfficeValueFormat.formatShapeId(element));

			// Defaults for joinstyle & coords
			if (vmlStroke.getJoinStyle() == null)
				vmlStroke.setJoinStyle("miter");
			if (finalProps.get(4127) == null)
				finalProps.put(4127, element.getDisplayWidth());
			if (finalProps.get(4128) == null)
				finalProps.put(4128, element.getDisplayHeight());
		}
		else if (Checks.hasText((String)finalProps.get(896)) && !context.getDocument().compatMode)
		{
			// With a stored id outside compat mode, placeholders still get only the generated id.
			// Other shapes keep 896 as id and put the generated one in o:spid.
			if (element.isPlaceholder())
			{
				// Generated id only
				writer.writeObjectValue("id", OfficeValueFormat.formatShapeId(element));
			}
			else
			{
				// Restore spid/id values
				writer.writeObjectValue("id", finalProps.get(896));
				writer.writeObjectValue("o:spid", OfficeValueFormat.formatShapeId(element));
			}
			writer.writeObjectValue("type", typeRef);
		}
		else
		{
			// generated id
			writer.writeObjectValue("id", OfficeValueFormat.formatShapeId(element));
			writer.writeObjectValue("type", typeRef);
			// editas is written only on this generated-id path.
			writer.writeObjectValue("editas", diagram.getDiagramType());
		}

		// Alternative shape text
		if (element.isInline() && element.hasAltText())
			writer.writeObjectValue("alt", finalProps.get(897));
		else
		{
			// Inline shapes with alt text get only alt. All others also get href, target and title
			// from 898, 4120 and 909.
			writer.writeObjectValue("href", finalProps.get(898));
			writer.writeObjectValue("target", finalProps.get(4120));
			writer.writeObjectValue("title", finalProps.get(909));
			writer.writeObjectValue("alt", finalProps.get(897));
		}

		// Background elements carry no style attribute.
		if (!background)
		{
			// Style declaration
			StyleDeclaration style = new StyleDeclaration();

			// Style: Absolute positioning
			if (!element.isInline())
				style.putKeyword("position", "absolute");

			// Style: Placement/size
			String prefix = "";
			// Relative shapes use margin-left and margin-top and write them even at 0. Other
			// floating shapes omit a zero left or top. Inline shapes write neither.
			if (element.isRelative())
				prefix = "margin-";
			// Lines get no box in style; their extent goes into the from and to attributes
			// instead.
			if (element.getShapeType() != 20)
			{
				if (!element.isInline())
				{
					if (element.isRelative() || element.getLeft() != 0)
						style.putKeyword(prefix + "left", OfficeValueFormat.formatMeasure(element.getLeft(), element.isRelative()));
					if (element.isRelative() || element.getTop() != 0)
						style.putKeyword(prefix + "top", OfficeValueFormat.formatMeasure(element.getTop(), element.isRelative()));
				}
				style.putKeyword("width", OfficeValueFormat.formatMeasure(element.getWidth(), element.isRelative()));
				style.putKeyword("height", OfficeValueFormat.formatMeasure(element.getHeight(), element.isRelative()));
			}

			// Style: Rotation
			Object propValue = finalProps.get(4);
			if (propValue != null && ((Integer)propValue != 0))
				style.putKeyword("rotation", OfficeValueFormat.formatFloatValue((Integer)propValue));

			// Style: Flip
			if (Checks.hasText((String)finalProps.get(4096)))
				style.putKeyword("flip", (String)finalProps.get(4096));

			// Style: Z-index
			if (element.isRelative() && !element.isInline())
				style.putKeyword("z-index", context.getDocument().getZOrder(element));

			// 958 true gives hidden and false gives visible. 953 true writes an empty
			// mso-wrap-edited value and false writes f.
			if (finalProps.get(958) != null)
				style.putKeyword("visibility",
					((Boolean)finalProps.get(958)) ? "hidden" : "visible");
			if (finalProps.get(953) != null)
				style.putKeyword("mso-wrap-edited",
					((Boolean)finalProps.get(953)) ? "" : "f");
			// 900-903 were already converted from EMU to points in the attribute loop.
			style.putKeyword("mso-wrap-distance-left",
				OfficeValueFormat.formatDoubleObject(finalProps.get(900),
					element.isRelative()));
			style.putKeyword("mso-wrap-distance-top",
				OfficeValueFormat.formatDoubleObject(finalProps.get(901),
					element.isRelative()));
			style.putKeyword("mso-wrap-distance-right",
				OfficeValueFormat.formatDoubleObject(finalProps.get(902),
					element.isRelative()));
			style.putKeyword("mso-wrap-distance-bottom",
				OfficeValueFormat.formatDoubleObject(finalProps.get(903),
					element.isRelative()));
			style.putKeyword("mso-position-horizontal", (String)finalProps.get(911));
			style.putKeyword("mso-position-horizontal-relative", (String)finalProps.get(912));
			style.putKeyword("mso-position-vertical", (String)finalProps.get(913));
			style.putKeyword("mso-position-vertical-relative", (String)finalProps.get(914));

			// The percent and relative-to keys are written only in legacy mode.
			if (context.isLegacy())
			{
				style.putKeyword("mso-left-percent", (String)finalProps.get(1986));
				style.putKeyword("mso-top-percent", (String)finalProps.get(1987));
				style.putKeyword("mso-width-percent", (String)finalProps.get(1984));
				style.putKeyword("mso-height-percent", (String)finalProps.get(1985));
				style.putKeyword("mso-width-relative", (String)finalProps.get(1988));
				style.putKeyword("mso-height-relative", (String)finalProps.get(1989));
			}

			style.putKeyword("mso-wrap-style", (String)finalProps.get(133));
			style.putKeyword("v-text-anchor", (String)finalProps.get(135));

			writer.writeAttributeString("style", OfficeValueFormat.formatTypeface(style));
		}

		// 780 holds UTF-8 bytes that become the equationxml attribute text.
		if (finalProps.get(780) != null)
			writer.writeAttributeString("equationxml", ByteCodec.getUtf8().decode((byte[])finalProps.get(780)));

		// Flags
		writer.writeAttribute("w:themeColor", finalProps.get(4147));
		writer.writeAttribute("w:themeShade", finalProps.get(4148));
		writer.writeAttribute("w:themeTint", finalProps.get(4149));
		
		writer.writeAttribute("o:bwmode", finalProps.get(772));
		writer.writeAttribute("o:bwpure", finalProps.get(773));
		writer.writeAttribute("o:bwnormal", finalProps.get(774));
		if (!background)
			writer.writeObjectValue("o:oleicon", finalProps.get(826));
		if (element.isInline() && element.isOleObject())
			writer.writeAttribute("o:ole", "");

		// Inline shapes carry the 4106-4109 border colours as attributes. The same values are also
		// written as w10 border elements further down.
		if (element.isInline())
		{
			writer.writeAttributeString("o:bordertopcolor",
				OfficeValueFormat.formatFieldValue((LineFormat2)finalProps.get(4106)));
			writer.writeAttributeString("o:borderleftcolor",
				OfficeValueFormat.formatFieldValue((LineFormat2)finalProps.get(4107)));
			writer.writeAttributeString("o:borderbottomcolor",
				OfficeValueFormat.formatFieldValue((LineFormat2)finalProps.get(4108)));
			writer.writeAttributeString("o:borderrightcolor",
				OfficeValueFormat.formatFieldValue((LineFormat2)finalProps.get(4109)));
		}

		// Each end is a point pair, e.g. left 10, top 20, width 30, height 40 gives from 10,20 and
		// to 40,60.
		if (element.getShapeType() == 20)
		{
			writer.writeObjectValue("from", OfficeValueFormat.formatDoublePair(element.getLeft(), element.getTop(), element.isRelative()));
			writer.writeObjectValue("to", OfficeValueFormat.formatDoublePair(element.getLeft() +
					element.getWidth(), element.getTop() + element.getHeight(), element.isRelative()));
		}

		if (element.getShapeType() == 2)
		{
			int adjustValue = computeAdjustValue(element);
			writer.writeObjectValue("arcsize", OfficeValueFormat.formatFixedPoint(adjustValue));
		}

		// Each pair is written only when both of its ids are present.
		writeCoordPair(writer, finalProps, 4125, 4126, "coordorigin");
		writeCoordPair(writer, finalProps, 4127, 4128, "coordsize");

		writer.writeValueIfChanged("o:allowincell", finalProps.get(944), true);
		writer.writeValueIfChanged("o:allowoverlap", finalProps.get(950), true);

		if (element.getShapeType() == 100)
			writer.writeObjectValue("o:spt", "100");

		if (diagramLayout != null)
			writer.writeAttributeString("o:dgmlayout", diagramLayout);
		if (nodeKind != null)
			writer.writeAttributeString("o:dgmnodekind", nodeKind);
		writer.writeObjectValue("o:connectortype", finalProps.get(771));

		// Path and adjust values are attributes of the shape element, so they must be written
		// before any nested element starts.
		path.writePathAttributes();
		path.writeAdjustAttributes();

		writer.writeObjectValue("o:preferrelative", finalProps.get(827));
		writer.writeObjectValue("o:button", finalProps.get(956));
		writer.writeObjectValue("o:hrpct", finalProps.get(915));
		writer.writeObjectValue("o:hralign", finalProps.get(916));
		writer.writeObjectValue("o:hrstd", finalProps.get(946));
		writer.writeObjectValue("o:hrnoshade", finalProps.get(947));
		writer.writeObjectValue("o:hr", finalProps.get(948));
		writer.writeObjectValue("o:bullet", finalProps.get(945));

		// Wrap polygon
		writeWrapCoords(writer, (Point2[])finalProps.get(899));

		// Write nested elements
		vmlFill.writeFillColor();
		// Stroke attributes also go on the shape element, so this call has to run before the
		// nested elements below. Backgrounds skip them.
		if (!background)
			vmlStroke.writeStrokeAttributes();

		vmlFill.writeFill();
		vmlStroke.writeStroke();

		imageData.write();
		shadowWriter.write();
		vmlExt.write();

		// Only v:shape and v:rect get formulas, path, textpath and handles. After a background
		// override the tag is v:background, so none of them are written.
		if ("v:shape".equals(tagName) || "v:rect".equals(tagName))
		{
			path.writeFormulas();
			path.writePath();
			textPath.write();
			path.writeHandles();
		}

		if (!background)
			shapeLock.write();

		if (element.getInk() != null)
		{
			writer.writeStartElement("o:ink");
			writer.writeObjectValue("i", element.getInk());
			writer.writeObjectValue("annotation", element.isInkAnnotation());
			writer.endElement();
		}

		signatureLine.writeSignatureLine();
		diagram.writeDiagram();
		callout.write();

		// w10 border attributes
		writeBorder("w10:bordertop", finalProps.get(4106), writer);
		writeBorder("w10:borderleft", finalProps.get(4107), writer);
		writeBorder("w10:borderbottom", finalProps.get(4108), writer);
		writeBorder("w10:borderright", finalProps.get(4109), writer);

		// A textbox is written when the shape has one or the style resolver allows one for its id,
		// unless isNoTextbox is set.
		boolean writeTextbox = context.getDocument().styleResolver.allowsTextbox(element.getShapeId());
		if (!element.isNoTextbox() && (element.hasTextbox() || writeTextbox))
		{
			writer.writeStartElement("v:textbox");
			StyleDeclaration style = new StyleDeclaration();
			if (finalProps.containsKey(136))
			{
				int textFlow = (Integer)finalProps.get(136);
				// Flow 2 is written as vertical plus a bottom-to-top alternative. Other values map
				// directly through formatTextFlow.
				if (textFlow == 2)
				{
					style.putKeyword("layout-flow", "vertical");
					style.putKeyword("mso-layout-flow-alt", "bottom-to-top");
				}
				else
					style.putKeyword("layout-flow", FormulaNames.formatTextFlow(textFlow));
			}

			int nextId = element.getLinkedId();
			// A non-zero linked id points mso-next-textbox at the next shape. That is #name when
			// it has a name and compat mode is off, and #_x0000_s plus the id otherwise, e.g. 12
			// gives #_x0000_s12.
			if (nextId != 0)
			{
				Container nextElement = context.getDocument().shapeById.get(nextId);
				String ref = Checks.hasText(nextElement.getName()) && !context.getDocument().compatMode ?
					StringUtils2.format("#{0}", new Object[] { nextElement.getName() }) :
					StringUtils2.format("#_x0000_s{0}", new Object[] { nextId });
				style.putKeyword("mso-next-textbox", ref);
			}
			style.putKeyword("mso-fit-shape-to-text", (String)finalProps.get(190));
			writer.writeObjectValue("style", OfficeValueFormat.formatTypeface(style));
			writer.writeObjectValue("inset", OfficeValueFormat.formatBorderSides(finalProps));
			writer.writeStartElement("w:txbxContent");
			// An allowed but empty textbox is closed at once. When the shape has its own textbox,
			// v:textbox and w:txbxContent stay open after return.
			if (!element.hasTextbox() && writeTextbox)
			{
				writer.writeEndElement("w:txbxContent");
				writer.writeEndElement("v:textbox");
			}
		}
	}

	private static void writeWrapCoords(XmlWriter writer, Point2[] segments)
	{
		// The attribute is written only for a non-empty polygon, as space-separated point pairs.
		if (segments != null && segments.length > 0)
			writer.writeAttributeString("wrapcoords",
				OfficeValueFormat.formatPairs(segments, ' ', ' '));
	}

	private static void writeCoordPair(XmlWriter writer, DictStore finalProps, int pair1Id, int pair2Id, String name)
	{
		Object pair1 = finalProps.get(pair1Id);
		Object pair2 = finalProps.get(pair2Id);

		if (pair1 != null && pair2 != null)
		{
			// The two Integers are packed with PackedPoint.pack and written as one pair.
			writer.writeObjectValue(name,
				OfficeValueFormat.formatPair(PackedPoint.pack((Integer)pair1, (Integer)pair2)));
		}
	}

	// Wraparound and anchor lock
	static void writeWrap(Container element, XmlWriter writer)
	{
		AttributeReader attributes = element.getAttributes();
		String wrapType = attributes.containsKey(4097) ?
			FormulaNames.formatWrapStyle(element.getWrapType()) : "";
		// All wrap markup depends on 4097 being present; the anchor lock below does not.
		if (element.getAttributes().containsKey(4097))
		{
			String anchorXRel = MathJcMapper.horizontalRelativeName(element.getRelativeHorizontalPosition());
			// "text" is treated as the default and blanked, so it never reaches anchorx or
			// anchory.
			if ("text".equals(anchorXRel))
				anchorXRel = "";

			String anchorYRel = MathJcMapper.verticalRelativeName(element.getRelativeVerticalPosition());
			if ("text".equals(anchorYRel))
				anchorYRel = "";

			String wrapSide = attributes.containsKey(4098) ?
				FormulaNames.formatWrapSide(element.getWrapSide()) : "";

			// Inline shapes write only the type, and only when anchored to char horizontally and
			// line vertically.
			if (element.isInline())
			{
				if ("char".equals(anchorXRel) && "line".equals(anchorYRel))
				{
					writer.writeStartElement("w10:wrap");
					writer.writeObjectValue("type", wrapType);
					writer.endElement();
				}
			}
			else if (Checks.hasText(wrapType))
			{
				writer.writeStartElement("w10:wrap");
				writer.writeObjectValue("type", wrapType);
				writer.writeObjectValue("side", wrapSide);
				writer.endElement();
			}
			else if (Checks.hasText(anchorXRel) || Checks.hasText(anchorYRel))
			{
				// Without a wrap type, w10:wrap needs a side or a margin anchor. "page" fails
				// isAnchorRelative and "text" was blanked, so anchorx page with anchory margin
				// writes only anchory.
				boolean hasSide = Checks.hasText(wrapSide);
				boolean hasAnchorX = isAnchorRelative(anchorXRel);
				boolean hasAnchorY = isAnchorRelative(anchorYRel);

				if (hasSide || hasAnchorX || hasAnchorY)
				{
					writer.writeStartElement("w10:wrap");
					writer.writeObjectValue("side", wrapSide);
					if (hasAnchorX)
						writer.writeObjectValue("anchorx", anchorXRel);
					if (hasAnchorY)
						writer.writeObjectValue("anchory", anchorYRel);
					writer.endElement();
				}
			}
		}
		if (element.isLockAnchor())
			writer.writeFlag("w10:anchorlock");
	}

	private static boolean isAnchorRelative(String value)
	{
		// With "text" already blanked by writeWrap, this is true in practice only for "margin".
		return isRelativeToText(value) && !"page".equals(value);
	}

	private static boolean isRelativeToText(String name)
	{
		return "margin".equals(name) || "page".equals(name) || "text".equals(name);
	}

	private static void writeBorder(String name, Object value, XmlWriter writer)
		throws Exception
	{
		// Only LineFormat2 values with a non-zero type produce an element. The width is scaled by
		// 8 before two-digit formatting, e.g. 0.75 gives 6.
		if (value instanceof LineFormat2)
		{
			LineFormat2 lineFormat = (LineFormat2)value;
			if (lineFormat.getType() != 0)
			{
				writer.writeStartElement(name);
				writer.writeAttributeString("type", FormulaNames.formatBorderStyle(lineFormat.getType()));
				writer.writeAttributeString("width", NumberFormat2.formatDoubleTwoDigits(lineFormat.getWidth() * 8.0));
				writer.writeAttributeString("shadow",
					OfficeValueFormat.formatBooleanIfChanged(lineFormat.isSmooth(), false));
				writer.endElement();
			}
		}
	}

	/**
	 * Takes property 327 as a fraction of the coordinate width (e.g. 5400 over 21600 gives 0.25)
	 * and writes it as a 16.16 fraction (Units.toFixed). Without the property, a fixed default is returned.
	 */
	private static int computeAdjustValue(Container element)
	{
		Object value = element.getItemAt(327);
		// The double cast makes this a floating-point division, so a zero display width yields
		// Infinity instead of throwing.
		if (value != null)
			return Units.toFixed((double)((Integer)value) / element.getDisplayWidth());
		return 10923;
	}
}
