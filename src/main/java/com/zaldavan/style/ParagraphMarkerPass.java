/*
 * Adds filled rectangle paths beside qualifying paragraph layers when the options need colour.
 * annotateDocument walks the header, the footer and the rows of this list box, and annotateStory
 * recurses through children and grid nodes. annotateParagraph draws using computeLineOffset's
 * position and descends into anchored column content. hasVisibleMarker and openMarkerIterator
 * decide whether a paragraph has anything to mark.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorBrush;
import imaging.Drawable;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Units;

class ParagraphMarkerPass {
	static void annotateDocument(RenderElement element, RenderStack stack) throws Exception {
		if(!element.getListBox().getDocument().getOptions().needsColor()) {
			return;
		}
		annotateStory(element.getListBox().getHeaderNode(), stack);
		annotateStory(element.getListBox().getFooterNode(), stack);
		// Rows are walked only while they belong to this list box; the first row from another
		// section break ends the loop.
		for(FrameItem row = element.getListBox().getFirstRow(); row != null && row.getSectionBreak() == element.getListBox(); row = row.getNextRow()) {
			annotateStory(row, stack);
		}
	}

	private static void annotateStory(LayoutNode node, RenderStack stack) throws Exception {
		if(node == null) {
			return;
		}
		for(ViewNode child = (ViewNode)node.getFirstChild(); child != null; child = (ViewNode)child.getNextSibling()) {
			// Children other than type 32 are cast to FloatingLayout, and their grid nodes are
			// recursed into.
			if(child.getType() == 32) {
				annotateParagraph((DocumentLayer)child, stack);
			}
			else {
				for(GridNode gridNode = ((FloatingLayout)child).getFirstGridNode(); gridNode != null; gridNode = gridNode.getNextSibling()) {
					annotateStory(gridNode, stack);
				}
			}
		}
	}

	private static void annotateParagraph(DocumentLayer layer, RenderStack stack) throws Exception {
		if(hasVisibleMarker(layer)) {
			float offset = computeLineOffset(layer);
			// A negative offset, such as -Float.MAX_VALUE from computeLineOffset, suppresses the
			// path; 0 still draws.
			if(offset >= 0.0F) {
				ArgbColor color = stack.getConfig().getOptions().getDefaultColor();
				Path path = new Path();
				path.setBrush(new ColorBrush(color));
				PathStartOp startOp = new PathStartOp();
				path.add((Drawable)startOp);
				startOp.setFilled(true);
				startOp.setBounds(new Bounds(offset, PackedPointF.getY(Units.pointsToPixels(layer.getAbsolutePosition())), stack.getConfig().getOptions().getScaleFactor(), Units.pointsToPixelsFloat(layer.getHeight())));
				stack.addCommand((Drawable)path);
			}
		}

		// Walks back from the start item through every earlier element, descending into the column
		// content of enabled type 25604 items.
		for(LayoutElement marker = layer.getStartItem(); marker != null; marker = marker.getPrevAny()) {
			if(marker.getTypeCode() == 25604) {
				LayoutItem anchor = (LayoutItem)marker;
				if(anchor.getStyleSheet().getFormat().isEnabled()) {
					NodeWrapper columns = anchor.getColumnInfo(false);
					if(columns != null) {
						annotateStory((SheetShape)columns.getFirstChild(), stack);
					}
				}
			}
		}

	}

	private static float computeLineOffset(DocumentLayer layer) throws Exception {
		SectionBreak sectionBreak = layer.getSection();
		int mode = layer.getDocument().getOptions().getDepth();
		// Mode 5 on a level 1 numbering is narrowed to 3 for two-part sections and to 1 otherwise.
		if(mode == 5 && layer.getNumbering().getLevel() == 1) {
			mode = sectionBreak.isTwoPart()?3:1;
		}

		switch(mode) {
			case 3:
				float pixels = Units.pointsToPixelsFloat(sectionBreak.getBottomMargin() - sectionBreak.getTopMargin());
				if(pixels <= 0.0F) {
					return -Float.MAX_VALUE;
				}
				else {
					// Example: a 48-pixel span gives 24, a 20-pixel span gives 12 and a 100-pixel
					// span gives 64, each added to the top margin.
					float offset = pixels <= 24.0F?12.0F:(pixels <= 72.0F?pixels / 2.0F:pixels - 36.0F);
					return Units.pointsToPixelsFloat(sectionBreak.getTopMargin()) + offset;
				}
			default:
				pixels = Units.pointsToPixelsFloat(sectionBreak.getHeight());
				if(pixels <= 0.0F) {
					return -Float.MAX_VALUE;
				}
				else {
					return pixels <= 24.0F?12.0F:(pixels <= 72.0F?pixels / 2.0F:pixels - 36.0F);
				}
		}
	}

	private static boolean hasVisibleMarker(DocumentLayer layer) {
		if(layer.isLastInList() && layer.getContent().cloneDetached().isBreakable()) {
			return true;
		}
		// Otherwise scans from the start of this layer's run of elements up to its end item,
		// returning true at the first element whose context has children.
		ListCursor cursor = openMarkerIterator(layer);
		while(true) {
			LayoutElement marker = (LayoutElement)cursor.getCurrent();
			if(!marker.getContext().hasChildren()) {
				if(marker == layer.getEndItem()) {
					return false;
				}
				cursor.moveNext();
			}
			else {
				return true;
			}
		}
	}

	/**
	 * Returns a cursor on the first element of the run around the start item, where the run holds
	 * elements of this layer or mirrored ones. Stepping back stops at the first foreign element,
	 * and a cursor that runs off the front is reset to the first element.
	 */
	private static ListCursor openMarkerIterator(DocumentLayer layer) {
		ListCursor cursor = layer.getContext().getContent().copyCursor();
		cursor.seek(layer.getStartItem());
		while(cursor.movePrevious()) {
			LayoutElement marker = (LayoutElement)cursor.getCurrent();
			if(marker.getDocLayer() != layer && !marker.isMirrored()) {
				cursor.moveNext();
				break;
			}
		}
		if(cursor.isDetached()) {
			cursor.moveFirst();
		}
		return cursor;
	}
}
