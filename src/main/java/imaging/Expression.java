package imaging;

/**
 * A node of a parsed expression: it evaluates to a value of its type, and may know the bounds of
 * the values it can take (null when unknown).
 */
interface Expression {
    Object evaluate() throws Exception;

    Class getType();

    Object getLowerBound();

    Object getUpperBound();
}
