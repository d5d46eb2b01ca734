package imaging;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Type questions of the expression engine about Java classes: wrapper (nullable) and primitive
 * (value) types, type codes, default values and conversions of boxed values.
 */
class ArrayAccess {
    /**
     * The two tables pair by index, and toWrapperType and getUnderlyingType map between them, so
     * their order must match.
     */
    private static final Class[] PRIMITIVES = { boolean.class, char.class, byte.class, short.class,
        int.class, long.class, float.class, double.class };
    private static final Class[] WRAPPERS = { Boolean.class, Character.class, Byte.class, Short.class,
        Integer.class, Long.class, Float.class, Double.class };

    private ArrayAccess() {
    }

    /** The full name of a type, nested names joined with dots. */
    static String getName(Class type) {
        return type.getName().replace('$', '.');
    }

    /** The number of dimensions of an array type, 0 for other types. */
    static int getRank(Class type) {
        int rank = 0;
        // int[][] gives 2, and String gives 0.
        for (Class c = type; c.isArray(); c = c.getComponentType())
            rank++;
        return rank;
    }

    /** The wrapper of a primitive type; other types are returned as they are. */
    static Class toWrapperType(Class type) {
        for (int i = 0; i < PRIMITIVES.length; i++)
            if (PRIMITIVES[i] == type)
                return WRAPPERS[i];
        return type;
    }

    /** The primitive type that a wrapper type holds; other types are returned as they are. */
    static Class getUnderlyingType(Class type) {
        for (int i = 0; i < WRAPPERS.length; i++)
            if (WRAPPERS[i] == type)
                return PRIMITIVES[i];
        return type;
    }

    /** A wrapper of a primitive type, which can hold null where the primitive can't. */
    static boolean isNullableType(Class type) {
        // Only the eight wrappers change under getUnderlyingType, so primitives themselves are not
        // nullable here.
        return getUnderlyingType(type) != type;
    }

    static boolean isValueType(Class type) {
        return type.isPrimitive();
    }

    static boolean isReferenceType(Class type) {
        return !type.isPrimitive();
    }

    /** The primitive type of a wrapper type, else the type itself. */
    static Class unwrap(Class type) {
        return isNullableType(type) ? getUnderlyingType(type) : type;
    }

    static boolean isCollection(Class type) {
        return type.isArray() || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
    }

    /**
     * The type code of a type: 0 none, 1 object, 3 boolean, 4 char, 6 byte, 7 short, 9 int, 11 long,
     * 13 float, 14 double, 15 decimal, 16 date, 18 string; enums count as int.
     */
    static int kindOf(Class type) {
        if (type == null)
            return 0;
        // A wrapper shares its primitive's code: Integer and int both give 9.
        Class t = unwrap(type);
        if (t == boolean.class)
            return 3;
        if (t == char.class)
            return 4;
        if (t == byte.class)
            return 6;
        if (t == short.class)
            return 7;
        if (t == int.class)
            return 9;
        if (t == long.class)
            return 11;
        if (t == float.class)
            return 13;
        if (t == double.class)
            return 14;
        if (t == BigDecimal.class)
            return 15;
        // Subclasses of Date also give 16. BigDecimal is matched exactly, so BigInteger falls
        // through to 1.
        if (Date.class.isAssignableFrom(t))
            return 16;
        if (t == String.class)
            return 18;
        // An enum counts by the int ordinal that stands for it.
        return t.isEnum() ? 9 : 1;
    }

    /** The value that a variable of the type starts with: 0 or false for primitives, else null. */
    static Object defaultValueOf(Class type) {
        if (type == boolean.class)
            return Boolean.FALSE;
        if (type == char.class)
            return Character.valueOf('\0');
        // The other six primitives go through convertObject, so byte gets a Byte 0 and double a
        // Double 0.0.
        if (type.isPrimitive())
            return convertObject(type, Integer.valueOf(0));
        return null;
    }

    /** Enums are kept as their ordinals and turned back with toEnumValue. */
    static boolean isSpecialType(Class type) {
        return type.isEnum();
    }

    /** The enum constant with the ordinal that value holds. */
    static Object toEnumValue(Class enumType, Object value) {
        // null and values already of the enum pass through. Anything else must be a Number, and an
        // ordinal out of range throws ArrayIndexOutOfBoundsException.
        if (value == null || enumType.isInstance(value))
            return value;
        return enumType.getEnumConstants()[((Number) value).intValue()];
    }

    /** A number (or char) converted to the (primitive or wrapper) numeric type; null stays null. */
    static Object convertObject(Class type, Object value) {
        if (value == null)
            return null;
        Class t = unwrap(type);
        if (t == boolean.class)
            return (Boolean) value;
        // A Character counts by its code, so 'A' converted to int gives 65.
        Number n = value instanceof Character ? Integer.valueOf(((Character) value).charValue()) : (Number) value;
        if (t == char.class)
            return Character.valueOf((char) n.intValue());
        // Narrowing wraps as a Java cast does: 300 as byte gives 44.
        if (t == byte.class)
            return Byte.valueOf(n.byteValue());
        if (t == short.class)
            return Short.valueOf(n.shortValue());
        if (t == int.class)
            return Integer.valueOf(n.intValue());
        if (t == long.class)
            return Long.valueOf(n.longValue());
        if (t == float.class)
            return Float.valueOf(n.floatValue());
        if (t == double.class)
            return Double.valueOf(n.doubleValue());
        // Built from the decimal string, so 0.1f becomes 0.1 instead of the float's binary
        // expansion.
        if (t == BigDecimal.class)
            return value instanceof BigDecimal ? value : new BigDecimal(n.toString());
        return t.cast(value);
    }

