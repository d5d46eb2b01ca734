/*
 * Finds the view node whose parent lays out a given story. The parent is returned only when its
 * story container's findAncestor(2) is top level or is the story itself; in every other case the
 * result is null. When no view is passed in, the start comes from the first content child of the
 * frame that findStory(story, 3) returns. If there is no such frame, the start comes from the
 * container of the host part's layout owner.
 */
package com.zaldavan.style;

class LayoutParentFinder extends StoryPart {
    @Override
    LayoutOwner newInstance() {
        return new LayoutParentFinder();
    }

    static ViewNode findLayoutParent(ViewNode view, FrameItem story) throws Exception {
        if (view == null) {
            FrameItem storyFrame = findStory(story, 3);
            if (storyFrame != null) {
                view = (ViewNode) storyFrame.getIterator().getContent().getFirstChild();
            } else {
                StoryPart frame = (StoryPart) story.getOwnerFrame().getHostPart().getLayoutOwner();
                // A missing layout owner returns null. A container of type 32 starts at its left
                // child, a table of type 4 starts at the first block of its first row, and any
                // other type throws.
                if (frame == null) {
                    return null;
                }
                switch (frame.getContainer().getType()) {
                    case 32:
                        view = (ViewNode) frame.getContainer().getLeft();
                        break;
                    case 4:
                        TableBlock table = (TableBlock) frame.getContainer();
                        view = (ViewNode) table.getFirstRow().getFirstBlock();
                        break;
                    default:
                        throw new IllegalStateException("Unexpected layout type.");
                }
            }
        }

        // A starting view that has no parent yields null before any ancestor check is made.
        ViewNode parentNode = (ViewNode) view.getParent();
        if (parentNode == null) {
            return null;
        }

        DocumentPart fixedAncestor = getStoryContainer(parentNode).findAncestor(2);
        if (fixedAncestor.isTopLevel() || fixedAncestor == story) {
            return parentNode;
        }
        return null;
    }
}
