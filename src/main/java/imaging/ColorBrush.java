package imaging;

/**
 * A brush that fills with one solid colour (kind 0).
 */
public class ColorBrush extends Drawable3 {

    private ArgbColor color;

    public ColorBrush(ArgbColor color) {
        // Kind 0 is the solid colour brush.
        super(0);
        setColor(color);
    }

    public ArgbColor getColor() {
        return this.color;
    }

    public void setColor(ArgbColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.color = value;
    }

    @Override
    public void render(StreamFilter2 renderer) {
        // The brush keeps whatever colour the renderer maps its colour to.
        this.color = renderer.apply(this.color);
    }
}
