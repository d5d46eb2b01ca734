package imaging;

/**
 * An item with a scale on its second and third axis (its first axis and its insets are its
 * AxisSpan members).
 */
interface Stackable
{
	/**
	 * Scale along the second axis; getZScale gives the third.
	 */
	Evaluator getYScale();

	Evaluator getZScale();

	Stackable asStackable();
}
