/*
 * Reads the attributes of a draw:object element from the import context's shared XML reader, finds
 * the embedded object's content.xml in the zip package, and then either rebuilds the MathML body
 * as a tree of Paragraph nodes or packs the object's files into an embedded OLE package. The
 * constructor must run first, because it sets objectPath and the private reader, and convert
 * branches on whether that reader exists and on the object's media type. parseElements is the
 * recursive core. It dispatches each child element by its index in tagNames, builds a node for it,
 * parses the element's children into that node, and hands it to appendNode. Along the way it
 * threads an operatorIndex that counts the arguments already placed, so helpers can pick the row
 * kind for each argument position. Tokens, under/over markers, function applicators and n-ary
 * operators go through helpers that may rewrite, clone or remove nodes already built.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.Cast;
import imaging.Checks;
import imaging.MathUtil;
import imaging.StringUtils2;

/** MathML body to MathObject
 **/
class FormulaImporter {

	/**
	 * Import context that supplies the document, the zip package, error reporting and a shared XML
	 * reader; that reader is positioned on the draw:object element when the constructor runs.
	 */
	private OdfImportContext writer;
	/**
	 * Reader over the object's content.xml; it stays null when that entry is missing, and convert
	 * then imports the object as an image.
	 */
	private XmlStreamReader reader;
	/**
	 * Package folder of the object, taken from xlink:href, for example "Object 1".
	 */
	private String objectPath;

	/**
	 * Each name's position is a case label: 0–20 in parseElements, 21–23 in
	 * parseMpaddedAttributes, 24–26 in parseFenceAttributes and 27–32 in parseMetadata, so
	 * inserting or reordering a name shifts every one of those switches.
	 */
	private static final AttributeIndex tagNames = new AttributeIndex("semantics", "mfenced", "mfrac", "msup", "msub", "msubsup", "munderover", "mmultiscripts", "mroot", "msqrt", "mtable", "mtr", "mtd", "menclose", "munder", "mover", "mpadded", "mrow", "mi", "mo", "mn", "width", "height", "depth", "open", "close", "separators", "href", "notify-on-update-of-ranges", "actuate", "show", "type", "id");

	FormulaImporter(OdfImportContext writer) throws Exception
	{
		this.writer = writer;
		// Attributes of the current element are read before skipObjectTags moves the shared reader
		// into its children.
		parseMetadata();
		skipObjectTags();

		// For example, objectPath "Object 1" gives "/Object 1/content.xml".
		String path = StringUtils2.format("/{0}/{1}", this.objectPath, "content.xml");
		PackageEntry entry = this.writer.getZipPackage().getEntry(path);
		if (entry == null)
		{
			// With no content.xml the shared reader is closed and reader stays null.
			this.writer.getXmlReader().close();
			return;
		}

		// The formula is parsed from this separate reader, not from the shared one.
		this.reader = new XmlStreamReader(entry.getContent());
	}

	void convert(OdfImportContext context, BookmarkSource curContainer, Block shapePara) throws Exception
	{
		if (this.reader == null)
		{
			//is not formula document
			shapePara.setShapeType(-2);
			ImageReader2.read(context, curContainer, shapePara);
			return;
		}

		// The media type is looked up for the object folder with a trailing slash, for example
		// "Object 1/".
		String mediaType = AttributeUtil.readMediaType(context, StringUtils2.format("{0}/", this.objectPath));
		// Only the OpenDocument formula type is parsed as MathML; any other media type is embedded
		// as a package.
		if ("application/vnd.oasis.opendocument.formula".equals(mediaType))
			processMathDocument(curContainer);
		else
			writeFormulaObject(context, curContainer, shapePara, mediaType);
	}

