package imaging;

/**
 * Turns the drawing records of an EMF+ stream into drawables. Draw records name a pen object by
 * id and are stroked with it; fill records pass their DrawState and are filled with its brush (the
 * pen id is then Integer.MAX_VALUE). EMF+ angles are degrees, clockwise from the x axis.
 */
class RecordWriter {
    private RecordContext context;

    RecordWriter(RecordContext context) {
        this.context = context;
    }

    /** DrawImage: the source rectangle of the image mapped onto the destination rectangle. */
    Descriptor createText(LazyImage image, Bounds source, int sourceUnit, Bounds destination) throws Exception {
        Bounds src = context.getConverter().convertBounds(source, sourceUnit);
        // Scales the source size to the destination size: a 100x50 source on a 200x200 destination
        // scales by 2 and 4. A zero-sized source divides by zero.
        Matrix matrix = new Matrix(destination.getWidth() / src.getWidth(), 0, 0, destination.getHeight() / src.getHeight(), 0, 0);
        matrix.translate(-src.getX(), -src.getY(), 0);
        matrix.translate(destination.getX(), destination.getY(), 1);
        return placeImage(image, matrix);
    }

    /** DrawImagePoints: the source rectangle mapped onto the parallelogram of three points. */
    Descriptor createImage(LazyImage image, Bounds source, int sourceUnit, long[] points) throws Exception {
        Bounds src = context.getConverter().convertBounds(source, sourceUnit);
        long origin = points[0];
        float x = PackedPointF.getX(origin), y = PackedPointF.getY(origin);
        // The matrix columns are the edges from point 0 to points 1 and 2, each divided by the
        // source size. The source width thus maps onto the first edge and its height onto the
        // second, with point 0 as the translation.
        Matrix matrix = new Matrix((PackedPointF.getX(points[1]) - x) / src.getWidth(), (PackedPointF.getY(points[1]) - y) / src.getWidth(),
                (PackedPointF.getX(points[2]) - x) / src.getHeight(), (PackedPointF.getY(points[2]) - y) / src.getHeight(), x, y);
        matrix.translate(-src.getX(), -src.getY(), 0);
        return placeImage(image, matrix);
    }

    private static Descriptor placeImage(LazyImage image, Matrix matrix) throws Exception {
        Descriptor group = new Descriptor();
        group.setTransform(matrix);
        Drawable content = image.getContent();
        // An image without content still yields a group that carries the transform.
        if (content != null)
            group.add(content);
        return group;
    }

    /** FillRegion: the region object filled with the brush. */
    Drawable createRegion(int regionId, DrawState brush) {
        ClipRegion region = Cast.as(context.getClipState().get(regionId), ClipRegion.class);
        // A missing id, or an object that is not a region, fills an empty path instead of failing.
        Path path = region != null ? ObjectFactory.convertPath(region) : new Path();
        // Integer.MAX_VALUE marks a fill. With a brush given, paint never looks the pen id up.
        return paint(path, Integer.MAX_VALUE, brush);
    }

    /** DrawString: one line of text at the top left of the layout rectangle. */
    Descriptor createString(String text, Bounds layout, int formatId, DrawState brush, int fontId) {
        Descriptor group = new Descriptor();
        FontSettings font = Cast.as(context.getClipState().get(fontId), FontSettings.class);
        // Without a font object the string draws nothing. brush must not be null here. The ascent
        // is added because the glyph position is the baseline, so the text's top sits at the
        // layout top.
        if (font != null)
            group.add(new GlyphRun(font, brush.getBrush(), PackedPointF.pack(layout.getX(), layout.getY() + font.getAscent()), text, 1f));
        return group;
    }

    /**
     * DrawDriverString: each character at its own baseline position; the matrix, when present,
     * transforms them all.
     */
    static Descriptor createGlyphs(String text, FontSettings font, long[] positions, DrawState brush, int options, Matrix matrix) {
        Descriptor group = new Descriptor();
        group.setTransform(matrix);
        // The shorter of text and positions sets the count; extra characters or positions are
        // dropped.
        for (int i = 0; i < text.length() && i < positions.length; i++)
            group.add(new GlyphRun(font, brush.getBrush(), positions[i], text.substring(i, i + 1), 1f));
        return group;
    }

    /** DrawBeziers: a start point, then control, control, end for each curve. */
    Drawable createPolyline(long[] points, int penId, DrawState brush) {
        Path path = new Path();
        // points must already be a start point plus three per curve; nothing here checks the
        // count.
        path.add(PathStartOp.create(points));
        return paint(path, penId, brush);
    }

    /** DrawArc: the open arc of the ellipse inside the frame. */
    Path createEllipse(Bounds frame, float startAngle, float sweepAngle, int penId, DrawState brush) {
        Path path = new Path();
        path.add(PathStartOp.create(arcPoints(frame, startAngle, sweepAngle)));
        return paint(path, penId, brush);
    }

    /** DrawCurve: the cardinal spline over count segments from the offset point. */
    Drawable createCurve(long[] points, int offset, int count, float tension, int penId) {
        Path path = new Path();
        // Always stroked with the pen, since no brush is passed.
        path.add(PathStartOp.create(splinePoints(points, offset, count, tension, false)));
        return paint(path, penId, null);
    }

    /** DrawClosedCurve/FillClosedCurve: the closed cardinal spline through all points. */
    Path createPolygon(long[] points, float tension, int penId, DrawState brush) {
        Path path = new Path();
        // A closed spline uses every point regardless of count: n points give n segments.
        PathStartOp figure = PathStartOp.create(splinePoints(points, 0, points.length, tension, true));
        figure.setClosed(true);
        path.add(figure);
        return paint(path, penId, brush);
    }

