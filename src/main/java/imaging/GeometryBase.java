package imaging;

import java.util.ArrayList;

/**
 * Projection of a shape into one or more coloured copies (shadows, reflections): an affine
 * part (scale and shear about an origin given as fractions of the shape size), a perspective
 * part, and per copy a displacement and a colour. Mode 1 makes two copies, otherwise one.
 */
public abstract class GeometryBase {
	protected int mode;
	protected ArrayList<Object> points;
	protected DoubleList xs;
	protected DoubleList ys;
	protected double scaleX;
	protected double scaleY;
	protected double shearX;
	protected double shearY;
	protected double originX;
	protected double originY;
	protected double offsetX;
	protected double offsetY;

	/**
	 * True when only shapes with a solid fill or line are projected.
	 */
	public boolean isClosed() {
		return false;
	}

	public int getCount() {
		return mode;
	}

	public double getPaddingX() {
		return originX;
	}

	public double getPaddingY() {
		return originY;
	}

	/**
	 * a, b, c and d are the affine matrix: scale x, shear y, shear x and scale y in that order.
	 */
	public double getA() {
		return scaleX;
	}

	public double getB() {
		return shearY;
	}

	public double getC() {
		return shearX;
	}

	public double getD() {
		return scaleY;
	}

	/**
	 * Perspective factor along x.
	 */
	public double getScaleX() {
		return offsetX;
	}

	/**
	 * Perspective factor along y.
	 */
	public double getScaleY() {
		return offsetY;
	}

	public double getOffsetX(int index) {
		// The index selects the copy; its offset and its colour are stored at the same index.
		return xs.get(index);
	}

	public double getOffsetY(int index) {
		return ys.get(index);
	}

	public ArgbColor getColor(int index) {
		// The points list holds the copies' colours; each element must be an ArgbColor.
		return (ArgbColor) points.get(index);
	}
}