	private void writeFormulaObject(OdfImportContext context, BookmarkSource curContainer, Block shapePara, String mediaType) throws Exception
	{
		// The shape paragraph is appended unless the container already holds it; a null container
		// also takes the append path.
		if (curContainer == null || !curContainer.getChildNodes().contains(shapePara))
			context.appendContent(curContainer, shapePara);

		shapePara.setShapeType(-2);

		// buildManifest gathers the object's parts, and writePackage serializes them into the byte
		// stream.
		PackageWriter manifest = buildManifest(context, mediaType);
		ByteBuffer2 stream = new ByteBuffer2();
		manifest.writePackage(stream, mediaType);
		String progId = FormatMappings.progIdForMimeType(mediaType);

		//attach the embedded object package
		shapePara.getOleObject().setProgId(progId);
		// The stream is rewound after writing so that embedStream reads the package from its
		// start.
		stream.setPosition(0L);
		shapePara.getOleObject().setEmbeddedObject(OleEmbedder.embedStream(stream, progId, true));
	}

	/**
	 * Builds a package that holds META-INF/manifest.xml plus one part per file under objectPath;
	 * the root entry carries the object's media type, and each copied file is listed as text/xml.
	 */
	private PackageWriter buildManifest(OdfImportContext context, String mediaType) throws Exception
	{
		PackageWriter manifest = new PackageWriter();

		PackageEntry entry = new PackageEntry("/META-INF/manifest.xml");
		XmlWriter2 xmlManifest = new XmlWriter2(entry, true);
		xmlManifest.writeManifestRoot();
		xmlManifest.writeGroup("manifest:file-entry", "manifest:media-type", mediaType, "manifest:full-path", "/");

		for (ManifestEntry column : (Iterable<ManifestEntry>) context.getColumns())
		{
			String path = column.fullPath;
			// The source manifest is skipped because a new one is written for the package.
			if (path.endsWith("manifest.xml"))
				continue;

			String dir = StringUtils2.format("{0}/", this.getObjectPath());

			//path of object file in manifest
			String objectPath = path.replace(dir, "");

			//path of object in odf package
			String fullPath = StringUtils2.format("/{0}", path);

			// Only files inside the object folder qualify. Directory entries ending in "/" are
			// skipped, and so is the folder itself: "Object 1/" reduces to an empty objectPath and
			// fails the text check.
			if (path.startsWith(dir) && !objectPath.endsWith("/") &&
					Checks.hasText(StringUtils2.trimChar(objectPath, '/')))
			{
				manifest.getEntries().addPart(new PackageEntry(objectPath, context.getZipPackage().getEntry(fullPath).getContent()));
				xmlManifest.writeGroup("manifest:file-entry", "manifest:media-type", "text/xml", "manifest:full-path", objectPath);
			}
		}

		xmlManifest.writeEndDocument();
		// The manifest part is added last, after its XML has been closed.
		manifest.getEntries().addPart(entry);
		return manifest;
	}

	/**
	 * Uses the reader's current element name as the end tag, parses into a formula paragraph with
	 * EmptyProperty, wraps that in a paragraph with IndexProperty, and appends the wrapper to the
	 * container.
	 */
	private void processMathDocument(BookmarkSource curContainer) throws Exception
	{
		if (this.reader == null)
			return;

		Paragraph formula = new Paragraph(this.writer.getDocument(), new EmptyProperty());
		parseElements(formula, reader.getName());

		Paragraph para = new Paragraph(this.writer.getDocument(), new IndexProperty());
		para.appendChild(formula);
		curContainer.appendChild(para);
	}

