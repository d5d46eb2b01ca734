package imaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A foreach block: its content is copied once per item of the loop's collection, the tags inside
 * are written into each copy, and the template content is removed afterwards.
 */
class MapModifier extends ParentTerm
{
	private CollectionIterator items;

	MapModifier(ParentTerm next, Pair2 loop)
	{
		super(next);
		this.items = new CollectionIterator(loop);
	}

	@Override
	boolean isResolved()
	{
		return true;
	}

	/** tempStore maps each template position inside this block to its place in the current copy. */
	Object resolve(Object value, Map tempStore)
	{
		Object copy = tempStore != null ? tempStore.get(value) : null;
		return copy != null ? copy : value;
	}

	@Override
	protected void write(Printer printer, Object start, Object end, Map tempStore) throws Exception
	{
		// An empty body gives no output.
		if (printer.canProcess(start, end))
			return;

		Set positions = new HashSet();
		collectPositions(positions);
		// A null position has no copy to map, so it is dropped before keys are built.
		positions.remove(null);
		for (Object item : items)
		{
			// The printer fills in the copy of every position it is given as a key.
			Map copies = new HashMap();
			// Keys are positions translated through the outer tempStore, so a nested block clones
			// from the enclosing copy.
			for (Object position : positions)
				copies.put(locate(position, tempStore), null);
			printer.cloneRange(start, end, copies);

			Map current = new HashMap();
			// Children see each template position mapped to its place in this item's copy.
			for (Object position : positions)
				current.put(position, copies.get(locate(position, tempStore)));
			evaluateChildren(printer, current);
		}
		// Runs once after the loop, so every copy is cloned from the untouched template.
		printer.applyOperation(start, end, 0);
	}
}
