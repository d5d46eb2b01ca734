/*
 * Turns an HTML frameset element tree into ArchiveEntry nodes and sets the result as the
 * document's root frame. readFrameSet pairs each size from cols or rows with the next frame or
 * frameset child, recursing into nested framesets. readFrame copies frame attributes and loads the
 * linked file's bytes through the resource loader. readLength converts each size into a unit code
 * and a whole-number value.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.StringUtils2;

class FrameSetParser
{
	private Document2 document;
	private String baseUrl;
	private ResourceLoader resourceLoader;

	/**
	 * Positions matter: 0 frame and 1 frameset serve child tag names, while 2 yes, 3 no and 4 auto
	 * serve scrolling values.
	 */
	private static final AttributeIndex scrollingKeywords =
		new AttributeIndex("frame", "frameset", "yes", "no", "auto");

	FrameSetParser(Document2 document, String baseUrl, ResourceLoader resourceLoader)
	{

		this.document = document;
		this.baseUrl = baseUrl;
		this.resourceLoader = resourceLoader;
	}

	// ---------------------------------------------------------------
	//
	//		Entry point
	//
	// ---------------------------------------------------------------

	void parse(HtmlElement element) throws Exception
	{
		ArchiveEntry frameSet = new ArchiveEntry();
		readFrameSet(element, frameSet);
		document.setRootFrame(frameSet);
	}

	// ---------------------------------------------------------------
	// Frame set parsing
	// ---------------------------------------------------------------

	private void readFrameSet(HtmlElement element, ArchiveEntry frameSet) throws Exception
	{
		String[] sizes = new String[0];

		// cols wins over rows: offset 1 marks columns and 0 marks rows. With neither attribute the
		// offset is left unset.
		String cols = element.getAttributes().getValueOr("cols", "");
		if (!StringUtils2.equals(cols, ""))
		{
			frameSet.setOffset(1);
			sizes = StringUtils2.splitOnChar(cols, ',');
		}
		else
		{
			String rows = element.getAttributes().getValueOr("rows", "");
			if (!StringUtils2.equals(rows, ""))
			{
				frameSet.setOffset(0);
				sizes = StringUtils2.splitOnChar(rows, ',');
			}
		}

		// With no sizes, a single "*" makes the loop read exactly one child.
		if (sizes.length == 0)
			sizes = new String[]{"*"};

		// The child index is kept across sizes, so each frame or frameset child is used once, and
		// text and other elements are skipped.
		int i = 0;

		for (String size : sizes)
		{
			HtmlElement child = null;

			while (i < element.getChildNodes().getCount() && child == null)
			{
				HtmlElement htmlElm = Cast.cast(element.getChildNodes().get(i), HtmlElement.class);
				if (htmlElm != null &&
					("frame".equals(htmlElm.getName())
						|| "frameset".equals(htmlElm.getName())))
					child = htmlElm;

				i++;
			}

			// With fewer children than sizes, parsing stops here; children beyond the last size
			// are never read.
			if (child == null)
				return;

			// Now comes a frame or a frame set
			ArchiveEntry entry = new ArchiveEntry();
			// The entry is attached before its contents are read, so a nested frameset is filled
			// in place.
			frameSet.getEntries().add(entry);

			// Parse the dimension of this frame or frame set
			readLength(size, entry);

			// Read the child as a frame or as a nested frame set
			switch (scrollingKeywords.indexOf(child.getName()))
			{
				case 0:
					readFrame(child, entry);
					break;
				case 1:
					readFrameSet(child, entry);
					break;
			}
		}
	}

	// ---------------------------------------------------------------
	// Frame parsing
	// ---------------------------------------------------------------

	private void readFrame(HtmlElement element, ArchiveEntry frame) throws Exception
	{
		// The title attribute goes to setName and name goes to setTitle; FrameSetWriter maps them
		// back the same way, so each attribute keeps its value on a round trip.
		frame.setName(element.getAttributes().getValueOr("title", ""));
		frame.setTitle(element.getAttributes().getValueOr("name", ""));
		frame.setSize(element.getAttributes().getIntValue("marginwidth", 0));
		frame.setExtra(element.getAttributes().getIntValue("marginheight", 0));

		// Only frameborder 1 sets priority and flags; 0 or other values leave them as they were.
		if (element.getAttributes().getIntValue("frameborder", 0) == 1)
		{
			frame.setPriority(1);
			frame.setFlags(1);
		}

		// The frame is marked only when the value is exactly "noresize".
		frame.setDeleted("noresize".equals(element.getAttributes().getValueOr("noresize", "")));
		// yes gives start 1, no gives 2 and auto gives 0; any other value leaves start unchanged.
		switch (scrollingKeywords.indexOf(element.getAttributes().getValueOr("scrolling", "")))
		{
			case 2:
				frame.setStart(1);
				break;
			case 3:
				frame.setStart(2);
				break;
			case 4:
				frame.setStart(0);
				break;
		}

		// Bytes are loaded only when src is non-empty; the link is kept so the writer can save the
		// file again.
		String src = element.getAttributes().getValueOr("src", "");
		if (!StringUtils2.equals(src, ""))
		{
			frame.setLink(src);
			frame.setBytes(resourceLoader.loadRawBytes(baseUrl, src));
		}
	}

	// ---------------------------------------------------------------
	// Dimension parsing
	// ---------------------------------------------------------------

	private static void readLength(String text, ArchiveEntry frame)
	{
		// Plain numbers (type 3) and lengths (type 4) become depth 1 in pixels, percentages become
		// depth 2, and anything unparsed or of another type becomes depth 3. The int cast
		// truncates, so "120" gives level 120, "25%" gives depth 2 with level 25, and 12.7 gives
		// level 12.
		CssValue value = ColorParser.parseSingle(StringUtils2.trim(text));
		if (value == null)
			frame.setDepth(3);
		else
		{
			switch (value.getType())
			{
				case 3:
					frame.setDepth(1);
					frame.setLevel((int) ((NumberTerm) value).getNumber());
					break;

				case 4:
					frame.setDepth(1);
					frame.setLevel((int) ((LengthValue) value).getAmount());
					break;

				case 5:
					frame.setDepth(2);
					frame.setLevel((int) ((PercentValue) value).getPercent());
					break;

				default:
					frame.setDepth(3);
					break;
			}
		}
	}
}
