package imaging;

/**
 * Conversions between the measures that documents and images use. A point is 1/72 inch, a twip
 * 1/20 point, an EMU 1/12700 point and a pixel 1/96 inch. Layout positions are whole layout units
 * of 1/20 point; fixed numbers are 16.16 (65536 is 1.0); drawing angles are 1/60000 degree.
 */
public final class Units {
    private static final double POINTS_PER_INCH = 72.0;
    private static final double PIXELS_PER_INCH = 96.0;
    private static final double TWIPS_PER_POINT = 20.0;
    private static final double EMU_PER_POINT = 12700.0;
    private static final double EMU_PER_INCH = 914400.0;
    private static final double MM_PER_INCH = 25.4;
    private static final double CM_PER_INCH = 2.54;
    private static final double LAYOUT_UNITS_PER_POINT = 20.0;
    private static final double FIXED_ONE = 65536.0;
    private static final double ANGLE_UNITS_PER_DEGREE = 60000.0;
    /** Line spacing of 1.0 line is 240 in document units. */
    private static final double DOCUMENT_UNITS_PER_LINE = 240.0;
    /**
     * 96 / 72, so one point is 4/3 pixel: 12 pt gives 16 px.
     */
    private static final double PIXELS_PER_POINT = PIXELS_PER_INCH / POINTS_PER_INCH;

    private Units() {
    }

    // points and pixels

    public static double pointsToPixels(double points) {
        return points * PIXELS_PER_POINT;
    }

    public static double pointsToPixels(int points) {
        return points * PIXELS_PER_POINT;
    }

    /**
     * @param position a PackedPoint in layout units
     * @return the PackedPointF in pixels
     */
    public static long pointsToPixels(long position) {
        // Each coordinate goes from layout units to points to pixels: 240 gives 12 pt, then 16 px.
        return PackedPointF.pack(toPixels(PackedPoint.getX(position)), toPixels(PackedPoint.getY(position)));
    }

    public static double pixelsToPoints(double pixels) {
        return pixels / PIXELS_PER_POINT;
    }

    public static double fromPixels(double pixels) {
        return pixelsToPoints(pixels);
    }

    public static double toPixelUnits(double points) {
        return pointsToPixels(points);
    }

    public static float pointsToPixelsFloat(double points) {
        return (float) pointsToPixels(points);
    }

    public static int pointsToPixelsInt(double points) {
        return pointsToTwips(points);
    }

    public static int pointsToPixelsCeil(double points) {
        // Rounds up, so 10 pt (13.33 px) gives 14, where pointsToPixelsRounded gives 13.
        return (int) Math.ceil(pointsToPixels(points));
    }

    public static int pointsToPixelsRounded(double points) {
        return (int) Math.round(pointsToPixels(points));
    }

    /**
     * @param packed a pair of ints (PackedDimension) in layout units
     * @return the pair in whole pixels, as a pair of floats (FloatPairBits)
     */
    public static long pointsToPixelsRounded(long packed) {
        // Each side is rounded to whole pixels before it is packed as a float.
        return FloatPairBits.packFloats(Math.round(toPixels(PackedDimension.getWidth(packed))),
                Math.round(toPixels(PackedDimension.getHeight(packed))));
    }

    public static int roundPointsToPixels(double points) {
        return pointsToTwips(points);
    }

    /**
     * @return the points, rounded to whole twips (layout units)
     */
    public static int convert(double points) {
        return pointsToTwips(points);
    }

    public static double pointsToPixelsAtDpi(double points, double dpi) {
        // At 300 dpi, 72 pt gives 300 px.
        return points * dpi / POINTS_PER_INCH;
    }

    public static double pixelsToPointsAtDpi(double pixels, double dpi) {
        return pixels * POINTS_PER_INCH / dpi;
    }

    public static double inchesToPointsAtDpi(double inches, double dpi) {
        return inches * dpi;
    }

    public static int roundPixels(double pixels) {
        return (int) Math.round(pixels);
    }

