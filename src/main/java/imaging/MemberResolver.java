package imaging;

/**
 * Invoker for the public members of one type, collected by reflection (MemberCollector): finds
 * fields and properties by name, methods by name and argument types, and the named operators of
 * the type. The collected members are bound to this resolver, which invokes them.
 */
abstract class MemberResolver extends MemberInvoker
{
	private Class targetType;
	private MemberCollector members;

	MemberResolver(Class targetType, MemberCollector members)
	{
		this.targetType = targetType;
		this.members = members;
		members.applyTo(this);
	}

	@Override
	public boolean canHandle(Class valueType)
	{
		return targetType.isAssignableFrom(valueType);
	}

	@Override
	BoundMember findMember(String name)
	{
		return select(new CandidateSelector(name, true));
	}

	@Override
	BoundMember findMember(Object instance, String name)
	{
		return select(new CandidateSelector(name, false));
	}

	@Override
	BoundMember findMember(String name, ClassInfo[] parameters)
	{
		return select(new MemberNameFilter(name, true, parameters));
	}

	@Override
	BoundMember findMember(Object instance, String name, ClassInfo[] parameters)
	{
		return select(new MemberNameFilter(name, false, parameters));
	}

	BoundMember findUnaryOperator(String name, ClassInfo operand)
	{
		return select(new NamedMatcher(name, operand));
	}

	/**
	 * Looks among this type's operators first, then among those of the other operand's type.
	 */
	BoundMember findBinaryOperator(String name, ClassInfo left, ClassInfo right, MemberResolver other)
	{
		BoundMember result = select(new NamedMatcher(name, left, right));
		if (result == null && other != null)
			result = other.findBinaryOperator(name, left, right, null);
		return result;
	}

	private MemberCandidate select(CandidateCollector collector)
	{
		members.accept(collector);
		return collector.getResult();
	}
}
