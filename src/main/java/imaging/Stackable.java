package imaging;

/**
 * An item laid out by its size and offset, with a scale per axis.
 */
interface Stackable
{
	double getOffsetX();

	double getWidth();

	double getHeight();

	Evaluator getXScale();

	Evaluator getYScale();

	Evaluator getZScale();

	Stackable asStackable();
}
