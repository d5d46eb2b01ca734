/*
 * Builds and evaluates one-operand expression nodes: conversion (code 9), logical not (25), ones
 * complement (6) and negation (23). Each factory first tries a built-in rule and otherwise looks
 * for a conversion or operator method through ContainerTypes, throwing ExpressionException if
 * neither applies. The chosen BoundMember, the result type, the widened operand code and a
 * null-lifting flag are all fixed at creation. evaluate then uses them to turn the operand's value
 * into the result.
 */
package imaging;

final class UnaryExpression extends ValueExpression {
    private ValueExpression operand;
    private BoundMember converter;
    /**
     * When set, a null operand value makes evaluate return null before any conversion or
     * arithmetic.
     */
    private boolean liftNull;
    private int expressionType;
    /**
     * The type code that negate and bitwiseNot compute in. It is 0 on nodes built through the
     * five-argument constructor, which never reach those methods.
     */
    private int operandType;

    static UnaryExpression createConversion(ValueExpression operand, Class type, EvaluationContext context) {
        ClassInfo query = new ClassInfo(type);
        // No converter is kept when the operand is assignable, so evaluate only applies
        // ExpressionUtil.convertValue.
        if (TypeCompat.isAssignable(operand, query))
            return new UnaryExpression(9, operand, type, null, false);
        BoundMember converter = ContainerTypes.findConversion(operand, query, context);
        if (converter == null)
            throw new ExpressionException(StringUtils2.format("Can not cast an expression of type '{0}' to type '{1}'.", new Object[]{operand.getType(), type}));
        // Null lifting needs both a converter that reports requiresAdditionalCheck and an operand
        // that is a nullable value. Otherwise a null operand goes on to the converter call.
        boolean liftNull = (converter.requiresAdditionalCheck() && operand.isNullableValue());
        return new UnaryExpression(9, operand, type, converter, liftNull);
    }

    static UnaryExpression createNot(ValueExpression operand, EvaluationContext context) {
        return createUnary(25, operand, context);
    }

    static UnaryExpression createOnesComplement(ValueExpression operand, EvaluationContext context) {
        return createUnary(6, operand, context);
    }

    static UnaryExpression createNegate(ValueExpression operand, EvaluationContext context) {
        return createUnary(23, operand, context);
    }

    private static UnaryExpression createUnary(int expressionType, ValueExpression operand, EvaluationContext context) {
        // Not goes only through tryCreateNot, and the other codes go through tryCreateNumeric. A
        // null from either means no built-in rule fits.
        UnaryExpression unary = (expressionType == 25) ? tryCreateNot(operand) : tryCreateNumeric(expressionType, operand);
        if (unary != null)
            return unary;
        // A null literal skips the operator-method lookup and always ends in the exception below.
        if (!operand.isNullLiteral()) {
            BoundMember converter = ContainerTypes.createUnaryOperatorRef(ExpressionUtil.getOperatorMethodName(expressionType), operand, context);
            if (converter != null) {
                boolean liftNull = (converter.requiresAdditionalCheck() && operand.isNullableValue());
                Class type = converter.getValueType().getType();
                // With null lifting the result can be null, so the method's result type is passed
                // through toWrapperType.
                if (liftNull)
                    type = ArrayAccess.toWrapperType(type);
                return new UnaryExpression(expressionType, operand, type, converter, liftNull);
            }
        }
        throw new ExpressionException(StringUtils2.format("Can not apply operator '{0}' to operand of type '{1}'.", new Object[]{ExpressionUtil.getOperatorSymbol(expressionType), operand.getType()}));
    }

    private static UnaryExpression tryCreateNot(ValueExpression operand) {
        if (!operand.isBoolean())
            return null;
        // Null lifting follows operand.isNullable(), so a nullable boolean operand that evaluates
        // to null yields null instead of reaching the unboxing in evaluate.
        return new UnaryExpression(25, operand, operand.getType(), null, operand.isNullable());
    }

    private static UnaryExpression tryCreateNumeric(int expressionType, ValueExpression operand) {
        // Wrapper operands get a built-in rule only for ones complement; negating one goes to the
        // operator-method lookup.
        if (operand.isWrapper() && expressionType != 6)
            return null;
        int resolvedType = resolveType(expressionType, operand.getTypeCode());
        if (resolvedType == 0)
            return null;
        Class type = operand.getType();
        // The node's type changes only for a non-wrapper operand whose code was widened. For
        // example, an operand whose code widens to 9 gets the class for code 9, boxed if the
        // operand is nullable. A wrapper operand keeps its own type, and evaluateOnesComplement
        // converts the result back to it.
        if (!operand.isWrapper() && resolvedType != operand.getTypeCode()) {
            type = PrimitiveConversions.classOf(resolvedType);
            if (operand.isNullable())
                type = ArrayAccess.toWrapperType(type);
        }
        // The resolved code is stored as operandType, and it selects the arithmetic in negate and
        // bitwiseNot.
        return new UnaryExpression(expressionType, operand, type, null, operand.isNullable(), resolvedType);
    }

