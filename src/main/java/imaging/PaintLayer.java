/*
 * Base for paint layers that fixes an integer type at construction. It carries an opacity that
 * starts at 1 and can be changed through setOpacity.
 */
package imaging;

public abstract class PaintLayer {

    private int type;
    private float opacity;

    protected PaintLayer(int type) {
        this.type = type;
        this.opacity = 1f;
    }

    public int getType() {
        return type;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

}
