/*
 * Evaluation helpers for bound members and operators. invoke evaluates the target and the
 * arguments, converts each argument to its parameter type through ValueExpression and
 * convertValue, and calls the member. convertValue handles null, enum and numeric conversions.
 * Three lookups map integer expression-type codes to operator method names and display symbols,
 * and read together they map each code to one operator.
 */
package imaging;

class ExpressionUtil
{
    static Object invoke(BoundMember memberHandle, ValueExpression instance, ValueExpression[] args) throws Exception
    {
        // A null instance passes null as the call target.
        Object instanceValue = instance != null
            ? instance.evaluate()
            : null;
        TypedValue[] parameters = memberHandle.getAttributes();
        // For a var-args member, the last parameter's element type is used for every trailing
        // argument.
        ClassInfo varArgType = memberHandle.isVarArgs()
            ? parameters[parameters.length - 1].getElementType()
            : null;
        // Up to five arguments use fixed-arity invoke overloads, and more are gathered into one
        // array. Java evaluates call arguments left to right, so args are evaluated in order.
        switch (args.length)
        {
            case 0:
                return memberHandle.invoke(instanceValue);
            case 1:
                return memberHandle.invoke(instanceValue, evaluateArg(parameters, varArgType, args, 0));

            case 2:
                return memberHandle.invoke(instanceValue, evaluateArg(parameters, varArgType, args, 0),
                    evaluateArg(parameters, varArgType, args, 1));

            case 3:
                return memberHandle.invoke(instanceValue, evaluateArg(parameters, varArgType, args, 0),
                    evaluateArg(parameters, varArgType, args, 1), evaluateArg(parameters, varArgType, args, 2));

            case 4:
                return memberHandle.invoke(instanceValue, evaluateArg(parameters, varArgType, args, 0),
                    evaluateArg(parameters, varArgType, args, 1), evaluateArg(parameters, varArgType, args, 2),
                    evaluateArg(parameters, varArgType, args, 3));

            case 5:
                return memberHandle.invoke(instanceValue, evaluateArg(parameters, varArgType, args, 0),
                    evaluateArg(parameters, varArgType, args, 1), evaluateArg(parameters, varArgType, args, 2),
                    evaluateArg(parameters, varArgType, args, 3), evaluateArg(parameters, varArgType, args, 4));

            default:
                Object[] valueArgs = new Object[args.length];
                for (int i = 0; i < valueArgs.length; ++i)
                    valueArgs[i] = evaluateArg(parameters, varArgType, args, i);

                return memberHandle.invoke(instanceValue, valueArgs);
        }
    }

    // Arguments from the last parameter on take the var-arg element type.
    private static Object evaluateArg(TypedValue[] parameters, ClassInfo varArgType,
        ValueExpression[] args, int index) throws Exception {
        // Example: with parameters (int, String...) and four args, index 0 uses int and indexes 1
        // to 3 use String. Without var-args, each index must exist in parameters, or the array
        // access throws.
        ClassInfo type = varArgType == null || index < (parameters.length - 1)
            ? parameters[index]
            : varArgType;

        return args[index].evaluate(type);
    }

    static Object convertValue(Object value, ClassInfo realType, ClassInfo targetType)
    {
        // A null stays null, except when the source is a wrapped collection and the target accepts
        // only a collection; that case throws.
        if (value == null)
        {
            if (realType.isWrappedCollection() && targetType.isCollectionOnly())
                throw new IllegalStateException("Nullable object must have a value.");

            return null;
        }

        // When both have the same underlying type, the value passes through unchanged with no
        // numeric step.
        if (realType.getWrappedType() == targetType.getWrappedType())
            return value;

        boolean realNum = realType.isNumeric();
        if (realNum && targetType.isEnum())
        {
            // A non-integral number is first coerced using the enum's type code; integral values
            // go straight to toEnumValue.
            if (PrimitiveConversions.isIntegralCode(realType.getTypeCode()) == false)
                value = PrimitiveConversions.coerce(value, realType.getTypeCode(),
                    targetType.getTypeCode());
            return ArrayAccess.toEnumValue(targetType.getWrappedType(), value);
        }

        boolean targetNum = targetType.isNumeric();
        // Converting an enum to a number uses convertValue rather than coerce.
        if (realType.isEnum() && targetNum)
            return PrimitiveConversions.convertValue(value, realType.getTypeCode(),
                targetType.getTypeCode());

        // Both enum cases are tested before this one, so only number-to-number pairs are coerced
        // here; any other pairing returns the value unchanged below.
        if (realNum && targetNum)
            return PrimitiveConversions.coerce(value, realType.getTypeCode(),
                targetType.getTypeCode());

        return value;
    }

