package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Builds an imaging path from one PathData. Each instance serves a single build and only reads its
 * source.
 */
class ShapeBuilder2 {

    private PathData pathSource;

    private ShapeBuilder2(PathData pathData) {
        this.pathSource = pathData;
    }

    /**
     * Adds the figures to a path the caller owns. It sets no stroke or fill and returns nothing,
     * unlike create.
     */
    static void build(PathData pathData, imaging.Path path, RenderContext5 renderContext) {
        // Create the new instance.
        ShapeBuilder2 builder = new ShapeBuilder2(pathData);
        // Build the shape.
        builder.appendPaths(path, renderContext);
    }

    /**
     * Create a new path from the supplied path data.
     */
    static imaging.Path create(PathData pathData, RenderContext5 renderContext) throws Exception {

        // Create a new instance of this class.
        ShapeBuilder2 shapeBuilder = new ShapeBuilder2(pathData);

        // Build and return the new path.
        return shapeBuilder.buildResult(renderContext);

    }

    /**
     * Append the figures of the path data to the path provided by the caller.
     */
    private void appendPaths(imaging.Path path, RenderContext5 renderContext) {
        // If the fill mode is none, then return immediately.
        if (this.pathSource.getMode() == 4) {
            return;
        }

        // Walk the path segments.
        this.walkSegments(renderContext, path);
    }

    /**
     * Returns null when the result would have neither stroke nor fill. It also returns null when
     * any step throws, because the exception is caught below and dropped.
     */
    private imaging.Path buildResult(RenderContext5 renderContext) throws Exception {

        // If there is neither a stroke nor a fill, then return immediately. Nothing to render.
        if (!this.pathSource.isFill() && this.pathSource.getMode() == 4) {
            return null;
        }

        try {

            // Create the return Path.
            final imaging.Path result = new imaging.Path();

            // Walk the path segments.
            this.walkSegments(renderContext, result);

            // Apply the stroke.
            if (this.pathSource.isFill()) {
                // The flag PathData calls fill is the stroked flag (the parser reads it from the
                // "stroke" attribute), so it decides whether a stroke is created.
                result.setStroke(renderContext.createResult());
            }

            // Resolve the path fill.
            result.setFill(resolveBounds(renderContext, result));

            // Drop the fill if there is a stroke and the fill is composite.
            if (result.getStroke() != null && result.getFill() != null && result.getFill().isComposite()) {
                // Only one of the two is kept: a stroke wins over a composite fill.
                result.setFill((imaging.Drawable3)null);
            }

            // If there are no stroke or fill entries, return null;
            return (result.getStroke() == null && result.getFill() == null)?null:result;

        } catch (Exception e) {
        }

        // If we've encountered an exception, return null.
        return null;
    }

    /**
     * Groups segments into figures. A close ends the current figure. A move ends it only when the
     * figure already holds segments; the move itself only sets the current point. Figures without
     * segments are never added.
     */
    protected void walkSegments(RenderContext5 renderContext, imaging.Path result) {

        // Pass the path dimensions to the context.
        renderContext.moveTo(
                this.pathSource.getHeight(),
                this.pathSource.getWidth());

        // The currently active shape fragment.
        imaging.PathStartOp currentPath = null;

        // Iterate over each supplied path segment.
        for (PathPart pathSegment : (ArrayList<PathPart>) this.pathSource.getSegments()) {

            // If there is no current fragment, then create one now.
            if (currentPath == null) {
                // The figure is created only when needed, so a trailing close or move leaves no
                // empty figure behind.
                currentPath = new imaging.PathStartOp();
            }

            // Render the path segment.
            PathSegmentRenderer.renderSegment(pathSegment, renderContext, currentPath);

            // A close, or a move after drawn segments, ends the current fragment.
            boolean isNewPath = pathSegment instanceof UnitSource || (pathSegment instanceof WrapperFour && currentPath.getSegmentCount() > 0);

            if (isNewPath) {
                this.addPath(result, currentPath);

                // The next segment starts a fresh figure.
                currentPath = null;
            }

        }

        // Finish the final path.
        if (currentPath != null) {
            // The last figure has no closing segment to end it, so it is flushed here.
            this.addPath(result, currentPath);
        }

    }

    /**
     * Modes 4 and 5 give no strategy. Any other mode outside 0 to 5 throws, and buildResult turns
     * that into a null result.
     */
    private PathItem createStrategy() {

        // Select the color strategy for the fill mode.
        switch (this.pathSource.getMode()) {

            case 0:
                return new ColorScaler(0.40);
            case 1:
                return new ColorScaler(0.60);
            case 2:
                return new ColorAdjuster(0.60);
            case 3:
                return new ColorAdjuster(0.80);
            case 4:
            case 5:
                return null;
        }

        throw new IllegalArgumentException();

    }

    /**
     * Mode 4 yields no fill. Mode 5 still asks the context for a fill, with a null strategy.
     */
    private imaging.Drawable3 resolveBounds(RenderContext5 renderContext, imaging.Path path) throws Exception {

        // If the fill mode is none, return null.
        if (this.pathSource.getMode() == 4) {
            return null;
        }

        // Create the fill with the color strategy.
        return renderContext.applyColor(createStrategy(), path);
    }

    /**
     * A figure with no segments is dropped.
     */
    private void addPath(imaging.Path path, imaging.PathStartOp shapePath) {
        if (shapePath.getSegmentCount() > 0) {
            path.add(shapePath);
        }
    }

}
