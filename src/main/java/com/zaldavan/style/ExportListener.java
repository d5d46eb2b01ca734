/*
 * Writes shapes and images to a canvas. renderItem optionally wraps an item in a hyperlink session
 * and sends its frame's numbering to the canvas when the frame changes. It then encodes the item's
 * picture through styleWriter and passes the encoded source, together with the renderer's bounds
 * and layout model, to canvas.writeContainer. renderScaled and renderHeader encode a single block
 * outside that flow: one uses a lazily built italic copy of the number format, the other a 24 by
 * 24 clone or the raw fill picture.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;
import imaging.StringUtils2;

class ExportListener
{
	private VisitorBase canvas;
	private LinkWriterBase session;
	private boolean inlineMode;
	private FormatState2 numberFormat;
	private FormatState2 scaledFormat;
	private ImageSourceEncoder styleWriter;
	/**
	 * Frame whose numbering was last sent to the canvas. Consecutive items in the same frame emit
	 * that numbering only once.
	 */
	private Document3 lastPage;

	ExportListener(VisitorBase canvas, LinkWriterBase session, FormatState2 numberFormat, ImageSourceEncoder styleWriter, boolean inlineMode)
	{
		this.canvas = canvas;
		this.session = session;
		this.numberFormat = numberFormat;
		this.styleWriter = styleWriter;
		this.inlineMode = inlineMode;
	}

	void renderItem(Container i) throws Exception
	{
		// begin returns false while another link is active or when the name is blank or invalid.
		// opened then decides whether end is called at the close.
		boolean opened = i.hasLink() && session.begin(i.getHyperlink(), i.getLinkTitle(), false, null);
		if (LineBuffer.isBlockItem(i) && i.getWrapType() == WrapType.NONE)
		{
			Document3 frame = i.getParentParagraph();
			// Only frames with layout type 0 emit numbering, and only when the frame differs from
			// the last one emitted.
			if (frame.getSettings().getLayoutType() == 0 && (lastPage == null || lastPage != frame))
			{
				canvas.visitStyle(frame.getStyle().getNumbering());
				lastPage = frame;
			}
		}
		String s = "";
		ShapeRenderer5 box = null;
		// Node type 18 is treated as a Block and node type 17 uses its own renderer. Any other
		// type leaves box null, so nothing is written.
		if (i.getNodeType() == 18)
		{
			Block block = (Block) i;
			if (ImageMapWriter.hasContent(block) && block.getImageData() != null)
			{
				// The crop reset and stroke hiding are applied to a clone made with
				// cloneNode(false), not to the block passed in.
				block = (Block) block.cloneNode(false);
				block.getImageData().resetCrop();
				block.getStroke().setVisible(false);
			}
			box = block.getShapeRenderer();
			// In inline mode, a block whose image names a source is referenced by its source URL
			// instead of being encoded.
			if (inlineMode && block.getImageData().hasSourceName()) s = block.getImageData().getSourceUrl(); else s = styleWriter.encodeFrame(i, block, box, numberFormat);
		}
		else if (i.getNodeType() == 17)
		{
			box = i.getShapeRenderer();
			s = styleWriter.renderSource(i, box, numberFormat);
		}
		// When encoding yields an empty string nothing is written, but an opened link is still
		// closed below.
		if (box != null && !StringUtils2.equals(s, ""))
		{
			canvas.writeContainer(i, opened, styleWriter.encode(s), box.getBoundsState(), box.getLayoutModel());
		}
		if (opened) session.end();
	}

	String renderScaled(Block block, double factor) throws Exception
	{
		// scaledFormat is copied from numberFormat once and reused; each call changes only its
		// spacing.
		if (scaledFormat == null)
		{
			scaledFormat = numberFormat.copy();
			scaledFormat.italic = true;
		}
		float spacing = (float) factor;
		long size = block.getSize();
		// Spacing is the factor divided by the high float packed into the block size. For example,
		// a factor of 2 with a high float of 4 gives 0.5.
		scaledFormat.spacing = spacing / FloatPairBits.highFloat(size);
		String s = styleWriter.encodeFrame(block, block, block.getShapeRenderer(), scaledFormat);
		return styleWriter.encode(s);
	}

	String renderHeader(Block h) throws Exception
	{
		String s;
		// Fill type 1 encodes a 24 by 24 clone, and types 2 and 3 encode the fill picture data
		// with argument 5. Any other fill type returns null without encoding.
		switch (h.getFill().getFillType())
		{
			case 1:
				int defaultSize = 24;
				Block h1 = (Block) h.cloneNode(false);
				h1.setWidth((double) defaultSize);
				h1.setHeight((double) defaultSize);
				s = styleWriter.encodeFrame(h1, h1, h1.getShapeRenderer(), numberFormat);
				break;
			case 2:
			case 3:
				s = styleWriter.encodeRaw(h.getFill().getPictureData(), numberFormat, 5);
				break;
			default:
				return null;
		}
		return styleWriter.encode(s);
	}
}
