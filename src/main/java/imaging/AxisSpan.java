package imaging;

/**
 * The span style of a path outline: the brush that projects its lines, their baseline, the offset
 * and gap between lines, the step (alignment) count and the insets at both ends of the span.
 */
interface AxisSpan {

	Evaluator getBrush();

	double getBaseline();

	double getOffset();

	double getGap();

	int getSteps();

	/**
	 * The inset at the start of the span; getTrailingInset is the end's.
	 */
	double getLeadingInset();

	double getTrailingInset();
}