	/**
	 * Reads children until endTag closes, attaching a node for each one to curNode. operatorIndex
	 * counts the arguments placed so far. scriptKind is set by msub, msubsup or munderover and is
	 * consumed by the next mrow at this level.
	 */
	private void parseElements(Paragraph curNode, String endTag) throws Exception
	{
		int operatorIndex = 0;
		int scriptKind = -1;
		Paragraph newNode = null;

		Context doc = this.writer.getDocument();
		while (this.reader.seekElement(endTag))
		{
			String tagName = this.reader.getName();

			switch (tagNames.indexOf(tagName))
			{
				case 0: // semantics
				{
					//parse child elements as though parented by this element
					parseElements(curNode, endTag);
					return;
				}
				case 1: // mfenced
				{
					newNode = new Paragraph(doc, new LineProperty());
					parseFenceAttributes(newNode);
					break;
				}
				case 2: // mfrac
				{
					newNode = new Paragraph(doc, new SizeProperty());
					parseLineThickness(newNode);
					break;
				}
				case 3: // msup
				{
					newNode = new Paragraph(doc, new BoldProperty());
					break;
				}
				case 4: // msub
				{
					// For msub, msubsup and munderover, scriptKind becomes 0, 0 and 1 in turn;
					// msup leaves it unchanged.
					scriptKind = 0;
					newNode = new Paragraph(doc, new ItalicProperty());
					break;
				}
				case 5: // msubsup
				case 6: // munderover
				{
					scriptKind = ("msubsup".equals(tagName)) ? 0 : 1;
					newNode = new Paragraph(doc, new UnderlineProperty());
					break;
				}
				case 7: // mmultiscripts
				{
					newNode = new Paragraph(doc, new ShadowProperty());
					break;
				}
				case 8: // mroot
				{
					newNode = new Paragraph(doc, new StrikeProperty());
					break;
				}
				case 9: // msqrt
				{
					// The msqrt node is a StrikeProperty paragraph with attribute 15540 set and
					// one LevelProperties(7) child.
					newNode = createSubSupRow();
					break;
				}
				case 10: // mtable
				{
					newNode = createEmptyRow();
					break;
				}
				case 11: //mtr
				{
					newNode = new Paragraph(doc, new FlagProperty());
					break;
				}
				case 12: // mtd
				{
					newNode = new Paragraph(doc, new LevelProperties(8));
					break;
				}
				case 13: // menclose
				{
					newNode = new Paragraph(doc, new FlagProperties());
					break;
				}
				case 14: // munder
				case 15: // mover
				{
					newNode = new Paragraph(doc, createAccentNode(tagName));
					break;
				}
				case 16: // mpadded
				{
					newNode = new Paragraph(doc, new FrameProperty());
					parseMpaddedAttributes(newNode);
					break;
				}
				case 17: // mrow
				{
					// createIndexedNode may parse the row itself into curNode and return null.
					// scriptKind is reset so that only the first mrow after a script element
					// receives it.
					newNode = createIndexedNode(curNode, endTag, operatorIndex++, scriptKind);
					scriptKind = -1;
					break;
				}
				case 18: // mi
				case 19: // mo
				case 20: // mn
				{
					// Token text is handled directly, and the returned index replaces the current
					// one; continue skips the generic recurse-and-append below.
					operatorIndex = parseSpecialCase(curNode, endTag, operatorIndex);
					continue;
				}
				default:
				{
					// Unknown elements are skipped together with their subtrees.
					this.reader.skipElement();
					continue;
				}
			}

			// A null node means an mrow was already merged into curNode.
			if (newNode == null)
				continue;

			// Children are parsed before the node is attached, so appendNode sees its full text
			// content.
			parseElements(newNode, tagName);

			operatorIndex = appendNode(curNode, endTag, newNode, tagName, operatorIndex);
		}
	}

	/**
	 * Either puts newNode in an argument row or appends it directly. The argument row is either a
	 * new operator node or curNode's parent, the parent being chosen when needsOperatorWrap holds
	 * and operatorIndex has reached getScriptKind(endTag). For example, with curNode style 22
	 * under "mfrac", the threshold is 2, so the third argument goes into the parent. The index
	 * advances once per new operator row or per consumed under/over marker.
	 */
	private int appendNode(Paragraph curNode, String endTag, BookmarkElement newNode, String tagName, int operatorIndex)
	{
		// parent may be null, and the helpers check for that.
		Paragraph parent = Cast.cast(curNode.getParent(), Paragraph.class);

		if (shouldWrapNode(curNode, tagName, newNode, parent))
		{
			Paragraph targetNode;

			//first child reuses operator node of parent container
			if (needsOperatorWrap(curNode.getProperties().getStyleId(), parent) && operatorIndex >= getScriptKind(endTag))
				targetNode = (Paragraph) curNode.getParent();
			else
			{
				targetNode = createOperatorNode(curNode, operatorIndex++);
				curNode.appendChild(targetNode);
			}

			targetNode.appendChild(newNode);
		}
		else //if node needs no wrapping
		{
			String textValue = newNode.getTextContent();

			//if new node is an override marker for the under-over situation
			if (isUnderOverScript(curNode, endTag, textValue))
			{
				// A single character under munder/mover, in a style-15 node with one child,
				// becomes attribute 15280 instead of a child node.
				curNode.getProperties().setAttribute(15280, textValue.charAt(0));
				operatorIndex++;
				return operatorIndex;
			}

			curNode.appendChild(newNode);
		}
		return operatorIndex;
	}

