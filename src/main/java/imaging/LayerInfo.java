/*
 * Pairs a Pen with a visibility flag that is fixed at construction and a locked flag that starts
 * false and can be changed later.
 */
package imaging;

public class LayerInfo {
    private Pen layer;
    private boolean visible;

    private boolean locked;

    public LayerInfo(Pen layer, boolean visible) {
        this.layer = layer;
        this.visible = visible;
    }

    public Pen getLayer() {
        return layer;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
