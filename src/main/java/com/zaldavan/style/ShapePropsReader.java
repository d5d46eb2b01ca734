package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Shape property set reader (<tt>a:spPr</tt>, <tt>wps:spPr</tt>, <tt>pic:spPr</tt>): the reading
 * counterpart of ShapePropertiesWriter.
 */
class ShapePropsReader extends BaseXmlParser {
	/**
	 * The switch cases below are indexes into this list, so new names may only be added at the
	 * end.
	 */
	private static final AttributeIndex NAMES = new AttributeIndex("xfrm", "custGeom", "prstGeom",
		"blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "ln", "effectLst",
		"effectDag", "scene3d", "sp3d", "extLst");
	/** Lock attributes in the order of NonVisualWriter's lock indexes 0-13. */
	private static final String[] LOCK_NAMES = { "noGrp", "noSelect", "noRot", "noChangeAspect",
		"noMove", "noResize", "noEditPoints", "noAdjustHandles", "noChangeArrowheads",
		"noChangeShapeType", "noDrilldown", "noUngrp", "noCrop", "noTextEdit" };

	/**
	 * Reads the spPr element at the reader's position into a shape or picture. bwMode is set only
	 * when present, so a missing one keeps the node's default; with several fills the last one
	 * read wins.
	 */
	static void readShapeProperties(ReaderContext context, PictureNodeBase props) throws Exception {
		XmlReader reader = context.getReader();
		String bwMode = reader.getAttributeValue("bwMode", null);
		if (bwMode != null)
			props.setPageIndex(EnumLookup.parseHighlight(bwMode));

		String elementName = reader.getName();
		while (reader.seekElement(elementName)) {
			switch (NAMES.indexOf(reader.getName())) {
				case 0:
					props.setPage(XfrmReader.readTransform(reader));
					break;
				case 1:
				case 2:
					props.setBox(GeometryParser.parseGeometry(reader));
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					props.setFill(FillParser.parse(context));
					break;
				case 9:
					props.setFont(OutlineReader.readOutline(context));
					break;
				case 10:
					EffectListReader.readEffects(props.getLine(), context);
					break;
				case 12:
					props.setScene3d(Scene3dReader.readScene3d(reader));
					break;
				case 13:
					props.setMargin(Scene3dReader.readShape3d(reader));
					break;
				case 11:
					// An effect graph is consumed but not kept.
					reader.skipElement2();
					break;
				case 14:
					// The extensions are kept as XML text, for ShapePropertiesWriter to write back.
					props.setExtensionList(ExtLstReader.readExtList(reader));
					break;
				default:
					rejectTag(reader);
					break;
			}
		}
	}

	/**
	 * Reads a cNvPr element: id, name, description, title, hidden and the click hyperlink, whose
	 * relationship id is resolved to its target (an empty id gives an empty link, as the writer
	 * writes one).
	 */
	static void readDrawingProperties(NonVisualDrawingProps props, ReaderContext context) throws Exception {
		XmlReader reader = context.getReader();
		// An absent id or name reads as empty, while an absent descr or title stays null.
		props.setId(reader.getAttributeValue("id", ""));
		props.setName(reader.getAttributeValue("name", ""));
		props.setDescription(reader.getAttributeValue("descr", null));
		props.setTitle(reader.getAttributeValue("title", null));
		props.setHidden(reader.getBooleanAttribute("hidden", false));

		String elementName = reader.getName();
		while (reader.seekElement(elementName)) {
			if ("hlinkClick".equals(reader.getName())) {
				String id = reader.getAttributeValue("id", "");
				// An empty id is not resolved; it gives an empty link.
				props.setHyperlink(imaging.Checks.hasText(id) ? context.resolveRelation(id) : "");
				props.setTargetFrame(reader.getAttributeValue("tgtFrame", null));
				props.setTooltip(reader.getAttributeValue("tooltip", null));
			}
			// Every child other than hlinkClick is skipped, and so are hlinkClick's own children.
			reader.skipElement2();
		}
	}

