/*
 * Draws a tree of Drawable nodes onto a Java2D Graphics2D by visiting it. render wraps the node in
 * a temporary root Descriptor that scales by 4/3. Visitor callbacks then push transforms and clips
 * onto two stacks on entry and pop them on exit, build geometry through a shared PathBuilder, fill
 * or stroke paths, draw glyph runs as text and decode and draw embedded images. renderAtSize and
 * renderFitted place the drawing at an offset and scale on top of the graphics' current transform
 * and put that transform back afterwards. render swallows exceptions thrown while visiting, and a
 * failed image can be replaced by its fallback.
 */
package imaging;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterGraphics;
import java.util.Stack;

public class Graphics2DRenderer extends Visitor {
    private Graphics2D graphics;
    private final PathBuilder pathBuilder = new PathBuilder();

    /**
     * Holds the graphics transform as it was before each op transform was composed; popped in
     * reverse order by restoreStack.
     */
    private final Stack<AffineTransform> transformStack = new Stack<>();
    /**
     * Holds the clip in force before each op clip was intersected, with null meaning the graphics
     * was unclipped.
     */
    private final Stack<Shape> clipStack = new Stack<>();

    private Paint2 log;
    private ObjectAttributes options;
    private ImageRenderer cacheRenderer;
    private ResourceScope resourceScope;
    private boolean fallbackEnabled = true;
    /**
     * Used only when resolving nodes in visit(EncodedImage), while cacheRenderer shares this
     * renderer's options and serves known binary formats in drawImageNode.
     */
    private ImageRenderer fallbackRenderer = new ImageRenderer(new ObjectAttributes(), false);

    public Graphics2DRenderer() {
        this(null);
    }

    public Graphics2DRenderer(Paint2 log) {
        this(log, createDefaultOptions());
    }

    public Graphics2DRenderer(Paint2 log, ObjectAttributes options) {
        // A null listener is replaced here, so logWarning can report without a null check.
        this.log = log != null? log : NoOpListener.INSTANCE;
        this.options = options;
        this.cacheRenderer = new ImageRenderer(this.options, false);
    }

    private static ObjectAttributes createDefaultOptions() {
        var options = new ObjectAttributes();
        options.setState(2);
        return options;
    }

