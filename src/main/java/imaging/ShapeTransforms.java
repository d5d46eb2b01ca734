/*
 * Fits an uncompressed ImageObject pattern to a shape's bounds by changing the image's transform
 * in place. Any other drawable is returned untouched.
 */
package imaging;

public class ShapeTransforms
{
    /**
     * Computes the bounds with TransformVisitor.computeBounds on the shape, then delegates the
     * fitting.
     */
    public static Drawable3 applyTransform(
        Drawable3 pattern, Drawable shape, int size) throws Exception

    {
        if (pattern instanceof ImageObject && !((ImageObject)pattern).isCompressed())
        {
            TransformVisitor visitor = new TransformVisitor();
            Bounds n = visitor.computeBounds(shape);

            pattern = applyFittedTransform(pattern, n, size);
        }
        return pattern;
    }

    /**
     * Bounds are divided by size and then by the frame's pixel size to get the scale; for example,
     * width 200, size 2 and frame width 50 give scaleX = 2. The transform is then translated by
     * minus half the bounds, scaled, translated back by the scaled half, and moved to the bounds'
     * x and y.
     */
    public static Drawable3 applyFittedTransform(Drawable3 pattern, Bounds n, int size) throws Exception
    {
        if (pattern instanceof ImageObject && !((ImageObject)pattern).isCompressed())
        {
             ImageObject image = (ImageObject)pattern;
             ImageFrame frame = ImageFormats.readInfo(image.getData());

             float scaleX;
             float scaleY;
             image.getTransform().getOffsetX();

             float pWidth  = n.getWidth()/size;
             float pHeight = n.getHeight()/size;
             float rads = n.getX();
             float deg  = n.getY();

             scaleX = pWidth / frame.getWidth();
             scaleY = pHeight /frame.getHeight();

             image.getTransform().translate(-1 * n.getWidth()/2.0f, -1 * n.getHeight()/2.0f, 1);
             image.getTransform().scale(scaleX, scaleY, 1);
             image.getTransform().translate(n.getWidth()/2.0f * scaleX, n.getHeight()/2.0f * scaleY, 1);
             image.getTransform().translate(rads, deg, 1);

             pattern = image;

        }
        return pattern;
    }
}
