package imaging;

/**
 * A 5x5 float matrix used for color and transparency manipulation.
 */
public class ColorMatrix {

    /**
     * Indexed as [row][column]. Row 4 holds the translation that transform scales by 255.
     */
    float[][] values = new float[5][5];

    /**
     * Initializes a new instance of the <see cref="ColorMatrix" /> class and
     * makes it an identity matrix.
     */
    public ColorMatrix() {
        this(true);
    }

    /**
     * Initializes a new instance of the <see cref="ColorMatrix" /> class and
     * copies the data inside this new color matrix.
     */
    public ColorMatrix(float[][] source) {
        // The source must be at least 5x5, or this throws. Only the first 5x5 block is copied.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                values[i][j] = source[i][j];
            }
        }
    }

    /**
     * Initializes a new instance of the <see cref="ColorMatrix" /> class; it is
     * an identity matrix if requested, otherwise all zeros.
     */
    private ColorMatrix(boolean setZero) {
        // The flag actually selects identity when true; false leaves all entries zero, which
        // multiply relies on as its accumulator.
        if (setZero) {
            for (int i = 0; i < 5; i++) {
                values[i][i] = 1f;
            }
        }
    }

    /**
     * Multiplies the left color matrix by the right color matrix in that
     * order. The result is written into a new color matrix.
     */
    public static ColorMatrix multiply(ColorMatrix leftMatrix, ColorMatrix rightMatrix) {
        if (leftMatrix == null) {
            throw new IllegalArgumentException("leftMatrix");
        }
        if (rightMatrix == null) {
            throw new IllegalArgumentException("rightMatrix");
        }
        ColorMatrix result = new ColorMatrix(false);
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                for (int k = 0; k < 5; k++) {
                    // The result is the row-vector product left x right, so a color sees the left
                    // matrix first.
                    float v = result.getValue(i, j) + leftMatrix.getValue(i, k) * rightMatrix.getValue(k, j);
                    result.setValue(i, j, v);
                }
            }
        }
        return result;
    }

    /**
     * Transforms the color using this color matrix.
     */
    public static ArgbColor transform(ArgbColor color, ColorMatrix matrix) {
        // The color is treated as a row vector times the matrix, and each channel result is
        // truncated, not rounded. There is no clamping to 0 to 255.
        int red = MathUtil.truncateToInt(color.red() * matrix.getValue(0, 0) + color.green() * matrix.getValue(1, 0) + color.blue() * matrix.getValue(2, 0) + color.alpha() * matrix.getValue(3, 0) + 255f * matrix.getValue(4, 0));
        int green = MathUtil.truncateToInt(color.red() * matrix.getValue(0, 1) + color.green() * matrix.getValue(1, 1) + color.blue() * matrix.getValue(2, 1) + color.alpha() * matrix.getValue(3, 1) + 255f * matrix.getValue(4, 1));
        int blue = MathUtil.truncateToInt(color.red() * matrix.getValue(0, 2) + color.green() * matrix.getValue(1, 2) + color.blue() * matrix.getValue(2, 2) + color.alpha() * matrix.getValue(3, 2) + 255f * matrix.getValue(4, 2));
        int alpha = MathUtil.truncateToInt(color.red() * matrix.getValue(0, 3) + color.green() * matrix.getValue(1, 3) + color.blue() * matrix.getValue(2, 3) + color.alpha() * matrix.getValue(3, 3) + 255f * matrix.getValue(4, 3));
        return new ArgbColor(alpha, red, green, blue);
    }

    /**
     * Determine if this is an identity color matrix.
     */
    public boolean isIdentity() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                float v = values[i][j];
                // This is an exact float comparison, so values that are merely close to identity
                // do not count.
                if (i == j && v != 1f || i != j && v != 0f) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the value at the given coordinates.
     */
    public float getValue(int row, int column) {
        return values[row][column];
    }

    /**
     * Sets the value at the given coordinates.
     */
    public void setValue(int row, int column, float value) {
        // Only the upper bounds are checked here. Negative indices fail on the array access
        // itself.
        if (row > 4 || column > 4) {
            throw new IndexOutOfBoundsException("DrColorMatrix has size 5x5.");
        }
        values[row][column] = value;
    }

}
