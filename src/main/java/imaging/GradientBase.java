/*
 * Base for gradients that keeps color stops plus scale and offset arrays, all stored by reference.
 * Rendering runs every stop color through the filter and writes the result back into the same
 * ColorStop objects, so repeated renders compound.
 */
package imaging;

public abstract class GradientBase extends TransformableObject {

    private float[] offsets;
    private float[] scales;
    private ColorStop[] stops;

    protected GradientBase(int type) {
        super(type);
    }

    public ColorStop[] getStops() {
        return stops;
    }

    public void setStops(ColorStop[] value) {
        this.stops = value;
    }

    public float[] getScales() {
        return scales;
    }

    public void setScales(float[] value) {
        this.scales = value;
    }

    public float[] getOffsets() {
        return offsets;
    }

    public void setOffsets(float[] value) {
        this.offsets = value;
    }

    @Override
    public void render(StreamFilter2 filter) throws Exception {
        // The stops array must be set before render is called, because a null array throws
        // NullPointerException at stops.length.
        for (int i = 0; i < stops.length; i++) {
            stops[i].setColor(filter.apply(stops[i].getColor()));
        }
    }

}
