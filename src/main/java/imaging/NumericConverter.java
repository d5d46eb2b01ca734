/*
 * Wraps a value expression and converts its result to a double or, when no numeric route applies,
 * to a string. create chooses the kind once from the source's type, and evaluate applies it on
 * each call. A null source value or a NaN result gives null.
 */
package imaging;

class NumericConverter extends ValueExpression {
    private ValueExpression source;
    private int kind;
    private int scale;
    private static Class doubleType = ArrayAccess.toWrapperType(double.class);

    /**
     * Order matters: a decimal numeric source skips kind 2 and reaches the temporal test, becoming
     * kind 0 unless DateTypes reports its type as temporal.
     */
    static NumericConverter create(ValueExpression source) {
        if (source.isBoolean()) {
            return new NumericConverter(source, 1, 0);
        }

        if (source.isNumeric() && !source.isDecimal()) {
            return new NumericConverter(source, 2, 0);
        }

        int scale = DateTypes.typeOf(source.getType());
        boolean isDateTime = DateTypes.isTemporal(scale);

        if (isDateTime) {
            return new NumericConverter(source, 3, scale);
        }

        return new NumericConverter(source, 0, 0);
    }

    private NumericConverter(ValueExpression source, int kind, int scale) {
        // Kind 0 produces strings, so its declared type is String; every other kind declares
        // doubleType.
        super(kind == 0 ? String.class : doubleType);

        this.source = source;
        this.kind = kind;
        this.scale = scale;
    }

    @Override
    public Object evaluate() throws Exception {
        Object value = source.evaluate();

        if (value == null) {
            return null;
        }

        switch (kind) {
            case 0: // Convert to string
                return value.toString();
            case 1: // Convert to numeric: boolean -> double
                return (boolean) value ? 1.0 : 0.0;
            case 2: // Convert numeric value to double
                return nanToNull(PrimitiveConversions.toDouble(value, source.getTypeCode()));
            case 3: // Convert temporal value to double
                return nanToNull(DateTypes.toDouble(value, scale));
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A NaN from either numeric conversion becomes null, so callers see a missing value rather
     * than NaN.
     */
    private static Object nanToNull(double value) {
        return Double.isNaN(value) ? null : value;
    }

    @Override
    int getArity() {
        throw new UnsupportedOperationException();
    }
}
