package imaging;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides methods to resolve type arguments from subclasses.
 */
public class TypeResolver
{
    /**
     * Checks whether the wrapper class of the given primitive type is
     * assignable to the target type.
     *
     * @return true if both types are null, or if the wrapper of the primitive
     *         type is assignable to the target type.
     */
	public static boolean isPrimitiveAssignable(Class supertype, Class targetType)
	{
		// Any other null targetType with a primitive supertype throws NullPointerException.
		if (supertype == null && targetType == null)
		{
			return true;
		}

		if (supertype == boolean.class &&
                targetType.isAssignableFrom(Boolean.class))
		{
			return true;
		}

		if (supertype == byte.class &&
                targetType.isAssignableFrom(Byte.class))
		{
			return true;
		}

		if (supertype == short.class &&
                targetType.isAssignableFrom(Short.class))
		{
			return true;
		}

		if (supertype == char.class &&
                targetType.isAssignableFrom(Character.class))
		{
			return true;
		}

		if (supertype == int.class &&
                targetType.isAssignableFrom(Integer.class))
		{
			return true;
		}

		if (supertype == long.class &&
                targetType.isAssignableFrom(Long.class))
		{
			return true;
		}

		if (supertype == float.class &&
                targetType.isAssignableFrom(Float.class))
		{
			return true;
		}

		if (supertype == double.class &&
                targetType.isAssignableFrom(Double.class))
		{
			return true;
		}

		return false;
	}

	/**
	 * Resolves the actual type argument of a generic base type.
	 */
	public static Type resolveTypeArgument(Class type, Class baseType)
	{
		// If type does not extend or implement baseType, the null supertype yields UnresolvedType.
		return getTypeArgument(findGenericSupertype(baseType, type), baseType);
	}

	/**
	 * Gets a single type argument from a generic base type.
	 *
	 * @return the type argument, or {@link UnresolvedType} if no type argument was specified
	 * @throws IllegalArgumentException if not exactly one type argument was
	 *                                  specified
	 */
	public static Type getTypeArgument(Type type, Class<?> baseType)
	{
		Type[] result = getTypeArguments(type, baseType);
		// Null means the type was neither parameterized nor a type variable, i.e. a raw use.
		if (result == null)
		{
			return UnresolvedType.class;
		}
		else if (result.length != 1)
		{
			throw new IllegalArgumentException("Expected 1 type argument on generic type " +
                    type + " but found " + result.length);
		}
		else
		{
			return result[0];
		}
	}

	/**
	 * Gets the type arguments from a generic base type.
	 *
	 * @return the type arguments, or null if no type arguments were specified
	 */
	public static Type[] getTypeArguments(Type type, Class<?> baseType)
	{
        Class[] args = null;

		if (type instanceof ParameterizedType)
		{
			Type[] gta = ((ParameterizedType)type).getActualTypeArguments();
			args = new Class[gta.length];
			for (int i = 0; i < gta.length; i++)
			{
                args[i] = resolveRawClass(gta[i], baseType);
			}
		}
		else if (type instanceof TypeVariable)
		{
            args = new Class[1];
			args[0] = resolveRawClass(type, baseType);
		}
		return args;
	}

    /**
	 * Finds the generic declaration of {@code subject} among the type
	 * and its supertypes and interfaces.
	 *
	 * @return the declaration of subject found for the type, or null if none is found.
	 */
	public static Type findGenericSupertype(Class<?> subject, Type type)
	{
		// Only Class and ParameterizedType are expected; other Type kinds fail the cast.
		Class rawType;

		if (type instanceof ParameterizedType)
		{
			rawType = (Class)((ParameterizedType)type).getRawType();
		}
		else
		{
			rawType = (Class)type;
		}

		if (subject.equals(rawType))
		{
			return type;
		}

		// interfaces are searched only when subject is an interface
		if (subject.isInterface())
		{
			// Interfaces are walked depth-first before the superclass, and the first match wins.
			for (Type it : rawType.getGenericInterfaces())
			{
				if (it != null && !it.equals(Object.class))
				{
					Type result = findGenericSupertype(subject, it);
					if (result != null)
					{
                        return result;
					}
				}
			}
		}

		Type st = rawType.getGenericSuperclass();

		if (st != null && !st.equals(Object.class))
		{
			Type result = findGenericSupertype(subject, st);
			if (result != null)
			{
				return result;
			}
		}

		return null;
	}

	/**
	 * Resolves the raw class of a type. Type variables are looked up in the
	 * type arguments given by the supertypes of the base type, or else
	 * replaced by their bound.
	 *
	 * @param type to resolve as a raw class.
	 *
	 * @return the raw class resolved for the type, or {@link UnresolvedType}
	 *         if it could not be resolved.
	 */
	public static Class<?> resolveRawClass(Type type, Class<?> baseType)
	{
		// Type kinds not handled below, such as wildcards, fall through as unresolved.
		Type resolvedType = type;
		if (type instanceof Class)
		{
			return (Class<?>)type;

		}
		else if (type instanceof ParameterizedType)
		{
			return resolveRawClass(((ParameterizedType)type).getRawType(), baseType);

		}
		else if (type instanceof GenericArrayType)
		{
			Type componentType = ((GenericArrayType)type).getGenericComponentType();
			Class<?> component = resolveRawClass(componentType, baseType);
			// Builds the array class from a zero-length instance, e.g. T[] with T=String gives
			// String[].class.
			return Array.newInstance(component, 0).getClass();

		}
		else if (type instanceof TypeVariable)
		{
			TypeVariable typeVariable = (TypeVariable)type;

				// The map is rebuilt on every call, so resolution cost grows with the hierarchy
				// depth.
				Map<TypeVariable<?>, Type> typeVariableMap = getTypeVariableMap(baseType);
				Type resolvedTypeArgument = typeVariableMap.get(typeVariable);
				if (resolvedTypeArgument == null) {
					resolvedTypeArgument = getTypeVariableBound(typeVariable);
				}
				else {
					resolvedTypeArgument = resolveRawClass(resolvedTypeArgument, baseType);
				}

				resolvedType = resolvedTypeArgument;

		}

		if (resolvedType instanceof Class)
		{
			return (Class<?>)resolvedType;
		}
		else
		{
			// caller must handle this
			return UnresolvedType.class;
		}
	}

