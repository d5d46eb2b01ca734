/*
 * Reads one DrawingML shape element from the XML reader into a new Block whose DrawingML node is a
 * RenderOptions built for that tag. parse makes a fresh instance per call, readShape checks that
 * the current element is one of the first three SHAPE_TAGS entries and otherwise returns null, and
 * readShapeBody reads the element's attributes, then walks its children and hands each known one
 * to a helper reader. The Block under construction sits in the shape field, which readShape
 * returns and readTextBox writes to. Any exception during parsing turns into a null result.
 */
package com.zaldavan.style;

/**
 * Parses DrawingML shape elements ({@code sp}, {@code wsp}, {@code cxnSp}).
 */
class ShapeParser extends BaseXmlParser {

	/**
	 * The switch statements below match on positions in this list, not on names, so inserting or
	 * reordering an entry changes which case each tag reaches; txbxContent must stay at index 16.
	 */
	private static final imaging.AttributeIndex SHAPE_TAGS = new imaging.AttributeIndex(
		"sp", "wsp", "cxnSp", "spPr", "style", "txbx", "linkedTxbx", "txSp",
		"txBody", "bodyPr", "txXfrm", "nvSpPr", "nvCxnSpPr", "cNvPr",
		"cNvSpPr", "cNvCnPr", "txbxContent");

	private ReaderContext parser;
	private Block shape;

	private ShapeParser(ReaderContext parser) {
		super();
		this.parser = parser;
	}

	/**
	 * Parses a shape.
	 * 
	 * @param parser
	 *            Input
	 * @return Parsed shape, or {@code null} if the current element is not a
	 *         shape or parsing fails
	 */
	static Block parse(ReaderContext parser) {
		// A new instance each time keeps the shape field from carrying over between calls.
		return new ShapeParser(parser).readShape();
	}

	/**
	 * Parses a shape at the current position.
	 * 
	 * @return Parsed shape, or {@code null}
	 */
	private Block readShape() {

		try {

			switch (SHAPE_TAGS.indexOf(getReader()
				.getName())) {

				case 0 :
				case 1 :
				case 2 :
					readShapeBody();
					return shape;

				default : {
					return null;
				}
			}

		} catch (Exception e) {
			// Failures and non-shape elements both give null, so callers cannot tell them apart.
			return null;
		}
	}

