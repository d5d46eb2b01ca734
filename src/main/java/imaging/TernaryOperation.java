package imaging;

/**
 * Expression node for the conditional operator "test ? whenTrue : whenFalse"; only the chosen
 * branch is evaluated.
 */
final class TernaryOperation extends ValueExpression {
    private ValueExpression test;
    private ValueExpression whenTrue;
    private ValueExpression whenFalse;

    private TernaryOperation(ValueExpression test, ValueExpression whenTrue, ValueExpression whenFalse) {
        // The result type is taken from whenTrue alone, because create has already given both
        // branches that type.
        super(whenTrue.getType());
        this.test = test;
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
    }

    /**
     * The test is converted to boolean; the branch whose type the other one converts to gives the
     * result type, and branches that convert neither way are an error.
     */
    static TernaryOperation create(ValueExpression test, ValueExpression whenTrue, ValueExpression whenFalse, EvaluationContext context) {
        // A test of any other type is converted here, so evaluate only has to compare its value
        // with Boolean.TRUE.
        if (!test.isBoolean())
            test = UnaryExpression.createConversion(test, boolean.class, context);
        if (whenTrue.getType() != whenFalse.getType()) {
            // When each branch converts to the other, the true branch's type wins.
            if (TypeCompat.isAssignable(whenFalse, whenTrue))
                whenFalse = UnaryExpression.createConversion(whenFalse, whenTrue.getType(), context);
            else if (TypeCompat.isAssignable(whenTrue, whenFalse))
                whenTrue = UnaryExpression.createConversion(whenTrue, whenFalse.getType(), context);
            else
                throw new ExpressionException(StringUtils2.format("Type of conditional expression can not be determined because there is no implicit conversion between '{0}' and '{1}'.", new Object[]{whenTrue.getType(), whenFalse.getType()}));
        }
        return new TernaryOperation(test, whenTrue, whenFalse);
    }

    /**
     * A null test (a nullable boolean) takes the false branch.
     */
    @Override
    public Object evaluate() throws Exception {
        return Boolean.TRUE.equals(this.test.evaluate()) ? this.whenTrue.evaluate() : this.whenFalse.evaluate();
    }

    @Override
    int getArity() {
        // 7 is the "?:" code of ExpressionUtil.getOperatorSymbol.
        return 7;
    }
}
