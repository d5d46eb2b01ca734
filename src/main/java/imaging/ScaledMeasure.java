/*
 * Measures text using the width its run's font gives, scaled by a factor fixed at construction.
 */
package imaging;

class ScaledMeasure implements Measurer {
    private double scale;

    public ScaledMeasure(double scale) {
        this.scale = scale;
    }

    @Override
    public double measureWidth(TextItem item) throws Exception {
        String text = item.toString();
        return item.run().asSelectable().getFont().stringWidth(text) * scale;
    }

    @Override
    public double measureHeight(TextItem item) throws Exception {
        String text = item.toString();

        if(!Checks.hasText(text)) return 0;
        double size = item.run().asSelectable().getFont().stringWidth(text);
        int count = CodePointIterator.countCodePoints(text);
        // For example, a width of 100, a scale of 1.5 and 4 code points give 12.5; empty text
        // returns 0 before any division.
        return size * (scale - 1) / count;
    }
}
