/*
 * Keeps boundary positions plus one item per span between consecutive positions, so a filled table
 * has one more position than items. addEntry records the first start, and each addItem appends an
 * end. findIndex and findExactIndex binary-search the spans and assume positions ascend. Span i
 * covers positions[i] inclusive up to positions[i+1] exclusive.
 */
package imaging;

import java.util.ArrayList;

public class PositionTable
{
	private ContourEndPoints	positions;
	private ArrayList<Object>	items;

	public PositionTable()
	{
		positions = ContourEndPoints.create();
		items = new ArrayList();
	}

	public int getStart()
	{
		return positions.get(0);
	}

	public int getEnd()
	{
		if (positions.size() > 0)
		{
			return positions.get(positions.size() - 1);
		}
		else
		{
			return 0;
		}
	}

	public void setEnd(int value)
	{
		// Overwrites the last position, which is the end of the final span.
		positions.set(positions.size() - 1, value);
	}

	public int getCount()
	{
		return positions.size();
	}

	public int getItemCount()
	{
		return items.size();
	}

	public int addEntry(int start, int end, Object item)
	{
		// Only the first entry stores its start. Later start arguments are ignored, so each span
		// begins where the previous one ended.
		if (positions.size() == 0)
		{
			positions.add(start);
		}
		return addItem(end, item);
	}

	public int addItem(int end, Object item)
	{
		positions.add(end);
		return ListUtils.addAndGetIndex(items, item);
	}

	public void addPosition(int pos)
	{
		positions.add(pos);
	}

	public void removeAt(int index)
	{
		positions.removeAt(index);
		items.remove(index);
	}

	public void clear()
	{
		positions.clear();
		items.clear();
	}

	public int findIndex(int pos)
	{
		// A negative result means no span holds pos. It then falls back to the last span, index
		// size - 2; for positions {0,10,20} that gives 1.
		int index = binarySearch(pos, false);

		if (index < 0)
		{
			// fall back to the last entry
			if (positions.size() <= 1)
			{
				throw new IllegalStateException("Cannot find an entry for the specified position in the PLCF.");
			}
			index = positions.size() - 2;
		}
		return (index);
	}

	public int findExactIndex(int pos)
	{
		return binarySearch(pos, true);
	}

	public int indexOfPosition(int pos)
	{
		return positions.indexOf(pos);
	}

	public PositionMatch findAtOrAfter(int pos)
	{
		// Linear scan for the first position at or after pos. MAX_VALUE for both index and
		// position marks no match.
		for (int i = 0; i < positions.size(); i++)
		{
			if (positions.get(i) >= pos)
			{
				return new PositionMatch(this, i, positions.get(i));
			}
		}

		return new PositionMatch(this, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public int getPosition(int index)
	{
		return (positions.get(index));
	}

	public void setPosition(int index, int pos)
	{
		positions.set(index, pos);
	}

	public Object getItem(int index)
	{
		return (items.get(index));
	}

	@Override
	public String toString()
	{
		return positions.toString();
	}

	private int binarySearch(int pos, boolean exact)
	{
		// binary search for the entry containing pos
		int from = 0;
		int to = positions.size() - 1;
		to--; // each entry spans positions mid to mid + 1, so the last position starts no entry
		while (from <= to)
		{
			// find middle element between from and to
			int mid = (from + to) >> 1;

			int elemStart = positions.get(mid);
			int elemEnd = positions.get(mid + 1);

			if (pos < elemStart)
			{// too high 
				to = mid - 1;
			}
			else if (pos >= elemEnd)
			{// too low, look up
				from = mid + 1;
			}
			else
			{// just right
				// Only an exact hit on a span start satisfies exact mode. For positions {0,10,20}
				// and pos 15, mid 1 contains it, so exact mode returns ~1 = -2 and non-exact mode
				// returns 1.
				if (pos == elemStart)
				{
					return (mid);
				}
				else
				{
					if (exact)
					{
						return (~from);
					}
					else
					{
						return (mid);
					}
				}
			}
		}

		// ~from is negative for any from >= 0, which is why callers test index < 0.
		return (~from);
	}
}