    public static int roundedPixels(float pixels) {
        return Math.round(pixels);
    }

    // layout units

    public static float toPixels(double layoutUnits) {
        // 20 layout units are 1 pt, so 1.333 px.
        return (float) pointsToPixels(layoutUnits / LAYOUT_UNITS_PER_POINT);
    }

    public static float toPoints(double layoutUnits) {
        // 30 layout units give 1.5 pt; the float keeps about seven digits.
        return (float) (layoutUnits / LAYOUT_UNITS_PER_POINT);
    }

    public static float toFloat(int layoutUnits) {
        return toPoints(layoutUnits);
    }

    public static float fromUnits(int layoutUnits) {
        return toPoints(layoutUnits);
    }

    public static float unitScale(double layoutUnits) {
        return toPoints(layoutUnits);
    }

    public static int fromPoints(double points) {
        // 1.5 pt gives 30 layout units.
        return (int) Math.round(points * LAYOUT_UNITS_PER_POINT);
    }

    public static int toUnits(float points) {
        return fromPoints(points);
    }

    public static int toLayoutUnits(float twips) {
        return Math.round(twips / (float) LAYOUT_UNITS_PER_POINT);
    }

    public static float toDrawingUnits(float points) {
        return (float) pointsToPixels(points);
    }

    /**
     * @param position a PackedPoint in layout units
     * @return the PackedPointF in points
     */
    public static long toPointF(long position) {
        return PackedPointF.pack(toPoints(PackedPoint.getX(position)), toPoints(PackedPoint.getY(position)));
    }

    /**
     * @param position a PackedPoint in layout units
     * @return the PackedPointF in pixels
     */
    public static long convertPoint(long position) {
        return pointsToPixels(position);
    }

    /**
     * A size in points packed as two floats (FloatPairBits) in whole pixels at the scale and
     * resolution, packed as a PackedDimension.
     */
    public static long scalePackedPoint(long packed, float scale, float dpi) {
        // Scale 2 at 96 dpi gives a factor of 2.667, so 72 pt becomes 192 px.
        double factor = scale * dpi / POINTS_PER_INCH;
        return PackedDimension.pack((int) Math.round(FloatPairBits.lowFloat(packed) * factor), (int) Math.round(FloatPairBits.highFloat(packed) * factor));
    }

    /**
     * @param rect a rectangle in layout units
     * @return the rectangle in points
     */
    public static Bounds toBounds(Rect rect) {
        return new Bounds(toPoints(rect.getX()), toPoints(rect.getY()), toPoints(rect.getWidth()), toPoints(rect.getHeight()));
    }

    public static Bounds rectToBounds(Rect rect) {
        return toBounds(rect);
    }

    /**
     * @param rect a rectangle in layout units
     * @return the rectangle in pixels
     */
    public static Bounds rectToPixels(Rect rect) {
        return new Bounds(toPixels(rect.getX()), toPixels(rect.getY()), toPixels(rect.getWidth()), toPixels(rect.getHeight()));
    }

    public static Bounds convertBox(Rect rect) {
        return rectToPixels(rect);
    }

    /**
     * @return the rectangle in layout units, its edges scaled and rounded
     */
    public static Rect scaleRect(Bounds bounds, float scaleX, float scaleY) {
        // Each of x, y, width and height is rounded alone, so x + width can be 1 off from the
        // scaled right edge rounded.
        return new Rect(Math.round(bounds.getX() * scaleX), Math.round(bounds.getY() * scaleY),
                Math.round(bounds.getWidth() * scaleX), Math.round(bounds.getHeight() * scaleY));
    }

    /**
     * @return the smallest bounds of whole numbers that hold the given bounds
     */
    public static Bounds roundBounds(Bounds bounds) {
        // Flooring the origin and ceiling the far edge keeps partial pixels on both sides: x 1.5
        // with width 2 gives x 1 with width 3.
        float left = (float) Math.floor(bounds.getX());
        float top = (float) Math.floor(bounds.getY());
        return new Bounds(left, top, (float) Math.ceil(bounds.getX() + bounds.getWidth()) - left,
                (float) Math.ceil(bounds.getY() + bounds.getHeight()) - top);
    }

