/*
 * Accepts ReadOnlyProvider objects and wraps them as ValueIterable; convertBack hands values back
 * unchanged.
 */
package imaging;

import com.app.style.data.table.core.ReadOnlyProvider;

class RowWrapperAdapter implements TypeConverter
{
	static RowWrapperAdapter INSTANCE = new RowWrapperAdapter();
	
	private RowWrapperAdapter()
	{
	}
	
	@Override
	public boolean canHandle(Class type)
	{
		return ReadOnlyProvider.class.isAssignableFrom(type);
	}
	
	@Override
	public Object convert(Object obj)
	{
		return new ValueIterable((ReadOnlyProvider)obj);
	}
	
	@Override
	public Object convertBack(Object obj)
	{
		return obj;
	}
}
