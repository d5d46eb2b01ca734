package imaging;

/**
 * A member of a query expression: the type it yields, its value and its raw value (the first and
 * last element for a sequence; none for a plain type).
 */
interface MemberInfo {
	Object getValue();

	Object getRawValue();

	Class getType();
}
