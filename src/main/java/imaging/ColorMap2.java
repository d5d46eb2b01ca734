/*
 * Pairs a from color with a to color. The constructor routes both through the setters, so a null
 * on either side throws IllegalArgumentException.
 */
package imaging;

public class ColorMap2 {

    private ArgbColor from;
    private ArgbColor to;

    public ColorMap2(ArgbColor from, ArgbColor to) {
        setFrom(from);
        setTo(to);
    }

    public ArgbColor getFrom() {
        return from;
    }

    public void setFrom(ArgbColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        from = value;
    }

    public ArgbColor getTo() {
        return to;
    }

    public void setTo(ArgbColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        to = value;
    }

}
