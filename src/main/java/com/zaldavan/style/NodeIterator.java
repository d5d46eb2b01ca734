/*
 * Flow container of type 512 whose size comes from its parent FrameItem. Its height is the anchor
 * row's bottom when there is an anchor row and the page layout mode is not 1; otherwise it is the
 * story's effective height.
 */
package com.zaldavan.style;

class NodeIterator extends FlowContainer {

    @Override
    int getType() {
        return 512;
    }

    @Override
    int getIndent() {
        return 0;
    }

    @Override
    int getHeight() throws Exception {
        FrameItem story = (FrameItem) getParent();
        if (story.getAnchorRow() != null && story.getSectionLayout().getPageSetup().getLayoutMode() != 1) {
            return story.getAnchorRow().getBottom();
        }
        return story.getEffectiveHeight();
    }

    @Override
    int getWidth() throws Exception {
        return getParent().getWidth();
    }

    @Override
    LayoutView getNextLayout() throws Exception {
        FrameItem story = (FrameItem) getParent();
        FrameItem linkedStory = story.getLinkedStory();
        // The linked story is used only when this story is not last in its list and the linked
        // story has no iterator yet. Otherwise a new story is split off, and findPart with insert
        // creates the iterator there.
        FrameItem target = (story.isLastInList() || linkedStory.getIterator() != null) ? (FrameItem) story.splitAt() : linkedStory;
        return getStory().findPart(target, true);
    }

    @Override
    protected int getStartIndex() {
        return 14;
    }

    @Override
    protected int getEndIndex() {
        return 15;
    }

    @Override
    protected boolean isFixed() {
        // The container counts as fixed when a previous container exists and both parents lie in
        // table rows with the same number.
        return getPrevious() != null && getParent().findTableRow().getNumber() == getPrevious().getParent().findTableRow().getNumber();
    }
}
