/*
 * Decides which column types get a null-capable wrapper, unwraps nullable types, and turns missing
 * values into null.
 */
package imaging;

class WrapperTypes
{
	static boolean needsWrapper(Class type)
	{
		return ArrayAccess.isNullableType(type) || !ArrayAccess.isValueType(type);
	}
	
	static Class unwrapType(Class type)
	{
		return ArrayAccess.isNullableType(type) ? ArrayAccess.getUnderlyingType(type) : type;
	}
	
	static Object nullIfMissing(Object obj)
	{
		return Conversions.isNull(obj) ? null : obj;
	}
}