	/**
	 * Never wraps under mrow, mtr or mtd, or when curNode holds LevelProperties; otherwise wraps
	 * when curNode's properties are nested or shouldWrapInRow holds.
	 */
	private static boolean shouldWrapNode(Paragraph curNode, String endTag, BookmarkElement newNode, Paragraph parent)
	{
		return (!"mrow".equals(endTag) && !"mtr".equals(endTag) && !"mtd".equals(endTag) && //needs inner "mrow" never
				!(curNode.getProperties() instanceof LevelProperties) &&
				(curNode.getProperties().isNested() || shouldWrapInRow(newNode, parent)));
	}

	private static boolean isUnderOverScript(Paragraph curNode, String endTag, String textValue)
	{
		return ("munder".equals(endTag) || "mover".equals(endTag)) &&
				curNode.getProperties().getStyleId() == 15 &&
				textValue.length() == 1 && curNode.getChildNodes().getCount() == 1;
	}

	/**
	 * True only when the parent has exactly one child and style id 13, and the node is a text
	 * token or a paragraph with style id 8.
	 */
	private static boolean shouldWrapInRow(BookmarkElement currentNode, Paragraph parent)
	{
		Paragraph imposterPara = Cast.cast(currentNode, Paragraph.class);

		return parent != null && parent.getChildNodes().getCount() == 1 &&
				parent.getProperties().getStyleId() == 13 &&
				(currentNode instanceof TextElement2 ||
						(imposterPara != null && imposterPara.getProperties().getStyleId() == 8));
	}

	/**
	 * Style ids 22, 4, 27, 28 and 29 qualify whenever a parent exists. Style id 23 qualifies only
	 * when the parent holds LevelProperties whose style id is not 7.
	 */
	private static boolean needsOperatorWrap(int scriptId, Paragraph parent)
	{
		return parent != null &&
				(scriptId == 22 || scriptId == 4 || scriptId == 27 || scriptId == 29 || scriptId == 28 ||
						(scriptId == 23 && parent.getProperties() instanceof LevelProperties && parent.getProperties().getStyleId() != 7));
	}

	/**
	 * mtable becomes a MathMatrix with placeholders hidden.
	 */
	private Paragraph createEmptyRow()
	{
		MathMatrix props = new MathMatrix();
		props.setPlaceholderHide(true);
		return new Paragraph(this.writer.getDocument(), props);
	}

	private Paragraph createSubSupRow()
	{
		Paragraph parent = new Paragraph(this.writer.getDocument(), new StrikeProperty());
		Paragraph radical = new Paragraph(this.writer.getDocument(), new LevelProperties(7));
		parent.getProperties().setAttribute(15540, true);
		parent.appendChild(radical);
		return parent;
	}

	/**
	 * Threshold used by appendNode: 2 for multi-argument tags, 1 for mpadded and msqrt, 0 for all
	 * other tags.
	 */
	private static int getScriptKind(String endTag)
	{
		if (isMultiArgTag(endTag))
			return 2;
		if (isSpacingTag(endTag))
			return 1;
		return 0;
	}

	private static boolean isSpacingTag(String endTag)
	{
		return "mpadded".equals(endTag) || "msqrt".equals(endTag);
	}

	private static boolean isMultiArgTag(String endTag)
	{
		return "mfenced".equals(endTag) || "mfrac".equals(endTag) ||
				"msup".equals(endTag) || "msub".equals(endTag) ||
				"msubsup".equals(endTag) || "mmultiscripts".equals(endTag) || "mroot".equals(endTag);
	}

