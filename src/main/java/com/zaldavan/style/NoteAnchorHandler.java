/*
 * Part handler of type 2 that keeps its part on the frame's part reference. When asked to create a
 * part and none exists, findPart makes a ShapeRowLayout and links it between the neighbouring
 * parts from findParts; otherwise it returns the reference, which may be null.
 */
package com.zaldavan.style;

class NoteAnchorHandler extends PartNode
{
		NoteAnchorHandler(PartSource partSource)
		{
				super(partSource);
		}

		@Override
		int getType()
		{
				return 2;
		}

		@Override
		boolean isStandalone()
		{
				return false;
		}

		@Override
		FlowContainer findPart(FrameItem frame, boolean create) throws Exception
		{
				if (frame.getPartRef() == null && create)
				{
						frame.setPartRef(new ShapeRowLayout());
						FlowContainer parts[] = findParts(frame, false);
						insertBetween(parts[0], parts[1], frame.getPartRef(), false);
				}
				return frame.getPartRef();
		}

		@Override
		void setPart(FrameItem frame, FlowContainer part)
		{
				frame.setPartRef((ShapeRowLayout)part);
		}
}
