/*
 * The base class for the owners that BoundMember delegates to. Every findMember overload returns
 * null and canHandle throws UnsupportedOperationException. Every invoke and set method throws
 * IllegalStateException, so a subclass overrides only the lookups and call shapes it supports. The
 * numbered invoke methods run from invoke8 for one argument to invoke3 for six. invoke2 takes an
 * extra argument array and set2 stores a value.
 */
package imaging;

abstract class MemberInvoker
{
	public boolean canHandle(Class valueType)
	{
		throw new UnsupportedOperationException();
	}
	
	//dynamic resolvers
	BoundMember findMember(String name)
	{
		return null;
	}
	BoundMember findMember(Object instance, String name)
	{
		return null;
	}
	BoundMember findMember(Object instance, String name, ClassInfo parameters)
	{
		return null;
	}
	BoundMember findMember(Object instance, ClassInfo[] parameters)
	{
		return null;
	}
	BoundMember findMember(String name, ClassInfo[] parameters)
	{
		return null;
	}
	BoundMember findMember(Object instance, String name, ClassInfo[] parameters)
	{
		return null;
	}	
	BoundMember findMember(ClassInfo[] parameters)
	{
		return null;
	}	
	
	/**
	 * BoundMember passes its stored target in instance, and the object handed to its own invoke in
	 * arg1. The later args shift the same way.
	 */
	@Dispatch(kind = 0, slot = 0)
	Object invoke8(BoundMember member, Object instance, Object arg1) throws Exception
	{
		throw new IllegalStateException();
	}
	
	@Dispatch(kind = 0, slot = 1)
	Object invoke7(BoundMember member, Object instance, Object arg1, Object arg2) throws Exception
	{
		throw new IllegalStateException();
	}
	
	@Dispatch(kind = 0, slot = 2)
	Object invoke6(BoundMember member, Object instance, Object arg1, Object arg2, Object arg3) throws Exception
	{
		throw new IllegalStateException();
	}
	
	@Dispatch(kind = 0, slot = 3)
	Object invoke5(BoundMember member, Object instance, Object arg1, Object arg2, Object arg3, Object arg4) throws Exception
	{
		throw new IllegalStateException();
	}
	
	@Dispatch(kind = 0, slot = 4)
	Object invoke4(BoundMember member, Object instance, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) throws Exception
	{
		throw new IllegalStateException();
	}
	
	@Dispatch(kind = 0, slot = 5)
	Object invoke3(BoundMember member, Object instance, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) throws Exception
	{
		throw new IllegalStateException();
	}
	
	/**
	 * BoundMember passes its stored target, the caller's instance in arg, and the argument array
	 * in arguments.
	 */
	@Dispatch(kind = 0)
	Object invoke2(BoundMember member, Object instance, Object arg, Object[] arguments) throws Exception
	{
		throw new IllegalStateException();
	}
	
	@Dispatch(kind = 1)
	void set2(BoundMember member, Object instance, Object arg, Object value) throws Exception
	{
		throw new IllegalStateException();
	}
}
