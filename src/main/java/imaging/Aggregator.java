package imaging;

/**
 * An expression member that can compute its value.
 */
interface Aggregator extends MemberInfo {
	/**
	 * Evaluates value of the expression.
	 */
	Object evaluate() throws Exception;
}
