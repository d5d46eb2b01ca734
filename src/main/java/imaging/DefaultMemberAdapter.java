package imaging;

import java.util.Map;

/**
 * The first of the lookup adapters (ContainerTypes). Its members read a {@link Map}'s entries by
 * key (the key is the member argument), but it claims no type: see canHandle.
 */
class DefaultMemberAdapter extends MemberInvoker
{
	static DefaultMemberAdapter INSTANCE = new DefaultMemberAdapter();
	
	private DefaultMemberAdapter()
	{
	}
	
	@Override
	BoundMember findMember(Object obj, String name)
	{
		Map map = (Map)obj;
		if (!map.containsKey(name))
			return null;
		
		Object value = map.get(name);
		return new BoundMember(this, name, 6, null, value != null ? value.getClass() : Object.class);
	}
	
	@Override
	Object invoke8(BoundMember member, Object arg, Object obj)
	{
		return ((Map)obj).get(arg);
	}
	
	/**
	 * Claims no type. A data object that no wrapper adapter unwraps carries no metadata
	 * (ContainerTypes.unwrapValue gives null), so the keys of a Map are not known when a tag is
	 * parsed; a Map goes through its own members (m.get("city"), m["city"]).
	 */
	@Override
	public boolean canHandle(Class type)
	{
		return false;
	}
}
