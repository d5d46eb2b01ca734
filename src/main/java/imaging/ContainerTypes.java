/*
 * Maps between internal iterable types and external row types, resolves member and operator
 * accessors for expression types, and checks and wraps data source objects. Adapter tables are
 * searched in order and the first adapter that accepts a type wins. Accessors are cached per
 * evaluation context and, for public types without a fixed adapter, also in a process-wide map
 * shared by all contexts.
 */
package imaging;

import java.util.HashMap;

class ContainerTypes
{
	/**
	 * Shared by all threads and contexts; every read and write is done while holding cacheLock.
	 */
	private static HashMap typeCache = new HashMap();
	private static Object cacheLock = new Object();
	private static ClassInfo objectType = new ClassInfo(Object.class);
	private static ClassInfo iterableType = new ClassInfo(Iterable.class);
	
	/**
	 * Order matters: findAdapter returns the first match, and ColumnValueAdapter is asked before
	 * the others.
	 */
	private static RowTypeMapping[] scalarAdapters = {  ColumnValueAdapter.INSTANCE, 
											ItemAdapter.INSTANCE, 
											IterableAdapter.INSTANCE };
	
	/**
	 * Searched in order by findWrapperAdapter, so the first converter whose canHandle accepts a
	 * class decides how values of that class are wrapped.
	 */
	private static TypeConverter[] wrapperAdapters = {	RowWrapperAdapter.INSTANCE, 
														ColumnValueAdapter.INSTANCE,
														NodeAdapter.INSTANCE,
														ItemAdapter.INSTANCE,
														ValueAdapter.INSTANCE, 
														IterableAdapter.INSTANCE, 
														MapAdapter.INSTANCE };
	
	/**
	 * Fixed accessors tried before any per-type accessor is built; DefaultMemberAdapter is asked
	 * first.
	 */
	private static MemberInvoker[] lookupAdapters = {DefaultMemberAdapter.INSTANCE,
														ColumnValueAdapter.INSTANCE,
														ItemAdapter.INSTANCE,
														IterableAdapter.INSTANCE,
														MapAdapter.INSTANCE };
	
	static ClassInfo getExternalType(ClassInfo internal, EvaluationContext context)
	{
		return lookupExternalType(internal, context, true);
	}
	
	/**
	 * With wrapValues, an adapter row type or the expression builder's simplify result wins first.
	 * Then ArrayAccess is asked, and any other Iterable falls back to Object as its element type.
	 * Otherwise the result is null.
	 */
	private static ClassInfo lookupExternalType(ClassInfo internal, EvaluationContext context, boolean wrapValues)
	{
		ClassInfo external = null;
		if (wrapValues)
		{
			Class cls = getExternalClass(internal.getType());
			if (cls != null)
				return WrapperFactory.create(cls, internal.getValue());
			
			external = (ClassInfo)context.getExpressionBuilder().simplify(internal);
			if (external != null)
				return external;
		}
		
		external = ArrayAccess.toExternalType(internal.getType(), internal.getGenericType(), internal.getValue());
		if (external != null)
			return external;
		
		if (Iterable.class.isAssignableFrom(internal.getType()))
			return objectType;
		
		return null;	
	}
	
	/**
	 * The element type of a sequence expression; a type that yields no elements throws.
	 */
	static Query resolve(ValueExpression source, EvaluationContext context)
	{
		// A null external type means the source is not a sequence, for example a type that is
		// neither mapped nor Iterable.
		ClassInfo element = getExternalType(source, context);
		if (element == null)
			throw new ExpressionException(StringUtils2.format("Type '{0}' is not a sequence.", new Object[]{source.getType()}));
		return new Query(element);
	}
	
	static ClassInfo getInternalType(ClassInfo external, EvaluationContext context)
	{		
		return lookupInternalType(external, context, true);		
	}
	
	/**
	 * Mirrors lookupExternalType. An Object external type maps back to Iterable, undoing the
	 * Object fallback used there for plain iterables.
	 */
	private static ClassInfo lookupInternalType(ClassInfo external, EvaluationContext context, boolean unwrapValues)
	{
		ClassInfo internal = null;
		if (unwrapValues)
		{
			Class cls = getInternalClass(external.getType());
			if (cls != null)
				return WrapperFactory.create(cls, external.getValue());
			
			internal = (ClassInfo)context.getExpressionBuilder().optimize(external);
			if (internal != null)
				return internal;
		}
		
		if (external.getType() == Object.class)
			return iterableType;
		
		return ArrayAccess.toInternalType(external.getType(), external.getGenericType(), external.getValue());
	}
	