    static BoundMember resolveOperator(int expressionType, ClassInfo targetType, EvaluationContext scope)
    {
        // The name comes from getBoolMethodName, so only codes 2, 7 and 28 are accepted and any
        // other code throws.
        BoundMember memberExpression = ContainerTypes.createUnaryOperatorRef(getBoolMethodName(expressionType), targetType, scope);
        if (memberExpression == null)
            return null;

        // A member that needs an extra check is refused for a nullable value target, and the
        // caller gets null as if no operator existed.
        if (memberExpression.requiresAdditionalCheck() && targetType.isNullableValue())
            return null;

        return memberExpression;
    }

    private static String getBoolMethodName(int expressionType)
    {
        // As getOperatorSymbol shows, code 2 is "&&" and looks up op_False, while 28 ("||") and 7
        // ("?:") look up op_True.
        switch (expressionType)
        {
            case 2:
                return "op_False";

            case 7:
            case 28:
                return "op_True";

            default:
                throw new IllegalArgumentException("Parameter name: expressionType");
        }
    }

    static String getOperatorMethodName(int expressionType)
    {
        String methodName;

        switch (expressionType)
        {
            case 0:
                methodName = "op_Addition";
                break;

            case 31:
                methodName = "op_Subtraction";
                break;

            case 22:
                methodName = "op_Multiply";
                break;

            case 10:
                methodName = "op_Division";
                break;

            case 21:
                methodName = "op_Modulus";
                break;

            case 11:
                methodName = "op_Equality";
                break;

            case 26:
                methodName = "op_Inequality";
                break;

            case 17:
                methodName = "op_LessThan";
                break;

            case 18:
                methodName = "op_LessThanOrEqual";
                break;

            case 13:
                methodName = "op_GreaterThan";
                break;

            case 14:
                methodName = "op_GreaterThanOrEqual";
                break;

            // "&&" (2) and "&" (1) share op_BitwiseAnd, just as "||" (28) and "|" (27) share
            // op_BitwiseOr.
            case 2:
            case 1:
                methodName = "op_BitwiseAnd";
                break;

            case 28:
            case 27:
                methodName = "op_BitwiseOr";
                break;

            case 25:
                methodName = "op_LogicalNot";
                break;

            case 12:
                methodName = "op_ExclusiveOr";
                break;

            case 16:
                methodName = "op_LeftShift";
                break;

            case 30:
                methodName = "op_RightShift";
                break;

            case 23:
                methodName = "op_UnaryNegation";
                break;

            case 6:
                methodName = "op_OnesComplement";
                break;

            // Codes that have a symbol but no method name here, 7 ("?:"), 5 ("??") and 3 ("[]"),
            // throw.
            default:
                throw new IllegalArgumentException("Parameter name: expressionType");
        }
        return methodName;
    }

    static String getOperatorSymbol(int expressionType)
    {
        String methodName;

        switch (expressionType)
        {
            case 0:
                methodName = "+";
                break;

            // Subtraction (31) and unary negation (23) print the same "-".
            case 31:
            case 23:
                methodName = "-";
                break;

            case 22:
                methodName = "*";
                break;

            case 10:
                methodName = "/";
                break;

            case 21:
                methodName = "%";
                break;

            case 11:
                methodName = "==";
                break;

            case 26:
                methodName = "!=";
                break;

            case 17:
                methodName = "<";
                break;

            case 18:
                methodName = "<=";
                break;

            case 13:
                methodName = ">";
                break;

            case 14:
                methodName = ">=";
                break;

            case 2:
                methodName = "&&";
                break;

            case 28:
                methodName = "||";
                break;

            case 27:
                methodName = "|";
                break;

            case 1:
                methodName = "&";
                break;

            case 25:
                methodName = "!";
                break;

            case 12:
                methodName = "^";
                break;

            case 16:
                methodName = "<<";
                break;

            case 30:
                methodName = ">>";
                break;

            case 7:
                methodName = "?:";
                break;

            case 5:
                methodName = "??";
                break;

            case 3:
                methodName = "[]";
                break;

            case 6:
                methodName = "~";
                break;

            default:
                throw new IllegalArgumentException("Parameter name: expressionType");
        }
        return methodName;
    }
}