	/**
	 * Reads the token text. A single character under mover or munder sets attribute 15040 on a
	 * style-2 node or 15280 on a style-15 node and uses up one index. Any other text becomes a
	 * token node passed to appendNode.
	 */
	private int parseSpecialCase(Paragraph curNode, String endTag, int operatorIndex)
	{
		String textValue = this.reader.getText();

		//if this tag contains only a single character under munder/mover, it modifies the current node.
		if (textValue.length() == 1 && ("mover".equals(endTag) || "munder".equals(endTag)))
		{
			if (curNode.getProperties().getStyleId() == 2)
			{
				curNode.getProperties().setAttribute(15040, textValue.charAt(0));
				operatorIndex++;
				return operatorIndex;
			}
			else if (curNode.getProperties().getStyleId() == 15)
			{
				curNode.getProperties().setAttribute(15280, textValue.charAt(0));
				operatorIndex++;
				return operatorIndex;
			}
		}
		return appendNode(curNode, endTag, createToken(textValue), this.reader.getName(), operatorIndex);
	}

	private TextElement2 createToken(String token)
	{
		// Run properties use Cambria Math as default math font family
		BorderProperties props = new BorderProperties();
		// Every token run gets this font name.
		props.setFontName("Cambria Math");
		return new TextElement2(this.writer.getDocument(), token, props);
	}

	// picks the row kind for the child at operatorIndex of the given container
	private Paragraph createOperatorNode(Paragraph nodeWidget, int operatorIndex)
	{
		// 8 is the row kind for any container style or position not listed. For example, style 10
		// gives 12 at index 0 and 11 after that; styles 26 and 28 give 24 at index 1, 25 at index
		// 2, and 8 at index 0.
		int specialization = 8;
		switch (nodeWidget.getProperties().getStyleId())
		{
			case 10:
				specialization = (operatorIndex == 0) ? 12 : 11;
				break;
			case 17:
				if (operatorIndex == 1)
					specialization = 16;
				break;
			case 18:
				if (operatorIndex == 1)
					specialization = 16;
				break;
			case 19:
				// Style 19 always gets a FlagProperty row, whatever the index.
				return new Paragraph(this.writer.getDocument(), new FlagProperty());
			case 23:
				if (operatorIndex == 1)
					specialization = 7;
				break;
			case 26:
			case 28:
				if (operatorIndex == 1)
					specialization = 24;
				if (operatorIndex == 2)
					specialization = 25;
				break;
			case 27:
				if (operatorIndex == 1)
					specialization = 24;
				break;
			case 29:
				if (operatorIndex == 1)
					specialization = 25;
				break;
			default:
				specialization = 8;
				break;
		}

		return new Paragraph(this.writer.getDocument(), new LevelProperties(specialization));
	}

	/**
	 * Row kind for an mrow child, using the same mapping as createOperatorNode plus these cases:
	 * style 13 at index 0 gives 14, style 15 sets under/over flags, and style 6 keeps 8. Style 19
	 * is not listed here and falls to the default, which merges the row into curNode (after trying
	 * wrapNaryOperator) and returns null.
	 */
	private Paragraph createIndexedNode(Paragraph curNode, String endTag, int operatorIndex, int scriptKind) throws Exception
	{
		int specialization = 8;
		StyleProperties2 props = curNode.getProperties();
		switch (props.getStyleId())
		{
			case 6:
				break;
			case 10:
			{
				specialization = (operatorIndex == 0) ? 12 : 11;
				break;
			}
			case 13:
			{
				if (operatorIndex == 0)
					specialization = 14;
				break;
			}
			case 15: // munder|mover
			{
				applyUnderOverFlags(endTag, operatorIndex, props);
				break;
			}
			case 17:
			{
				if (operatorIndex == 1)
					specialization = 16;
				break;
			}
			case 18:
			{
				if (operatorIndex == 1)
					specialization = 16;
				break;
			}
			case 23:
			{
				if (operatorIndex == 1)
					specialization = 7;
				break;
			}
			case 26:
			case 28:
			{
				if (operatorIndex == 1)
					specialization = 24;
				if (operatorIndex == 2)
					specialization = 25;
				break;
			}
			case 27:
			{
				if (operatorIndex == 1)
					specialization = 24;
				break;
			}
			case 29:
			{
				if (operatorIndex == 1)
					specialization = 25;
				break;
			}
			default:
			{
				if (wrapNaryOperator(curNode, scriptKind))
					return null;

				//otherwise parse the row's children directly into the current node
				this.parseElements(curNode, "mrow");

				groupAfterFunction(curNode);

				return null;
			}
		}

		return new Paragraph(this.writer.getDocument(), new LevelProperties(specialization));
	}

