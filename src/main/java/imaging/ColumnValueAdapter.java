/*
 * Lets expressions read the columns of a ColumnProvider row by name and marks the iterable types
 * whose rows are such providers. findMember turns a case-insensitive column name into a
 * BoundMember keyed by column index, and invoke8 later reads that column's original value.
 */
package imaging;

import com.app.style.data.table.core.ColumnProvider;

class ColumnValueAdapter extends MemberInvoker implements RowTypeMapping, TypeConverter
{
	static ColumnValueAdapter INSTANCE = new ColumnValueAdapter();
	
	private ColumnValueAdapter()
	{
	}
	
	@Override
	BoundMember findMember(Object obj, String name)
	{
		ColumnProvider row = (ColumnProvider)obj;
		// The first column whose name matches wins; no match yields null.
		int index = indexOfColumn(row, name);
		if (index == -1)
			return null;
		
		// Type 7 replaces 6 for nullable or non-value column types, and the member then carries
		// the unwrapped class.
		int type = 6;
		Class cls = row.getValueType(index);
		if (WrapperTypes.needsWrapper(cls))
		{
			type = 7;
			cls = WrapperTypes.unwrapType(cls);
		}
				
		return new BoundMember(this, Integer.valueOf(index), type, null, cls);
	}
	
	private static int indexOfColumn(ColumnProvider row, String name)
	{
		for (int i = 0; i < row.getCount(); i++)
		{
			if (Checks.equalsIgnoreCase(row.getColumnName(i), name))
				return i;
		}		
		return -1;
	}
	
	@Override
	Object invoke8(BoundMember member, Object arg, Object obj)
	{
		Object value = ((ColumnProvider)obj).getOriginalValue(((Integer)arg).intValue()); 			
		// When the member reports 7, values that Conversions.isNull flags become a plain null.
		if (member.getIndex() == 7)
			value = WrapperTypes.nullIfMissing(value);
		return value;
	}
	
	@Override
	public boolean canHandle(Class type)
	{
		return ColumnProvider.class.isAssignableFrom(type);
	}
	
	@Override
	public Object convert(Object obj)
	{
		return obj;
	}
	
	@Override
	public Object convertBack(Object obj)
	{
		return obj;
	}
	
	@Override
	public boolean handlesType(Class type)
	{
		if (ValueIterable.class == type)
			return true;
		return RowSequence.class == type;
	}
	
	@Override
	public Class getIterableType()
	{
		return RowSequence.class;
	}
	
	@Override
	public Class getRowType()
	{
		return ColumnProvider.class;
	}
	
	private interface RowSequence extends Iterable
	{
	}
}
