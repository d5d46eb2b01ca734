package imaging;

/**
 * Visitor over chart contour end points.
 */
abstract class ChartVisitor
{
	/**
	 * Visits the specified end points.
	 * @param endPoints the end points to visit.
	 */
	abstract void visit(ContourEndPoints endPoints);
}