	/**
	 * Flags depend on the container tag: at index 0, munder adds both 15290 and 15300; at index 1,
	 * munder adds 15300 and mover adds 15290.
	 */
	private static void applyUnderOverFlags(String tagName, int operatorIndex, StyleProperties2 props)
	{
		if (operatorIndex == 0)
		{
			if ("munder".equals(tagName))
			{
				props.addFlag(15290);
				props.addFlag(15300);
			}
		}
		if (operatorIndex == 1)
		{
			if ("munder".equals(tagName))
				props.addFlag(15300);
			if ("mover".equals(tagName))
				props.addFlag(15290);
		}
	}

	/**
	 * When a child's text is the U+2061 applicator, the child before it and everything after it
	 * move into a RowProperty group. For example, children [a, sin, U+2061, x] give ix 2, name
	 * [sin] and operand [x], and a stays in place.
	 */
	private void groupAfterFunction(Paragraph curNode) throws Exception
	{
		int ix = findFunctionMarker(curNode);
		if (ix < 0)
			return; //no need to wrap

		// The group holds clones, so removing the originals afterwards leaves it intact.
		Paragraph fcn = buildFunctionGroup(curNode, ix);

		removeFunctionMarker(curNode, ix);

		//finally put the function object into place
		curNode.appendChild(fcn);
	}

	private Paragraph buildFunctionGroup(Paragraph curNode, int ix) throws Exception
	{
		Paragraph fcn = new Paragraph(this.writer.getDocument(), new RowProperty());

		Paragraph name = new Paragraph(this.writer.getDocument(), new LevelProperties(14));
		Paragraph operand = new Paragraph(this.writer.getDocument(), new LevelProperties(8));

		fcn.appendChild(name);
		fcn.appendChild(operand);

		boolean afterFcnHint = false;
		// Starting at ix - 1 makes exactly one node before the applicator the function name.
		for (int i = ix - 1; i < curNode.getChildNodes().getCount(); i++)
		{
			BookmarkElement nd = curNode.getChildNodes().get(i);
			String text = nd.getTextContent();

			// The applicator itself is copied to neither part.
			if (text.length() == 1 && text.charAt(0) == '\u2061')
			{
				//this is the function applicator
				afterFcnHint = true;
			}
			else if (!afterFcnHint)
				name.appendChild(nd.cloneNode(true));
			else
				operand.appendChild(nd.cloneNode(true));
		}

		return fcn;
	}

	/**
	 * Removes children from the end backwards, down to ix - 1, so that earlier indexes stay valid
	 * while removing.
	 */
	private static void removeFunctionMarker(Paragraph curNode, int ix)
	{
		//remove these nodes now from the container
		for (int i = curNode.getChildNodes().getCount() - 1; i >= ix - 1; i--)
			curNode.getChildNodes().get(i).remove();
	}

	/**
	 * Returns the index of the first applicator child, or -1 when there is none.
	 */
	private static int findFunctionMarker(Paragraph curNode)
	{
		int ix = -1;
		//find the index of the function applicator: U+2061
		for (int i = 0; i < curNode.getChildNodes().getCount(); i++)
		{
			String text = curNode.getChildNodes().get(i).getTextContent();
			if (text.length() == 1 && text.charAt(0) == '\u2061')
			{
				ix = i;
				break;
			}
		}
		return ix;
	}

