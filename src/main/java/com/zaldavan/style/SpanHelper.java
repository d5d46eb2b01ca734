package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.FloatPairBits;
import imaging.MathUtil;
import imaging.PackedPointF;
import imaging.StringUtils2;
import imaging.NumberFormat2;

/**
 * Writes drawing objects (groups, lines, connectors, rectangles, ellipses, custom shapes and frames) as draw elements.
 */
class SpanHelper
{
	/**
	 * All four writers get this same context, so they write through the same XML writer and style
	 * state.
	 */
	private ExportContext context;

	private TextContentImporter clipWriter;
	private StyleWriter styleWriter;
	private ImageHandler imageWriter;
	private EmbeddedObjectWriter objectWriter;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The XML writer context
	 */
	SpanHelper(ExportContext context)
	{
		this.context = context;

		this.clipWriter = new TextContentImporter(this.context);

		this.styleWriter = new StyleWriter(this.context);

		this.imageWriter = new ImageHandler(this.context);

		this.objectWriter = new EmbeddedObjectWriter(this.context);
	}

	/**
	 * Writes the opening elements corresponding to an object
	 * 
	 * @return 1 when the object was written as a script element, else 0
	 */
	int exportObject(Container node) throws Exception
	{
		// A script element is written whole here and the caller gets 1; every other path returns
		// 0.
		if (exportScript(node))
		{
			return 1;
		}

		if (skipObject(node))
		{
			return 0;
		}

		// Header mode writes only the anchor and text-box styles and no draw elements. Mode 5
		// registers the styles named by attributes instead of writing drawables.
		if (this.context.isHeaderMode())
		{
			exportAnchors(node);

		}
			else
			{
				if( this.context.getMode() == 5)
					exportProperties( node);
				else
					exportDrawable( node);
			}

		// This runs in every mode once the object is not skipped. It only acts on custom shapes
		// whose text path is enabled and holds text.
		exportTextLines(node);

		return 0;
	}

	/**
	 * Write a drawable element.
	 *
	 * @param node current DOM (inline) node
	 */
	private void exportDrawable( Container node) throws Exception
	{
		// exportNode closes this span using the same test, so needsTextBoxWrap must give the same
		// answer for both calls.
		if( needsTextBoxWrap( node))
			this.clipWriter.startSpan();

		// The order of these tests must match the chain in exportNode, or the closing tag will not
		// match the opening one. A shape type 1 node with an enabled text box is not a rectangle
		// and falls through to the frame.
		if (node instanceof Columns)
			{
			exportGroup( node);
			}
		else
		if( node.getShapeType() == 20)
			exportLine(( Block)node, "draw:line");
		else
		if( isGroupType( node.getShapeType()))
			exportLine(( Block)node, "draw:connector");
		else
		if( isRectangle( node))
			exportRect(( Block)node, "draw:rect");
		else
		if( node.getShapeType() == 3)
			exportRect(( Block)node, "draw:ellipse");
		else
		if( isCustomShape( node))
			exportCustomShape((Block) node);
		else
		if( isTextFrame( node) == false)
			exportFrame( node);

		// Both run after the shape element is opened, so the text box and image are written inside
		// it; each returns early when it does not apply.
		exportTextBox( node);
		exportImage( node);
	}

	/**
	 * Writes an image or embedded object element.
	 */
	private void exportImage(Container node) throws Exception
	{
		Block block = Cast.as(node, Block.class);

		if (block == null)
		{
			return;
		}

		// An embedded object wins over the image flags.
		if (block.isOleObject() == true)
		{
			this.objectWriter.write(block);

		}
			else
				if (block.isImage() == true || block.isLinkedImage() == true)
					this.imageWriter.writeImage("draw:image", block);
	}

