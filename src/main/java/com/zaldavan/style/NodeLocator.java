/*
 * Finds a ViewNode from a given node or frame by following a direct link, a previous node with the
 * same layout index, or the story root of the first match in the frames that follow. newInstance
 * returns a fresh NodeLocator.
 */
package com.zaldavan.style;

class NodeLocator extends StoryPart
{
		@Override
		LayoutOwner newInstance()
		{
				return new NodeLocator();
		}

		/**
		 * Tries in order: a null node is replaced by the first part of the frame's story found
		 * with 2, or resolved through findFromParent; then node.link; then a previous node with
		 * the same index; then the frames from the node's story frame through the given frame. A
		 * match that is not a story frame ends the search with null.
		 */
		static ViewNode findTarget(ViewNode node, FrameItem frame) throws Exception
		{
				if (node == null)
				{
						FrameItem story = findStory(frame, 2);
						if (story == null)
						{
								return findFromParent(frame);
						}
						node = (ViewNode)story.getPartRef().getFirstPart();
				}
				if (node.link != null)
				{
						return node.link;
				}
				ViewNode next = node.getPrevious();
				if (next != null && next.getLayout().getIndex() == node.getLayout().getIndex())
				{
						return next;
				}
				LayoutElement element = getStoryContainer(node);
				for (FrameItem current = (FrameItem)element.findAncestor(2); current != null && current != frame.getNextFrame(); current = current.getNextFrame())
				{
						element = NodeCursor.findMatch(element != null ? element : current.getFirstChild(), true, 2, null);
						if (element == null)
						{
								continue;
						}
						if (!FrameItem.isStoryFrame(element))
						{
								break;
						}
						return (ViewNode)((StoryPart)element.getContext()).getStoryRoot();
				}

				return null;
		}

		/**
		 * Scans the section's frames from the first through frame, and the first match decides: a
		 * story frame gives its story root, anything else gives null.
		 */
		private static ViewNode findFromParent(FrameItem frame) throws Exception
		{
				if (null == frame.getSectionLayout().getFirstFrame())
				{
						return null;
				}
				for (FrameItem current = frame.getSectionLayout().getFirstFrame(); current != null; current = current.getNextFrame())
				{
						LayoutElement match = NodeCursor.findFirst(current, true, 2);
						if (match != null)
						{
								if (FrameItem.isStoryFrame(match))
								{
										return (ViewNode)((StoryPart)match.getContext()).getStoryRoot();
								}
								break;
						}
						if (current == frame)
						{
								break;
						}
				}

				return null;
		}

}