	/**
	 * Applies only when curNode's Paragraph parent matches isSubSupBase or isLimitBase. It adds a
	 * WrapProperty node to curNode, holding the operator character, scriptKind and copies of the
	 * scripts, then parses the rest of the current mrow into its operand. Returning true makes
	 * createIndexedNode skip the inline parse.
	 */
	private boolean wrapNaryOperator(Paragraph curNode, int scriptKind) throws Exception
	{
		if (curNode.getParent() == null || !(curNode.getParent() instanceof Paragraph))
			return false;

		Paragraph parent = Cast.cast(curNode.getParent(), Paragraph.class);

		NodeList4 items = parent.getChildNodes();
		boolean subSupBuilder = isSubSupBase(parent);

		if (!subSupBuilder && !isLimitBase(parent))
			return false;

		Context doc = this.writer.getDocument();
		Paragraph nary = new Paragraph(doc, new WrapProperty());
		StyleProperties2 props = nary.getProperties();

		// Add Nary into the current node.
		curNode.appendChild(nary);

		// The parent's first child is the operator, and only its first character is kept.
		String operatorText = items.get(0).getTextContent();
		if (Checks.hasText(operatorText))
			props.setAttribute(15045, operatorText.charAt(0));

		props.setAttribute(15510, scriptKind);

		if (subSupBuilder)
		{
			// In the sub/sup case, the parent's second and third children are copied as sub- and
			// superscript.
			nary.appendChild(items.get(1).cloneNode(true));//copy subs
			nary.appendChild(items.get(2).cloneNode(true));//copy sups
		}
		else
		{
			// In the limit case, attribute 15530 is set and the children of the parent's second
			// child are copied into one LevelProperties(24) node.
			props.setAttribute(15530, true);

			Paragraph contents = new Paragraph(doc, new LevelProperties(24));

			for (BookmarkElement child : (Iterable<BookmarkElement>) ((BookmarkSource) items.get(1)).getChildNodes())
				contents.appendChild(child.cloneNode(true));

			nary.appendChild(contents);
		}

		//finally, parse the rest of the row into the operand node
		{
			// The parent is detached before the remaining row is read; the nary keeps clones of
			// the scripts, not the originals.
			parent.remove();

			Paragraph naryOperand = new Paragraph(doc, new LevelProperties(8));
			this.parseElements(naryOperand, "mrow");

			nary.appendChild(naryOperand);
			return true;
		}
	}

	private static boolean isSubSupBase(Paragraph parent)
	{
		return (parent.getProperties().getStyleId() == 28 && parent.getChildNodes().getCount() == 3);
	}

	private static boolean isLimitBase(Paragraph parent)
	{
		int scriptId = parent.getProperties().getStyleId();
		return (scriptId == 17 ||
				scriptId == 18 ||
				scriptId == 27) && parent.getChildNodes().getCount() == 2;
	}

	/**
	 * Scans the attributes. An accent or accentunder value of "false" returns SpacingProperty with
	 * 15290 set to 0 and 15300 set to 1. Any other value of these returns AccentProperties for
	 * mover, while munder keeps scanning. Otherwise, munder returns LimitLowerElement and mover
	 * returns LimitUpperElement.
	 */
	private StyleProperties2 createAccentNode(String endTag)
	{
		while (this.reader.hasAttributesExcludingXmlns())
		{
			String tagName = this.reader.getName();
			if ("accentunder".equals(tagName) || "accent".equals(tagName))
			{
				if ("false".equals(this.reader.getValue()))
				{
					StyleProperties2 props = new SpacingProperty();
					props.setAttribute(15290, 0);
					props.setAttribute(15300, 1);
					return props;
				}
				else if ("mover".equals(endTag))
				{
					return new AccentProperties();
				}
			}
		}

		if ("munder".equals(endTag))
			return new LimitLowerElement();

		return new LimitUpperElement();
	}

	/**
	 * A zero linethickness sets 15460 to 2, and bevelled="true" sets it to 3; when both appear,
	 * the later attribute wins.
	 */
	private void parseLineThickness(Paragraph fraction)
	{
		while (this.reader.hasAttributesExcludingXmlns())
		{
			String name = this.reader.getName();

			if ("linethickness".equals(name))
			{
				int length = AttributeUtil.parseLength(this.reader.getValue());
				if (MathUtil.isZero(length))
					fraction.getProperties().setAttribute(15460, 2);
			}
			else if ("bevelled".equals(name) && "true".equals(this.reader.getValue()))
				fraction.getProperties().setAttribute(15460, 3);
		}
	}