	/**
	 * Writes the style for anchors, doesn't actually create elements.
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportAnchors(Container node) throws Exception
	{
		if (needsTextBoxWrap(node))
			this.styleWriter.writeTextOrGraphicStyle(node, true);

		if (needsAnchor(node))
			this.styleWriter.writeTextOrGraphicStyle(node, false);
	}

	/**
	 * Write a single DRAWING-TEXT-BOX element.
	 */
	private void exportTextBox(Container node) throws Exception
	{
		// exportNode closes this element using the same needsTextBox test.
		if (!needsTextBox(node))
		{
			return;
		}

		XmlWriter2 xmlWriter = this.context.getXmlWriter();

		xmlWriter.openElement("draw:text-box");

		// hasMinHeight needs a positive height, so at most one of the two fo:min-height attributes
		// is added.
		if (hasMinHeight(node))
		{
			xmlWriter.writeOptionalAttribute("fo:min-height", AttributeUtil.formatLength(FloatPairBits.highFloat(node.getSize())));
		}

		// A zero or negative height or width is written as a 0cm minimum, never as a negative
		// length.
		if (FloatPairBits.highFloat(node.getSize()) <= 0)
		{
			xmlWriter.writeOptionalAttribute("fo:min-height", "0cm");
		}

		if (FloatPairBits.lowFloat(node.getSize()) <= 0)
		{
			xmlWriter.writeOptionalAttribute("fo:min-width", "0cm");
		}
	}

	/**
	 * @return true if we can, and should, recover min-height
	 */
	private static boolean hasMinHeight(Container node)
	{
		AttributeReader attributes = node.getAttributes();

		// Attribute 190 must hold Boolean true and attribute 4132 must be present; a missing value
		// means no min-height.
		Object keepZeroHeight = attributes.getObject(190);
		if (keepZeroHeight == null || (Boolean) keepZeroHeight != true)
		{
			return false;
		}

		Object minHeight = attributes.getObject(4132);
		return minHeight != null && FloatPairBits.highFloat(node.getSize()) > 0;
	}

	/**
	 * Writes a single DRAWING-FRAME element.
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportFrame(Container node) throws Exception
	{
		XmlWriter2 xmlWriter = this.context.getXmlWriter();

		// The link wrapper opens before the frame. exportNode closes draw:a after draw:frame,
		// using the same hasHyperlink test.
		if (hasHyperlink(node))
		{
			xmlWriter.getNamespacePrefix("draw:a");

			xmlWriter.writeRawAttribute("xlink:type", "simple");
			xmlWriter.writeRawAttribute("xlink:href", node.getHyperlink());
			xmlWriter.writeOpenTag("office:target-frame-name", node.getHyperlinkTarget());
		}

		exportFrameGeometry( node, "draw:frame");
	}

	/**
	 * @return true when a frame has a hyperlink and its parent is not a group
	 */
	private static boolean hasHyperlink(Container node)
	{
		// Frames directly inside a group get no link wrapper.
		return Checks.hasText(node.getHyperlink()) && !(node.getParent() instanceof Columns);
	}

	/**
	 * Write a script element
	 * 
	 * @return false when the object was not a script element
	 */
	private boolean exportScript(Container object) throws Exception
	{
		if (isScript(object) == false)
		{
			return false;
		}

		XmlWriter2 xmlWriter = this.context.getXmlWriter();

		Block block = (Block) object;

		xmlWriter.getNamespacePrefix("text:script");
		xmlWriter.writeOpenTag("script:language", "JavaScript");

		xmlWriter.writeText( block.getScriptText());
		xmlWriter.writeEndTag("text:script");

		return true;
	}

	private boolean isScript(Container node)
	{
		Block block = Cast.as(node, Block.class);
		Object javaScript = node.getAttributes().getObject(952);

		// Scripts are taken only outside header mode and mode 5. Attribute 952 must be Boolean
		// true and the script type exactly "text/javascript".
		return block != null == true
			&& this.context.isHeaderMode() == false
			&& this.context.getMode() != 5
			&& javaScript != null == true
			&& (Boolean) javaScript == true
			&& "text/javascript".equals(block.getScriptType());
	}

	/**
	 * Writes each line of the shape's text path as a separate frame.
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportTextLines(Container node) throws Exception
	{
		if (hasTextLines(node) == false)
		{
			return;
		}

		char newLine = '\n';

		// Each piece of the text path split at '\n' becomes its own frame that copies the node's
		// format; "A\nB" gives two frames.
		for (String line : StringUtils2.splitOnChar((( Block) node).getExtras().getName(), newLine))
		{
			Block frame = new Block(this.context.getDocument());
			frame.setAttributes(node.getAttributes());
			frame.appendChild(new Document3(this.context.getDocument()));

			frame.getFirstParagraph().appendChild(new TextElement2(this.context.getDocument(), line));

			frame.accept(this.context);
		}
	}

	/**
	 * @return true when the custom shape has an enabled text path with text
	 */
	private static boolean hasTextLines(Container node) throws Exception
	{
		Block block = Cast.as(node, Block.class);

		return block != null && isCustomShape(node) && block.getExtras().isAutoSize() && Checks.hasText(block.getExtras().getName());
	}

