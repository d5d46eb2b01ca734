package imaging;

/**
 * The four 16-bit edges of a metafile rectangle, in the order they are stored.
 */
class ShortQuad {
    /**
     * The field order matches the stored order. Keep the constructor arguments in step with it.
     */
    final short left;
    final short bottom;
    final short right;
    final short top;

    ShortQuad(short left, short bottom, short right, short top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }
}
