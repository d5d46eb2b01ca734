package imaging;

class BookmarkWriter {

	private OutlineItem root;
	/**
	 * These are the text settings, not the XmlTextWriter parameter of writeBookmarks, which shadows
	 * this name.
	 */
	private TextSettings writer;
	private OutlineBuilder builder;

	public BookmarkWriter(TextSettings writer) {
		this.writer = writer;
		// The root is never written itself; only its descendants appear under the outlines
		// element.
		root = new OutlineItem("root", "");
		builder = new OutlineBuilder(writer, root);
	}

	public void add(SvgBookmark bookmark, String url) {
		OutlineItem item = new OutlineItem(bookmark.getAnchor(), url);
		builder.attach(bookmark, item);
	}

	public void add(DestinationOp destination, String url) {
		OutlineItem item = new OutlineItem(destination.getTitle(), url);
		builder.attach(destination, item);
	}

	public void writeBookmarks(XmlTextWriter writer) {
		writer.beginElement("outlines");
		// this.writer is used here so that the value comes from the settings and not from the
		// XmlTextWriter.
		writer.writeAttribute("expandedOutlineLevels", Integer.toString(this.writer.getExpandedOutlineLevels()));
		root.writeChildren(writer);
		writer.endElement();
	}

}
