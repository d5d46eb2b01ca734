/*
 * Yields the target length on the first measure() call, then the origin length, which is the
 * viewport size minus both insets, on every later call.
 */
package imaging;

class StagedValue implements Measurable {
    private double target;
    private boolean pending = true;
    private double origin;
    public StagedValue(AxisSpan axis, double viewportSize) {
        origin = viewportSize - axis.getLeadingInset() - axis.getTrailingInset();
        // A nonnegative gap is subtracted; for a negative gap the gap is ignored and the leading
        // inset is added back.
        if (axis.getGap() >= 0) {
            target = origin - axis.getGap();
        } else {
            target = origin + axis.getLeadingInset();
        }
    }

    @Override
    public double measure() {
        double result;
        if (pending) {
            pending = false;
            result = getTarget();
        } else {
            result = getOrigin();
        }
        return result;
    }
    public double getTarget() {
        return target;
    }
    public double getOrigin() {
        return origin;
    }
}