    /** DrawPie/FillPie: the arc closed through the centre of the frame. */
    Path createArc(Bounds frame, float startAngle, float sweepAngle, int penId, DrawState brush) {
        Path path = new Path();
        long[] arc = arcPoints(frame, startAngle, sweepAngle);
        PathStartOp figure = PathStartOp.create(arc);
        long centre = PackedPointF.pack(frame.getCenterX(), frame.getCenterY());
        // Runs from the end of the arc to the centre and back to the arc's start, so the figure
        // closes as a pie.
        figure.addPoints(new long[] { arc[arc.length - 1], centre, arc[0] }, true);
        figure.setClosed(true);
        path.add(figure);
        return paint(path, penId, brush);
    }

    /** DrawEllipse/FillEllipse: the ellipse inside the frame. */
    Path createRoundRect(Bounds frame, int penId, DrawState brush) {
        Path path = new Path();
        // The full 360-degree sweep from angle 0.
        PathStartOp figure = PathStartOp.create(arcPoints(frame, 0, 360));
        figure.setClosed(true);
        path.add(figure);
        return paint(path, penId, brush);
    }

    /** DrawPath/FillPath: the path object with the id. */
    Drawable createLine(int pathId, int penId, DrawState brush) {
        Path path = Cast.as(context.getClipState().get(pathId), Path.class);
        // Copied so setting pen and fill leaves the stored path object unchanged. A missing id
        // gives an empty path.
        return paint(path != null ? path.copy() : new Path(), penId, brush);
    }

    /** DrawLines/FillPolygon: straight lines through the points. */
    Drawable createPolyDrawable(long[] points, boolean closed, int penId, DrawState brush) {
        return paint(Path.fromPoints(points, closed, brush != null), penId, brush);
    }

    /** DrawRects/FillRects: one closed figure per rectangle. */
    Path createPolyRects(Bounds[] rects, int penId, DrawState brush) {
        Path path = new Path();
        for (Bounds rect : rects)
            path.add(PathStartOp.fromBounds(rect));
        return paint(path, penId, brush);
    }

    // Filled with the brush when one is given, else stroked with the pen object.
    private Path paint(Path path, int penId, DrawState brush) {
        if (brush != null) {
            // A DrawState without a brush fills with an empty brush rather than null.
            path.setFill(brush.getBrush() != null ? brush.getBrush() : Drawable3.createEmpty());
            // Filled shapes get an empty pen so no outline is drawn.
            path.setPen(new Pen(Drawable3.createEmpty()));
            return path;
        }
        LayerInfo pen = Cast.as(context.getClipState().get(penId), LayerInfo.class);
        // An unknown pen id strokes with a default Pen.
        path.setPen(pen != null ? pen.getLayer() : new Pen());
        path.setFill(Drawable3.createEmpty());
        return path;
    }

    /** Bezier points of the elliptic arc (CurveSegment2's rows): the start, then control, control, end per piece. */
    private static long[] arcPoints(Bounds frame, float startAngle, float sweepAngle) {
        QuadTable table = new CurveSegment2(frame, startAngle, sweepAngle).toTable();
        // Each table row is one Bezier piece, so 4 rows give 13 points.
        long[] points = new long[table.size() * 3 + 1];
        // Only the first row's start point is kept. Each later piece is taken to start where the
        // one before ended.
        points[0] = table.getCol0(0);
        for (int i = 0; i < table.size(); i++) {
            points[i * 3 + 1] = table.getCol1(i);
            points[i * 3 + 2] = table.getCol2(i);
            points[i * 3 + 3] = table.getCol3(i);
        }
        return points;
    }

    /**
     * Bezier points of the cardinal spline through count + 1 points from the offset (closed: all
     * points and back to the first). The handles are tension / 3 of the chord between the
     * neighbours.
     */
    private static long[] splinePoints(long[] p, int offset, int count, float tension, boolean closed) {
        int n = p.length;
        // An open spline stops at the last point: 5 points from offset 1 allow at most 3 segments.
        int segments = closed ? n : Math.min(count, n - 1 - offset);
        // Fewer than two usable points give no points at all.
        if (segments <= 0)
            return new long[0];
        long[] points = new long[segments * 3 + 1];
        points[0] = p[offset];
        for (int i = 0; i < segments; i++) {
            int j = offset + i;
            // At an open end, the end point stands in for the missing neighbour, so that handle
            // points along the chord.
            long prev = p[closed ? (j - 1 + n) % n : Math.max(j - 1, 0)];
            long from = p[j % n];
            // The modulo only matters for a closed spline; the cap above keeps open segments
            // inside the array.
            long to = p[(j + 1) % n];
            long next = p[closed ? (j + 2) % n : Math.min(j + 2, n - 1)];
            // Example: tension 0.5 makes each handle 1/6 of the chord between the neighbours.
            float t = tension / 3f;
            points[i * 3 + 1] = PackedPointF.pack(PackedPointF.getX(from) + t * (PackedPointF.getX(to) - PackedPointF.getX(prev)),
                    PackedPointF.getY(from) + t * (PackedPointF.getY(to) - PackedPointF.getY(prev)));
            points[i * 3 + 2] = PackedPointF.pack(PackedPointF.getX(to) - t * (PackedPointF.getX(next) - PackedPointF.getX(from)),
                    PackedPointF.getY(to) - t * (PackedPointF.getY(next) - PackedPointF.getY(from)));
            points[i * 3 + 3] = to;
        }
        return points;
    }
}
