package com.zaldavan.style;

import imaging.Checks;
import imaging.MathUtil;
import imaging.ObjectUtils;
import imaging.NumberFormat2;
import imaging.Units;

/**
 * Preferred width value.
 *
 * <p>
 * Instances of this class are immutable and represent a preferred
 * width, either automatic, percent-based, or point-based.
 * </p>
 */
public class PreferredWidth {

    /**
     * Gets a preferred width of type {@link PreferredWidthType#AUTO}.
     */
    public static PreferredWidth AUTO = new PreferredWidth(PreferredWidthType.AUTO, 0);

    /**
     * One of the PreferredWidthType constants, which are 1 to 3. A 0 passed to the constructor is
     * stored as AUTO.
     */
    private int type;
    /**
     * Raw amount whose unit depends on the type. Percent values are stored times 50, so 12.5%
     * becomes 625.
     */
    private int value;

    /**
     * Creates a preferred width specified in raw units.
     *
     * @param type
     * Width type.
     * @param value
     * Raw value.
     */
    static PreferredWidth create(int type, int value) {
        return new PreferredWidth(type, value);
    }

    /**
     * Creates a point-based preferred width from a raw value.
     *
     * @param value
     * Raw points value.
     */
    static PreferredWidth fromRaw(int value) {
        // Zero returns the shared ZERO_POINTS instance instead of creating a new one.
        if (value == 0) {
            return ZERO_POINTS;
        }
        return new PreferredWidth(PreferredWidthType.POINTS, value);
    }

    /**
     * Creates a percent-based width without validating the input range.
     *
     * @param percent
     * Percent value.
     */
    static PreferredWidth percentInternal(double percent) {
        // Stores the percent times 50, rounded. Example: 33.333 * 50 = 1666.65, which rounds to
        // 1667.
        return new PreferredWidth(
                PreferredWidthType.PERCENT,
                MathUtil.roundToInt(50 * percent));
    }

    /**
     * Creates a point-based width without validating the input range.
     *
     * @param points
     * Point value.
     */
    static PreferredWidth pointsInternal(double points) {
        return new PreferredWidth(
                PreferredWidthType.POINTS,
                Units.pointsToRaw(points));
    }

    /**
     * Creates a preferred width of type {@link PreferredWidthType#PERCENT}.
     *
     * @param percent
     * Percent value in the range 0 to 600.
     */
    public static PreferredWidth ofPercent(double percent) {
        // Rejects values outside 0 to 600 before scaling, so the stored raw value is at most
        // 30000.
        Checks.checkRange(
                percent,
                0,
                0,
                600,
                600,
                true,
                "percent");
        return percentInternal(percent);
    }

    /**
     * Creates a preferred width of type {@link PreferredWidthType#POINTS}.
     *
     * @param points
     * Point value in the range 0 to 1584.
     */
    public static PreferredWidth ofPoints(double points) {
        // Rejects values outside 0 to 1584 before converting with Units.pointsToRaw.
        Checks.checkRange(
                points,
                0,
                0,
                1584,
                1584,
                true,
                "points");
        return pointsInternal(points);
    }

    /**
     * Initialises a new instance of the {@link PreferredWidth} class.
     *
     * @param type
     * Type of preferred width.
     * @param value
     * Preferred width value.
     */
    private PreferredWidth(int type, int value) {
        // A type of 0 is stored as AUTO, so an unset type never reaches getWidth's default branch.
        if (type == 0) {
            type = PreferredWidthType.AUTO;
        }
        this.type = type;
        this.value = value;
    }

    /**
     * Gets the type of this preferred width.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Gets the width value used by this preferred width for its type.
     */
    public double getWidth() {
        // Throws IllegalStateException for a type outside 1 to 3, which create() can produce.
        // Percent undoes the times-50 scaling, so 625 gives 12.5.
        switch (this.type) {
            case PreferredWidthType.AUTO:
                return 0;
            case PreferredWidthType.PERCENT:
                return this.value / 50.0;
            case PreferredWidthType.POINTS:
                return Units.pixelsFromCentimetres(this.value);
            default:
                throw new IllegalStateException("Unknown preferred width type.");
        }
    }

    /**
     * Declared after AUTO, so static initialisation has assigned it before fromRaw can return it.
     */
    private static PreferredWidth ZERO_POINTS = PreferredWidth.create(
            PreferredWidthType.POINTS,
            0);

    int getRawValue() {
        return this.value;
    }

    int getAmount() {
        return this.value;
    }

    boolean isPositive() {
        return this.value > 0;
    }

    /**
     * An AUTO width, or any type with a zero or negative value, counts as unset.
     */
    boolean isAutoOrUnset() {
        return this.type == PreferredWidthType.AUTO ||
                this.value <= 0;
    }

    boolean isAuto() {
        return this.type == PreferredWidthType.AUTO;
    }

    boolean isPoints() {
        return this.type == PreferredWidthType.POINTS;
    }

    boolean isPercent() {
        return this.type == PreferredWidthType.PERCENT;
    }

    /**
     * Type and raw value must both match; a null argument gives false.
     */
    boolean matches(PreferredWidth value) {
        return !ObjectUtils.isSameReference(null, value)
                &&
                (ObjectUtils.isSameReference(this, value) ||
                        value.type == this.type &&
                                value.value == this.value);
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.isSameReference(null, value)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, value)) {
            return true;
        }

        // Compares exact classes, so a subclass instance never equals a PreferredWidth.
        if (value.getClass() != PreferredWidth.class) {
            return false;
        }

        return matches((PreferredWidth) value);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects get equal hashes.
        return this.type * 397 ^ this.value;
    }

    /**
     * Gets a displayable string representation of this preferred width.
     *
     * @return
     * Auto keyword, percentage value, or point value.
     */
    @Override
    public String toString() {
        switch (this.type) {
            case PreferredWidthType.AUTO:
                return "Auto";
            case PreferredWidthType.PERCENT:
                return NumberFormat2.formatDoubleTwoDigits(getWidth()) + '%';
            case PreferredWidthType.POINTS:
                // Prints the raw stored amount, not the getWidth conversion.
                return NumberFormat2.intToString(getAmount());
            default:
                return super.toString();
        }
    }

}
