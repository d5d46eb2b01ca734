/*
 * Writes the document's frameset tree as nested frameset and frame elements, using the same field
 * mapping FrameSetParser reads. Linked frame files are saved through FrameResourceSaver, and the
 * returned name becomes the encoded src.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringDecoder;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class FrameSetWriter
{
	private AbstractHtmlWriter htmlWriter;
	private FrameResourceSaver frameSaver;

	FrameSetWriter(AbstractHtmlWriter htmlWriter, FrameResourceSaver frameSaver)
	{
		this.htmlWriter = htmlWriter;
		this.frameSaver = frameSaver;
	}

	// ---------------------------------------------------------------
	//
	//		Entry point
	//
	// ---------------------------------------------------------------

	void write(Document2 document) throws Exception
	{
		writeFrameSet(document.getFrameset());
	}

	// ---------------------------------------------------------------
	// Frameset writing
	// ---------------------------------------------------------------

	private void writeFrameSet(ArchiveEntry frameSet) throws Exception
	{
		htmlWriter.startElement("frameset");
		// The sizes list is known only after the children are written, so the element is kept to
		// receive rows or cols afterwards.
		Element3 element = htmlWriter.getCurrentElement();

		String sizes = "";

		for (ArchiveEntry frame : (Iterable<ArchiveEntry>) frameSet.getEntries())
		{
			String size = dimensionOf(frame);

			// The sizes are joined with commas: depth 1 with 100, depth 2 with 50 and depth 3 give
			// "100px,50%,*".
			if (sizes.length() != 0)
				sizes = StringUtils2.concatStrings(sizes, ",");
			sizes = StringUtils2.concatStrings(sizes, size);

			// An entry with children is written as a nested frameset; any other entry is written
			// as a frame.
			if (frame.hasEntries())
				writeFrameSet(frame);
			else
				writeFrame(frame);
		}

		// Offset 0 writes rows and 1 writes cols; any other value writes neither.
		switch (frameSet.getOffset())
		{
			case 0:
				element.getAttributes().add(new Attribute("rows", sizes));
				break;

			case 1:
				element.getAttributes().add(new Attribute("cols", sizes));
				break;
		}

		htmlWriter.endElement("frameset");
	}

	// ---------------------------------------------------------------
	// Frame writing
	// ---------------------------------------------------------------

	private void writeFrame(ArchiveEntry frame) throws Exception
	{
		htmlWriter.startElement("frame");
		// Text attributes are written only when non-empty, and margins only when positive, so
		// unset values produce no attribute.
		if (Checks.hasText(frame.getName()))
			htmlWriter.attribute("title", frame.getName());
		if (Checks.hasText(frame.getTitle()))
			htmlWriter.attribute("name", frame.getTitle());

		if (Checks.hasText(frame.getLink()))
		{
			String fileName = frameSaver.saveFrameResource(frame);
			htmlWriter.attribute("src", StringDecoder.encode(fileName));
		}

		if (frame.getSize() > 0)
			htmlWriter.attribute("marginwidth", frame.getSize());
		if (frame.getExtra() > 0)
			htmlWriter.attribute("marginheight", frame.getExtra());

		// frameborder is written as 1 only when priority is nonzero and flags is positive;
		// otherwise it is omitted.
		if (frame.getPriority() != 0)
		{
			if (frame.getFlags() > 0)
				htmlWriter.attribute("frameborder", 1);
		}

		if (frame.isDeleted())
			htmlWriter.attribute("noresize", "noresize");

		// Start 0, from auto, writes no scrolling attribute, and neither does any value other than
		// 1 or 2.
		switch (frame.getStart())
		{
			case 1:
				htmlWriter.attribute("scrolling", "yes");
				break;
			case 2:
				htmlWriter.attribute("scrolling", "no");
				break;
		}

		htmlWriter.endElement("frame");
	}

	// ---------------------------------------------------------------
	// Dimension serialization
	// ---------------------------------------------------------------

	private static String dimensionOf(ArchiveEntry frame)
	{
		// Depth 0 gives a bare number, 1 adds px, 2 adds %, and anything else gives "*"; for
		// example, depth 1 with level 200 gives "200px".
		switch (frame.getDepth())
		{
			case 0:
				return NumberFormat2.intToString(frame.getLevel());
			case 1:
				return NumberFormat2.intToString(frame.getLevel()) + "px";
			case 2:
				return NumberFormat2.intToString(frame.getLevel()) + "%";
			case 3:
				return "*";
			default:
				return "*";
		}
	}
}
