/*
 * Holds one color at a float position. The no-argument form starts out transparent at position 0,
 * while the other constructor stores its color as given, without a null check.
 */
package imaging;

public class ColorStop {

    private ArgbColor color;
    private float position;

    public ColorStop() {
        color = ArgbColor.TRANSPARENT;
    }

    public ColorStop(ArgbColor color, float position) {
        this.color = color;
        this.position = position;
    }

    public ArgbColor getColor() {
        return color;
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

}
