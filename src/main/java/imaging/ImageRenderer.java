package imaging;

/**
 * What an image is resolved against when a visitor draws it: the output's drawing options, or a
 * page of the given size that the image is clipped to.
 */
class ImageRenderer {
    private final ObjectAttributes options;
    private final boolean rasterize;
    private final float pageWidth;
    private final float pageHeight;

    ImageRenderer(ObjectAttributes options, boolean rasterize) {
        // A null options object is replaced by defaults, so getOptions never returns null.
        this.options = options == null ? new ObjectAttributes() : options;
        this.rasterize = rasterize;
        // NaN marks that no page was given, and getClipBounds tests for it.
        this.pageWidth = Float.NaN;
        this.pageHeight = Float.NaN;
    }

    ImageRenderer(float pageWidth, float pageHeight) {
        this.options = new ObjectAttributes();
        // A page-sized renderer never rasterizes.
        this.rasterize = false;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    ObjectAttributes getOptions() {
        return options;
    }

    /** Whether images are drawn to a bitmap rather than passed on in their own format. */
    boolean isRasterize() {
        return rasterize;
    }

    /** The page bounds that images are clipped to; null when no page was given. */
    Bounds getClipBounds() {
        // Only pageWidth is tested, because the constructors always set both sizes together.
        return Float.isNaN(pageWidth) ? null : new Bounds(0f, 0f, pageWidth, pageHeight);
    }
}
