/*
 * Builds an XML descriptor of the viewer and stores it in the output as a length-framed block
 * coded 87, then writes blocks coded 82 and 76 that pair the block's id with the name
 * DocumentDescriptor. The XML holds the locale string bundles, the config params, the bookmarks
 * and one page element per page with its hyperlinks. writeDescriptor takes a fresh id from
 * SwfDocument.nextId, so every call produces a new id, and that id is written into both the first
 * and the last block. The XML reads the document's font and bookmark table, so initFonts must have
 * run first.
 */
package imaging;

import java.util.HashMap;

class DocumentDescriptorWriter extends FontSourceHolder
{

	public DocumentDescriptorWriter(SwfDocument source)
	{
		super(source);
	}

	/**
	 * Each TagLengthWriter begin/end pair frames the bytes written between the two calls under the
	 * code given to endBlock. Here that is the id, an int 0 and the XML bytes. writeDescriptorTag
	 * runs only after this block is closed.
	 */
	public void writeDescriptor() throws Exception
	{
		short id = getSource().nextId();
		TagLengthWriter lengthWriter = new TagLengthWriter(getSource());
		lengthWriter.beginBlock();
		getSourceData().writeShort(id);
		getSourceData().writeInt(0);
		getSourceData().writeBytes(buildDescriptorXml());
		lengthWriter.endBlock(87);
		writeDescriptorTag(id);
	}

	/**
	 * The XML is streamed into an in-memory buffer and returned as bytes. The finally block closes
	 * the buffer even when a writer call throws.
	 */
	private byte[] buildDescriptorXml() throws Exception {
		ByteBuffer2 buf = new ByteBuffer2();
		try {
			Base64Encoder encoding = new Base64Encoder(Boolean.valueOf(false));
			XmlTextWriter writer = new XmlTextWriter(buf, encoding, false);

			writer.startRootElement("document");
			writer.startElement("locales");
			writer.startElement("locale");
			writer.attribute("name", "en_US");
			// The font name gets the same _AW suffix that FontWriter adds when it embeds the font,
			// so both refer to one name.
			writer.attribute("font", getSource().getFont().getFullName() + "_AW");

			writeBundle(writer, "topPane", getSource().getSettings().getTopPaneBundle());
			writeBundle(writer, "leftPane", getSource().getSettings().getLeftPaneBundle());
			writeBundle(writer, "bottomPane", getSource().getSettings().getBottomPaneBundle());
			writeBundle(writer, "readModePane", getSource().getSettings().getReadModePaneBundle());
			writeBundle(writer, "dialogs", getSource().getSettings().getDialogsBundle());

			// The two endElement calls close locale first and then locales. Nesting is balanced by
			// hand, so any new element needs its own matching endElement.
			writer.endElement();
			writer.endElement();
			writeConfig(writer);
			getSource().getBookmarkTable().writeBookmarks(writer);

			// Pages are written in list order. Each page's links become hyperlink children whose
			// id is the link's key in the page's link table.
			for (int i = 0; i < getSource().getPages().size(); ++i) {
				SwfPage page = (SwfPage) getSource().getPages().get(i);
				writer.startElement("page");
				writer.attribute("width", Integer.toString(page.getWidth()));
				writer.attribute("height", Integer.toString(page.getHeight()));
				for (int j = 0; j < page.getLinks().size(); ++j) {
					LinkOp link = (LinkOp)page.getLinks().valueAt(j);
					// Internal targets are looked up in the bookmark names after '#' characters
					// are trimmed, so "#intro" looks up "intro". An internal link with no matching
					// bookmark is skipped, which also keeps get(name).toString() below from
					// running on null. External links write their raw target as text.
					String name = link.isInternal() ?
							StringUtils2.trimChars(link.getTarget(), new char[] { '#' }) : "";
					if (link.isInternal() && getSource().getBookmarkNames().get(name) == null)
						continue;

					writer.startElement("hyperlink");
					writer.attribute("id", Integer.toString(page.getLinks().keyAt(j)));
					writer.attribute("islocal", Boolean.toString(link.isInternal()));
					writer.writeText(link.isInternal() ?
							getSource().getBookmarkNames().get(name).toString() : link.getTarget());
					writer.endElement();
				}

				writer.endElement();
			}

			writer.close();
			return Checks.toByteArray(buf);
		}
		finally
		{
			if (buf != null)
				buf.close();
		}
	}

