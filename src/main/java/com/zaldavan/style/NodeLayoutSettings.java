package com.zaldavan.style;

/**
 * Layout settings of a view (LayoutView.getNodeSettings): an automatic view places the floating
 * items in it itself, so that their positioners may not move them (LinePositioner.isMoveable).
 */
class NodeLayoutSettings {
    /** Not automatic: the plain setting every view starts with. */
    static final NodeLayoutSettings DEFAULT = new NodeLayoutSettings(false);

    /**
     * Final, so the DEFAULT instance shared by every view can never become automatic.
     */
    private final boolean automatic;

    NodeLayoutSettings(boolean automatic) {
        this.automatic = automatic;
    }

    boolean isAutomatic() {
        return this.automatic;
    }
}
