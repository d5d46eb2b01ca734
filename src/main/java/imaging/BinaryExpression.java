/*
 * Builds and evaluates a node with two operands. Each static factory passes an operator code to
 * build. Code 3 goes to array indexing and code 5 to a left-or-right pair. Any other code first
 * looks for an operator method through ContainerTypes. If none is found, build tries the built-in
 * rules in a fixed order: string, boolean, enum, plain numeric, then reference equality. If
 * nothing applies, build throws ExpressionException. The choice is stored in fields along with the
 * result type given to ValueExpression, and evaluate switches on those fields.
 */
package imaging;

/**
 * Instances come only from the static factories, because both constructors are private.
 */
final class BinaryExpression extends ValueExpression {

    private ValueExpression left;
    private ValueExpression right;

    /**
     * Operator method found by buildOperator and invoked statically with the two converted
     * operands. It is null for array access, for code 5 and for every built-in fallback.
     */
    private BoundMember overload;
    /**
     * When set, evaluateBinary returns evaluateNullable's answer as soon as either operand value
     * is null, before the overload or the fallback tables are used.
     */
    private boolean nullPropagating;

    /**
     * Operator code fixed by the factory. evaluate and every apply table switch on it; for
     * example, applyInt adds for 0 and subtracts for 31.
     */
    private int opCode;
    /**
     * Returned by getValue. It holds the left operand's value for array access and the common
     * type's value for code 5, and is null for operator nodes.
     */
    private Object constantLeft;
    /**
     * Returned by getRawValue. It holds the common type's raw value for code 5 and is null
     * otherwise.
     */
    private Object constantRight;
    /**
     * Single-argument predicate resolved by selectOverload for codes 2 and 28. When it is present,
     * shortCircuits calls it on the left value instead of testing a Boolean.
     */
    private BoundMember nullOverload;
    // 1 = string, 2 = boolean, 3 = numeric, 4 = reference comparison; 0 when an operator method is bound
    private int fallbackKind;
    // type code the numeric operands are converted to (9 int, 11 long, 13 float, 14 double)
    private int fallbackOp;