    // twips

    public static int pointsToTwips(double points) {
        // 12.34 pt gives 246.8, rounded to 247 twips.
        return (int) Math.round(points * TWIPS_PER_POINT);
    }

    public static int toTwips(double points) {
        return pointsToTwips(points);
    }

    public static int convertToTwips(double points) {
        return pointsToTwips(points);
    }

    public static int pointsToRaw(double points) {
        return pointsToTwips(points);
    }

    public static double twipsToPoints(int twips) {
        // 250 twips give 12.5 pt.
        return twips / TWIPS_PER_POINT;
    }

    public static double intToPoints(int twips) {
        return twipsToPoints(twips);
    }

    public static int twipsToPixels(int twips) {
        // 300 twips are 15 pt, which round to 20 px.
        return pointsToPixelsRounded(twipsToPoints(twips));
    }

    public static int pixelsToTwips(double pixels) {
        // 16 px are 12 pt, so 240 twips.
        return pointsToTwips(pixelsToPoints(pixels));
    }

    public static int pixelsToTwipsRounded(int pixels, double dpi) {
        // Rounds once at the end: 96 px at 96 dpi give 1440 twips, one inch.
        return (int) Math.round(pixels * POINTS_PER_INCH * TWIPS_PER_POINT / dpi);
    }

    public static int convertLength(int pixels) {
        return pixelsToTwips(pixels);
    }

    public static int pointsToHalfPoints(double points) {
        // 10.5 pt gives 21.
        return (int) Math.round(points * 2.0);
    }

    public static int pointsToEighths(double points) {
        // 0.75 pt gives 6 eighths; toBorderWidth turns them back.
        return (int) Math.round(points * 8.0);
    }

    public static double toBorderWidth(double eighths) {
        return eighths / 8.0;
    }

    /**
     * @return the points, rounded to whole twips
     */
    public static double roundPoints(double points) {
        // 12.34 pt comes back as 12.35, the nearest twentieth.
        return twipsToPoints(pointsToTwips(points));
    }

    // EMU

    public static double emuToPoints(int emu) {
        return emu / EMU_PER_POINT;
    }

    public static int pointsToEmu(double points) {
        return (int) Math.round(points * EMU_PER_POINT);
    }

    public static int pixelsToEmu(double pixels) {
        return pointsToEmu(pixels / TWIPS_PER_POINT);
    }

    /** The EMU size in inches (its one caller, ImageFrame.ofScaledPixels, divides a metafile's units by it). */
    public static double emuToInchesHundredths(int emu) {
        return emu / EMU_PER_INCH;
    }

    public static int emuToPixelsRounded(int emu) {
        // 914400 EMU are 72 pt, so 96 px.
        return pointsToPixelsRounded(emuToPoints(emu));
    }

    // inches, millimetres and centimetres

    public static double inchesToPoints(double inches) {
        return inches * POINTS_PER_INCH;
    }

    public static double pointsToInches(double points) {
        return points / POINTS_PER_INCH;
    }

    public static double millimetresToPoints(double millimetres) {
        // 25.4 mm give 72 pt.
        return millimetres / MM_PER_INCH * POINTS_PER_INCH;
    }

    public static int millimetresToTwips(double millimetres) {
        return pointsToTwips(millimetresToPoints(millimetres));
    }

    public static int millimetresToPixels(double millimetres) {
        // Rounds once, so 25.4 mm give exactly 96 px.
        return (int) Math.round(millimetres / MM_PER_INCH * PIXELS_PER_INCH);
    }

    public static double centimetresToPoints(double centimetres) {
        return centimetres / CM_PER_INCH * POINTS_PER_INCH;
    }

