/*
 * Reads three XML forms of an embedded or linked object and attaches the result to a shape Block.
 * readControl and readOleObject parse the current element's attributes and find the shape
 * registered under its shape id, or create a new Block. They wrap the object data in an OLE
 * storage root, which receives a name record and a default info record before it is handed to the
 * shape's OleObject. readOleLink instead fills in link or embedding details on an already
 * registered shape and then reads its child elements. All three share the OLE_ATTR_NAMES table,
 * whose positions select the switch cases.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.Checks;
import imaging.Conversions;
import imaging.Document2;
import imaging.OleStorage;
import imaging.Part;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class OleObjectReader {
	/**
	 * Attributes other than id, shapeid and name throw, so the element must carry only those; the
	 * context must also be a MainStoryBuilder, since it is cast to one to load parts.
	 */
	static Block readControl(DocPartContext context) throws Exception {
		String id = "";
		String name = "";
		String shapeId = "";
		String persistence = null;
		XmlReader reader = context.getReader();
		while (reader.hasAttributesExcludingXmlns()) {
			String value = reader.getValue();
			switch (OLE_ATTR_NAMES.indexOf(reader.getName())) {
			case 0:
				id = value;
				break;
			case 1:
				shapeId = value;
				break;
			case 2:
				name = value;
				break;
			default:
				throw new IllegalArgumentException("Parameter name: " + reader.getName());
			}
		}

		// A shape already registered under this id is reused; otherwise a fresh Block gets wrap
		// type 0. Either way its shape type becomes 201.
		Block form = (Block) context.findNode(shapeId);
		if (form == null) {
			form = new Block(context.getRoot());
			form.setWrapType(0);
		}
		form.setShapeType(201);
		MainStoryBuilder mainStory = (MainStoryBuilder) context;
		Part part = mainStory.requirePart(context.resolveRelation(id));
		XmlReader partReader = new XmlReader(part.getStream());
		// The control part's persistence attribute chooses how its data is read, through positions
		// 3 to 6 of the name table; a value outside those four throws.
		persistence = partReader.getAttributeValue("persistence", (String) null);
		String clsId = partReader.getAttributeValue("classid", (String) null);
		switch (OLE_ATTR_NAMES.indexOf(persistence)) {
		case 4:
		case 5:
			// Both storage forms read the binary part reached through the control part's rId1
			// relationship.
			Part oleStoragePart = mainStory.requirePart(part.getRelationshipTarget("rId1"));
			Document2 document2;
			// persistStorage data already is a storage and is opened directly; persistStream data
			// is placed as the OCXDATA stream of a new storage built from the class id.
			if ("persistStorage".equals(persistence))
				document2 = new Document2(oleStoragePart.getOutputStream());
			else {
				document2 = new Document2(new ByteEncoder(clsId));
				document2.getRoot().addStream("\003OCXDATA", oleStoragePart.getOutputStream());
			}
			(new OcxNameRecord(name)).write(document2.getRoot());
			ObjInfoRecord.createDefault().write(document2.getRoot());
			form.getOleObject().setEmbeddedObject(
					new OleEmbeddingHandler(form.getShapeId(), document2.getRoot()));
			break;
		// A property-bag control keeps the XML part stream as an ActiveX part, tagged with its
		// name and class id, without building a storage.
		case 3:
			form.getOleObject().setEmbeddedObject(new ActiveXXmlPart(part
					.getStream(), "application/vnd.ms-office.activeX+xml", name, new ByteEncoder(clsId)));
			break;
		// persistStreamInit only reports a warning, and the shape is returned without an embedded
		// object.
		case 6:
			reader.reportWarning(255, WarningSource.SHAPES, StringUtils2.format(
					"Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.",
					new Object[] { reader.getName() }));
			break;

		default:
			throw new IllegalStateException("Invalid persistence value.");
		}
		return form;
	}

	static Block readOleObject(DocPartContext context) throws Exception {
		String data = "";
		String name = "";
		String shapeId = "";
		String width = "";
		String height = "";
		String clsId = "";
		XmlReader reader = context.getReader();
		// Unlike readControl, unknown attributes only report a warning and reading continues; id
		// and class are read but ignored.
		while (reader.hasAttributesExcludingXmlns()) {
			String value = reader.getValue();
			switch (OLE_ATTR_NAMES.indexOf(reader.getName())) {
			case 7:
				data = value;
				break;
			case 1:
				shapeId = value;
				break;
			case 2:
				name = value;
				break;
			case 10:
				width = value;
				break;
			case 11:
				height = value;
				break;
			case 8:
				clsId = value;
				break;
			case 0:
			case 9:
				break;

			case 12:
			case 13:
			default:
				reader.report(0xff0000, WarningSource.SHAPES, StringUtils2.format(
						"Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.",
						new Object[] { reader.getName() }));
				break;
			}
		}

		// An existing shape keeps its own shape type; only a new Block is set to 201 with wrap
		// type 0.
		Block form = (Block) context.findNode(shapeId);
		if (form == null) {
			form = new Block(context.getRoot());
			form.setShapeType(201);
			form.setWrapType(0);
		}
		// Width and height are rounded up, so "10.2" becomes 11; an absent attribute leaves that
		// size unchanged.
		if (Checks.hasText(width))
			form.setWidth(Math.ceil(NumberFormat2.parseDoubleOrZero(width)));
		if (Checks.hasText(height))
			form.setHeight(Math.ceil(NumberFormat2.parseDoubleOrZero(height)));
		String base64Prefix = "DATA:application/x-oleobject;BASE64,";
		Document2 document2 = null;
		// Data with this prefix is decoded and stored as the OCXDATA stream. A "CLSID:" prefix is
		// removed from the class id, and an empty class id falls back to ByteEncoder.EMPTY. Any
		// other data is loaded through the context; if that returns null, the Form gets no
		// embedded object.
		if (data.startsWith(base64Prefix)) {
			byte bytes[] = Conversions.toBytes(data.substring(base64Prefix.length()));
			String classid = "CLSID:";
			if (clsId.startsWith(classid))
				clsId = clsId.substring(classid.length());
			ByteEncoder encoding = Checks.hasText(clsId) ? new ByteEncoder(clsId) : ByteEncoder.EMPTY;
			document2 = new Document2(new OleStorage(encoding));
			document2.getRoot().addStream("\003OCXDATA", new ByteBuffer2(bytes));
		} else {
			byte content[] = context.loadPart(data);
			if (content != null)
				document2 = new Document2(new ByteBuffer2(content));
		}
		// Storage is null only when loadPart returned nothing, in which case the shape is returned
		// as is.
		if (document2 != null) {
			(new OcxNameRecord(name)).write(document2.getRoot());
			ObjInfoRecord.createDefault().write(document2.getRoot());
			form.getOleObject().setEmbeddedObject(
					new OleEmbeddingHandler(form.getShapeId(), document2.getRoot()));
		}
		return form;
	}

	static void readOleLink(DocPartContext context) throws Exception {
		boolean isLink = false;
		String prevStory = null;
		String shapeId = null;
		String objectId = null;
		String linkId = "";
		boolean updateAutomatically = false;
		boolean display = false;
		String dvChoice = null;
		XmlReader reader = context.getReader();
		// Reads attributes until none are left; the flags match case-insensitively, so "link",
		// "ICON" and "always" count as well.
		do {
			if (!reader.hasAttributesExcludingXmlns())
				break;
			switch (OLE_ATTR_NAMES.indexOf(reader.getName())) {
			case 15:
				prevStory = reader.getValue();
				break;
			case 14:
				isLink = Checks.equalsIgnoreCase(reader.getValue(), "Link");
				break;
			case 16:
				shapeId = reader.getValue();
				break;
			case 17:
				display = Checks.equalsIgnoreCase(reader.getValue(), "Icon");
				break;
			case 18:
				objectId = reader.getValue();
				break;
			case 19:
				linkId = reader.getValue();
				break;
			case 20:
				updateAutomatically = Checks.equalsIgnoreCase(reader.getValue(), "Always");
				break;
			case 0:
				dvChoice = reader.getValue();
				break;

			default:
				reader.report(0xff0000, WarningSource.SHAPES, StringUtils2.format(
						"Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.",
						new Object[] { reader.getName() }));
				break;
			}
		} while (true);
		// With no shape registered under ShapeID, the method returns before changing the shape
		// type or reading any child element.
		Block form = (Block) context.findNode(shapeId);
		if (form == null)
			return;
		form.setShapeType(-2);
		OleObject presentationData = form.getOleObject();
		presentationData.setUpdateAutomatically(updateAutomatically);
		// The DrawAspect flag, true for "Icon", is passed to setEmbedded.
		presentationData.setEmbedded(display);
		if (prevStory != null)
			presentationData.setProgId(prevStory);
		if (isLink) {
			// A relationship id in the id attribute, when present, replaces the Moniker as the
			// link source.
			if (Checks.hasText(dvChoice))
				linkId = context.resolveRelation(dvChoice);
			if (Checks.hasText(linkId)) {
				// Splits at the first '!' only: "book.xls!Sheet1!R1C1" gives path "book.xls" and
				// icon file "Sheet1!R1C1"; without a '!' only the path is set.
				String links[] = StringUtils2.splitOnCharsLimit(linkId, new char[] { '!' }, 2);
				presentationData.setLinkPath(links[0]);
				if (links.length > 1)
					presentationData.setIconFile(links[1]);
			}
		} else {
			// The relationship id takes precedence over ObjectID when finding the part, but
			// ObjectID still supplies the index, which is applied unless parseIndex returns
			// Integer.MIN_VALUE.
			IndexedName embeddedObject = context.resolvePart(Checks.hasText(dvChoice) ? dvChoice : objectId);
			if (embeddedObject != null) {
				int objId = BorderTypeMapper.parseIndex(objectId);
				if (objId != 0x80000000)
					embeddedObject.setIndex(objId);
				presentationData.setEmbeddedObject(embeddedObject);
			}
		}
		// Loops over the child elements found by seekElement, dispatching on their names through
		// the same table.
		while (reader.seekElement("OLEObject"))
			switch (OLE_ATTR_NAMES.indexOf(reader.getName())) {
			case 21:
				presentationData.setSourceWidth(FormulaNames.parseClipboardFormat(reader.getText()));
				break;

			case 22:
				presentationData.setLocked(reader.readOnOff(true));
				break;

			case 23:
			case 24:
				String heightText = reader.getText();
				if (heightText.length() > 0) {
					// Only a trailing digit from 0 to 5 is taken, as its numeric value (48 is the
					// code of '0'): text ending in "3" sets 3, text ending in "9" or a letter
					// leaves the value unchanged, and empty text sets 0.
					char presType = heightText.charAt(heightText.length() - 1);
					if (presType >= '0' && presType <= '5')
						presentationData.setSourceHeight(presType - 48);
				} else {
					presentationData.setSourceHeight(0);
				}
				break;

			default:
				reader.reportWarning(0xff0000, WarningSource.SHAPES, StringUtils2.format(
						"Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.",
						new Object[] { reader.getName() }));
				break;
			}
	}

	/**
	 * Positions in this table are the case labels used by all three readers, so reordering or
	 * inserting names changes which branch each attribute takes.
	 */
	private static final AttributeIndex OLE_ATTR_NAMES =
			new AttributeIndex("id", "shapeid", "name", "persistPropertyBag", "persistStorage",
					"persistStream", "persistStreamInit", "data", "classid", "class", "w", "h", "align",
					"iPersistPropertyBag", "Type", "ProgID", "ShapeID", "DrawAspect", "ObjectID",
					"Moniker", "UpdateMode", "LinkType", "LockedField", "WordFieldCodes", "FieldCodes");

}
