/*
 * Converts amounts from a unit type code using a DPI that starts at 96 on both axes and is
 * replaced by the values a header record supplies.
 */
package imaging;

class UnitConverter {
    private double dpiX = 96D;
    private double dpiY = 96D;

    public double convert(double amount, int unitType) {
        return convert(amount, unitType, dpiX);
    }

    private double convert(double amount, int unitType, double dpi) {
        // Codes 0 to 2 return the amount unchanged; codes 3 to 6 go through the Units helpers at
        // the given DPI, with code 5 first dividing by 300 (600 becomes 2); any other code throws.
        switch (unitType) {
            case 0:
                return amount;

            case 1:
                return amount;

            case 2:
                return amount;

            case 3:
                return Units.pointsToPixelsAtDpi(amount, dpi);

            case 4:
                return Units.inchesToPointsAtDpi(amount, dpi);

            case 5:
                return Units.inchesToPointsAtDpi(amount / 300D, dpi);

            case 6:
                return Units.pointsToPixelsAtDpi(Units.millimetresToPoints(amount), dpi);
        }

        throw new IllegalArgumentException("Parameter name: unitType");
    }

    public Bounds convertBounds(Bounds bounds, int unitType) {
        // Horizontal edges use the horizontal DPI, and vertical edges use the vertical one.
        return Bounds.of(
                (float) convert(bounds.getLeft(), unitType),
                (float) convert(bounds.getTop(), unitType, dpiY),
                (float) convert(bounds.getRight(), unitType),
                (float) convert(bounds.getBottom(), unitType, dpiY));
    }

    public double getDpiX(){return dpiX;}

    public void setDpiX(double dpiX){this.dpiX = dpiX;}

    public void setDpiY(double dpiY){this.dpiY = dpiY;}
}