	/**
	 * Follows the first bound only. An Object bound is reported as UnresolvedType, so unbounded
	 * variables stay unresolved.
	 */
	public static Type getTypeVariableBound(TypeVariable<?> value) {
		Type[] bounds = value.getBounds();
		if (bounds.length == 0) {
			return UnresolvedType.class;
		}

		Type bound = bounds[0];
		if (bound instanceof TypeVariable) {
			// a bound that is itself a type variable is resolved recursively
			bound = getTypeVariableBound((TypeVariable) bound);
		}

		return bound == Object.class ? UnresolvedType.class : bound;
	}

	/**
	 * Maps the type variables of the supertypes and interfaces of the given
	 * class, and of its enclosing classes, to their type arguments.
	 */
	private static Map<TypeVariable<?>, Type> getTypeVariableMap(Class<?> aClass) {
		Map<TypeVariable<?>, Type> typeVariableMap = new HashMap<TypeVariable<?>, Type>();

		collectTypeVariables(aClass.getGenericInterfaces(), typeVariableMap);
		Type genericType = aClass.getGenericSuperclass();
		// genericType trails currentClass by one, so each step records the arguments its subclass
		// passed to currentClass.
		for (Class<?> currentClass = aClass.getSuperclass();
			 currentClass != null && !Object.class.equals(currentClass);
			 currentClass = currentClass.getSuperclass()) {

			if (genericType instanceof ParameterizedType) {
				collectParameterizedTypeVariables((ParameterizedType) genericType, typeVariableMap);
			}

			collectTypeVariables(currentClass.getGenericInterfaces(), typeVariableMap);
			genericType = currentClass.getGenericSuperclass();
		}

		// For member classes, the enclosing classes' superclass arguments are also recorded, so
		// outer type variables can resolve.
		while (aClass.isMemberClass()) {
			genericType = aClass.getGenericSuperclass();
			if (genericType instanceof ParameterizedType) {
				collectParameterizedTypeVariables((ParameterizedType) genericType, typeVariableMap);
			}

			aClass = aClass.getEnclosingClass();
		}

		return typeVariableMap;
	}

	private static void collectTypeVariables(Type[] interfaceArr, Map<TypeVariable<?>, Type> typeMap) {
		for (Type genericInterface : interfaceArr) {
			if (genericInterface instanceof ParameterizedType) {
				ParameterizedType parameterizedType = (ParameterizedType) genericInterface;
				collectParameterizedTypeVariables(parameterizedType, typeMap);

				Type rawType = parameterizedType.getRawType();
				if (rawType instanceof Class) {
					collectTypeVariables(((Class<?>) rawType).getGenericInterfaces(), typeMap);
				}

			} else if (genericInterface instanceof Class<?>) {
				collectTypeVariables(((Class<?>) genericInterface).getGenericInterfaces(), typeMap);
			}
		}
	}

	private static void collectParameterizedTypeVariables(ParameterizedType parameterizedType, Map<TypeVariable<?>, Type> typeMap) {
		if (parameterizedType.getRawType() instanceof Class) {
			Class<?> rawType = (Class<?>) parameterizedType.getRawType();
			TypeVariable<?>[] typeArguments = rawType.getTypeParameters();
			Type[] genericTypeArguments = parameterizedType.getActualTypeArguments();
			if (parameterizedType.getOwnerType() != null) {
				Type ownerType = parameterizedType.getOwnerType();
				if (ownerType instanceof ParameterizedType) {
					collectParameterizedTypeVariables((ParameterizedType) ownerType, typeMap);
				}
			}

			// A variable argument is looked up in what has already been collected, so collection
			// order decides whether it resolves or falls back to its bound.
			for (int i = 0; i < genericTypeArguments.length; i++) {
				TypeVariable<?> typeVariable = typeArguments[i];
				Type genericTypeArgument = genericTypeArguments[i];

				if (genericTypeArgument instanceof Class<?>) {
					// Integer, String
					typeMap.put(typeVariable, genericTypeArgument);

				} else if (genericTypeArgument instanceof GenericArrayType) {
					// K[][], T[]
					typeMap.put(typeVariable, genericTypeArgument);

				} else if (genericTypeArgument instanceof ParameterizedType) {
					// List<String>
					typeMap.put(typeVariable, genericTypeArgument);

				} else if (genericTypeArgument instanceof TypeVariable<?>) {
					// T, <E>
					TypeVariable<?> typeVariableArgument = (TypeVariable<?>) genericTypeArgument;
					Type resolvedType = typeMap.get(typeVariableArgument);
					if (resolvedType == null) {
						resolvedType = getTypeVariableBound(typeVariableArgument);
					}

					typeMap.put(typeVariable, resolvedType);
				}
			}
		}
	}

	/**
	 * Class is not resolvable.
	 */
	public static final class UnresolvedType
	{
		private UnresolvedType()
		{
		}
	}
}
