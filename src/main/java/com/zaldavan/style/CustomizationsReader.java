package com.zaldavan.style;

import imaging.NumberFormat2;
import imaging.Part;
import imaging.Relationship;
import imaging.XmlNodeUtil;
import java.util.ArrayList;

/**
 * Reads customizations.xml (the wne:tcg root) into the document's customizations, the reverse of
 * KeyMapCustomizationsWriter: key maps, the attached toolbars part and the ACD list.
 */
class CustomizationsReader
{
	static void read(ReaderContext context) throws Exception
	{
		Relationship relationship = context.getMainPart().getRelationships()
			.getByType(new RelationshipTypes(false).getCustomizations());
		// Without a customizations relationship, or with a part that does not resolve, nothing is
		// read.
		if (relationship == null)
			return;
		XmlCursor reader = context.resolveStoryPart(relationship.getId());
		if (reader == null)
			return;

		KeyMapCustomizations customizations = ((Context) context.getRoot()).getCustomizations();
		while (reader.seekElement("tcg"))
		{
			switch (reader.getName())
			{
				case "keymaps":
					customizations.setKeyMaps(readKeyMaps(reader));
					break;
				case "toolbars":
					readToolbars(context, reader, customizations);
					break;
				case "acds":
					customizations.setAcds(readAcds(reader));
					break;
				default:
					reader.skipElement();
			}
		}
		context.getPartWriter();
	}

	private static ArrayList readKeyMaps(XmlCursor reader) throws Exception
	{
		ArrayList keyMaps = new ArrayList();
		while (reader.seekElement("keymaps"))
		{
			if (!"keymap".equals(reader.getName()))
			{
				reader.skipElement();
				continue;
			}
			KeyMapData keyMap = new KeyMapData();
			// The mask attribute sets type 1. A child element read below overrides the type.
			while (reader.hasAttributesExcludingXmlns())
			{
				switch (reader.getName())
				{
					case "mask":
						keyMap.type = 1;
						break;
					case "chmPrimary":
						keyMap.unused0 = NumberFormat2.parseHex(reader.getValue());
						break;
					case "chmSecondary":
						keyMap.unused1 = NumberFormat2.parseHex(reader.getValue());
						break;
					case "kcmPrimary":
						keyMap.keyCode = NumberFormat2.parseHex(reader.getValue());
						break;
					case "kcmSecondary":
						keyMap.modifier = NumberFormat2.parseHex(reader.getValue());
						break;
				}
			}
			// The child element gives the type; the acd name "acd3" gives index 3.
			while (reader.seekElement("keymap"))
			{
				switch (reader.getName())
				{
					case "acd":
						keyMap.type = 2;
						// acdName must be "acd" followed by digits. A missing attribute gives 0; a
						// shorter or non-numeric name throws.
						keyMap.tabIndex = Integer.parseInt(reader.getAttributeValue("acdName", "acd0").substring(3));
						break;
					case "fci":
						keyMap.type = 3;
						keyMap.charIndex = NumberFormat2.parseHex(reader.getAttributeValue("fciIndex", "0"));
						keyMap.fontIndex = NumberFormat2.parseHex(reader.getAttributeValue("swArg", "0"));
						break;
					case "macro":
						keyMap.type = 4;
						keyMap.text = reader.getAttributeValue("macroName", "");
						break;
					case "wch":
						keyMap.type = 5;
						keyMap.data = NumberFormat2.parseHex(reader.getAttributeValue("val", "0"));
						break;
					case "wll":
						keyMap.type = 6;
						keyMap.text = reader.getAttributeValue("macroName", "");
						break;
				}
				// Every child, known or not, is skipped after its attributes are taken, so the
				// next seek starts past it.
				reader.skipElement2();
			}
			keyMaps.add(keyMap);
		}
		return keyMaps;
	}

	/**
	 * The ACD manifest is rebuilt from the ACD list, so only the attached toolbars part is read here.
	 */
	private static void readToolbars(ReaderContext context, XmlCursor reader,
		KeyMapCustomizations customizations) throws Exception
	{
		while (reader.seekElement("toolbars"))
		{
			if ("toolbarData".equals(reader.getName()))
			{
				// The id is resolved relative to the part the reader is in. An unresolved target
				// leaves the toolbar data unset.
				Part bin = context.resolveRelated(reader.getPart(), reader.getAttributeValue("id", null));
				if (bin != null)
				{
					// The stream is rewound first, so all its bytes are read whatever position it
					// was left at.
					bin.getStream().setPosition(0L);
					customizations.setToolbarData(XmlNodeUtil.readFully(bin.getStream()));
				}
			}
			reader.skipElement2();
		}
	}

	/**
	 * Each ACD keeps its position from its name, so a list that skips "acd1" gets an empty entry
	 * there, as the writer skips entries with index 0.
	 */
	private static ArrayList readAcds(XmlCursor reader) throws Exception
	{
		ArrayList acds = new ArrayList();
		while (reader.seekElement("acds"))
		{
			if ("acd".equals(reader.getName()))
			{
				int position = Integer.parseInt(reader.getAttributeValue("acdName", "acd0").substring(3));
				// "acd0" then "acd2" gives entries 0, an empty 1, then 2. A name at or below the
				// list size is appended at the end, not at its position.
				while (acds.size() < position)
					acds.add(new IndexedBytes());
				acds.add(new IndexedBytes(NumberFormat2.parseHex(reader.getAttributeValue("fciIndexBasedOn", "0")),
					hexToBytes(reader.getAttributeValue("argValue", ""))));
			}
			reader.skipElement2();
		}
		return acds;
	}

	private static byte[] hexToBytes(String hex)
	{
		// Two hex digits make one byte. An odd last digit is ignored, so "0A1" gives one byte
		// 0x0A; a non-hex pair throws.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