	/**
	 * Writes a single DRAWING-CUSTOM-SHAPE element.
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportCustomShape(Block node) throws Exception
	{
		// exportNode resets this flag after it closes draw:custom-shape.
		this.context.setInCustomShape(true);

		ShapeWriter4 shapeWriter = new ShapeWriter4(this.context);

		// Position, size and style attributes are written before the geometry output that
		// writeGeometry adds.
		exportFrameGeometry((Container) node, "draw:custom-shape");

		shapeWriter.writeGeometry(node);
	}

	/**
	 * @return true when the current object should not be exported
	 */
	private boolean skipObject(Container node) throws Exception
	{
		// Mode 6 skips every object.
		if (this.context.getMode() == 6)
		{
			return true;
		}

		// A group whose children are all skipped is skipped too, and an empty group counts as all
		// skipped.
		if (allChildrenSkipped(node))
		{
			return true;
		}

		if (this.context.isInlineNode(node) == false && this.context.isDocumentMode())
		{
			return true;
		}

		if (node.getAncestor(19) != null)
		{
			return true;
		}

		Block objectData = Cast.as(node, Block.class);
		// Only Blocks are filtered here; other containers such as groups pass.
		if (objectData != null && (isNotText(objectData) || !isPlainShape(objectData) || this.context.isShapeExportSuppressed()))
		{
			return true;
		}

		return false;
	}

