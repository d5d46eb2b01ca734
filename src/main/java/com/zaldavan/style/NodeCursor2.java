/*
 * Part node of type 3 that creates a story's NodeIterator when it is needed. findPart with insert
 * set builds the iterator and links it between the two neighbouring parts from findParts. Without
 * insert, the story's current iterator is returned, which may be null.
 */
package com.zaldavan.style;

class NodeCursor2 extends PartNode {

    NodeCursor2(PartSource source) {
        super(source);
    }

    @Override
    int getType() {
        return 3;
    }

    @Override
    boolean isStandalone() {
        return false;
    }

    @Override
    FlowContainer findPart(FrameItem story, boolean insert) throws Exception {
        if (story.getIterator() == null && insert) {
            story.setIterator(new NodeIterator());

            FlowContainer[] parts = findParts(story, false);
            insertBetween(parts[0], parts[1], story.getIterator(), false);
        }
        return story.getIterator();
    }

    @Override
    void setPart(FrameItem story, FlowContainer part) {
        story.setIterator((NodeIterator) part);
    }
}
