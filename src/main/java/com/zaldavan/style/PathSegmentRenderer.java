package com.zaldavan.style;

/**
 * Renders path segments into a path figure.
 */
class PathSegmentRenderer {

    /**
     * Dispatches on size() as a kind code: 0 arc, 1 close, 2 cubic, 3 line, 4 move, 5 quad. Other
     * codes are ignored silently. The segment's class must match its code, or the cast throws
     * ClassCastException.
     */
    static void renderSegment(PathPart p, RenderContext5 renderContext, imaging.PathStartOp target) {

        // Select a routine based on the segment kind.
        switch (p.getType()) {

            case 0:
                renderArc((GradientStops)p, renderContext, target);
                break;
            case 1:
                closePath(target);
                break;
            case 2:
                renderCubic((TripleStyle)p, renderContext, target);
                break;
            case 3:
                renderLine((WrapperThree)p, renderContext, target);
                break;
            case 4:
                // A move only sets the current point and adds nothing to the figure.
                renderMove((WrapperFour)p, renderContext);
                break;
            case 5:
                renderQuad((ShapeSlotPair)p, renderContext, target);
                break;

        }

    }

    /**
     * Render a supplied arc to a target path given the supplied renderContext.
     *
     * @param arc           The arc to draw.
     * @param renderContext The renderContext.
     * @param target        The shape path target path.
     */
    private static void renderArc(GradientStops arc, RenderContext5 renderContext, imaging.PathStartOp target) {

        // Skip arcs whose radii are below one.
        if (Math.abs(arc.getStartOffset().evaluate(renderContext.getFontMetrics())) < 1.0 ||
                Math.abs(arc.getEndOffset().evaluate(renderContext.getFontMetrics())) < 1.0) {
            // An arc with either radius below 1 in absolute value is skipped. The current point
            // does not move.
            return;
        }


        // Evaluate the start and swing angles.
        double angleRangeStart = arc.getStartExtent().evaluateAsPercent(renderContext.getFontMetrics());
        double rotation = arc.getEndExtent().evaluateAsPercent(renderContext.getFontMetrics());
        // The current point, packed into a long and read back through PackedPointF.getX and getY.
        long lineCount = renderContext.getLineCount();

        double rx = arc.getStartOffset().evaluate(renderContext.getFontMetrics());
        double ry = arc.getEndOffset().evaluate(renderContext.getFontMetrics());

        double fullHeight = renderContext.measureText(arc.getStartOffset(), false);
        double fullWidth = renderContext.measureText(arc.getEndOffset(), true);

        // The angle of the current point on the ellipse.
        double staticLocation = Math.atan2(
                (1.0 / rx) * Math.sin(angleRangeStart),
                (1.0 / ry) * Math.cos(angleRangeStart));

        // The center of the ellipse.
        double centerX = Math.rint(
                imaging.PackedPointF.getX(lineCount) - (fullWidth  * Math.cos(staticLocation)));
        // The center is the current point minus the radius vector at the start angle. Example:
        // current point (100, 50), fullWidth 20 and an angle of 0 give a center of (80, 50).
        double centerY = Math.rint(
                imaging.PackedPointF.getY(lineCount) - (fullHeight * Math.sin(staticLocation)));

        // The bounds run from the center minus each radius, with a size of twice each radius.
        imaging.Bounds bounds = new imaging.Bounds(
                (float)(centerX - fullWidth),
                (float)(centerY - fullHeight),
                (float)(fullWidth * 2.0),
                (float)(fullHeight * 2.0));

        imaging.CurveSegment2 shapePathSegment = new imaging.CurveSegment2(
                bounds,
                imaging.MathUtil.toDegrees(angleRangeStart),
                imaging.MathUtil.toDegrees(rotation));

        // The end point of the arc becomes the current point, so the next segment starts where the
        // arc ends.
        target.add(shapePathSegment);

        // Move the current point to the arc end.
        renderContext.setLineCount(shapePathSegment.getEndPoint());

    }

    /**
     * Close the path.
     *
     * @param target The shape path target path.
     */
    private static void closePath(imaging.PathStartOp target) {

        // This only marks the figure closed. walkSegments also ends the figure after a close.
        target.setClosed(true);


    }

    /**
     * Add a cubic segment to a target path given the supplied renderContext.
     *
     * @param cubic         The cubic to draw.
     * @param renderContext The renderContext.
     * @param target        The shape path target path.
     */
    private static void renderCubic(TripleStyle cubic, RenderContext5 renderContext, imaging.PathStartOp target) {

        // Convert the points to packed points.
        long c1 = renderContext.measureWidth(cubic.getFirst());
        long c2 = renderContext.measureWidth(cubic.getSecond());
        // The third point is the end point and becomes the current point.
        long c3 = renderContext.measureWidth(cubic.getThird());

        // Create the curve from the current point.
        imaging.CurveSegment shapePathSegment = new imaging.CurveSegment(
                renderContext.getLineCount(),
                c1,
                c2,
                c3);

        // Draw the shape components.
        target.add(shapePathSegment);

        // Move the current point to the curve end.
        renderContext.setLineCount(c3);

    }

    /**
     * Render a the line segment to a supplied renderContext.
     *
     * @param line          The line segment to render.
     * @param renderContext The renderContext to render to/with.
     * @param target        The shape path target path.
     */
    private static void renderLine(WrapperThree line, RenderContext5 renderContext, imaging.PathStartOp target) {

        // Convert the destination to a packed point.
        long wt = renderContext.measureWidth(line.getOwner());

        // Build the point components.
        target.addLine(renderContext.getLineCount(), wt);

        // Move the current point to the line end.
        renderContext.setLineCount(wt);

    }

    /**
     * Render a move segment to a supplied renderContext.
     *
     * @param move          The moves
     * @param renderContext The renderContext to render with.
     */
    private static void renderMove(WrapperFour move, RenderContext5 renderContext) {

        // Update the current point.
        renderContext.setLineCount(renderContext.measureWidth(move.getOwner()));

    }

    /**
     * Render the supplied quadratic curve using the supplied renderContext.
     *
     * @param quad          The quad.
     * @param renderContext The renderContext to render to.
     * @param target        The shape path target path.
     */
    private static void renderQuad(ShapeSlotPair quad, RenderContext5 renderContext, imaging.PathStartOp target) {

        // Transform the points.
        long qf = renderContext.measureWidth(quad.getFirst());
        // The second point is the end point and becomes the current point.
        long qs = renderContext.measureWidth(quad.getSecond());

        imaging.CurveSegment shapePathSegment = new imaging.CurveSegment(
                renderContext.getLineCount(),
                qf,
                qs);

        // Add the new curve.
        target.add(shapePathSegment);

        // Move the current point to the curve end.
        renderContext.setLineCount(qs);

    }

}
