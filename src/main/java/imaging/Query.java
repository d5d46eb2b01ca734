package imaging;

/**
 * The element type of a sequence that an expression selects from, with the values its type
 * descriptor carries.
 */
final class Query
{
    private ClassInfo elementType;

    Query(ClassInfo elementType)
    {
        this.elementType = elementType;
    }

    Class getElementType()
    {
        return elementType.getType();
    }

    /**
     * Reads the type descriptor, not a sequence: the value here, the raw value in peekLast.
     */
    Object peekFirst()
    {
        return elementType.getValue();
    }

    Object peekLast()
    {
        return elementType.getRawValue();
    }
}
