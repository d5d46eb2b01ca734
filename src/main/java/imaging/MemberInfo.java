package imaging;

/**
 * A member of a query expression: the type it yields and the values that stand at its two ends (the
 * first and last element for a sequence; none for a plain type).
 */
interface MemberInfo {
	Object getPrimaryValue();

	Object getSecondaryValue();

	Class getType();
}
