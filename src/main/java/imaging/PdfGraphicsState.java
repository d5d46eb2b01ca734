package imaging;

import java.util.ArrayDeque;

/**
 * The graphics state of a page's content stream: the current transformation matrix and the text
 * state. q and Q save and restore both, as a PDF reader does.
 */
class PdfGraphicsState {
    private Matrix transform = new Matrix();
    private PdfTextState textState = new PdfTextState();
    private final ArrayDeque<Matrix> savedTransforms = new ArrayDeque<Matrix>();
    private final ArrayDeque<PdfTextState> savedTextStates = new ArrayDeque<PdfTextState>();

    /** The state a new content stream starts with: identity transform, nothing written yet. */
    void reset() {
        transform = new Matrix();
        textState = new PdfTextState();
        savedTransforms.clear();
        savedTextStates.clear();
    }

    PdfTextState getTextState() {
        return textState;
    }

    /** Writes cm; the matrix applies before the transform in effect. */
    void concatMatrix(Matrix matrix, ContentStream stream) throws Exception {
        stream.writeMatrixAndName(matrix, "cm");
        // The tracked matrix must follow every cm that is written, or toPageSpace maps through the
        // wrong transform.
        transform.multiply(matrix);
    }

    void saveState(ContentStream stream) throws Exception {
        stream.writeName("q");
        // The state in effect is pushed for the matching Q to bring back.
        savedTransforms.push(transform.copy());
        savedTextStates.push(textState.copy());
    }

    void restoreState(ContentStream stream) throws Exception {
        stream.writeName("Q");
        // A Q without a matching q throws NoSuchElementException, after Q has already been
        // written.
        transform = savedTransforms.pop();
        textState = savedTextStates.pop();
    }

    Bounds toPageSpace(Bounds bounds) {
        return transform.transformBounds(bounds);
    }

    long toPageSpace(long point) {
        return transform.transform(point);
    }
}
