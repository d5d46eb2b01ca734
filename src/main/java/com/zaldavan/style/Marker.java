/*
 * A marker that takes its role from the MarkerGroup it is attached to: its position is 1 for the
 * master, 2 for the start, 3 for the end and 0 otherwise. Label, partners and story are all read
 * through the group, so setGroup must come before any of these calls.
 */
package com.zaldavan.style;

class Marker extends ElementNode2
{
    private MarkerGroup group;
    private LayoutNode2 story;
    private int offset;

    Marker()
    {
        super(0);
    }

    @Override
    int getKind()
    {
        return 0;
    }

    @Override
    boolean isSpan()
    {
        return true;
    }

    @Override
    int getSize()
    {
        return 4;
    }

    @Override
    int getPosition()
    {
        return group.indexOf(this);
    }

    @Override
    LayoutElement copyInto(LayoutElement md)
    {
        // Markers are never deep-copied; every copy attempt throws.
        throw new IllegalStateException("Deep clone SpanComment is forbidden.");
    }

    @Override
    LayoutNode2 getStory()
    {
        // Resolved lazily from the master's linked node and then cached; while that node is
        // missing, the result stays null and is looked up again next time.
        if (story == null && getHostNode().getLinkedNode() != null)
        {
            story = getHostNode().getLinkedNode().findStory();
        }
        return story;
    }

    @Override
    void setStory(LayoutNode2 value)
    {
        story = value;
    }

    String getGroupLabel()
    {
        return group.getLabel();
    }

    int getOffset()
    {
        return offset;
    }

    void setOffset(int offset)
    {
        this.offset = offset;
    }

    Marker getStartMarker()
    {
        return group.getStart();
    }

    Marker getEndMarker()
    {
        return group.getEnd();
    }

    /**
     * The group's master marker (position 1), the one that hosts the comment's story; its start
     * and end markers share that story.
     */
    Marker getHostNode()
    {
        return group.getMaster();
    }

    MarkerGroup getGroup()
    {
        return group;
    }

    void setGroup(MarkerGroup group)
    {
        this.group = group;
    }
}
