package imaging;

/**
 * A drawable whose points can be mapped through a matrix in place.
 */
interface Transformable {
	/**
	 * Changes this drawable's own points; nothing new is returned.
	 */
	void transform(Matrix matrix);
}