	/**
	 * Reads a cNv*Pr element's locks child (spLocks, picLocks, cxnSpLocks...); an absent lock
	 * stays unset.
	 */
	static PropertyBag2 readLocks(XmlReader reader) {
		PropertyBag2 locks = new PropertyBag2();
		String elementName = reader.getName();
		while (reader.seekElement(elementName)) {
			// Several locks children all feed the one bag, and for each attribute the later value
			// wins.
			if (reader.getName().endsWith("Locks")) {
				// i is the lock's index in the bag, so LOCK_NAMES must stay in the same order as
				// NonVisualWriter's indexes.
				for (int i = 0; i < LOCK_NAMES.length; i++) {
					String value = reader.getAttributeValue(LOCK_NAMES[i], null);
					if (value != null)
						locks.setFlag(i, XmlReader.isTrue(value));
				}
			}
			reader.skipElement2();
		}
		return locks;
	}

	/**
	 * Reads a non-visual holder (nvSpPr, nvCxnSpPr, nvPicPr): cNvPr goes to the drawing
	 * properties of the shape being read (the reader's current node), the cNv*Pr element's locks
	 * to the holder; nvPr is passed over.
	 */
	static void readNonVisualProperties(ContentNode holder, ReaderContext context) throws Exception {
		XmlReader reader = context.getReader();
		String elementName = reader.getName();
		while (reader.seekElement(elementName)) {
			String name = reader.getName();
			// cNvPr is tested first because it also starts with cNv and would otherwise be read as
			// locks. The current node must be a Container.
			if ("cNvPr".equals(name))
				readDrawingProperties(((Container) context.currentNode()).getDmlNode().getOwnerRef()
					.getNonVisualProps(), context);
			else if (name.startsWith("cNv"))
				holder.setLocks(readLocks(reader));
			else
				reader.skipElement2();
		}
	}

	/**
	 * Reads a chart or diagram spPr into a property set: like readShapeProperties, but the effects
	 * go to the set's effect list.
	 */
	static void parseShapeProps(ReaderContext context, ShapeProperties2 props) throws Exception {
		XmlReader reader = context.getReader();
		String bwMode = reader.getAttributeValue("bwMode", null);
		if (bwMode != null)
			props.setPageIndex(EnumLookup.parseHighlight(bwMode));

		String elementName = reader.getName();
		while (reader.seekElement(elementName)) {
			switch (NAMES.indexOf(reader.getName())) {
				case 0:
					props.setPage(XfrmReader.readTransform(reader));
					break;
				case 1:
				case 2:
					props.setBox(GeometryParser.parseGeometry(reader));
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					props.setFill(FillParser.parse(context));
					break;
				case 9:
					props.setFont(OutlineReader.readOutline(context));
					break;
				case 10:
					// Effects are appended one by one to the existing list, and any effect for
					// which readEffect returns null is dropped.
					String listName = reader.getName();
					while (reader.seekElement(listName)) {
						ScaleBase effect = EffectListReader.readEffect(context);
						if (effect != null)
							props.getLine().add(effect);
					}
					break;
				case 12:
					props.setScene3d(Scene3dReader.readScene3d(reader));
					break;
				case 13:
					props.setMargin(Scene3dReader.readShape3d(reader));
					break;
				// Unlike in readShapeProperties, extLst is skipped here, not kept.
				case 11:
				case 14:
					reader.skipElement2();
					break;
				default:
					rejectTag(reader);
					break;
			}
		}
	}

	/**
	 * Reads a group's grpSpPr: the group transform with its child offset and extent, fill,
	 * effects and 3-D scene.
	 */
	static void readStyled(ReaderContext context, AbstractStyledElement props) throws Exception {
		XmlReader reader = context.getReader();
		String elementName = reader.getName();
		while (reader.seekElement(elementName)) {
			// Geometry, ln and sp3d have no case here, so in a group they go to rejectTag.
			switch (NAMES.indexOf(reader.getName())) {
				case 0:
					props.setProperties(XfrmReader.reportUnsupportedTag(reader));
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					props.setFill(FillParser.parse(context));
					break;
				case 10:
					EffectListReader.readEffects(props.getLine(), context);
					break;
				case 12:
					props.setStyleRef(Scene3dReader.readScene3d(reader));
					break;
				case 11:
				case 14:
					reader.skipElement2();
					break;
				default:
					rejectTag(reader);
					break;
			}
		}
	}
}
