package com.zaldavan.style;

import imaging.PackedPoint;
import imaging.Rect;
import imaging.Units;

/**
 * Positions the floating blocks of a table section. The positioner runs
 * from a source node to a current node, computes the bounds of the
 * section and records whether the blocks overflow the available space.
 */
class LinePositioner extends LayoutElement2
{
	/**
	 * 19 points, which is 380 twips at 20 twips per point. Every instance returns it from
	 * getVerticalPosition.
	 */
	private static int indent = Units.pointsToTwips(19.0);

	/**
	 * Set by measureOverflow, cleared by clearCache and createBounds, and reported by isAnchored.
	 */
	private boolean overflowed;

	static LinePositioner forSection(DocumentPart part) throws Exception
	{
		// Only parts with a negative measured depth get a positioner.
		if( TreeNavigator.measureDepth(part) >= 0 )
			return null;

		FloatingLayout first = (FloatingLayout)part;
		// When the section is the root layout of the last sibling's annotation, that sibling ends
		// the range. Otherwise the range ends at the end node of the section's last row.
		FloatingLayout last = first.getFrame().getSection() ==
			first.getParent().getLastChild().getAnnotation().getRootLayout()
			? (FloatingLayout)first.getParent().getLastChild()
			: first.getFrame().getSection().getLastRow().getEndNode();

		return new LinePositioner(
			first.getFrame().getSection(), 
			first, last);
	}

	/**
	 * Constructs a new positioner between two flow nodes.
	 * @param container The table holding the blocks.
	 * @param start The first block, or null for the first item of the table.
	 * @param finish The last block, or null for the last item of the table.
	 */
	private LinePositioner(TableBlock container, FloatingLayout start, FloatingLayout finish) throws Exception
	{
		// Null ends are replaced by the table's first and last items before the base constructor
		// sees them.
		super(container, container.getNode().getHeightOffset(), 
			firstOrDefault(container, start), lastOrDefault(container, finish) );

		updateWrapState();
	}

	private static DocumentPart firstOrDefault(TableBlock container, DocumentPart start)
	{
		return start == null ? container.getFirstRow().getFirstItem() : start;
	}

	private static DocumentPart lastOrDefault(TableBlock container, DocumentPart finish)
	{
		return finish == null ? container.getLastRow().getLastItem() : finish;
	}

	/**
	 * Attaches each node from the source node back to the current node to
	 * this positioner and prepares it.
	 * @throws Exception Unable to complete build.
	 */
	@Override
	void layoutItems() throws Exception
	{
		// The walk runs backwards from the source node and stops after the current node. If that
		// node is never met, it runs on to the first node.
		for( ViewNode node = (ViewNode)getSourceNode(); node != null; node = node.getPrevious() )
		{
			((FloatingLayout)node).setOwnerNode(getSourceNode().getParent());

			FloatingLayout w = (FloatingLayout)node;

			w.setPositioner(this);

			ForcedBreak.prepare(w);

			// a detached current node falls back to the last item of the table.
			if( !getCurrentNode().hasParent() )
				setCurrentNode( ((TableBlock)getContent()).getLastRow().getLastItem() );

			if( node == getCurrentNode() )
				break; // once we have processed the current node, we can stop.
		}

		ForcedBreak.finish((FloatingLayout)getSourceNode());
	}

	@Override
	int getType()
	{
		return 21595;
	}

	/**
	 * Computes the vertical extent reserved for a locked last block: the
	 * bottom of the nearest preceding node that is not positioned, or the
	 * top of the parent when there is none.
	 * @return The reserved extent, or 0 when none is needed.
	 */
	@Override
	int computeVerticalExtent() throws Exception
	{
		FloatingLayout w = (FloatingLayout)getSourceNode();

		if( w.isLastInList() &&
			w.getContext().isLocked() )
		{
			// Floating positioners add nothing. Others add the absolute y of the parent.
			int xOffset = isFloating() ? 0 :
				PackedPoint.getY(
					getSourceNode().getParent().getAbsolutePosition());

			for( DocumentPart part = getSourceNode().getPreviousSibling(); 
				part != null; part = part.getPreviousSibling() )
				{
					if( !TreeNavigator.isPositioned(part) )
						return part.getY() + part.getNextHeight() + xOffset;
				}

			return getSourceNode().getParent().getContentTop() + xOffset;
		}

		return 0;
	}

