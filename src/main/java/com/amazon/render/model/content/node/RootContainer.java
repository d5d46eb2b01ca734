package com.amazon.render.model.content.node;

/**
 * The root of a content tree. It keeps the marker text that positions are counted in, the
 * change log of its tree and its cursor, the node last converted into it.
 */
public class RootContainer extends ContainerNode {
    /**
     * Package-private so that ContainerNode.getChangeLog can read it from any node of the tree.
     */
    final ChangeLog changeLog = new ChangeLog();
    private final StringBuilder markers = new StringBuilder();
    private ContainerNode cursor;

    /**
     * @return the marker text, including the new marker
     */
    public CharSequence appendMarker(char marker) {
        // The builder itself is returned, so the returned text keeps growing as later markers are
        // appended.
        return markers.append(marker);
    }

    public void setCursor(ContainerNode cursor) {
        this.cursor = cursor;
    }
}