    public void render(Drawable node, Graphics2D graphics) {
        if (node == null) throw new IllegalArgumentException("Node cannot be null");
        if (graphics == null) throw new IllegalArgumentException("Graphics cannot be null");

        this.graphics = graphics;

        var root = new Descriptor();
        // Uniform 4/3 scale applied to everything drawn; isAxisAligned tests for exactly this
        // factor.
        root.setTransform(new Matrix(1.3333334f, 0f, 0f, 1.3333334f, 0f, 0f));

        // Adding the node to the temporary root may reparent it, so the previous parent is put
        // back after the visit.
        var saved = node.getParent();
        root.add(node);
        // Fonts resolved during this visit belong to this scope, which lives for one render call
        // and is closed in the finally block.
        resourceScope = new ResourceScope();
        try {
            root.accept(this);
        } catch (Exception e) {
            // ignored
        } finally {
            if (resourceScope != null) {
                resourceScope.close();
                resourceScope = null;
            }
        }
        node.setParent(saved);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public long renderAtSize(Drawable node, long size, Graphics2D graphics, float x, float y, float scale) {
        if (node == null) throw new IllegalArgumentException("ApsNode cannot be null");
        if (graphics == null) throw new IllegalArgumentException("Graphics cannot be null");
        if (scale <= 0.0) throw new IllegalArgumentException("Scale cannot be less or equal 0");

        // The current graphics transform, offset by (x, y) and then scaled by scale.
        var oldTransform = computeTransform(graphics, x, y, scale);

        var savedTransform = graphics.getTransform();
        graphics.setTransform(oldTransform);
        render(node, graphics);
        graphics.setTransform(savedTransform);

        // Returns the packed media size times scale times 4/3; for example 100 by 50 at scale 1.5
        // comes back as about 200 by 100.
        var width = FloatPairBits.lowFloat(size);
        var height = FloatPairBits.highFloat(size);
        var pt = PackedPointF.pack(width, height);
        var scale2 = scale * 1.3333334f;
        return FloatPairBits.packFloats(PackedPointF.getX(pt) * scale2, PackedPointF.getY(pt) * scale2);
    }

    public float renderFitted(Drawable node, long size, Graphics2D graphics, float pivotX, float pivotY, float width,
                              float height) {
        if (node == null) throw new IllegalArgumentException("Node cannot be null");
        if (graphics == null) throw new IllegalArgumentException("Graphics cannot be null");
        if (width <= 0.0) throw new IllegalArgumentException("width cannot be less or equal 0");
        if (height <= 0.0) throw new IllegalArgumentException("height cannot be less or equal 0");

        var mediaWidth = FloatPairBits.lowFloat(size);
        var mediaHeight = FloatPairBits.highFloat(size);
        // The smaller ratio keeps the whole media inside the box; media of 200 by 100 in a 100 by
        // 100 box gives min(0.5, 1.0) = 0.5.
        var scale = Math.min(width / mediaWidth, height / mediaHeight);

        var oldTransform = computeTransform(graphics, pivotX, pivotY, scale);

        // Undo the 4/3 scale that render applies
        oldTransform.scale(0.75f, 0.75f);

        var savedTransform = graphics.getTransform();
        graphics.setTransform(oldTransform);
        render(node, graphics);
        graphics.setTransform(savedTransform);

        // With an identity graphics transform and scale 0.5 this returns 0.375, since the 0.75
        // factor is included but the 4/3 that render applies is not.
        return (float)Math.min(oldTransform.getScaleX(), oldTransform.getScaleY());  // final scale
    }

    /**
     * Copies the six components into a new transform so the graphics object is not changed. The
     * translation comes before the scale, so (x, y) is in the graphics' current units and the
     * scale acts about that point.
     */
    private AffineTransform computeTransform(Graphics2D graphics, float x, float y, float scale) {
        AffineTransform transform = graphics.getTransform();
        double translateX = transform.getTranslateX();
        double translateY = transform.getTranslateY();
        var oldTransform = new AffineTransform(
                transform.getScaleX(),
                transform.getShearY(),
                transform.getShearX(),
                transform.getScaleY(),
                translateX,
                translateY
        );

        oldTransform.translate(x, y);
        oldTransform.scale(scale, scale);
        return oldTransform;
    }

    @Override
    public void visit(GlyphRun op) throws Exception {
        // Always saves and composes the run's transform (identity if it has none) and its clip
        // when present; popTextState at the end pairs with this.
        pushTextState(op);

        var dxyPos = glyphOffset(op);

        if (op.getFont().isSyntheticItalic()) {
            // For synthetic italic the run's transform is composed a second time; popTextState
            // undoes this too, since it restores the transform saved before pushTextState.
            var it = TransformConverter.toAffineTransform(op.getTransform());
            graphics.transform(it);
        }

        var awtFont = FontHelper.resolveFont(op.getFont(), resourceScope);
        var scale = 1f;
        var invScale = 1f;
        // Below size 1 the Java font is derived at size 1, and the graphics is scaled by the size
        // truncated to two decimals, while positions are divided by the exact size. For size 0.257
        // the scale is 0.25 and invScale about 3.891, so x = 10 becomes about 38.91 in the scaled
        // space.
        if (op.getFont().getSize() < 1.0f) {
            awtFont = awtFont.deriveFont(1f);
            scale = (int)(op.getFont().getSize() * 100f) / 100f;
            invScale = 1f / op.getFont().getSize();
            graphics.scale(scale, scale);
        }

        var x = PackedPointF.getX(dxyPos) * invScale;
        var y = PackedPointF.getY(dxyPos) * invScale;

        graphics.setFont(awtFont);

        // These fonts are drawn one code point at a time.
        boolean sansSerif = usesSansSerifFont(op.getFont());

        // Draw filled text 
        if (!ArgbColor.sameColor(op.getColor(), ArgbColor.TRANSPARENT)) {
            flushPending();
            graphics.setColor(op.getColor().toAwtColor());
            if (sansSerif) {
                drawGlyphs(op, x, y, awtFont, graphics);
            } else {
                // Other fonts draw the whole string in a single call.
                ImageCanvas.drawText(graphics, op, op.getText(), awtFont, x, y);
            }
            ImageCanvas.drawUnderline(graphics, op, awtFont, x, y);
            ImageCanvas.drawStrikethrough(graphics, op, awtFont, x, y);
        }

        // Draw stroked text
        if (!ArgbColor.sameColor(op.getOutlineColor(), ArgbColor.TRANSPARENT)) {
            // The outline is built at the origin, then the graphics is translated to (x, y),
            // stroked with a one-unit pen and translated back.
            Shape shape;
            if (sansSerif) {
                shape = buildGlyphShape(op, 0f, awtFont, graphics);
            } else {
                var vector = awtFont.createGlyphVector(graphics.getFontRenderContext(), op.getText());
                shape = vector.getOutline();
            }

            graphics.translate(x, y);
            graphics.setStroke(new BasicStroke(1f));
            graphics.setPaint(op.getOutlineColor().toAwtColor());
            graphics.draw(shape);

            graphics.translate(-x, -y);
        }

        // Removes the small-font scale before the text state is popped.
        if (scale != 1f) {
            graphics.scale(1f / scale, 1f / scale);
        }

        popTextState(op);

        // The warning is logged only after the run has been drawn.
        if (op.getFont().getFont().isCff()) {
            logWarning(3, "GDI+ doesn't support OpenType fonts with PostScript outlines. '{0}' font has been substituted.", op.getFont().getFont().getFamilyName());
        }
    }

    private void flushPending() { }

    /**
     * Matches exactly two family names, case-insensitively, and the second only when the font has
     * CFF outlines.
     */
    private static boolean usesSansSerifFont(FontSettings fontSettings) {
        var name = fontSettings.getFamilyName();
        if (Checks.equalsIgnoreCase(name, "Microsoft Sans Serif"))
            return true;
        return fontSettings.getFont().isCff() &&
                Checks.equalsIgnoreCase(name, "Kozuka Mincho Pr6N R");
    }

    /**
     * Each code point is drawn separately and the pen advances by the font's own advance for that
     * code point, not by Java2D metrics.
     */
    private static void drawGlyphs(GlyphRun op, float x, float y, Font font, Graphics2D graphics) {
        var posX = x;
        for (Object item : new CodePointIterator(op.getText())) {
            int c = (Integer) item;
            ImageCanvas.drawText(graphics, op, CodePointUtil.fromCodePoint(c), font, posX, y);
            posX += op.getFont().advanceOf(c);
        }
    }

    private static Shape buildGlyphShape(GlyphRun op, float x, Font font, Graphics2D graphics) {
        var shape = new GeneralPath();
    
        var posX = x;
        for (Object item : new CodePointIterator(op.getText())) {
            int c = (Integer) item;
            var vector = font.createGlyphVector(graphics.getFontRenderContext(), CodePointUtil.fromCodePoint(c));
            // Each glyph outline is shifted to posX on the baseline and appended without
            // connecting it to the previous glyph.
            shape.append(vector.getOutline().getPathIterator(AffineTransform.getTranslateInstance(posX, 0.0)), false);
            posX += op.getFont().advanceOf(c);
        }
        return shape;
    }

    /**
     * Repacks the run's position x and y into a new packed point with the same coordinates.
     */
    private static long glyphOffset(GlyphRun op) {
        return PackedPointF.pack(
                PackedPointF.getX(op.getPosition()),
                PackedPointF.getY(op.getPosition())
        );
    }

    @Override
    public void enter(Descriptor op) throws Exception {
        // pushState saves and applies the transform and clip only when the op has them; exit
        // restores under the same tests.
        pushState(op);
    }

    @Override
    public void exit(Descriptor op) throws Exception {
        restoreState(op);
    }

    @Override
    public void enter(Path op) throws Exception {
        pushState(op);
        // The builder starts a fresh even-odd path here. Child ops add to it, and exit(Path) reads
        // it.
        pathBuilder.enter(op);
    }

    @Override
    public void exit(Path op) throws Exception {
        pathBuilder.exit(op);

        var path = pathBuilder.getPath();

        if (op.getFill() != null) {
            var fillPattern = op.getFill();
            var oldTransform = graphics.getTransform();
            // Fast path applies when the fill kind is 0, the transform is the bare ±4/3 scale (or
            // its swapped form) and the path is a parallelogram. The shape is mapped to device
            // coordinates and filled under an identity transform, and the paint is also created
            // with the identity in place.
            if (fillPattern.getKind() == 0 && isAxisAligned(oldTransform) &&
                    ParallelogramDetector.isParallelogram(path)) {
                graphics.setTransform(new AffineTransform());  // Identity
                graphics.setPaint(PaintFactory.createPaint(fillPattern));
                graphics.fill(path.createTransformedShape(oldTransform));
                graphics.setTransform(oldTransform);
            } else {
                graphics.setPaint(PaintFactory.createPaint(fillPattern));
                graphics.fill(path);
            }
        }

        if (op.getPen() != null) {
            var pen = op.getPen();
            var pattern = pen.getBrush();

            var oldTransform = graphics.getTransform();
            // Single-element array used as an out-parameter that isScaleOnly fills with the scale.
            var scale = new double[]{0.0};
            // A one-unit undashed pen under the bare ±4/3 transform is stroked in device space, so
            // its width stays one device unit instead of becoming 4/3.
            if (hasSolidStroke(pen) && isAxisAligned(oldTransform)) {
                graphics.setTransform(new AffineTransform());  // Identity
                graphics.setPaint(PaintFactory.createPaint(pattern));
                graphics.setStroke(PenStrokeFactory.createStroke(pen));
                graphics.draw(path.createTransformedShape(oldTransform));
                graphics.setTransform(oldTransform);
            } else if (hasDashPattern(pen) && pattern.getKind() == 0 && isScaleOnly(oldTransform, scale) && scale[0] < 0.5) {
                // Thin dashed lines are drawn in device space with the scale folded into the stroke.
                graphics.setTransform(new AffineTransform());
                graphics.setPaint(PaintFactory.createPaint(pattern));
                // The uniform scale found by isScaleOnly, below 0.5 here, is passed into the
                // stroke because the shape is drawn under an identity transform.
                graphics.setStroke(PenStrokeFactory.createScaledStroke(op.getPen(), (float) scale[0]));
                graphics.draw(path.createTransformedShape(oldTransform));
                graphics.setTransform(oldTransform);
            } else {
                graphics.setPaint(PaintFactory.createPaint(pattern));
                graphics.setStroke(PenStrokeFactory.createStroke(pen));
                graphics.draw(path);
            }
        }

        // Popped only after drawing, so fill and stroke used the path's own transform and clip.
        restoreState(op);
    }

    private static boolean hasSolidStroke(Pen pen) {
        // Exact float comparison, so a width of 1.0001 takes the general path.
        return pen.getWidth() == 1.0f &&
                (pen.getDashPattern() == null || pen.getDashPattern().length == 0);

    }

    private static boolean hasDashPattern(Pen pen) {
        return pen.getDashPattern() != null && pen.getDashPattern().length > 0;
    }


    /**
     * True only when the diagonal is ±4/3 with zero shear, or the diagonal is zero with ±4/3 in
     * the shear terms, within 1e-6. 1.3333333730697632 is the float 1.3333334 widened to double,
     * so any further scale from renderAtSize makes this false.
     */
    private static boolean isAxisAligned(AffineTransform it) {
        var m11 = it.getScaleX();
        var m22 = it.getScaleY();
        var m12 = it.getShearX();
        var m21 = it.getShearY();

        final var epsilon = 1e-6;
        var aligned = (nearlyEqual(m11, 1.3333333730697632, epsilon) || nearlyEqual(m11, -1.3333333730697632, epsilon)) &&
                (nearlyEqual(m22, 1.3333333730697632, epsilon) || nearlyEqual(m22, -1.3333333730697632, epsilon)) &&
                nearlyEqual(m12, 0.0, epsilon) && nearlyEqual(m21, 0.0, epsilon);

        var swapped = nearlyEqual(m11, 0.0, epsilon) && nearlyEqual(m22, 0.0, epsilon) &&
                (nearlyEqual(m12, 1.3333333730697632, epsilon) || nearlyEqual(m12, -1.3333333730697632, epsilon)) &&
                (nearlyEqual(m21, 1.3333333730697632, epsilon) || nearlyEqual(m21, -1.3333333730697632, epsilon));
        return aligned || swapped;
    }

    /**
     * For m11 = 0.4, m22 = -0.4 and zero shear, this stores 0.4 in scale[0] and returns true.
     * scale[0] is left untouched when the method returns false.
     */
    private static boolean isScaleOnly(AffineTransform it, double[] scale) {
        var m11 = it.getScaleX();
        var m22 = it.getScaleY();
        var m12 = it.getShearX();
        var m21 = it.getShearY();
        final var epsilon = 1e-6;
        var aligned = (nearlyEqual(m11, m22, epsilon) || nearlyEqual(m11, -m22, epsilon)) &&
                nearlyEqual(m12, 0.0, epsilon) && nearlyEqual(m21, 0.0, epsilon);
        if (aligned) {
            scale[0] = Math.abs(m11);
            return true;
        }
        var swapped = nearlyEqual(m11, 0.0, epsilon) && nearlyEqual(m22, 0.0, epsilon) &&
                (nearlyEqual(m12, m21, epsilon) || nearlyEqual(m12, -m21, epsilon));
        if (swapped) {
            scale[0] = Math.abs(m12);
            return true;
        }
        return false;
    }

    public static boolean nearlyEqual(double a, double b, double epsilon) {
        // Strict comparison, so a difference exactly equal to epsilon counts as unequal.
        return Math.abs(a - b) < epsilon;
    }

    @Override
    public void enter(PathStartOp op) throws Exception {
        pathBuilder.enter(op);
    }

    @Override
    public void exit(PathStartOp op) throws Exception {
       // Closes the current subpath when the op is marked closed.
       pathBuilder.exit(op); 
    }

    @Override
    public void visit(Leg op) throws Exception {
        pathBuilder.visit(op);
    }

    @Override
    public void visit(CurveSegment op) throws Exception {
        pathBuilder.visit(op);
    }

    @Override
    public void visit(EncodedImage node) throws Exception {
        try {
            // Resolve the image from the node
            node = node.resolve(this, fallbackRenderer);
            // A null result from resolve means nothing is drawn.
            if (node != null) {
                // draw the resolved image
                drawImageNode(node);
            }
        } catch (Exception ex) {
            // Mark the node as failed and draw its fallback
            node.setFallback(true);
            // The fallback is drawn only when enabled. An exception thrown while drawing it is not
            // caught here and leaves visit.
            if (fallbackEnabled) {
                drawImageNode(EncodedImage.toFallback(node));
            }
        }
    }

    private void drawImageNode(EncodedImage node) throws Exception {
        // Known binary formats with simple options are handed to resolve with cacheRenderer;
        // everything else is decoded from a copy and drawn here.
        if (ImageFormats.isKnownBinaryFormat(node.formatCode()) && options.hasSimpleState()) {
            node.resolve(this, cacheRenderer);
        } else {
            // Work on a copy of the image node
            var imageNodeClone = (EncodedImage)node.copy();
            ImagePreparer.prepare(imageNodeClone, imageNodeClone.source());
            var image = new ImageHolder(imageNodeClone.getData()).getImage();
            // Gray images are converted to ARGB before drawing.
            if (image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
                image = ImageOps.copyWithType(image, BufferedImage.TYPE_INT_ARGB);
            }

            // Cloned because drawImageDirect changes the interpolation hint; the copy is put back
            // after drawing.
            var currentRenderingHints = (RenderingHints)graphics.getRenderingHints().clone();

            // set up drawing position
            var pos = imageNodeClone.getPosition();
            var size = imageNodeClone.getSize();
            var crop = imageNodeClone.getCacheKey();

            // draw
            var transform = graphics.getTransform();
            // Without shear the image is resized by hand in drawImageTransformed; with shear it is
            // drawn through the graphics transform by drawImageDirect.
            if (transform.getShearX() == 0 && transform.getShearY() == 0) {
                drawImageTransformed(image, crop, pos, size);
            } else {
                drawImageDirect(image, crop, pos, size);
            }

            // Restore the saved rendering hints
            if (currentRenderingHints != null) {
                graphics.setRenderingHints(currentRenderingHints);
            }
        }
    }

    private void drawImageDirect(BufferedImage image, TransformUtil crop, long pos, long size) {
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        if (TransformUtil.isIdentity(crop)) {
            var x = Math.round(PackedPointF.getX(pos));
            var y = Math.round(PackedPointF.getY(pos));
            var width = Math.round(FloatPairBits.lowFloat(size));
            var height = Math.round(FloatPairBits.highFloat(size));
            graphics.drawImage(image, x, y, width, height, null);
        } else {
            // The crop maps the image bounds to target bounds, and only the overlap with the real
            // image is cut out as the subimage.
            var imgBounds = new Bounds(0, 0, image.getWidth(), image.getHeight());
            var trgBounds = crop.apply(imgBounds);
            var intersection = Bounds.intersect(imgBounds, trgBounds);
            image = image.getSubimage(Math.round(intersection.getX()), Math.round(intersection.getY()),
                    Math.round(intersection.getWidth()), Math.round(intersection.getHeight()));

            // A target edge that starts past the image origin is clamped to 0, so the source
            // rectangle begins at the cut subimage's corner.
            var newX = trgBounds.getMinX() > 0.0 ? 0.0f : trgBounds.getMinX();
            var newY = trgBounds.getMinY() > 0.0 ? 0.0f : trgBounds.getMinY();

            var sx1 = Math.round(newX);
            var sy1 = Math.round(newY);
            var sx2 = Math.round(newX + trgBounds.getWidth());
            var sy2 = Math.round(newY + trgBounds.getHeight());

            var dx1 = Math.round(PackedPointF.getX(pos));
            var dy1 = Math.round(PackedPointF.getY(pos));
            var dx2 = Math.round(PackedPointF.getX(pos) + FloatPairBits.lowFloat(size));
            var dy2 = Math.round(PackedPointF.getY(pos) + FloatPairBits.highFloat(size));

            graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
        }
    }

    private void drawImageTransformed(BufferedImage image, TransformUtil crop, long pos, long size) throws Exception {
        var oldTransform = graphics.getTransform();
        var scaleX = (float)oldTransform.getScaleX();
        var scaleY = (float)oldTransform.getScaleY();
        var dx = (float)oldTransform.getTranslateX();
        var dy = (float)oldTransform.getTranslateY();
        // Shear is zero on this path, so mapping to device space needs only scale and translation.
        var x = PackedPointF.getX(pos) * scaleX + dx;
        var y = PackedPointF.getY(pos) * scaleY + dy;
        var width = FloatPairBits.lowFloat(size) * scaleX;
        var height = FloatPairBits.highFloat(size) * scaleY;

        if (TransformUtil.isIdentity(crop)) {
            var targetX = Math.round(x);
            var targetY = Math.round(y);
            var targetWidth = Math.round(width);
            var targetHeight = Math.round(height);
            var buffer2 = scaleImage(image, targetWidth, targetHeight);

            // Both shears are exactly zero here, so invertShear returns the identity and the
            // pre-scaled image is drawn one pixel per device unit.
            AffineTransform flipped = invertShear(oldTransform);

            graphics.setTransform(flipped);
            graphics.drawImage(buffer2, targetX, targetY, targetWidth, targetHeight, null);
            graphics.setTransform(oldTransform);
        } else {
            var imageBounds = new Bounds(0, 0, image.getWidth(), image.getHeight());
            var trgBounds = crop.apply(imageBounds);
            var intersection = Bounds.intersect(imageBounds, trgBounds);

            var sx1 = Math.round(intersection.getX());
            var sy1 = Math.round(intersection.getY());
            // These are a width and a height, which is what getSubimage expects in these argument
            // positions.
            var sx2 = Math.round(intersection.getWidth());
            var sy2 = Math.round(intersection.getHeight());

            image = image.getSubimage(sx1, sy1, sx2, sy2);

            // Destination units per unit of cropped target; a width of 200 over a target width of
            // 100 gives 2.
            var cropScaleX = width / trgBounds.getWidth();
            var cropScaleY = height / trgBounds.getHeight();
            image = scaleImage(image, Math.round(sx2 * cropScaleX), Math.round(sy2 * cropScaleY));

            var newX = trgBounds.getMinX() > 0.0f ? 0.0f : trgBounds.getMinX() * cropScaleX;
            var newY = trgBounds.getMinY() > 0.0f ? 0.0f : trgBounds.getMinY() * cropScaleY;

            var newRight = newX + width;
            var newBottom = newY + height;

            var dx1 = Math.round(newX);
            var dy1 = Math.round(newY);
            var dx2 = Math.round(newRight);
            var dy2 = Math.round(newBottom);
            var destLeft = Math.round(x);
            var destTop = Math.round(y);

            var destRight = Math.round(x + width);
            var destBottom = Math.round(y + height);

            AffineTransform flipped = invertShear(oldTransform);

            graphics.setTransform(flipped);
            graphics.drawImage(image, destLeft, destTop, destRight, destBottom, dx1, dy1, dx2, dy2, null);
            graphics.setTransform(oldTransform);
        }
    }

    /**
     * Returns the identity when both shears are zero. Otherwise it builds a matrix with a unit
     * diagonal, each shear divided by the scale on the opposite axis and translations derived from
     * the shears and offsets.
     */
    private AffineTransform invertShear(AffineTransform current) {
        var m12 = (float)current.getShearX();
        var m21 = (float)current.getShearY();

        if (m12 == 0 && m21 == 0) return new AffineTransform();  // identity
        var m11 = (float)current.getScaleX();
        var m22 = (float)current.getScaleY();
        var dx = (float)current.getTranslateX();
        var dy = (float)current.getTranslateY();
        return new AffineTransform(
                1.0f,
                m21 / m11,
                m12 / m22,
                1.0f,
                -(m12 * dy) / m22,
                -(m21 * dx) / m11
        );
    }

    private BufferedImage scaleImage(BufferedImage image, int width, int height) {
        // The resize is told whether the target is a printer graphics.
        return ImageOps.resizeImage(image, width, height, graphics instanceof PrinterGraphics);
    }

    private void pushState(ClipOp op) throws Exception {
        applyState(op, ShapeUtil.hasTransform(op), ShapeUtil.hasClip(op));
    }

    private void pushTextState(GlyphRun op) throws Exception {
        applyState(op, true, ShapeUtil.hasClip(op));
    }

    private void popTextState(GlyphRun op) {
        restoreStack(true, ShapeUtil.hasClip(op));
    }

    /**
     * The transform is saved before the op transform (identity when null) is composed. Any
     * throwable is swallowed, so a failing op leaves drawing to continue.
     */
    private void applyState(ClipOp op, boolean doTransform, boolean doClip) throws Exception {
        if (doTransform) {
            try {
                transformStack.push((AffineTransform)graphics.getTransform().clone());
                var transform = op.getTransform() == null ? new Matrix() : op.getTransform();
                var it = TransformConverter.toAffineTransform(transform);
                graphics.transform(it);
            } catch (Throwable ignored) { }
        }

        if (doClip) {
            try {
                GeneralPath clip = null;
                // A copy is saved so later clipping cannot alter it; null records that there was
                // no clip, and setClip(null) later removes clipping.
                if (graphics.getClip() != null) // Copy the current clip if there is one
                {
                    clip = new GeneralPath(graphics.getClip());
                }
                clipStack.push(clip);
                // Reuses the shared pathBuilder. enter(Path) calls pushState before
                // pathBuilder.enter, so the clip is built and consumed before the path's own
                // geometry starts a new path.
                op.getClip().accept(pathBuilder);
                graphics.clip(pathBuilder.getPath());
            } catch (Throwable ignored) { }
        }
    }

    private void restoreState(ClipOp op) {
        // The empty checks keep a pop from throwing when applyState failed before pushing.
        restoreStack(ShapeUtil.hasTransform(op) && !transformStack.isEmpty(),
                     ShapeUtil.hasClip(op) && !clipStack.isEmpty());
    }

    private void restoreStack(boolean restoreTransform, boolean restoreClip) {
        // The saved clip was read after the op transform was applied, and getClip and setClip work
        // in current user space, so the clip must be restored before the transform is popped.
        if (restoreClip) {
            graphics.setClip(clipStack.pop());
        }

        if (restoreTransform) {
            graphics.setTransform(transformStack.pop());
        }
    }

    private void logWarning(int level, String format, String value) throws Exception {
        log.report(level, 7, format, value);
    }

    /**
     * Only affects the failure path of visit(EncodedImage).
     */
    public void setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }
}
