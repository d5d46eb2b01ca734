/*
 * Binds metric lookups to the wrapped font. An index yields the scaled left-bearing value, and a
 * name is measured as left-to-right text.
 */
package imaging;

class SizedFont extends FontMetricsBase {
    SizedFont(Font2 s, float scaleFactor) {
        super(s, scaleFactor);
    }

    @Override
    public float getMetric(int index, float pixelSize) {
        return source.scaleLeftBearing(index, pixelSize);
    }

    @Override
    public float getMetricNamed(String name, float pixelSize) {
        return source.measureString(name, pixelSize, false);
    }
}
