package imaging;

import com.app.style.data.table.core.Column;
import com.app.style.data.table.core.DataTable;
import com.app.style.data.table.core.Row;

/**
 * Base of the adapters whose values stand for a data-table row: the members of such a value are
 * the columns of its row, looked up by name as ColumnValueAdapter does.
 */
abstract class HolderAdapter extends MemberInvoker implements TypeConverter
{
	/**
	 * The row that a value of this adapter's wrapper type stands for.
	 */
	protected abstract Row unwrap(Object value);

	@Override
	BoundMember findMember(Object obj, String name)
	{
		// Members are looked up among the table's columns. A name with no column gives null, which
		// means there is no such member.
		DataTable table = (DataTable) obj;
		int index = table.getColumns().indexOfName(name);
		if (index == -1)
			return null;

		// Type 6 returns the raw value; type 7 marks a wrapped type whose missing values read as null.
		int type = 6;
		Column column = table.getColumns().get(index);
		Class cls = column.getColumnClass();
		if (WrapperTypes.needsWrapper(cls))
		{
			type = 7;
			cls = WrapperTypes.unwrapType(cls);
		}
		// The column index is the argument that invoke8 gets back. For type 7, cls is the
		// unwrapped type.
		return new BoundMember(this, Integer.valueOf(index), type, null, cls);
	}

	@Override
	Object invoke8(BoundMember member, Object arg, Object obj)
	{
		// The argument is the column index from findMember, read from the row that obj stands for.
		Object value = unwrap(obj).getValue(((Integer)arg).intValue());
		if (member.getIndex() == 7)
			value = WrapperTypes.nullIfMissing(value);
		return value;
	}

	@Override
	public Object convert(Object obj)
	{
		// Values pass through unchanged.
		return obj;
	}

	@Override
	public Object convertBack(Object obj)
	{
		// Converting back gives the row that the wrapper value stands for, not the value itself.
		return unwrap(obj);
	}
}