	@Override
	int getVerticalPosition()
	{
		return indent;
	}

	/**
	 * Checks if the positioner can move.
	 * @return TRUE if the positioner can move, FALSE otherwise.
	 */
	boolean isMoveable()
	{
		// A positioner cannot move when the parent is automatic or the source is invisible. With
		// more than one column, only floating positioners move.
		if( getParent().getNodeSettings().isAutomatic() )
			return false;

		if( !getSourceNode().getPlacement().isVisible() )
			return false;

		SectionLayout layout =
			getSourceNode().getOwnerSection().getSectionLayout();

		return layout.getPageSetup().getColumnCount() <= 1 ||
			   isFloating();
	}

	/**
	 * Checks whether an area reaches beyond the width of the parent
	 * section break.
	 *
	 * @param area The layout bounds needed for the wrapped object.
	 * @return TRUE if the bottom of the area lies beyond the section break
	 * width, FALSE otherwise.
	 * @throws Exception Invalid size or place values.
	 */
	boolean fitsWithin(Rect area) throws Exception
	{
		if( !( this.isPositioned() && 
			  !this.isFloating() ) )
			return false;

		FloatingLayout first = (FloatingLayout)getSourceNode();
		if( !first.isWrapAroundEnabled() )
			return false;

		SectionBreak sectionBreak = (SectionBreak)getParent();

		// the leading node of the section is never moved.
		if( sectionBreak.getFirstChild().getLeadingNode() == first )
			return false;

		// Equal bottom and width counts as inside, so true is returned only for a strictly larger
		// bottom.
		return !(area.getBottom() <= sectionBreak.getWidth());
	}

	@Override
	protected boolean isPositionFixed()
	{
		// The position is fixed unless the table uses segments and the edge mode is 2.
		return !usesSegments() || 
			getRowFormatting().getEdgeMode() != 2;
	}

	/**
	 * The floating position of the table whose blocks this positioner lays out.
	 */
	private FloaterProperties getFormatting()
	{
		return FloaterProperties.fromAnchor(getContent());
	}

	/** The floating-table settings of the table's first row (as FrameNode3.getFrameSettings gives a row's). */
	private FrameSettings getFrameSettings()
	{
		return new FrameSettings(getRowFormatting());
	}

	/**
	 * The row properties of the table's first row, which hold its anchors and horizontal position
	 * (keys 4150 \tph*, 4160 \tpv*, 4180 \tposx*, as TableControlHandler reads them).
	 */
	private TableStyle getRowFormatting()
	{
		return ((TableBlock)getContent()).getFirstRow().getRowProperties();
	}

	private boolean usesSegments()
	{
		return ((TableBlock)getContent()).getContext()
			.getType() == 1;
	}

	@Override
	protected int getPageNumber() throws Exception
	{
		int pageNumber = super.getPageNumber();

		TableBlock table = (TableBlock)getContent();

		boolean block1Col =
			!usesSegments();

		boolean posFixed =
			table.getSettings().isWrapped() &&
            getRowFormatting().getEdgeMode() == 2;

		// Only unsegmented, wrapped tables with edge mode 2 that are not of wrapping type replace
		// the base value.
		if( block1Col && posFixed )
		{
			if( !((WrapLayout2)table.getContext()).isWrappingType() )
			{
				pageNumber = getFrameSettings().getTopMargin().getLeft() +
					getFrameSettings().getBottomMargin().getBorder().getLayoutLength();
			}
		}

		return pageNumber;
	}

