/*
 * Nests a hierarchy of XML Schema data type classes that all lead up to ItemType, which extends
 * BuiltInTypes. Only ItemType declares members: a shared instance, a primitive kind, a facet-flag
 * test, a trimming conversion and a comparison. Every subclass has an empty body, so each inherits
 * these unchanged and differs only in where it sits for instanceof checks. OrderingResult holds
 * the codes compare returns, and WhitespaceMode lists the whitespace modes.
 */
package imaging;

public class XdmTypes
{
    public static class ElementNodeType extends NodeBaseType
    {
    }

    public static class CommentNodeType extends NodeBaseType
    {
    }

    public static class AttributeNodeType extends NodeKindType
    {
    }

    public static class NodeKindType extends ItemType
    {
    }

    public static class BooleanType extends ItemType
    {
    }

    public static class DecimalType extends ItemType
    {
    }

    public static class IntegerType extends ItemType
    {
    }

    public static class DoubleType extends ItemType
    {
    }

    public static class FloatType extends ItemType
    {
    }

    public static class NormalizedStringType extends StringLikeType
    {
    }

    public static class DurationType extends ItemType
    {
    }

    public static class DateTimeType extends ItemType
    {
    }

    public static class TimeType extends ItemType
    {
    }

    public static class DateType extends ItemType
    {
    }

    public static class NodeBaseType extends ItemType
    {
    }

    public static class QNameType extends AbstractValueType {

    }

    public static class NonNegativeIntegerType extends NonPositiveIntegerType
    {
    }

    public static class Base64BinaryType extends ItemType
    {
    }

    public static class HexBinaryType extends AbstractValueType
    {
    }

    public static class GYearType extends ItemType
    {
    }

    public static class GDayType extends ItemType
    {
    }

    public static class DayTimeDurationType extends NumericType
    {
    }

    public static class NumericType extends ComparableType
    {
    }

    public static class ByteType extends ShortType
    {
    }

    public static class ShortType extends IntType
    {
    }

    public static class IntType extends LongType
    {
    }

    public static class LongType extends IntegralBaseType
    {
    }

    public static class UnsignedLongType extends IntegralBaseType
    {
    }

    public static class IntegralBaseType extends ComparableType
    {
    }

    public static class PositiveIntegerType extends NonNegativeIntegerType
    {
    }

    public static class NonPositiveIntegerType extends NegativeIntegerType
    {
    }

    public static class NegativeIntegerType extends ComparableType
    {
    }

    public static class ComparableType extends OrderableType
    {
    }

    public static class OrderableType extends ItemType
    {
    }

    public static class AnySimpleType extends ItemType
    {
    }

    public static class TokenType extends StringLikeType
    {
    }

    public static class NameType extends StringLikeType
    {
    }

    public static class NcNameType extends StringLikeType
    {
    }

    public static class LanguageType extends StringLikeType
    {
    }

    public static class NmTokenType extends StringLikeType
    {
    }

    public static class IdType extends StringLikeType
    {
    }

    public static class StringLikeType extends TextValueType
    {
    }

    public static class AnyUriType extends StringTypeBase
    {
    }

    public static class StringTypeBase extends TextValueType
    {
    }

    public static class UntypedAtomicType extends TextValueType
    {
    }

    public static class TextValueType extends ValueType
    {
    }

    public static class ValueType extends AbstractValueType
    {
    }

    public static class AbstractValueType extends ItemType
    {
    }

    public static class ItemType extends BuiltInTypes
    {
        /**
         * Created once when ItemType is initialized; static methods are not overridden, so
         * getInstance called through any subclass, such as IntType.getInstance(), still returns
         * this plain ItemType.
         */
        public static final ItemType INSTANCE = new ItemType();

        public ItemType() {
        }

        /**
         * No subclass here overrides this, so every type in the hierarchy reports AnyAtomicType.
         */
        @Override
        public TypeKind getPrimitiveType() {
            return TypeKind.AnyAtomicType;
        }

        public static ItemType getInstance() {
            return INSTANCE;
        }

        /**
         * True when the item's facet bits overlap this type's mask: with the mask 4095, a
         * facetKind of 8 matches, while 4096 or 0 does not.
         */
        public boolean matchesFlags(Annotated item) {
            return (this.getFlags() & item.facetKind()) != 0;
        }

        /**
         * Mask with the twelve low bits set; it is package-private, so only subclasses in this
         * package can override it.
         */
        int getFlags() {
            return 4095;
        }

        /**
         * The value a lexical form stands for; at this level, where no type adds its own parsing,
         * the form with its surrounding whitespace removed.
         */
        public Object convert(String value, Object nameTable, Object namespaces) {
            // Null passes through as null; " 42 " becomes "42".
            return value == null ? null : value.trim();
        }

        /**
         * Returns INDETERMINATE whatever the arguments, so at this level no two values are
         * ordered.
         */
        public int compare(Object left, Object right) {
            return OrderingResult.INDETERMINATE;
        }
    }

    /**
     * Result codes for compare. INDETERMINATE is 2, outside the -1, 0, 1 range, so test for it
     * before reading a result as a sign.
     */
    public static class OrderingResult {
        public static int LESS = -1;
        public static int EQUAL = 0;
        public static int GREATER = 1;
        public static int INDETERMINATE = 2;
    }

    /**
     * The three values of the XML Schema whiteSpace facet.
     */
    public static enum WhitespaceMode {
        Preserve,
        Replace,
        Collapse;

        private WhitespaceMode() {
        }
    }
}