	/**
	 * Each viewer option becomes a param whose text is its string form, such as "true" or "3". The
	 * logo image is written only when it is set, and the logo link only when it has text.
	 */
	private void writeConfig(XmlTextWriter writer)
	{
		writer.startElement("config");

		writeParam(writer, "showFullScreen", Boolean.toString(getSource().getSettings().getShowFullScreen()), true);
		writeParam(writer, "showPageStepper", Boolean.toString(getSource().getSettings().getShowPageStepper()), true);
		writeParam(writer, "showSearch", Boolean.toString(getSource().getSettings().getShowSearch()), true);
		writeParam(writer, "showTopPane", Boolean.toString(getSource().getSettings().getShowTopPane()), true);
		writeParam(writer, "showBottomPane", Boolean.toString(getSource().getSettings().getShowBottomPane()), true);
		writeParam(writer, "showLeftPane", Boolean.toString(getSource().getSettings().getShowLeftPane()), true);
		writeParam(writer, "startOpenLeftPane", Boolean.toString(getSource().getSettings().getStartOpenLeftPane()), true);
		writeParam(writer, "allowReadMode", Boolean.toString(getSource().getSettings().getAllowReadMode()), true);
		writeParam(writer, "enableContextMenu", Boolean.toString(getSource().getSettings().getEnableContextMenu()), true);
		writeParam(writer, "controlFlags", Integer.toString(getSource().getSettings().getControlFlags()), true);
		writeParam(writer, "leftPaneTabs", Integer.toString(getSource().getSettings().getLeftPaneTabs()), true);

		if (getSource().getSettings().getLogoImage() != null)
			writeParam(writer, "logoImage", Conversions.bytesToString(getSource().getSettings().getLogoImage()), false);

		if (Checks.hasText(getSource().getSettings().getLogoLink()))
			writeParam(writer, "logoLink", getSource().getSettings().getLogoLink(), true);

		writer.endElement();
	}

	private static void writeParam(XmlTextWriter writer, String name, String value, boolean allowOverride)
	{
		writer.startElement("param");
		writer.attribute("name", name);
		writer.attribute("allowOverride", Boolean.toString(allowOverride));
		writer.writeText(value);
		writer.endElement();
	}

	/**
	 * Writes one bundle element with an item per entry, using the key as id and the value as tip.
	 * Entries whose value fails Checks.hasText are skipped. Items follow HashMap iteration order,
	 * which is not insertion order.
	 */
	private static void writeBundle(XmlTextWriter writer, String name, HashMap bundle)
	{
		writer.startElement("bundle");
		writer.attribute("name", name);

		for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>)bundle.entrySet())
		{
			String key = (String)entry.getKey();
			String value = (String)entry.getValue();

			if (!Checks.hasText(value))
				continue;

			writer.startElement("item");
			writer.attribute("id", key);
			writer.attribute("tip", value);
			writer.endElement();
		}

		writer.endElement();
	}

	/**
	 * Both blocks share one TagLengthWriter through two successive begin/end pairs. The block
	 * coded 82 holds an int 1, the name and the bytes from
	 * VersionInfo.loadDocumentDescriptorAbcData. The block coded 76 holds a short 1, the
	 * descriptor id and the same name.
	 */
	private void writeDescriptorTag(short id) throws Exception
	{
		String name = "DocumentDescriptor";
		TagLengthWriter lengthWriter = new TagLengthWriter(getSource());
		lengthWriter.beginBlock();
		getSourceData().writeInt(1);
		getSourceData().writeString(name);
		getSourceData().writeBytes(VersionInfo.loadDocumentDescriptorAbcData());
		lengthWriter.endBlock(82);

		lengthWriter.beginBlock();
		getSourceData().writeShort(1);
		getSourceData().writeShort(id);
		getSourceData().writeString(name);
		lengthWriter.endBlock(76);
	}

}
