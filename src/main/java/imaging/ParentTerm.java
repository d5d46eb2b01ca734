package imaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A template block: the document range between its start and end positions and the tags found
 * inside it (Property or ParentTerm children). next is the enclosing block.
 */
abstract class ParentTerm
{
	/**
	 * Null for a top-level block.
	 */
	private ParentTerm next;
	private List children = new ArrayList();
	private Object start;
	private Object end;

	protected ParentTerm(ParentTerm next)
	{
		this.next = next;
	}

	ParentTerm getNext()
	{
		return next;
	}

	/** True for blocks whose content is copied, so positions inside them move to the copies. */
	boolean isResolved()
	{
		return false;
	}

	void add(Object child)
	{
		children.add(child);
		// Only Property children get a back-reference; nested blocks already hold their enclosing
		// block as next.
		if (child instanceof Property)
			((Property)child).setModifier(this);
	}

	List getChildren()
	{
		return children;
	}

	Object getStart()
	{
		return start;
	}

	void setStart(Object start)
	{
		this.start = start;
	}

	Object getEnd()
	{
		return end;
	}

	void setEnd(Object end)
	{
		this.end = end;
	}

	void apply(Printer printer, Map tempStore) throws Exception
	{
		// Both ends are mapped before writing, so write sees positions in the current copy.
		write(printer, locate(start, tempStore), locate(end, tempStore), tempStore);
	}

	protected abstract void write(Printer printer, Object start, Object end, Map tempStore) throws Exception;

	/** Maps a template position to the current copy through the first copying block outside this one. */
	protected Object locate(Object value, Map tempStore)
	{
		// The search starts at the enclosing block, not this one: a copying block's own range is
		// mapped by the blocks around it.
		for (ParentTerm mod = next; mod != null; mod = mod.getNext())
		{
			if (mod.isResolved())
				return ((MapModifier)mod).resolve(value, tempStore);
		}
		return value;
	}

	protected void evaluateChildren(Printer printer, Map tempStore) throws Exception
	{
		for (Object child : children)
		{
			// Every child that is not a Property must be a ParentTerm.
			if (child instanceof Property)
				((Property)child).apply(printer, tempStore);
			else
				((ParentTerm)child).apply(printer, tempStore);
		}
	}

	/** Adds the template positions used by the tags inside this block, nested blocks included. */
	void collectPositions(Collection positions)
	{
		for (Object child : children)
		{
			if (child instanceof Property)
			{
				positions.add(((Property)child).getKey());
				positions.add(((Property)child).getValue());
			}
			else
			{
				ParentTerm term = (ParentTerm)child;
				// A nested block adds its own ends before the positions of its children.
				positions.add(term.start);
				positions.add(term.end);
				term.collectPositions(positions);
			}
		}
	}

	/** Replaces positions that were removed with a tag by what took their place. */
	void relink(Map moved)
	{
		// Relinking walks the same tree as collectPositions, so every collected position is
		// updated.
		start = follow(moved, start);
		end = follow(moved, end);
		for (Object child : children)
		{
			if (child instanceof Property)
			{
				Property property = (Property)child;
				property.setKey(follow(moved, property.getKey()));
				property.setValue(follow(moved, property.getValue()));
			}
			else
				((ParentTerm)child).relink(moved);
		}
	}

	static Object follow(Map moved, Object position)
	{
		Object next;
		// Follows a chain of replacements: a to b and b to c gives c. The walk stops at an
		// unmapped or self-mapped position, so moved must hold no longer cycle, or the loop never
		// ends.
		while (position != null && (next = moved.get(position)) != null && next != position)
			position = next;
		return position;
	}
}
