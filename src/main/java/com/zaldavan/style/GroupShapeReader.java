/*
 * Reads group shapes and locked canvases from DrawingML into Columns nodes. readGroupShape and
 * readLockedCanvas each check the current tag, create the node, attach a DmlNode of the matching
 * props type, and then hand the children to readShapeProperties before closing the node with
 * endNode(17). readShapeProperties dispatches by position in shapeTags: shape properties, child
 * shapes, pictures, nested groups, non-visual properties and, for locked canvases only, background
 * and whole-outline fills. Unrecognised children are skipped.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class GroupShapeReader extends BaseXmlParser {
	private ReaderContext reader;
	private static final AttributeIndex shapeTags = new AttributeIndex("grpSpPr", "sp", "cxnSp", "wsp", "grpSp", "wgp", "pic", "txSp", "nvGrpSpPr", "cNvPr", "cNvGrpSpPr", "bg", "whole", "extLst", "graphicFrame", "ln", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill");

	private GroupShapeReader(ReaderContext reader) {
		this.reader = reader;
	}

	/**
	 * Returns null without moving the reader unless the tag is lockedCanvas or wpc, and the props
	 * are keyed by tagIdOf of that tag.
	 */
	static Columns readLockedCanvas(ReaderContext reader) throws Exception {
		String tag = reader.getReader().getName();
		if (!"lockedCanvas".equals(tag) && !"wpc".equals(tag))
			return null;
		Columns shape = new Columns(reader.getRoot(), (byte) 0);
		reader.advanceTo(shape);
		shape.setDmlNode(new LockedCanvasProps(tagIdOf(tag)));
		new GroupShapeReader(reader).readShapeProperties(shape);
		reader.endNode(17);

		return shape;
	}

	static Columns readGroupShape(ReaderContext reader) throws Exception {
		String tag = reader.getReader().getName();
		if (!"grpSp".equals(tag) && !"wgp".equals(tag) && !"spTree".equals(tag))
			return null;
		Columns group = new Columns(reader.getRoot(), (byte) 0);
		reader.advanceTo(group);
		group.setDmlNode(new GroupProps(tagIdOf(tag)));
		new GroupShapeReader(reader).readShapeProperties(group);
		reader.endNode(17);
		// A DmlNode of kind 9 sets the title-page flag on the section properties, but only after
		// the whole group has been read.
		if (group.getDmlNode().getKind() == 9)
			reader.getSectionProps().setTitlePage(true);

		return group;
	}

	private void readShapeProperties(Columns group) throws Exception {
		String nodeName = getReader().getName();
		while (getReader().seekElement(nodeName)) {
			switch (shapeTags.indexOf(getReader().getName())) {
				case 0: // grpSpPr
					ShapePropsReader.readStyled(reader, (AbstractStyledElement)group.getDmlNode());
					break;
				case 1: // sp
				case 2: // cxnSp
				case 3: // wsp
					Block child = ShapeParser.parse(reader);
					reader.insertNode(child);
					break;
				case 5: // wgp
				case 4: // grpSp
					// Nested grpSp and wgp children recurse through readGroupShape with the same
					// context.
					readGroupShape(reader);
					break;
				case 6: // pic
					PictureParser.parse(reader);
					break;
				case 7: // txSp
					if (group.getDmlNode() instanceof GroupProps)
						((GroupProps)group.getDmlNode()).setTextBody(TextBodyParser.parseTxSp(reader));
					break;
				case 8: // nvGrpSpPr
					// nvGrpSpPr, cNvPr and cNvGrpSpPr each create ChartKind2 shape props on first
					// use, so they may appear in any order.
					if (group.getDmlNode().getShapeProps() == null)
						group.getDmlNode().setShapeProps(new ChartKind2());
					ShapePropsReader.readNonVisualProperties(group.getDmlNode().getShapeProps(), reader);
					break;
				case 9: // cNvPr
					if (group.getDmlNode().getShapeProps() == null)
						group.getDmlNode().setShapeProps(new ChartKind2());
					ShapePropsReader.readDrawingProperties(group.getDmlNode().getOwnerRef().getNonVisualProps(), reader);
					break;
				case 10: // cNvGrpSpPr
					if (group.getDmlNode().getShapeProps() == null)
						group.getDmlNode().setShapeProps(new ChartKind2());
					group.getDmlNode().getShapeProps().setLocks(ShapePropsReader.readLocks(getReader()));
					break;
				case 11: // bg
					// bg and whole apply only when the node is kind 10, which the
					// LockedCanvasProps cast relies on; in a plain group, the case does nothing.
					if (group.getDmlNode().getKind() == 10)
						((LockedCanvasProps)group.getDmlNode()).setBackground(readBackgroundFill());
					break;
				case 12: // whole
					if (group.getDmlNode().getKind() == 10)
						((LockedCanvasProps)group.getDmlNode()).setWhole(readWholeFill());
					break;
				case 13: // extLst
				case 14: // graphicFrame
					skipExtensions(getReader());
					break;
				default:
					skipElement(getReader());
					break;
			}
		}
	}

	/**
	 * Scans the children of whole and keeps the last ln outline, or returns null if there is none.
	 */
	private TextLabel readWholeFill() throws Exception {
		TextLabel outline = null;
		while (getReader().seekElement("whole"))
			switch (shapeTags.indexOf(getReader().getName())) {
				case 15: // ln
					outline = OutlineReader.readOutline(reader);
					break;
				default:
					skipElement(getReader());
					break;
			}
		return outline;
	}

	/**
	 * Any of the six fill tags, positions 16 to 21, is parsed by FillParser. The last one wins,
	 * and null means no fill was found.
	 */
	private ShapeFill readBackgroundFill() throws Exception {
		ShapeFill fill = null;
		while (getReader().seekElement("bg"))
			switch (shapeTags.indexOf(getReader().getName())) {
				case 16: // blipFill
				case 17: // gradFill
				case 18: // grpFill
				case 19: // noFill
				case 20: // pattFill
				case 21: // solidFill
					fill = FillParser.parse(reader);
					break;
				default:
					skipElement(getReader());
					break;
			}
		return fill;
	}

	private XmlReader getReader() {
		return reader.getReader();
	}
}
