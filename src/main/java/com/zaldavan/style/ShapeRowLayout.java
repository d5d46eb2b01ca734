package com.zaldavan.style;

/**
 * Flow container for the rows of a frame item.
 */
class ShapeRowLayout extends FlowContainer
{
	@Override
	int getType()
	{
		return 0x100;
	}

	@Override
	int getLeadingOffset() throws Exception
	{
		return getParent().getOffset();
	}

	@Override
	int getIndent()
	{
		return 0;
	}

	/**
	 * Determines the extent available to the rows of the frame. Depending on
	 * the flow direction of the page setup, this is either the frame height
	 * less the size of this container, or the effective height of the frame.
	 *
	 * @return The extent for the content inside the frame.
	 */
	@Override
	int getHeight() throws Exception
	{
		FrameItem frame = (FrameItem)getParent();
		// Flow direction 1 subtracts this container's own size from the frame height.
		return frame.getSectionLayout().getPageSetup()
				.getFlowDirection() == 1
					? frame.getHeight() - getSize()
					: frame.getEffectiveHeight();
	}

	@Override
	LayoutView getNextLayout() throws Exception
	{
		/*
		Use the next row when this frame is not the first one and that row
		has no layout cell yet; otherwise split the frame.
		 */
		FrameItem frame = (FrameItem)getParent();
		// A first frame, or a next row that already has a layout cell, causes a split; otherwise
		// the next row is reused.
		FrameItem target = frame.isFirstInList() || frame.getNextRow().getLayoutCell() != null
						? (FrameItem)frame.splitAt()
						: frame.getNextRow();
		return getStory().findPart(target, true);
	}

	@Override
	protected int getStartIndex()
	{
		return 12;
	}

	@Override
	protected int getEndIndex()
	{
		return 13;
	}

	@Override
	protected boolean isFixed()
	{
		return LineBalancer.isBreakable( (FrameItem)getParent() );
	}
}