    /** The parameters of a constructor, in declared order. */
    static TypedValue[] constructorParams(java.lang.reflect.Constructor constructor) {
        return toParams(constructor.getParameterTypes());
    }

    /** The parameters of a method, in declared order. */
    static TypedValue[] methodParams(java.lang.reflect.Method method) {
        return toParams(method.getParameterTypes());
    }

    private static TypedValue[] toParams(Class[] types) {
        // Types without parameters share TypedValue.EMPTY instead of getting a new array.
        if (types.length == 0)
            return TypedValue.EMPTY;
        TypedValue[] params = new TypedValue[types.length];
        for (int i = 0; i < types.length; i++)
            params[i] = new TypedValue(types[i]);
        return params;
    }

    /** A type with a type code of its own: boolean, char, the numbers, decimal, date and string. */
    static boolean isBuiltinType(Class type) {
        // Enums count as int (9), so they pass too. null (0) and other objects (1) do not.
        return kindOf(type) > 1;
    }

    /**
     * The element type of a collection type: the component of an array, else the type argument of
     * an Iterable or Map (the upper bound of a wildcard); null when the declared type names none.
     */
    static ClassInfo toExternalType(Class type, java.lang.reflect.Type genericType, Object value) {
        if (type.isArray())
            return WrapperFactory.create(type.getComponentType(), value);
        if (!Iterable.class.isAssignableFrom(type) && !Map.class.isAssignableFrom(type))
            return null;
        if (!(genericType instanceof java.lang.reflect.ParameterizedType))
            return null;
        java.lang.reflect.Type[] args = ((java.lang.reflect.ParameterizedType) genericType).getActualTypeArguments();
        // The last type argument is taken as the element: V for Map<K, V>, E for List<E>.
        java.lang.reflect.Type element = args[args.length - 1];
        if (element instanceof java.lang.reflect.WildcardType)
            element = ((java.lang.reflect.WildcardType) element).getUpperBounds()[0];
        if (element instanceof java.lang.reflect.ParameterizedType)
            element = ((java.lang.reflect.ParameterizedType) element).getRawType();
        // A type variable or a generic array element gives null.
        return element instanceof Class ? WrapperFactory.create((Class) element, value) : null;
    }

    /**
     * The sequence type whose elements have the given type; Java keeps no element type on the class,
     * so it is Iterable.
     */
    static ClassInfo toInternalType(Class type, java.lang.reflect.Type genericType, Object value) {
        return TypeChecks.isVoid(type) ? null : WrapperFactory.create(Iterable.class, value);
    }

    /** A member whose type code outside its package cannot name is not bound. */
    static boolean isUnsupportedType(Class type) {
        return !TypeChecks.isPublicChain(type);
    }

    /** Constructors of abstract classes cannot create values. */
    static boolean isExcludedConstructor(java.lang.reflect.Constructor constructor) {
        // The constructor is excluded when its class is abstract or when any parameter type is one
        // that isUnsupportedType rejects.
        return java.lang.reflect.Modifier.isAbstract(constructor.getDeclaringClass().getModifiers())
            || hasUnsupportedParameter(constructor.getParameterTypes());
    }

    /**
     * Compiler-made bridge methods, but for a public method of a non-public superclass, which its
     * public subclass holds as a bridge (StringBuilder.length); and the thread and class plumbing
     * of Object.
     */
    static boolean isExcludedMethod(java.lang.reflect.Method method) {
        // A bridge is kept only where the superclass method comes from a class outside the public
        // chain, since that bridge is the public way to call it.
        if ((method.isBridge() || method.isSynthetic()) && !isInheritedPublicMethod(method))
            return true;
        String name = method.getName();
        return method.getDeclaringClass() == Object.class
            && (name.equals("getClass") || name.equals("wait") || name.equals("notify") || name.equals("notifyAll"));
    }

    /** A bridge whose superclass gives the same method from a class that is not visible. */
    private static boolean isInheritedPublicMethod(java.lang.reflect.Method method) {
        Class base = method.getDeclaringClass().getSuperclass();
        try {
            // getMethod finds public methods only. When none is found, this is not an inherited
            // public bridge.
            return method.isBridge() && base != null
                && !TypeChecks.isPublicChain(base.getMethod(method.getName(), method.getParameterTypes()).getDeclaringClass());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    static boolean hasExcludedSignature(java.lang.reflect.Method method) {
        return isUnsupportedType(method.getReturnType()) || hasUnsupportedParameter(method.getParameterTypes());
    }

    private static boolean hasUnsupportedParameter(Class[] types) {
        for (Class t : types)
            if (isUnsupportedType(t))
                return true;
        return false;
    }
}