    /**
     * @param stored a stored measure in twips, as the readers keep lengths (indents, paddings,
     *            column gaps, RTF \\picwgoal and \\objw); the result is in points
     */
    public static double pixelsFromCentimetres(int stored) {
        // 240 stored twips give 12 pt.
        return twipsToPoints(stored);
    }

    /**
     * @return the measure in points as stored twips (the inverse of pixelsFromCentimetres)
     */
    public static int centimetresFromPixels(double pixels) {
        // Rounds to whole twips: 12.34 gives 247.
        return (int) Math.round(pixels * 20.0);
    }

    public static double dpcmToDpi(double dotsPerCentimetre) {
        // 118.11 dots per centimetre give about 300 dpi.
        return dotsPerCentimetre * CM_PER_INCH;
    }

    public static double percentToPoints(double percent) {
        return percent;
    }

    // fixed numbers and fractions

    public static double fromFixed(int fixed) {
        // 98304 gives 1.5 and -32768 gives -0.5.
        return fixed / FIXED_ONE;
    }

    public static double fixedToDouble(int fixed) {
        return fromFixed(fixed);
    }

    public static double intToFraction(int fixed) {
        return fromFixed(fixed);
    }

    public static double fromStoredUnits(int fixed) {
        return fromFixed(fixed);
    }

    public static double scale(int fixed) {
        return fromFixed(fixed);
    }

    public static int toFixed(double value) {
        // 1.5 gives 98304; values of 32768 or more fall outside int and are cut by the cast from
        // long.
        return (int) Math.round(value * FIXED_ONE);
    }

    public static int toFixedPoint(double value) {
        return toFixed(value);
    }

    public static int fractionToInt(double value) {
        return toFixed(value);
    }

    public static int toStoredUnits(double value) {
        return toFixed(value);
    }

    public static double fromFixedPoint(int value) {
        return fromFixed(value);
    }

    // an angle in 60000ths of a degree in radians: Angle.getCosine and the arcTo angles of ExpressionText.evaluateAsPercent
    public static double toUnitFraction(double angle) {
        // 5,400,000 gives 90 degrees, so π/2.
        return Math.toRadians(angle / ANGLE_UNITS_PER_DEGREE);
    }

    // an angle in 60000ths of a degree (DrawingML ST_Angle) in degrees: Angle.getSine's only use
    public static double toSecondaryFraction(double angle) {
        // 5,400,000 gives 90.
        return angle / ANGLE_UNITS_PER_DEGREE;
    }

    public static int toDocumentUnit(double lines) {
        // 1.5 lines give 360.
        return (int) Math.round(lines * DOCUMENT_UNITS_PER_LINE);
    }

    // angles

    public static double toInternalAngle(double degrees) {
        // 90 degrees give 5,400,000.
        return degrees * ANGLE_UNITS_PER_DEGREE;
    }

    // the angle operands and the at2 result of DrawingML guide formulas are 60000ths of a degree (ST_Angle)
    public static double toRadians(double angle) {
        return toUnitFraction(angle);
    }

    public static double radiansToDegrees(double radians) {
        // The result is in 60000ths of a degree: π/2 gives 5,400,000.
        return Math.toDegrees(radians) * ANGLE_UNITS_PER_DEGREE;
    }

    /**
     * @return the angle in 1/100 degree, as a sortable key
     */
    public static long degreesToKey(double degrees) {
        // 45.5 gives 4550; angles closer than 0.005 degree can share a key.
        return Math.round(degrees * 100.0);
    }

    public static double keyToDegrees(long key) {
        return key / 100.0;
    }

    // rounding

    public static int round(double value) {
        // NaN gives 0.
        return (int) Math.round(value);
    }

    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }

    public static int toInt(double value) {
        // Truncates toward zero: -1.7 gives -1, where round gives -2.
        return (int) value;
    }

    public static int proportionalRounded(double value, double numerator, double denominator) {
        // Multiplies before dividing and rounds once: 7 × 2 / 3 = 4.67 gives 5.
        return (int) Math.round(value * numerator / denominator);
    }
}
