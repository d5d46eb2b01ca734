/*
 * Writes the document's keyboard and toolbar customizations as a separate package part, and writes
 * nothing when the document has none. writeCustomizations creates the part and opens a wne:tcg
 * root that declares the r and wne namespaces. It then writes key maps, toolbars and the acd list
 * in that order, and each of the three returns early when its own data is missing. Acd names come
 * from acdName, so a type-2 key map, the manifest entry and the acds entry refer to the same acd
 * by the same position-based name. Attached toolbar bytes go into their own related part, which
 * the XML points to by relationship id.
 */
package com.zaldavan.style;

import imaging.Part;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import java.util.ArrayList;

class KeyMapCustomizationsWriter
{
	static void writeCustomizations(MainDocumentWriter c) throws Exception
	{
		// Returning before createPart means no empty customizations part is ever added to the
		// package.
		if (!c.getDocument().hasCustomizations())
			return;

		DmlWriter w = c.createPart("customizations.xml",
			"application/vnd.ms-word.keyMapCustomizations+xml",
			c.getRelationshipTypes().getCustomizations());

		w.startDocument("wne:tcg");
		w.writeAttribute("xmlns:r", XmlNamespaces.lookupUri(0, false));
		w.writeAttribute("xmlns:wne", XmlNamespaces.lookupUri(2, false));

		writeKeyMaps(c, w);
		writeToolbars(c, w);
		writeAcdList(c, w);

		w.writeEndDocument();
	}

	private static void writeKeyMaps(MainDocumentWriter c, DmlWriter w)
	{
		KeyMapCustomizations doc = c.getDocument().getCustomizations();
		if (!doc.hasKeyMaps())
			return;

		w.writeStartElement("wne:keymaps");
		// Type 0 entries are dropped entirely. Type 1 gets only the mask attribute. Types 2 to 6
		// each add one child element, and any other type throws partway through the output.
		for (KeyMapData keyMap : (ArrayList<KeyMapData>) doc
			.getKeyMaps())
		{
			if (keyMap.type == 0)
				continue;

			w.writeStartElement("wne:keymap");
			if (keyMap.type == 1)
				w.writeAttribute("wne:mask", 1);

			// Each of these four attributes is left out when its field is 0 (see
			// writeOptionalAttribute).
			writeOptionalAttribute(w, "wne:chmPrimary",
				keyMap.unused0);
			writeOptionalAttribute(w, "wne:chmSecondary",
				keyMap.unused1);
			writeOptionalAttribute(w, "wne:kcmPrimary",
				keyMap.keyCode);
			writeOptionalAttribute(w, "wne:kcmSecondary",
				keyMap.modifier);

			switch (keyMap.type)
			{
				case 0:
					break;

				case 1:
					break;

				case 2:
					w.writeStartElement("wne:acd");
					w.writeAttributeString("wne:acdName",
						acdName(keyMap.tabIndex));
					w.writeEndElement();
					break;

				case 3:
					w.writeStartElement("wne:fci");
					w.writeAttributeString("wne:fciIndex", NumberFormat2
						.formatIntPad4(keyMap.charIndex));
					w
						.writeAttributeString("wne:swArg", NumberFormat2
							.formatIntPad4(keyMap.fontIndex));
					w.writeEndElement();
					break;

				case 4:
					w.writeStartElement("wne:macro");
					w.writeAttributeString("wne:macroName", keyMap.text);
					w.writeEndElement();
					break;

				case 5:
					w.writeStartElement("wne:wch");
					// This value uses the eight-wide formatter, while every other numeric
					// attribute here uses formatIntPad4.
					w.writeAttributeString("wne:val", NumberFormat2
						.formatIntPad8(keyMap.data));
					w.writeEndElement();
					break;

				case 6:
					w.writeStartElement("wne:wll");
					w.writeAttributeString("wne:macroName", keyMap.text);
					w.writeEndElement();
					break;

				default:
					throw new IllegalStateException(
						"Unknown keymap type.");
			}

			w.writeEndElement();
		}

		w.writeEndElement();
	}

	/**
	 * A zero value counts as absent, so the attribute is written only for non-zero values.
	 */
	private static void writeOptionalAttribute(XmlWriter w, String name,
		int value)
	{
		if (value != 0)
			w.writeAttributeString(name,
				NumberFormat2.formatIntPad4(value));
	}

	/**
	 * For example, index 3 yields "acd3", which matches the manifest and acds entries built for
	 * list position 3.
	 */
	private static String acdName(int index)
	{
		return StringUtils2.format("acd{0}", index);
	}

	private static void writeToolbars(MainDocumentWriter c, DmlWriter w)
		throws Exception
	{
		KeyMapCustomizations doc = c.getDocument().getCustomizations();
		// The toolbars element is written when there are acds, attached toolbar data, or both.
		if (!(doc.hasAcds() || doc.hasAttachedToolbars()))
			return;

		w.writeStartElement("wne:toolbars");

		if (doc.hasAcds())
		{
			w.writeStartElement("wne:acdManifest");

			// The manifest has one entry per acd, including entries that writeAcdList later skips,
			// so names stay positional from acd0 up to size minus one.
			for (int x = 0; x < doc.getAcds().size(); x++)
			{
				w.writeStartElement("wne:acdEntry");
				w.writeAttributeString("wne:acdName", acdName(x));
				w.writeEndElement();
			}

			w.writeEndElement();
		}

		if (doc.hasAttachedToolbars())
		{
			// This one-element array is an out parameter that receives the new relationship id
			// from addPartRelative.
			String[] relationshipId = new String[1];
			Part bin = c.getPackage().addPartRelative(w.getPart(),
				"attachedToolbars.bin",
				"application/vnd.ms-word.attachedToolbars",
				c.getRelationshipTypes().getAttachedToolbars(), relationshipId);

			String relId = relationshipId[0];
			// The bytes must sit in the new part before toolbarData refers to it by r:id.
			bin.getStream().write(doc.getToolbarData(), 0,
				doc.getToolbarData().length);
			w.writeGroup("wne:toolbarData", "r:id", relId);
		}

		w.writeEndElement();
	}

	private static void writeAcdList(MainDocumentWriter c, XmlWriter w)
	{
		KeyMapCustomizations doc = c.getDocument().getCustomizations();
		if (!doc.hasAcds())
			return;

		w.writeStartElement("wne:acds");

		for (int x = 0; x < doc.getAcds().size(); x++)
		{
			// Skipping an index-0 entry still advances x, so names keep their positions. With
			// three acds whose middle one has index 0, the output has acd0 and acd2.
			IndexedBytes arg = (IndexedBytes) doc
				.getAcds().get(x);
			if (arg.index == 0)
				continue;

			w.writeStartElement("wne:acd");

			w.writeBytesAttr("wne:argValue", arg.bytes);
			w.writeAttributeString("wne:acdName", acdName(x));
			w.writeAttributeString("wne:fciIndexBasedOn",
				NumberFormat2.formatIntPad4(arg.index));

			w.writeEndElement();
		}

		w.writeEndElement();
	}
}