	/**
	 * Recomputes the height of the existing bounds from the bottom of the
	 * current node.
	 * @throws Exception Unable to determine the bounds.
	 */
	void refreshBounds2() throws Exception
	{
		if( !hasBounds() ) return;

		Rect rect = getBounds();

		// Left, top and width are kept; only the height is recomputed.
		setBounds(new Rect(rect.getLeft(), rect.getTop(), rect.getWidth(),
			getCurrentNode().getBottom()-getSourceNode().getY()));
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	void clearCache()
	{
		super.clearCache();
		overflowed = false;
	}

	/**
	 * Computes the bounds of the positioner from the table width, the
	 * horizontal and vertical formatting and the heights of the nodes.
	 * @return The bounds for the positioner.
	 * @throws Exception Unable to compute valid bounds.
	 */
	@Override
	protected Rect createBounds() throws Exception
	{
		TableBlock table = (TableBlock)getContent();

		int width = LayoutMath.sumWidths(table);
		int left = computeTop(width);
		Rect bounds;

		if( !isFloating() )
		{
			if( getRowFormatting().getCollapseMode() == 1 &&
				( getRowFormatting().getOffset() == 1 ||
				  getRowFormatting().getOffset() == 3) )
			{
				left -= GridMath.computeLeadSize(table.getFirstRow().getRightEdge());
				left += GridMath.computeTrailSize(table.getFirstRow().getLastBlock().getLeftEdge());

				if( getRowFormatting().getOffset() == 1 )
					left -= getFormatting().getSpacingLeft();
				else
					left += getFormatting().getSpacingRight();
			}
			else if( getRowFormatting().getOffset() == 3 )
			{
				LayoutBlock edge =
					table.isFloating()
						? table.getFirstRow().getRightEdge()
						: table.getFirstRow().getLastBlock().getLeftEdge();

				if( edge.isFixedLayout() )
					left += GridMath.computeLeadSize(edge);
				else
					left += GridMath.computeTrailSize(edge);
			}
			else if( getRowFormatting().getOffset() != 2 &&
					 !table.isFloating() )
			{
				if( table.getFirstRow().getRightEdge().isFixedLayout() )
					left -= GridMath.computeTrailSize(table.getFirstRow().getRightEdge());
				else
					left -= GridMath.computeLeadSize(table.getFirstRow().getRightEdge());
			}
		}

		left += computeFrameOffset();

		int top = getCurrentNode().getBottom() - getSourceNode().getY();

		// measureOverflow sets the flag only on the positioned, non-floating path; on other paths
		// it stays false.
		overflowed = false; // adjustOffset() will change the value.
		int offset = adjustOffset(top);

		// Recomputed because adjustOffset can move the current node through fitsInLength.
		top = getCurrentNode().getBottom() - getSourceNode().getY();

		bounds = new Rect(left, offset, width, top);

		Rect eligible = constrainBounds(bounds);

		// a moved top may change the height.
		if( bounds.getTop() != eligible.getTop() )
		{
			// Overflow is measured again only when constrainBounds moved the top, and the height
			// is replaced only when it changed.
			if( top != (top = measureOverflow(top, eligible.getTop())) )
				eligible = new Rect(eligible.getLeft(), eligible.getTop(), eligible.getWidth(), top);
		}

		return eligible;
	}

	/**
	 * Builds the content of the positioners found on the blocks of all
	 * rows, and lays out the first positioner found on an enclosing item.
	 * @throws Exception Unable to perform content layout for this item.
	 */
	@Override
	void layoutContent() throws Exception
	{
		LayoutElement2 prev = null;

		for( FrameNode3 row = 
			(FrameNode3)getSourceNode().getLayoutOwner();
			row != null; row = row.getNextSection() )
			{
				for( FloatingLayout w = row.getFirstBlock(); w != null; w = w.getNextFrame() )
				{
					// Only consecutive blocks sharing an annotation are built once; a repeat after
					// a different annotation is built again.
					if( w.getAnnotation() != prev && 
						w.getAnnotation() != null )
					{
						(w.getAnnotation().isFloating() 
							? ((GridNode)w.getParent()).getOwnerFrame()
							: w.getPage().getLastFrame() )
							.buildSection(w.getAnnotation().getContent());
						prev = w.getAnnotation();

						// walk up through enclosing grid nodes.
						FloatingLayout owner;
						// Climbs while the parent has type 16 and stops at the first owner with an
						// annotation, laying out only that one.
						for( LayoutView view = w.getParent(); view.getType() == 16; view = owner.getParent() )
						{
							owner = ((GridNode)view).getItem();
							if( owner.getAnnotation() != null )
							{
								owner.getAnnotation().layoutContent();
								break;
							}
						}
					}
				}
			}
	}

	/**
	 * Finds the vertical offset of the positioner.
	 * @param top The height from the source node to the current node.
	 * @return The vertical offset.
	 * @throws Exception Unable to locate page items in document stream.
	 */
	private int adjustOffset(int top) throws Exception
	{
		int allot = computeStart(top);

		return isAnchoredSection() ? alignOffset(allot) :
		 getParent().getType() == 1 ?
				((SectionBreak)getParent()).getAlignment() :
				getParent().getContentTop();
	}

	/**
	 * Places a floating table part of the given height by its first row: in the area of its
	 * vertical anchor (key 4160: 0 margin, 1 page, 2 paragraph) at its vertical alignment (key
	 * 4200: 0 absolute at \tposy 4190, 1 top, 2 center, 3 bottom, 4 inside, 5 outside).
	 * @param height The height from the source node to the current node.
	 * @return The vertical offset.
	 */
	private int alignOffset(int height) throws Exception
	{
		TableStyle row = getRowFormatting();
		// Negative vertical offsets are clamped to 0.
		if( row.getEdgeMode() == 2 || getParent().getType() != 1 )
			return computeVerticalExtent() + Math.max(0, getFormatting().getOffsetY());

		SectionBreak page = (SectionBreak)getParent();
		boolean margin = row.getEdgeMode() == 0;
		int top = margin ? page.getTopMargin() : 0;
		int bottom = margin ? page.getBottomMargin() : page.getPageSetup().getPageHeight();
		// Inside and outside swap with parity: odd pages place inside at the top and outside at
		// the bottom, and even pages the reverse.
		boolean odd = page.getNumber() % 2 == 1;

		switch( row.getMargin() )
		{
			case 1:
				return top;
			case 2:
				// Example: top 1440, bottom 15840, height 2000 gives 1440 + (14400 - 2000) / 2 =
				// 7640.
				return top + (bottom - top - height) / 2;
			case 3:
				return bottom - height;
			case 4:
				return odd ? top : bottom - height;
			case 5:
				return odd ? bottom - height : top;
			default:
				return top + row.getBorderSize();
		}
	}

	private boolean isAnchoredSection()
	{
		return ((FloatingLayout)getSourceNode()).isWrapAroundEnabled();
	}

	private int computeStart(int top) throws Exception
	{
		if( isFloating() )
			return top;

		int start;
		if( isAnchoredSection() )
		{
			start = computeVerticalExtent();
			if( getRowFormatting().getEdgeMode() == 2 )
				start += Math.max(0, getFormatting().getOffsetY());
		}
		else
			start = ((SectionBreak)getParent()).getAlignment();

		return measureOverflow(top, start);
	}

	/**
	 * Checks whether the blocks overflow the section break below a vertical
	 * offset, and updates the overflow flag.
	 * @param top The height from the source node to the current node.
	 * @param y The vertical offset calculated for the blocks.
	 * @return The height from the source node to the bottom of the current node.
	 * @throws Exception Unable to locate page items.
	 */
	private int measureOverflow(int top, int y) throws Exception
	{
		if( isFloating() )
			return top;

		if( !isPositioned() )
			return top;

		SectionBreak sectionBreak = (SectionBreak)getParent();
		boolean free = isMoveable();

		boolean pageRel =
			isAnchoredSection() &&
			getRowFormatting().getEdgeMode() != 2;

		// A fixed, page-relative positioner measures against the section bottom; all others use
		// the section width.
		int part1Height = !free && pageRel ? sectionBreak.getBottom() : sectionBreak.getWidth();
		int available = part1Height - y;

		if( free && available >= 0 )
		{
			boolean fit = fitsInLength(available);
			if( !fit )
				fit = getRowFormatting().getEdgeMode() != 2;

			overflowed = !fit;
		}
		else
		{
			// A positioner that cannot move, or that has negative space, overflows when its height
			// exceeds the space.
			overflowed = !(available >= top);
		}

		// The current node may have been moved by fitsInLength, so this height can differ from
		// top.
		return getCurrentNode().getY() + getCurrentNode().getWrapHeight() - getSourceNode().getY();
	}

	/**
	 * Checks how many blocks, from the source node back, fit within a
	 * length, and makes the last fitting block the current node.
	 * @param length The available length to use when checking fit.
	 * @return TRUE if at least one block fits, FALSE otherwise.
	 * @throws Exception Unable to call nested wrap layout method.
	 */
	boolean fitsInLength(int length) throws Exception
	{
		// Negative lengths count as zero.
		length = Math.max(length, 0);
		int physical = 0;
		FloatingLayout prev = null;

		for( FloatingLayout w = (FloatingLayout)getSourceNode();
			 w != null; w = (FloatingLayout)w.getPrevious() )
		{
			// Heights are summed with getNextHeight but tested with getWrapHeight. Example: length
			// 1000 and sums 400 + 500, then a block of wrap height 300 gives 1200 > 1000, so it is
			// tried with 100 left.
			if( physical + w.getWrapHeight() > length )
			{
				int flags = WrapLayout.computeWrap(w,
					length - physical, true);

				// Results 5 and 6 keep the previous block as the last one that fits; any other
				// result makes this block the last.
				if( flags != 5 &&
                    flags != 6 )
					prev = w;

				if( prev != null )
					setCurrentNode(prev);

				break;
			}

			physical += w.getNextHeight();

			prev = w;
			if( w == getCurrentNode() )
				break;
		}

		// False only when the first block neither fits nor wraps.
		return prev != null;
	}

	@Override
	boolean isAnchored()
	{
		return overflowed;
	}

	/**
	 * Computes the horizontal offset of the frame from the node width
	 * and the alignment.
	 * @return The frame offset, <code>0</code> for no-wrap or floating tables.
	 */
	private int computeFrameOffset()
	{
		TableBlock table = (TableBlock)getContent();
		if( table.getSettings().isNoWrap() )
			return 0;
		if( table.isFloating() )
			return 0;

		// Alignment 2 gives half the total width, e.g. 8000 gives 4000. Alignment 3 gives 0, and
		// every other value gives the whole width.
		int half = table.getNode().getTotalWidth();
		switch( getRowFormatting().getOffset() )
		{
			case 2:
				half /= 2;
				break;

			case 3:
				half = 0;
				break;

			default:
				break;
		}

		return half;
	}

	/**
	 * Expands a rectangle by the spacing of the formatting and half the
	 * border widths of the first row edges.
	 *
	 * @param rect The rectangle to expand.
	 * @return A new, expanded rectangle.
	 */
	@Override protected Rect expandBounds(Rect rect)
	{
		FrameNode3 row = ((TableBlock)
			getContent()).getFirstRow();
		LayoutBlock startEdge = row.getRightEdge();
		LayoutBlock endEdge = row.getLastBlock().getLeftEdge();

		// Example: left spacing 100 and start padding 30 give an inset of 115.
		int inset = getFormatting().getSpacingLeft() +
					GridMath.getPadding(startEdge, 1) / 2;
		int attr = getFormatting().getSpacingTop();

		return new Rect(rect.getLeft() - inset, rect.getTop() - attr,
					 rect.getWidth() + inset + GridMath.getPadding(endEdge, 2) / 2 + getFormatting().getSpacingRight(),
					 rect.getHeight() + attr + getFormatting().getSpacingBottom());
	}

	/**
	 * Shifts a horizontal position so that the box does not pass the right
	 * limit of the page setup.
	 * @param left The left side of the box area.
	 * @param top The extent of the box.
	 * @return The adjusted left side, or the original value.
	 * @throws Exception The page setup could not be determined.
	 */
	@Override
	protected int clampHorizontal(int left, int top) throws Exception
	{
		TitlePart setup = ((GridNode)getParent())
			.getItem().getFormatting().getPageLimits();

		int right = getParent().getContentTop();

		if( setup.getColumnMode() ==
			1 &&
			( left + top ) >
			setup.getRightLimit() - right )
		{
			// Example: limit 12000, right 500, extent 3000 and left 9000 give 8500. The result
			// never goes below the content top.
			left = Math.max(getParent().getContentTop(),
				setup.getRightLimit() - right - top);
		}

		return left;
	}
}