    private static int resolveType(int expressionType, int typeCode) {
        switch (expressionType) {
            case 23:
                return resolveNegateType(typeCode);
            case 6:
                return resolveOnesComplementType(typeCode);
        }
        throw new IllegalArgumentException("Parameter name: expressionType");
    }

    /**
     * Non-integral codes give 0, meaning no built-in rule. Integral codes that widen to 9 become
     * 9, and any other integral code keeps its own value.
     */
    private static int resolveOnesComplementType(int typeCode) {
        if (!PrimitiveConversions.isIntegralCode(typeCode))
            return 0;
        if (TypeCompat.isPrimitiveWidening(typeCode, 9))
            return 9;
        return typeCode;
    }

    /**
     * Non-numeric codes give 0, and non-integral numeric codes are kept so negate computes in
     * their own type. Integral codes widen to 9 if they can, else to 11, and give 0 when neither
     * widening holds, which leaves the operator lookup to decide.
     */
    private static int resolveNegateType(int typeCode) {
        if (!PrimitiveConversions.isNumericCode(typeCode))
            return 0;
        if (!PrimitiveConversions.isIntegralCode(typeCode))
            return typeCode;
        if (TypeCompat.isPrimitiveWidening(typeCode, 9))
            return 9;
        if (TypeCompat.isPrimitiveWidening(typeCode, 11))
            return 11;
        return 0;
    }

    private UnaryExpression(int expressionType, ValueExpression operand, Class type, BoundMember converter, boolean liftNull) {
        this(expressionType, operand, type, converter, liftNull, 0);
    }

    private UnaryExpression(int expressionType, ValueExpression operand, Class type, BoundMember converter, boolean liftNull, int operandType) {
        super(type);
        this.operand = operand;
        this.converter = converter;
        this.liftNull = liftNull;
        this.expressionType = expressionType;
        this.operandType = operandType;
    }

    @Override
    public Object evaluate() throws Exception {
        Object o = this.operand.evaluate();
        // This check comes before the converter so a lifted null never reaches convertValue or
        // invoke.
        if (this.liftNull && o == null)
            return null;
        if (this.converter != null) {
            // The operand value is first converted to the converter's first attribute type, then
            // passed to invoke with null as the first argument.
            Object argument = ExpressionUtil.convertValue(o, this.operand, this.converter.getAttributes()[0]);
            Object result = this.converter.invoke(null, argument);
            // Only conversions convert the converter's result again, from its value type to this
            // node's type; operator results are returned as they are.
            if (this.expressionType == 9)
                result = ExpressionUtil.convertValue(result, this.converter.getValueType(), this);
            return result;
        }
        switch (this.expressionType) {
            case 23:
                return negate(o);
            case 6:
                return evaluateOnesComplement(o);
            case 9:
                return ExpressionUtil.convertValue(o, this.operand, this);
            case 25:
                // Unboxing happens here. tryCreateNot sets liftNull for nullable operands, so a
                // null value from them returns earlier.
                return !((Boolean) o).booleanValue();
        }
        throw new IllegalStateException();
    }

    private Object evaluateOnesComplement(Object o) {
        // For a wrapper node, the int or long result is converted back to the node's own type,
        // which is the operand's wrapper type kept by tryCreateNumeric.
        Object result = bitwiseNot(o);
        if (isWrapper())
            result = ArrayAccess.convertObject(getType(), result);
        return result;
    }

    private Object bitwiseNot(Object o) {
        // Only codes 11 and 9 are computed; any other operandType throws IllegalStateException.
        switch (this.operandType) {
            case 11:
                // XOR with all ones flips every bit, the same as the ~ operator, so 5 becomes -6.
                return Long.valueOf(
                        PrimitiveConversions.toLong(o, this.operand.getTypeCode()) ^
                                0xFFFFFFFFFFFFFFFFL);
            case 9:
                return Integer.valueOf(
                        PrimitiveConversions.toInt(o, this.operand.getTypeCode()) ^
                                -1);
        }
        throw new IllegalStateException();
    }

    /**
     * Negation uses Java arithmetic in the widened type, so negating Integer.MIN_VALUE gives
     * Integer.MIN_VALUE again and a double 0.0 gives -0.0. Codes other than 14, 13, 11 and 9
     * throw.
     */
    private Object negate(Object o) {
        switch (this.operandType) {
            case 14:
                return Double.valueOf(-PrimitiveConversions.toDouble(o, this.operand.getTypeCode()));
            case 13:
                return Float.valueOf(-PrimitiveConversions.toFloat(o, this.operand.getTypeCode()));
            case 11:
                return Long.valueOf(-PrimitiveConversions.toLong(o, this.operand.getTypeCode()));
            case 9:
                return Integer.valueOf(-PrimitiveConversions.toInt(o, this.operand.getTypeCode()));
        }
        throw new IllegalStateException();
    }

    @Override
    int getArity() {
        return this.expressionType;
    }
}