	private void parseMpaddedAttributes(Paragraph paddedNode)
	{
		while (this.reader.hasAttributesExcludingXmlns())
		{
			// True for a three-character value starting with '0', such as "0pt" or "0em"; "0" and
			// "0.5em" give false.
			boolean value = (this.reader.getValue().length() == 3 && this.reader.getValue().charAt(0) == '0');
			switch (tagNames.indexOf(this.reader.getName()))
			{
				case 21: // width
				{
					paddedNode.getProperties().setAttribute(15450, value);
					break;
				}
				case 22: // height
				{
					paddedNode.getProperties().setAttribute(15330, value);
					break;
				}
				case 23: // depth
				{
					paddedNode.getProperties().setAttribute(15340, value);
					break;
				}
				default:
				{
					writer.reportUnexpectedTag("mpadded", this.writer.getXmlReader().getName());
					break;
				}
			}
		}
	}

	private void parseFenceAttributes(Paragraph delimiterNode)
	{
		while (this.reader.hasAttributesExcludingXmlns())
		{
			switch (tagNames.indexOf(this.reader.getName()))
			{
				case 24: // open
				{
					setAttributeChar(delimiterNode, 15180);
					break;
				}
				case 25: // close
				{
					setAttributeChar(delimiterNode, 15190);
					break;
				}
				case 26: // separators
				{
					setAttributeChar(delimiterNode, 15200);
					break;
				}
				default:
				{
					writer.reportUnexpectedTag("mfenced", this.writer.getXmlReader().getName());
					break;
				}
			}
		}
	}

	/**
	 * Only single-character values are stored, so a value such as ",;" leaves the attribute
	 * unchanged.
	 */
	private void setAttributeChar(Paragraph delimiterNode, int engId)
	{
		String attrValue = this.reader.getValue();

		if (attrValue.length() == 1)
		{
			delimiterNode.getProperties().setAttribute(engId, attrValue.charAt(0));
		}
		if ("".equals(attrValue))
		{
			//an empty value clears the character
			delimiterNode.getProperties().setAttribute(engId, (char) 0);
		}
	}

	/**
	 * Reads the draw:object attributes from the shared reader: href sets objectPath, indexes 28–32
	 * are reported as unsupported, and any other attribute is reported as unexpected.
	 */
	private void parseMetadata()
	{
		XmlStreamReader xmlReader = this.writer.getXmlReader();

		while (xmlReader.hasAttributesExcludingXmlns())
		{
			switch (tagNames.indexOf(xmlReader.getName()))
			{
				case 27: // xlink:href
				{
					// For example, "./ObjectReplacements/Obj/" becomes "./Obj/", then "Obj/", then
					// "Obj" after trimming slashes.
					this.objectPath = StringUtils2.trimChar(
							xmlReader.getValue().replace("ObjectReplacements/", "").replace("./", ""), '/');

					break;
				}
				case 28: // notify-on-update-of-ranges
				case 29: // actuate
				case 30: // show
				case 31: // type
				case 32: // id
				{
					this.writer.reportUnsupportedToken(256, false, "draw:object");
					break;
				}
				default:
				{
					this.writer.reportUnexpectedTag("draw:object", xmlReader.getName());
					break;
				}
			}
		}
	}

	// Walks the children of the object element, skipping everything other than math or document elements
	private void skipObjectTags()
	{
		XmlStreamReader xmlReader = this.writer.getXmlReader();

		// Each math or document child produces an unsupported-token report.
		while (xmlReader.seekElement("object"))
		{
			if (!("math".equals(xmlReader.getName())) && !("document".equals(xmlReader.getName())))
			{
				xmlReader.skipElement();
				continue;
			}

			this.writer.reportUnsupportedToken(1, true, "draw:object");
		}
	}

	private String getObjectPath()
	{
		return objectPath;
	}
}
