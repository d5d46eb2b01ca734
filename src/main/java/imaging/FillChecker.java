package imaging;

/**
 * Tests whether a path's fill shows: only its filled figures take the fill.
 */
final class FillChecker {
    private FillChecker() {
    }

    /**
     * True when at least one figure of the path is filled (PathStartOp.isFilled).
     */
    static boolean isFilled(Path path) {
        for (int i = 0; i < path.size(); i++) {
            // Every element must be a PathStartOp; an empty path gives false.
            if (((PathStartOp) path.get(i)).isFilled())
                return true;
        }
        return false;
    }
}
