/*
 * Binds one member to an owner invoker, a target object, an index, a value type and an attribute
 * list, and forwards each invoke or set call to the owner. Every call passes this member and the
 * stored target first, so the owner can tell which member to run and on what. The number of
 * arguments picks the owner method: one argument goes to invoke8, two to invoke7, and so on down
 * to invoke3 for six. The array form goes to invoke2, and set goes to set2. When the last
 * attribute is an array, isLastVarArgs returns true.
 */
package imaging;

class BoundMember
{
	private MemberInvoker owner;
	private Object target;
	private int index;
	private ClassInfo type;
	private TypedValue[] attributes;
	
	/**
	 * Copy constructor: the new member refers to the same owner, target, value type and attribute
	 * array as the other one, not to copies.
	 */
	protected BoundMember(BoundMember other)
	{
		this(other.owner, other.target, other.index, other.type, other.attributes);
	}
	
	/**
	 * Builds the value type from the raw type and the wrapper class through WrapperFactory.create.
	 * With no attributes given, it uses the shared TypedValue.EMPTY.
	 */
	BoundMember(MemberInvoker invoker, Object target, int index, Object type, Class wrapper)
	{
		this(invoker, target, index, type, wrapper, TypedValue.EMPTY);
	}
	
	BoundMember(MemberInvoker invoker, Object target, int index, Object type, Class wrapper, TypedValue[] attributes)
	{
		this(invoker, target, index, WrapperFactory.create(wrapper, type), attributes);
	}

	BoundMember(MemberInvoker invoker, Object target, int index, ClassInfo type)
	{
		this(invoker, target, index, type, TypedValue.EMPTY);
	}

	protected BoundMember(MemberInvoker invoker, Object target, int index, ClassInfo type, TypedValue[] attributes)
	{
	    this.owner = invoker;
	    this.target = target;
	    this.index = index;
	    this.type = type;
	    this.attributes = attributes;
	}

	/**
	 * The base MemberInvoker throws IllegalStateException from every invoke method, so the owner
	 * must override the one that matches this overload.
	 */
	Object invoke(Object instance) throws Exception
	{
		return this.owner.invoke8(this, this.target, instance);
	}
	
	Object invoke(Object arg1, Object arg2) throws Exception
	{
		return this.owner.invoke7(this, this.target, arg1, arg2);
	}
	
	Object invoke(Object arg1, Object arg2, Object arg3) throws Exception
	{
		return this.owner.invoke6(this, this.target, arg1, arg2, arg3);
	}
	
	Object invoke(Object arg1, Object arg2, Object arg3, Object arg4) throws Exception
	{
		return this.owner.invoke5(this, this.target, arg1, arg2, arg3, arg4);
	}
	
	Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) throws Exception
	{
		return this.owner.invoke4(this, this.target, arg1, arg2, arg3, arg4, arg5);
	}
	
	Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) throws Exception
	{
		return this.owner.invoke3(this, this.target, arg1, arg2, arg3, arg4, arg5, arg6);
	}
	
	Object invoke(Object instance, Object[] arguments) throws Exception
	{
		return this.owner.invoke2(this, this.target, instance, arguments);		
	}
	
	void set(Object instance, Object value) throws Exception
	{
		this.owner.set2(this, this.target, instance, value);
	}
	
	/**
	 * Returns -1 unless the last attribute is an array. Otherwise, with 3 attributes, 5 parameters
	 * give 5 - 3 + 1 = 3, 3 parameters give 1, and 2 parameters (fewer than the attributes) give
	 * 0.
	 */
	@Dispatch(kind = 3)
	int getVarArgsIndex(int parameterCount)
	{
		if (!this.isLastVarArgs()) return -1;
		
		int attributeCount = this.getAttributes().length;
		if (parameterCount < attributeCount)
		{
			return 0;
		}
		else
		{
			return parameterCount - attributeCount + 1;
		}
	}
	
	@Dispatch(kind = 2)
	boolean requiresAdditionalCheck()
	{
		return false;
	}
	
	boolean isVarArgs()
	{
		return false;
	}
	
	protected MemberInvoker getOwner()
	{
		return owner;
	}
	
	protected void setOwner(MemberInvoker value)
	{
		this.owner = value;
	}
	
	int getIndex()
	{
		return this.index;
	}
	
	ClassInfo getValueType()
	{
		return this.type;
	}
	
	TypedValue[] getAttributes()
	{
		return this.attributes;
	}
	
	boolean isLastVarArgs()
	{
		// An empty attribute list counts as not varargs. This length check guards the last-1
		// index.
		int last = this.attributes.length;
		return last != 0 && this.attributes[last-1].isArray();
	}
}