	/**
	 * Example: ValueIterable is accepted by ColumnValueAdapter.handlesType, giving the row type
	 * ColumnProvider. ColumnValueAdapter.canHandle(ColumnProvider) then gives RowSequence, so
	 * ValueIterable normalizes to RowSequence. Other types try the builder's normalize, then
	 * builtin types are kept as they are, and the rest round-trip to external and back without
	 * wrapping.
	 */
	static ClassInfo getNormalizedType(ClassInfo type, EvaluationContext context)
	{
		Class cls = getExternalClass(type.getType());
		if (cls != null)
			return WrapperFactory.create(getInternalClass(cls), type.getValue());
		
		ClassInfo internal = (ClassInfo)context.getExpressionBuilder().normalize(type);
		if (internal != null)
			return internal;
		
		if (ArrayAccess.isBuiltinType(type.getType()))
			return type;
		
		ClassInfo external = lookupExternalType(type, context, false);
		if (external != null)
			return lookupInternalType(external, context, false);
		
		return null;
	}
	
	private static Class getExternalClass(Class internal)
	{
		// Uses handlesType and returns the adapter's row type; getInternalClass uses canHandle and
		// returns the iterable type, so the two are inverse lookups.
		RowTypeMapping adapter = findAdapter(internal, true);
		return adapter != null ? adapter.getRowType() : null;
	}
	
	private static Class getInternalClass(Class external)
	{
		RowTypeMapping adapter = findAdapter(external, false);
		return adapter != null ? adapter.getIterableType() : null;
	}
	
	private static RowTypeMapping findAdapter(Class type, boolean conversion)
	{
		for (int i = 0; i < scalarAdapters.length; i++)
		{
			RowTypeMapping adapter = scalarAdapters[i];
			if (conversion)
			{
				if (adapter.handlesType(type))
					return adapter;
			}
			else
			{
				if (adapter.canHandle(type))
					return adapter;
			}
		}
		return null;
	}
		
	/**
	 * A null source throws from checkNotNull. Otherwise the class must be public along its chain,
	 * have a wrapper adapter, or implement Iterable.
	 */
	static void checkDataSource(Object dataSource)
	{
		Checks.checkNotNull(dataSource, "dataSource");
		
		if (!ContainerTypes.isDataSourceType(dataSource.getClass()))
			throw new IllegalArgumentException(StringUtils2.format("A data source object must be of a visible type or implement '{0}'.",
																	new Object[] { Iterable.class }) + "\r\nParameter name: " + "dataSource");
	}
	
	private static boolean isDataSourceType(Class type)
	{
		if (TypeChecks.isPublicChain(type))
			return true;
		
		if (findWrapperAdapter(type) != null)
			return true;
		
		if (Iterable.class.isAssignableFrom(type))
			return true;

		return false;
	}
	
	/**
	 * A null value throws from getClass. Classes without an adapter come back unchanged, whereas
	 * unwrapValue returns null for them.
	 */
	static Object wrapValue(Object value)
	{
		TypeConverter converter = findWrapperAdapter(value.getClass());
		return converter != null ? converter.convert(value) : value;
	}
	
	static Object unwrapValue(Object wrapper)
	{
		TypeConverter converter = findWrapperAdapter(wrapper.getClass());
		return converter != null ? converter.convertBack(wrapper) : null;
	}
	
	private static TypeConverter findWrapperAdapter(Class cls)
	{
		for (int i = 0; i < wrapperAdapters.length; i++)
		{
			TypeConverter adapter = wrapperAdapters[i];
			if (adapter.canHandle(cls))
				return adapter;
		}
		return null;
	}
	
	static BoundMember createMemberRef(Class type, String name, EvaluationContext context)
	{
		MemberInvoker accessor = getAccessorFor(type, context);
		// Class-keyed overloads look members up without a receiver value. Three of the four
		// ClassInfo-keyed overloads pass type.getValue() and tie the result to the receiver with
		// MemberCandidate.forReceiver; the (type, name, value) overload returns the member as it
		// is.
		return accessor != null ? accessor.findMember(name) : null;
	}
	
	static BoundMember createMemberRef(ClassInfo type, String name, EvaluationContext context)
	{
		MemberInvoker accessor = getAccessorFor(type, context);
		return accessor != null ? MemberCandidate.forReceiver(type, accessor.findMember(type.getValue(), name)) : null;
	}
	
	static BoundMember createMemberRef(ClassInfo type, String name, ClassInfo value, EvaluationContext context)
	{
		MemberInvoker accessor = getAccessorFor(type, context);
		return accessor != null ? accessor.findMember(type.getValue(), name, value) : null;
	}
	
	static BoundMember createMemberRef(ClassInfo type, ClassInfo[] args, EvaluationContext context)
	{
		MemberInvoker accessor = getAccessorFor(type, context);
		return accessor != null ? MemberCandidate.forReceiver(type, accessor.findMember(type.getValue(), args)) : null;
	}
	
	static BoundMember createMemberRef(Class type, String name, ClassInfo[] args, EvaluationContext context)
	{
		MemberInvoker accessor = getAccessorFor(type, context);
		return accessor != null ? accessor.findMember(name, args) : null;
	}
	
