package imaging;

/**
 * Contract for projecting points
 * and performing spatial analysis.
 */
public interface Evaluator {
	
	/**
	 * Evaluates the specified shape.
	 * @param shape Shape to evaluate.
	 */
	double evaluate(Outlinable shape) throws Exception;
	
	/**
	 * Projects specified rectangle onto path.
	 * @param rect Rectangle to project.
	 */
	Rect2 transform(Rect2 rect);
}