    /**
     * Each factory only supplies the operator code. build checks the operand types right away, so
     * an unsupported pairing fails at construction with ExpressionException rather than at
     * evaluation.
     */
    static BinaryExpression add(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 0, context);
    }

    static BinaryExpression subtract(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 31, context);
    }

    static BinaryExpression remainder(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 21, context);
    }

    static BinaryExpression multiply(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 22, context);
    }

    static BinaryExpression divide(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 10, context);
    }

    static BinaryExpression bitwiseAnd(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 1, context);
    }

    static BinaryExpression bitwiseOr(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 27, context);
    }

    static BinaryExpression bitwiseXor(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 12, context);
    }

    static BinaryExpression shiftLeft(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 16, context);
    }

    static BinaryExpression shiftRight(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 30, context);
    }

    static BinaryExpression conditionalAnd(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 2, context);
    }

    static BinaryExpression conditionalOr(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 28, context);
    }

    static BinaryExpression equal(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 11, context);
    }

    static BinaryExpression notEqual(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 26, context);
    }
    static BinaryExpression greaterThan(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 13, context);
    }

    static BinaryExpression greaterOrEqual(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 14, context);
    }

    static BinaryExpression lessThan(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 17, context);
    }

    static BinaryExpression lessOrEqual(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 18, context);
    }

    /**
     * Only a rank-1 array on the left is accepted; buildArrayAccess rejects anything else.
     */
    static BinaryExpression arrayAccess(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 3, context);
    }

    /**
     * Evaluates to the left value, or to the right value only when the left one is null, converted
     * to the type picked by commonType.
     */
    static BinaryExpression cast(ValueExpression left, ValueExpression right, EvaluationContext context) {
        return build(left, right, 5, context);
    }

    /**
     * An operator method found on the operand types always wins over the built-in rules, because
     * buildFallback runs only when buildOperator returns null.
     */
    private static BinaryExpression build(ValueExpression left, ValueExpression right, int opCode, EvaluationContext context) {
        BinaryExpression result;
        switch (opCode) {
            case 3:
                result = buildArrayAccess(left, right);
                break;
            case 5:
                result = buildCast(left, right);
                break;
            default:
                result = buildOperator(left, right, opCode, context);
                if (result == null) {
                    result = buildFallback(left, right, opCode);
                }
        }
        // A null here means no rule accepted the operand types. The message names the operator
        // symbol and both operand types.
        if (result == null) throw new ExpressionException(StringUtils2.format("Can not apply operator '{0}' to operands of type '{1}' and '{2}'.", new Object[]{ExpressionUtil.getOperatorSymbol(opCode), left.getType(), right.getType()}));
        else return result;
    }

    private static BinaryExpression buildArrayAccess(ValueExpression left, ValueExpression right) {
        // Any rejection returns null, so build reports the generic operator error instead of a
        // specific array error.
        if (!left.getType().isArray() || ArrayAccess.getRank(left.getType()) != 1) return null;
        else if (!right.isValidIndex()) return null;
        else return new BinaryExpression(3, left.getType().getComponentType(), left.getValue(), null, left, right);
    }

    private static BinaryExpression buildCast(ValueExpression left, ValueExpression right) {
        // Both operands are cast to ClassInfo, so callers must pass ClassInfo instances or this
        // throws ClassCastException.
        ClassInfo common = commonType((ClassInfo) left, (ClassInfo) right);
        if (common == null) return null;
        else return new BinaryExpression(5, common.getType(), common.getValue(), common.getRawValue(), left, right);
    }

    private static ClassInfo commonType(ClassInfo left, ClassInfo right) {
        // The left side must be able to hold null, since the right side is used only when the left
        // value is null. Two null literals give no type to pick, so they are rejected.
        if (!left.isNullLiteral() && !left.canBeNull()) return null;
        else if (left.isNullLiteral() && right.isNullLiteral()) return null;
        else if (left.isNullLiteral()) return right.canBeNull() ? right : null;
        else if (right.isNullLiteral()) return left;
        else {
            // A wrapper on the left paired with a value type on the right is replaced by a
            // ClassInfo of its wrapped type before the compatibility checks.
            if (left.isWrapper() && right.isValueType())
                left = WrapperFactory.create(left.getWrappedType(), left.getValue(), left.getRawValue());
            // Right-into-left is checked first, so when each side is compatible with the other,
            // the left type wins.
            if (TypeCompat.isStrictlyCompatible(right, left)) return left;
            else if (TypeCompat.isStrictlyCompatible(left, right)) return right;
            else return null;
        }
    }

    private static BinaryExpression buildOperator(ValueExpression left, ValueExpression right, int opCode, EvaluationContext context) {
        // When both sides are built-in types or null literals, the method lookup is skipped and
        // build goes straight to buildFallback.
        if ((left.isBuiltinType() || left.isNullLiteral()) && (right.isBuiltinType() || right.isNullLiteral())) return null;
        BoundMember method = ContainerTypes.createBinaryOperatorRef(ExpressionUtil.getOperatorMethodName(opCode), left, right, context);
        // No matching operator method was found, so build falls through to buildFallback with the
        // same operands.
        if (method == null)
            return null;
        else {
            Class resultType = method.getValueType().getType();
            boolean nullPropagating = false;
            BoundMember nullOverload = null;
            // For codes 2 and 28 a method alone is not enough: selectOverload must also find the
            // short-circuit predicate. If it fails, this returns null and the built-in rules are
            // tried.
            if (isConditional(opCode)) {
                nullOverload = selectOverload(method, left, right, opCode, context);
                if (nullOverload == null) return null;
            } else if (method.requiresAdditionalCheck() && (left.isNullableValue() || right.isNullableValue())) {
                nullPropagating = true;
                resultType = boxedResultType(resultType, opCode);
            }
            return new BinaryExpression(opCode, resultType, null, null, left, right, nullPropagating, method, nullOverload, 0, 0);
        }
    }

    private static BoundMember selectOverload(BoundMember method, ValueExpression left, ValueExpression right, int opCode, EvaluationContext context) {
        // The left value is returned as the result when the expression short-circuits, so the
        // method's result type must equal both parameter types. Nullable operands on a method that
        // needs the additional check are refused, because evaluateLogical has no null-propagation
        // path.
        if (method.getValueType().getType() != method.getAttributes()[0].getType() || method.getValueType().getType() != method.getAttributes()[1].getType())
            return null;
        else if (method.requiresAdditionalCheck() && (left.isNullableValue() || right.isNullableValue()))
            return null;
        else
            return ExpressionUtil.resolveOperator(opCode, method.getValueType(), context);
    }

    /**
     * Comparison and equality results that are primitive boolean stay primitive, because
     * evaluateNullable answers them with true or false. Any other type is mapped to its wrapper so
     * that null can be returned.
     */
    private static Class boxedResultType(Class resultType, int opCode) {
        if (isOrdering(opCode) && resultType == boolean.class) return resultType;
        else return ArrayAccess.toWrapperType(resultType);
    }

    /**
     * Each rule family sets fallbackKind only if nothing before it matched, so the first match
     * wins. fallbackOp keeps the numeric type code that evaluation computes in.
     */
    private static BinaryExpression buildFallback(ValueExpression left, ValueExpression right, int opCode) {
        int fallbackKind = 0;
        int fallbackOp = 0;
        Class resultType = null;
        // fallbackKind is still 0 at this point, so this first block always runs.
        if (fallbackKind == 0) {
            resultType = stringResultType(left, right, opCode);
            if (resultType != null) fallbackKind = 1;
        }
        if (fallbackKind == 0) {
            resultType = booleanResultType(left, right, opCode);
            if (resultType != null) fallbackKind = 2;
        }
        if (fallbackKind == 0) {
            resultType = numericResultType(left, right, opCode);
            if (resultType != null) {
                fallbackKind = 3;
                // Enum arithmetic computes in the enum side's numeric code, raised to 9 when that
                // code widens to int.
                fallbackOp = widestKind(left, right);
            }
        }
        if (fallbackKind == 0) {
            // For plain numeric operands fallbackOp becomes the promoted type code; 0 means no
            // numeric rule applied.
            fallbackOp = intResultKind(left, right, opCode);
            if (fallbackOp != 0) {
                // Bitwise and shift codes need an integral fallbackOp. Otherwise the numeric match
                // is dropped and fallbackOp is reset to 0 before the reference rule is tried.
                if (isOpCompatible(fallbackOp, opCode)) {
                    fallbackKind = 3;
                    // Comparisons and equality yield boolean. Arithmetic yields the class of the
                    // promoted code, so two operands whose codes both widen to 9 give an int-class
                    // result.
                    resultType = isOrdering(opCode) ? boolean.class : PrimitiveConversions.classOf(fallbackOp);
                } else fallbackOp = 0;
            }
        }
        if (fallbackKind == 0) {
            resultType = logicalResultType(left, right, opCode);
            if (resultType != null) fallbackKind = 4;
        }
        if (fallbackKind == 0) return null;
        else {
            // A reference-typed result already admits null, so nulls are routed through
            // evaluateNullable. String results are excluded so that evaluateStringOp can treat a
            // null operand as an empty string.
            boolean nullPropagating = fallbackKind != 1 && ArrayAccess.isReferenceType(resultType);
            // Otherwise, a nullable value or wrapper operand forces null propagation and a boxed
            // result type, as in buildOperator.
            if (!nullPropagating && requiresBoxing(left, right)) {
                nullPropagating = true;
                resultType = boxedResultType(resultType, opCode);
            }
            return new BinaryExpression(opCode, resultType, null, null, left, right, nullPropagating, null, null, fallbackKind, fallbackOp);
        }
    }

    private static boolean requiresBoxing(ValueExpression left, ValueExpression right) {
        // String operations handle null themselves. When neither side is a value or wrapper type,
        // there is nothing to box.
        if (left.isString() || right.isString()) return false;
        if (!left.isValueType() && !left.isWrapper() && !right.isValueType() && !right.isWrapper()) return false;
        return left.isNullableValue() || right.isNullableValue();
    }

    private static Class stringResultType(ValueExpression left, ValueExpression right, int opCode) {
        // Only addition and the two equality codes accept a string. Addition takes any other
        // operand, while equality needs both sides to be strings or null literals, so comparing a
        // string with an int is rejected here.
        if (!left.isString() && !right.isString()) return null;
        else if (opCode == 0) return String.class;
        else if (isNullish(left) && isNullish(right) && isEquality(opCode)) return boolean.class;
        else return null;
    }

    private static boolean isNullish(ValueExpression operand) {
        return operand.isString() || operand.isNullLiteral();
    }

    private static Class booleanResultType(ValueExpression left, ValueExpression right, int opCode) {
        // Codes 2 and 28 need both operands to be plain values. Bitwise and equality codes need
        // each side to be boolean or a null literal.
        if (!left.isBoolean() && !right.isBoolean()) return null;
        else if (isConditional(opCode) && isConstant(left) && isConstant(right)) return boolean.class;
        else if ((isBitwise(opCode) || isEquality(opCode)) && isObjectOrNull(left) && isObjectOrNull(right)) return boolean.class;
        else return null;
    }

    private static boolean isConstant(ValueExpression operand) {
        return operand.isPlainValue();
    }

    private static boolean isObjectOrNull(ValueExpression operand) {
        return operand.isBoolean() || operand.isNullLiteral();
    }

    private static Class numericResultType(ValueExpression left, ValueExpression right, int opCode) {
        // At least one operand must be an enum, and two enums must share the same wrapped type.
        if (!left.isEnum() && !right.isEnum()) return null;
        else if (left.isEnum() && right.isEnum() && left.getWrappedType() != right.getWrappedType()) return null;
        else {
            switch (opCode) {
                // Adding two enums is rejected. An enum plus a compatible operand keeps the enum
                // type.
                case 0:
                    if (left.isEnum() && right.isEnum() || !isComparable(left, right))
                        return null;
                    break;
                case 31:
                    // Subtracting two enums gives the numeric class of the left operand's code
                    // rather than the enum type.
                    if (left.isEnum() && right.isEnum())
                        return PrimitiveConversions.classOf(left.getTypeCode());
                    if (!isComparable(left, right))
                        return null;
                    break;
                default:
                    // Other codes need both sides to be enum, null literal or enum-compatible.
                    // Bitwise codes then keep the enum type and comparisons give boolean; anything
                    // else, such as multiply, is rejected.
                    if (isPrimitiveOrNull(left) && isPrimitiveOrNull(right)) {
                        if (isBitwise(opCode)) break;
                        else if (isOrdering(opCode)) return boolean.class;
                        else return null;
                    } else return null;
            }
            // The type always comes from an enum side, the left one when both are enums.
            return left.isEnum() ? left.getType() : right.getType();
        }
    }

    private static boolean isComparable(ValueExpression left, ValueExpression right) {
        // Both directions are checked, because isPrimitiveCompatible only constrains the case
        // where its first argument is an enum.
        return isPrimitiveCompatible(left, right) && isPrimitiveCompatible(right, left);
    }

    private static boolean isPrimitiveCompatible(ValueExpression left, ValueExpression right) {
        // Holds when left is not an enum, or when right is a null literal, is enum-compatible, or
        // has a code that widens to left's code.
        return !left.isEnum() || right.isNullLiteral() || right.isEnumCompatible() || TypeCompat.isPrimitiveWidening(right.getTypeCode(), left.getTypeCode());
    }

    private static boolean isPrimitiveOrNull(ValueExpression operand) {
        return operand.isEnum() || operand.isNullLiteral() || operand.isEnumCompatible();
    }

    private static int widestKind(ValueExpression left, ValueExpression right) {
        // Takes the enum side's code. A code that widens to int is raised to 9, so small codes
        // compute in int arithmetic.
        int kind = left.isEnum() ? left.getTypeCode() : right.getTypeCode();
        if (TypeCompat.isPrimitiveWidening(kind, 9))
            kind = 9;
        return kind;
    }

    private static int intResultKind(ValueExpression left, ValueExpression right, int opCode) {
        // Enum operands are handled by numericResultType and never get a plain numeric kind.
        if (left.isEnum() || right.isEnum())
            return 0;
        if (left.isNumeric() || right.isNumeric()) {
            // A null literal adopts the other side's code; for example, a null literal compared
            // with an int operand gives 9. Two null literals, or a null literal with a non-numeric
            // operand, give 0.
            if (left.isNullLiteral()) return right.isNumeric() ? right.getTypeCode() : 0;
            if (right.isNullLiteral()) return left.isNumeric() ? left.getTypeCode() : 0;
            if (left.isNumeric() && right.isNumeric()) return resultKind(left.getTypeCode(), right.getTypeCode(), opCode);
        }
        return 0;
    }

    private static int resultKind(int leftKind, int rightKind, int opCode) {
        // Shifts take their code from the left operand alone: an integral left that widens to int
        // computes as 9, otherwise as its own code. For example, a long shifted by an int stays
        // 11. The shift count must widen to int.
        if (isShift(opCode)) {
            if (PrimitiveConversions.isIntegralCode(leftKind) && TypeCompat.isPrimitiveWidening(rightKind, 9))
                return TypeCompat.isPrimitiveWidening(leftKind, 9) ? 9 : leftKind;
            else
                return 0;
        }
        // Two operands that both widen to int always compute as int, even when neither of them is
        // int.
        if (TypeCompat.isPrimitiveWidening(leftKind, 9) && TypeCompat.isPrimitiveWidening(rightKind, 9))
            return 9;
        if (leftKind == rightKind)
            return leftKind;
        // Mixed codes rely on the order 9 < 11 < 13 < 14 from the field comment, so the larger
        // code is the wider type. Only long, float or double are accepted as the winner; anything
        // else gives 0.
        int wider = leftKind > rightKind ? leftKind : rightKind;
        int narrower = leftKind < rightKind ? leftKind : rightKind;
        switch (wider) {
            case 11:
            case 13:
            case 14:
                return wider;
            default:
                return 0;
        }
    }

    private static boolean isOpCompatible(int code, int opCode) {
        // isOrdering also covers the equality codes, so numeric == and != are accepted here.
        // Conditional codes fall through to false.
        if (isArithmetic(opCode) || isOrdering(opCode))
            return true;
        if (isBitwise(opCode) || isShift(opCode))
            return PrimitiveConversions.isIntegralCode(code);
        return false;
    }

    private static Class logicalResultType(ValueExpression left, ValueExpression right, int opCode) {
        // A null literal on either side always allows identity comparison. Otherwise a value-type
        // operand on either side rules it out.
        if (!isEquality(opCode)) return null;
        return (left.isNullLiteral() || right.isNullLiteral()) ?
                boolean.class :
                left.isValueType() || right.isValueType() ?
                        null : boolean.class;
    }

    private BinaryExpression(int opCode, Class resultType, Object constantLeft, Object constantRight, ValueExpression left, ValueExpression right) {
        // Used for array access and code 5: no null propagation, no operator method, and
        // fallbackKind 0.
        this(opCode, resultType, constantLeft, constantRight, left, right, false, null, null, 0, 0);
    }

    private BinaryExpression(int opCode, Class resultType, Object constantLeft, Object constantRight, ValueExpression left, ValueExpression right, boolean nullPropagating, BoundMember overload, BoundMember nullOverload, int fallbackKind, int fallbackOp) {
        super(resultType);
        this.opCode = opCode;
        this.left = left;
        this.right = right;
        this.nullPropagating = nullPropagating;
        this.overload = overload;
        this.constantLeft = constantLeft;
        this.constantRight = constantRight;
        this.nullOverload = nullOverload;
        this.fallbackKind = fallbackKind;
        this.fallbackOp = fallbackOp;
    }

    @Override
    public Object evaluate() throws Exception {
        // Mirrors build: codes 3 and 5 have their own evaluators, 2 and 28 use short-circuit
        // logic, and every other code goes through evaluateBinary.
        switch (opCode) {
            case 3:
                return evaluateArrayAccess();
            case 5:
                return evaluateCast();
            default:
                return isConditional(opCode) ? evaluateLogical() : evaluateBinary();
        }
    }

    private Object evaluateArrayAccess() throws Exception {
        // The array is evaluated before the index, and the index is narrowed to int using the
        // right operand's type code. Array.get throws NullPointerException for a null array,
        // IllegalArgumentException for a non-array and ArrayIndexOutOfBoundsException for a bad
        // index.
        return java.lang.reflect.Array.get(left.evaluate(), PrimitiveConversions.toInt(right.evaluate(), right.getTypeCode()));
    }

    private Object evaluateCast() throws Exception {
        ValueExpression expression = left;
        Object operand = left.evaluate();
        // The right operand is evaluated only when the left value is null, so its side effects
        // happen only then.
        if (operand == null) {
            expression = right;
            operand = right.evaluate();
        }
        // The value is converted using whichever expression produced it; two nulls give null
        // without any conversion.
        return operand != null ? ExpressionUtil.convertValue(operand, expression, this) : null;
    }

    private Object evaluateLogical() throws Exception {
        Object a = evaluateOperand(left, 0);
        // A short-circuit returns the left value itself as the result, and the right operand is
        // never evaluated.
        if (shortCircuits(a)) return a;
        else {
            Object b = evaluateOperand(right, 1);
            // Without an operator method the right value is the result: for code 2 after a true
            // left value, for code 28 after a false one.
            return overload != null ? overload.invoke(null, a, b) : b;
        }
    }

    private Object evaluateOperand(ValueExpression operand, int index) throws Exception {
        // With an operator method, each operand is evaluated against that method's parameter at
        // the same index.
        return overload != null ? operand.evaluate(overload.getAttributes()[index]) : operand.evaluate();
    }

    private boolean shortCircuits(Object a) throws Exception {
        // The predicate's Boolean result decides. Without a predicate, the left value must be a
        // non-null Boolean or unboxing throws.
        if (nullOverload != null)
            return (boolean) nullOverload.invoke(null, a);
        else
            switch (opCode) {
                case 2:
                    return !(boolean) a;
                case 28:
                    return (boolean) a;
            }
        // Only reached for codes other than 2 and 28, which evaluate never sends here.
        throw new IllegalStateException();
    }

    private Object evaluateBinary() throws Exception {
        // Both operands are always evaluated, left first, even when the left value is null.
        Object a = left.evaluate();
        Object b = right.evaluate();
        if (nullPropagating && (a == null || b == null))
            return evaluateNullable(a, b);
        if (overload != null) {
            // Values are converted to the method's parameter types before the static call with a
            // null receiver.
            a = ExpressionUtil.convertValue(a, left, overload.getAttributes()[0]);
            b = ExpressionUtil.convertValue(b, right, overload.getAttributes()[1]);
            return overload.invoke(null, a, b);
        }
        // A fallbackKind of 0 without an operator method has no evaluator and ends in
        // IllegalStateException.
        switch (fallbackKind) {
            case 1:
                return evaluateStringOp(a, b);
            case 2:
                return evaluateBooleanOp(a, b);
            case 3:
                return evaluateNumeric(a, b);
            case 4:
                return evaluateReference(a, b);
        }
        throw new IllegalStateException();
    }

    private Object evaluateNullable(Object a, Object b) {
        // Boolean & and | use three-valued logic: null & false is false, but null & true is null.
        if (fallbackKind == 2) {
            switch (opCode) {
                case 1:
                    return nullableAnd(a, b);
                case 27:
                    return nullableOr(a, b);
            }
        }
        // Comparisons whose result is primitive boolean must answer true or false; other codes and
        // result types yield null.
        return isOrdering(opCode) && isBoolean() && !isWrapper() ?
                evaluateNullComparison(a, b) : null;
    }

    /**
     * Called only when at least one operand is null, so the final throw is not reached from
     * evaluateNullable.
     */
    private static Object nullableAnd(Object a, Object b) {
        if (a == null)
            return b != null && !(boolean) b ?
                    false : null;
        else if (b == null)
            return a != null && !(boolean) a ?
                    false : null;
        throw new IllegalStateException();
    }

    private static Object nullableOr(Object a, Object b) {
        if (a == null)
            return b != null && (boolean) b ?
                    true : null;
        else if (b == null)
            return a != null && (boolean) a ?
                    true : null;
        throw new IllegalStateException();
    }

    private Object evaluateNullComparison(Object a, Object b) {
        switch (opCode) {
            case 11:
                // Two nulls are equal, and one null with one value are unequal. Any ordering
                // comparison involving null is false, so null < 5 gives false.
                return a == null && b == null;
            case 26:
                return a != null || b != null;
        }
        return false;
    }

    private Object evaluateStringOp(Object a, Object b) {
        switch (opCode) {
            case 0:
                // Null operands concatenate as an empty string, so "a" plus null gives "a" rather
                // than "anull".
                if (a == null)
                    a = "";
                if (b == null)
                    b = "";
                // The String cast on the string side selects Java string concatenation, and the
                // other value is rendered as text; for example, "n=" plus 5 gives "n=5".
                return left.isString() ? (String) a + b : a + (String) b;
            case 11:
                // Equality goes through StringUtils2.equals rather than reference identity.
                return StringUtils2.equals((String) a, (String) b);
            case 26:
                return !StringUtils2.equals((String) a, (String) b);
        }
        throw new IllegalStateException();
    }

    private Object evaluateBooleanOp(Object a, Object b) {
        // Unboxing needs non-null values here. Nulls are diverted earlier only when
        // nullPropagating was set.
        boolean x = (boolean) a;
        boolean y = (boolean) b;
        switch (opCode) {
            case 1:
                return x & y;
            case 27:
                return x | y;
            case 12:
                return x ^ y;
            case 11:
                return x == y;
            case 26:
                return x != y;
        }
        throw new IllegalStateException();
    }

    private Object evaluateNumeric(Object a, Object b) {
        // Shift codes go to evaluateLongOp, which handles both int and long shifts. Every other
        // code uses evaluateIntegral, which also covers float and double.
        Object result = isShift(opCode) ?
            evaluateLongOp(a, b) :
            evaluateIntegral(a, b);
        // Enum results are rebuilt from the numeric result. Numeric results are coerced from the
        // computation code fallbackOp to this expression's type code. Boolean comparison results
        // pass through unchanged.
        if (isEnum())
            return ArrayAccess.toEnumValue(getWrappedType(), result);
        else if (isNumeric())
            return PrimitiveConversions.coerce(result, fallbackOp, getTypeCode());
        else
            return result;
    }

    private Object evaluateLongOp(Object a, Object b) {
        switch (fallbackOp) {
            case 9:
                // The shift count is always narrowed to int. Java masks it to the low 5 bits for
                // int and 6 bits for long, so 1 << 33 on an int gives 2.
                return shiftInt(PrimitiveConversions.toInt(a, left.getTypeCode()), PrimitiveConversions.toInt(b, right.getTypeCode()));
            case 11:
                return shiftLong(PrimitiveConversions.toLong(a, left.getTypeCode()), PrimitiveConversions.toInt(b, right.getTypeCode()));

        }
        throw new IllegalStateException();
    }

    private Object shiftInt(int x, int y) {
        switch (opCode) {
            case 16:
                return x << y;
            case 30:
                return x >> y;
        }
        throw new IllegalStateException();
    }

    private Object shiftLong(long x, int y) {
        switch (opCode) {
            case 16:
                return x << y;
            case 30:
                return x >> y;
        }
        throw new IllegalStateException();
    }

    private Object evaluateIntegral(Object a, Object b) {
        switch (fallbackOp) {
            case 9:
                // Each operand is converted from its own type code to the computation type before
                // the operator is applied.
                return applyInt(PrimitiveConversions.toInt(a, left.getTypeCode()), PrimitiveConversions.toInt(b, right.getTypeCode()));

            case 11:
                return applyLong(PrimitiveConversions.toLong(a, left.getTypeCode()), PrimitiveConversions.toLong(b, right.getTypeCode()));

            case 13:
                return applyFloat(PrimitiveConversions.toFloat(a, left.getTypeCode()), PrimitiveConversions.toFloat(b, right.getTypeCode()));

            case 14:
                return applyDouble(PrimitiveConversions.toDouble(a, left.getTypeCode()), PrimitiveConversions.toDouble(b, right.getTypeCode()));

        }
        throw new IllegalStateException();
    }

    /**
     * Int arithmetic wraps on overflow, and / or % by zero throws ArithmeticException. Division
     * truncates toward zero: -7 / 2 is -3 and -7 % 2 is -1.
     */
    private Object applyInt(int x, int y) {
        switch (opCode) {
            case 0:
                return x + y;
            case 31:
                return x - y;
            case 21:
                return x % y;
            case 13:
                return x > y;
            case 18:
                return x <= y;
            case 10:
                return x / y;
            case 22:
                return x * y;
            case 11:
                return x == y;
            case 26:
                return x != y;
            case 12:
                return x ^ y;
            case 27:
                return x | y;
            case 1:
                return x & y;
            case 17:
                return x < y;
            case 14:
                return x >= y;
        }
        throw new IllegalStateException();
    }

    /**
     * Long version of the int table, with the same wrapping and division-by-zero behaviour.
     */
    private Object applyLong(long x, long y) {
        switch (opCode) {
            case 0:
                return x + y;
            case 31:
                return x - y;
            case 21:
                return x % y;
            case 13:
                return x > y;
            case 18:
                return x <= y;
            case 10:
                return x / y;
            case 22:
                return x * y;
            case 11:
                return x == y;
            case 26:
                return x != y;
            case 12:
                return x ^ y;
            case 27:
                return x | y;
            case 1:
                return x & y;
            case 17:
                return x < y;
            case 14:
                return x >= y;
        }
        throw new IllegalStateException();
    }

    /**
     * There are no bitwise cases, so a bitwise code here ends in IllegalStateException. Float
     * division by zero gives infinity or NaN rather than throwing.
     */
    private Object applyFloat(float x, float y) {
        switch (opCode) {
            case 0:
                return x + y;
            case 31:
                return x - y;
            case 21:
                return x % y;
            case 13:
                return x > y;
            case 18:
                return x <= y;
            case 10:
                return x / y;
            case 22:
                return x * y;
            case 11:
                return x == y;
            case 26:
                return x != y;
            case 17:
                return x < y;
            case 14:
                return x >= y;
        }
        throw new IllegalStateException();
    }

    /**
     * Double version of the float table. NaN compares unequal to every value, so NaN == NaN gives
     * false.
     */
    private Object applyDouble(double x, double y) {
        switch (opCode) {
            case 0:
                return x + y;
            case 31:
                return x - y;
            case 21:
                return x % y;
            case 13:
                return x > y;
            case 18:
                return x <= y;
            case 10:
                return x / y;
            case 22:
                return x * y;
            case 11:
                return x == y;
            case 26:
                return x != y;
            case 17:
                return x < y;
            case 14:
                return x >= y;
        }
        throw new IllegalStateException();
    }

    private Object evaluateReference(Object a, Object b) {
        // Identity comparison: two distinct objects with equal contents are unequal, and a null
        // literal matches only a null value.
        switch (opCode) {
            case 11:
                return a == b;
            case 26:
                return a != b;
        }
        throw new IllegalStateException();
    }

    private static boolean isArithmetic(int opCode) {
        switch (opCode) {
            case 0:
            case 31:
            case 21:
            case 22:
            case 10:
                return true;
            default:
                return false;
        }
    }

    private static boolean isBitwise(int opCode) {
        switch (opCode) {
            case 1:
            case 12:
            case 27:
                return true;
            default:
                return false;
        }
    }

    private static boolean isShift(int opCode) {
        switch (opCode) {
            case 16:
            case 30:
                return true;
            default:
                return false;
        }
    }

    private static boolean isConditional(int opCode) {
        switch (opCode) {
            case 2:
            case 28:
                return true;
            default:
                return false;
        }
    }

    /**
     * Also returns true for == and != through isEquality, so every caller of isOrdering treats
     * equality as ordering.
     */
    private static boolean isOrdering(int opCode) {
        switch (opCode) {
            case 13:
            case 14:
            case 17:
            case 18:
                return true;
            default:
                return isEquality(opCode);
        }
    }

    private static boolean isEquality(int opCode) {
        switch (opCode) {
            case 11:
            case 26:
                return true;
            default:
                return false;
        }
    }

    @Override
    int getArity() {
        // Returns the operator code stored by build.
        return opCode;
    }

    @Override
    public Object getValue() {
        return constantLeft;
    }

    @Override
    public Object getRawValue() {
        return constantRight;
    }

}