	/**
	 * Parses the shape element at the current position.
	 * 
	 * @throws Exception
	 */
	private void readShapeBody() throws Exception {

		// Saved before any reading because seekElement is given this name to walk the element's
		// children.
		String aTag = getReader().getName();

		// Shape object
		shape = new Block(parser.getRoot(), (byte) 0);

		// Paired with parser.endNode(18) after the child loop; an exception in between skips that
		// call.
		parser.advanceTo(shape);

		// Shape
		RenderOptions flowShape = new RenderOptions(tagIdOf(aTag));
		shape.setDmlNode(flowShape);

		if (flowShape.getKind() == 8) {
			parser.getState().setHasWordprocessingShapes(true);
		}

		// Element attributes
		flowShape.setNormalEastAsianFlow(getReader()
			.getBooleanAttribute("normalEastAsianFlow", false));

		flowShape.setModelId(ValueMaps
			.parseValue(getReader().getAttributeValue("modelId", "")));

		getReader().rewind();

		while (getReader().seekElement(aTag)) {
			switch (SHAPE_TAGS.indexOf(getReader()
				.getName())) {

				case 3 : // spPr
					ShapePropsReader.readShapeProperties(parser, flowShape);
					break;

				case 4 : // style
					flowShape.setGeometry(StyleReader2.readStyle(getReader()));
					break;

				case 5 : // txbx
					readTextBox();
					break;

				case 6 : // linkedTxbx
					shape
						.setLinkedTextBoxId(getReader()
							.getIntAttribute("id", 0));
					shape
						.setLinkedTextBoxSequence(getReader()
							.getIntAttribute("seq", 0));
					break;

				case 7 : // txSp
					flowShape.setGeometry(TextBodyParser.parseTxSp(parser));
					break;

				case 8 : // txBody
					// txBody, bodyPr and txXfrm create the TextShape lazily so they fill one
					// geometry in any order, but style and txSp replace the geometry outright,
					// dropping whatever earlier children put there.
					if (flowShape.getGeometry() == null) {
						flowShape.setGeometry(new TextShape());
					}
					TextBodyParser.parseTxBody(parser, flowShape.getGeometry()
						.getTextBody(), "txBody");
					break;

				case 9 : // bodyPr
					if (flowShape.getGeometry() == null) {
						flowShape.setGeometry(new TextShape());
					}
					TextBodyParser.parseTextProps(getReader(), flowShape.getGeometry()
						.getTextBody().getProperties());
					break;

				case 10 : // txXfrm
					if (flowShape.getGeometry() == null) {
						flowShape.setGeometry(new TextShape());
					}

					flowShape.getGeometry().setProps(
						XfrmReader.readTransform(getReader()));
					break;

				case 11 : // nvSpPr
					// Whichever of nvSpPr, nvCxnSpPr, cNvPr, cNvSpPr and cNvCnPr comes first
					// decides whether the holder is a BoolFlagNode or a BorderNode; later ones
					// reuse it.
					if (flowShape.getNonVisualProperties() == null) {
						flowShape.setNonVisualProperties(new BoolFlagNode());
					}
					ShapePropsReader.readNonVisualProperties(flowShape.getNonVisualProperties(), parser);
					break;

				case 12 : // nvCxnSpPr
					if (flowShape.getNonVisualProperties() == null) {
						flowShape.setNonVisualProperties(new BorderNode());
					}
					ShapePropsReader.readNonVisualProperties(flowShape.getNonVisualProperties(), parser);
					break;

				case 13 : // cNvPr
					if (flowShape.getNonVisualProperties() == null) {
						// Kind 1 gets a BorderNode, every other kind a BoolFlagNode.
						if (flowShape.getKind() == 1) {
							flowShape.setNonVisualProperties(new BorderNode());
						} else {
							flowShape.setNonVisualProperties(new BoolFlagNode());
						}
					}
					ShapePropsReader.readDrawingProperties(flowShape.getOwnerRef().getNonVisualProps(), parser);
					break;

				case 14 : // cNvSpPr
					if (flowShape.getNonVisualProperties() == null) {
						flowShape.setNonVisualProperties(new BoolFlagNode());
					}
					flowShape.getNonVisualProperties().setLocks(
						ShapePropsReader.readLocks(getReader()));
					break;
				case 15 : // cNvCnPr
					if (flowShape.getNonVisualProperties() == null) {
						flowShape.setNonVisualProperties(new BorderNode());
					}
					flowShape.getNonVisualProperties().setLocks(
						ShapePropsReader.readLocks(getReader()));
					break;
				default : {
					// Children outside the listed tags go to rejectTag.
					rejectTag(getReader());
				}
			}
		}

		// Closes the node opened by advanceTo.
		parser.endNode(18);

	}

	/**
	 * Reads a text box element.
	 */
	private void readTextBox() throws Exception {
		// An absent id gives 0.
		shape.setTextBoxId(getReader().getIntAttribute("id", 0));
		while (getReader().seekElement("txbx")) {
			switch (SHAPE_TAGS.indexOf(getReader()
				.getName())) {
				case 16 : // txbxContent
					// The current node must be a Container; otherwise the cast throws
					// ClassCastException and readShape returns null.
					parser.readContainer((Container) parser.currentNode());
					break;
				default : {
					rejectTag(getReader());
				}
			}
		}
	}
	

	/** Gets reader from parser. */
	private XmlReader getReader() {
		return parser.getReader();
	}

}