	static BoundMember createMemberRef(ClassInfo type, String name, ClassInfo[] args, EvaluationContext context)
	{
		MemberInvoker accessor = getAccessorFor(type, context);
		return accessor != null ? MemberCandidate.forReceiver(type, accessor.findMember(type.getValue(), name, args)) : null;
	}
	
	static BoundMember createMemberRef(Class type, ClassInfo[] args, EvaluationContext context)
	{
		MemberInvoker accessor = getAccessorFor(type, context);
		return accessor != null ? accessor.findMember(args) : null;
	}
			
	static BoundMember findConversion(ClassInfo q1, ClassInfo q2, EvaluationContext context)
	{
		// Null literals never get a conversion, so no provider lookup is made for them.
		if (q1.isNullLiteral() || q2.isNullLiteral())
			return null;
			
		return dispatchOperator(0, null, q1, q2, context);
	}
	
	static BoundMember createUnaryOperatorRef(String name, ClassInfo type, EvaluationContext context)
	{
		MemberResolver p1 = findOperatorProvider(type, context);
		if (p1 == null)
			return null;
		
		return p1.findUnaryOperator(name, type);
	}
	
	static BoundMember createBinaryOperatorRef(String name, ClassInfo q1, ClassInfo q2, EvaluationContext context)
	{
		return dispatchOperator(1, name, q1, q2, context);
	}	
	
	/**
	 * The left operand's provider is asked first, with the right one passed as a fallback. If only
	 * the right operand has a provider, it is asked alone with no fallback. No provider on either
	 * side yields null.
	 */
	private static BoundMember dispatchOperator(int type, String op, ClassInfo q1, ClassInfo q2, EvaluationContext context)
	{
		MemberResolver p1 = findOperatorProvider(q1, context);
		MemberResolver p2 = findOperatorProvider(q2, context);
			
		if (p1 == null && p2 == null)	
			return null;
		else if (p1 != null)
			return invokeOperator(type, op, q1, q2, p1, p2);
		else
			return invokeOperator(type, op, q1, q2, p2, null);
	}
	
	private static BoundMember invokeOperator(int type, String op, ClassInfo q1, ClassInfo q2, MemberResolver p1, MemberResolver p2)
	{	
		BoundMember m;
		// Kind 0 asks for a conversion and kind 1 for a named binary operator; any other kind
		// throws.
		switch (type)
		{
			case 0:
				m = p1.findOperator(q1, q2, p2);
				break;
			case 1:
				m = p1.findBinaryOperator(op, q1, q2, p2);
				break;
			default:
				throw new IllegalArgumentException("Parameter name: type");
		}
		return m;		
	}	
	
	private static MemberResolver findOperatorProvider(ClassInfo q, EvaluationContext context)
	{
		if (q.isNullLiteral())
			return null;
		// Uses the wrapped type rather than getType, and keeps the accessor only as a
		// MemberResolver.
		return Cast.as(getAccessorFor(q.getWrappedType(), context), MemberResolver.class);
	}
	
	private static MemberInvoker getAccessorFor(ClassInfo q, EvaluationContext context)
	{
		if (q.isNullLiteral())
			return null;
		
		return getAccessorFor(q.getType(), context);
	}
	
	private static MemberInvoker getAccessorFor(Class type, EvaluationContext context)
	{
		
		// The per-context cache is consulted first, so each context reuses the accessor it
		// resolved before.
		MemberInvoker accessor = (MemberInvoker)context.getAccessorCache().get(type);
		if (accessor != null)
			return accessor;
			
		accessor = findStaticAccessor(type);
		
		if (accessor == null)
		{
			// Non-public types with no fixed adapter get no accessor, and that null result is not
			// cached.
			if (TypeChecks.isPublicChain(type))
			{
				synchronized(cacheLock)
				{
					accessor = (MemberInvoker)typeCache.get(type);
				}
				if (accessor == null)
				{
					// Built outside the lock, so two threads may both build an accessor. The
					// second check under the lock keeps the first one stored, so every caller
					// receives the same instance.
					MemberInvoker newAccessor = createAccessor(type);
					synchronized(cacheLock)
					{
						accessor = (MemberInvoker)typeCache.get(type);
						if (accessor == null)
						{
							accessor = newAccessor;
							typeCache.put(type, accessor);
						}
					}
				}
			} 
			else
				return null;
		}
		
		context.getAccessorCache().put(type, accessor);
		return accessor;
	}

	private static MemberInvoker findStaticAccessor(Class type)
	{
		for (int i = 0; i < lookupAdapters.length; i++)
		{
			MemberInvoker adapter = lookupAdapters[i];
			if (adapter.canHandle(type))
				return adapter;
		}
		return null;
	}
	
	/**
	 * Processor.isEnabled chooses a ProxyBuilder proxy over a ReflectBinding.
	 */
	private static MemberInvoker createAccessor(Class type)
	{
		if (Processor.isEnabled())
			return ProxyBuilder.createProxy(type);
		else
			return new ReflectBinding(type);
	}
}