	/**
	 * @return true if the node is a group and all its children are skipped
	 */
	private boolean allChildrenSkipped(Container container) throws Exception
	{
		if ((container instanceof Columns) == false)
		{
			return false;
		}

		// Children that are not Containers are ignored, and nested groups recurse through
		// skipObject.
		for (BookmarkElement node : (Iterable<BookmarkElement>) container.getChildNodes())
		{
			if ((node instanceof Container) && !skipObject(Cast.as(node, Container.class)))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * @return true when the block is neither an image nor an embedded object, or its picture holds bytes or is
	 *         linked
	 */
	private static boolean isPlainShape(Block block) throws Exception
	{
		// The picture's bytes and link are read only for images and embedded objects, because of
		// short-circuiting.
		return (block.isImage() || block.isOleObject()) == false || block.hasImage() || block.isLinkedImage();
	}

	/**
	 * Registers the styles given by the attributes of a DOM node.
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportProperties(Container node)
	{
		AttributeReader attributes = node.getAttributes();

		for (int x = 0; x < attributes.size(); x++)
		{
			int atom = attributes.keyAt(x);

			Object value = attributes.valueAt(x);
			// Null values are skipped. Values for keys 462, 464 and 465 must be Integers, or the
			// cast fails.
			if (value == null)
			{
				continue;
			}

			switch (atom)
			{
				case 462:
					applyPageBreak(node, value);
					break;

				case 464:
					this.context.registerStyle(attributes, (Integer) value, true);
					break;

				case 465:
					this.context.registerStyle(attributes, (Integer) value, false);
					break;
			}
		}
	}

	private void applyPageBreak(Container node, Object value)
	{
		int pageBreak = (Integer) value;

		DashStyle border = FormatMappings.lineStyleProperties(node, this.context.getStrokeDashes().size());

		// The line style is added only when no style of that name exists yet, so repeated nodes
		// register it once.
		if (pageBreak != 0 && pageBreak != 0 && this.context.getStrokeDashes().find(border.getName(), null, false, false) == null)
		{
			this.context.getStrokeDashes().add(border, false, false);
		}
	}

	/**
	 * @param id
	 * 		shape type
	 * @return true when the shape type is written as a draw:connector element
	 */
	private static boolean isGroupType(int id)
	{
		// Only type 32 is written as draw:connector.
		switch (id)
		{
			case 32:
				return true;
		}

		return false;
	}

	/**
	 * @return true when this kind of Block is not exported
	 */
	private static boolean isNotText(Block block) throws Exception
	{
		return isTextual(block) == false;
	}

	/**
	 * @return true when this kind of Block is exported
	 */
	private static boolean isTextual(Block block) throws Exception
	{
		int type = block.getShapeType();

		return isFloating(block) || isPlainShape(block) || block.isLinkedImage() || block.isOleObject()
			|| type == 20 || type == 1 || type == 3 || isGroupType(type) || isCustomShape(block) == true;
	}

	/**
	 * @return true when the node should be rendered through the tag draw:custom-shape
	 */
	private static boolean isCustomShape(Container node) throws Exception
	{
		int type = node.getShapeType();

		// Linked images and the listed types are excluded, so every other type, including unknown
		// ones, becomes a custom shape.
		return !(node instanceof Block == true && Cast.as(node, Block.class).isLinkedImage()) && type != 75 && type != 202
			&& type != -1 && type != -2 && type != 201 && type != 1 && type != 3 && type != 20
			&& type != 37 && type != 189 && type != 190 && type != 191 && type != 192
			&& type != 193 && type != 194 && type != 195 && type != 196 && type != 197
			&& type != 198 && type != 199 && type != 200 && type != 24 && type != 25
			&& type != 26 && type != 27 && type != 28 && type != 29 && type != 30
			&& type != 31;
	}

	/**
	 * @return true when the Block is an image, a graphic frame, a line, an ellipse or a custom shape
	 */
	static boolean isConnectable(Block node) throws Exception
	{
		return node.isImage() || node.isGraphicFrame() || node.getShapeType() == 20 || node.getShapeType() == 3
			|| SpanHelper.isCustomShape(node);
	}

	/**
	 * @return true if the block is written with a text box
	 */
	private static boolean isFloating(Block node) throws Exception
	{
		// && binds tighter than ||. Type 202 is always floating; any other type needs a text box,
		// must not be connectable, and needs the text box enabled.
		return node.getShapeType() == 202 || node.getTextBox() != null && SpanHelper.isConnectable(node) == false
			&& node.hasTextbox();
	}

	/**
	 * Writes the anchoring style corresponding to the given object.
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportAnchorType(Container node) throws Exception
	{
		XmlWriter2 xmlWriter = this.context.getXmlWriter();

		// Inline wins over page, and page wins over char. When none applies, no anchor-type
		// attribute is written.
		if (node.isInline() == true)
		{
			xmlWriter.writeRawAttribute("text:anchor-type", "as-char");

		}
			else
				if (isPageAnchored(node))
				{
					xmlWriter.writeRawAttribute("text:anchor-type", "page");

				}
					else
						if (isCharAnchored(node))
						{
							xmlWriter.writeRawAttribute("text:anchor-type", "char");
						}
	}

	/**
	 * @return true if object is relative to the page
	 */
	private static boolean isPageAnchored(Container node)
	{
		// Both the horizontal and the vertical relative position must be 1.
		return node.getRelativeHorizontalPosition() == RelativeHorizontalPosition.PAGE && node.getRelativeVerticalPosition() == RelativeVerticalPosition.PAGE;
	}

	/**
	 * @return true if object is anchored to a character
	 */
	private static boolean isCharAnchored(Container node) throws Exception
	{
		return node.isImage() || node.isOleObject() || node instanceof Block && isFloating(Cast.as(node, Block.class));
	}

	/**
	 * Writes the closing tags corresponding to an object.
	 * 
	 * @return 0 when processed
	 */
	int exportNode(Container node) throws Exception
	{
		// These are the same skip and mode tests as exportObject, so closing tags are written only
		// where opening ones were.
		if (skipObject(node))
		{
			return 0;
		}

		if (this.context.isHeaderMode() || this.context.getMode() == 5)
		{
			return 0;
		}

		XmlWriter2 xmlWriter = this.context.getXmlWriter();

		if (needsTextBox(node))
			xmlWriter.closeElement("draw:text-box");

		// optional description
		if (Checks.hasText(node.getDescription()))
			xmlWriter.writeElement("svg:desc", node.getDescription());

		// Same order as the chain in exportDrawable, so each element closes under the name it was
		// opened with.
		if (node instanceof Columns)
			{
			xmlWriter.writeEndTag("draw:g");
			}
		else
		// specialized elements
		if (node.getShapeType() == 20)
			xmlWriter.writeEndTag("draw:line");
		else
		if (isGroupType(node.getShapeType()))
			xmlWriter.writeEndTag("draw:connector");
		else
		if (isRectangle(node))
			xmlWriter.writeEndTag("draw:rect");
		else
		if (node.getShapeType() == 3)
			xmlWriter.writeEndTag("draw:ellipse");
		else
		if (isCustomShape(node))
		{
			xmlWriter.writeEndTag("draw:custom-shape");
			this.context.setInCustomShape(false);

		}
			else
			if (isTextFrame(node) == false)
			{
				// draw:a was opened before draw:frame, so it closes after it.
				xmlWriter.writeEndTag("draw:frame");

				if (hasHyperlink(node))
				{
					xmlWriter.writeEndTag("draw:a");
				}
			}

		if (needsTextBoxWrap( node))
			this.clipWriter.endSpan();

		return 0;
	}

	/**
	 * Writes the common style information (style name, anchor type, transform and z-index) of a drawing element.
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportStyle(Container node) throws Exception
	{
		this.context.getXmlWriter().writeRawAttribute("draw:style-name", this.styleWriter.nextFrameName());

		exportAnchorType(node);
		exportTransform(node);

		// A negative z-order is written as 0.
		this.context.getXmlWriter().writeOpenTag("draw:z-index", Integer.toString(node.getZOrder() < 0 ? 0 : node.getZOrder()));
	}

	/**
	 * Writes the transform matrix corresponding to the node rotation, if such is set.
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportTransform(Container node)
	{
		// Without rotation no transform is written, and the shape writers emit absolute svg:x and
		// svg:y instead.
		if (MathUtil.isZero(node.getRotation()))
		{
			return;
		}

		long position = node.toAbsolutePosition(PackedPointF.pack((float) node.getLeft(), (float) node.getTop()));
		long size = node.getSize();

		// The shape is centred on the origin, rotated by the negated angle, then moved to its
		// centre. Example: size 4 x 2 at (1, 1), rotated 90, gives translate(-2 -1), an angle of
		// about -1.5708 and translate(3 2).
		float dx = FloatPairBits.lowFloat(size) / 2.0F;
		float dy = FloatPairBits.highFloat(size) / 2.0F;

		String rotateOrigin = AttributeUtil.formatLength(-dx);
		String rotateXY = AttributeUtil.formatLength(-dy);
		String rotatePhi = NumberFormat2.formatDoubleNineDigits(Math.PI * -node.getRotation() / 180.0);
		String translateOx = AttributeUtil.formatLength(PackedPointF.getX(position) + dx);
		String translateOy = AttributeUtil.formatLength(PackedPointF.getY(position) + dy);

		String transform = StringUtils2.format("translate({0} {1}) rotate ({2}) translate({3} {4})", rotateOrigin, rotateXY, rotatePhi, translateOx, translateOy);

		this.context.getXmlWriter().writeRawAttribute("draw:transform", transform);
	}

	/**
	 * Writes position and size information for line nodes
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportLine(Block node, String prefix) throws Exception
	{
		// Both endpoints start at the absolute top-left, and the flip orientation picks which
		// coordinates get the size. Example: (1, 1) with size 3 x 2 gives (1,1)-(4,3) by default
		// and (4,1)-(1,3) for flip 1.
		long position = node.toAbsolutePosition(PackedPointF.pack((float) node.getLeft(), (float) node.getTop()));

		double x1 = PackedPointF.getX(position);
		double x2 = PackedPointF.getX(position);
		double y1 = PackedPointF.getY(position);
		double y2 = PackedPointF.getY(position);
		double dx = clampSize(node, FloatPairBits.lowFloat(node.getSize()));
		double dy = clampSize(node, FloatPairBits.highFloat(node.getSize()));

		switch (node.getFlip())
		{
			case 1:
				x1 += dx;
				y2 += dy;
				break;

			case 2:
				x2 += dx;
				y1 += dy;
				break;

			case 3:
				x1 += dx;
				y1 += dy;
				break;

			default:
				x2 += dx;
				y2 += dy;
				break;
		}

		XmlWriter2 xmlWriter = this.context.getXmlWriter();

		xmlWriter.getNamespacePrefix(prefix);

		xmlWriter.writeRawAttribute("draw:type", FormatMappings.curveTypeName( node.getConnectorType()));

		xmlWriter.writeRawAttribute("svg:x1", AttributeUtil.formatLength(x1));
		xmlWriter.writeRawAttribute("svg:y1", AttributeUtil.formatLength(y1));
		xmlWriter.writeRawAttribute("svg:x2", AttributeUtil.formatLength(x2));
		xmlWriter.writeRawAttribute("svg:y2", AttributeUtil.formatLength(y2));

		exportStyle( node);
	}

	/**
	 * Writes position and size information for rectangular and elliptical nodes
	 * 
	 * @param node
	 * 		DOM node
	 */
	private void exportRect(Block node, String prefix) throws Exception
	{
		XmlWriter2 xmlWriter = this.context.getXmlWriter();

		xmlWriter.getNamespacePrefix(prefix);

		if (MathUtil.isZero(node.getRotation()))
		{
			long position = node.toAbsolutePosition(PackedPointF.pack((float) node.getLeft(), (float) node.getTop()));

			xmlWriter.writeRawAttribute("svg:x", AttributeUtil.formatLength(PackedPointF.getX(position)));
			xmlWriter.writeRawAttribute("svg:y", AttributeUtil.formatLength(PackedPointF.getY(position)));

		}
			else
			{
				// rotated objects are positioned through the transform
				xmlWriter.writeRawAttribute("svg:x", "0cm");
				xmlWriter.writeRawAttribute("svg:y", "0cm");
			}

		xmlWriter.writeRawAttribute("svg:width", AttributeUtil.formatLength(clampSize(node, FloatPairBits.lowFloat(node.getSize()))));
		xmlWriter.writeRawAttribute("svg:height", AttributeUtil.formatLength(clampSize(node, FloatPairBits.highFloat(node.getSize()))));

		exportStyle( node);
	}

	/**
	 * Writes position and size information for custom shapes and frames.
	 * 
	 * @param node
	 *            DOM node
	 */
	private void exportFrameGeometry(Container node, String prefix) throws Exception
	{
		XmlWriter2 xmlWriter = this.context.getXmlWriter();

		boolean hasRotation = !MathUtil.isZero(node.getRotation());

		Block block = Cast.as(node, Block.class);

		boolean hasFrame = block != null && block.isStroked();
		// The stroke weight widens the frame only when it is not rotated. Example: x 2, stroke
		// 0.1, width 5 gives svg:x 1.9 and svg:width 5.2.
		double lineWidth = hasFrame && hasRotation == false ? block.getStrokeWeight() : 0.0;

		xmlWriter.getNamespacePrefix(prefix);

		if (hasRotation == false)
		{
			long position = node.toAbsolutePosition(PackedPointF.pack((float) node.getLeft(), (float) node.getTop()));

			xmlWriter.writeRawAttribute("svg:x", AttributeUtil.formatLength(PackedPointF.getX(position) - lineWidth));

			double y = PackedPointF.getY(position) - lineWidth;

			// When attribute 914 holds 3, y is negated; a non-Integer value there fails the cast.
			if( node.getAttributes().containsKey( 914) && ( Integer)node.getAttributes().getObject( 914) == 3)
				y = - y;

			xmlWriter.writeRawAttribute("svg:y", AttributeUtil.formatLength(y));

		}
			else
			{
				// rotated objects are positioned through the transform
				xmlWriter.writeRawAttribute("svg:x", "0cm");
				xmlWriter.writeRawAttribute("svg:y", "0cm");
			}

		long size = node.getSize();
		// A non-positive width or height is left out entirely.
		if (FloatPairBits.lowFloat(size) > 0)
			xmlWriter.writeRawAttribute("svg:width", scaledSize(lineWidth, FloatPairBits.lowFloat(size)));

		if (FloatPairBits.highFloat(size) > 0)
			xmlWriter.writeRawAttribute("svg:height", scaledSize(lineWidth, FloatPairBits.highFloat(size)));

		exportStyle( node);
	}

	/**
	 * @return the size widened by the line width on both sides, or 0cm when the size is zero
	 */
	private static String scaledSize(double dimension, double offset)
	{
		// The first argument is the line width and the second is the size: size 5 with width 0.1
		// gives 5.2.
		return MathUtil.isZero(offset) ? "0cm" : AttributeUtil.formatLength(offset + dimension * 2.0);
	}

	/**
	 * Writes position and size information for grouped elements.
	 * 
	 * @param node
	 *            DOM node
	 */
	private void exportGroup(Container node) throws Exception
	{
		this.context.getXmlWriter().getNamespacePrefix("draw:g");

		exportStyle( node);
	}

	/**
	 * @return true when the node holds a single frame that holds a single image, and the node's parent is a group
	 */
	private static boolean isWrappedInFrame(Container node)
	{
		if (node.getChildNodes().getCount() != 1)
		{
			return false;
		}

		Document3 frame = Cast.as(node.getChildNodes().get(0), Document3.class);
		if (frame == null || frame.getChildNodes().getCount() != 1)
		{
			return false;
		}

		Block block = Cast.as(frame.getChildNodes().get(0), Block.class);
		return block != null && block.isImage() && node.getParent() instanceof Columns;
	}

	/**
	 * @return true when the current image is the only content of a frame inside a text box block
	 */
	private static boolean isTextFrame(Container node) throws Exception
	{
		Document3 frame = node.getParentParagraph();

		// isAnchoredToFrame runs first and rejects a null frame before its parent is read.
		return isAnchoredToFrame(node, frame) && frame.getParent() instanceof Block
			&& isFloating((Block) frame.getParent()) && hasOnlyFrameChild(frame);
	}

	/**
	 * @return true when the frame's parent has at most one child and lies inside a group
	 */
	private static boolean hasOnlyFrameChild(Document3 frame)
	{
		return frame.getParent().getChildNodes().getCount() <= 1
			&& frame.getParent().getParent() instanceof Columns;
	}

	/**
	 * @return true if the object is an image and the frame has exactly one child
	 */
	private static boolean isAnchoredToFrame(Container node, Document3 frame)
	{
		return node.isImage() && frame != null && frame.getChildNodes().getCount() == 1;
	}

	/**
	 * @return true when the object should be wrapped in a span
	 */
	private static boolean needsTextBoxWrap(Container node) throws Exception
	{
		Document3 frame = node.getParentParagraph();

		// The node must be inline with text wrapping. It must also either not be an image,
		// embedded object or linked image, or sit in a frame whose parent has several children
		// inside a group.
		return node.isInline() && node.hasTextWrapping()
			&& (node.isImage() == false && node.isOleObject() == false && (!(node instanceof Block) || Cast.as(node, Block.class).isLinkedImage() == false)
			|| frame != null && frame.getParent() != null && frame.getParent().getChildNodes().getCount() > 1
			&& frame.getParent().getParent() instanceof Columns);
	}

	/**
	 * @return true when the object requires a DRAWING-TEXT-BOX element
	 */
	private static boolean needsTextBox(Container node) throws Exception
	{
		Block block = Cast.as(node, Block.class);

		// Floating blocks get a text box unless they are an image wrapped in a single frame inside
		// a group.
		return block != null && isFloating(block) && isWrappedInFrame(node) == false;
	}

	/**
	 * @return true when the anchoring style should be written for the object
	 */
	private static boolean needsAnchor(Container node) throws Exception
	{
		int type = node.getShapeType();

		// Anything that isTextFrame rejects qualifies, so most nodes get an anchoring style.
		return node instanceof Columns || type == 20 || type == 3
			|| type == 1 && (((Block) node).getTextBox() == null || node.hasTextbox() == false)
			|| !isTextFrame(node);
	}

	/**
	 * @return true when the node is written as a draw:rect element
	 */
	private static boolean isRectangle(Container node)
	{
		return node.getShapeType() == 1 && (((Block) node).getTextBox() == null || node.hasTextbox() == false);
	}

	/**
	 * Limits a size to 1584, unless the node has no parent.
	 */
	private static double clampSize( Block node, double size)
	{
		// Example: 2000 becomes 1584 for a node with a parent but stays 2000 for one without; 1584
		// itself is kept.
		if( size > 1584)
			return node.getParent() == null ? size : 1584;
		else
			return size;
	}
}
