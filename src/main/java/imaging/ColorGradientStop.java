/*
 * Holds a numbered pair of start and end colors as a Drawable3. Rendering passes both colors
 * through the given filter and keeps the results. Each render call therefore transforms the stored
 * colors again.
 */
package imaging;

public class ColorGradientStop extends Drawable3 {

    private ArgbColor endColor;
    private ArgbColor startColor;
    private int index;

    public ColorGradientStop(int id, ArgbColor startColor, ArgbColor endColor) {
        super(1);
        // The colors go through the setters, so a null start or end color throws
        // IllegalArgumentException during construction.
        this.setIndex(id);
        this.setStartColor(startColor);
        this.setEndColor(endColor);
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public ArgbColor getStartColor() {
        return this.startColor;
    }

    public void setStartColor(ArgbColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.startColor = value;
    }

    public ArgbColor getEndColor() {
        return this.endColor;
    }

    public void setEndColor(ArgbColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.endColor = value;
    }

    @Override
    public void render(StreamFilter2 renderer) {
        // The filtered colors are assigned to the fields directly, without passing through the
        // setters.
        this.startColor = renderer.apply(this.startColor);
        this.endColor = renderer.apply(this.endColor);
    }

}
