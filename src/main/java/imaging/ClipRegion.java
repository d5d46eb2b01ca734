package imaging;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * A clipping region is simply a path; the shape and structures are exposed
 * as-is.
 */
public class ClipRegion implements Cloneable {
	private Area area;

	/**
	 * Bounds of the default, effectively unbounded, clip region.
	 */
	private static final Bounds MAX_BOUNDS = new Bounds(-4194304f, -4194304f, 8388608f, 8388608f);

	/**
	 * Built once so translate can test for the unbounded region by equality.
	 */
	private static final Area MAX_AREA = rectToArea(MAX_BOUNDS);

	public ClipRegion() {
		this(ClipRegion.MAX_BOUNDS);
	}

	public ClipRegion(Bounds bounds) {
		area = rectToArea(bounds);
	}

	public ClipRegion(Shape shape) {
		area = new Area(shape);
	}

	public void reset() {
		area.reset();
	}

	/**
	 * @return A clone of the instance
	 */
	public ClipRegion copy() {
		// The shallow clone still shares the Area, so it is replaced with its own copy before
		// returning.
		ClipRegion newClipRegion = (ClipRegion) cloneObject();
		newClipRegion.area = (Area) area.clone();
		return newClipRegion;
	}

	/**
	 * Required by copy()
	 * @return a shallow clone of this instance
	 */
	protected Object cloneObject() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Performs a <code>Area.transform(AffineTransform transform)</code> on the
	 * existing context
	 *
	 * @param transform - an AffineTransform that expresses the transformation
	 *            to be applied to the existing clip region
	 *
	 * @see Area#transform(AffineTransform)
	 */
	public void transform(AffineTransform transform) {
		area.transform(transform);
	}

	/**
	 * Used in translate operations to offset the clipping region relative to
	 * the default transform.
	 *
	 * @param x - offset along the x-axis
	 * @param y - offset along the y-axis
	 */

	public void translate(float x, float y) {

		// if the area is equal to the MAX_AREA then it is unbounded and is
		// left unchanged
		if (area.equals(MAX_AREA)) {
			return;
		}

		AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
		area.transform(transform);
	}

	/**
	 * intersect with a rectangle
	 *
	 * @param rect - input bounds to intersect with
	 *
	 *
	 * New limits are equal to the intersection of the input Bounds and the
	 * current Bounds
	 */
	public void intersectRect(Bounds rect) {
		area.intersect(rectToArea(rect));
	}

	/**
	 * intersect with another ClipRegion
	 *
	 * @param clipRegion - input to intersect with
	 *
	 * The resultant ClipRegion is equal to the intersection of the
	 * input ClipRegion and the current ClipRegion
	 *
	 */

	public void intersect(ClipRegion clipRegion) {
		if (clipRegion != null) {
			area.intersect(clipRegion.getArea());
		}
	}

	/**
	 * subtract a clipRegion from the current clipregion
	 *
	 * @param clipRegion input to subtract from the existing region
	 *
	 * the resultant ClipRegion is equal to the existing ClipRegion minus the
	 * input ClipRegion
	 */
	public void subtract(ClipRegion clipRegion) {
		// Unlike intersect, a null region here throws NullPointerException.
		area.subtract(clipRegion.getArea());
	}

	/**
	 * Replaces this region with the input ClipRegion minus this region.
	 *
	 * @param clipRegion input from which the existing region is subtracted
	 */

	public void subtractFrom(ClipRegion clipRegion) {
		// Works on a copy so the argument's area is left unchanged.
		Area subtraction = new Area(clipRegion.getArea());
		subtraction.subtract(area);
		area = subtraction;
	}

	/**
	 * Add a rectangle to the existing region
	 *
	 * @param rect input bounds to add to the existing region
	 *
	 * The resultant ClipRegion will be the union of the ClipRegion and
	 * the input Bounds
	 */
	public void addRect(Bounds rect) {
		area.add(rectToArea(rect));
	}

	/**
	 * add the clipRegion to the existing clipRegion, essentially a union.
	 *
	 * @param clipRegion an input clipRegion used to union with the existing
	 * clipRegion
	 */
	public void union(ClipRegion clipRegion) {
		area.add(clipRegion.getArea());
	}

	/**
	 * Exclusive Or the input clip region and the existing clipregion
	 *
	 * @param clipRegion input used to do an exclusive or with the
	 * existing clipRegion
	 */

	public void exclusiveOr(ClipRegion clipRegion) {
		area.exclusiveOr(clipRegion.getArea());
	}

	/**
	 * @return the clipRegion as an Area
	 */
	public Area getArea() {
		// The live Area is returned, so changes by the caller alter this region.
		return area;
	}

	private static Area rectToArea(Bounds rect) {
		// Every coordinate and size is rounded to whole units; e.g. x 0.5 with width 2.4 becomes x
		// 1 and width 2.
		Rectangle2D.Float r = new Rectangle2D.Float(Math.round(rect.getX()), Math.round(rect.getY()), Math.round(rect
				.getWidth()), Math.round(rect.getHeight()));
		return new Area(r);
	}
}
