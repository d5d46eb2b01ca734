package imaging;

/**
 * Turns a drawing to gray levels: the solid colours of a path's brush and pen, and an image
 * through its colour matrix.
 */
public class ImageProcessor extends ImageFilter {

    void apply(Path path) throws Exception {
        process(path);
    }

    void apply(ImageProcessor2 image) throws Exception {
        processRender(image);
    }

    @Override
    public ArgbColor mapColor(ArgbColor color) {
        // Colours and images use the same grayscale matrix, so brushes and pictures turn gray
        // alike.
        return ColorMatrix.transform(color, ColorMatrices.getGrayscale());
    }

    @Override
    public void processRender(ImageProcessor2 image) throws Exception {
        // The matrix is concatenated onto the image's metadata rather than applied to pixels here.
        image.getMetadata().concatColorMatrix(ColorMatrices.getGrayscale());
    }
}
