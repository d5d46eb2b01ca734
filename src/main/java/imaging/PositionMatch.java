package imaging;

/**
 * A cursor on the entries of a PositionTable: value is the entry index and key the position it
 * starts at; both are Integer.MAX_VALUE once past the last entry.
 */
public class PositionMatch
{
	public int key;
	public int value;
	private PositionTable table;

	public PositionMatch(PositionTable table, int index, int position)
	{
		this.table = table;
		this.value = index;
		this.key = position;
	}

	/**
	 * True on the last entry, the one that ends at the table's final position.
	 */
	public boolean isLast()
	{
		// n positions bound n - 1 entries. With 5 positions, entry 3 is the last.
		return value >= table.getCount() - 2;
	}

	public boolean moveToNextItem()
	{
		if (isLast())
		{
			// Both set to the sentinel, so key compares after every real position.
			value = key = Integer.MAX_VALUE;
			return false;
		}
		value++;
		key = table.getPosition(value);
		return true;
	}
}
